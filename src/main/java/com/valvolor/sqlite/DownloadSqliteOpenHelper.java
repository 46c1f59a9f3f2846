/*
 * Opens valvolor.db and answers lookups on its download table. Both queryData overloads read every
 * row and compare in Java, then return the first matching row's values, or null when nothing
 * matches or reading fails. Each lookup closes the database in its finally block, so every call
 * reopens it through getReadableDatabase and no handle stays open between calls.
 */
package com.valvolor.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

/**
 * Opens valvolor.db, which holds one table of download records: url, download id, course id and
 * name.
 */
public class DownloadSqliteOpenHelper extends SQLiteOpenHelper{

    private static final String DATABASE_NAME = "valvolor.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * The lookups read columns with getColumnIndex using these same public names, so renaming one
     * changes both the schema and the lookups.
     */
    public static final String DATABASE_TABLE = "myDownload";
    
    public static final String DATABASE_URL = "downloadURL";
    public static final String DATABASE_COURSEVIDEO_DOWNLOADID = "downloadId";
    public static final String DATABASE_COURSEID = "courseId";
    public static final String DATABASE_COURSEVIDEO_NAME = "name";
    
    public final String TAG = "DownloadSqliteOpenHelper";
    public Context mContext = null;
    
    public DownloadSqliteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        
        mContext = context;
    }

    //创建表语句
    private static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS " 
        + DATABASE_TABLE + "(" 
        + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
        + DATABASE_URL + " varchar," 
        + DATABASE_COURSEVIDEO_DOWNLOADID + " integer,"
        + DATABASE_COURSEID + " varchar,"      
        + DATABASE_COURSEVIDEO_NAME + " varchar" 
        + ")";
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Dropping first and then creating leaves the table with exactly the columns of
        // DATABASE_CREATE, even if a table of that name already existed.
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE);
        db.execSQL(DATABASE_CREATE);
    }

    /**
     * Empty: raising DATABASE_VERSION runs this and leaves the stored table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
        
    }

    //通过下载的url和名称查询对应记录,返回其downloadId
    public String queryData(String url,String downloadName) {
        
        SQLiteDatabase db = getReadableDatabase();
        
        Cursor mCursor = null;
        
        try {
            
            // No selection is passed, so the whole table comes back and matching happens in the
            // loop; with no ORDER BY, the result is whichever matching row the query returns
            // first.
            mCursor = db.query(DATABASE_TABLE, null, null, null, null, null, null);
            while(mCursor.moveToNext()) {
                
                // downloadId is an integer column, and getString returns its decimal text, which
                // is what the caller receives.
                String mdownloadId = mCursor.getString(mCursor.getColumnIndex(DATABASE_COURSEVIDEO_DOWNLOADID));
                String mdownloadName = mCursor.getString(mCursor.getColumnIndex(DATABASE_COURSEVIDEO_NAME));
                String mUrl = mCursor.getString(mCursor.getColumnIndex(DATABASE_URL));
                
                // A null url or downloadName makes equals throw; the catch logs it and the method
                // returns null.
                if(url.equals(mUrl) && downloadName.equals(mdownloadName)) {
                    
                    return mdownloadId;
                }
            }
            
        }catch(Exception e) {
            
            Log.e(TAG, "queryData");
        } finally {
            
            mCursor.close();
            db.close();
        }
        return null;
    }
    
    //通过下载的名称查询对应记录,返回其downloadId和courseId
    public String[] queryData(String downloadName) {
        
        SQLiteDatabase db = getReadableDatabase();
        
        Cursor mCursor = null;
        
        try {
            
            mCursor = db.query(DATABASE_TABLE, null, null, null, null, null, null);
            while(mCursor.moveToNext()) {
                
                String[] mString = new String[2];
                String mdownloadId = mCursor.getString(mCursor.getColumnIndex(DATABASE_COURSEVIDEO_DOWNLOADID));
                String mdownloadName = mCursor.getString(mCursor.getColumnIndex(DATABASE_COURSEVIDEO_NAME));
                String mCourseId = mCursor.getString(mCursor.getColumnIndex(DATABASE_COURSEID));
                
                // Only the name is compared, so two downloads with the same name but different
                // URLs resolve to the first one read.
                if(downloadName.equals(mdownloadName)) {
                    
                    // Index 0 holds the download id and index 1 the course id.
                    mString[0] = mdownloadId;
                    mString[1] = mCourseId;
                    return mString;
                }
            }
            
        }catch(Exception e) {
            
            
            Log.e(TAG, "queryData");
        } finally {
            
            mCursor.close();
            db.close();
        }
        return null;
    }
 
}
