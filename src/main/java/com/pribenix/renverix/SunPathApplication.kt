package com.pribenix.renverix

import android.app.Application
import app.sunpath.LocationDaoHolder
import com.pribenix.renverix.model.AppDatabase

/**
 * One holder of the location DAO (the repository of the view models), built on first access.
 */
class SunPathApplication : Application() {
    val locationDao = lazy { LocationDaoHolder(AppDatabase.getInstance(this).getLocationDao()) }
    val locationDaoHolder by locationDao
}
