/*
 * Turns a server time string into epoch milliseconds through Tool.getTimeFromString, passing null
 * as its second argument.
 */
package pritero.business.tv.util;

import java.util.Date;

import pritero.business.base.base.Tool;

/**
 * 时间换算
 */
public class TimeUtils {

    /**
     * 服务器的UTC时间换成毫秒时间戳，解析不了为0
     */
    public static long timeUtcToStamp(String utc) {
        Date date = Tool.getTimeFromString(utc, null);
        return date == null ? 0 : date.getTime();
    }
}
