/*
 * Read-only, serializable plan record; the class comment gives price in cents and expireTime as a
 * duration in milliseconds.
 */
package pritero.business.base.entities;

import java.io.Serializable;

/**
 * 会议室套餐（价格单位为分，expireTime 为时长毫秒）
 */
public class ConferenceRoomItem implements Serializable {
    private int id;
    private String title;
    private int price;
    /**
     * Same unit as price.
     */
    private int originalPrice;
    private int count;
    /**
     * A long, since millisecond durations can exceed the int range.
     */
    private long expireTime;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getPrice() {
        return price;
    }

    public int getOriginalPrice() {
        return originalPrice;
    }

    public int getCount() {
        return count;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
