/*
 * Implements AppDao over a Room database table named apps, turning AppItem objects into SQL
 * parameters and cursor rows back into AppItem objects. Writes go through an insertion adapter, an
 * update adapter and three shared statements built in the constructor. Each write runs in its own
 * transaction, which is marked successful only after the statement finishes, so an exception rolls
 * it back. Each read acquires a RoomSQLiteQuery, maps the rows field by field, and closes the
 * cursor and releases the query in finally. Booleans are stored as 1 or 0, and both dates pass
 * through one shared DateConverter in both directions.
 */
package app.data.dao;

import android.database.Cursor;

import app.model.AppItem;
import app.util.DateConverter;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class AppDaoImpl implements AppDao {
    /**
     * Database that every adapter and shared statement is bound to; it also opens the transactions
     * and runs the read queries.
     */
    public final RoomDatabase __db;
    /**
     * Used only by insert and kept for the life of the DAO, so its INSERT text is reused across
     * calls.
     */
    public final EntityInsertionAdapter<AppItem> __insertionAdapterOfAppItem;
    /**
     * Shared by both adapters and every read method, so date text written by one converter is
     * parsed back by the same one.
     */
    public final DateConverter dateConverter = new DateConverter();

    public final EntityDeletionOrUpdateAdapter<AppItem> __updateAdapterOfAppItem;

    /**
     * Each shared statement holds one compiled query that callers must acquire and then release in
     * pairs; updateAll and updateDeleted do this around their transactions.
     */
    public final SharedSQLiteStatement __preparedStmtOfSaveNoti;

    public final SharedSQLiteStatement __preparedStmtOfBlock;

    public final SharedSQLiteStatement __preparedStmtOfUpdateDeleted;

    public AppDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfAppItem = new EntityInsertionAdapter<AppItem>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE replaces an existing row that clashes on a key instead of
                // failing. The id goes through nullif, so an item whose id is 0 is inserted with
                // NULL in that column and the database picks the value, which insertAndReturnId
                // reports. The bind indexes below follow this column order.
                return "INSERT OR REPLACE INTO `apps`(`name`,`packageName`,`isDeleted`,`isSaveNoti`,`isBlockNotification`,`id`,`createDate`,`updateDate`) VALUES (?,?,?,?,?,nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AppItem value) {
                // Indexes 1 to 8 follow the column list of the query; a null name or package name
                // is bound as SQL NULL.
                if (value.getName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getName());
                }

                if (value.getPackageName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getPackageName());
                }

                // Flags are stored as 1 for true and 0 for false; the read methods turn any
                // non-zero value back into true.
                long flag = value.isDeleted() ? 1L : 0L;
                statement.bindLong(3, flag);
                flag = value.isSaveNoti() ? 1L : 0L;
                statement.bindLong(4, flag);
                flag = value.isBlockNotification() ? 1L : 0L;
                statement.bindLong(5, flag);
                statement.bindLong(6, value.getId());
                // The converter renders the date as text, and a null result is stored as NULL; the
                // read methods pass this text back to parse.
                String _tmp_2 = dateConverter.format(value.getCreateDate());
                if (_tmp_2 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, _tmp_2);
                }

                _tmp_2 = dateConverter.format(value.getUpdateDate());
                if (_tmp_2 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, _tmp_2);
                }

            }
        };
        this.__updateAdapterOfAppItem = new EntityDeletionOrUpdateAdapter<AppItem>(__db) {
            @Override
            public String createQuery() {
                // Binds the same eight columns as the insert, plus the id again as a ninth
                // parameter for the WHERE. OR ABORT stops this statement on a constraint clash and
                // undoes its changes. If no row has the id, nothing changes and no error is
                // raised.
                return "UPDATE OR ABORT `apps` SET `name` = ?,`packageName` = ?,`isDeleted` = ?,`isSaveNoti` = ?,`isBlockNotification` = ?,`id` = ?,`createDate` = ?,`updateDate` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, AppItem value) {
                if (value.getName() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getName());
                }

                if (value.getPackageName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getPackageName());
                }

                long flag = value.isDeleted() ? 1L : 0L;
                statement.bindLong(3, flag);
                flag = value.isSaveNoti() ? 1L : 0L;
                statement.bindLong(4, flag);
                flag = value.isBlockNotification() ? 1L : 0L;
                statement.bindLong(5, flag);
                statement.bindLong(6, value.getId());
                String _tmp_2 = dateConverter.format(value.getCreateDate());
                if (_tmp_2 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, _tmp_2);
                }

                _tmp_2 = dateConverter.format(value.getUpdateDate());
                if (_tmp_2 == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, _tmp_2);
                }

                // The WHERE id comes from the same getId as parameter 6, so the row keeps the id
                // it already had.
                statement.bindLong(9, value.getId());
            }
        };
        this.__preparedStmtOfSaveNoti = new SharedSQLiteStatement(this.__db) {
            @Override
            public String createQuery() {
                // Has no WHERE clause, so the value bound at index 1 sets isSaveNoti on every row
                // of apps, deleted rows included.
                String _query = "update apps set isSaveNoti = ? ";
                return _query;
            }
        };
        this.__preparedStmtOfBlock = new SharedSQLiteStatement(this.__db) {
            @Override
            public String createQuery() {
                // Also changes every row; parameter 1 is the new isBlockNotification value.
                String _query = "update apps set isBlockNotification = ? ";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateDeleted = new SharedSQLiteStatement(this.__db) {
            @Override
            public String createQuery() {
                // Parameter 1 is the deleted flag and parameter 2 the package name; every row with
                // that package name is changed, not just one.
                String _query = "update apps set isDeleted = ? where packageName = ?";
                return _query;
            }
        };
    }

    /**
     * Writes all columns of the row whose id equals app.getId(). The adapter's update count is not
     * used, so a missing row goes unreported.
     */
    public void update(final AppItem app) {
        this.__db.beginTransaction();

        try {
            this.__updateAdapterOfAppItem.handle(app);
            // Set only after handle returns; if handle throws, endTransaction rolls the write
            // back.
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }

    }

    /**
     * Stores the int as given, without limiting it to 0 or 1. For example, 2 reads back as
     * deleted, because readers test for non-zero, and it is excluded from every query that filters
     * on isDeleted = 0.
     */
    public void updateDeleted(final String packageName, final int deleted) {
        // The statement is acquired before the try and released in finally, after endTransaction.
        SupportSQLiteStatement _stmt = this.__preparedStmtOfUpdateDeleted.acquire();
        this.__db.beginTransaction();

        try {
            long deletedValue = (long) deleted;
            _stmt.bindLong(1, deletedValue);
            // A null package name is bound as NULL; in SQL, packageName = NULL is never true, so
            // no row changes.
            if (packageName == null) {
                _stmt.bindNull(2);
            } else {
                _stmt.bindString(2, packageName);
            }

            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfUpdateDeleted.release(_stmt);
        }

    }



    /**
     * Returns the row with this id, or null when none exists; only the first cursor row is read.
     */
    public AppItem getById(final long id) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM apps WHERE id = ?", 1);
        _statement.bindLong(1, id);
        AppItem _result = null;
        Cursor _cursor = this.__db.query(_statement);

        try {
            // Column indexes are looked up by name once before reading rows, so the order of
            // columns in SELECT * does not matter; a missing column makes getColumnIndexOrThrow
            // throw IllegalArgumentException.
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("packageName");
            int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isDeleted");
            int _cursorIndexOfIsSaveNoti = _cursor.getColumnIndexOrThrow("isSaveNoti");
            int _cursorIndexOfIsBlockNotification = _cursor.getColumnIndexOrThrow("isBlockNotification");
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("createDate");
            int _cursorIndexOfUpdateDate = _cursor.getColumnIndexOrThrow("updateDate");
            if (_cursor.moveToFirst()) {
                _result = new AppItem();
                _result.setName(_cursor.getString(_cursorIndexOfName));
                _result.setPackageName(_cursor.getString(_cursorIndexOfPackageName));
                // Any non-zero stored value reads as true.
                _result.setDeleted(_cursor.getInt(_cursorIndexOfIsDeleted) != 0);
                _result.setSaveNoti(_cursor.getInt(_cursorIndexOfIsSaveNoti) != 0);
                _result.setBlockNotification(_cursor.getInt(_cursorIndexOfIsBlockNotification) != 0);
                _result.setId(_cursor.getLong(_cursorIndexOfId));
                String _result2 = _cursor.getString(_cursorIndexOfCreateDate);
                // Date text goes back through the same converter that formatted it on write.
                _result.setCreateDate(dateConverter.parse(_result2));
                String _result3 = _cursor.getString(_cursorIndexOfUpdateDate);
                _result.setUpdateDate(dateConverter.parse(_result3));
            }
        } finally {
            // The cursor is closed before the query is released, on both the normal path and the
            // exception path.
            _cursor.close();
            _statement.release();
        }

        return _result;
    }

    /**
     * Returns every row sorted by name, deleted rows included; an empty table gives an empty list,
     * not null.
     */
    public List<AppItem> getAll() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM apps order by name", 0);
        Cursor _cursor = this.__db.query(_statement);

        List<AppItem> apps;
        try {
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("packageName");
            int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isDeleted");
            int _cursorIndexOfIsSaveNoti = _cursor.getColumnIndexOrThrow("isSaveNoti");
            int _cursorIndexOfIsBlockNotification = _cursor.getColumnIndexOrThrow("isBlockNotification");
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("createDate");
            int _cursorIndexOfUpdateDate = _cursor.getColumnIndexOrThrow("updateDate");
            // The list is sized from the row count, so adding rows does not make it grow.
            List<AppItem> _result = new ArrayList<>(_cursor.getCount());

            // moveToNext starts before the first row, so the loop visits each row once; with three
            // rows it runs three times.
            while (_cursor.moveToNext()) {
                AppItem _item = new AppItem();
                _item.setName(_cursor.getString(_cursorIndexOfName));
                _item.setPackageName(_cursor.getString(_cursorIndexOfPackageName));
                boolean _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDeleted) != 0;
                _item.setDeleted(_tmp);
                _tmp = _cursor.getInt(_cursorIndexOfIsSaveNoti) != 0;
                _item.setSaveNoti(_tmp);
                _tmp = _cursor.getInt(_cursorIndexOfIsBlockNotification) != 0;
                _item.setBlockNotification(_tmp);
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                String _result2 = _cursor.getString(_cursorIndexOfCreateDate);
                _item.setCreateDate(dateConverter.parse(_result2));
                String _result3 = _cursor.getString(_cursorIndexOfUpdateDate);
                _item.setUpdateDate(dateConverter.parse(_result3));
                _result.add(_item);
            }

            apps = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return apps;
    }

    /**
     * Counts every row, whether deleted or not.
     */
    public int countAll() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT count(*) FROM apps", 0);
        Cursor _cursor = this.__db.query(_statement);

        int count;
        try {
            int _result;
            // count(*) yields one row even for an empty table, so the 0 branch only covers a
            // cursor with no rows.
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }

            count = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return count;
    }

    /**
     * Counts rows with this package name whose isSaveNoti is exactly 1; a null name binds NULL,
     * matches nothing and gives 0.
     */
    public int countSaveNotiByPackage(final String packageName) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT count(*) FROM apps WHERE packageName=? and isSaveNoti = 1", 1);
        if (packageName == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, packageName);
        }

        Cursor _cursor = this.__db.query(_statement);

        int count;
        try {
            int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }

            count = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return count;
    }

    /**
     * Returns apps whose id appears as appId in groupApp rows for this groupId. IN collapses
     * repeats, so an app linked twice to the group is listed once. There is no ORDER BY, so the
     * order is not fixed.
     */
    public List<AppItem> getByGroupId(final long groupId) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM apps where id IN (SELECT appId from groupApp where groupId = ?)", 1);
        _statement.bindLong(1, groupId);
        Cursor _cursor = this.__db.query(_statement);

        List<AppItem> apps;
        try {
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("packageName");
            int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isDeleted");
            int _cursorIndexOfIsSaveNoti = _cursor.getColumnIndexOrThrow("isSaveNoti");
            int _cursorIndexOfIsBlockNotification = _cursor.getColumnIndexOrThrow("isBlockNotification");
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("createDate");
            int _cursorIndexOfUpdateDate = _cursor.getColumnIndexOrThrow("updateDate");
            List<AppItem> _result = new ArrayList<>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                AppItem _item = new AppItem();
                _item.setName(_cursor.getString(_cursorIndexOfName));
                _item.setPackageName(_cursor.getString(_cursorIndexOfPackageName));
                boolean _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDeleted) != 0;
                _item.setDeleted(_tmp);
                _tmp = _cursor.getInt(_cursorIndexOfIsSaveNoti) != 0;
                _item.setSaveNoti(_tmp);
                _tmp = _cursor.getInt(_cursorIndexOfIsBlockNotification) != 0;
                _item.setBlockNotification(_tmp);
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                String _result2 = _cursor.getString(_cursorIndexOfCreateDate);
                _item.setCreateDate(dateConverter.parse(_result2));
                String _result3 = _cursor.getString(_cursorIndexOfUpdateDate);
                _item.setUpdateDate(dateConverter.parse(_result3));
                _result.add(_item);
            }

            apps = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return apps;
    }

    /**
     * Returns rows whose isDeleted equals 0, sorted by name; a row holding any other value, such
     * as 2 from updateDeleted, is left out.
     */
    public List<AppItem> getAllActive() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM apps WHERE isDeleted=0 order by name", 0);
        Cursor _cursor = this.__db.query(_statement);

        List<AppItem> apps;
        try {
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfPackageName = _cursor.getColumnIndexOrThrow("packageName");
            int _cursorIndexOfIsDeleted = _cursor.getColumnIndexOrThrow("isDeleted");
            int _cursorIndexOfIsSaveNoti = _cursor.getColumnIndexOrThrow("isSaveNoti");
            int _cursorIndexOfIsBlockNotification = _cursor.getColumnIndexOrThrow("isBlockNotification");
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("createDate");
            int _cursorIndexOfUpdateDate = _cursor.getColumnIndexOrThrow("updateDate");
            List<AppItem> _result = new ArrayList<>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                AppItem _item = new AppItem();
                _item.setName(_cursor.getString(_cursorIndexOfName));
                _item.setPackageName(_cursor.getString(_cursorIndexOfPackageName));
                boolean _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsDeleted) != 0;
                _item.setDeleted(_tmp);
                _tmp = _cursor.getInt(_cursorIndexOfIsSaveNoti) != 0;
                _item.setSaveNoti(_tmp);
                _tmp = _cursor.getInt(_cursorIndexOfIsBlockNotification) != 0;
                _item.setBlockNotification(_tmp);
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                String _result2 = _cursor.getString(_cursorIndexOfCreateDate);
                _item.setCreateDate(dateConverter.parse(_result2));
                String _result3 = _cursor.getString(_cursorIndexOfUpdateDate);
                _item.setUpdateDate(dateConverter.parse(_result3));
                _result.add(_item);
            }

            apps = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return apps;
    }

    /**
     * Counts the same rows that getAllActive returns.
     */
    public int countActive() {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT count(*) FROM apps where isDeleted = 0", 0);
        Cursor _cursor = this.__db.query(_statement);

        int count;
        try {
            int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }

            count = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return count;
    }

    /**
     * Counts rows with this package name regardless of flags; null gives 0, since NULL never
     * equals a value.
     */
    public int countByPackageName(final String packageName) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT count(*) FROM apps WHERE packageName = ?", 1);
        if (packageName == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, packageName);
        }

        Cursor _cursor = this.__db.query(_statement);

        int count;
        try {
            int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }

            count = _result;
        } finally {
            _cursor.close();
            _statement.release();
        }

        return count;
    }

    /**
     * The id from insertAndReturnId is read inside the transaction and returned after
     * endTransaction commits it.
     */
    public long insert(final AppItem app) {
        this.__db.beginTransaction();

        try {
            long id = this.__insertionAdapterOfAppItem.insertAndReturnId(app);
            this.__db.setTransactionSuccessful();
            return id;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Sets isSaveNoti to saveNoti on every row; the int widens to the long the helper binds.
     */
    public void updateAllSaveNoti(final int saveNoti) {
        updateAll(this.__preparedStmtOfSaveNoti, saveNoti);
    }

    /**
     * Maps true to 1 and false to 0 and writes it to isBlockNotification on every row; a null
     * Boolean fails on unboxing before any statement is acquired.
     */
    public void setAllApps(final Boolean blocked) {
        updateAll(this.__preparedStmtOfBlock, blocked ? 1 : 0);
    }

    /**
     * Binds value as the single parameter of a one-parameter shared statement and runs it in a
     * transaction. The statement is acquired before beginTransaction and released after
     * endTransaction, so it is returned even when the update throws.
     */
    private void updateAll(final SharedSQLiteStatement statement, final long value) {
        SupportSQLiteStatement _stmt = statement.acquire();
        this.__db.beginTransaction();

        try {
            _stmt.bindLong(1, value);
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            statement.release(_stmt);
        }
    }

    /**
     * Counts rows with this package name whose isBlockNotification is exactly 1.
     */
    public int countBlockedByPackage(final String packageName) {
        return count("SELECT count(*) FROM apps WHERE packageName = ? and isBlockNotification = 1", packageName);
    }

    /**
     * Neither this count nor the next one takes a parameter, so null is passed and the helper
     * acquires the query with zero arguments; only rows with isDeleted = 0 are counted.
     */
    public int getSavedAppsCount() {
        return count("SELECT count(*) FROM apps WHERE isDeleted = 0 and isSaveNoti = 1", null);
    }

    public int getBlockedAppsCount() {
        return count("SELECT count(*) FROM apps WHERE isDeleted = 0 and isBlockNotification = 1", null);
    }

    /** Runs a count query that takes the package name, when given, as its one parameter. */
    private int count(final String sql, final String packageName) {
        // The argument count follows packageName: null gives zero parameters, anything else gives
        // one, bound at index 1.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, packageName == null ? 0 : 1);
        if (packageName != null) {
            _statement.bindString(1, packageName);
        }
        Cursor _cursor = this.__db.query(_statement);

        try {
            // An empty cursor yields 0; otherwise the result is the first column of the first row.
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
