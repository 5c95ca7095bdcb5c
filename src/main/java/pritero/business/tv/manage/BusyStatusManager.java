/*
 * Tracks busy status in memory as two flags, for bind and for call, plus an avcallId, and reports
 * one of them to callers as a string, with null meaning not busy.
 */
package pritero.business.tv.manage;

/**
 * 繁忙状态管理
 * 	通话占位状态用callId占位
 * 	绑定和电话占位状态用另外两个变量标记
 * 	如果有值表明该占位有在执行
 */

public class BusyStatusManager {
	private static BusyStatusManager INSTANCE;
	private boolean isBusyCall;
	private boolean isBusyBind;
	private String avcallId;

	public BusyStatusManager(){}

	public static BusyStatusManager getInstance(){
		if(INSTANCE == null ){
			INSTANCE = new BusyStatusManager();
		}
		return INSTANCE;
	}

	/**
	 * Resets all three markers, so getBusyStatus returns null afterwards.
	 */
	public void init(){
		isBusyCall = false;
		isBusyBind = false;
		avcallId = null;
	}

	// 获取当前繁忙类型，如果返回空表示不繁忙
	public String getBusyStatus(){
		// Bind has priority over call, and call over avcallId: with both flags true it returns
		// "bind", and with both false it returns avcallId as set.
		if (isBusyBind)
			return "bind";
		else if (isBusyCall)
			return "call";
		else
			return avcallId;
	}

	public void setBusyBind(boolean busyBind) {
		isBusyBind = busyBind;
	}

	public void setBusyCall(boolean busyCall) {
		isBusyCall = busyCall;
	}

	public void setAvcallId(String avcallId) {
		this.avcallId = avcallId;
	}
}
