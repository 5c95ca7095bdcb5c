package android.os;

import android.graphics.Rect;

/**
 * Stand-in for the TV board vendor's display output manager (part of the vendor's system image,
 * which can't be had here): keeps each display's overscan in percent (left, top, right, bottom;
 * 100 = full screen). setOverScan's direction 0 sets left and right, 1 top and bottom.
 */
public class DisplayOutputManager {
    private final Rect[] overscan = {new Rect(100, 100, 100, 100), new Rect(100, 100, 100, 100)};

    /**
     * The vendor's manager reaches its system service here, which may fail.
     */
    public DisplayOutputManager() throws RemoteException {
    }

    public Rect getOverScan(int display) {
        return new Rect(overscan[display]);
    }

    public void setOverScan(int display, int direction, int value) {
        if (direction == 0) {
            overscan[display].left = value;
            overscan[display].right = value;
        } else {
            overscan[display].top = value;
            overscan[display].bottom = value;
        }
    }
}
