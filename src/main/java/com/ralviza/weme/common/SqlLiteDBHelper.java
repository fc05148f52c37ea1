/*
 * Defines the local SQLite database: when the file is new it creates a users table keyed by name
 * and a dicts table keyed by id, and on a version change it only logs the old and new version
 * numbers, leaving every table as it was.
 */
package com.ralviza.weme.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elrelin.toolkit.extent.util.LogUtil;
import com.elrelin.toolkit.extent.util.StringUtil;

/**
 * Sqllite Helper
 */
public class SqlLiteDBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "ralviza.db";
	private static final int DATABASE_VERSION = 1;
		
	public SqlLiteDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
        // A name can have one row only; lasttime defaults to the insert moment in UTC from
        // SQLite's datetime('now').
        String createUserTable = "create table if not exists users(" +
                "name char(11) primary key, " +
                " token char(8) not null, " +
                "password char(255) not null, " +
                "balance int default(0) null, " +
                "realname nchar(50) null, " +
                "lasttime datetime default (datetime('now')) null, " +
                "gesture nchar(100) null)";
        String createDictTable = "create table dicts(" +
                "id int primary key, " +
                "name nvarchar(50) not null, " +
                "parentid int default(0) not null, " +
                "typeid int not null)";

        db.execSQL(createUserTable);
        db.execSQL(createDictTable);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Raising DATABASE_VERSION leads SQLiteOpenHelper here, and the tables keep their old
        // schema because nothing but a log line runs.
        String logMsg = "SQLite upgrade database version from {0} to {1}";
        LogUtil.s(StringUtil.formatValueOfNum(logMsg, oldVersion, newVersion));
	}
}
