/*
 * Runs the history_site statements for HistorySiteDao over one RoomDatabase. The constructor
 * builds three statement adapters that bind HistorySite fields for insert, delete and update. Each
 * write method wraps its adapter call in a transaction, and the two queries copy cursor rows into
 * new HistorySite objects. Every method must be called outside a suspending Room transaction.
 */
package com.garvoza.sdk.repository.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

// Written in the form of Room 2.2.5's generated code (the Room processor is not run in this build).
@SuppressWarnings({"unchecked", "deprecation"})
public final class HistorySiteDao_Impl implements HistorySiteDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HistorySite> __insertionAdapterOfHistorySite;

  private final EntityDeletionOrUpdateAdapter<HistorySite> __deletionAdapterOfHistorySite;

  private final EntityDeletionOrUpdateAdapter<HistorySite> __updateAdapterOfHistorySite;

  public HistorySiteDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfHistorySite = new EntityInsertionAdapter<HistorySite>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so SQLite assigns a fresh id. Any other id replaces
        // the row that has that id, because of OR REPLACE.
        return "INSERT OR REPLACE INTO `history_site` (`id`,`name`,`address`,`latitude`,`longitude`,`frequency`,`last_time`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistorySite value) {
        // Parameters follow the column order above. Null strings are bound as NULL rather than
        // skipped.
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAddress());
        }
        stmt.bindDouble(4, value.getLatitude());
        stmt.bindDouble(5, value.getLongitude());
        stmt.bindLong(6, value.getFrequency());
        stmt.bindLong(7, value.getLastTime());
      }
    };
    this.__deletionAdapterOfHistorySite = new EntityDeletionOrUpdateAdapter<HistorySite>(__db) {
      @Override
      public String createQuery() {
        // Only the id picks the row, and the object's other fields are ignored.
        return "DELETE FROM `history_site` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistorySite value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfHistorySite = new EntityDeletionOrUpdateAdapter<HistorySite>(__db) {
      @Override
      public String createQuery() {
        // Overwrites every column from the object. OR ABORT makes a constraint failure abort this
        // statement.
        return "UPDATE OR ABORT `history_site` SET `id` = ?,`name` = ?,`address` = ?,`latitude` = ?,`longitude` = ?,`frequency` = ?,`last_time` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HistorySite value) {
        stmt.bindLong(1, value.getId());
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAddress());
        }
        stmt.bindDouble(4, value.getLatitude());
        stmt.bindDouble(5, value.getLongitude());
        stmt.bindLong(6, value.getFrequency());
        stmt.bindLong(7, value.getLastTime());
        // The eighth parameter is the WHERE id, so the row is found by the same id that is written
        // back. An object whose id is not in the table changes nothing.
        stmt.bindLong(8, value.getId());
      }
    };
  }

  @Override
  public void insertSite(final HistorySite... sites) {
    // Rejects calls made from inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    // All sites from one call go into one transaction, so a failure on any of them rolls back the
    // whole batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfHistorySite.insert(sites);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSite(final HistorySite... sites) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes each site by id inside one transaction. Ids not in the table affect no rows.
      __deletionAdapterOfHistorySite.handleMultiple(sites);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSite(final HistorySite sites) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfHistorySite.handle(sites);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public HistorySite findByName(final String name, final String address) {
    final String _sql = "select * from history_site where name = ? and address = ?";
    // Takes a two-argument statement from Room's shared pool, which must be released afterwards,
    // as the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 2;
    if (address == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, address);
    }
    __db.assertNotSuspendingTransaction();
    // Reads the cursor directly, without copying it and without a cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Looks up columns by name, and a missing column throws instead of reading the wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency");
      final int _cursorIndexOfLastTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_time");
      final HistorySite _result;
      // Reads only the first matching row. With no match the result is null.
      if(_cursor.moveToFirst()) {
        _result = new HistorySite();
        _result.setId(_cursor.getLong(_cursorIndexOfId));
        _result.setName(_cursor.getString(_cursorIndexOfName));
        _result.setAddress(_cursor.getString(_cursorIndexOfAddress));
        _result.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _result.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        _result.setFrequency(_cursor.getInt(_cursorIndexOfFrequency));
        _result.setLastTime(_cursor.getLong(_cursorIndexOfLastTime));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closes the cursor and returns the pooled statement even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<HistorySite> queryAllSites() {
    // Puts the oldest last_time first.
    final String _sql = "select * from history_site order by last_time asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfFrequency = CursorUtil.getColumnIndexOrThrow(_cursor, "frequency");
      final int _cursorIndexOfLastTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_time");
      // Presizes the list to the row count. An empty table yields an empty list, never null.
      final List<HistorySite> _result = new ArrayList<HistorySite>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HistorySite _item;
        _item = new HistorySite();
        _item.setId(_cursor.getLong(_cursorIndexOfId));
        _item.setName(_cursor.getString(_cursorIndexOfName));
        _item.setAddress(_cursor.getString(_cursorIndexOfAddress));
        _item.setLatitude(_cursor.getDouble(_cursorIndexOfLatitude));
        _item.setLongitude(_cursor.getDouble(_cursorIndexOfLongitude));
        _item.setFrequency(_cursor.getInt(_cursorIndexOfFrequency));
        _item.setLastTime(_cursor.getLong(_cursorIndexOfLastTime));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
