package com.valvovo.ednovrviewer.localdblib.SQLDB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * DB Class handles creating/upgrading the tables
 */
public class VRDBHelper extends SQLiteOpenHelper {
    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 2;
    /**
     * Renaming the file makes the app open a new, empty database.
     */
    public static final String DATABASE_NAME = "VRUserLog.db";

    public VRDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when no database file exists, so it must create every table of the current
     * version.
     */
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(VRDBConstant.CREATE_USER_TABLE);
        db.execSQL(VRDBConstant.CREATE_SCAN_IMAGE_TABLE);
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Version 2 added the scan image table
        if (oldVersion < newVersion){
            db.execSQL(VRDBConstant.CREATE_SCAN_IMAGE_TABLE);
        }
    }
}
