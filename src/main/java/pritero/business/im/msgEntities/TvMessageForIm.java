/*
 * Holds one control instruction passed between phone and TV. It covers the sender's identity, the
 * target app and version, session and token, on-screen position and size, and content such as
 * URLs, scripts and gallery items. Numbers and flags are kept as strings, so readers parse them
 * themselves. Only action and extra have both a getter and a setter; every other field has one or
 * the other.
 */
package pritero.business.im.msgEntities;

import java.util.ArrayList;

import pritero.business.base.entities.GalleryItem;

/**
 * 电视消息（PushData.tv），手机与电视之间的控制指令；extra 为透传数据
 */

public class TvMessageForIm {
    private String action;
    private String version;
    private String appName;
    private String connector;
    private String state;
    private String from;
    private String userId;
    private String userName;
    private String userAvatarUrl;
    private String platform;
    private String role;
    private String sessionid;
    private String token;
    private String beginTime;
    private String step;
    private String position;
    private String url;
    private String script;
    /**
     * didShow and isHide are strings, not booleans, so they must be compared as text.
     */
    private String didShow;
    private String isHide;
    private String name;
    private String item;
    /**
     * x, y, width and height are strings; "100" must be parsed, for example with Integer.parseInt,
     * before it is used as a size or coordinate.
     */
    private String x;
    private String y;
    private String width;
    private String height;
    /**
     * The getters return these stored lists themselves, so changes a caller makes to them change
     * this message.
     */
    private ArrayList<String> items;
    private ArrayList<String> scriptUrl;
    private ArrayList<GalleryItem> list;
    /**
     * Untyped, so its content depends on the sender; callers must check its type before casting.
     */
    private Object extra;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getVersion() {
        return version;
    }

    public String getAppName() {
        return appName;
    }

    public void setConnector(String connector) {
        this.connector = connector;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAvatarUrl() {
        return userAvatarUrl;
    }

    public String getPlatform() {
        return platform;
    }

    public String getRole() {
        return role;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getToken() {
        return token;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public String getStep() {
        return step;
    }

    public String getPosition() {
        return position;
    }

    public String getUrl() {
        return url;
    }

    public String getScript() {
        return script;
    }

    public String getDidShow() {
        return didShow;
    }

    public String getIsHide() {
        return isHide;
    }

    public String getName() {
        return name;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getX() {
        return x;
    }

    public String getY() {
        return y;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }

    public ArrayList<String> getItems() {
        return items;
    }

    public ArrayList<String> getScriptUrl() {
        return scriptUrl;
    }

    public ArrayList<GalleryItem> getList() {
        return list;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }
}
