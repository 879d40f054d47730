/*
 * Declares the Room database type that hands out the StatDao and keeps one shared instance slot.
 */
package com.hihonor.hm.common.report.db;

import androidx.room.RoomDatabase;

import app.stats.db.StatDao;

public abstract class StatDatabase extends RoomDatabase {

    public static volatile StatDatabase instance = null;

    public abstract StatDao statDao();

}
