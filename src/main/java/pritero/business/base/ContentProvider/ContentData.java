/*
 * Defines the naming contract for a content provider over a local database: one authority string,
 * the database file name and version, a shared lock object, and a UriMatcher that turns content
 * URIs into integer codes. Each nested table class pairs a table name with its content URI, two
 * MIME type strings and the column names callers use in queries and ContentValues. The static
 * block registers table paths with the matcher, so a provider can switch on the code from
 * uriMatcher.match(uri) to pick a table and choose between whole-table and single-row access.
 * Nothing here opens or touches the database itself.
 */
package pritero.business.base.ContentProvider;

import android.content.ContentResolver;
import android.content.UriMatcher;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Has only static members and acts as a namespace. Adding a table means adding a nested class
 * here, a new LIST/ITEM code pair, and two addURI calls in the static block below.
 */
public class ContentData {

    /**
     * One value feeds the matcher's authority, the host of every content URI and the subtype of
     * every MIME string, so changing it changes all three at once. It must equal the authority the
     * provider is registered under, or ContentResolver calls on these URIs will not reach it.
     */
    public static final String AUTHORITY = "pritero.business.base.ContentProvider";  //providerName
    /**
     * Holds only a file name. The directory the file lands in is chosen by whatever code opens it,
     * not here.
     */
    public static final String DATABASE_NAME = "user.db";
    /**
     * Only a number. Nothing in this class compares it, so its effect depends entirely on the code
     * that opens the database.
     */
    public static final int DATABASE_VERSION = 22;
    /**
     * One static instance shared by the whole process. Any block that synchronizes on this field
     * excludes every other block that synchronizes on the same field, whichever class that block
     * is in.
     */
    public static Object mLockObject = new Object();

    /**
     * Built with NO_MATCH as the root code, so match() returns UriMatcher.NO_MATCH (-1) for any
     * authority or path not registered below. It is declared before the static block, and static
     * initializers run in textual order, so it already exists when that block runs.
     */
    public static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Codes returned by uriMatcher.match(). Each table takes an odd LIST code for the bare table
     * path and the next even ITEM code for the path with a numeric id, e.g. 1 and 2 for the user
     * table. Every code must stay unique, otherwise two paths would come back as the same case.
     */
    public static final int USER_LIST = 1;      // 用户列表
    public static final int USER_ITEM = 2;
    public static final int FILE_LIST = 3;      // 文件列表
    public static final int FILE_ITEM = 4;
    public static final int CALL_CANTACTS_LIST = 7;      // 聊天联系人列表
    public static final int CALL_CANTACTS_ITEM = 8;
    public static final int CONFERENCE_LIST = 9;      // 会议联系人列表
    public static final int CONFERENCE_ITEM = 10;
    public static final int BUSINESS_ROOM_LIST = 11;      // 商务房间列表
    public static final int BUSINESS_ROOM_ITEM = 12;
    public static final int BUSINESS_USER_LIST = 13;      // 商务用户列表
    public static final int BUSINESS_USER_ITEM = 14;
    public static final int BUSINESS_FILE_LIST = 15;      // 商务文件
    public static final int BUSINESS_FILE_ITEM = 16;
    public static final int BUSINESS_GALLERY_LIST = 17;      // 相册信息
    public static final int BUSINESS_GALLERY_ITEM = 18;
    public static final int BUSINESS_NOKNOW_LIST = 19;      // 未知信息数据类型
    public static final int BUSINESS_NOKNOW_ITEM = 20;
    public static final int BUSINESS_CLUB_LIST = 21;      // 俱乐部主信息
    public static final int BUSINESS_CLUB_ITEM = 22;
    public static final int BUSINESS_CLUB_MEMBER_LIST = 23;      // 俱乐部member信息
    public static final int BUSINESS_CLUB_MEMBER_ITEM = 24;
    public static final int BUSINESS_CLUB_MEMAGE_LIST = 25;      // 俱乐部 message 信息
    public static final int BUSINESS_CLUB_MEMAGE_ITEM = 26;
    public static final int BUSINESS_CLUB_CARD_LIST = 27;      // 俱乐部 名片 信息
    public static final int BUSINESS_CLUB_CARD_ITEM = 28;
    public static final int BUSINESS_CLUB_PICTURE_LIST = 29;      // 俱乐部 图片 信息
    public static final int BUSINESS_CLUB_PICTURE_ITEM = 30;
    public static final int BUSINESS_CLUB_ROOM_LIST = 31;      // 三期 活动中心房间 信息
    public static final int BUSINESS_CLUB_ROOM_ITEM = 32;





    static {   // 映射uri
        // Runs once, when ContentData is first initialized. Reading XxxTableData.TABLE_NAME here
        // does not initialize the nested classes, because each TABLE_NAME is a compile-time
        // constant string that the compiler inlines.
        uriMatcher.addURI(AUTHORITY, UserTableData.TABLE_NAME, USER_LIST);
        uriMatcher.addURI(AUTHORITY, UserTableData.TABLE_NAME + "/#", USER_ITEM);
        uriMatcher.addURI(AUTHORITY, FileTableData.TABLE_NAME, FILE_LIST);
        uriMatcher.addURI(AUTHORITY, FileTableData.TABLE_NAME + "/#", FILE_ITEM);

        // Path segments are compared as exact strings, so a URI must use the TABLE_NAME spelling
        // as it stands, here 'callcantacts'.
        uriMatcher.addURI(AUTHORITY, CallContactsTableData.TABLE_NAME, CALL_CANTACTS_LIST);
        uriMatcher.addURI(AUTHORITY, CallContactsTableData.TABLE_NAME + "/#", CALL_CANTACTS_ITEM);
        uriMatcher.addURI(AUTHORITY, ConferenceTableData.TABLE_NAME, CONFERENCE_LIST);
        uriMatcher.addURI(AUTHORITY, ConferenceTableData.TABLE_NAME + "/#", CONFERENCE_ITEM);

        // The business tables follow the same pair pattern: the bare name maps to the LIST code,
        // and name + '/#' maps to the ITEM code. Mixed-case names such as 'businessRoom' must keep
        // their casing; 'businessroom' returns NO_MATCH.
        uriMatcher.addURI(AUTHORITY, BusinessRoomTableData.TABLE_NAME, BUSINESS_ROOM_LIST);
        uriMatcher.addURI(AUTHORITY, BusinessRoomTableData.TABLE_NAME + "/#", BUSINESS_ROOM_ITEM);
        uriMatcher.addURI(AUTHORITY, BusinessUserTableData.TABLE_NAME, BUSINESS_USER_LIST);
        uriMatcher.addURI(AUTHORITY, BusinessUserTableData.TABLE_NAME + "/#", BUSINESS_USER_ITEM);
        uriMatcher.addURI(AUTHORITY, BusinessFileTableData.TABLE_NAME, BUSINESS_FILE_LIST);
        uriMatcher.addURI(AUTHORITY, BusinessFileTableData.TABLE_NAME + "/#", BUSINESS_FILE_ITEM);
        uriMatcher.addURI(AUTHORITY, BusinessGalleryTableData.TABLE_NAME, BUSINESS_GALLERY_LIST);
        uriMatcher.addURI(AUTHORITY, BusinessGalleryTableData.TABLE_NAME + "/#", BUSINESS_GALLERY_ITEM);
        uriMatcher.addURI(AUTHORITY, BusinessNoknowTypeTableData.TABLE_NAME, BUSINESS_NOKNOW_LIST);
        uriMatcher.addURI(AUTHORITY, BusinessNoknowTypeTableData.TABLE_NAME + "/#", BUSINESS_NOKNOW_ITEM);
        uriMatcher.addURI(AUTHORITY, BusinessClubTableData.TABLE_NAME, BUSINESS_CLUB_LIST);
        uriMatcher.addURI(AUTHORITY, BusinessClubTableData.TABLE_NAME + "/#", BUSINESS_CLUB_ITEM);
        uriMatcher.addURI(AUTHORITY, BusinessClubMemberTableData.TABLE_NAME, BUSINESS_CLUB_MEMBER_LIST);
        uriMatcher.addURI(AUTHORITY, BusinessClubMemberTableData.TABLE_NAME + "/#", BUSINESS_CLUB_MEMBER_ITEM);
        uriMatcher.addURI(AUTHORITY, BusinessClubMessageTableData.TABLE_NAME, BUSINESS_CLUB_MEMAGE_LIST);
        uriMatcher.addURI(AUTHORITY, BusinessClubMessageTableData.TABLE_NAME + "/#", BUSINESS_CLUB_MEMAGE_ITEM);
        uriMatcher.addURI(AUTHORITY, BusinessClubCardTableData.TABLE_NAME, BUSINESS_CLUB_CARD_LIST);
        uriMatcher.addURI(AUTHORITY, BusinessClubCardTableData.TABLE_NAME + "/#", BUSINESS_CLUB_CARD_ITEM);
        uriMatcher.addURI(AUTHORITY, BusinessClubPictureTableData.TABLE_NAME, BUSINESS_CLUB_PICTURE_LIST);
        uriMatcher.addURI(AUTHORITY, BusinessClubPictureTableData.TABLE_NAME + "/#", BUSINESS_CLUB_PICTURE_ITEM);
        // The table named 'businessActivityCenterRoom' is registered under the
        // BUSINESS_CLUB_ROOM_* codes. A provider switching on those codes therefore reaches this
        // activity-center table.
        uriMatcher.addURI(AUTHORITY, BusinessActivityCenterTableData.TABLE_NAME, BUSINESS_CLUB_ROOM_LIST);
        uriMatcher.addURI(AUTHORITY, BusinessActivityCenterTableData.TABLE_NAME + "/#", BUSINESS_CLUB_ROOM_ITEM);

    }

    /**
     * 最近通话
     */
    public static final class CallNearTableData implements BaseColumns {
        //独立表名
        public static final String TABLE_NAME = "callnear";
        //Call CONTENT_URI
        public static final Uri URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        /**
         * This class declares no column constants of its own; its only columns here are the _ID
         * and _COUNT inherited from BaseColumns.
         */
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + AUTHORITY;
        public static final String CONTENT_TYPE_ITME = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + AUTHORITY;
    }


    /**
     * 通话成员
     */
    public static final class UserTableData implements BaseColumns {
        //独立表名
        public static final String TABLE_NAME = "user";
        //Call CONTENT_URI
        public static final Uri URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        /**
         * All tables share these same two MIME types, e.g.
         * "vnd.android.cursor.dir/pritero.business.base.ContentProvider" for a list. The type
         * tells a list from a single row, but not which table.
         */
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + AUTHORITY;
        public static final String CONTENT_TYPE_ITME = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + AUTHORITY;

        /**
         * Column names are the string values, not the constant names. BaseColumns adds _ID ('_id')
         * beside these, so userId is a separate column from _id.
         */
        public static final String USER_ID = "userId";
        public static final String INFO = "info";
        public static final String STATE = "state";
    }



    /**
     * 个人文件管理数据
     */
    public static final class FileTableData implements BaseColumns {
        //独立表名
        public static final String TABLE_NAME = "userfile";
        //Call CONTENT_URI
        public static final Uri URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + AUTHORITY;
        public static final String CONTENT_TYPE_ITME = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + AUTHORITY;

        /**
         * The value 'updatatime' is also used by CallContactsTableData.UPDATA_TIME. SQL built from
         * either constant uses exactly this spelling.
         */
        public static final String UPDATA_TIME = "updatatime";
        public static final String OWNER_ID = "ownerId";
        public static final String FILE_ID = "fileId";
        public static final String INFO = "info";
    }

    /**
     * 通话联系人
     */
    public static final class CallContactsTableData implements BaseColumns {
        //独立表名
        public static final String TABLE_NAME = "callcantacts";
        public static final Uri URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + AUTHORITY;
        public static final String CONTENT_TYPE_ITME = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + AUTHORITY;

        public static final String USER_ID = "userId";
        public static final String NAME = "name";
        public static final String HEAD_URL = "headUrl";
        public static final String REMARK = "remark";
        public static final String SAVE_TIME = "savetime";
        public static final String UPDATA_TIME = "updatatime";

        public static final String USUALLY = "usually";
        public static final String FRIEND = "friend";
        public static final String TV_NUMBER = "tvNumber";
        /**
         * Values such as 'isTV' and 'tvNumber' mix case. ContentValues keys are plain strings, so
         * going through these constants keeps every caller on one spelling.
         */
        public static final String IS_TV = "isTV";
    }

    /**
     * 会议成员
     */
    public static final class ConferenceTableData implements BaseColumns {
        //独立表名
        public static final String TABLE_NAME = "conference";
        //Call CONTENT_URI
        public static final Uri URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + AUTHORITY;
        public static final String CONTENT_TYPE_ITME = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + AUTHORITY;

        public static final String CONFERENCE_ID = "conferenceId";
        public static final String NAME = "name";
        public static final String TYPE = "type";
        public static final String CREATE_TIME = "createTime";
        public static final String FLAG = "flag";
        public static final String iS_PRO = "isPro";
        public static final String CREATOR = "creator";
        public static final String INVITER = "inviter";
        public static final String IS_DELETE = "isDelete";
        public static final String MEMBERS_PREVIEW = "membersPreview";
        public static final String MEMBERS_COUNT = "membersCount";
        /**
         * UPDATE_TIME here is 'updateTime', unlike the 'updatatime' used by the file and
         * call-contact tables. Code that reads an update column across tables cannot assume one
         * spelling.
         */
        public static final String UPDATE_TIME = "updateTime";
        public static final String STATUS = "status";
    }

    /**
     * 商务房间
     */
    public static final class BusinessRoomTableData implements BaseColumns {
        // 独立表名
        public static final String TABLE_NAME = "businessRoom";
        // Call CONTENT_URI
        public static final Uri URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + AUTHORITY;
        public static final String CONTENT_TYPE_ITME = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + AUTHORITY;


        /**
         * 'id' here and the inherited _ID ('_id') are two different columns. Selections must name
         * the one that is meant; they are not interchangeable.
         */
        public static final String ID = "id";
        public static final String NUM = "num";
        public static final String NAME = "name";
        public static final String STATUS = "status";  // 房间状态 0：可用 1：禁用
        public static final String MODE = "mode";  // 0:普通 1：口令进入 2：收费
        public static final String CONTENT = "content";
        /**
         * The constant name and its value are spelled differently: REMAIN_TIEM holds
         * 'remainingTime', the same value as BusinessActivityCenterTableData.REMAININGTIME.
         */
        public static final String REMAIN_TIEM = "remainingTime";
        public static final String CREATE_AT  = "createdAt";
        public static final String COMPANY_ID  = "companyId";
        public static final String COMPANY_ROLE  = "companyRole";  // 企业用户角色 1：企业管理员 2：企业成员 0：非企业成员
        public static final String EXPIRE_TIME = "expireTime";
        public static final String COUNT = "count";
    }

    /**
     * 商务用户信息
     */
    public static final class BusinessUserTableData implements BaseColumns {
        // 独立表名
        public static final String TABLE_NAME = "businessUser";
        // Call CONTENT_URI
        public static final Uri URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + AUTHORITY;
        public static final String CONTENT_TYPE_ITME = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + AUTHORITY;

        /**
         * Shares 'id', 'num', 'name', 'content' and 'companyId' with the room table. The same
         * strings name different columns in each table, and only the URI or table name tells them
         * apart.
         */
        public static final String ID = "id";
        public static final String NUM = "num";
        public static final String NAME = "name";
        public static final String ROLE = "role"; // 角色，-1：非企业成员，1：企业管理员，2：普通用户
        public static final String AVARTAR_URL = "avartarUrl";
        public static final String CONTENT = "content";
        public static final String TYPE = "type";  // 0:离职， 1:在职
        public static final String COMPANY_ID = "companyId";
    }

    /**
     * 商务文件信息
     */
    public static final class BusinessFileTableData implements BaseColumns {
        // 独立表明
        public static final String TABLE_NAME = "businessFile";
        // Call CONTENT_URI
        public static final Uri URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + AUTHORITY;
        public static final String CONTENT_TYPE_ITME = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + AUTHORITY;

        /**
         * A file row has 'id', 'attachId' and the inherited '_id' as three distinct columns. Keep
         * them apart when building selections.
         */
        public static final String ID = "id";
        public static final String ATTACH_ID = "attachId";   // 文件ID
        public static final String CREATED_AT = "createdAt";
        public static final String NAME = "name";
        public static final String EXT = "ext";
        public static final String TYPE = "type";
        public static final String SIZE = "size";
        public static final String MD5 = "md5";
        public static final String SRC = "src";
        public static final String CONTENT = "content";
        public static final String COMPANY_ID = "companyId";
    }

    /**
     * 商务图片信息
     */
    public static final class BusinessGalleryTableData implements BaseColumns {
        // 独立表明
        public static final String TABLE_NAME = "businessGallery";
        // Call CONTENT_URI
        public static final Uri URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + AUTHORITY;
        public static final String CONTENT_TYPE_ITME = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + AUTHORITY;

        public static final String ID = "id";
        public static final String POSITION = "position";   // 图片本地的位置
        public static final String URL = "url";
        public static final String MD5 = "md5";
        public static final String CONTENT = "content";
        public static final String COMPANY_ID = "companyId";
    }

    /**
     * 未知类型信息
     */
    public static final class BusinessNoknowTypeTableData implements BaseColumns {
        // 独立表明
        public static final String TABLE_NAME = "businessNoknowType";
        // Call CONTENT_URI
        public static final Uri URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + AUTHORITY;
        public static final String CONTENT_TYPE_ITME = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + AUTHORITY;

        public static final String ID = "id";
        public static final String TYPE = "type";   // 信息类型 1：房间变化信息 2: 房间用户变换信息 3:文件变化信息
        /**
         * The constant is named OPEN, but its column value is 'oper'. Code that builds
         * ContentValues or selections by hand must use 'oper'.
         */
        public static final String OPEN = "oper";   // 操作类型 1:是房间解散 2：是用户离职 3：用户新入职 4：文件新增 5：文件删除
        public static final String CONTENT = "content";  // 内容
        public static final String COMPANY_ID = "companyId";
    }

    /**
     * 俱乐部信息
     */
    public static final class BusinessClubTableData implements BaseColumns {
        // 独立表明
        public static final String TABLE_NAME = "businessClub";
        // Call CONTENT_URI
        public static final Uri URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + AUTHORITY;
        public static final String CONTENT_TYPE_ITME = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + AUTHORITY;

        public static final String ID = "id";
        /**
         * NO maps to the column 'num', the same value that BusinessRoomTableData and
         * BusinessUserTableData expose as NUM.
         */
        public static final String NO = "num";
        public static final String NAME = "name";
        public static final String LOGO = "logo";
        public static final String STATUS = "status";
        public static final String CREATED_AT = "createdAt";
        /**
         * BusinessClubMessageTableData declares a column with this same value, 'isDefaultClub'.
         */
        public static final String IS_DEFAULT_CLUB = "isDefaultClub";
        public static final String COMPANY_ID = "companyId";
    }

    /**
     * 俱乐部成员
     */
    public static final class BusinessClubMemberTableData implements BaseColumns {
        // 独立表明
        public static final String TABLE_NAME = "businessClubMember";
        // Call CONTENT_URI
        public static final Uri URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + AUTHORITY;
        public static final String CONTENT_TYPE_ITME = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + AUTHORITY;

        public static final String ID = "id";
        public static final String NO = "num";
        public static final String NAME = "name";
        public static final String AVARTAR_URL = "avartarUrl";
        public static final String ROLE = "role";
        public static final String COMPANY_NAME = "companyName";
        public static final String COMPANY_ID = "companyId";
        public static final String USER_ID = "userId";

        /**
         * Only a column name. No relation between 'clubId' and any club table column is expressed
         * here, so keeping values consistent is up to the code that writes rows.
         */
        public static final String CLUB_ID = "clubId";
        public static final String TYPE = "type";
        public static final String STATUS = "status";
        public static final String CREATED_AT = "createdAt";
    }

    /**
     * 俱乐部信息变更记录表
     */
    public static final class BusinessClubMessageTableData implements BaseColumns {
        // 独立表
        public static final String TABLE_NAME = "businessClubMessage";
        // 内容 Uri
        public static final Uri URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        /**
         * Rows store 'type', 'status' and 'isDefaultClub' as codes whose meanings are given in the
         * inline comments below. Nothing in this class checks that stored values stay within those
         * sets.
         */
        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + AUTHORITY;
        public static final String CONTENT_TYPE_ITME = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + AUTHORITY;

        public static final String ID = "id";
        public static final String TYPE = "type";   // 消息类型：1.角色变更2.驳回申请3.通过申请4.加入俱乐部5.名字变更6.创建会议7.会议提醒8.
        public static final String CREATED_AT = "createdAt";
        public static final String PUBLISH_DATE = "publishDate";
        public static final String CLUB_ID = "clubId";
        public static final String BG_SRC = "bgSrc";  // 军规图片
        public static final String TITLE = "title";   // 事件
        public static final String THUMBNAIL = "thumbnail";  // 角色 or 名字
        public static final String COMPANY_ID = "companyId";
        public static final String SRC = "src";   // 图片
        public static final String STATUS = "status";   // 状态： -1：未展示，1：已展示
        public static final String IS_DEFAULT_CLUB = "isDefaultClub";   // 是否修改的是默认俱乐部 1：是，0：否
        public static final String LIST = "list";   // 会议成员
    }

    /**
     * 俱乐部名片表
     */
    public static final class BusinessClubCardTableData implements BaseColumns {
        // 独立表明
        public static final String TABLE_NAME = "businessClubCard";
        // Call CONTENT_URI
        public static final Uri URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + AUTHORITY;
        public static final String CONTENT_TYPE_ITME = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + AUTHORITY;

        public static final String ID = "id";
        public static final String CREATED_AT = "createdAt";
        /**
         * UPDATE_AT holds 'updatedAt', matching BusinessClubPictureTableData.UPDATE_AT and
         * differing from the 'updateTime' used by the conference table.
         */
        public static final String UPDATE_AT = "updatedAt";
        public static final String CLUB_ID = "clubId";
        public static final String NO = "num";
        public static final String USER_ID = "userId";
        public static final String NAME = "name";    // 名片人
        public static final String NAME_CARD_ID = "nameCardId";   // 名片 ID
        public static final String COMPANY_ID = "companyId";   // 企业ID
        public static final String COMPANY_NAME = "companyName";    //企业名称
        /**
         * The value is 'avatarUrl', while the member and user tables store 'avartarUrl' under
         * AVARTAR_URL. Copying avatar values between those tables needs an explicit key mapping.
         */
        public static final String AVATAR_URL = "avatarUrl";   // 头像地址
        public static final String PHONE = "phone";   // 电话号码
    }

    /**
     * 俱乐部图片表
     */
    public static final class BusinessClubPictureTableData implements BaseColumns {
        // 独立表明
        public static final String TABLE_NAME = "businessClubPicture";
        // Call CONTENT_URI
        public static final Uri URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + AUTHORITY;
        public static final String CONTENT_TYPE_ITME = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + AUTHORITY;

        public static final String ID = "id";
        public static final String CREATED_AT = "createdAt";
        public static final String UPDATE_AT = "updatedAt";
        public static final String TYPE = "type";
        public static final String CLUB_ID = "clubId";
        public static final String MESSAGE_ID = "messageId";
        public static final String CREATOR = "creator";
        public static final String THUMBNAIL = "thumbnail";
        public static final String SRC = "src";
        public static final String DEVICE = "device";
        public static final String TITLE = "title";
        public static final String CREATOR_NAME = "creatorName";
        /**
         * The constant is named CREATOR_AUATAR_URL and its value is 'creatorAvatarUrl'. Refer to
         * it by the constant name as it stands.
         */
        public static final String CREATOR_AUATAR_URL = "creatorAvatarUrl";
    }

    /**
     * 俱乐部活动中心房间表
     */
    public static final class BusinessActivityCenterTableData implements BaseColumns {
        // 独立表明
        public static final String TABLE_NAME = "businessActivityCenterRoom";
        // Call CONTENT_URI
        public static final Uri URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + AUTHORITY;
        public static final String CONTENT_TYPE_ITME = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + AUTHORITY;

        /**
         * The columns overlap BusinessRoomTableData on 'id', 'num', 'name', 'status', 'mode',
         * 'expireTime', 'remainingTime', 'count' and 'createdAt'. This table adds 'clubId' and
         * 'type' and lacks 'content', 'companyId' and 'companyRole'.
         */
        public static final String ID = "id";
        public static final String CREATED_AT = "createdAt";
        public static final String COUNT = "count";
        public static final String NO = "num";
        /**
         * CLUBID holds 'clubId', the same value other club tables expose as CLUB_ID.
         */
        public static final String CLUBID = "clubId";
        public static final String NAME = "name";
        public static final String STATUS = "status";
        public static final String MODE = "mode";
        public static final String TYPE = "type";
        /**
         * EXPIREYT holds 'expireTime', the same value as BusinessRoomTableData.EXPIRE_TIME. Use
         * the constant names as spelled, since they differ between the two classes.
         */
        public static final String EXPIREYT = "expireTime";
        public static final String REMAININGTIME = "remainingTime";
    }
}
