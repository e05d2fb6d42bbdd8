/*
 * Names the scanlog table and its columns: a theme id plus one image path for each cube face.
 */
package com.valvovo.ednovrviewer.localdblib.SQLDB;

import android.provider.BaseColumns;

/**
 * These names are used verbatim when VRDBConstant builds the scan image table statement.
 */
public class VRScanEntry implements BaseColumns {
    public static final String TABLE_NAME = "scanlog";
    public static final String COLUMN_NAME_THEME_ID = "themeId";
    public static final String COLUMN_FRONT_PATH = "frontPath";
    public static final String COLUMN_BACK_PATH = "backPath";
    public static final String COLUMN_LEFT_PATH = "leftPath";
    public static final String COLUMN_RIGHT_PATH = "rightPath";
    public static final String COLUMN_TOP_PATH = "topPath";
    public static final String COLUMN_BOTTOM_PATH = "bottomPath";
}
