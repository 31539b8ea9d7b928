/*
 * Table and column names shared by the schema statement and every tag history query.
 */
package com.zenvorio.gwei.entity.database;

public interface TABLE_TAG_HISTORY {
    String TABLE_NAME = "TABLE_TAG_HISTORY";
    String ID = "id";
    String USE_COUNT = "USE_COUNT";
    String TAG_NAME = "TAG_NAME";
    String UPDATE_TIME = "UPDATE_TIME";
    String BELONG_MEMBER_ID = "BELONG_MEMBER_ID";
}
