/*
 * Mutable video layout state; split mode starts from the saved preference and both uid slots start
 * empty (-1).
 */
package pritero.business.avcall.activity;

import pritero.business.avcall.manager.AvcallPref;

/**
 * 视频布局状态：是否分屏，大图与小图显示的用户（-1 为没有，0 为文件）
 */
public class VideoViewState {
    public boolean isVideoSpilt = AvcallPref.getInstance().getBooleanValueByKey(AvcallPref.BooleanKey.isAvCallDefaultSplit);
    public int showMaxUid = -1;
    public int showMinUid = -1;
}
