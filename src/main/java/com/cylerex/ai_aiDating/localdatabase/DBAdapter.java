/*
 * Keeps the app's local SQLite store of chat sessions, messages, users, shouts, push records,
 * blocks, friend profiles, viewed profiles and purchase records behind one lazily created
 * singleton. Callers take the instance from getInstance, call init with a Context to open a
 * writable database, and then use the insert, update, query and delete methods. Most query methods
 * return a Cursor that the caller must close, and the write methods return a row id, a row count
 * or a boolean. Two triggers on the message table refresh the matching chat session's last-message
 * fields and unread count whenever a message row is inserted or updated. The nested helper builds
 * the schema on first open and migrates it when the version changes.
 */
package com.cylerex.ai_aiDating.localdatabase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.cylerex.ai_aiDating.common.LoggedInUser;
import com.cylerex.ai_aiDating.profile.shout.Shout;
import com.cylerex.ai_aiDating.utils.TaskUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * All methods below work through the single db handle that init opens, so a call made before init
 * reaches a null handle.
 */
public class DBAdapter {
    /**
     * Trigger names. The DROP TRIGGER statements in onUpgrade use these constants, so they must
     * match the names inside the CREATE TRIGGER strings built further down.
     */
    private static final String TRIGGER_INSERT_AFTER_MESSAGE_UPDATE_CHATSSION =
            "TRIGGER_INSERT_AFTER_MESSAGE_UPDATE_CHATSSION";

    private static final String TRIGGER_UPDATE_AFTER_MESSAGE_UPDATE_CHATSSION =
            "TRIGGER_UPDATE_AFTER_MESSAGE_UPDATE_CHATSSION";
    private static final String TRIGGER_DELETE_AFTER_MESSAGE_UPDATE_CHATSSION =
            "TRIGGER_DELETE_AFTER_MESSAGE_UPDATE_CHATSSION";

    /**
     * Chat session id "0". isUserExistInChatTable and getChatSessionBy exclude it, so a session
     * stored under id 0 is never returned as a member's session.
     */
    private static final String adminCsid = "0";
    /**
     * Written after INTEGER PRIMARY KEY in several tables, so SQLite does not reuse the ids of
     * deleted rows there.
     */
    private static final String autoincrement = "autoincrement";
    /**
     * Table names. The gift category, gift item, points and buy points tables are not created by
     * this class; onUpgrade only drops them.
     */
    public static final String TABLE_USER = "table_user";
    public static final String TABLE_MESSAGE = "table_messages";
    public static final String TABLE_CHAT_SESSION = "table_chat_session";
    public static final String TABLE_SHOUT = "table_shout";
    public static final String TABLE_BUY_POINTS = "table_buy_points";
    public static final String TABLE_GIFT_CATEGORIES = "table_gift_categories";
    public static final String TABLE_GIFT_ITEMS = "table_gift_list";
    public static final String TABLE_POINTS = "table_points";
    public static final String TABLE_BLOCK = "table_block";
    public static final String TABLE_FRIEND_PROFILE = "table_friendProfile";
    public static final String TABLE_PUSH_NOTIFICATION = "table_push_notification";
    public static final String TABLE_NEW_REG_SEARCH = "TABLE_NEW_REG_SEARCH";
    public static final String TABLE_VIEWED_USER_PROFILE = "TABLE_VIEWED_USER_PROFILE";
    public static final String TABLE_PURCHASE_COIN_INFO = "TABLE_PURCHASE_COIN_INFO";
    public static final String TABLE_PURCHASE_SUBSCRIPTION_INFO = "TABLE_PURCHASE_SUBSCRIPTION_INFO";

    /**
     * Message columns. "csId" and "senderId" are also used as column names in the chat session
     * table, and the triggers depend on how SQLite resolves those shared names.
     */
    public static final String MESSAGE_MSG_ID = "messageId";
    public static final String MESSAGE_SENDER_ID = "senderId";
    public static final String MESSAGE_CSID = "csId";
    public static final String MESSAGE_CONTENT = "messageContent";
    public static final String MESSAGE_STATUS = "status";
    public static final String MESSAGE_TIME = "date";
    public static final String MESSAGE_KEYWORD = "keyword";
    public static final String MESSAGE_DUPID = "messageDupid";

    /**
     * Columns of the user table. Each is NOT NULL except the row id.
     */
    public static final String USER_ROW_ID = "user_table_row_id";
    public static final String USER_ID = "userId";
    public static final String USER_NAME = "name";
    public static final String USER_IMAGE_TOKEN = "token";
    public static final String USER_FULL_JSON = "fullJSON";

    /**
     * Push notification columns. "csId", "userId" and "fullJSON" reuse names from other tables,
     * which is harmless because push queries touch only this table.
     */
    private static final String PUSH_TIME = "pushTime";
    public static final String PUSH_ROW_ID = "id";
    public static final String PUSH_CS_ID = "csId";
    public static final String PUSH_USER_ID = "userId";
    public static final String PUSH_USER_NICK_NAME = "userNickName";
    public static final String PUSH_FULL_JSON = "fullJSON";

    /**
     * Shout columns. shout_id is the real key; shout_row_id is a plain integer set only by
     * insertShoutID.
     */
    public static final String SHOUT_ROW_ID = "shout_row_id";
    public static final String SHOUT_ID = "shout_id";
    public static final String SHOUT_USER_ID = "userId";
    public static final String SHOUT_TEXT = "text";
    public static final String SHOUT_IMAGE_URL = "imageUrl";
    public static final String SHOUT_POST_TIME = "date";
    public static final String SHOUT_APPROVAL_STATUS = "approvalStatus";
    public static final String SHOUT_USER_NN = "nn";
    public static final String SHOUT_USER_PPTOKEN = "userpptoken";
    public static final String SHOUT_LIKE_COUNT = "likeCount";
    public static final String SHOUT_HUG_COUNT = "hugCount";
    public static final String SHOUT_COMMENT_COUNT = "commentCount";
    public static final String SHOUT_IS_LIKED = "isLiked";
    public static final String SHOUT_IS_HUGGED = "isHugged";
    public static final String SHOUT_TYPE = "shoutType";
    public static final String SHOUT_ROW_UPDATE_NEEDED = "updateNeeded";
    public static final String SHOUT_FULL_JSON = "fullJSON";

    public static final String BLOCK_TABLE_ID = "blockId";
    public static final String BLOCK_USER_UID = "blockUid";

    public static final String FRIEND_PROFILE_ID = "friendId";
    public static final String FRIEND_PROFILE_NN = "friendNn";
    public static final String FRIEND_PROFILE_PTOKEN = "friendPToken";
    public static final String FRIEND_PROFILE_JSON = "friendProfileJson";
    public static final String FRIEND_PROFILE_UPDATE_TIME = "friendProfileUpdateTime";

    public static final String MESSAGE_CONTENT_TYPE = "contentType";
    public static final String MESSAGE_LANGUAGE = "language";
    public static final String MESSAGE_FULL_JSON = "fullJSON";

    /**
     * Chat session columns. CHAT_SESSION_CSID has the same text as MESSAGE_CSID, which lets the
     * triggers compare the two with bare names.
     */
    public static final String CHAT_SESSION_CSID = "csId";
    public static final String CHAT_SESSION_LAST_MSG_ID = "lastMsgId";
    public static final String CHAT_SESSION_MEMBER_ID = "membersId";
    public static final String CHAT_SESSION_NAME = "name";
    public static final String CHAT_SESSION_TOKEN = "chatSessionToken";
    public static final String CHAT_SESSION_LAST_UNREAD_MSG = "lastUnreadMessage";
    public static final String CHAT_SESSION_DATE = "date";
    public static final String CHAT_SESSION_UNREAD_MESSAGE_COUNT = "unreadMessageCount";
    public static final String CHAT_SESSION_LAST_MSG_TIME = "lastMsgTime";
    public static final String CHAT_SESSION_LAST_MSG_CONTENT_TYPE = "lastMsgContentType";
    public static final String CHAT_SESSION_HIDE_RECEIVED_IMAGE = "hideReceivedImage";
    /**
     * Same column name as MESSAGE_SENDER_ID. Inside the triggers' unread-count subquery, which
     * reads from the message table, the bare name senderId therefore refers to the message row and
     * not to the session row.
     */
    public static final String CHAT_SESSION_LAST_MSG_SENDER_ID = "senderId";
    public static final String CHAT_SESSION_FULL_JSON = "fullJSON";

    public static final String NEW_REG_SEARCH_ID = "NEW_REG_SEARCH_ID";
    public static final String NEW_REG_SEARCH_QRC = "NEW_REG_SEARCH_QRC";
    public static final String NEW_REG_SEARCH_CAN_SHOW = "NEW_REG_SEARCH_CAN_SHOW";
    public static final String NEW_REG_SEARCH_JSON = "NEW_REG_SEARCH_JSON";

    /**
     * sendStatus defaults to 4 in the message table; getUndeliveredMessages selects rows whose
     * value is 5.
     */
    public static final String MESSAGE_SEND_STATUS = "sendStatus";
    public static final String MESSAGE_ROW_NO = "messageRowNo";

    public static final String VIEWED_USER_PROFILE_ID = "VIEWED_USER_PROFILE_ID";
    public static final String VIEWED_USER_PROFILE_QRC = "VIEWED_USER_PROFILE_QRC";
    public static final String VIEWED_USER_PROFILE_PTOKEN = "VIEWED_USER_PROFILE_PTOKEN";
    public static final String VIEWED_USER_PROFILE_NN = "VIEWED_USER_PROFILE_NN";
    public static final String VIEWED_USER_PROFILE_TIMESTAMP = "VIEWED_USER_PROFILE_TIMESTAMP";

    public static final String PURCHASE_COIN_INFO_ID = "PURCHASE_COIN_INFO_ID";
    public static final String PURCHASE_COIN_INFO_PACKAGE_ID = "PURCHASE_COIN_INFO_PACKAGE_ID";
    public static final String PURCHASE_COIN_INFO_GOOGLE_ORDER_ID = "PURCHASE_COIN_INFO_GOOGLE_ORDER_ID";
    public static final String PURCHASE_COIN_INFO_GOOGLE_TOKEN = "PURCHASE_COIN_INFO_GOOGLE_TOKEN";
    public static final String PURCHASE_COIN_INFO_TIME = "PURCHASE_COIN_INFO_TIME";

    public static final String PURCHASE_SUBSCRIPTION_INFO_ID = "PURCHASE_SUBSCRIPTION_INFO_ID";
    public static final String PURCHASE_SUBSCRIPTION_INFO_PACKAGE_ID = "PURCHASE_SUBSCRIPTION_INFO_PACKAGE_ID";
    public static final String PURCHASE_SUBSCRIPTION_INFO_GOOGLE_ORDER_ID = "PURCHASE_SUBSCRIPTION_INFO_GOOGLE_ORDER_ID";
    public static final String PURCHASE_SUBSCRIPTION_INFO_GOOGLE_TOKEN = "PURCHASE_SUBSCRIPTION_INFO_GOOGLE_TOKEN";
    public static final String PURCHASE_SUBSCRIPTION_INFO_TIME = "PURCHASE_SUBSCRIPTION_INFO_TIME";
    public static final String PURCHASE_SUBSCRIPTION_INFO_RESULT = "PURCHASE_SUBSCRIPTION_INFO_RESULT";

    /**
     * After each message insert, the trigger first copies the new message into its session's
     * last-message fields, but only when the new date is later than the stored lastMsgTime. It
     * then recounts unread messages as those in that session with status 0 sent by the session's
     * membersId. For example, if session 12 holds lastMsgTime 1000, a message with date 1500
     * becomes its last message. A message with date 900 leaves those fields alone, yet the count
     * is still recomputed.
     */
    private static final String CREATE_TRIGGER_INSERT_AFTER_MESSAGE_UPDATE_CHATSSION = "CREATE TRIGGER IF NOT EXISTS " + TRIGGER_INSERT_AFTER_MESSAGE_UPDATE_CHATSSION +
            " AFTER INSERT ON " + TABLE_MESSAGE + " for each row BEGIN UPDATE " + TABLE_CHAT_SESSION + " SET " + CHAT_SESSION_LAST_MSG_ID + "=new." + MESSAGE_MSG_ID + ", " + CHAT_SESSION_LAST_UNREAD_MSG + "=new." + MESSAGE_CONTENT + ", " + CHAT_SESSION_LAST_MSG_TIME + "=new." + MESSAGE_TIME + ", " + CHAT_SESSION_LAST_MSG_CONTENT_TYPE + "=new." + MESSAGE_CONTENT_TYPE + ", " + CHAT_SESSION_LAST_MSG_SENDER_ID + "=new." + MESSAGE_SENDER_ID +
            " WHERE " + CHAT_SESSION_CSID + "=new." + MESSAGE_CSID + " AND " + CHAT_SESSION_LAST_MSG_TIME + "<new." + MESSAGE_TIME + ";" +
            "  UPDATE " + TABLE_CHAT_SESSION + " SET " + CHAT_SESSION_UNREAD_MESSAGE_COUNT + " = ( SELECT COUNT(*) FROM " + TABLE_MESSAGE + " WHERE " + MESSAGE_STATUS + " =0 AND " + TABLE_CHAT_SESSION + "." + CHAT_SESSION_CSID + " = " + CHAT_SESSION_CSID + " AND " + TABLE_CHAT_SESSION + "." + CHAT_SESSION_MEMBER_ID + " = " + CHAT_SESSION_LAST_MSG_SENDER_ID + " ) WHERE " + CHAT_SESSION_CSID + "=new." + MESSAGE_CSID + ";" +
            " END; ";

    /**
     * Same body as the insert trigger, but it fires after any message update. Status changes, id
     * rewrites and content edits therefore all re-run the time comparison and the unread recount
     * for the message's session.
     */
    private static final String CREATE_TRIGGER_UPDATE_AFTER_MESSAGE_UPDATE_CHATSSION = "CREATE TRIGGER IF NOT EXISTS " + TRIGGER_UPDATE_AFTER_MESSAGE_UPDATE_CHATSSION +
            " AFTER UPDATE ON " + TABLE_MESSAGE + " for each row BEGIN UPDATE " + TABLE_CHAT_SESSION + " SET " + CHAT_SESSION_LAST_MSG_ID + "=new." + MESSAGE_MSG_ID + ", " + CHAT_SESSION_LAST_UNREAD_MSG + "=new." + MESSAGE_CONTENT + ", " + CHAT_SESSION_LAST_MSG_TIME + "=new." + MESSAGE_TIME + ", " + CHAT_SESSION_LAST_MSG_CONTENT_TYPE + "=new." + MESSAGE_CONTENT_TYPE + ", " + CHAT_SESSION_LAST_MSG_SENDER_ID + "=new." + MESSAGE_SENDER_ID +
            " WHERE " + CHAT_SESSION_CSID + "=new." + MESSAGE_CSID + " AND " + CHAT_SESSION_LAST_MSG_TIME + "<new." + MESSAGE_TIME + ";" +
            "  UPDATE " + TABLE_CHAT_SESSION + " SET " + CHAT_SESSION_UNREAD_MESSAGE_COUNT + " = ( SELECT COUNT(*) FROM " + TABLE_MESSAGE + " WHERE " + MESSAGE_STATUS + " =0 AND " + TABLE_CHAT_SESSION + "." + CHAT_SESSION_CSID + " = " + CHAT_SESSION_CSID + " AND " + TABLE_CHAT_SESSION + "." + CHAT_SESSION_MEMBER_ID + " = " + CHAT_SESSION_LAST_MSG_SENDER_ID + " ) WHERE " + CHAT_SESSION_CSID + "=new." + MESSAGE_CSID + ";" +
            " END; ";

    /**
     * canShow defaults to 1. deleteNewRegUser sets it to 0 instead of removing the row, and
     * getAllNewRegUser returns only rows where it is 1.
     */
    private static final String CREATE_TABLE_NEW_REG_SEARCH = "CREATE TABLE IF NOT EXISTS " + TABLE_NEW_REG_SEARCH +
            " (" + NEW_REG_SEARCH_ID + " INTEGER PRIMARY KEY " +
            autoincrement + ", " +
            NEW_REG_SEARCH_QRC + " TEXT, " +
            NEW_REG_SEARCH_CAN_SHOW + " INTEGER DEFAULT 1, " +
            NEW_REG_SEARCH_JSON + " TEXT )";

    /**
     * messageRowNo is the only key, so messageId is not unique. Lookups, updates and deletes by
     * messageId can match several rows, which is why some queries group by messageId or time.
     */
    private static final String CREATE_TABLE_MESSAGE = "CREATE TABLE IF NOT EXISTS " + TABLE_MESSAGE +
            " ( " + MESSAGE_ROW_NO + " INTEGER PRIMARY KEY " +
            autoincrement + ", " +
            MESSAGE_MSG_ID + " INTEGER, " +
            MESSAGE_SENDER_ID + " TEXT, " +
            MESSAGE_CSID + " INTEGER, " +
            MESSAGE_CONTENT + " TEXT, " +
            MESSAGE_STATUS + " INTEGER, " +
            MESSAGE_SEND_STATUS + " INTEGER DEFAULT 4, " +
            MESSAGE_TIME + " INTEGER, " +
            MESSAGE_CONTENT_TYPE + " INTEGER, " +
            MESSAGE_KEYWORD + " TEXT, " +
            MESSAGE_LANGUAGE + " TEXT, " +
            MESSAGE_FULL_JSON + " TEXT, " +
            MESSAGE_DUPID + " TEXT DEFAULT 0)";

    /**
     * All four data columns are NOT NULL. insertUser substitutes "" for an empty token or JSON,
     * but a null uid or name makes the insert fail.
     */
    private static final String CREATE_TABLE_USER = "CREATE TABLE IF NOT EXISTS " + TABLE_USER +
            " ( " + USER_ROW_ID + " INTEGER PRIMARY KEY " +
            autoincrement + ", " +
            USER_ID + " TEXT NOT NULL, " +
            USER_NAME + " TEXT NOT NULL, " +
            USER_IMAGE_TOKEN + " TEXT NOT NULL, " +
            USER_FULL_JSON + " TEXT NOT NULL )";

    /**
     * csId is an INTEGER PRIMARY KEY without autoincrement, so the caller supplies it and a
     * duplicate id makes the insert fail. lastMsgTime starts at 0, so the first message with a
     * positive time passes the triggers' "<" test.
     */
    private static final String CREATE_TABLE_CHAT_SESSION = "CREATE TABLE IF NOT EXISTS " + TABLE_CHAT_SESSION +
            " (" + CHAT_SESSION_CSID + " INTEGER PRIMARY KEY, " +
            CHAT_SESSION_LAST_MSG_ID + " INTEGER, " +
            CHAT_SESSION_MEMBER_ID + " TEXT, " +
            CHAT_SESSION_NAME + " TEXT, " +
            CHAT_SESSION_TOKEN + " TEXT, " +
            CHAT_SESSION_LAST_UNREAD_MSG + " TEXT, " +
            CHAT_SESSION_DATE + " INTEGER, " +
            CHAT_SESSION_UNREAD_MESSAGE_COUNT + " INTEGER DEFAULT 0, " +
            CHAT_SESSION_LAST_MSG_TIME + " INTEGER DEFAULT 0, " +
            CHAT_SESSION_LAST_MSG_CONTENT_TYPE + " INTEGER DEFAULT 0, " +
            CHAT_SESSION_HIDE_RECEIVED_IMAGE + " INTEGER DEFAULT 0, " +
            CHAT_SESSION_LAST_MSG_SENDER_ID + " TEXT, " +
            CHAT_SESSION_FULL_JSON + " TEXT )";

    /**
     * Each push gets its own autoincrement id, so the same user or session can appear in several
     * rows.
     */
    private static final String CREATE_TABLE_PUSH_NOTIFICATION = "CREATE TABLE IF NOT EXISTS " + TABLE_PUSH_NOTIFICATION +
            "(" + PUSH_ROW_ID + " INTEGER PRIMARY KEY " + autoincrement + ", " +
            PUSH_CS_ID + " INTEGER, " +
            PUSH_USER_ID + " TEXT NOT NULL, " +
            PUSH_USER_NICK_NAME + " TEXT, " +
            PUSH_TIME + " INTEGER, " +
            PUSH_FULL_JSON + " TEXT )";

    /**
     * shout_id is a NUMERIC primary key, so inserting an existing shout id fails and the caller
     * has to update that row instead. shoutType separates ordinary shouts (0) from admin shouts
     * (1) in the queries below.
     */
    private static final String CREATE_TABLE_SHOUT = "CREATE TABLE IF NOT EXISTS " + TABLE_SHOUT +
            " ( " + SHOUT_ROW_ID + " INTEGER, " +
            SHOUT_ID + " NUMERIC PRIMARY KEY" + ", " +
            SHOUT_TEXT + " TEXT" + ", " +
            SHOUT_IMAGE_URL + " TEXT" + ", " +
            SHOUT_APPROVAL_STATUS + " INTEGER" + ", " +
            SHOUT_POST_TIME + " TEXT" + ", " +
            SHOUT_USER_ID + " TEXT" + ", " +
            SHOUT_LIKE_COUNT + " INTEGER" + ", " +
            SHOUT_HUG_COUNT + " INTEGER" + ", " +
            SHOUT_COMMENT_COUNT + " INTEGER" + ", " +
            SHOUT_IS_LIKED + " INTEGER" + ", " +
            SHOUT_IS_HUGGED + " INTEGER" + ", " +
            SHOUT_ROW_UPDATE_NEEDED + " INTEGER" + ", " +
            SHOUT_TYPE + " INTEGER" + ", " +
            SHOUT_USER_NN + " TEXT" + ", " +
            SHOUT_USER_PPTOKEN + " TEXT" + ", " +
            SHOUT_FULL_JSON + " TEXT )";

    /**
     * Nothing stops the same uid from being stored twice; deleteBlockUserByUid removes all
     * matching rows.
     */
    private static final String CREATE_TABLE_BLOCK_USER = "CREATE TABLE IF NOT EXISTS " + TABLE_BLOCK +
            " (" + BLOCK_TABLE_ID + " INTEGER PRIMARY KEY " +
            autoincrement + ", " +
            BLOCK_USER_UID + " TEXT )";

    /**
     * Reuses USER_ROW_ID as the key column name. Friend rows are looked up by friendId, which is
     * not unique.
     */
    private static final String CREATE_TABLE_FRIEND_PROFILE = "CREATE TABLE IF NOT EXISTS " + TABLE_FRIEND_PROFILE +
            " ( " + USER_ROW_ID + " INTEGER PRIMARY KEY " +
            autoincrement + ", " +
            FRIEND_PROFILE_ID + " TEXT, " +
            FRIEND_PROFILE_NN + " TEXT, " +
            FRIEND_PROFILE_PTOKEN + " TEXT, " +
            FRIEND_PROFILE_JSON + " TEXT, " +
            FRIEND_PROFILE_UPDATE_TIME + " NUMERIC )";

    /**
     * Rows are ordered by their autoincrement id, so a higher id means a later insert;
     * deleteViewedUserProfileExceptLatestFive relies on that.
     */
    private static final String CREATE_TABLE_VIEWED_USER_PROFILE = "CREATE TABLE IF NOT EXISTS " + TABLE_VIEWED_USER_PROFILE +
            " (" + VIEWED_USER_PROFILE_ID + " INTEGER PRIMARY KEY " +
            autoincrement + ", " +
            VIEWED_USER_PROFILE_QRC + " TEXT, " +
            VIEWED_USER_PROFILE_PTOKEN + " TEXT, " +
            VIEWED_USER_PROFILE_NN + " TEXT, " +
            VIEWED_USER_PROFILE_TIMESTAMP + " TEXT )";

    /**
     * Purchase records are kept as plain text columns and removed by id once the caller has
     * processed them.
     */
    private static final String CREATE_TABLE_PURCHASE_COIN_INFO = "CREATE TABLE IF NOT EXISTS " + TABLE_PURCHASE_COIN_INFO +
            " (" + PURCHASE_COIN_INFO_ID + " INTEGER PRIMARY KEY " +
            autoincrement + ", " +
            PURCHASE_COIN_INFO_PACKAGE_ID + " TEXT, " +
            PURCHASE_COIN_INFO_GOOGLE_ORDER_ID + " TEXT, " +
            PURCHASE_COIN_INFO_GOOGLE_TOKEN + " TEXT, " +
            PURCHASE_COIN_INFO_TIME + " TEXT )";

    /**
     * Same layout as the coin purchase table, plus a text result column.
     */
    private static final String CREATE_TABLE_PURCHASE_SUBSCRIPTION_INFO = "CREATE TABLE IF NOT EXISTS " + TABLE_PURCHASE_SUBSCRIPTION_INFO +
            " (" + PURCHASE_SUBSCRIPTION_INFO_ID + " INTEGER PRIMARY KEY " +
            autoincrement + ", " +
            PURCHASE_SUBSCRIPTION_INFO_PACKAGE_ID + " TEXT, " +
            PURCHASE_SUBSCRIPTION_INFO_GOOGLE_ORDER_ID + " TEXT, " +
            PURCHASE_SUBSCRIPTION_INFO_GOOGLE_TOKEN + " TEXT, " +
            PURCHASE_SUBSCRIPTION_INFO_TIME + " TEXT, " +
            PURCHASE_SUBSCRIPTION_INFO_RESULT + " TEXT )";


    private static final String TAG = "DBAdapter";
    private static final String DATABASE_NAME = "aiaiDatingDB";
    /**
     * Opening a database stored with a lower version runs onUpgrade. Its branches are keyed to old
     * versions below 7, 8, 10 and 14.
     */
    private static final int DATABASE_VERSION = 14;

    /**
     * The shared instance. mutex guards its first creation in getInstance.
     */
    private static DBAdapter dbAdapter;
    private static Object mutex = new Object();

    /**
     * All three are set by init. db stays null until then.
     */
    private Context context;
    private DatabaseHelper databaseHelper;
    private SQLiteDatabase db;

    private DBAdapter() {
    }

    /**
     * Reads the field, then reads it again under the lock, so two threads racing on the first call
     * create only one adapter.
     */
    public static DBAdapter getInstance() {
        DBAdapter adapter = dbAdapter;
        if (adapter == null) {
            synchronized (mutex) {
                adapter = dbAdapter;
                if (adapter == null)
                    dbAdapter = adapter = new DBAdapter();
            }
        }
        return adapter;
    }

    /**
     * getWritableDatabase opens or creates the database file, which runs onCreate on first use or
     * onUpgrade when the stored version is older. The context is kept for the upgrade backfill,
     * which needs LoggedInUser.
     */
    public void init(Context context) {
        this.context = context;
        databaseHelper = new DatabaseHelper(context);
        db = databaseHelper.getWritableDatabase();
    }

    /**
     * Opens the database under DATABASE_NAME and DATABASE_VERSION and owns schema creation and
     * migration.
     */
    public class DatabaseHelper extends SQLiteOpenHelper {

        private DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Tables are created before the triggers because each trigger refers to both the
            // message and chat session tables. Every statement uses IF NOT EXISTS, so onUpgrade
            // can call this method again.
            db.execSQL(CREATE_TABLE_CHAT_SESSION);
            db.execSQL(CREATE_TABLE_MESSAGE);
            db.execSQL(CREATE_TABLE_USER);
            db.execSQL(CREATE_TABLE_SHOUT);
            db.execSQL(CREATE_TABLE_PUSH_NOTIFICATION);
            db.execSQL(CREATE_TABLE_BLOCK_USER);
            db.execSQL(CREATE_TABLE_FRIEND_PROFILE);
            db.execSQL(CREATE_TABLE_FRIEND_PROFILE);
            db.execSQL(CREATE_TABLE_NEW_REG_SEARCH);
            db.execSQL(CREATE_TABLE_VIEWED_USER_PROFILE);
            db.execSQL(CREATE_TABLE_PURCHASE_COIN_INFO);
            db.execSQL(CREATE_TABLE_PURCHASE_SUBSCRIPTION_INFO);

            db.execSQL(CREATE_TRIGGER_INSERT_AFTER_MESSAGE_UPDATE_CHATSSION);
            db.execSQL(CREATE_TRIGGER_UPDATE_AFTER_MESSAGE_UPDATE_CHATSSION);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {
            // Runs inside the helper's own transaction. The explicit begin and end nest inside it.
            db.beginTransaction();

            // Drops tables this class no longer creates. The viewed-profile table is also dropped
            // on each upgrade, so its rows are lost and onCreate rebuilds it empty.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_GIFT_CATEGORIES);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_GIFT_ITEMS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_POINTS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_BUY_POINTS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_VIEWED_USER_PROFILE);
            // The triggers are dropped so that onCreate recreates them from the current text.
            // CREATE TRIGGER IF NOT EXISTS would otherwise keep an older definition.
            db.execSQL("DROP TRIGGER IF EXISTS " + TRIGGER_INSERT_AFTER_MESSAGE_UPDATE_CHATSSION);
            db.execSQL("DROP TRIGGER IF EXISTS " + TRIGGER_UPDATE_AFTER_MESSAGE_UPDATE_CHATSSION);

            // Branches are cumulative. An oldVersion of 6 runs all four, while an oldVersion of 9
            // runs only the <10 and <14 branches.
            if (oldVersion < 7) {
                db.execSQL("ALTER TABLE " + TABLE_CHAT_SESSION + " ADD COLUMN " + CHAT_SESSION_LAST_MSG_TIME + " INTEGER DEFAULT 0");
                db.execSQL("ALTER TABLE " + TABLE_CHAT_SESSION + " ADD COLUMN " + CHAT_SESSION_LAST_MSG_CONTENT_TYPE + " INTEGER DEFAULT 0");
                // Fills the new columns from existing messages so that ordering by lastMsgTime
                // works for sessions created before the columns existed.
                updateChatsessionLastMessageInfoOnDBUpdate(db);
            }
            if (oldVersion < 8) {
                db.execSQL("ALTER TABLE " + TABLE_CHAT_SESSION + " ADD COLUMN " + CHAT_SESSION_LAST_MSG_SENDER_ID + " TEXT");
                // Fills the new senderId column with the sender of each session's latest message.
                updateChatsessionLastMessageSenderID(db);
            }
            if (oldVersion < 10) {
                db.execSQL("ALTER TABLE " + TABLE_CHAT_SESSION + " ADD COLUMN " + CHAT_SESSION_HIDE_RECEIVED_IMAGE + " INTEGER DEFAULT 0");
            }
            if (oldVersion < 14) {
                // If the ALTER fails, for example because the column already exists, the error is
                // logged and the upgrade goes on instead of stopping.
                try {
                    db.execSQL("ALTER TABLE " + TABLE_MESSAGE + " ADD COLUMN " + MESSAGE_DUPID + " TEXT DEFAULT 0");
                } catch (SQLiteException e) {
                    Log.w(TAG, "Altering " + TABLE_MESSAGE + ": " + e.getMessage());
                }
            }

            db.setTransactionSuccessful();
            db.endTransaction();

            // Recreates the dropped viewed-profile table and both triggers. Tables that still
            // exist are left as they are.
            onCreate(db);
        }
    }

    /**
     * Upgrade backfill. For each chat session it finds the message with the greatest time and
     * stores that message's senderId on the session.
     */
    private void updateChatsessionLastMessageSenderID(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_CHAT_SESSION, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                int temp = cursor.getInt(cursor.getColumnIndex(CHAT_SESSION_CSID));
                String csid = Integer.toString(temp);
                Cursor messageCursor;
                messageCursor = db.rawQuery("SELECT * " +
                                " FROM " + TABLE_MESSAGE +
                                " WHERE " + MESSAGE_CSID + " =? " +
                                " ORDER BY " + MESSAGE_TIME + " DESC LIMIT 1"
                        , new String[]{"" + csid});
                // Sessions without messages are skipped, so their senderId stays null.
                if (messageCursor != null && messageCursor.getCount() > 0) {
                    ContentValues values = new ContentValues();
                    if (messageCursor.moveToNext()) {
                        values.put(CHAT_SESSION_LAST_MSG_SENDER_ID, messageCursor.getString(messageCursor.getColumnIndex(MESSAGE_SENDER_ID)));
                    }
                    messageCursor.close();
                    //update chat session
                    db.update(TABLE_CHAT_SESSION, values, CHAT_SESSION_CSID + " =? ", new String[]{"" + csid});
                } else if (messageCursor != null) {
                    messageCursor.close();
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Counts every row in the message table, with no session filter. The cursor holds one row with
     * the count in column 0.
     */
    public Cursor countChatMessageByCsid() {
        return db.rawQuery("SELECT COUNT(*) FROM " + TABLE_MESSAGE, null);
    }

    /**
     * Upgrade backfill. For each session it copies the latest message by time into the
     * last-message columns and, when the logged-in user's code is known, stores the unread count.
     * It reads the context field, which init assigns before it creates the helper.
     */
    private void updateChatsessionLastMessageInfoOnDBUpdate(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE_CHAT_SESSION, null, null, null, null, null, null);
            while (cursor.moveToNext()) {
                int temp = cursor.getInt(cursor.getColumnIndex(CHAT_SESSION_CSID));
                String csid = Integer.toString(temp);

                Cursor messageCursor;
                Cursor unreadCursor = null;
                // Loads the logged-in user on each loop pass so that the unread query can exclude
                // that user's own messages.
                LoggedInUser.getInstance().init(context);
                String currentSessionQrcode = LoggedInUser.getInstance().getUserQRCode();
                //for last message
                messageCursor = db.rawQuery("SELECT * " +
                                " FROM " + TABLE_MESSAGE +
                                " WHERE " + MESSAGE_CSID + " =? " +
                                " ORDER BY " + MESSAGE_TIME + " DESC LIMIT 1"
                        , new String[]{"" + csid});
                //message unread count
                if (TaskUtils.isNotEmpty(currentSessionQrcode)) {
                    unreadCursor = db.rawQuery("select COUNT(*) " +
                            "FROM " + TABLE_MESSAGE +
                            " WHERE " + MESSAGE_STATUS + " =? " +
                            " AND " + MESSAGE_CSID + " =? " +
                            " AND " + MESSAGE_SENDER_ID + " !=? "
                            , new String[]{"0", "" + csid, currentSessionQrcode});
                }

                // Only sessions with at least one message are updated. Both cursors are closed on
                // each path before the next session is read.
                if (messageCursor != null && messageCursor.getCount() > 0) {
                    ContentValues values = new ContentValues();
                    long lastMsgId = 0;
                    String lastMsg = "";
                    long lastMsgTime = 0;
                    long lastMsgContentType = 0;
                    if (messageCursor.moveToNext()) {
                        lastMsgId = messageCursor.getLong(messageCursor.getColumnIndex(MESSAGE_MSG_ID));
                        lastMsg = messageCursor.getString(messageCursor.getColumnIndex(MESSAGE_CONTENT));
                        lastMsgTime = messageCursor.getLong(messageCursor.getColumnIndex(MESSAGE_TIME));
                        lastMsgContentType = messageCursor.getLong(messageCursor.getColumnIndex(MESSAGE_CONTENT_TYPE));
                        values.put(CHAT_SESSION_LAST_MSG_ID, lastMsgId);
                        values.put(CHAT_SESSION_LAST_UNREAD_MSG, lastMsg);
                        values.put(CHAT_SESSION_LAST_MSG_TIME, lastMsgTime);
                        values.put(CHAT_SESSION_LAST_MSG_CONTENT_TYPE, lastMsgContentType);

                    }
                    messageCursor.close();
                    if (unreadCursor != null) {
                        int totalCount = 0;
                        if (unreadCursor.moveToNext())
                            totalCount = unreadCursor.getInt(0);
                        unreadCursor.close();
                        values.put(CHAT_SESSION_UNREAD_MESSAGE_COUNT, totalCount);
                    }
                    //update chat session
                    db.update(TABLE_CHAT_SESSION, values, CHAT_SESSION_CSID + " =? ", new String[]{"" + csid});
                } else {
                    if (messageCursor != null)
                        messageCursor.close();
                    if (unreadCursor != null)
                        unreadCursor.close();
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Recomputes one session's summary after messages are removed; it is needed because no trigger
     * fires on delete. For example, if session 12 held messages at times 100 and 250 and the 250
     * message is deleted, the 100 message becomes the last message. The unread count is recounted
     * when the user's code is known.
     */
    public void updatechatsessionAfterMessageDeletion(long csidLong) {
        final String csid = Long.toString(csidLong);
        Cursor messageCursor;
        Cursor unreadCursor = null;
        String currentSessionQrcode = LoggedInUser.getInstance().getUserQRCode();
        //for last message
        messageCursor = db.rawQuery("SELECT * " +
                        " FROM " + TABLE_MESSAGE +
                        " WHERE " + MESSAGE_CSID + " =? " +
                        " ORDER BY " + MESSAGE_TIME + " DESC LIMIT 1"
                , new String[]{"" + csid});
        //message unread count
        if (TaskUtils.isNotEmpty(currentSessionQrcode)) {
            unreadCursor = db.rawQuery("select COUNT(*) " +
                    "FROM " + TABLE_MESSAGE +
                    " WHERE " + MESSAGE_STATUS + " =? " +
                    " AND " + MESSAGE_CSID + " =? " +
                    " AND " + MESSAGE_SENDER_ID + " !=? "
                    , new String[]{"0", "" + csid, currentSessionQrcode});
        }

        // rawQuery returns a cursor even when there are no rows. That case goes to the else branch
        // below.
        if (messageCursor != null) {
            ContentValues values = new ContentValues();
            long lastMsgId = 0;
            String lastMsg = "";
            long lastMsgTime = 0;
            long lastMsgContentType = 0;
            if (messageCursor.moveToNext()) {
                lastMsgId = messageCursor.getLong(messageCursor.getColumnIndex(MESSAGE_MSG_ID));
                lastMsg = messageCursor.getString(messageCursor.getColumnIndex(MESSAGE_CONTENT));
                lastMsgTime = messageCursor.getLong(messageCursor.getColumnIndex(MESSAGE_TIME));
                lastMsgContentType = messageCursor.getLong(messageCursor.getColumnIndex(MESSAGE_CONTENT_TYPE));
                values.put(CHAT_SESSION_LAST_MSG_ID, lastMsgId);
                values.put(CHAT_SESSION_LAST_UNREAD_MSG, lastMsg);
                values.put(CHAT_SESSION_LAST_MSG_TIME, lastMsgTime);
                values.put(CHAT_SESSION_LAST_MSG_CONTENT_TYPE, lastMsgContentType);
            } else {
                values.put(CHAT_SESSION_LAST_MSG_ID, 0);
                values.put(CHAT_SESSION_LAST_UNREAD_MSG, "");
                values.put(CHAT_SESSION_LAST_MSG_CONTENT_TYPE, 0);
            }
            messageCursor.close();
            if (unreadCursor != null) {
                int totalCount = 0;
                if (unreadCursor.moveToNext())
                    totalCount = unreadCursor.getInt(0);
                unreadCursor.close();
                values.put(CHAT_SESSION_UNREAD_MESSAGE_COUNT, totalCount);
            }
            //update chat session
            db.update(TABLE_CHAT_SESSION, values, CHAT_SESSION_CSID + " =? ", new String[]{"" + csid});
        }
    }

    /**
     * Returns a cursor with one row when the session exists and none otherwise, so the caller
     * decides by the row count.
     */
    public Cursor isChatSessionIdExist(String csid) {
        return db.query(TABLE_CHAT_SESSION, new String[]{CHAT_SESSION_CSID},
                CHAT_SESSION_CSID + " =? ",
                new String[]{csid},
                null, null, null);
    }

    /**
     * Overwrites the session's descriptive fields and returns the number of rows changed, which is
     * 0 when no session has that id.
     */
    public int updateChatSession(int chatSessionId, long lastMsgId, String membersId, String name, String chat_session_token, String lastMsgUnread, String date) {
        ContentValues values = new ContentValues();
        values.put(CHAT_SESSION_LAST_MSG_ID, lastMsgId);
        values.put(CHAT_SESSION_MEMBER_ID, membersId);
        values.put(CHAT_SESSION_NAME, name);
        values.put(CHAT_SESSION_TOKEN, chat_session_token);
        values.put(CHAT_SESSION_LAST_UNREAD_MSG, lastMsgUnread);
        values.put(CHAT_SESSION_DATE, date);
        values.put(CHAT_SESSION_FULL_JSON, date);

        return db.update(TABLE_CHAT_SESSION, values,
                CHAT_SESSION_CSID + " =? ",
                new String[]{"" + chatSessionId});
    }

    /**
     * Matches on messageId, so every row sharing that id is overwritten. Each changed row fires
     * the update trigger for its session.
     */
    public int updateMessage(long messageId, String senderId, int chatSessionId, String message, int isSeen, long date, int content_type, String fullJSON) {
        ContentValues values = new ContentValues();
        values.put(MESSAGE_MSG_ID, messageId);
        values.put(MESSAGE_SENDER_ID, senderId);
        values.put(MESSAGE_CSID, chatSessionId);
        values.put(MESSAGE_CONTENT, message);
        values.put(MESSAGE_STATUS, isSeen);
        values.put(MESSAGE_TIME, date);
        values.put(MESSAGE_CONTENT_TYPE, content_type);
        values.put(MESSAGE_FULL_JSON, fullJSON);
        return db.update(TABLE_MESSAGE, values,
                MESSAGE_MSG_ID + " =? ",
                new String[]{"" + messageId});
    }

    /**
     * Stores the same image token on the chat session, matched by csid, and on the user row,
     * matched by uid. The two updates are independent, and either can match no rows.
     */
    public void updateItokenFromCsidNUid(int csid, String uid, String token) {
        ContentValues values = new ContentValues();
        values.put(CHAT_SESSION_TOKEN, token);
        db.update(TABLE_CHAT_SESSION,
                values,
                CHAT_SESSION_CSID + " =? ",
                new String[]{"" + Integer.toString(csid)});

        ContentValues userValues = new ContentValues();
        userValues.put(USER_IMAGE_TOKEN, token);
        db.update(TABLE_USER, userValues, USER_ID + " =? ", new String[]{"" + uid});

    }

    /**
     * One column, csId, for every session, in unspecified order.
     */
    public Cursor getChatSessionsId() {
        return db.query(TABLE_CHAT_SESSION,
                new String[]{CHAT_SESSION_CSID},
                null, null, null, null, null);
    }

    /**
     * Single-column cursor with the 0/1 hide flag; it is empty if the session does not exist.
     */
    public Cursor getChatSessionHideReceivedImageStatus(String csID) {
        return db.query(TABLE_CHAT_SESSION,
                new String[]{CHAT_SESSION_HIDE_RECEIVED_IMAGE},
                CHAT_SESSION_CSID + " =? ",
                new String[]{csID},
                null, null, null);
    }

    /**
     * Returns nothing, so the caller cannot tell whether the session existed.
     */
    public void updateChatSessionHideReceivedImageStatus(String csID, int status) {

        ContentValues values = new ContentValues();
        values.put(CHAT_SESSION_HIDE_RECEIVED_IMAGE, status);
        db.update(TABLE_CHAT_SESSION,
                values,
                CHAT_SESSION_CSID + " =? ",
                new String[]{csID});

    }

    /**
     * When true, orders by SQLite's datetime() of the stored date, newest first. Dates it cannot
     * parse give NULL, which sorts last in descending order. When false, it falls back to the
     * unordered query.
     */
    public Cursor getChatSessionsId(Boolean isFromChatList) {
        if (isFromChatList) {
            return db.query(TABLE_CHAT_SESSION,
                    new String[]{CHAT_SESSION_CSID},
                    null, null, null, null, "datetime(" + CHAT_SESSION_DATE + ")" + " DESC");
        }
        return getChatSessionsId();
    }

    /**
     * Looks for sessions whose membersId equals the given id, excluding session 0. An empty cursor
     * means there is no chat with that member.
     */
    public Cursor isUserExistInChatTable(String membersId) {
        String selectClause = CHAT_SESSION_MEMBER_ID + " =? AND " +
                CHAT_SESSION_CSID + " != ?";

        String[] selectionArgs = new String[]{
                membersId,
                adminCsid};

        return db.query(TABLE_CHAT_SESSION,
                new String[]{CHAT_SESSION_CSID},
                selectClause,
                selectionArgs,
                null, null, null);
    }

    /**
     * Same filter as isUserExistInChatTable, but returns all columns of the matching sessions.
     */
    public Cursor getChatSessionBy(String membersId) {
        String selectClause = CHAT_SESSION_MEMBER_ID + " =? AND " +
                CHAT_SESSION_CSID + " <> ?";

        String[] selectionArgs = new String[]{
                membersId,
                adminCsid};

        return db.query(TABLE_CHAT_SESSION,
                null,
                selectClause,
                selectionArgs,
                null, null, null);
    }

    /**
     * Counts status-0 messages across all sessions, with no filter on the sender.
     */
    public Cursor getTotalUnreadMessageCount() {
        return db.rawQuery("select COUNT(*) FROM " + TABLE_MESSAGE + " WHERE " +
                MESSAGE_STATUS + " = ? ", new String[]{"0"});
    }

    /**
     * MAX gives exactly one row, holding NULL when the session has no messages. cId is an int, so
     * concatenating it into the SQL is plain number text.
     */
    public Cursor getLastMessageId(int cId) {
        return db.rawQuery("SELECT MAX(" + MESSAGE_MSG_ID + ") FROM " + TABLE_MESSAGE + " WHERE " + MESSAGE_CSID + " = " + cId, null);
    }

    /**
     * Reads the lastMsgId that the triggers or the update methods last wrote for the session.
     */
    public Cursor getChatSessionLastUnreadMessageId(int chatSessionId) {
        return db.query(TABLE_CHAT_SESSION,
                new String[]{CHAT_SESSION_LAST_MSG_ID},
                CHAT_SESSION_CSID + " =? ",
                new String[]{"" + chatSessionId},
                null, null, null);
    }

    /**
     * Returns a cursor with one row per stored copy of that message id, so a count above 1 means
     * duplicates.
     */
    public Cursor isMessageIdExist(long msgWrId) {
        return db.query(TABLE_MESSAGE,
                new String[]{MESSAGE_MSG_ID},
                MESSAGE_MSG_ID + " =? ",
                new String[]{"" + msgWrId},
                null, null, null);
    }

    /**
     * Unread for one session: status 0, in that session, not sent by the given code. For example,
     * two status-0 messages from the other member plus one of the owner's own give 2.
     */
    public Cursor getChatSessionUnreadMessageCount(Integer cId, String currentSessionOwnerQrc) {
        return db.rawQuery("select COUNT(*) " +
                "FROM " + TABLE_MESSAGE +
                " WHERE " + MESSAGE_STATUS + " =? " +
                " AND " + MESSAGE_CSID + " =? " +
                " AND " + MESSAGE_SENDER_ID + " !=? "
                , new String[]{"0", "" + cId, currentSessionOwnerQrc});
    }

    /**
     * Sets status 2 on every message in the session, whoever sent it. The update trigger then
     * recounts the session's unread messages, which drops to 0.
     */
    public int updateMessageStatusToSeen(int chatSessionId, String currentSessionOwnerQrc) {
        ContentValues values = new ContentValues();
        values.put(MESSAGE_STATUS, 2);
        return db.update(TABLE_MESSAGE, values,
                MESSAGE_CSID + " =? ",
                new String[]{"" + chatSessionId});
    }

    /**
     * msgIds is pasted after IN, so it must already be a parenthesized SQL list such as "(4,7,9)".
     */
    public int updateMessageStatusToSeen(String msgIds) {
        ContentValues values = new ContentValues();
        values.put(MESSAGE_STATUS, 2);
        return db.update(TABLE_MESSAGE, values,
                MESSAGE_MSG_ID + " IN " + msgIds,
                null);
    }

    /**
     * Matches on both message id and session, so the same id in another session is not changed.
     */
    public int updateMessageStatus(int msgId, int chatSessionId, int status) {
        ContentValues values = new ContentValues();
        values.put(MESSAGE_STATUS, status);
        return db.update(TABLE_MESSAGE, values,
                MESSAGE_MSG_ID + " =? AND " + MESSAGE_CSID + " =? ",
                new String[]{"" + msgId, "" + chatSessionId});
    }

    /**
     * All of a session's messages, highest messageId first.
     */
    public Cursor getMessageListByCsId(int chatSessionId) {
        return db.rawQuery("SELECT * FROM " + TABLE_MESSAGE + " WHERE " + MESSAGE_CSID + " = " + chatSessionId + " ORDER BY " + MESSAGE_MSG_ID + " DESC", null);
    }

    /**
     * Empties nine tables through the same singleton. The push notification and new-registration
     * tables are not cleared.
     */
    public void deleteDataFromAllTable() {
        getInstance().deleteMessageTable();
        getInstance().deleteChatSessionTable();
        getInstance().deleteShoutTable();
        getInstance().deleteUserTable();
        getInstance().deleteBlockTable();
        getInstance().deleteFriendProfileTable();
        getInstance().deleteViewedUserProfile();
        getInstance().deletePurchaseCoinInfo();
        getInstance().deletePurchaseSubscriptionInfo();
    }

    /**
     * Removes all messages. No trigger fires on delete, so the session summaries keep their old
     * values until they are recomputed or the sessions are cleared.
     */
    public void deleteMessageTable() {
        db.delete(TABLE_MESSAGE,
                null,
                null);
    }

    public void deleteChatSessionTable() {
        db.delete(TABLE_CHAT_SESSION,
                null,
                null);
    }

    /**
     * Returns the new row id, or -1 if the insert fails, for example because uid or name is null.
     */
    public long insertUser(String uid, String userName, String token, String fullJSON) {
        ContentValues values = new ContentValues();
        values.put(USER_ID, uid);
        values.put(USER_NAME, userName);
        values.put(USER_IMAGE_TOKEN, TaskUtils.isNotEmpty(token) ? token : "");
        values.put(USER_FULL_JSON, TaskUtils.isNotEmpty(fullJSON) ? fullJSON : "");
        return db.insert(TABLE_USER, null, values);
    }


    /**
     * Cursor over every user row stored for this uid; repeated inserts can produce several.
     */
    public Cursor getUserById(String uid) {
        return db.query(TABLE_USER,
                null,
                USER_ID + " =? ",
                new String[]{"" + uid},
                null, null, null);
    }

    public void deleteUserTable() {
        db.delete(TABLE_USER,
                null,
                null);
    }

    /**
     * Despite the parameter name, the value is compared with the time column, across all sessions.
     */
    public Cursor messageAlreadyExistCheckByTime(long msgWrId) {
        return db.query(TABLE_MESSAGE,
                new String[]{MESSAGE_MSG_ID},
                MESSAGE_TIME + " =? ",
                new String[]{"" + msgWrId},
                null, null, null);
    }

    /**
     * Same time match as the single-argument form, limited to one session.
     */
    public Cursor messageAlreadyExistCheckByTime(int chatSessionId, long msgWrId) {
        return db.query(TABLE_MESSAGE,
                new String[]{MESSAGE_MSG_ID},
                MESSAGE_CSID + " =? AND " + MESSAGE_TIME + " =? ",
                new String[]{"" + chatSessionId, "" + msgWrId},
                null, null, null);

    }

    /**
     * Full rows of the session's messages whose time equals the value.
     */
    public Cursor getMessageByTime(int chatSessionId, long msgWrId) {
        return db.query(TABLE_MESSAGE,
                null,
                MESSAGE_CSID + " =? AND " + MESSAGE_TIME + " =? ",
                new String[]{"" + chatSessionId, "" + msgWrId},
                null, null, null);
    }

    /**
     * Full rows for the message id. Several rows are possible because the id is not unique.
     */
    public Cursor getMessage(long msgWrId) {
        return db.query(TABLE_MESSAGE,
                null,
                MESSAGE_MSG_ID + " =? ",
                new String[]{"" + msgWrId},
                null, null, null);
    }

    /**
     * Rewrites the id on every row that holds oldMsgId. Each change fires the update trigger,
     * which can make this message the session's last one.
     */
    public int updateMessageId(long oldMsgId, long newMsgId) {
        ContentValues values = new ContentValues();
        values.put(MESSAGE_MSG_ID, newMsgId);
        return db.update(TABLE_MESSAGE, values,
                MESSAGE_MSG_ID + " =? ",
                new String[]{"" + oldMsgId});
    }

    /**
     * One-column cursor with the content of each row holding that message id.
     */
    public Cursor getMessageText(int msgId) {
        return db.query(TABLE_MESSAGE,
                new String[]{MESSAGE_CONTENT},
                MESSAGE_MSG_ID + " =? ",
                new String[]{"" + msgId},
                null, null, null);
    }

    /**
     * Joins each session to its message whose id is among the per-session maximum ids, then orders
     * by that message's time and then by session date, newest first. Sessions without a joined
     * message have a NULL time and come after the others.
     */
    public Cursor getChatSessionsOrderByTimeDesc() {
        return db.rawQuery("SELECT " + TABLE_CHAT_SESSION + "." + CHAT_SESSION_CSID + " , " + TABLE_CHAT_SESSION + "." + CHAT_SESSION_NAME + " , " + TABLE_CHAT_SESSION + "." + CHAT_SESSION_DATE + " , " + TABLE_CHAT_SESSION + "." + CHAT_SESSION_LAST_MSG_ID + " , " + TABLE_CHAT_SESSION + "." + CHAT_SESSION_LAST_UNREAD_MSG + " , " + TABLE_CHAT_SESSION + "." + CHAT_SESSION_MEMBER_ID + " , " + TABLE_CHAT_SESSION + "." + CHAT_SESSION_TOKEN + " FROM " + TABLE_CHAT_SESSION +
                " LEFT JOIN  " + TABLE_MESSAGE + " ON " + TABLE_CHAT_SESSION + "." + CHAT_SESSION_CSID + "=" + TABLE_MESSAGE + "." + MESSAGE_CSID +
                " AND " +
                TABLE_MESSAGE + "." + MESSAGE_MSG_ID + " in " +
                "(SELECT MAX(" + TABLE_MESSAGE + "." + MESSAGE_MSG_ID + ") FROM " + TABLE_MESSAGE + " GROUP BY " + TABLE_MESSAGE + "." + MESSAGE_CSID + ")" +
                " ORDER BY " + TABLE_MESSAGE + "." + MESSAGE_TIME + " DESC " + " , " + TABLE_CHAT_SESSION + "." + CHAT_SESSION_DATE + " DESC ", null);
    }

    /**
     * Orders by the trigger-maintained lastMsgTime, with lastMsgId breaking ties. Sessions with no
     * messages keep the default 0 and sort last.
     */
    public Cursor getModifiedChatSessionsOrderByTimeDesc() {
        return db.rawQuery("SELECT * " +
                " FROM " + TABLE_CHAT_SESSION
                + " ORDER BY " + CHAT_SESSION_LAST_MSG_TIME + " DESC, " + CHAT_SESSION_LAST_MSG_ID + " DESC ", null);
    }

    /**
     * Rows whose sendStatus is 5. Grouping by time collapses rows that share a time into one
     * result row.
     */
    public Cursor getUndeliveredMessages() {
        return db.query(TABLE_MESSAGE,
                null,
                MESSAGE_SEND_STATUS + " =? ",
                new String[]{"5"},
                MESSAGE_TIME, null, null);
    }

    /**
     * The same sendStatus value goes into both the seen-status column and the send-status column,
     * and the time is replaced. The update trigger then re-evaluates the session's last message
     * against the new time.
     */
    public int updateMessageIdAndStatusAndTime(long oldMsgId, long newMsgId, int sendStatus, long time) {
        ContentValues values = new ContentValues();
        values.put(MESSAGE_MSG_ID, newMsgId);
        values.put(MESSAGE_STATUS, sendStatus);
        values.put(MESSAGE_SEND_STATUS, sendStatus);
        values.put(MESSAGE_TIME, time);
        return db.update(TABLE_MESSAGE, values,
                MESSAGE_MSG_ID + " =? ",
                new String[]{"" + oldMsgId});
    }

    /**
     * Changes only the content. The update trigger still fires, so the session's last-message text
     * follows if this message's time is newer than the stored lastMsgTime.
     */
    public int updateMessageContent(long msgWrId, String msgContent) {
        ContentValues values = new ContentValues();
        values.put(MESSAGE_CONTENT, msgContent);
        return db.update(TABLE_MESSAGE, values,
                MESSAGE_MSG_ID + " =? ",
                new String[]{"" + msgWrId});
    }

    /**
     * Returns true when at least one row was removed. The session summary is not refreshed;
     * updatechatsessionAfterMessageDeletion does that.
     */
    public boolean deleteMessage(long middleMsgWrId) {
        return db.delete(TABLE_MESSAGE,
                MESSAGE_MSG_ID + " =? ",
                new String[]{middleMsgWrId + " "}) > 0;
    }

    /**
     * Latest message of the session by messageId, not by time.
     */
    public Cursor getLastMessage(int chatSessionId) {
        return db.rawQuery("SELECT * FROM " + TABLE_MESSAGE + " WHERE " +
                        MESSAGE_CSID + " = " + chatSessionId +
                        " ORDER BY " + MESSAGE_MSG_ID + " DESC" +
                        " LIMIT 1",
                null);
    }

    /**
     * Latest message by messageId sent by anyone other than the given code, across all sessions.
     */
    public Cursor getOtherUserLastMessage(String qcode) {
        return db.rawQuery("SELECT * " +
                        " FROM " + TABLE_MESSAGE +
                        " WHERE " + MESSAGE_SENDER_ID + " !=? " +
                        " ORDER BY " + MESSAGE_MSG_ID + " DESC LIMIT 1"
                , new String[]{qcode});
    }

    /**
     * One row with the highest lastMsgId over all sessions, or NULL when the table is empty.
     */
    public Cursor getLastMessageIDFromChatSessions() {
        return db.rawQuery("SELECT MAX(" + CHAT_SESSION_LAST_MSG_ID + ") AS " + CHAT_SESSION_LAST_MSG_ID +
                " FROM " + TABLE_CHAT_SESSION, null);
    }

    /**
     * Latest message by messageId across all sessions.
     */
    public Cursor getLastMessage() {
        return db.rawQuery("SELECT * FROM " + TABLE_MESSAGE + " ORDER BY " + MESSAGE_MSG_ID + " DESC LIMIT 1", null);
    }

    /**
     * All push rows for the user. Several can exist because each push is a separate row.
     */
    public Cursor getUserFromPushTable(String uid) {
        return db.query(TABLE_PUSH_NOTIFICATION,
                null,
                PUSH_USER_ID + " =? ",
                new String[]{"" + uid},
                null, null, null);
    }

    /**
     * Returns true when insert gives a positive row id. A failed insert gives -1, which happens
     * when uid is null because the column is NOT NULL.
     */
    public boolean insertPush(int csId, String uid, String userNickName, long pushTime) {
        ContentValues values = new ContentValues();
        values.put(PUSH_CS_ID, csId);
        values.put(PUSH_USER_ID, uid);
        values.put(PUSH_USER_NICK_NAME, userNickName);
        values.put(PUSH_TIME, pushTime);

        return db.insert(TABLE_PUSH_NOTIFICATION, null, values) > 0;
    }

    /**
     * Number of stored pushes, counting each row.
     */
    public Cursor getTotalNumberOfPushNotification() {
        return db.rawQuery("SELECT COUNT(*) FROM " + TABLE_PUSH_NOTIFICATION, null);
    }

    /**
     * One row per distinct userId, so the cursor's count is the number of different push senders.
     */
    public Cursor getTotalNumberOfPushNotifier() {
        return db.rawQuery("SELECT userId FROM " + TABLE_PUSH_NOTIFICATION + " GROUP BY userId", null);
    }

    /**
     * Removes every push row for that session and reports whether any was removed.
     */
    public boolean deletePush(int csidToRemove) {
        return db.delete(TABLE_PUSH_NOTIFICATION,
                PUSH_CS_ID + " =? ",
                new String[]{"" + csidToRemove}) > 0;
    }

    /**
     * Returns false when the table was already empty.
     */
    public boolean deleteAllPush() {
        return db.delete(TABLE_PUSH_NOTIFICATION,
                null,
                null) > 0;
    }

    /**
     * One row per sender that has status-0 messages. The other columns come from one message
     * SQLite picks within each sender's group.
     */
    public Cursor getUnreadMessageSender() {
        return db.rawQuery("SELECT * FROM " + TABLE_MESSAGE + " WHERE status = 0 GROUP BY senderId", null);
    }

    /**
     * All columns of the session, or an empty cursor if it does not exist.
     */
    public Cursor getChatSession(int chatSessionId) {
        return db.query(TABLE_CHAT_SESSION,
                null,
                CHAT_SESSION_CSID + " =? ",
                new String[]{"" + chatSessionId},
                null, null, null);
    }

    /**
     * Closes the helper's database. db then refers to a closed handle until init runs again.
     */
    public void close() {
        if (databaseHelper != null)
            databaseHelper.close();
    }

    /**
     * New rows start visible with canShow 1. Nothing prevents a second row for the same qrc.
     */
    public boolean insertNewRegUser(String qrc, String userInfoJson) {
        ContentValues values = new ContentValues();
        values.put(NEW_REG_SEARCH_QRC, qrc);
        values.put(NEW_REG_SEARCH_JSON, userInfoJson);
        values.put(NEW_REG_SEARCH_CAN_SHOW, 1);
        return db.insert(TABLE_NEW_REG_SEARCH, null, values) > 0;
    }

    /**
     * Updates every row for that qrc, including ones hidden by deleteNewRegUser, and leaves
     * canShow unchanged.
     */
    public boolean updateNewRegUser(String qrc, String userInfoJson) {
        ContentValues values = new ContentValues();
        values.put(NEW_REG_SEARCH_QRC, qrc);
        values.put(NEW_REG_SEARCH_JSON, userInfoJson);
        return db.update(TABLE_NEW_REG_SEARCH, values,
                NEW_REG_SEARCH_QRC + " =? ",
                new String[]{"" + qrc}) > 0;
    }

    /**
     * Hides the rows for that qrc by setting canShow to 0 instead of deleting them.
     */
    public boolean deleteNewRegUser(String qrc) {
        ContentValues values = new ContentValues();
        values.put(NEW_REG_SEARCH_QRC, qrc);
        values.put(NEW_REG_SEARCH_CAN_SHOW, 0);
        return db.update(TABLE_NEW_REG_SEARCH, values,
                NEW_REG_SEARCH_QRC + " =? ",
                new String[]{"" + qrc}) > 0;
    }

    /**
     * Visible rows only, most recently inserted first.
     */
    public Cursor getAllNewRegUser() {
        return db.query(TABLE_NEW_REG_SEARCH,
                null,
                NEW_REG_SEARCH_CAN_SHOW + " =? ",
                new String[]{"1"},
                null, null, NEW_REG_SEARCH_ID + " DESC");
    }

    /**
     * Includes hidden rows, newest first.
     */
    public Cursor getNewRegUser(String qrc) {
        return db.query(TABLE_NEW_REG_SEARCH,
                null,
                NEW_REG_SEARCH_QRC + " =? ",
                new String[]{"" + qrc},
                null, null, NEW_REG_SEARCH_ID + " DESC");
    }


    /**
     * Full insert of a shout except the row id and JSON columns. It returns false if the shout id
     * already exists, because shout_id is the primary key.
     */
    public boolean insertShoutDetail(Shout shout) {
        ContentValues values = new ContentValues();
        values.put(SHOUT_ID, shout.getId());
        values.put(SHOUT_TEXT, shout.getText());
        values.put(SHOUT_IMAGE_URL, shout.getImageURL());
        values.put(SHOUT_APPROVAL_STATUS, shout.getApprovalStatus());
        values.put(SHOUT_POST_TIME, shout.getPostTime());
        values.put(SHOUT_USER_ID, shout.getUserId());
        values.put(SHOUT_LIKE_COUNT, shout.getLikeCount());
        values.put(SHOUT_HUG_COUNT, shout.getHugCount());
        values.put(SHOUT_COMMENT_COUNT, shout.getCommentCount());
        values.put(SHOUT_IS_LIKED, shout.isLiked());
        values.put(SHOUT_IS_HUGGED, shout.isHugged());
        values.put(SHOUT_ROW_UPDATE_NEEDED, shout.isRowUpdateNeeded());
        values.put(SHOUT_USER_NN, shout.getUser_nn());
        values.put(SHOUT_USER_PPTOKEN, shout.getUser_pp_token());
        values.put(SHOUT_TYPE, shout.getShout_type());

        return db.insert(TABLE_SHOUT, null, values) > 0;
    }

    /**
     * Overwrites the same fields as insertShoutDetail for the row with this shout id and returns
     * false when no row matched.
     */
    public boolean updateShoutDetail(Shout shout) {
        ContentValues values = new ContentValues();
        values.put(SHOUT_ID, shout.getId());
        values.put(SHOUT_TEXT, shout.getText());
        values.put(SHOUT_IMAGE_URL, shout.getImageURL());
        values.put(SHOUT_APPROVAL_STATUS, shout.getApprovalStatus());
        values.put(SHOUT_POST_TIME, shout.getPostTime());
        values.put(SHOUT_USER_ID, shout.getUserId());
        values.put(SHOUT_LIKE_COUNT, shout.getLikeCount());
        values.put(SHOUT_HUG_COUNT, shout.getHugCount());
        values.put(SHOUT_COMMENT_COUNT, shout.getCommentCount());
        values.put(SHOUT_IS_LIKED, shout.isLiked());
        values.put(SHOUT_IS_HUGGED, shout.isHugged());
        values.put(SHOUT_ROW_UPDATE_NEEDED, shout.isRowUpdateNeeded());
        values.put(SHOUT_USER_NN, shout.getUser_nn());
        values.put(SHOUT_USER_PPTOKEN, shout.getUser_pp_token());
        values.put(SHOUT_TYPE, shout.getShout_type());

        return db.update(TABLE_SHOUT, values, SHOUT_ID + " =? ", new String[]{"" + shout.getId()}) > 0;
    }

    /**
     * Refreshes only the counters, user id and user display fields, leaving text, image, status,
     * flags and type unchanged.
     */
    public boolean updatePartialShoutDetail(Shout shout) {
        ContentValues values = new ContentValues();
        values.put(SHOUT_ID, shout.getId());
        values.put(SHOUT_USER_ID, shout.getUserId());
        values.put(SHOUT_LIKE_COUNT, shout.getLikeCount());
        values.put(SHOUT_HUG_COUNT, shout.getHugCount());
        values.put(SHOUT_COMMENT_COUNT, shout.getCommentCount());
        values.put(SHOUT_USER_NN, shout.getUser_nn());
        values.put(SHOUT_USER_PPTOKEN, shout.getUser_pp_token());

        return db.update(TABLE_SHOUT, values, SHOUT_ID + " =? ", new String[]{"" + shout.getId()}) > 0;
    }

    /**
     * Stores the flag as 1 or 0. Putting the shout id back in the values leaves the key unchanged
     * because it equals the WHERE value.
     */
    public boolean setRowUpdateNeeded(long shoutId, boolean isRowUpdateNeeded) {
        ContentValues values = new ContentValues();
        values.put(SHOUT_ID, shoutId);
        values.put(SHOUT_ROW_UPDATE_NEEDED, isRowUpdateNeeded ? 1 : 0);

        return db.update(TABLE_SHOUT, values, SHOUT_ID + " =? ", new String[]{"" + shoutId}) > 0;
    }

    /**
     * Sets only the comment count of one shout.
     */
    public boolean updateShoutCommentCount(long shoutId, int commentCount) {
        ContentValues values = new ContentValues();
        values.put(SHOUT_ID, shoutId);
        values.put(SHOUT_COMMENT_COUNT, commentCount);

        return db.update(TABLE_SHOUT, values, SHOUT_ID + " =? ", new String[]{"" + shoutId}) > 0;
    }

    /**
     * Inserts a minimal shout row with ids, owner, flag, counters and user display fields. Text,
     * image, time and type stay null, so the type-filtered queries do not return this row.
     */
    public boolean insertShoutID(int shoutRowId, long shoutId, String uid, int isRowUpdateNeeded, Shout shout) {
        ContentValues values = new ContentValues();
        values.put(SHOUT_ROW_ID, shoutRowId);
        values.put(SHOUT_ID, shoutId);
        values.put(SHOUT_USER_ID, uid);
        values.put(SHOUT_ROW_UPDATE_NEEDED, isRowUpdateNeeded);
        values.put(SHOUT_LIKE_COUNT, shout.getLikeCount());
        values.put(SHOUT_HUG_COUNT, shout.getHugCount());
        values.put(SHOUT_COMMENT_COUNT, shout.getCommentCount());
        values.put(SHOUT_USER_NN, shout.getUser_nn());
        values.put(SHOUT_USER_PPTOKEN, shout.getUser_pp_token());

        return db.insert(TABLE_SHOUT, null, values) > 0;
    }

    /**
     * Ordinary shouts (type 0) with ids above lastShoutId, newest first. Passing 0 returns all
     * ordinary shouts with positive ids.
     */
    public Cursor getAllShout(long lastShoutId) {
        return db.query(TABLE_SHOUT,
                null, SHOUT_ID + " >? AND " + SHOUT_TYPE + " =?", new String[]{"" + lastShoutId, "0"}, null, null, SHOUT_ID + " DESC");
    }

    /**
     * Same as getAllShout for admin shouts (type 1).
     */
    public Cursor getAllAdminShout(long lastAdminShoutId) {
        return db.query(TABLE_SHOUT,
                null, SHOUT_ID + " >? AND " + SHOUT_TYPE + " =?", new String[]{"" + lastAdminShoutId, "1"}, null, null, SHOUT_ID + " DESC");
    }

    /**
     * Shouts of any type with ids below shoutId, newest first, at most limit rows. For example,
     * shoutId 500 and limit 10 give the ten highest ids below 500.
     */
    public Cursor getShoutByRange(long shoutId, int limit) {
        return db.rawQuery("Select * from " + TABLE_SHOUT + " where " + SHOUT_ID + " < " + shoutId + " order by " + SHOUT_ID + " desc limit " + limit + " ", null);
    }

    /**
     * Shouts whose userId matches qrc, newest first.
     */
    public Cursor getShoutByEmail(String qrc) {
        return db.query(TABLE_SHOUT, null, SHOUT_USER_ID + " =?", new String[]{qrc}, null, null, SHOUT_ID + " DESC");
    }

    /**
     * Returns the same rows as getShoutByEmail; the counter does not enter the query.
     */
    public Cursor getShoutListByEmailAndCounter(String qrc, int firstItemCounter) {
        return db.query(TABLE_SHOUT,
                null, SHOUT_USER_ID + " =?", new String[]{qrc}, null, null, SHOUT_ID + " DESC");
    }

    /**
     * One row with the highest shout id under the alias shout_id, or NULL when the table is empty.
     */
    public Cursor getLastShoutID() {
        return db.rawQuery("SELECT MAX(" + SHOUT_ID + ") AS " + SHOUT_ID +
                " FROM " + TABLE_SHOUT, null);
    }

    /**
     * One row with the lowest shout id, or NULL when the table is empty.
     */
    public Cursor getMinShoutID() {
        return db.rawQuery("SELECT MIN(" + SHOUT_ID + ") AS " + SHOUT_ID +
                " FROM " + TABLE_SHOUT, null);
    }

    /**
     * Keeps the newest topN ordinary shouts and the newest 3 admin shouts and deletes the rest of
     * each type. For example, with 25 ordinary shouts and topN 20, the 5 lowest ids go. It returns
     * true only when both deletions removed rows.
     */
    public boolean clearCachedShouts(int topN) {
        int deleted = db.delete(TABLE_SHOUT,
                SHOUT_TYPE + " = ? AND " + SHOUT_ID + " NOT IN ( SELECT " + SHOUT_ID + " FROM " + TABLE_SHOUT + " WHERE " + SHOUT_TYPE + " = ? ORDER BY " + SHOUT_ID + " DESC LIMIT ? ) ",
                new String[]{"0", "0", String.valueOf(topN)});
        Log.e("jdoe", "deleted posts: " + String.valueOf(deleted));
        Boolean result1 = deleted > 0;
        Boolean result2 = db.delete(TABLE_SHOUT,
                SHOUT_TYPE + " = ? AND " + SHOUT_ID + " NOT IN ( SELECT " + SHOUT_ID + " FROM " + TABLE_SHOUT + " WHERE " + SHOUT_TYPE + " = ? ORDER BY " + SHOUT_ID + " DESC LIMIT ? ) ",
                new String[]{"1", "1", "3"}) > 0;

        return result1 && (result2);
    }

    /**
     * Returns true when a shout with that id was removed.
     */
    public boolean deleteShoutById(long shoutIdToRemove) {
        return db.delete(TABLE_SHOUT,
                SHOUT_ID + " =? ",
                new String[]{"" + shoutIdToRemove}) > 0;
    }

    /**
     * Empties the shout table and returns false when it was already empty.
     */
    public boolean deleteShoutTable() {
        Log.d(TAG, "deleteShoutTable");
        return db.delete(TABLE_SHOUT,
                null,
                null) > 0;
    }

    /**
     * All columns of one shout, or an empty cursor.
     */
    public Cursor getShoutDetailBy(long shoutId) {
        return db.query(TABLE_SHOUT,
                null,
                SHOUT_ID + " =? ",
                new String[]{"" + shoutId},
                null, null, null);
    }

    /**
     * One-column cursor, empty when the shout is not stored.
     */
    public Cursor isShoutExist(long shoutId) {
        return db.query(TABLE_SHOUT,
                new String[]{SHOUT_ID},
                SHOUT_ID + " =? ",
                new String[]{"" + shoutId},
                null, null, null);
    }

    /**
     * Same lookup as getShoutDetailBy, but it takes an int id.
     */
    public Cursor isShoutDetailExist(int shoutId) {
        return db.query(TABLE_SHOUT,
                null,
                SHOUT_ID + " =? ",
                new String[]{"" + shoutId},
                null, null, null);
    }


    /**
     * Returns the whole row, so the caller reads the updateNeeded column itself.
     */
    public Cursor isShoutRowUpdateNeeded(long shoutId) {
        return db.query(TABLE_SHOUT,
                null,
                SHOUT_ID + " =? ",
                new String[]{"" + shoutId},
                null, null, null);
    }

    /**
     * Returns the row id, which equals the csId here, or -1 when that csId already exists.
     */
    public long insertChatSession(int chatSessionId, long lastMsgId, String membersId, String name, String chat_session_token,
                                  String lastUnreadMessage, String date) {
        ContentValues values = new ContentValues();
        values.put(CHAT_SESSION_CSID, chatSessionId);
        values.put(CHAT_SESSION_LAST_MSG_ID, lastMsgId);
        values.put(CHAT_SESSION_MEMBER_ID, membersId);
        values.put(CHAT_SESSION_NAME, name);
        values.put(CHAT_SESSION_TOKEN, chat_session_token);
        values.put(CHAT_SESSION_LAST_UNREAD_MSG, lastUnreadMessage);
        values.put(CHAT_SESSION_DATE, date);
        return db.insert(TABLE_CHAT_SESSION, null, values);
    }

    /**
     * Inserting fires the insert trigger, which can move this message into its session's
     * last-message fields and recounts unread messages. The statuses are passed as strings, and
     * SQLite stores them as integers when they look numeric because those columns are declared
     * INTEGER.
     */
    public long insertMessage(long messageId, String senderId, int chatSessionId, String message, String seenStatus, String sendStatus,
                              long date, int content_type, String keyword, String language, String fullJSON, String messageDupid) {
        ContentValues values = new ContentValues();
        values.put(MESSAGE_MSG_ID, messageId);
        values.put(MESSAGE_SENDER_ID, senderId);
        values.put(MESSAGE_CSID, chatSessionId);
        values.put(MESSAGE_CONTENT, message);
        values.put(MESSAGE_STATUS, seenStatus);
        values.put(MESSAGE_SEND_STATUS, sendStatus);
        values.put(MESSAGE_TIME, date);
        values.put(MESSAGE_CONTENT_TYPE, content_type);
        values.put(MESSAGE_KEYWORD, keyword);
        values.put(MESSAGE_LANGUAGE, language);
        values.put(MESSAGE_FULL_JSON, fullJSON);
        values.put(MESSAGE_DUPID, messageDupid);

        return db.insert(TABLE_MESSAGE, null, values);
    }

    /**
     * Stores the count text into the integer column. It returns the number of sessions updated,
     * either 0 or 1.
     */
    public long updateUnreadMsgCount(String chatSessionId, String UnreadMsgCount) {
        ContentValues values = new ContentValues();
        values.put(CHAT_SESSION_UNREAD_MESSAGE_COUNT, UnreadMsgCount);
        return db.update(TABLE_CHAT_SESSION, values, CHAT_SESSION_CSID + " = ?"
                , new String[]{String.valueOf(chatSessionId)});
    }

    /**
     * csidListToRemove is pasted after IN and must be a parenthesized list such as "(3,8)".
     */
    public boolean deleteChatSessionList(String csidListToRemove) {
        return db.delete(TABLE_CHAT_SESSION,
                CHAT_SESSION_CSID + " IN " + csidListToRemove,
                null) > 0;
    }

    /**
     * Deletes every session whose id is not in the given parenthesized list. For example, "(3,8)"
     * keeps sessions 3 and 8 and removes all others.
     */
    public boolean deleteEmptychatSessionData(String chatSessionIdsToKeep) {
        return db.delete(TABLE_CHAT_SESSION,
                CHAT_SESSION_CSID + " NOT IN " + chatSessionIdsToKeep,
                null) > 0;
    }

    /**
     * Returns the number of messages removed. The session row and its summary are left unchanged.
     */
    public int deleteAllMessagesByCSid(int csId) {
        return db.delete(TABLE_MESSAGE,
                MESSAGE_CSID + " =? ",
                new String[]{"" + csId});
    }

    /**
     * All sessions ordered by datetime() of the stored date, newest first.
     */
    public Cursor getAllChatSessions() {
        return db.query(TABLE_CHAT_SESSION,
                null,
                null, null, null, null, "datetime(" + CHAT_SESSION_DATE + ")" + " DESC");
    }

    /**
     * Every message row, unordered.
     */
    public Cursor getAllMessages() {
        return db.query(TABLE_MESSAGE,
                null,
                null, null, null, null, null);
    }

    /**
     * A session's messages in time order, oldest first, with no limit.
     */
    public Cursor getMessagesByCsId(int csId) {
        Log.d(TAG, "getMessagesByCsId = " + csId);

        return db.query(TABLE_MESSAGE,
                null,
                MESSAGE_CSID + " =? ",
                new String[]{"" + csId},
                null, null,
                "" + MESSAGE_TIME + " ASC ",
                null);
    }

    /**
     * Like getMessagesByCsId, but grouping by messageId keeps one row per message id, so duplicate
     * copies appear once.
     */
    public Cursor getMessagesByCsIdTwo(int csId) {
        Log.d(TAG, "SecondgetMessagesByCsId = " + csId);

        return db.query(TABLE_MESSAGE,
                null,
                MESSAGE_CSID + " =? ",
                new String[]{"" + csId},
                MESSAGE_MSG_ID, null,
                "" + MESSAGE_TIME + " ASC ",
                null);
    }

    /**
     * Returns the number of block rows removed.
     */
    public int deleteBlockTable() {
        return db.delete(TABLE_BLOCK,
                null,
                null);
    }

    /**
     * Returns the number of friend profile rows removed.
     */
    public int deleteFriendProfileTable() {
        return db.delete(TABLE_FRIEND_PROFILE,
                null,
                null);
    }

    /**
     * Appends a row even if the uid is already blocked.
     */
    public boolean insertBlockUser(String uid) {
        ContentValues values = new ContentValues();
        values.put(BLOCK_USER_UID, uid);
        return db.insert(TABLE_BLOCK, null, values) > 0;
    }

    /**
     * Removes every row for that uid.
     */
    public boolean deleteBlockUserByUid(String uid) {
        return db.delete(TABLE_BLOCK,
                BLOCK_USER_UID + " =? ",
                new String[]{uid}) > 0;
    }

    /**
     * Non-empty when the uid has at least one block row.
     */
    public Cursor getBlockUser(String uid) {
        return db.query(TABLE_BLOCK,
                null,
                BLOCK_USER_UID + " =? ",
                new String[]{uid},
                null, null, null);
    }


    /**
     * Always inserts a new row. Callers that want one row per friend check getFriendProfile first
     * and use updateFriendProfile.
     */
    public boolean insertFriendProfile(String uid, String nn, String pp_token, String userJSON, long friendProfileUpdateTime) {
        ContentValues values = new ContentValues();
        values.put(FRIEND_PROFILE_ID, uid);
        values.put(FRIEND_PROFILE_NN, nn);
        values.put(FRIEND_PROFILE_PTOKEN, pp_token);
        values.put(FRIEND_PROFILE_JSON, userJSON);
        values.put(FRIEND_PROFILE_UPDATE_TIME, friendProfileUpdateTime);
        return db.insert(TABLE_FRIEND_PROFILE, null, values) > 0;
    }

    /**
     * All rows stored for that friend id.
     */
    public Cursor getFriendProfile(String uid) {
        return db.query(TABLE_FRIEND_PROFILE,
                null,
                FRIEND_PROFILE_ID + " =? ",
                new String[]{uid},
                null, null, null);
    }

    /**
     * Overwrites all data fields of every row for that friend id.
     */
    public boolean updateFriendProfile(String uid, String nn, String pp_token, String userJSON, long friendProfileUpdateTime) {
        ContentValues values = new ContentValues();
        values.put(FRIEND_PROFILE_ID, uid);
        values.put(FRIEND_PROFILE_NN, nn);
        values.put(FRIEND_PROFILE_PTOKEN, pp_token);
        values.put(FRIEND_PROFILE_JSON, userJSON);
        values.put(FRIEND_PROFILE_UPDATE_TIME, friendProfileUpdateTime);

        return db.update(TABLE_FRIEND_PROFILE, values,
                FRIEND_PROFILE_ID + " =? ",
                new String[]{uid}) > 0;
    }

    /**
     * Changes only the stored JSON; the name, token and update time stay as they were.
     */
    public boolean updateFriendProfileJSON(String friendId, String userJSON) {
        ContentValues values = new ContentValues();
        values.put(FRIEND_PROFILE_ID, friendId);
        values.put(FRIEND_PROFILE_JSON, userJSON);

        return db.update(TABLE_FRIEND_PROFILE, values,
                FRIEND_PROFILE_ID + " =? ",
                new String[]{friendId}) > 0;
    }

    /**
     * Changes name, token and time but keeps the stored JSON.
     */
    public boolean updateFriendProfile(String uid, String nn, String pp_token, long friendProfileUpdateTime) {
        ContentValues values = new ContentValues();
        values.put(FRIEND_PROFILE_ID, uid);
        values.put(FRIEND_PROFILE_NN, nn);
        values.put(FRIEND_PROFILE_PTOKEN, pp_token);
        values.put(FRIEND_PROFILE_UPDATE_TIME, friendProfileUpdateTime);

        return db.update(TABLE_FRIEND_PROFILE, values,
                FRIEND_PROFILE_ID + " =? ",
                new String[]{uid}) > 0;
    }

    /**
     * The cutoff is three calendar days before now, in epoch milliseconds, compared with the
     * message time column. It returns a session id for each older message, with repeats, or null
     * if the query threw.
     */
    public Cursor getAllcsIdOlderThanThreeDays() {
        Cursor cursor = null;
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -3);
        long threeDaysAgo = calendar.getTimeInMillis();
        try {
            String SQL_STATEMENT = "SELECT " + MESSAGE_CSID + " FROM " + TABLE_MESSAGE +
                    " WHERE " + MESSAGE_TIME + " < " + String.valueOf(threeDaysAgo);
            cursor = db.rawQuery(SQL_STATEMENT, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cursor;
    }

    /**
     * Collects each distinct session id that appears in the message table, in the order first
     * seen. For example, rows 5, 5, 9, 5 yield [5, 9].
     */
    public int[] getAllEmptyChatSessionList() {
        List<Integer> csidList = new ArrayList<>();

        Cursor cursor = db.rawQuery("SELECT " + MESSAGE_CSID + " FROM " + TABLE_MESSAGE +
                " ", null);

        while (cursor.moveToNext()) {
            int csid = cursor.getInt(cursor.getColumnIndex(MESSAGE_CSID));
            int csidToCheck = cursor.getInt(cursor.getColumnIndex(MESSAGE_CSID));
            if (!csidList.contains(csidToCheck))
                csidList.add(csid);
        }
        cursor.close();

        //we received list of all chatsession ids
        return TaskUtils.convertListToIntegerArray(csidList);
    }

    /**
     * Works on the handle passed in rather than on db, so it can run against a database that init
     * has not opened.
     */
    public Cursor getAllMessagesSpecial(SQLiteDatabase sqLiteDatabase) {
        return sqLiteDatabase.query(TABLE_MESSAGE,
                null,
                null, null, null, null, null);
    }

    /**
     * Same as insertMessage on a caller-supplied handle, without messageDupid, so that column
     * takes its default of 0. The message triggers still fire on that database.
     */
    public long insertMessageSpecial(SQLiteDatabase sqLiteDatabase, long messageId, String senderId, int chatSessionId, String message, String seenStatus, String sendStatus,
                                     long date, int content_type, String keyword, String language, String fullJSON) {
        ContentValues values = new ContentValues();
        values.put(MESSAGE_MSG_ID, messageId);
        values.put(MESSAGE_SENDER_ID, senderId);
        values.put(MESSAGE_CSID, chatSessionId);
        values.put(MESSAGE_CONTENT, message);
        values.put(MESSAGE_STATUS, seenStatus);
        values.put(MESSAGE_SEND_STATUS, sendStatus);
        values.put(MESSAGE_TIME, date);
        values.put(MESSAGE_CONTENT_TYPE, content_type);
        values.put(MESSAGE_KEYWORD, keyword);
        values.put(MESSAGE_LANGUAGE, language);
        values.put(MESSAGE_FULL_JSON, fullJSON);

        return sqLiteDatabase.insert(TABLE_MESSAGE, null, values);
    }

    /**
     * Inserts a new row each time. Callers use updateViewedUserProfile to refresh an existing qrc.
     */
    public boolean insertViewedUserProfile(String qrc, String pToken, String nn, String timestamp) {
        ContentValues values = new ContentValues();
        values.put(VIEWED_USER_PROFILE_QRC, qrc);
        values.put(VIEWED_USER_PROFILE_PTOKEN, pToken);
        values.put(VIEWED_USER_PROFILE_NN, nn);
        values.put(VIEWED_USER_PROFILE_TIMESTAMP, timestamp);
        return db.insert(TABLE_VIEWED_USER_PROFILE, null, values) > 0;
    }

    /**
     * Most recently inserted first.
     */
    public Cursor getAllViewedUserProfile() {
        return db.query(TABLE_VIEWED_USER_PROFILE,
                null,
                null, null, null, null, VIEWED_USER_PROFILE_ID + " DESC");
    }

    /**
     * Updates every row for that qrc but keeps its id, so its position in the id-ordered list does
     * not move.
     */
    public boolean updateViewedUserProfile(String qrc, String pToken, String nn, String timestamp) {
        ContentValues values = new ContentValues();
        values.put(VIEWED_USER_PROFILE_QRC, qrc);
        values.put(VIEWED_USER_PROFILE_PTOKEN, pToken);
        values.put(VIEWED_USER_PROFILE_NN, nn);
        values.put(VIEWED_USER_PROFILE_TIMESTAMP, timestamp);
        return db.update(TABLE_VIEWED_USER_PROFILE, values,
                VIEWED_USER_PROFILE_QRC + " =? ",
                new String[]{"" + qrc}) > 0;
    }

    /**
     * Returns true when a row for that qrc was removed.
     */
    public boolean deleteViewedUserProfile(String qrc) {
        return db.delete(TABLE_VIEWED_USER_PROFILE,
                VIEWED_USER_PROFILE_QRC + " =? ",
                new String[]{"" + qrc}) > 0;
    }

    /**
     * Returns how many viewed-profile rows were removed.
     */
    public int deleteViewedUserProfile() {
        return db.delete(TABLE_VIEWED_USER_PROFILE, null, null);
    }

    /**
     * Keeps the five highest ids and deletes the rest. For example, with ids 1 to 8, it deletes 1,
     * 2 and 3 and returns 3.
     */
    public int deleteViewedUserProfileExceptLatestFive() {
        int deleted = db.delete(TABLE_VIEWED_USER_PROFILE,
                VIEWED_USER_PROFILE_ID + " NOT IN ( SELECT " + VIEWED_USER_PROFILE_ID + " FROM " + TABLE_VIEWED_USER_PROFILE + " ORDER BY " + VIEWED_USER_PROFILE_ID + " DESC LIMIT 5 ) ",
                null);
        Log.e("viewedProfilelog", "deleted Viewed Profile: " + String.valueOf(deleted));
        return deleted;
    }

    /**
     * Returns true when insert yields a positive row id.
     */
    public boolean insertPurchaseCoinInfo(String packageId, String orderId, String token, String time) {
        ContentValues values = new ContentValues();
        values.put(PURCHASE_COIN_INFO_PACKAGE_ID, packageId);
        values.put(PURCHASE_COIN_INFO_GOOGLE_ORDER_ID, orderId);
        values.put(PURCHASE_COIN_INFO_GOOGLE_TOKEN, token);
        values.put(PURCHASE_COIN_INFO_TIME, time);
        return db.insert(TABLE_PURCHASE_COIN_INFO, null, values) > 0;
    }

    /**
     * All stored coin purchase rows in table order.
     */
    public Cursor getAllPurchaseCoinInfo() {
        return db.query(TABLE_PURCHASE_COIN_INFO,
                null,
                null, null, null, null, null);
    }

    /**
     * Removes one record by its autoincrement id.
     */
    public boolean deletePurchaseCoinInfo(int id) {
        return db.delete(TABLE_PURCHASE_COIN_INFO,
                PURCHASE_COIN_INFO_ID + " =? ",
                new String[]{"" + id}) > 0;
    }

    /**
     * Returns the number of coin purchase rows removed.
     */
    public int deletePurchaseCoinInfo() {
        return db.delete(TABLE_PURCHASE_COIN_INFO, null, null);
    }

    /**
     * Same as the coin insert, plus the result text.
     */
    public boolean insertPurchaseSubscriptionInfo(String packageId, String orderId, String token, String time, String result) {
        ContentValues values = new ContentValues();
        values.put(PURCHASE_SUBSCRIPTION_INFO_PACKAGE_ID, packageId);
        values.put(PURCHASE_SUBSCRIPTION_INFO_GOOGLE_ORDER_ID, orderId);
        values.put(PURCHASE_SUBSCRIPTION_INFO_GOOGLE_TOKEN, token);
        values.put(PURCHASE_SUBSCRIPTION_INFO_TIME, time);
        values.put(PURCHASE_SUBSCRIPTION_INFO_RESULT, result);
        return db.insert(TABLE_PURCHASE_SUBSCRIPTION_INFO, null, values) > 0;
    }

    /**
     * All subscription purchase rows in table order.
     */
    public Cursor getAllPurchaseSubscriptionInfo() {
        return db.query(TABLE_PURCHASE_SUBSCRIPTION_INFO,
                null,
                null, null, null, null, null);
    }

    /**
     * Removes one subscription record by its id.
     */
    public boolean deletePurchaseSubscriptionInfo(int id) {
        return db.delete(TABLE_PURCHASE_SUBSCRIPTION_INFO,
                PURCHASE_SUBSCRIPTION_INFO_ID + " =? ",
                new String[]{"" + id}) > 0;
    }

    /**
     * Returns the number of subscription rows removed.
     */
    public int deletePurchaseSubscriptionInfo() {
        return db.delete(TABLE_PURCHASE_SUBSCRIPTION_INFO, null, null);
    }

    /**
     * Blocked users in insertion order.
     */
    public Cursor getAllBlockUsers() {
        return db.query(TABLE_BLOCK,
                null,
                null, null, null, null, BLOCK_TABLE_ID + " ASC");
    }

    /**
     * Removes messages whose time is below the given epoch value and returns the count. Session
     * summaries are not refreshed, because no delete trigger exists.
     */
    public int deleteMessagesOlderThan(long time) {
        return db.delete(TABLE_MESSAGE,
                MESSAGE_TIME + " <? ",
                new String[]{"" + time});
    }

}
