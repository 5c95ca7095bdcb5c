package pritero.business.base.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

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

	/**
	 * 32位小写MD5
	 */
	public static String get32MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 设备名称（厂商 型号）
	 */
	public static String getDeviceInfo() {
		return Build.MANUFACTURER + " " + Build.MODEL;
	}

	/**
	 * 按1920宽的设计尺寸换算成屏幕像素
	 */
	public static int getDimenWidth(Context context, int px) {
		return px * context.getResources().getDisplayMetrics().widthPixels / 1920;
	}

	/**
	 * 按1080高的设计尺寸换算成屏幕像素
	 */
	public static int getDimenhight(Context context, int px) {
		return px * context.getResources().getDisplayMetrics().heightPixels / 1080;
	}

	public static boolean isNetConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isInteger(String str) {
		return !isEmpty(str) && str.matches("-?\\d+");
	}
}
