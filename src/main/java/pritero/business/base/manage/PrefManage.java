/*
 * Stores app settings in a private SharedPreferences file, using the enum constant names as keys.
 * Each read and write is synchronized on the instance, and every write uses commit, so it has
 * reached storage before the setter returns. Boolean reads default to true for a fixed set of keys
 * and to false for the rest; string reads default to an empty string.
 */
package pritero.business.base.manage;

import android.content.Context;
import android.content.SharedPreferences;

import pritero.business.base.base.logUtil;

/**
 * 系统默认参数保存管理
 */

public class PrefManage {
    
    private final String TAG = getClass().getSimpleName();
    private Context mContext;
    private SharedPreferences mSharedPrefs;

    public enum BooleanKey {
        isShowScreen,
        isShowMemory,
        isAotoUpdate,
        isFloatConnect,     //设置悬浮连接
        isOuttimeConnect,   //长时间误操作自动退出
        isRelateTV,     //设置电视相关
        isIjkPlayHard, //ijk硬解默认参数
        isShowDetailQRcode,//最近浏览 详情二维码入口是否可见
        isShowDetailNew,//最近浏览 该入口是否可见
        isDetailAutoGrally,//最近浏览 设置详情自动手势是否可用
        isAVCallCamera, // 音视频是否开启摄像头
        isGalleryAnimAuto, // 相册动画是否自动
        isBackRun, // 开机后台运行
        ;
    }

    public enum StringKey {
        versionCode,
        showInstallDay,
        videoPauseImgId,
        fileUpdataTime,
        tvNumber,
        uiManagerData,
        tempCustomerCallNumber,//暂存转接客服会话
        sysConferenceMts,
        businessDataMts,
        businessDefaultDataMts,
        companyInfo,
        loginTime,  //上次退出登录时间
        busyUIStatus, // 界面繁忙状态
        ;
    }

    /**
     * Opens the same named preferences file each time, so separate instances share the same stored
     * values.
     */
    public PrefManage(Context context){
        mContext = context;
        mSharedPrefs = mContext.getSharedPreferences(
                        "pritero.business.prefs",
                        Context.MODE_PRIVATE);
        logUtil.d_2(TAG,"PrefManage onCreate");
    }

    public void setBooleanValueByKey(BooleanKey key, boolean b) {
        synchronized (this) {
            SharedPreferences.Editor edit = mSharedPrefs.edit();
            // The key is the enum constant's name, so renaming a constant loses the value stored
            // under the old name.
            edit.putBoolean(key.toString(), b);
            // commit writes synchronously and blocks the caller, unlike apply; its success result
            // is not checked.
            edit.commit();
        }
    }

    public boolean getBooleanValueByKey(BooleanKey key) {
        synchronized (this) {
            //以下key默认值为true，其余默认为false
            if (key.equals(BooleanKey.isAotoUpdate) || key.equals(BooleanKey.isFloatConnect) ||
                    key.equals(BooleanKey.isShowDetailQRcode) || key.equals(BooleanKey.isShowDetailNew) ||
                    key.equals(BooleanKey.isDetailAutoGrally)  ||key.equals(BooleanKey.isAVCallCamera) ||
                    key.equals(BooleanKey.isOuttimeConnect)) {
                return mSharedPrefs.getBoolean(key.toString(),true);
            }
            return mSharedPrefs.getBoolean(key.toString(),false);
        }
    }

    public void setStringValueByKey(StringKey key, String value){
        synchronized (this){
            SharedPreferences.Editor edit = mSharedPrefs.edit();
            edit.putString(key.toString(),value);
            edit.commit();
        }
    }
    public String getStringValueByKey(StringKey key){
        synchronized (this){
            // A key that was never set returns an empty string, not null, which is why callers
            // such as getAllUser test for emptiness.
            return mSharedPrefs.getString(key.toString(),"");
        }
    }
}
