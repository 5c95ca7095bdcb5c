package pritero.business.base.base;

import android.os.Environment;

import java.io.File;

/**
 * 公共工具方法
 */

public class Tool {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * 外部存储下的保存目录（不存在则创建），以分隔符结尾
	 */
	public static String getSavePath(String folder) {
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		if (!dir.exists()) dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}

	/**
	 * 设备标识是否为无效的默认值（空、unknown、模拟器固定值或全为同一字符）
	 */
	public static boolean isDefaule(String id) {
		if (isEmpty(id) || id.equalsIgnoreCase("unknown") || id.equals("9774d56d682e549c")) return true;
		return id.replace(id.substring(0, 1), "").length() == 0;
	}
}
