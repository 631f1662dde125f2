package com.brilatra.app.chatmaster.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One shop clerk. DataBaseHelper creates the table; nothing reads or writes rows yet.
 */
@DatabaseTable(tableName = "clerk")
public class ClerkModel {

    @DatabaseField(generatedId = true)
    private long _id;

    @DatabaseField
    private long id;

    @DatabaseField
    private String nick_name;

    @DatabaseField
    private String avatar; //头像

}
