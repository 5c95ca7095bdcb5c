/*
 * Stateless static helpers for string checks, hashing, design-size scaling, network and service
 * state, image URL completion, API error text, and dates. Server times are parsed and sync times
 * formatted in UTC, while display formatting uses the device's default time zone. Every field is a
 * constant, and each date helper builds its own formatter.
 */
package pritero.business.base.base;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
		// The path is returned whether or not mkdirs succeeds.
		if (!dir.exists()) dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}

	/**
	 * 设备标识是否为无效的默认值（空、unknown、模拟器固定值或全为同一字符）
	 */
	public static boolean isDefaule(String id) {
		// Matches empty ids, "unknown" in any letter case, and one fixed value.
		if (isEmpty(id) || id.equalsIgnoreCase("unknown") || id.equals("9774d56d682e549c")) return true;
		// Removing every copy of the first character leaves nothing only when all characters are
		// equal; e.g. "0000" gives "" (true), while "0012" gives "12" (false).
		return id.replace(id.substring(0, 1), "").length() == 0;
	}

	/**
	 * 32位小写MD5
	 */
	public static String get32MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			// Signum 1 makes BigInteger read the 16 bytes as unsigned, and %032x pads with leading
			// zeros, so the result always has 32 hex digits.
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
		// Integer arithmetic, multiplying before dividing to keep precision; e.g. 30 design px on
		// a 1280-wide screen gives 30*1280/1920 = 20.
		return px * context.getResources().getDisplayMetrics().widthPixels / 1920;
	}

	/**
	 * 按1080高的设计尺寸换算成屏幕像素
	 */
	public static int getDimenhight(Context context, int px) {
		// e.g. 15 design px on a 720-high screen gives 15*720/1080 = 10.
		return px * context.getResources().getDisplayMetrics().heightPixels / 1080;
	}

	public static boolean isNetConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static boolean isInteger(String str) {
		// Checks only the form, not the range: an optional minus sign and at least one digit.
		return !isEmpty(str) && str.matches("-?\\d+");
	}

	// 附件服务器，相对路径的图片从这里取
	private static final String ATTACHMENT_SERVER = "http://attachment.yun2win.com";
	// 服务器时间（UTC）
	private static final String SERVER_TIME = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
	// 同步起始时间（UTC）
	private static final String SYNC_TIME = "yyyy-MM-dd HH:mm:ss.SSS";

	/**
	 * 图片地址：相对路径加上附件服务器，完整地址不变
	 */
	public static String getYun2winImg(String url) {
		// Empty values, absolute http(s) URLs and local /storage paths are returned unchanged.
		if (isEmpty(url) || url.startsWith("http://") || url.startsWith("https://") || url.startsWith("/storage")) return url;
		// Adds a slash only when one is missing, so "a/b.png" and "/a/b.png" give the same full
		// URL.
		return ATTACHMENT_SERVER + (url.startsWith("/") ? "" : "/") + url;
	}

	/**
	 * 请求错误的提示文字：取错误信息中的 message，网络不通时提示检查网络
	 */
	public static String getApiErrorMsg(String errorMsg) {
		try {
			JsonObject json = JsonParser.parseString(errorMsg).getAsJsonObject();
			// A missing status or a status of 0 is treated as a network failure.
			if (!json.has("status") || json.get("status").getAsInt() == 0) return "网络连接失败，请检查网络";
			return json.has("message") ? json.get("message").getAsString() : errorMsg;
		} catch (RuntimeException e) {
			// Text that is not a JSON object, or whose fields are not the expected types, is
			// returned as is; when it is empty, the network message is used instead.
			return isEmpty(errorMsg) ? "网络连接失败，请检查网络" : errorMsg;
		}
	}

	private static SimpleDateFormat utc(String pattern) {
		// A new formatter on each call, because SimpleDateFormat is not thread-safe and these
		// static helpers may be called from any thread.
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format;
	}

	/**
	 * 解析时间：format 为空时按服务器时间或同步起始时间（UTC）解析，解析不了为 null
	 */
	public static Date getTimeFromString(String time, String format) {
		if (isEmpty(time)) return null;
		// With an explicit format, only that one is tried, in the default time zone; otherwise
		// four UTC patterns are tried in order, with and without milliseconds, and the first that
		// parses wins.
		String[] patterns = format != null ? new String[]{format}
				: new String[]{SERVER_TIME, "yyyy-MM-dd'T'HH:mm:ss'Z'", SYNC_TIME, "yyyy-MM-dd HH:mm:ss"};
		for (String pattern : patterns) {
			try {
				return (format != null ? new SimpleDateFormat(pattern, Locale.CHINA) : utc(pattern)).parse(time);
			} catch (ParseException e) {
				// 下一种格式
			}
		}
		return null;
	}

	public static String getTimeFromDate(Date date, String format) {
		// A null date gives an empty string, so a missing end leaves getReservesTime's range
		// ending in "-".
		return date == null ? "" : new SimpleDateFormat(format, Locale.CHINA).format(date);
	}

	/**
	 * 预约时段，如 "12月16日 09:00-10:30"
	 */
	public static String getReservesTime(Date start, Date end) {
		return getTimeFromDate(start, "MM月dd日 HH:mm") + "-" + getTimeFromDate(end, "HH:mm");
	}

	/**
	 * 服务器时间换成下次同步的起始时间（只取之后的数据）
	 */
	public static String getNewUpdataTime(String updatedAt) {
		Date date = getTimeFromString(updatedAt, null);
		// Input that cannot be parsed is returned unchanged rather than as null.
		return date == null ? updatedAt : utc(SYNC_TIME).format(date);
	}

	/**
	 * 时间推后 delay 毫秒，作为同步起始时间
	 */
	public static String getDelayTime(Date date, int delay) {
		// delay is in milliseconds and may be negative; date must not be null.
		return utc(SYNC_TIME).format(new Date(date.getTime() + delay));
	}

	/**
	 * 距上次保存超过10分钟才需要更新
	 */
	public static boolean needUpdata(long savetime) {
		// 10 * 60 * 1000 = 600000 ms; exactly 10 minutes still returns false.
		return System.currentTimeMillis() - savetime > 10 * 60 * 1000;
	}

	/**
	 * 排班时段的时刻：第 index 小时再过 step 小时，如 ("9","1") 为 "10:00"
	 */
	public static String getDay(String index, String step) {
		// Non-numeric input throws NumberFormatException, and hours are not wrapped: ("23","2")
		// gives "25:00".
		return String.format(Locale.CHINA, "%02d:00", Integer.parseInt(index) + Integer.parseInt(step));
	}

	/**
	 * 今天之后第 days 天
	 */
	public static Date getNextDay(int days) {
		Calendar calendar = Calendar.getInstance();
		// Adding to DAY_OF_YEAR rolls over month and year boundaries; negative days go back.
		calendar.add(Calendar.DAY_OF_YEAR, days);
		return calendar.getTime();
	}

	public static String urlToMD5(String url) {
		return get32MD5(url);
	}

	/**
	 * 地址的最后一段（附件地址的最后一段是文件的MD5）
	 */
	public static String getMd5InUrl(String url) {
		// With no slash, lastIndexOf is -1, so the whole string is returned; null gives "".
		return url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
	}

	/**
	 * 第一个匹配的内容，没有时为空串
	 */
	public static String getStringByType(String src, String regex) {
		Matcher matcher = Pattern.compile(regex).matcher(src == null ? "" : src);
		// Returns the whole text of the first match; a null source is searched as an empty string.
		return matcher.find() ? matcher.group() : "";
	}

	public static void deleteFile(File file) {
		// Depth first: children go before their directory, since a non-empty directory cannot be
		// deleted; listFiles is null for plain files, which ends the recursion.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) deleteFile(child);
		}
		file.delete();
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 当前网络的类型（ConnectivityManager.TYPE_*），没有网络为 -1
	 */
	public static int getConnectNetType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected() ? info.getType() : -1;
	}

	@SuppressWarnings("deprecation")
	public static boolean isServiceWork(Context context, String className) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Compares the full class names of running services; on newer Android versions this list
		// may hold only the caller's own services.
		for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (info.service.getClassName().equals(className)) return true;
		}
		return false;
	}
}
