/*
 * Opens a version-1 SQLite database with one bookmarks table holding an autoincrement id, a title
 * and a URL. Both text columns are declared as VARCHAR(256).
 */
package com.obdator.wsam.core.platform.bookmark

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class SQLiteHelper(val context: Context) : SQLiteOpenHelper(
    context,
    DATABASE_NAME,
    null,
    1
) {
    override fun onCreate(db: SQLiteDatabase?) {
        val query = "CREATE TABLE $TABLE_NAME ($ID INTEGER PRIMARY KEY AUTOINCREMENT, $TITLE VARCHAR(256), $URL VARCHAR(256))"
        db?.execSQL(query)
    }

    override fun onUpgrade(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // On upgrade, the table is dropped and recreated empty, so any version bump loses all
        // stored bookmarks.
        database?.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
        onCreate(database)
    }

    companion object{
        const val DATABASE_NAME = "Trial30.db"
        const val TABLE_NAME = "Bookmarks"
        const val ID = "Id"
        const val TITLE = "Title"
        const val URL = "Url"
    }
}
