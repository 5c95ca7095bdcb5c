/*
 * Produces a device identifier and keeps it in a file under the app's save path. creatUuid builds
 * a name-based UUID from the platform ANDROID_ID joined with Build.SERIAL, and falls back to a
 * random UUID when Tool.isDefaule is true for both. setUuid and getUuid store and read the value
 * with RandomAccessFile writeUTF/readUTF, locking on the shared instance. getUuid returns null
 * when the file was absent (it then creates an empty one), and null on any exception.
 */
package pritero.business.im.manage;

import android.os.Build;
import android.provider.Settings;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.UUID;

import pritero.business.base.base.MyApplication;
import pritero.business.base.base.Tool;

public class UUIDManage {
    private final String TAG = getClass().getSimpleName();

    private static UUIDManage INSTANCE;
    private final String fileName = "UUID.bat";
    /**
     * Computed once per instance; the directory is created lazily by setUuid and getUuid, not
     * here.
     */
    private String filePath = Tool.getSavePath("businessTV/uuid") + fileName;

    /**
     * Created on the first call and returned on every later call.
     */
    public static UUIDManage getInstance(){
        if (INSTANCE == null){
            INSTANCE = new UUIDManage();
        }
        return INSTANCE;
    }

    public UUIDManage(){}

    /**
     * 生成UUID
     */
    public String creatUuid(){
        String androidId = Settings.Secure.getString(MyApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        String serialNumber = Build.SERIAL;
        // Java string concatenation turns a null part into the text "null" rather than failing.
        String id = androidId + serialNumber;
        // A random UUID differs on every call, so it stays stable only once stored with setUuid.
        if (Tool.isDefaule(androidId) && Tool.isDefaule(serialNumber)) {
            return UUID.randomUUID().toString();
        } else {
            // The same id bytes always give the same name-based (MD5) UUID, encoded with the
            // platform default charset.
            return UUID.nameUUIDFromBytes(id.getBytes()).toString();
        }
    }

    /**
     * 保存UUID
     */
    public void setUuid(String s){
        synchronized (this) {
            try {
                File file = new File(filePath);
                if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
                if (!file.exists()) file.createNewFile();
                RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
                // Writes a two-byte length and then the text at offset 0; readUTF uses that
                // length, so stale trailing bytes from a longer earlier value are ignored.
                randomAccessFile.writeUTF(s);
                randomAccessFile.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取UUID
     */
    public String getUuid(){
        synchronized (this){
            try {
                File file = new File(filePath);
                if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
                String res = null;
                if (file.exists()) {
                    RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw");
                    try {
                        // An existing but empty file makes readUTF throw, so the catch returns
                        // null.
                        res = randomAccessFile.readUTF();
                    } finally {
                        randomAccessFile.close();
                    }
                } else {
                    file.createNewFile();
                }
                return res;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
