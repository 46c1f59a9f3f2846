/*
 * Keeps received messages in message.db and mirrors them into the shared list MyDB.dbMessageList.
 * insertDB stores a message from a key-value map as unread, with the current time. queryData
 * replaces the shared list with every stored row; updata marks one row read, and delete removes
 * one row by _id. messageDelete deletes every message in the shared list and then sets the list to
 * null, so queryData must fill the list before it runs.
 */
package com.valvolor.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import com.valvolor.message.MessageObject;
import com.valvolor.util.CalendarTime;
import com.valvolor.util.MyDB;

import java.util.ArrayList;
import java.util.Map;

public class MessageSqliteOpenHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "message.db";
    private static final int DATABASE_VERSION = 1;
    public static final String DATABASE_TABLE = "myMessage";

    public final String TAG = "MessageSqliteOpenHelper";
    public Context mContext = null;

    /**
     * queryData reads this row key as text into each MessageObject, and updata and delete match
     * that same text against it.
     */
    public static final String DATABASE_MESSAGE_ID = BaseColumns._ID;
    public static final String DATABASE_MESSAGE_TITLE = "title";
    public static final String DATABASE_MESSAGE_ABSTRACT = "abstract";
    public static final String DATABASE_MESSAGE_CONTENT = "content";
    public static final String DATABASE_MESSAGE_PICTURE = "pictureUrl";
    /**
     * The read-flag column is literally named "false"; insertDB stores "false" in it and updata
     * stores "true".
     */
    public static final String DATABASE_MESSAGE_STATUS = "false";
    public static final String DATABASE_MESSAGE_TIME = "time";
    public static final String DATABASE_MESSAGE_ACTIVITYURL = "activityUrl";

    public MessageSqliteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // 创建表语句
    private static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS "
            + DATABASE_TABLE + "(" + DATABASE_MESSAGE_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT,"
            + DATABASE_MESSAGE_TITLE + " varchar," + DATABASE_MESSAGE_ABSTRACT
            + " varchar," + DATABASE_MESSAGE_CONTENT + " varchar,"
            + DATABASE_MESSAGE_PICTURE + " varchar," + DATABASE_MESSAGE_STATUS
            + " varchar," + DATABASE_MESSAGE_TIME + " varchar,"
            + DATABASE_MESSAGE_ACTIVITYURL + " varchar" + ")";

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
        db.execSQL(DATABASE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {

    }

    public void insertDB(Map<String, String> extra) {

        ContentValues mValues = new ContentValues();

        // The map keys match the column names; a missing key gives null, which ContentValues
        // stores as SQL NULL.
        String title = extra.get("title");
        String mabstract = extra.get("abstract");
        String content = extra.get("content");
        String pictureUrl = extra.get("pictureUrl");
        String activityUrl = extra.get("activityUrl");

        mValues.put(DATABASE_MESSAGE_TITLE, title);
        mValues.put(DATABASE_MESSAGE_ABSTRACT, mabstract);
        mValues.put(DATABASE_MESSAGE_CONTENT, content);
        mValues.put(DATABASE_MESSAGE_PICTURE, pictureUrl);
        mValues.put(DATABASE_MESSAGE_ACTIVITYURL, activityUrl);
        mValues.put(DATABASE_MESSAGE_STATUS, "false");
        // Stored in the "yyyy-MM-dd HH:mm:ss" pattern that CalendarTime.getTimeDifference parses
        // back.
        mValues.put(DATABASE_MESSAGE_TIME, CalendarTime.getSystemTime());

        SQLiteDatabase db = getWritableDatabase();
        db.insert(DATABASE_TABLE, null, mValues);

        // Closed right after the single insert, so each call opens its own connection.
        db.close();
    }

    // 读取全部消息记录到MyDB.dbMessageList
    public void queryData() {

        SQLiteDatabase db = getReadableDatabase();

        Cursor mCursor = null;

        try {

            mCursor = db.query(DATABASE_TABLE, null, null, null, null, null,
                    null);
            // The list is replaced before reading, so an empty table leaves an empty list; if
            // reading fails partway, the list holds the rows read so far.
            MyDB.dbMessageList = new ArrayList<MessageObject>();
            while (mCursor.moveToNext()) {

                MessageObject nowMessageObject = new MessageObject();
                String mMessageId = mCursor.getString(mCursor
                        .getColumnIndex(DATABASE_MESSAGE_ID));
                nowMessageObject.setId(mMessageId);
                String mTitle = mCursor.getString(mCursor
                        .getColumnIndex(DATABASE_MESSAGE_TITLE));
                nowMessageObject.settitle(mTitle);
                String mAbstract = mCursor.getString(mCursor
                        .getColumnIndex(DATABASE_MESSAGE_ABSTRACT));
                nowMessageObject.setmabstract(mAbstract);
                String mContent = mCursor.getString(mCursor
                        .getColumnIndex(DATABASE_MESSAGE_CONTENT));
                nowMessageObject.setcontent(mContent);
                String mPicture = mCursor.getString(mCursor
                        .getColumnIndex(DATABASE_MESSAGE_PICTURE));
                nowMessageObject.setpictureUrl(mPicture);
                // Each column is looked up by name, so the column order in DATABASE_CREATE does
                // not matter here.
                String mStatus = mCursor.getString(mCursor
                        .getColumnIndex(DATABASE_MESSAGE_STATUS));
                nowMessageObject.setstatus(mStatus);
                String mActivityUrl = mCursor.getString(mCursor
                        .getColumnIndex(DATABASE_MESSAGE_ACTIVITYURL));
                nowMessageObject.setactivityUrl(mActivityUrl);
                String mtime = mCursor.getString(mCursor
                        .getColumnIndex(DATABASE_MESSAGE_TIME));
                nowMessageObject.settime(mtime);

                MyDB.dbMessageList.add(nowMessageObject);
            }

        } catch (Exception e) {

            Log.e(TAG, "queryData");
        } finally {

            mCursor.close();
            db.close();
        }
        return;
    }

    public void updata(String id) {

        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();

        String[] whereArgs = { id };
        // Only the flag changes; the row's other columns keep their values, and an id with no row
        // updates nothing.
        cv.put(DATABASE_MESSAGE_STATUS, "true");

        db.update(DATABASE_TABLE, cv, DATABASE_MESSAGE_ID + "=?", whereArgs);
    }

    public int delete(String id) {

        SQLiteDatabase db = getWritableDatabase();

        String[] whereArgs = { id };
        // Returns the count of removed rows: 1 when the id exists and 0 otherwise, since _id is
        // the primary key.
        int nowInt = db.delete(DATABASE_TABLE, DATABASE_MESSAGE_ID + "=?",
                whereArgs);

        db.close();

        return nowInt;
    }

    public void messageDelete() {

        for (MessageObject nowMessageObject : MyDB.dbMessageList) {

            String nowId = nowMessageObject.getId();
            // Each delete opens and closes the database, so a list of n messages costs n separate
            // connections.
            delete(nowId);
        }

        // Cleared, so later readers see no list until queryData fills it again.
        MyDB.dbMessageList = null;
    }

}
