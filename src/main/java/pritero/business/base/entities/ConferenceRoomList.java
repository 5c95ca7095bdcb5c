package pritero.business.base.entities;

import java.io.Serializable;

/**
 * 会议室套餐
 */
public class ConferenceRoomList implements Serializable {
    private int id;
    private String title;
    private int price;
    private int originalPrice;
    private int count;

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
}
