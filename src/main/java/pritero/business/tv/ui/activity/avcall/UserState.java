/*
 * Holds one participant's mutable call state: media flags, contact info, view, surface and layout
 * placement.
 */
package pritero.business.tv.ui.activity.avcall;

import android.view.SurfaceView;
import android.view.View;

import pritero.business.base.entities.ContactsInfo;

public class UserState {
    public int uid;
    public boolean audio;
    public boolean video;
    public boolean canCharge ;
    public ContactsInfo userinfo;
    public View view;
    public SurfaceView surface;
    // 所在布局的id：0 为未放置，-1 为需要重新放置
    public int parentLayoutId;
    /**
     * audio starts true, canCharge false, and parentLayoutId 0 (unplaced).
     */
    public UserState(int uid,  boolean video) {
        this.uid = uid;
        this.video = video;
        this.audio = true;
    }
}
