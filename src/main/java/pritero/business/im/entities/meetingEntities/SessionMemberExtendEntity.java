/*
 * Holds one flag, enter, for a session member's extension data. parse reads the flag from a JSON
 * string, and toString writes it back as a one-key JSON object, so the two calls round-trip that
 * field.
 */
package pritero.business.im.entities.meetingEntities;

import com.alibaba.fastjson.JSONObject;
import com.yun2win.utils.Json;

public class SessionMemberExtendEntity {
    /**
     * 在线状态
     */
    private boolean enter;

    /**
     *  SessionMember 解析扩展属性
     */
    public void parse(String ex) {
        Json json = new Json(ex);
        setEnter(json.getBool("enter"));
    }


    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("enter", enter);
        return jsonObject.toJSONString();
    }

    public boolean isEnter() {
        return enter;
    }
    public void setEnter(boolean enter) {
        this.enter = enter;
    }

}
