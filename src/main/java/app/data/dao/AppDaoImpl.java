package app.data.dao;

import android.database.Cursor;

import app.model.AppItem;
import app.util.DateConverter;

import b.r.b_2;
import b.r.c_2;
import b.r.h;
import b.r.j;
import b.r.l;
import b.t.a.f_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes AppItem rows in the `apps` table. Booleans are stored as 1 or 0, and dates as
 * strings produced by dateConverter.
 */
public final class AppDaoImpl implements AppDao {
    public final h __db;
    public final c_2 __insertionAdapterOfAppItem;
    public final DateConverter dateConverter = new DateConverter();

    public final b_2 __updateAdapterOfAppItem;

    public final l __preparedStmtOfSaveNoti;

    public final l __preparedStmtOfBlock;

    public final l __preparedStmtOfUpdateDeleted;

    public AppDaoImpl(h __db) {
        this.__db = __db;
        this.__insertionAdapterOfAppItem = new c_2(__db) {
            @Override
            public String c() {
                // OR REPLACE overwrites a conflicting row instead of failing. nullif binds NULL
                // instead of an id of 0, so an item whose id was never set is not stored under id
                // 0.
                return "INSERT OR REPLACE INTO `apps`(`name`,`packageName`,`isDeleted`,`isSaveNoti`,`isBlockNotification`,`id`,`createDate`,`updateDate`) VALUES (?,?,?,?,?,nullif(?, 0),?,?)";
            }

            @Override
            public void a(f_2 statement, Object item) {
                AppItem value = (AppItem) item;
                if (value.getName() == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.getName());
                }

                if (value.getPackageName() == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.getPackageName());
                }

                // Written as 1 or 0. Readers treat any nonzero value as true.
                long flag = value.isDeleted() ? 1L : 0L;
                statement.a(3, flag);
                flag = value.isSaveNoti() ? 1L : 0L;
                statement.a(4, flag);
                flag = value.isBlockNotification() ? 1L : 0L;
                statement.a(5, flag);
                statement.a(6, value.getId());
                // A date that formats to null is stored as SQL NULL.
                String _tmp_2 = dateConverter.format(value.getCreateDate());
                if (_tmp_2 == null) {
                    statement.a(7);
                } else {
                    statement.a(7, _tmp_2);
                }

                _tmp_2 = dateConverter.format(value.getUpdateDate());
                if (_tmp_2 == null) {
                    statement.a(8);
                } else {
                    statement.a(8, _tmp_2);
                }

            }
        };
        this.__updateAdapterOfAppItem = new b_2(__db) {
            @Override
            public String c() {
                // The id is both set as parameter 6 and matched as parameter 9 with the same
                // value, so the row's id never changes here. OR ABORT stops this statement on a
                // constraint conflict.
                return "UPDATE OR ABORT `apps` SET `name` = ?,`packageName` = ?,`isDeleted` = ?,`isSaveNoti` = ?,`isBlockNotification` = ?,`id` = ?,`createDate` = ?,`updateDate` = ? WHERE `id` = ?";
            }

            @Override
            public void a(f_2 statement, Object item) {
                AppItem value = (AppItem) item;
                if (value.getName() == null) {
                    statement.a(1);
                } else {
                    statement.a(1, value.getName());
                }

                if (value.getPackageName() == null) {
                    statement.a(2);
                } else {
                    statement.a(2, value.getPackageName());
                }

                long flag = value.isDeleted() ? 1L : 0L;
                statement.a(3, flag);
                flag = value.isSaveNoti() ? 1L : 0L;
                statement.a(4, flag);
                flag = value.isBlockNotification() ? 1L : 0L;
                statement.a(5, flag);
                statement.a(6, value.getId());
                String _tmp_2 = dateConverter.format(value.getCreateDate());
                if (_tmp_2 == null) {
                    statement.a(7);
                } else {
                    statement.a(7, _tmp_2);
                }

                _tmp_2 = dateConverter.format(value.getUpdateDate());
                if (_tmp_2 == null) {
                    statement.a(8);
                } else {
                    statement.a(8, _tmp_2);
                }

                // Parameter 9 selects the row. An item with no matching id changes nothing.
                statement.a(9, value.getId());
            }
        };
        this.__preparedStmtOfSaveNoti = new l(this.__db) {
            @Override
            public String c() {
                String _query = "update apps set isSaveNoti = ? ";
                return _query;
            }
        };
        this.__preparedStmtOfBlock = new l(this.__db) {
            @Override
            public String c() {
                String _query = "update apps set isBlockNotification = ? ";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateDeleted = new l(this.__db) {
            @Override
            public String c() {
                String _query = "update apps set isDeleted = ? where packageName = ?";
                return _query;
            }
        };
    }

    /**
     * The call in finally runs whether or not the update throws. The call after the update is
     * reached only on success, so it must stay the last step in the try.
     */
    public void update(final AppItem app) {
        this.__db.c();

        try {
            this.__updateAdapterOfAppItem.a(app);
            this.__db.k();
        } finally {
            this.__db.e();
        }

    }

    /**
     * deleted is stored as given, without mapping to 0 or 1. Readers treat any nonzero value as
     * deleted, while getAllActive and countActive match only exactly 0. For example, a value of 2
     * counts as deleted in both.
     */
    public void updateDeleted(final String packageName, final int deleted) {
        // The statement is obtained before the try and handed back in finally, after the closing
        // call on __db.
        f_2 _stmt = this.__preparedStmtOfUpdateDeleted.a();
        this.__db.c();

        try {
            long deletedValue = (long) deleted;
            _stmt.a(1, deletedValue);
            // A null package binds NULL, and `packageName = NULL` matches no row, so nothing is
            // updated.
            if (packageName == null) {
                _stmt.a(2);
            } else {
                _stmt.a(2, packageName);
            }

            _stmt.b();
            this.__db.k();
        } finally {
            this.__db.e();
            this.__preparedStmtOfUpdateDeleted.a(_stmt);
        }

    }



    /**
     * Returns null when no row has this id. Only the first row is read.
     */
    public AppItem getById(final long id) {
        j _statement = j.a("SELECT * FROM apps WHERE id = ?", 1);
        _statement.a(1, id);
        AppItem _result = null;
        Cursor _cursor = this.__db.a(_statement);

        try {
            // Each index is looked up by name and throws IllegalArgumentException if the column is
            // missing. A renamed column therefore fails here instead of reading the wrong data.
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
                _result.setDeleted(_cursor.getInt(_cursorIndexOfIsDeleted) != 0);
                _result.setSaveNoti(_cursor.getInt(_cursorIndexOfIsSaveNoti) != 0);
                _result.setBlockNotification(_cursor.getInt(_cursorIndexOfIsBlockNotification) != 0);
                _result.setId(_cursor.getLong(_cursorIndexOfId));
                // Dates are read back through the same converter used for writing, so the stored
                // strings must stay parseable by it.
                String _result2 = _cursor.getString(_cursorIndexOfCreateDate);
                _result.setCreateDate(dateConverter.parse(_result2));
                String _result3 = _cursor.getString(_cursorIndexOfUpdateDate);
                _result.setUpdateDate(dateConverter.parse(_result3));
            }
        } finally {
            // The cursor is closed and the query statement released on every path, including when
            // mapping throws.
            _cursor.close();
            _statement.b();
        }

        return _result;
    }

    public List<AppItem> getAll() {
        // Includes deleted apps, ordered by name.
        j _statement = j.a("SELECT * FROM apps order by name", 0);
        Cursor _cursor = this.__db.a(_statement);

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
            // Sized from the row count so the list does not need to grow.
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
            _statement.b();
        }

        return apps;
    }

    public int countAll() {
        // count(*) returns exactly one row even on an empty table. The 0 branch only covers a
        // cursor with no row.
        j _statement = j.a("SELECT count(*) FROM apps", 0);
        Cursor _cursor = this.__db.a(_statement);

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
            _statement.b();
        }

        return count;
    }

    public int countSaveNotiByPackage(final String packageName) {
        // Counts rows for the package whose isSaveNoti is 1. A null package binds NULL, so the
        // result is 0.
        j _statement = j.a("SELECT count(*) FROM apps WHERE packageName=? and isSaveNoti = 1", 1);
        if (packageName == null) {
            _statement.a(1);
        } else {
            _statement.a(1, packageName);
        }

        Cursor _cursor = this.__db.a(_statement);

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
            _statement.b();
        }

        return count;
    }

    public List<AppItem> getByGroupId(final long groupId) {
        // An app linked to the group more than once is still returned once. There is no ORDER BY,
        // so the order is not defined.
        j _statement = j.a("SELECT * FROM apps where id IN (SELECT appId from groupApp where groupId = ?)", 1);
        _statement.a(1, groupId);
        Cursor _cursor = this.__db.a(_statement);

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
            _statement.b();
        }

        return apps;
    }

    public List<AppItem> getAllActive() {
        // Only rows with isDeleted exactly 0, ordered by name.
        j _statement = j.a("SELECT * FROM apps WHERE isDeleted=0 order by name", 0);
        Cursor _cursor = this.__db.a(_statement);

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
            _statement.b();
        }

        return apps;
    }

    public int countActive() {
        // Uses the same filter as getAllActive, so it counts the rows that list returns.
        j _statement = j.a("SELECT count(*) FROM apps where isDeleted = 0", 0);
        Cursor _cursor = this.__db.a(_statement);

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
            _statement.b();
        }

        return count;
    }

    public int countByPackageName(final String packageName) {
        // Counts every row for the package, deleted or not. A null package gives 0.
        j _statement = j.a("SELECT count(*) FROM apps WHERE packageName = ?", 1);
        if (packageName == null) {
            _statement.a(1);
        } else {
            _statement.a(1, packageName);
        }

        Cursor _cursor = this.__db.a(_statement);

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
            _statement.b();
        }

        return count;
    }

    public long insert(final AppItem app) {
        this.__db.c();

        try {
            long id = this.__insertionAdapterOfAppItem.b(app);
            this.__db.k();
            return id;
        } finally {
            this.__db.e();
        }
    }

    public void updateAllSaveNoti(final int saveNoti) {
        updateAll(this.__preparedStmtOfSaveNoti, saveNoti);
    }

    public void setAllApps(final Boolean blocked) {
        updateAll(this.__preparedStmtOfBlock, blocked ? 1 : 0);
    }

    private void updateAll(final l statement, final long value) {
        f_2 _stmt = statement.a();
        this.__db.c();

        try {
            _stmt.a(1, value);
            _stmt.b();
            this.__db.k();
        } finally {
            this.__db.e();
            statement.a(_stmt);
        }
    }

    public int countBlockedByPackage(final String packageName) {
        return count("SELECT count(*) FROM apps WHERE packageName = ? and isBlockNotification = 1", packageName);
    }

    public int getSavedAppsCount() {
        return count("SELECT count(*) FROM apps WHERE isDeleted = 0 and isSaveNoti = 1", null);
    }

    public int getBlockedAppsCount() {
        return count("SELECT count(*) FROM apps WHERE isDeleted = 0 and isBlockNotification = 1", null);
    }

    /** Runs a count query that takes the package name, when given, as its one parameter. */
    private int count(final String sql, final String packageName) {
        j _statement = j.a(sql, packageName == null ? 0 : 1);
        if (packageName != null) {
            _statement.a(1, packageName);
        }
        Cursor _cursor = this.__db.a(_statement);

        try {
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            _cursor.close();
            _statement.b();
        }
    }
}
