/*
 * Keeps call-layout switches as booleans in a private SharedPreferences file named "avcall.prefs",
 * reached through one lazily created shared instance. Each enum constant's name is its stored key.
 * Writes commit under the instance lock, and reads fall back to a per-key default when nothing was
 * saved.
 */
package pritero.business.avcall.manager;

import android.content.Context;
import android.content.SharedPreferences;

import pritero.business.base.base.MyApplication;

public class AvcallPref {
    private static AvcallPref INSTANCE = null;

    private SharedPreferences mSharedPrefs = MyApplication.getAppContext().getSharedPreferences("avcall.prefs", Context.MODE_PRIVATE);
    private final String TAG = getClass().getSimpleName();

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static AvcallPref getInstance(){
        if(INSTANCE == null){
            INSTANCE = new AvcallPref();
        }
        return INSTANCE;
    }

    public enum BooleanKey{
        isAvCallDefaultSplit,//默认分屏设置,默认为true
        isAvCallSplitControl,//是否允许分屏,默认为true
    }
    /**
     * 保存布尔类型的值
     * @param key
     * @param value
     */
    public void setBooleanValueByKey(BooleanKey key, boolean value){
        synchronized (this){
            SharedPreferences.Editor  mEditor = mSharedPrefs.edit();
            mEditor.putBoolean(key.toString(), value);
            mEditor.commit();
        }
    }
    /**
     * 根据key获取对应的布尔值，注意，这里分两种情况，设置了默认值为true的key，调用时未保存，则取值时，默认为true
     * @param key
     * @return
     */
    public boolean getBooleanValueByKey(BooleanKey key) {
        synchronized (this) {
            // Both declared keys take this branch, so an unsaved value reads as true. A key added
            // to the enum without being listed here would default to false.
            if(key.equals(BooleanKey.isAvCallDefaultSplit)||key.equals(BooleanKey.isAvCallSplitControl)){
                return mSharedPrefs.getBoolean(key.toString(), true);
            }else{
                return mSharedPrefs.getBoolean(key.toString(), false);
            }

        }
    }
}
