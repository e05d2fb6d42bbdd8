/*
 * Holds the SQL statements that create and drop the two local tables: the user table and the scan
 * image table. Each string is built when the class loads from the table and column names declared
 * in VRUserEntry and VRScanEntry, so renaming a column there changes the generated schema as well.
 */
package com.valvovo.ednovrviewer.localdblib.SQLDB;

/**
 * The user table's key is the _ID column inherited from BaseColumns. The scan image table declares
 * no primary key, so several rows may carry the same theme id.
 */
public class VRDBConstant {
    /**
     * Statement to create user table
     */
    public static final String CREATE_USER_TABLE = "CREATE TABLE " +
            VRUserEntry.TABLE_NAME +
            "(" +
            VRUserEntry._ID + " INTEGER PRIMARY KEY, " +
            VRUserEntry.COLUMN_NAME_USERNAME + " TEXT, " +
            VRUserEntry.COLUMN_NAME_PASSWORD + " TEXT " +
            ")";

    /**
     * Statement to delete user table
     */
    public static final String DROP_USER_TABLE = "DROP TABLE IF EXISTS " +
            VRUserEntry.TABLE_NAME;

    /**
     * Statement to create scan image table
     */
    public static final String CREATE_SCAN_IMAGE_TABLE = "CREATE TABLE " +
            VRScanEntry.TABLE_NAME +
            "(" +
            VRScanEntry.COLUMN_NAME_THEME_ID + " INTEGER, " +
            VRScanEntry.COLUMN_FRONT_PATH + " TEXT, " +
            VRScanEntry.COLUMN_BACK_PATH + " TEXT, " +
            VRScanEntry.COLUMN_LEFT_PATH + " TEXT, " +
            VRScanEntry.COLUMN_RIGHT_PATH + " TEXT, " +
            VRScanEntry.COLUMN_TOP_PATH + " TEXT," +
            VRScanEntry.COLUMN_BOTTOM_PATH + " TEXT " +
            ")";

    /**
     * statement to delete scan image table
     */
    public static final String DROP_SCAN_IMAGE_TABLE = "DROP TABLE IF EXISTS " +
            VRScanEntry.TABLE_NAME;
}
