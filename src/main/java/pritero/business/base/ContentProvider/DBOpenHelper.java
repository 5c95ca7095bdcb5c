/*
 * Builds and migrates the SQLite schema of an app database. onCreate creates eight tables directly
 * and the rest through small helper methods, and onUpgrade calls the same helpers, so a table
 * added during a migration gets the same columns as on a fresh install. Migrations run as a
 * fall-through switch keyed on the old version. Any path not handled step by step ends by dropping
 * every table and calling onCreate, which discards all stored rows.
 */
package pritero.business.base.ContentProvider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper waits until a readable or writable database is requested; at that point
     * onCreate runs for a missing database and onUpgrade runs for a lower stored version.
     */
    public DBOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, databaseName, factory, version);
    }

    public DBOpenHelper(Context context, String databaseName, int version) {
        this(context, databaseName, null, version);
    }

    /**
     * Builds the full current schema in one pass. Columns that onUpgrade adds with ALTER, such as
     * mode and companyRole on businessRoom, are already part of these definitions.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        System.out.println("create table");
        db.execSQL("create table user(_id INTEGER PRIMARY KEY autoincrement,userId TEXT,state INTEGER NOT NULL,info TEXT);");
        db.execSQL("create table userfile(_id INTEGER PRIMARY KEY autoincrement,ownerId TEXT,fileId TEXT,updatatime TEXT,info TEXT);");
        db.execSQL("create table callcantacts(_id INTEGER PRIMARY KEY autoincrement,userId TEXT,headUrl TEXT,updatatime TEXT,savetime TEXT,tvNumber TEXT,remark TEXT,usually boolean,friend boolean,isTV boolean,name TEXT);");
        db.execSQL("create table conference(_id INTEGER PRIMARY KEY autoincrement,conferenceId TEXT,type TEXT,name TEXT,isPro INTEGER NOT NULL,status TEXT,flag TEXT,membersPreview TEXT,membersCount TEXT,inviter TEXT,creator TEXT,createTime TEXT,updateTime TEXT,isDelete INTEGER NOT NULL);");

        db.execSQL("create table businessRoom(_id INTEGER PRIMARY KEY autoincrement,id TEXT,num TEXT,name TEXT,count TEXT,status TEXT,createdAt TEXT,expireTime TEXT,remainingTime TEXT,companyId TEXT,mode TEXT,companyRole TEXT,content TEXT);");
        db.execSQL("create table businessUser(_id INTEGER PRIMARY KEY autoincrement,id TEXT,num TEXT,name TEXT,type TEXT,role TEXT,avartarUrl TEXT,companyId TEXT,content TEXT);");
        db.execSQL("create table businessFile(_id INTEGER PRIMARY KEY autoincrement,id TEXT,name TEXT,ext TEXT,md5 TEXT,size TEXT,type TEXT,attachId TEXT,src TEXT,createdAt TEXT,companyId TEXT,content TEXT);");
        db.execSQL("create table businessGallery(_id INTEGER PRIMARY KEY autoincrement,id TEXT,md5 TEXT,url TEXT,position TEXT,companyId TEXT,content TEXT);");

        // The remaining tables come from the helpers shared with onUpgrade, which keeps the
        // fresh-install and upgrade paths identical.
        addCreateNoknowTable(db);

        addCreateClubTable(db);

        addCreateClubCardTable(db);

        addCreateClubPictureTable(db);

        addCreateClubActivityCenterTable(db);
    }

    /**
     * For an old version from 12 to 21 the matching case runs and every later case follows it.
     * From 15 to 22, for example, it creates businessClubCard, businessClubPicture and
     * businessActivityCenterRoom, and adds isDefaultClub to businessClub and businessClubMessage.
     * It also adds mode and companyRole to businessRoom, skips the businessActivityCenterRoom
     * ALTER because 15 is below 18, and stops at the break. Any other old version goes straight to
     * default.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each step falls through to the next so all later migrations are applied
        switch (oldVersion) {
            case 12:
                addCreateNoknowTable(db);
            case 13:
                addCreateClubTable(db);
            case 14:
                // Starting from 12 or 13, the table was just created with list and bgSrc, so
                // adding them again would fail with a duplicate column. The later version checks
                // follow the same reasoning.
                if (oldVersion >= 14) {
                    db.execSQL("ALTER TABLE businessClubMessage ADD  list TEXT;");
                    db.execSQL("ALTER TABLE businessClubMessage ADD  bgSrc TEXT;");
                }
            case 15:
                addCreateClubCardTable(db);
            case 16:
                addCreateClubPictureTable(db);
            case 17:
                addCreateClubActivityCenterTable(db);
            case 18:
                if (oldVersion >= 14) {
                    db.execSQL("ALTER TABLE businessClub ADD  isDefaultClub TEXT;");
                }
            case 19:
                if (oldVersion >= 14) {
                    db.execSQL("ALTER TABLE businessClubMessage ADD  isDefaultClub TEXT;");
                }
            case 20:
                db.execSQL("ALTER TABLE businessRoom ADD  mode TEXT;");
                // Starting below 18, the table was created above with mode already, so only tables
                // that existed from 18 on get the column added.
                if (oldVersion >= 18) {
                    db.execSQL("ALTER TABLE businessActivityCenterRoom ADD  mode TEXT;");
                }
            case 21:
                db.execSQL("ALTER TABLE businessRoom ADD  companyRole TEXT;");
                // Only a target of 22 stops here. Any other target falls into default and rebuilds
                // the schema, which loses existing data.
                if(newVersion == 22){
                    break;
                }
            default:
                dropDb(db);
                onCreate(db);
        }
    }

    /**
     * Lists every user table from sqlite_master and drops it. sqlite_sequence is excluded because
     * SQLite keeps it for autoincrement and refuses to drop it.
     */
    private void dropDb(SQLiteDatabase db){
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type ='table' AND name != 'sqlite_sequence'", null);
        if (c != null) {
            while (c.moveToNext()) {
                db.execSQL("DROP TABLE " + c.getString(0));
            }
        }
        if (c != null)
            c.close();
    }

    private void addCreateNoknowTable(SQLiteDatabase db){
        db.execSQL("create table businessNoknowType(_id INTEGER PRIMARY KEY autoincrement,id TEXT,type TEXT,oper TEXT,companyId TEXT,content TEXT);");
    }

    /**
     * Creates the club, member and message tables together. The message table already has list,
     * bgSrc and isDefaultClub, which is why onUpgrade guards its ALTERs on those columns.
     */
    private void addCreateClubTable(SQLiteDatabase db){
        db.execSQL("create table businessClub(_id INTEGER PRIMARY KEY autoincrement,id TEXT,num TEXT,name TEXT,logo TEXT,status TEXT,companyId TEXT,isDefaultClub TEXT,createdAt TEXT);");
        db.execSQL("create table businessClubMember(_id INTEGER PRIMARY KEY autoincrement,id TEXT,clubId TEXT,userId TEXT,companyName TEXT,num TEXT,name TEXT,role TEXT,status TEXT,type TEXT,avartarUrl TEXT,companyId TEXT,createdAt TEXT);");
        db.execSQL("create table businessClubMessage(_id INTEGER PRIMARY KEY autoincrement,id TEXT,clubId TEXT,title TEXT,type TEXT,thumbnail TEXT,src TEXT,publishDate TEXT,status TEXT,list TEXT,bgSrc TEXT,companyId TEXT,isDefaultClub TEXT,createdAt TEXT);");
    }

    private void addCreateClubCardTable(SQLiteDatabase db){
        db.execSQL("create table businessClubCard(_id INTEGER PRIMARY KEY autoincrement,id TEXT,clubId TEXT,nameCardId TEXT,userId TEXT,num TEXT,phone TEXT,name TEXT,avatarUrl TEXT,companyName TEXT,createdAt TEXT,updatedAt TEXT,companyId TEXT);");
    }

    private void addCreateClubPictureTable(SQLiteDatabase db){
        db.execSQL("create table businessClubPicture(_id INTEGER PRIMARY KEY autoincrement,id TEXT,clubId TEXT,messageId TEXT,title TEXT,type TEXT,thumbnail TEXT,src TEXT,device TEXT,updatedAt TEXT,createdAt TEXT,creator TEXT,creatorName TEXT,creatorAvatarUrl TEXT);");
    }

    private void addCreateClubActivityCenterTable(SQLiteDatabase db){
        db.execSQL("create table businessActivityCenterRoom(_id INTEGER PRIMARY KEY autoincrement,name TEXT,remainingTime TEXT,count TEXT,expireTime TEXT,type TEXT,status TEXT,id TEXT,createdAt TEXT,clubId TEXT,mode TEXT,num TEXT);");
    }
}
