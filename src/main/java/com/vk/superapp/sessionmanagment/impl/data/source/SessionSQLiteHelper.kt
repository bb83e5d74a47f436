/*
 * Opens sessions.db at schema version 1 and creates two tables keyed by user id on first open.
 */
package com.vk.superapp.sessionmanagment.impl.data.source

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The old session database that SessionsDatabaseExtractor reads: tokens are stored encrypted
 * (as text) next to their user.
 */
class SessionSQLiteHelper(context: Context) : SQLiteOpenHelper(context, "sessions.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // An INTEGER PRIMARY KEY allows one row per user. token_value is required here but may be
        // null in sessions_exchange.
        db.execSQL("CREATE TABLE sessions_authorized (user_id INTEGER PRIMARY KEY, token_value TEXT NOT NULL, user_state TEXT)")
        db.execSQL("CREATE TABLE sessions_exchange (user_id INTEGER PRIMARY KEY, token_value TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
}
