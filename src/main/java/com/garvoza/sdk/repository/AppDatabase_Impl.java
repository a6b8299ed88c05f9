/*
 * Room database holding the history_site and users tables at schema version 5. createOpenHelper
 * wires a RoomOpenHelper delegate that creates or drops the tables, records the open database and
 * runs the registered callbacks. createInvalidationTracker lists the tables whose writes are
 * tracked. The DAO getters each build their DAO once, lazily, over this database.
 */
package com.garvoza.sdk.repository;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.garvoza.sdk.repository.dao.HistorySiteDao;
import com.garvoza.sdk.repository.dao.HistorySiteDao_Impl;
import com.garvoza.sdk.repository.dao.UserDao;
import com.garvoza.sdk.repository.dao.UserDao_Impl;

import java.util.HashMap;
import java.util.Set;

// Written in the form of Room 2.2.5's generated code (the Room processor is not run in this build).
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  private volatile HistorySiteDao _historySiteDao;

  private volatile UserDao _userDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // RoomOpenHelper checks version 5 and the two hash strings against the database on open. The
    // hash must equal the one written into room_master_table in createAllTables.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `history_site` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `address` TEXT, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `frequency` INTEGER NOT NULL, `last_time` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `users` (`user_id` INTEGER NOT NULL, `user_name` TEXT, `user_phone` TEXT, `user_avatar` TEXT, `company_name` TEXT, `company_id` INTEGER NOT NULL, `country` TEXT, `gender` INTEGER NOT NULL, `urgent_phone` TEXT, `urgent_name` TEXT, `single_order` INTEGER NOT NULL, `qiniu_token` TEXT, `canSign` INTEGER NOT NULL, `version` INTEGER NOT NULL, `is_ec` INTEGER NOT NULL, `qiye_name` TEXT, `can_qiye_youhui` INTEGER NOT NULL, `qiye_id` INTEGER NOT NULL, `qiye_youhui_money` REAL NOT NULL, `gradeName` TEXT, PRIMARY KEY(`user_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the schema identity hash that later opens read back.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'fad524f827fed7192e17bfa306084689')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `history_site`");
        _db.execSQL("DROP TABLE IF EXISTS `users`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks holds callbacks added on the database builder and is null when none were
        // added.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database and invalidation tracker are set up before the callbacks run, so a callback
        // can already go through Room.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before migrations. No FTS tables exist in this schema, so no such triggers exist to
        // drop.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Reports the schema as valid without reading any table.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "fad524f827fed7192e17bfa306084689", "fad524f827fed7192e17bfa306084689");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the builder configuration creates the helper, which opens the database
    // later, on first access.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Writes to these two tables notify observers. There are no shadow tables or views.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "history_site","users");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `history_site`");
      _db.execSQL("DELETE FROM `users`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint moves the deletions into the main file,
      // and VACUUM then shrinks it. VACUUM cannot run inside a transaction, so it is skipped while
      // the caller holds an outer one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public HistorySiteDao historySite() {
    // Double-checked creation: the volatile read lets later calls skip the lock, and the lock
    // makes sure only one DAO instance is built.
    if (_historySiteDao != null) {
      return _historySiteDao;
    } else {
      synchronized(this) {
        if(_historySiteDao == null) {
          _historySiteDao = new HistorySiteDao_Impl(this);
        }
        return _historySiteDao;
      }
    }
  }

  @Override
  public UserDao userDao() {
    // Uses the same lazy, locked creation as historySite.
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }
}
