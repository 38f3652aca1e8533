/*
 * Implements AppDatabase on Room's runtime for schema version 1, with one table, location, keyed
 * by placeName. createOpenHelper builds a RoomOpenHelper whose delegate does three jobs: it
 * creates the table and index on a new file, checks on each open that the stored table matches the
 * expected columns and index, and, on open, records the database, starts invalidation tracking and
 * runs the registered callbacks. The identity hash written into room_master_table is compared
 * against the hash passed to RoomOpenHelper. The DAO is built lazily, once per database object.
 */
package com.pribenix.renverix.model

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomMasterTable
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Column
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.TableInfo.ForeignKey
import androidx.room.util.TableInfo.Index
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.sunpath.LocationDao
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet

class AppDatabase_Impl : AppDatabase() {
  /**
   * Built on the first getLocationDao call and reused after that; Kotlin's default lazy is
   * synchronized, so concurrent first calls get one instance.
   */
  private val locationDao: Lazy<LocationDao> = lazy { LocationDao(this) }


  override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
    val _openCallback: RoomOpenHelper = RoomOpenHelper(config, object : RoomOpenHelper.Delegate(1) {
      override fun createAllTables(db: SupportSQLiteDatabase) {
        // Nullability here must match onValidateSchema, where no column is allowed
        // to be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `location` (`placeName` TEXT NOT NULL, `placeId` TEXT NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `zoom` INTEGER NOT NULL, PRIMARY KEY(`placeName`))")
        // The index name and column order must match the Index built in onValidateSchema exactly,
        // or validation reports a mismatch.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_location_latitude_longtitude` ON `location` (`latitude`, `longitude`)")
        db.execSQL(RoomMasterTable.CREATE_QUERY)
        // Row 42 holds the identity hash; on later opens RoomOpenHelper compares it with the hash
        // passed below.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cb6ac898f469b2123c7e38f2a3810438')")
      }

      override fun dropAllTables(db: SupportSQLiteDatabase) {
        db.execSQL("DROP TABLE IF EXISTS `location`")
        db.execSQL("DROP TABLE IF EXISTS `favorite`")
        db.execSQL("DROP TABLE IF EXISTS `daily`")
        db.execSQL("DROP TABLE IF EXISTS `hourly`")
        // mCallbacks is null when no callbacks were registered, hence the check; the same pattern
        // repeats in onCreate and onOpen.
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback in _callbacks) {
            _callback.onDestructiveMigration(db)
          }
        }
      }

      override fun onCreate(db: SupportSQLiteDatabase) {
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback in _callbacks) {
            _callback.onCreate(db)
          }
        }
      }

      override fun onOpen(db: SupportSQLiteDatabase) {
        // mDatabase is set before the tracker and callbacks run, so they can use the open
        // connection.
        mDatabase = db
        internalInitInvalidationTracker(db)
        val _callbacks: List<RoomDatabase.Callback>? = mCallbacks
        if (_callbacks != null) {
          for (_callback in _callbacks) {
            _callback.onOpen(db)
          }
        }
      }

      override fun onPreMigrate(db: SupportSQLiteDatabase) {
        dropFtsSyncTriggers(db)
      }

      override fun onPostMigrate(db: SupportSQLiteDatabase) {
      }

      override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
        val _columnsLocation: HashMap<String, TableInfo.Column> = HashMap<String, TableInfo.Column>(8)
        // The fourth argument is the primary key position: 1 for placeName, 0 for every other column.
        _columnsLocation.put("placeName", Column("placeName", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocation.put("latitude", Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocation.put("longitude", Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocation.put("placeId", Column("placeId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocation.put("zoom", Column("zoom", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLocation: HashSet<ForeignKey> = HashSet<ForeignKey>(0)
        val _indicesLocation: HashSet<TableInfo.Index> = HashSet<TableInfo.Index>(1)
        _indicesLocation.add(Index("index_location_latitude_longtitude", false, listOf("latitude", "longitude"), listOf("ASC", "ASC")))
        val _infoLocation: TableInfo = TableInfo("location", _columnsLocation, _foreignKeysLocation, _indicesLocation)
        val _existingLocation: TableInfo = read(db, "location")
        // Any difference in column type, nullability, primary key position or index makes
        // validation fail with both descriptions, and Room then refuses to open the database.
        if (!_infoLocation.equals(_existingLocation)) {
          return RoomOpenHelper.ValidationResult(false, """
              |location(com.pribenix.renverix.model.Location).
              | Expected:
              |""".trimMargin() + _infoLocation + """
              |
              | Found:
              |""".trimMargin() + _existingLocation)
        }
        return RoomOpenHelper.ValidationResult(true, null)
      }
    }, "cb6ac898f469b2123c7e38f2a3810438", "cb6ac898f469b2123c7e38f2a3810438")
    // The file name comes from the builder configuration, and the callback ties the helper to the
    // delegate above.
    val _sqliteConfig: SupportSQLiteOpenHelper.Configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context)
    .name(config.name)
    .callback(_openCallback)
    .build()
    val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
    return _helper
  }

  override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: HashMap<String, String> = HashMap<String, String>(0)
    val _viewTables: HashMap<String, Set<String>> = HashMap<String, Set<String>>(0)
    // Only location is tracked; the empty maps mean no FTS shadow tables or views depend on it.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "location")
  }

  override fun clearAllTables() {
    super.assertNotMainThread()
    val _db: SupportSQLiteDatabase = super.openHelper.writableDatabase
    // Rows are deleted in one transaction, and the finally block ends it even on failure. It then
    // checkpoints the write-ahead log and runs VACUUM only outside a transaction, since SQLite
    // rejects VACUUM inside one, for example when this is called within an outer transaction.
    try {
      super.beginTransaction()
      _db.execSQL("DELETE FROM `location`")
      super.setTransactionSuccessful()
    } finally {
      super.endTransaction()
      _db.query("PRAGMA wal_checkpoint(FULL)").close()
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM")
      }
    }
  }

  public override fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    // No auto migrations exist for version 1, so the list is empty.
    return ArrayList<Migration>()
  }

  public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet<Class<out AutoMigrationSpec>>()
    return _autoMigrationSpecsSet
  }

  public override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
    val _daoMappingsMap: HashMap<Class<*>, List<Class<*>>> = HashMap<Class<*>, List<Class<*>>>()
    // LocationDao is listed with no required type converters.
    _daoMappingsMap.put(LocationDao::class.java, emptyList())
    return _daoMappingsMap
  }

  override fun getLocationDao(): LocationDao = locationDao.value
}
