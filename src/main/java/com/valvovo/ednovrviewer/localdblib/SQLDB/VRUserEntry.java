/*
 * Names the userlog table and its username and password columns; BaseColumns supplies _ID.
 */
package com.valvovo.ednovrviewer.localdblib.SQLDB;

import android.provider.BaseColumns;

public class VRUserEntry implements BaseColumns {
    public static final String TABLE_NAME = "userlog";
    public static final String COLUMN_NAME_USERNAME = "username";
    public static final String COLUMN_NAME_PASSWORD = "password";
}
