/*
 * Thin wrappers over android.util.Log: d_1 debug, d_2 info, d_3 warn, and d_e error with the stack
 * trace.
 */
package pritero.business.base.base;

import android.util.Log;

/**
 * 日志输出
 * 	d_1 调试信息，d_2 流程信息，d_3 重要信息，d_e 异常
 */

public class logUtil {

	public static void d_1(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void d_2(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void d_3(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void d_e(String tag, Exception e) {
		Log.e(tag, String.valueOf(e), e);
	}
}
