/*
 * Stores and reads received notifications in the `receiveNotification` table of one
 * `RoomDatabase`. Writes go through an insertion adapter, an update adapter or shared prepared
 * statements; each runs in its own transaction, and statements are acquired before use and
 * released in `finally`. Reads bind their arguments into a `RoomSQLiteQuery`, look up column
 * indexes once, and map each cursor row into a `ReceiveNotificationModel` or `NotificationGroup`.
 * They then close the cursor and release the query. Dates pass through one shared `DateConverter`
 * in both directions, and booleans are stored as 1 or 0.
 */
package app.data.dao;

import android.database.Cursor;

import app.model.NotificationGroup;
import app.model.ReceiveNotificationModel;
import app.util.DateConverter;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements `NotificationDaoApi` against the database given to the constructor. Every adapter and
 * shared statement below is built once there and bound to that same database.
 */
public final class NotificationDaoImpl implements NotificationDaoApi {
  /**
   * Every query, statement and transaction in this class goes through this database. Each write
   * method opens and ends its own transaction on it.
   */
  public final RoomDatabase __db;

  /**
   * Writes a full row with INSERT OR REPLACE and is used only by insert.
   */
  public final EntityInsertionAdapter<ReceiveNotificationModel> __insertionAdapterOfReceiveNotificationModel;

  /**
   * One converter serves both write adapters and every read mapping, so a date written by format
   * must come back the same through parse for a stored model to round-trip.
   */
  public final DateConverter __dateConverter = new DateConverter();

  /**
   * Writes every column of a model into the row whose id equals the model's id, and is used only
   * by update.
   */
  public final EntityDeletionOrUpdateAdapter<ReceiveNotificationModel> __updateAdapterOfReceiveNotificationModel;

  /**
   * Shared statements are acquired, bound, executed and then released by the method that uses
   * them. This one is used only by markAsReadByTitle.
   */
  public final SharedSQLiteStatement __preparedStmtOfMarkAsReadByTitle;

  /**
   * Has one placeholder, the package name, which run binds.
   */
  public final SharedSQLiteStatement __preparedStmtOfMarkAsReadByPackage;

  /**
   * Has no placeholder, which is why deleteAll hands run a null package name.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Has one placeholder, the package name, which run binds.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAllByPackage;

  /**
   * Has two placeholders, package first and then title, bound by deleteAllByTitle.
   */
  public final SharedSQLiteStatement __preparedStmtOfDeleteAllByTitle;

  /**
   * Builds both kept adapters and all five shared statements against the given database. Every
   * later method depends on these fields being set here.
   */
  public NotificationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReceiveNotificationModel = new EntityInsertionAdapter<ReceiveNotificationModel>(__db) {
      @Override
      public String createQuery() {
        // The twelve placeholders follow the column list, and bind fills them 1 to 12 in that
        // order. nullif(?, 0) turns a bound id of 0 into NULL, so a model whose id is still 0 is
        // written without an explicit key value. OR REPLACE means a row that clashes on a unique
        // or primary key is removed and the new row written in its place, so inserting a model
        // with an existing id overwrites that row.
        return "INSERT OR REPLACE INTO `receiveNotification`(`packageName`,`title`,`subTitle`,`message`,`notificationColor`,`attachmentImage`,`time`,`isRead`,`isReply`,`id`,`createDate`,`updateDate`) VALUES (?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReceiveNotificationModel value) {
        if (value.getPackageName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPackageName());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getSubTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSubTitle());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMessage());
        }
        // Color and time are bound straight through bindLong with no null check, unlike the string
        // columns.
        stmt.bindLong(5, value.getNotificationColor());
        if (value.getAttachmentImage() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAttachmentImage());
        }
        stmt.bindLong(7, value.getTime());
        final int _tmp;
        // Booleans are stored as 1 or 0. Every read mapping below turns any nonzero stored value
        // back into true.
        _tmp = value.isRead() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isReply() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        // The raw id is bound here. The SQL's nullif maps an id of 0 to NULL, so a model with id 0
        // and one with id 5 take different paths in the insert.
        stmt.bindLong(10, value.getId());
        final String _tmp_2;
        // Dates are stored as the converter's text form, and a null from format is written as
        // NULL.
        _tmp_2 = __dateConverter.format(value.getCreateDate());
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = __dateConverter.format(value.getUpdateDate());
        if (_tmp_3 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_3);
        }
      }
    };
    // Deletion adapter: created but never kept or used
    new EntityDeletionOrUpdateAdapter<ReceiveNotificationModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `receiveNotification` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReceiveNotificationModel value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfReceiveNotificationModel = new EntityDeletionOrUpdateAdapter<ReceiveNotificationModel>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means a constraint clash aborts this statement with an error instead of
        // replacing a row. Positions 1 to 12 mirror the insert's order, and position 13 is the
        // WHERE id.
        return "UPDATE OR ABORT `receiveNotification` SET `packageName` = ?,`title` = ?,`subTitle` = ?,`message` = ?,`notificationColor` = ?,`attachmentImage` = ?,`time` = ?,`isRead` = ?,`isReply` = ?,`id` = ?,`createDate` = ?,`updateDate` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReceiveNotificationModel value) {
        if (value.getPackageName() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getPackageName());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getTitle());
        }
        if (value.getSubTitle() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSubTitle());
        }
        if (value.getMessage() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getMessage());
        }
        stmt.bindLong(5, value.getNotificationColor());
        if (value.getAttachmentImage() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getAttachmentImage());
        }
        stmt.bindLong(7, value.getTime());
        final int _tmp;
        _tmp = value.isRead() ? 1 : 0;
        stmt.bindLong(8, _tmp);
        final int _tmp_1;
        _tmp_1 = value.isReply() ? 1 : 0;
        stmt.bindLong(9, _tmp_1);
        stmt.bindLong(10, value.getId());
        final String _tmp_2;
        _tmp_2 = __dateConverter.format(value.getCreateDate());
        if (_tmp_2 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_2);
        }
        final String _tmp_3;
        _tmp_3 = __dateConverter.format(value.getUpdateDate());
        if (_tmp_3 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_3);
        }
        // The id is bound twice: at 10 as a SET value and here as the row to match, so the row
        // keeps its key. For a model with id 7 this gives SET … id = 7 … WHERE id = 7.
        stmt.bindLong(13, value.getId());
      }
    };
    this.__preparedStmtOfMarkAsReadByTitle = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is title and 2 is packageName, the reverse of the Java argument order of
        // markAsReadByTitle. The isRead = 0 condition limits the update to rows that are still
        // unread.
        final String _query = "update receiveNotification set isRead = 1  where title = ? and packageName=? and isRead = 0";
        return _query;
      }
    };
    this.__preparedStmtOfMarkAsReadByPackage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // One placeholder, the package, bound by run. Only unread rows of that package are
        // changed.
        final String _query = "update receiveNotification set isRead = 1 where packageName =? and isRead = 0";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every row of the table is removed.
        final String _query = "DELETE From receiveNotification";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllByPackage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row of the package, whether read or unread.
        final String _query = "DELETE FROM receiveNotification where packageName = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllByTitle = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Package comes before title here, and deleteAllByTitle binds them in that same order.
        final String _query = "DELETE FROM receiveNotification where packageName = ? and title = ?";
        return _query;
      }
    };
  }

  @Override
  public long insert(ReceiveNotificationModel notification) {
    __db.beginTransaction();
    try {
      // The result is taken before setTransactionSuccessful runs. If the insert throws, that call
      // is skipped and the finally still ends the transaction.
      long _result = __insertionAdapterOfReceiveNotificationModel.insertAndReturnId(notification);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void markAsReadByTitle(String packageName, String title) {
    // The statement is acquired before the transaction opens. The bindings below follow the SQL's
    // order, title at 1 and package at 2, not the parameter order of this method.
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkAsReadByTitle.acquire();
    __db.beginTransaction();
    try {
      // A null title or package binds NULL. Because an SQL comparison with NULL is never true, no
      // row is updated in that case.
      if (title == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, title);
      }
      if (packageName == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, packageName);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // This runs after endTransaction inside the finally, so it happens even when executing the
      // statement throws.
      __preparedStmtOfMarkAsReadByTitle.release(_stmt);
    }
  }

  @Override
  public void deleteAllByTitle(String packageName, String title) {
    // Deletes every row of the package that has this title, read or not, in one transaction. It
    // follows the same acquire, bind, execute and release steps as markAsReadByTitle.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllByTitle.acquire();
    __db.beginTransaction();
    try {
      // A null package or title binds NULL, which matches no row, so nothing is deleted.
      if (packageName == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, packageName);
      }
      if (title == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindString(2, title);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The release sits in finally after endTransaction, so the statement goes back even when the
      // delete throws.
      __preparedStmtOfDeleteAllByTitle.release(_stmt);
    }
  }

  @Override
  public ReceiveNotificationModel findLatestMatch(String packageName, String title, String message,
      long time) {
    // The query matches on all four values and keeps only the highest id. If the same notification
    // was stored twice, for example as rows 4 and 9, row 9 is returned. Time is matched by exact
    // equality.
    final String _sql = "SELECT * FROM receiveNotification where title = ? and message=? and time=? and packageName=? order by id desc LIMIT 1";
    // The second argument is the number of placeholders, four here: title, message, time and
    // package, in that order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    if (title == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, title);
    }
    if (message == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, message);
    }
    _statement.bindLong(3, time);
    if (packageName == null) {
      _statement.bindNull(4);
    } else {
      _statement.bindString(4, packageName);
    }
    // Closing the cursor and releasing the statement sit in finally, so both run even when mapping
    // a row throws.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column indexes are looked up once by name before reading. getColumnIndexOrThrow throws if
      // a column is absent, so a renamed column fails here rather than being read from the wrong
      // position.
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("packageName");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfSubTitle = _cursor.getColumnIndexOrThrow("subTitle");
      final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
      final int _cursorIndexOfContentColor = _cursor.getColumnIndexOrThrow("notificationColor");
      final int _cursorIndexOfAttachmentImage = _cursor.getColumnIndexOrThrow("attachmentImage");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfRead = _cursor.getColumnIndexOrThrow("isRead");
      final int _cursorIndexOfReply = _cursor.getColumnIndexOrThrow("isReply");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("createDate");
      final int _cursorIndexOfUpdateDate = _cursor.getColumnIndexOrThrow("updateDate");
      final ReceiveNotificationModel _result;
      // With no matching row, moveToFirst is false and the method returns null, so callers must
      // handle a null result.
      if (_cursor.moveToFirst()) {
        _result = new ReceiveNotificationModel();
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _result.setPackageName(_tmpPackageName);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _result.setTitle(_tmpTitle);
        final String _tmpSubTitle;
        _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
        _result.setSubTitle(_tmpSubTitle);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        _result.setMessage(_tmpMessage);
        final int _tmpContentColor;
        _tmpContentColor = _cursor.getInt(_cursorIndexOfContentColor);
        _result.setNotificationColor(_tmpContentColor);
        final String _tmpAttachmentImage;
        _tmpAttachmentImage = _cursor.getString(_cursorIndexOfAttachmentImage);
        _result.setAttachmentImage(_tmpAttachmentImage);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _result.setTime(_tmpTime);
        final boolean _tmpIsRead;
        // Any nonzero stored value reads as true, matching the 1 or 0 that the adapters write.
        _tmpIsRead = _cursor.getInt(_cursorIndexOfRead) != 0;
        _result.setRead(_tmpIsRead);
        final boolean _tmpIsReply;
        _tmpIsReply = _cursor.getInt(_cursorIndexOfReply) != 0;
        _result.setReply(_tmpIsReply);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfCreateDate);
        final Date _tmpCreateDate;
        // The stored text is turned back into a Date by the same converter that formatted it on
        // write.
        _tmpCreateDate = __dateConverter.parse(_tmp);
        _result.setCreateDate(_tmpCreateDate);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfUpdateDate);
        final Date _tmpUpdateDate;
        _tmpUpdateDate = __dateConverter.parse(_tmp_1);
        _result.setUpdateDate(_tmpUpdateDate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getUnreadPackageNames() {
    // Returns distinct package names that have at least one unread row, with LIMIT capping the
    // list at 15 names.
    final String _sql = "SELECT packageName FROM receiveNotification where isRead = 0 group by packageName order by id desc LIMIT 15";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // The list is sized from the cursor's row count. With no unread rows it comes back empty,
      // never null.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // Column 0 is read directly because the query selects only packageName.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ReceiveNotificationModel> getNotificationsByPackage(String packageName) {
    // Returns every row of the package, highest id first. A null package binds NULL and yields an
    // empty list.
    final String _sql = "SELECT * FROM receiveNotification where packageName = ? order by id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (packageName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, packageName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("packageName");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfSubTitle = _cursor.getColumnIndexOrThrow("subTitle");
      final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
      final int _cursorIndexOfContentColor = _cursor.getColumnIndexOrThrow("notificationColor");
      final int _cursorIndexOfAttachmentImage = _cursor.getColumnIndexOrThrow("attachmentImage");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfRead = _cursor.getColumnIndexOrThrow("isRead");
      final int _cursorIndexOfReply = _cursor.getColumnIndexOrThrow("isReply");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("createDate");
      final int _cursorIndexOfUpdateDate = _cursor.getColumnIndexOrThrow("updateDate");
      // Each row is mapped into a new model object. With no rows the loop does not run and the
      // empty list is returned.
      final List<ReceiveNotificationModel> _result = new ArrayList<ReceiveNotificationModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ReceiveNotificationModel _item;
        _item = new ReceiveNotificationModel();
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _item.setPackageName(_tmpPackageName);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpSubTitle;
        _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
        _item.setSubTitle(_tmpSubTitle);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        _item.setMessage(_tmpMessage);
        final int _tmpContentColor;
        _tmpContentColor = _cursor.getInt(_cursorIndexOfContentColor);
        _item.setNotificationColor(_tmpContentColor);
        final String _tmpAttachmentImage;
        _tmpAttachmentImage = _cursor.getString(_cursorIndexOfAttachmentImage);
        _item.setAttachmentImage(_tmpAttachmentImage);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _item.setTime(_tmpTime);
        final boolean _tmpIsRead;
        _tmpIsRead = _cursor.getInt(_cursorIndexOfRead) != 0;
        _item.setRead(_tmpIsRead);
        final boolean _tmpIsReply;
        _tmpIsReply = _cursor.getInt(_cursorIndexOfReply) != 0;
        _item.setReply(_tmpIsReply);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfCreateDate);
        final Date _tmpCreateDate;
        _tmpCreateDate = __dateConverter.parse(_tmp);
        _item.setCreateDate(_tmpCreateDate);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfUpdateDate);
        final Date _tmpUpdateDate;
        _tmpUpdateDate = __dateConverter.parse(_tmp_1);
        _item.setUpdateDate(_tmpUpdateDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ReceiveNotificationModel> getRecentByPackage(String packageName, int limit) {
    // The limit is bound as the second parameter. With 10 rows and a limit of 3, the 3 highest ids
    // come back; a limit of 0 gives an empty list, and SQLite treats a negative LIMIT as no upper
    // bound.
    final String _sql = "SELECT * FROM receiveNotification where packageName = ? order by id desc LIMIT ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (packageName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, packageName);
    }
    // The int limit widens to long for bindLong.
    _statement.bindLong(2, limit);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("packageName");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfSubTitle = _cursor.getColumnIndexOrThrow("subTitle");
      final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
      final int _cursorIndexOfContentColor = _cursor.getColumnIndexOrThrow("notificationColor");
      final int _cursorIndexOfAttachmentImage = _cursor.getColumnIndexOrThrow("attachmentImage");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfRead = _cursor.getColumnIndexOrThrow("isRead");
      final int _cursorIndexOfReply = _cursor.getColumnIndexOrThrow("isReply");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("createDate");
      final int _cursorIndexOfUpdateDate = _cursor.getColumnIndexOrThrow("updateDate");
      final List<ReceiveNotificationModel> _result = new ArrayList<ReceiveNotificationModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ReceiveNotificationModel _item;
        _item = new ReceiveNotificationModel();
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _item.setPackageName(_tmpPackageName);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpSubTitle;
        _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
        _item.setSubTitle(_tmpSubTitle);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        _item.setMessage(_tmpMessage);
        final int _tmpContentColor;
        _tmpContentColor = _cursor.getInt(_cursorIndexOfContentColor);
        _item.setNotificationColor(_tmpContentColor);
        final String _tmpAttachmentImage;
        _tmpAttachmentImage = _cursor.getString(_cursorIndexOfAttachmentImage);
        _item.setAttachmentImage(_tmpAttachmentImage);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _item.setTime(_tmpTime);
        final boolean _tmpIsRead;
        _tmpIsRead = _cursor.getInt(_cursorIndexOfRead) != 0;
        _item.setRead(_tmpIsRead);
        final boolean _tmpIsReply;
        _tmpIsReply = _cursor.getInt(_cursorIndexOfReply) != 0;
        _item.setReply(_tmpIsReply);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfCreateDate);
        final Date _tmpCreateDate;
        _tmpCreateDate = __dateConverter.parse(_tmp);
        _item.setCreateDate(_tmpCreateDate);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfUpdateDate);
        final Date _tmpUpdateDate;
        _tmpUpdateDate = __dateConverter.parse(_tmp_1);
        _item.setUpdateDate(_tmpUpdateDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long countUnread() {
    // Counts unread rows across all packages. An aggregate with no GROUP BY always yields exactly
    // one row, so the fallback of 0 below only guards the cursor call.
    final String _sql = "SELECT count(id) FROM receiveNotification where isRead = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public long countUnreadByPackages(List<String> packages) {
    StringBuilder _stringBuilder = new StringBuilder();
    _stringBuilder.append("SELECT count(id) FROM receiveNotification WHERE packageName IN (");
    // packages must not be null, since size() is called on it directly.
    final int _inputSize = packages.size();
    // Appends one "?" placeholder per package
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // For ["a", "b"] the text becomes SELECT count(id) … IN (?,?) and isRead = 0, with "a" bound
    // at 1 and "b" at 2.
    _stringBuilder.append(") and isRead = 0");
    final String _sql = _stringBuilder.toString();
    // There is one argument per package and no other placeholder, so the count equals the list
    // size.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : packages) {
      // A null element binds NULL, which equals no packageName, so it adds nothing to the count.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      // The index starts at 1 because SQLite parameters are 1-based.
      _argIndex ++;
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final long _result;
      // As with countUnread, the aggregate always yields one row, and that row holds the count.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NotificationGroup> getGroupsByPackage(String packageName) {
    // GROUP BY title gives one row per distinct title of the package, and the plain columns come
    // from one of that title's rows. The subquery counts the unread rows with the same package and
    // title. For example, title A with 3 rows (2 unread) and title B with 1 read row give two
    // groups, with unReadCount 2 and 0.
    final String _sql = "SELECT rn.id,rn.createDate,rn.updateDate,rn.packageName,rn.title,rn.subTitle,rn.message,rn.notificationColor,rn.attachmentImage,rn.time,rn.isRead,rn.isReply,(SELECT count(id) from receiveNotification where packageName = ? and title = rn.title and isRead = 0  ) as unReadCount FROM receiveNotification rn WHERE packageName = ? GROUP BY title order by id desc";
    // Both placeholders take the package: the first is in the subquery and the second in the outer
    // WHERE. This is why the same value is bound twice below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (packageName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, packageName);
    }
    if (packageName == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, packageName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("createDate");
      final int _cursorIndexOfUpdateDate = _cursor.getColumnIndexOrThrow("updateDate");
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("packageName");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfSubTitle = _cursor.getColumnIndexOrThrow("subTitle");
      final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
      final int _cursorIndexOfContentColor = _cursor.getColumnIndexOrThrow("notificationColor");
      final int _cursorIndexOfAttachmentImage = _cursor.getColumnIndexOrThrow("attachmentImage");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfRead = _cursor.getColumnIndexOrThrow("isRead");
      final int _cursorIndexOfReply = _cursor.getColumnIndexOrThrow("isReply");
      // unReadCount is the alias from the subquery, not a table column, and it is mapped onto the
      // group's unread count.
      final int _cursorIndexOfUnReadCount = _cursor.getColumnIndexOrThrow("unReadCount");
      final List<NotificationGroup> _result = new ArrayList<NotificationGroup>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final NotificationGroup _item;
        _item = new NotificationGroup();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfCreateDate);
        final Date _tmpCreateDate;
        _tmpCreateDate = __dateConverter.parse(_tmp);
        _item.setCreateDate(_tmpCreateDate);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfUpdateDate);
        final Date _tmpUpdateDate;
        _tmpUpdateDate = __dateConverter.parse(_tmp_1);
        _item.setUpdateDate(_tmpUpdateDate);
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _item.setPackageName(_tmpPackageName);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpSubTitle;
        _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
        _item.setSubTitle(_tmpSubTitle);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        _item.setMessage(_tmpMessage);
        final int _tmpContentColor;
        _tmpContentColor = _cursor.getInt(_cursorIndexOfContentColor);
        _item.setNotificationColor(_tmpContentColor);
        final String _tmpAttachmentImage;
        _tmpAttachmentImage = _cursor.getString(_cursorIndexOfAttachmentImage);
        _item.setAttachmentImage(_tmpAttachmentImage);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _item.setTime(_tmpTime);
        final boolean _tmpIsRead;
        _tmpIsRead = _cursor.getInt(_cursorIndexOfRead) != 0;
        _item.setRead(_tmpIsRead);
        final boolean _tmpIsReply;
        _tmpIsReply = _cursor.getInt(_cursorIndexOfReply) != 0;
        _item.setReply(_tmpIsReply);
        final long _tmpUnReadCount;
        _tmpUnReadCount = _cursor.getLong(_cursorIndexOfUnReadCount);
        _item.setUnReadCount(_tmpUnReadCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ReceiveNotificationModel> getNotificationsByTitleAndPackage(String packageName,
      String title) {
    // Sorted by ascending id, so the oldest row comes first, unlike the other list reads. Title
    // binds at 1 and package at 2.
    final String _sql = "SELECT * FROM receiveNotification where title = ? and packageName=? order by id asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    if (title == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, title);
    }
    if (packageName == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, packageName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("packageName");
      final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
      final int _cursorIndexOfSubTitle = _cursor.getColumnIndexOrThrow("subTitle");
      final int _cursorIndexOfMessage = _cursor.getColumnIndexOrThrow("message");
      final int _cursorIndexOfContentColor = _cursor.getColumnIndexOrThrow("notificationColor");
      final int _cursorIndexOfAttachmentImage = _cursor.getColumnIndexOrThrow("attachmentImage");
      final int _cursorIndexOfTime = _cursor.getColumnIndexOrThrow("time");
      final int _cursorIndexOfRead = _cursor.getColumnIndexOrThrow("isRead");
      final int _cursorIndexOfReply = _cursor.getColumnIndexOrThrow("isReply");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("createDate");
      final int _cursorIndexOfUpdateDate = _cursor.getColumnIndexOrThrow("updateDate");
      final List<ReceiveNotificationModel> _result = new ArrayList<ReceiveNotificationModel>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ReceiveNotificationModel _item;
        _item = new ReceiveNotificationModel();
        final String _tmpPackageName;
        _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
        _item.setPackageName(_tmpPackageName);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        _item.setTitle(_tmpTitle);
        final String _tmpSubTitle;
        _tmpSubTitle = _cursor.getString(_cursorIndexOfSubTitle);
        _item.setSubTitle(_tmpSubTitle);
        final String _tmpMessage;
        _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
        _item.setMessage(_tmpMessage);
        final int _tmpContentColor;
        _tmpContentColor = _cursor.getInt(_cursorIndexOfContentColor);
        _item.setNotificationColor(_tmpContentColor);
        final String _tmpAttachmentImage;
        _tmpAttachmentImage = _cursor.getString(_cursorIndexOfAttachmentImage);
        _item.setAttachmentImage(_tmpAttachmentImage);
        final long _tmpTime;
        _tmpTime = _cursor.getLong(_cursorIndexOfTime);
        _item.setTime(_tmpTime);
        final boolean _tmpIsRead;
        _tmpIsRead = _cursor.getInt(_cursorIndexOfRead) != 0;
        _item.setRead(_tmpIsRead);
        final boolean _tmpIsReply;
        _tmpIsReply = _cursor.getInt(_cursorIndexOfReply) != 0;
        _item.setReply(_tmpIsReply);
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfCreateDate);
        final Date _tmpCreateDate;
        _tmpCreateDate = __dateConverter.parse(_tmp);
        _item.setCreateDate(_tmpCreateDate);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfUpdateDate);
        final Date _tmpUpdateDate;
        _tmpUpdateDate = __dateConverter.parse(_tmp_1);
        _item.setUpdateDate(_tmpUpdateDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int update(ReceiveNotificationModel notification) {
    __db.beginTransaction();
    try {
      int _result = __updateAdapterOfReceiveNotificationModel.handle(notification);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void markReadByPackage(String packageName) {
    // Marks every unread row of the package as read through the shared run path.
    run(__preparedStmtOfMarkAsReadByPackage, packageName);
  }

  @Override
  public void deleteByPackage(String packageName) {
    // Deletes every row of the package through the shared run path.
    run(__preparedStmtOfDeleteAllByPackage, packageName);
  }

  @Override
  public void deleteAll() {
    // Passing null means run binds nothing, which fits this statement since it has no placeholder.
    run(__preparedStmtOfDeleteAll, null);
  }

  /** Runs a prepared statement that takes the package name, when given, as its one parameter. */
  private void run(SharedSQLiteStatement statement, String packageName) {
    // Serves the three statements that have at most one parameter. Each call acquires the
    // statement, runs it in its own transaction, and releases it in finally after the transaction
    // ends.
    final SupportSQLiteStatement _stmt = statement.acquire();
    __db.beginTransaction();
    try {
      // The package is bound only when it is non-null. markReadByPackage and deleteByPackage pass
      // their package name here, and deleteAll passes null.
      if (packageName != null) {
        _stmt.bindString(1, packageName);
      }
      // executeUpdateDelete runs the update or delete, and its row count is not used here.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      statement.release(_stmt);
    }
  }
}
