package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import static standin.BackendServer.str;

/**
 * Stand-in for the meeting server, the document converter and the RTC network, part of
 * {@link BackendServer}. A company's rooms (its "room" items) open when a member who may start
 * them joins and close when their host leaves; while open, each keeps its members and their
 * roles, host, room mute, audience speech, focus, password, shared file, files and whiteboard,
 * and every change reaches the other members as the "av" IM messages the clients handle. Users'
 * private rooms, reservations (their state follows from their times), room plans and pay codes
 * (orders that the pay keepalive never reports paid) are served beside them.
 * The converter serves the page count and page images of the documents the seed lists. The RTC
 * network keeps who is in each channel, in which role and with what muted, as the RTC engines
 * tell it.
 */
class MeetingServer {
    private static final String ROOM = "room.backend.example";
    private static final String DOC = "doc2pi.backend.example";
    private static final String DOC_IMAGES = "doc2pi.yun2win.com";
    private static final String RTC = "rtc.backend.example";
    private static final String BUSINESS = "business.backend.example";
    // the RTC app id the clients get
    private static final String RTC_KEY = "standin-rtc-app";
    private static final int MAX_BROADCASTERS = 16;
    private static final int MAX_SPEAKERS = 3;
    private static final String ROOM_PATH = "rooms/(?:conferenceroom_)?(\\d+)";

    private final BackendServer server;
    private final Map<String, Room> rooms = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> channels = new HashMap<>();

    private static class Room {
        JsonObject status = new JsonObject();
        String companyId;
        JsonArray files = new JsonArray();
        JsonArray board = new JsonArray();
        long boardTs;

        String id() {
            return str(status, "id");
        }

        JsonArray members() {
            return status.getAsJsonObject("memberstatus").getAsJsonArray("list");
        }

        JsonObject member(String uid) {
            for (JsonElement member : members()) {
                if (uid.equals(str(member.getAsJsonObject(), "uid"))) return member.getAsJsonObject();
            }
            return null;
        }

        int count(String role) {
            int n = 0;
            for (JsonElement member : members()) if (role.equals(str(member.getAsJsonObject(), "status"))) n++;
            return n;
        }

        boolean isHost(String uid) {
            return uid.equals(str(status, "host"));
        }
    }

    MeetingServer(BackendServer server) {
        this.server = server;
        roomRoutes();
        roomServiceRoutes();
        hostRoutes();
        shareRoutes();
        documentRoutes();
        rtcRoutes();
    }

    /**
     * The room with this number: a company's room or club room (its item's content, with the
     * company's id added) or a user's private room (with its owner's id).
     */
    private JsonObject companyRoom(String no) {
        for (JsonElement row : server.db.getAsJsonArray("companies")) {
            for (JsonElement item : row.getAsJsonObject().getAsJsonArray("items")) {
                JsonObject entry = item.getAsJsonObject();
                JsonObject content = entry.get("content").isJsonObject() ? entry.getAsJsonObject("content") : null;
                if (("room".equals(str(entry, "type")) || "clubRoom".equals(str(entry, "type"))) && !"delete".equals(str(entry, "oper"))
                        && content != null && no.equals(str(content, "no"))) {
                    JsonObject room = content.deepCopy();
                    room.addProperty("companyId", str(row.getAsJsonObject(), "id"));
                    return room;
                }
            }
        }
        JsonObject room = server.find("privateRooms", "no", no);
        return room == null ? null : room.deepCopy();
    }

    /** Members of the room's company, or the owner of a private room, may start it and take it over. */
    private boolean canCharge(String uid, JsonObject room) {
        if (room.has("ownerId")) return uid.equals(str(room, "ownerId"));
        JsonObject company = server.companyOf(uid);
        return company != null && str(room, "companyId").equals(str(company, "id"));
    }

    private Room open(BackendServer.Call call) {
        return rooms.get(call.path.group(1));
    }

    /** Sends an "av" message from a member to the room's other members (or to one of them). */
    private void push(Room room, String from, String to, String action, JsonObject fields) {
        JsonObject av = fields == null ? new JsonObject() : fields.deepCopy();
        av.addProperty("version", "1.0");
        av.addProperty("action", action);
        if (!av.has("from")) av.addProperty("from", from);
        av.addProperty("conferenceId", room.id());
        JsonObject payload = new JsonObject();
        payload.add("av", av);
        for (JsonElement member : room.members()) {
            String uid = str(member.getAsJsonObject(), "uid");
            if (!uid.equals(from) && (to == null || to.equals(uid))) server.deliver(from, uid, room.id(), payload.toString());
        }
    }

    private static JsonObject fields(String... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) object.addProperty(pairs[i], pairs[i + 1]);
        return object;
    }

    private void memberNotice(Room room, JsonObject member, String type) {
        JsonObject content = member.deepCopy();
        content.addProperty("role", str(member, "status"));
        JsonObject notice = fields("type", type);
        notice.add("content", content);
        push(room, str(member, "uid"), null, "chatmessage", notice);
    }

    private JsonObject meetingInfo(Room room, String uid) {
        JsonObject info = new JsonObject();
        info.add("room", room.status);
        info.addProperty("role", str(room.member(uid), "status"));
        info.addProperty("key", RTC_KEY);
        JsonObject members = new JsonObject();
        JsonArray list = new JsonArray();
        for (JsonElement member : room.members()) list.add(fields("uid", str(member.getAsJsonObject(), "uid")));
        members.add("list", list);
        members.addProperty("ts", server.now());
        info.add("members", members);
        JsonObject files = new JsonObject();
        files.add("list", room.files);
        files.addProperty("ts", server.now());
        info.add("files", files);
        info.add("whiteboards", board(room, 0));
        return info;
    }

    private JsonObject board(Room room, long after) {
        JsonArray list = new JsonArray();
        for (JsonElement line : room.board) if (line.getAsJsonObject().get("updateTime").getAsLong() > after) list.add(line);
        JsonObject board = new JsonObject();
        board.addProperty("ts", room.boardTs);
        board.add("list", list);
        return board;
    }

    /*--------------------------------------------------------------------------------------------*/
    // 入会、离会与成员

    private void roomRoutes() {
        server.route("POST", ROOM, ROOM_PATH + "/prejoin", true, call -> {
            JsonObject company = companyRoom(call.path.group(1));
            if (company == null) return server.error(404, "会议室不存在");
            Room room = open(call);
            JsonObject result = preJoin(room);
            result.addProperty("canCharge", canCharge(call.userId, company));
            result.addProperty("name", str(company, "name"));
            result.addProperty("no", str(company, "no"));
            result.addProperty("roomName", room == null ? "" : str(room.status, "name"));
            result.addProperty("mode", str(company, "mode"));
            return server.ok(result);
        });
        server.route("POST", ROOM, ROOM_PATH + "/wait", true, call -> {
            JsonObject company = companyRoom(call.path.group(1));
            return company == null ? server.error(404, "会议室不存在") : server.ok(preJoin(open(call)));
        });
        // join: by invitation or reservation; joinp: with the room's password when it has one
        server.route("POST", ROOM, ROOM_PATH + "/join", true, call -> join(call, false));
        server.route("POST", ROOM, ROOM_PATH + "/joinp", true, call -> join(call, true));
        server.route("POST", ROOM, ROOM_PATH + "/keepalive", true, call -> {
            Room room = open(call);
            JsonObject member = room == null ? null : room.member(call.userId);
            return member == null ? server.error(403, "会议已结束") : server.ok(fields("status", str(member, "status")));
        });
        server.route("GET", ROOM, ROOM_PATH + "/memberstatus", true, call -> {
            Room room = open(call);
            return room == null ? server.error(403, "会议已结束") : server.ok(room.status.get("memberstatus"));
        });
        server.route("POST", ROOM, ROOM_PATH + "/memberstatus/change", true, call -> {
            Room room = open(call);
            if (room == null) return server.error(403, "会议已结束");
            if (!room.isHost(call.userId)) return server.error(403, "只有主持人可以设置主讲");
            JsonObject member = room.member(str(call.body, "uid"));
            if (member == null) return server.error(404, "成员不在会议中");
            String status = str(call.body, "status");
            if ("broadcaster".equals(status) && !status.equals(str(member, "status")) && room.count(status) >= MAX_BROADCASTERS) {
                return server.error(400, "主播数量超出");
            }
            member.addProperty("status", status);
            push(room, call.userId, null, "memberStatusChanged", fields("uid", str(member, "uid"), "status", status));
            if ("audience".equals(status)) unfocus(room, str(member, "uid"));
            return server.ok(member);
        });
        server.route("POST", ROOM, "conferences/convoke", true, this::convoke);
        server.route("POST", ROOM, "conferences/conferenceroom_(\\d+)/leave", true, call -> {
            Room room = open(call);
            JsonObject result = fields("conferenceId", "conferenceroom_" + call.path.group(1), "status", "end");
            JsonObject member = room == null ? null : room.member(call.userId);
            if (member == null) return server.ok(result);
            if (room.isHost(call.userId)) {
                // the host's leaving ends the meeting for all
                push(room, call.userId, null, "closeroom", null);
                rooms.remove(call.path.group(1));
                return server.ok(result);
            }
            leave(room, member);
            memberNotice(room, member, "leave");
            result.addProperty("status", "open");
            return server.ok(result);
        });
        server.route("GET", ROOM, "conferences/conferenceroom_(\\d+)/(members|files)", true, call -> {
            Room room = open(call);
            if (room == null) return server.error(403, "会议已结束");
            JsonObject info = meetingInfo(room, call.userId);
            return server.ok(info.get(call.path.group(2)));
        });
    }

    private JsonObject preJoin(Room room) {
        JsonObject result = new JsonObject();
        result.addProperty("canJoin", room != null);
        result.addProperty("needPassword", room != null && !str(room.status, "password").isEmpty());
        return result;
    }

    private BackendServer.Reply join(BackendServer.Call call, boolean withPassword) {
        String no = call.path.group(1);
        Room room = rooms.get(no);
        JsonObject company = companyRoom(no);
        if (company == null && room == null) return server.error(404, "会议室不存在");
        // an open call that was convoked has no room item: whoever is in it may join
        boolean canCharge = company != null && canCharge(call.userId, company);
        if (room == null) {
            if (!canCharge) return server.error(403, "会议尚未开始");
            room = open(no, company, call.userId, call.body);
        } else if (withPassword && !str(room.status, "password").isEmpty()
                && !str(room.status, "password").equals(str(call.body, "password"))) {
            return server.error(403, "会议密码不正确");
        }
        enter(room, call.userId, str(call.body, "name"), str(call.body, "avatarUrl"), str(call.body, "device"), canCharge);
        return server.ok(meetingInfo(room, call.userId));
    }

    /** Opens a room with its starter as host, as the starter's join options say. */
    private Room open(String no, JsonObject company, String host, JsonObject options) {
        Room room = new Room();
        room.companyId = str(company, "companyId");
        JsonObject status = room.status;
        status.addProperty("id", "conferenceroom_" + no);
        status.addProperty("no", no);
        String name = str(options, "roomName");
        status.addProperty("name", name.isEmpty() ? str(company, "name") : name);
        status.addProperty("host", host);
        status.addProperty("focus", "");
        status.addProperty("mute", "mute".equals(str(options, "muteRoom")) ? "mute" : "unmute");
        status.addProperty("muteSpeaker", "unmute");
        status.addProperty("password", str(options, "password"));
        status.addProperty("audienceSpeak", "enable".equals(str(options, "audienceSpeak")) ? "enable" : "disable");
        status.addProperty("audienceSpeakers", "");
        status.add("share", fields("from", ""));
        JsonObject memberstatus = new JsonObject();
        memberstatus.add("list", new JsonArray());
        status.add("memberstatus", memberstatus);
        rooms.put(no, room);
        return room;
    }

    /** A user enters a room: a member from now on, announced to the others. */
    private void enter(Room room, String uid, String name, String avatarUrl, String device, boolean canCharge) {
        if (room.member(uid) != null) return;
        JsonObject member = new JsonObject();
        member.addProperty("uid", uid);
        member.addProperty("name", name);
        member.addProperty("no", number(uid, room.companyId));
        member.addProperty("status", room.count("broadcaster") < MAX_BROADCASTERS ? "broadcaster" : "audience");
        member.addProperty("device", device);
        member.addProperty("avatarUrl", avatarUrl);
        member.addProperty("canCharge", canCharge);
        room.members().add(member);
        memberNotice(room, member, "join");
    }

    /** A call to some users: an open room of its own, whose invitees are called over IM. */
    private BackendServer.Reply convoke(BackendServer.Call call) {
        String no;
        do {
            no = String.valueOf(90000000 + 1 + (int) (Math.random() * 9999999));
        } while (rooms.containsKey(no) || companyRoom(no) != null);
        JsonObject caller = server.find("users", "id", call.userId);
        String name = caller == null ? "" : str(caller, "name");
        Room room = open(no, fields("name", name + "的会议"), call.userId, new JsonObject());
        enter(room, call.userId, name, caller == null ? "" : str(caller, "avatarUrl"), "tv", true);
        JsonObject calling = fields("openType", "video", "kind", "conferenceroom");
        JsonObject pns = fields("msg", "来自" + name + "的会议请求");
        calling.add("pns", pns);
        for (String uid : str(call.body, "uids").split(",")) {
            if (uid.isEmpty() || uid.equals(call.userId)) continue;
            JsonObject av = calling.deepCopy();
            av.addProperty("version", "1.0");
            av.addProperty("action", "calling");
            av.addProperty("from", call.userId);
            av.addProperty("conferenceId", room.id());
            JsonObject payload = new JsonObject();
            payload.add("av", av);
            server.deliver(call.userId, uid, room.id(), payload.toString());
        }
        return server.ok(meetingInfo(room, call.userId));
    }

    /** A member's number: the company's number for its staff, else the user's own number. */
    private String number(String uid, String companyId) {
        JsonObject company = server.find("companies", "id", companyId);
        for (JsonElement item : company == null ? new JsonArray() : company.getAsJsonArray("items")) {
            JsonObject entry = item.getAsJsonObject();
            if ("user".equals(str(entry, "type")) && uid.equals(str(entry, "id")) && entry.get("content").isJsonObject()) {
                return str(entry.getAsJsonObject("content"), "no");
            }
        }
        JsonObject row = server.find("numbers", "userId", uid);
        return row == null ? "" : str(row, "number");
    }

    private void leave(Room room, JsonObject member) {
        String uid = str(member, "uid");
        room.members().remove(member);
        if (uid.equals(str(room.status.getAsJsonObject("share"), "from"))) room.status.add("share", fields("from", ""));
        unfocus(room, uid);
        speakers(room, uid, false);
    }

    /** Clears the focus on this member and tells every member, as the room itself, not as a member. */
    private void unfocus(Room room, String uid) {
        if (!uid.equals(str(room.status, "focus"))) return;
        room.status.addProperty("focus", "");
        push(room, "", null, "focusChanged", fields("uid", ""));
    }

    /** Adds or removes an audience speaker; false when the list is full. */
    private boolean speakers(Room room, String uid, boolean add) {
        Map<String, Boolean> list = new LinkedHashMap<>();
        for (String speaker : str(room.status, "audienceSpeakers").split(",")) if (!speaker.isEmpty()) list.put(speaker, true);
        if (add && !list.containsKey(uid) && list.size() >= MAX_SPEAKERS) return false;
        if (add) list.put(uid, true); else list.remove(uid);
        room.status.addProperty("audienceSpeakers", String.join(",", list.keySet()));
        return true;
    }

    /*--------------------------------------------------------------------------------------------*/
    // 会议室服务：在线人数、个人会议室、预约、套餐与支付码

    private void roomServiceRoutes() {
        // 在线状态：按请求的号码顺序
        server.route("POST", ROOM, "rooms/status", true, call -> {
            JsonArray list = new JsonArray();
            for (String no : str(call.body, "nos").split(",")) {
                Room room = rooms.get(no);
                JsonObject status = new JsonObject();
                status.addProperty("no", no);
                status.addProperty("roomName", room == null ? "" : str(room.status, "name"));
                status.add("memberstatus", room == null ? new JsonArray() : room.members());
                list.add(status);
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            return server.ok(result);
        });
        server.route("GET", BUSINESS, "v1/users/([^/]+)/rooms", true, call -> {
            JsonArray list = new JsonArray();
            for (JsonElement room : server.db.getAsJsonArray("privateRooms")) {
                if (call.path.group(1).equals(str(room.getAsJsonObject(), "ownerId"))) list.add(room);
            }
            JsonObject result = new JsonObject();
            result.add("list", list);
            return server.ok(result);
        });
        // 预约：状态按时间得出 (a later route is tried first: recent before the one by id)
        server.route("GET", BUSINESS, "v1/roomReserves/([^/]+)", true, call -> {
            JsonObject reserve = server.find("reserves", "id", call.path.group(1));
            return reserve == null ? server.error(404, "预约不存在") : server.ok(reserve(reserve));
        });
        server.route("GET", BUSINESS, "v1/roomReserves/recent", true, call -> {
            JsonObject company = server.companyOf(call.userId);
            JsonArray list = new JsonArray();
            for (JsonElement row : server.db.getAsJsonArray("reserves")) {
                JsonObject reserve = row.getAsJsonObject();
                if (call.userId.equals(str(reserve, "creator")) || (company != null && str(company, "id").equals(str(reserve, "companyId")))) {
                    list.add(reserve(reserve));
                }
            }
            return server.ok(list);
        });
        // 套餐
        server.route("GET", BUSINESS, "v1/roomCombo/(new|newClubRoom)/combos", true,
                call -> server.ok(server.db.getAsJsonObject("roomCombos").get(call.path.group(1))));
        server.route("GET", BUSINESS, "v1/roomCombo/([^/]+)/currentCombo", true, call -> {
            JsonObject combo = currentCombo(call.path.group(1));
            return combo == null ? server.error(404, "会议室不存在") : server.ok(combo);
        });
        // 支付码：新购、续费、换套餐；支付结果见 v1/pay/keeplive
        server.route("POST", BUSINESS, "v1/roomCombo/([^/]+)/newRoom/([^/]+)/(\\d+)/(\\w+)/web", true,
                call -> payCode(combo(Integer.parseInt(call.path.group(3))), call.path.group(4)));
        server.route("POST", BUSINESS, "v1/roomCombo/([^/]+)/buyTime/(\\w+)/web", true,
                call -> payCode(currentCombo(call.path.group(1)), call.path.group(2)));
        server.route("POST", BUSINESS, "v1/roomCombo/([^/]+)/changeCombo/(\\d+)/(\\w+)/web", true,
                call -> payCode(combo(Integer.parseInt(call.path.group(2))), call.path.group(3)));
    }

    private JsonObject reserve(JsonObject reserve) {
        JsonObject copy = reserve.deepCopy();
        long now = System.currentTimeMillis();
        long start = BackendServer.parseTime(str(reserve, "startTime"));
        long end = BackendServer.parseTime(str(reserve, "endTime"));
        copy.addProperty("status", now < start ? "待开始" : now < end ? "进行中" : "已结束");
        return copy;
    }

    private JsonObject combo(int id) {
        for (Map.Entry<String, JsonElement> kind : server.db.getAsJsonObject("roomCombos").entrySet()) {
            for (JsonElement combo : kind.getValue().getAsJsonArray()) {
                if (combo.getAsJsonObject().get("id").getAsInt() == id) return combo.getAsJsonObject();
            }
        }
        return null;
    }

    /** The plan a room has now: the plan of its kind with its member count. */
    private JsonObject currentCombo(String roomId) {
        JsonObject room = null;
        for (JsonElement row : server.db.getAsJsonArray("companies")) {
            for (JsonElement item : row.getAsJsonObject().getAsJsonArray("items")) {
                JsonObject entry = item.getAsJsonObject();
                if (roomId.equals(str(entry, "id")) && entry.get("content").isJsonObject()) room = entry;
            }
        }
        JsonObject content = room != null ? room.getAsJsonObject("content") : server.find("privateRooms", "id", roomId);
        if (content == null) return null;
        String kind = room != null && "clubRoom".equals(str(room, "type")) ? "newClubRoom" : "new";
        for (JsonElement combo : server.db.getAsJsonObject("roomCombos").getAsJsonArray(kind)) {
            if (str(combo.getAsJsonObject(), "count").equals(str(content, "count"))) return combo.getAsJsonObject();
        }
        return null;
    }

    private BackendServer.Reply payCode(JsonObject combo, String payType) {
        if (combo == null) return server.error(404, "套餐不存在");
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", payType + "-" + UUID.randomUUID().toString().replace("-", ""));
        order.addProperty("qrcode", "https://pay.example/" + payType + "/" + str(order, "orderNo") + "?amount=" + str(combo, "price"));
        order.addProperty("money", combo.get("price").getAsInt());
        order.addProperty("notNeedPay", false);
        return server.ok(order);
    }

    /*--------------------------------------------------------------------------------------------*/
    // 主持人的控制

    private interface HostAction {
        BackendServer.Reply apply(Room room, BackendServer.Call call);
    }

    private void hostRoute(String path, HostAction action) {
        server.route("POST", ROOM, ROOM_PATH + path, true, call -> {
            Room room = open(call);
            if (room == null || room.member(call.userId) == null) return server.error(403, "会议已结束");
            if (!room.isHost(call.userId)) return server.error(403, "只有主持人可以操作");
            return action.apply(room, call);
        });
    }

    private void hostRoutes() {
        hostRoute("/mute", (room, call) -> {
            String mute = "mute".equals(str(call.body, "mute")) ? "mute" : "unmute";
            room.status.addProperty("mute", mute);
            push(room, call.userId, null, "muteRoom", fields("mute", mute));
            return server.ok(fields("mute", mute));
        });
        hostRoute("/audienceSpeak", (room, call) -> {
            String speak = "enable".equals(str(call.body, "audienceSpeak")) ? "enable" : "disable";
            room.status.addProperty("audienceSpeak", speak);
            room.status.addProperty("audienceSpeakers", "");
            push(room, call.userId, null, "audienceSpeakStatusChanged", fields("audienceSpeak", speak));
            return server.ok(fields("audienceSpeak", speak, "audienceSpeakers", ""));
        });
        hostRoute("/focus", (room, call) -> {
            String uid = str(call.body, "uid");
            if (!uid.isEmpty() && room.member(uid) == null) return server.error(404, "成员不在会议中");
            room.status.addProperty("focus", uid);
            push(room, call.userId, null, "focusChanged", fields("uid", uid));
            return server.ok(fields("focus", uid));
        });
        hostRoute("/setPassword", (room, call) -> {
            String password = str(call.body, "password");
            room.status.addProperty("password", password);
            push(room, call.userId, null, "passwordChanged", fields("password", password));
            return server.ok(fields("password", password));
        });
        hostRoute("/kick", (room, call) -> {
            JsonObject member = room.member(str(call.body, "uid"));
            if (member == null) return server.error(404, "成员不在会议中");
            push(room, call.userId, str(member, "uid"), "controlKick", null);
            leave(room, member);
            memberNotice(room, member, "leave");
            return server.ok(fields("success", "true"));
        });
        // the host hands over, or a member who may start the room takes over
        server.route("POST", ROOM, ROOM_PATH + "/host", true, call -> {
            Room room = open(call);
            JsonObject caller = room == null ? null : room.member(call.userId);
            if (caller == null) return server.error(403, "会议已结束");
            String host = str(call.body, "host");
            JsonObject next = room.member(host);
            if (next == null || !next.get("canCharge").getAsBoolean()) return server.error(400, "该成员不能主持会议");
            if (!room.isHost(call.userId) && !(host.equals(call.userId) && caller.get("canCharge").getAsBoolean())) {
                return server.error(403, "只有主持人可以操作");
            }
            room.status.addProperty("host", host);
            push(room, call.userId, null, "changeHost", fields("host", host));
            return server.ok(fields("host", host));
        });
        // audience speech: an audience member asks to speak or stops
        server.route("POST", ROOM, ROOM_PATH + "/audienceSpeak/(apply|cancel)", true, call -> {
            Room room = open(call);
            if (room == null || room.member(call.userId) == null) return server.error(403, "会议已结束");
            boolean apply = "apply".equals(call.path.group(2));
            if (apply && !"enable".equals(str(room.status, "audienceSpeak"))) return server.error(403, "观众发言未开启");
            JsonObject result = new JsonObject();
            if (speakers(room, call.userId, apply)) {
                result.addProperty("info", "success");
                push(room, call.userId, null, "audienceSpeakersChanged", fields("audienceSpeakers", str(room.status, "audienceSpeakers")));
            } else {
                result.addProperty("error", "excess");
            }
            result.addProperty("audienceSpeakers", str(room.status, "audienceSpeakers"));
            return server.ok(result);
        });
    }

    /*--------------------------------------------------------------------------------------------*/
    // 文件分享与白板

    private void shareRoutes() {
        server.route("POST", ROOM, ROOM_PATH + "/share/(start|update|stop)", true, call -> {
            Room room = open(call);
            if (room == null || room.member(call.userId) == null) return server.error(403, "会议已结束");
            String sharer = str(room.status.getAsJsonObject("share"), "from");
            String step = call.path.group(2);
            if (!"start".equals(step) && !call.userId.equals(sharer)) return server.error(403, "您不是分享人");
            JsonObject share = fields("from", "");
            if (!"stop".equals(step)) {
                share = fields("from", call.userId, "attachId", str(call.body, "attachId"), "md5", str(call.body, "md5"),
                        "name", str(call.body, "name"), "type", str(call.body, "type"), "shareTime", server.now());
                share.addProperty("page", call.body.has("page") ? call.body.get("page").getAsInt() : 0);
                boolean listed = false;
                for (JsonElement file : room.files) listed |= str(file.getAsJsonObject(), "md5").equals(str(share, "md5"));
                if (!listed) {
                    room.files.add(fields("attachId", str(share, "attachId"), "md5", str(share, "md5"),
                            "name", str(share, "name"), "type", str(share, "type")));
                }
            }
            room.status.add("share", share);
            push(room, call.userId, null, "share", share);
            return server.ok(share);
        });
        server.route("POST", ROOM, ROOM_PATH + "/whiteboard/draw", true, call -> {
            Room room = open(call);
            if (room == null || room.member(call.userId) == null) return server.error(403, "会议已结束");
            long since = Long.parseLong(call.headers.getOrDefault("client-sync-time", "0"));
            long prev = room.boardTs;
            JsonObject line = fields("id", str(call.body, "id"), "data", str(call.body, "data"), "type", str(call.body, "type"),
                    "parentId", str(call.body, "parentId"), "from", call.userId);
            line.addProperty("page", Integer.parseInt(str(call.body, "page")));
            room.boardTs = Math.max(System.currentTimeMillis(), prev + 1);
            line.addProperty("updateTime", room.boardTs);
            room.board.add(line);
            JsonObject news = new JsonObject();
            news.addProperty("prev", prev);
            news.addProperty("ts", room.boardTs);
            JsonArray list = new JsonArray();
            list.add(line);
            news.add("list", list);
            push(room, call.userId, null, "draw", news);
            return server.ok(board(room, since));
        });
        server.route("GET", ROOM, ROOM_PATH + "/whiteboard", true, call -> {
            Room room = open(call);
            if (room == null) return server.error(403, "会议已结束");
            return server.ok(board(room, Long.parseLong(call.headers.getOrDefault("client-sync-time", "0"))));
        });
    }

    /*--------------------------------------------------------------------------------------------*/
    // 文档转换：页数与每页的图片（种子里 documents: md5 -> 各页图片）

    private void documentRoutes() {
        server.route("GET", DOC, "v1/documents/([^/]+)/info", false, call -> {
            JsonArray pages = pages(call.path.group(1));
            if (pages == null) return server.error(404, "文档不存在");
            JsonObject info = new JsonObject();
            info.addProperty("pageCount", pages.size());
            return server.ok(info);
        });
        server.route("GET", DOC_IMAGES, "v1/documents/([^/]+)/images/(\\d+)", false, call -> {
            JsonArray pages = pages(call.path.group(1));
            int page = Integer.parseInt(call.path.group(2));
            if (pages == null || page >= pages.size()) return server.error(404, "页面不存在");
            return server.file(pages.get(page).getAsString());
        });
    }

    private JsonArray pages(String md5) {
        JsonObject documents = server.db.getAsJsonObject("documents");
        return documents == null || !documents.has(md5) ? null : documents.getAsJsonArray(md5);
    }

    /*--------------------------------------------------------------------------------------------*/
    // RTC网络：频道里的用户、角色与静音

    private void rtcRoutes() {
        server.route("PUT", RTC, "channels/([^/]+)/users/(\\d+)", false, call -> {
            JsonObject user = call.body.deepCopy();
            user.addProperty("uid", Integer.parseInt(call.path.group(2)));
            channels.computeIfAbsent(call.path.group(1), k -> new LinkedHashMap<>()).put(call.path.group(2), user);
            return server.ok(user);
        });
        server.route("DELETE", RTC, "channels/([^/]+)/users/(\\d+)", false, call -> {
            Map<String, JsonObject> channel = channels.get(call.path.group(1));
            if (channel != null) channel.remove(call.path.group(2));
            return server.ok(new JsonObject());
        });
        server.route("GET", RTC, "channels/([^/]+)/users", false, call -> {
            JsonArray users = new JsonArray();
            Map<String, JsonObject> channel = channels.get(call.path.group(1));
            if (channel != null) for (JsonObject user : channel.values()) users.add(user);
            JsonObject result = new JsonObject();
            result.add("users", users);
            return server.ok(result);
        });
    }
}
