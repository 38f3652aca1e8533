package com.pribenix.renverix.model

import android.content.Context
import androidx.room.Room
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
        private var owner: Context? = null

        /**
         * The database file "sunpath.db" of this application, opened once (Room finds
         * AppDatabase_Impl by name). A new application object (each test's) opens its own.
         */
        fun getInstance(context: Context): AppDatabase = synchronized(this) {
            val app = context.applicationContext
            instance?.takeIf { owner === app }
                ?: Room.databaseBuilder(app, AppDatabase::class.java, "sunpath.db").build()
                    .also { instance = it; owner = app }
        }
    }
}
