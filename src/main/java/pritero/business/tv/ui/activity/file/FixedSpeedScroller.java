/*
 * OverScroller that ignores any duration passed in and scrolls for mDuration instead. Its
 * four-argument startScroll also replaces dy with a fixed plus or minus length, chosen by dy's
 * sign. That replaced offset is then reported to the listener.
 */
package pritero.business.tv.ui.activity.file;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

public class FixedSpeedScroller extends OverScroller
{

	/**
	 * Scroll time in milliseconds, used for every scroll in place of the caller's value.
	 */
	private int mDuration = 1500;
	/**
	 * Distance of every four-argument scroll, whatever dy the caller passed.
	 */
	private int length=9999;

	public FixedSpeedScroller(Context context)
	{
		super(context);
	}

	public FixedSpeedScroller(Context context, Interpolator interpolator)
	{
		super(context, interpolator);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration)
	{
		// The caller's duration argument is discarded.
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy)
	{
		// Only the sign of dy is used: dy=5 scrolls 9999 and dy=0 falls to the else branch and
		// scrolls -9999.
		if(dy>0){
			super.startScroll(startX, startY, dx, length, mDuration);
			// The listener gets the substituted offset, not the caller's dy, right after the
			// scroll starts.
			if(listener!=null){
				listener.onScroll(length);
			}
		}else{
			super.startScroll(startX, startY, dx, -length, mDuration);
			if(listener!=null){
				listener.onScroll(-length);
			}
		}
	}

	public void setmDuration(int time) {
		mDuration = time;
	}

	public int getmDuration() {
		return mDuration;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	private OnScrollListener listener;

	public void setListener(OnScrollListener listener) {
		this.listener = listener;
	}

	public interface OnScrollListener{
		void onScroll(int offY);
	}
}
