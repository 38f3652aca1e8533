package com.pribenix.renverix.model

import androidx.room.RoomDatabase
import app.sunpath.LocationDao

abstract class AppDatabase : RoomDatabase() {
    abstract fun getLocationDao(): LocationDao

    companion object {
        /**
         * Volatile makes a write to instance visible across threads.
         */
        @Volatile
        private var instance: AppDatabase? = null
    }
}
