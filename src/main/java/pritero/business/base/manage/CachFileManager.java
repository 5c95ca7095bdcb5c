/*
 * Deletes cached files older than three days from the apk, pdf, image and Cache folders under the
 * app's save path. removeCachFile first stores the current time in currentDate, then passes each
 * folder's entries to deleteFile. deleteFile recurses into subfolders through getDirAllFile and
 * compares each file's modification time against currentDate, so currentDate must be set before
 * deleteFile runs. Only files are removed; folders are left in place, even when empty.
 */
package pritero.business.base.manage;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import pritero.business.base.base.Tool;
import pritero.business.base.base.logUtil;

/**
 * 清除缓存文件操作类
 */

public class CachFileManager {
    /**
     * Shared instance, created on the first getInstance call and reused after that.
     */
    private static CachFileManager INSTANCE = null;

    private String TAG = getClass().getSimpleName();
    private final int LOGMAXKEEPTIME = 3; //缓存文件保留天数
    /**
     * Reference time for the age check, rounded down to the minute by removeCachFile; deleteFile
     * reads it.
     */
    private Date currentDate;// 当前时间
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public CachFileManager() {
    }

    public static CachFileManager getInstance(){
        if (INSTANCE == null){
            INSTANCE = new CachFileManager();
        }
        return INSTANCE;
    }

    //删除缓存文件
    public void removeCachFile(){
        // 获取当前时间
        currentDate = new Date(System.currentTimeMillis());
        try {
            // Formatting and parsing with the minute-only pattern drops seconds and milliseconds,
            // so both times are compared at the same precision; if parsing fails, the unrounded
            // value from the line above stays in use.
            currentDate = dateFormat.parse(dateFormat.format(new Date(System.currentTimeMillis())));
        } catch (Exception e) {
            logUtil.d_e(TAG,e);
        }
        deleteFile(getDirAllFile(new File(Tool.getSavePath("businessTV/apk"))));
        deleteFile(getDirAllFile(new File(Tool.getSavePath("businessTV/pdf"))));
        deleteFile(getDirAllFile(new File(Tool.getSavePath("businessTV/image"))));
        deleteFile(getDirAllFile(new File(Tool.getSavePath("businessTV/Cache"))));
    }

    private void deleteFile(List<File> file1 ){
        for (File file : file1) {
            try {
                // Subfolders are walked recursively but never deleted themselves.
                if (file.isDirectory()){
                    deleteFile(getDirAllFile(file));
                }else{
                    Date oldDate = dateFormat.parse(dateFormat.format(new Date(file.lastModified())));
                    // Integer division truncates the age to whole days: a file 2 days 23 hours old
                    // gives 2 and is kept, while one exactly 3 days old gives 3 and is deleted.
                    if (LOGMAXKEEPTIME <= ((currentDate.getTime()-oldDate.getTime())/(1000 * 60 * 60 * 24))){  //三天前修改的文件，删除
                        logUtil.d_2(TAG,"删除缓冲文件 = "+file.getAbsolutePath());
                        if(file.exists()){
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                logUtil.d_e(TAG,e);
            }
        }
    }
    private List<File> getDirAllFile(File folder){
        List<File> files = new ArrayList<File>();
        File[] files2 = folder.listFiles();
        // listFiles returns null when the path is not a readable folder, so a missing cache folder
        // yields an empty list instead of an exception.
        if (files2 == null) return files;
        for (File item : files2){
            files.add(item);
        }
        return files;
    }
    /** 按时间排序文件 */
    private void fileSortByTime(List<File> files) {
        Collections.sort(files, new Comparator<File>() {
            public int compare(File file1, File file2) {
                if (file1.lastModified() < file2.lastModified())
                    return -1;
                else
                    return 1;
            }
        });

    }
}
