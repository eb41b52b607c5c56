/*
 * Maps GroupApp links to rows of groupApp and back, with dates turned into text by a DateConverter
 * on the way in. Inserts, single or in a batch, go through one insertion adapter. Deletes go
 * through SharedSQLiteStatement objects that are created once in the constructor and reused. Each
 * write runs in its own transaction, and getAppIds reads just the app-id column for one group.
 */
package app.data.dao;

import android.database.Cursor;

import app.model.GroupApp;
import app.util.DateConverter;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the `groupApp` rows that link apps to groups. deleteStatement unlinks one app
 * from one group: parameter 1 is the group id, 2 the app id.
 */
public final class GroupAppDao implements GroupAppDaoApi {
    public final RoomDatabase db;
    public final DateConverter dateConverter = new DateConverter();
    public final EntityInsertionAdapter<GroupApp> insertAdapter;
    public final SharedSQLiteStatement deleteStatement;
    public final SharedSQLiteStatement deleteByGroupIdStatement;

    public GroupAppDao(RoomDatabase db) {
        this.db = db;
        this.insertAdapter = new EntityInsertionAdapter<GroupApp>(db) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so a GroupApp that was never stored lets the
                // database choose its id, while a nonzero id is written as it stands.
                return "INSERT OR REPLACE INTO `groupApp`(`groupId`,`appId`,`id`,`createDate`,`updateDate`) VALUES (?,?,nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, GroupApp value) {
                statement.bindLong(1, value.getGroupId());
                statement.bindLong(2, value.getAppId());
                statement.bindLong(3, value.getId());
                // Both dates go in as text produced by dateConverter, so reads have to parse them
                // with the same converter.
                statement.bindString(4, dateConverter.format(value.getCreateDate()));
                statement.bindString(5, dateConverter.format(value.getUpdateDate()));
            }
        };
        this.deleteStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM groupApp WHERE groupId = ? and appId = ?";
            }
        };
        this.deleteByGroupIdStatement = new SharedSQLiteStatement(db) {
            @Override
            public String createQuery() {
                return "DELETE FROM groupApp WHERE groupId = ?";
            }
        };
    }

    @Override
    public long insert(final GroupApp groupApp) {
        this.db.beginTransaction();

        try {
            // endTransaction in finally commits the row before this id reaches the caller.
            long id = this.insertAdapter.insertAndReturnId(groupApp);
            this.db.setTransactionSuccessful();
            return id;
        } finally {
            this.db.endTransaction();
        }
    }

    /** Inserts all the links in one transaction. */
    public void insertAll(final List<GroupApp> groupApps) {
        // Either every link is written or, if one insert throws, none is, because endTransaction
        // rolls back without setTransactionSuccessful; an empty list writes nothing.
        this.db.beginTransaction();

        try {
            for (GroupApp groupApp : groupApps) {
                this.insertAdapter.insertAndReturnId(groupApp);
            }
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
        }
    }

    public void deleteByGroupId(final long groupId) {
        // The shared statement is taken before the transaction and handed back in finally, after
        // endTransaction, so it returns to the pool even when the delete throws.
        SupportSQLiteStatement _stmt = this.deleteByGroupIdStatement.acquire();
        this.db.beginTransaction();

        try {
            _stmt.bindLong(1, groupId);
            // The count of deleted rows is ignored; a group with no links deletes nothing and
            // still commits.
            _stmt.executeUpdateDelete();
            this.db.setTransactionSuccessful();
        } finally {
            this.db.endTransaction();
            this.deleteByGroupIdStatement.release(_stmt);
        }
    }

    /** The ids of the apps linked to the group. */
    public List<Long> getAppIds(final long groupId) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT appId FROM groupApp WHERE groupId = ?", 1);
        _statement.bindLong(1, groupId);
        Cursor _cursor = this.db.query(_statement);

        try {
            // Sized from the row count; with no ORDER BY the ids come in whatever order SQLite
            // returns, and a group with no links gives an empty list.
            List<Long> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(_cursor.getLong(0));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
