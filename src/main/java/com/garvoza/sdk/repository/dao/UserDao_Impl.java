/*
 * Stores and reads one User row through Room: insertUser writes every field with INSERT OR
 * REPLACE, deleteAllUsers empties the table, and getUser exposes the first row as LiveData. The
 * constructor builds the insertion adapter and the shared delete statement once, and both are
 * bound to the RoomDatabase held in __db. Each write runs inside its own transaction on that
 * database. getUser queries on the database's query executor and runs its query again whenever the
 * invalidation tracker reports a change to the users table, so writes made through this class
 * reach active observers as a fresh value, which may be null.
 */
package com.garvoza.sdk.repository.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Set;

@SuppressWarnings("unchecked")
public final class UserDao_Impl implements UserDao {
  /**
   * Database that every statement, transaction and invalidation observer in this class uses; the
   * adapter and delete statement are also constructed against it.
   */
  private final RoomDatabase __db;

  /**
   * Built once and reused for every insertUser call; Room compiles its INSERT lazily and reuses
   * that statement across calls.
   */
  private final EntityInsertionAdapter __insertionAdapterOfUser;

  /**
   * Wraps the DELETE so one compiled statement can be reused; callers must pair acquire with
   * release.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllUsers;

  public UserDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // Twenty columns and twenty placeholders, and bind below must fill indices 1 to 20 in this
        // exact column order. OR REPLACE means a row that collides on a primary or unique key is
        // deleted and replaced instead of making the insert fail.
        return "INSERT OR REPLACE INTO `users`(`user_id`,`user_name`,`user_phone`,`user_avatar`,`company_name`,`company_id`,`country`,`gender`,`urgent_phone`,`urgent_name`,`single_order`,`qiniu_token`,`canSign`,`version`,`is_ec`,`qiye_name`,`can_qiye_youhui`,`qiye_id`,`qiye_youhui_money`,`gradeName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // Primitive fields bind directly. Each String field checks for null first and binds SQL
        // NULL, because the framework's bindString does not accept a null value.
        stmt.bindLong(1, value.getUserId());
        if (value.getUserName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserName());
        }
        if (value.getUserPhone() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUserPhone());
        }
        if (value.getUserAvatar() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserAvatar());
        }
        if (value.getCompanyName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCompanyName());
        }
        stmt.bindLong(6, value.getCompanyId());
        if (value.getCountry() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getCountry());
        }
        stmt.bindLong(8, value.getGender());
        if (value.getUrgentPhone() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUrgentPhone());
        }
        if (value.getUrgentName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getUrgentName());
        }
        stmt.bindLong(11, value.getSingleOrder());
        if (value.getQiniuToken() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getQiniuToken());
        }
        stmt.bindLong(13, value.getCanSign());
        stmt.bindLong(14, value.getVersion());
        // The value from getWasEc goes into the is_ec column at index 15, matching the column list
        // above.
        stmt.bindLong(15, value.getWasEc());
        if (value.getQiyeName() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getQiyeName());
        }
        stmt.bindLong(17, value.getCanQiyeYouhui());
        stmt.bindLong(18, value.getQiyeId());
        // Bound as REAL; getUser reads it back with getDouble.
        stmt.bindDouble(19, value.getQiyeYouhuiMoney());
        if (value.getGradeName() == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, value.getGradeName());
        }
      }
    };
    this.__preparedStmtOfDeleteAllUsers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // SQLite matches table names without regard to case, so "Users" here and "users" in the
        // insert name the same table.
        final String _query = "DELETE FROM Users";
        return _query;
      }
    };
  }

  @Override
  public void insertUser(User user) {
    // setTransactionSuccessful must run before endTransaction. If insert throws, that step is
    // skipped and endTransaction rolls the insert back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUser.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllUsers() {
    // The statement is acquired before the transaction and released in the finally block, so it
    // goes back to the shared pool even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllUsers.acquire();
    __db.beginTransaction();
    try {
      // Returns the number of rows deleted, which is ignored here. The invalidation tracker then
      // makes any active getUser LiveData emit null.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllUsers.release(_stmt);
    }
  }

  @Override
  public LiveData<User> getUser() {
    // Only the first row SQLite returns is read. With no ORDER BY, which row that is when the
    // table holds several is left to SQLite.
    final String _sql = "SELECT * FROM users LIMIT 1 OFFSET 0";
    // Zero bind arguments. The pooled query is held for the life of this LiveData and released in
    // finalize.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // ComputableLiveData runs compute on the query executor when the LiveData first becomes active
    // and again after each invalidate().
    return new ComputableLiveData<User>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected User compute() {
        // The observer is created on the first compute only. The weak registration lets the
        // tracker drop it once this LiveData is no longer referenced.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("users") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Marks the current value stale, so compute runs again and the LiveData posts the
              // re-read row.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // The cursor is always closed in the finally block below, including when a column lookup
        // throws.
        final Cursor _cursor = __db.query(_statement);
        try {
          // Indexes are looked up by name, not position. getColumnIndexOrThrow throws
          // IllegalArgumentException if the table lacks any of these twenty columns.
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
          final int _cursorIndexOfUserName = _cursor.getColumnIndexOrThrow("user_name");
          final int _cursorIndexOfUserPhone = _cursor.getColumnIndexOrThrow("user_phone");
          final int _cursorIndexOfUserAvatar = _cursor.getColumnIndexOrThrow("user_avatar");
          final int _cursorIndexOfCompanyName = _cursor.getColumnIndexOrThrow("company_name");
          final int _cursorIndexOfCompanyId = _cursor.getColumnIndexOrThrow("company_id");
          final int _cursorIndexOfCountry = _cursor.getColumnIndexOrThrow("country");
          final int _cursorIndexOfGender = _cursor.getColumnIndexOrThrow("gender");
          final int _cursorIndexOfUrgentPhone = _cursor.getColumnIndexOrThrow("urgent_phone");
          final int _cursorIndexOfUrgentName = _cursor.getColumnIndexOrThrow("urgent_name");
          final int _cursorIndexOfSingleOrder = _cursor.getColumnIndexOrThrow("single_order");
          final int _cursorIndexOfQiniuToken = _cursor.getColumnIndexOrThrow("qiniu_token");
          final int _cursorIndexOfCanSign = _cursor.getColumnIndexOrThrow("canSign");
          final int _cursorIndexOfVersion = _cursor.getColumnIndexOrThrow("version");
          final int _cursorIndexOfWasEc = _cursor.getColumnIndexOrThrow("is_ec");
          final int _cursorIndexOfQiyeName = _cursor.getColumnIndexOrThrow("qiye_name");
          final int _cursorIndexOfCanQiyeYouhui = _cursor.getColumnIndexOrThrow("can_qiye_youhui");
          final int _cursorIndexOfQiyeId = _cursor.getColumnIndexOrThrow("qiye_id");
          final int _cursorIndexOfQiyeYouhuiMoney = _cursor.getColumnIndexOrThrow("qiye_youhui_money");
          final int _cursorIndexOfGradeName = _cursor.getColumnIndexOrThrow("gradeName");
          final User _result;
          // An empty table makes moveToFirst return false, so observers receive null, for example
          // right after deleteAllUsers.
          if(_cursor.moveToFirst()) {
            _result = new User();
            final long _tmpUserId;
            _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
            _result.setUserId(_tmpUserId);
            final String _tmpUserName;
            _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
            _result.setUserName(_tmpUserName);
            final String _tmpUserPhone;
            _tmpUserPhone = _cursor.getString(_cursorIndexOfUserPhone);
            _result.setUserPhone(_tmpUserPhone);
            final String _tmpUserAvatar;
            _tmpUserAvatar = _cursor.getString(_cursorIndexOfUserAvatar);
            _result.setUserAvatar(_tmpUserAvatar);
            final String _tmpCompanyName;
            _tmpCompanyName = _cursor.getString(_cursorIndexOfCompanyName);
            _result.setCompanyName(_tmpCompanyName);
            final long _tmpCompanyId;
            _tmpCompanyId = _cursor.getLong(_cursorIndexOfCompanyId);
            _result.setCompanyId(_tmpCompanyId);
            final String _tmpCountry;
            _tmpCountry = _cursor.getString(_cursorIndexOfCountry);
            _result.setCountry(_tmpCountry);
            final int _tmpGender;
            _tmpGender = _cursor.getInt(_cursorIndexOfGender);
            _result.setGender(_tmpGender);
            final String _tmpUrgentPhone;
            _tmpUrgentPhone = _cursor.getString(_cursorIndexOfUrgentPhone);
            _result.setUrgentPhone(_tmpUrgentPhone);
            final String _tmpUrgentName;
            _tmpUrgentName = _cursor.getString(_cursorIndexOfUrgentName);
            _result.setUrgentName(_tmpUrgentName);
            final int _tmpSingleOrder;
            _tmpSingleOrder = _cursor.getInt(_cursorIndexOfSingleOrder);
            _result.setSingleOrder(_tmpSingleOrder);
            final String _tmpQiniuToken;
            _tmpQiniuToken = _cursor.getString(_cursorIndexOfQiniuToken);
            _result.setQiniuToken(_tmpQiniuToken);
            final int _tmpCanSign;
            _tmpCanSign = _cursor.getInt(_cursorIndexOfCanSign);
            _result.setCanSign(_tmpCanSign);
            final int _tmpVersion;
            _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
            _result.setVersion(_tmpVersion);
            final int _tmpWasEc;
            _tmpWasEc = _cursor.getInt(_cursorIndexOfWasEc);
            _result.setWasEc(_tmpWasEc);
            final String _tmpQiyeName;
            _tmpQiyeName = _cursor.getString(_cursorIndexOfQiyeName);
            _result.setQiyeName(_tmpQiyeName);
            final int _tmpCanQiyeYouhui;
            _tmpCanQiyeYouhui = _cursor.getInt(_cursorIndexOfCanQiyeYouhui);
            _result.setCanQiyeYouhui(_tmpCanQiyeYouhui);
            final long _tmpQiyeId;
            _tmpQiyeId = _cursor.getLong(_cursorIndexOfQiyeId);
            _result.setQiyeId(_tmpQiyeId);
            final double _tmpQiyeYouhuiMoney;
            _tmpQiyeYouhuiMoney = _cursor.getDouble(_cursorIndexOfQiyeYouhuiMoney);
            _result.setQiyeYouhuiMoney(_tmpQiyeYouhuiMoney);
            final String _tmpGradeName;
            _tmpGradeName = _cursor.getString(_cursorIndexOfGradeName);
            _result.setGradeName(_tmpGradeName);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the pooled query to Room's pool when this LiveData holder is garbage-collected.
        _statement.release();
      }
    }.getLiveData();
  }
}
