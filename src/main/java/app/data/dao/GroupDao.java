/*
 * Maps Group objects to rows of groups and back, and pairs each group with its apps. Inserting and
 * updating share one private bind method that lays out the six group fields in column order. The
 * update also binds the id a second time for its WHERE clause. Every read goes through the private
 * query method, which turns each row into a Group and frees the cursor and the pooled statement.
 * getAllWithApps builds on getAll and asks the apps table for each group's members.
 */
package app.data.dao;

import android.database.Cursor;

import app.model.Group;
import app.model.GroupItem;
import app.util.DateConverter;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prilavex.notisaver.database.NotisaverDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes Group rows in the `groups` table. Screens that edit a group run
 * deleteAdapter and updateAdapter inside their own transaction on database.
 */
public final class GroupDao implements GroupDaoApi {
    public final RoomDatabase database;
    public final DateConverter dateConverter = new DateConverter();
    public final EntityInsertionAdapter<Group> insertAdapter;
    public final EntityDeletionOrUpdateAdapter<Group> deleteAdapter;
    public final EntityDeletionOrUpdateAdapter<Group> updateAdapter;

    public GroupDao(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<Group>(database) {
            @Override
            public String createQuery() {
                // nullif stores a new group with id 0 as NULL so the database assigns the id.
                return "INSERT OR REPLACE INTO `groups`(`name`,`position`,`isDefault`,`id`,`createDate`,`updateDate`) VALUES (?,?,?,nullif(?, 0),?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Group item) {
                GroupDao.this.bind(statement, item);
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Group>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `groups` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Group item) {
                statement.bindLong(1, item.getId());
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Group>(database) {
            @Override
            public String createQuery() {
                // Parameters 1 to 6 come from the shared bind and 7 is the WHERE id; since 4 and 7
                // carry the same value the id column is rewritten unchanged. OR ABORT makes a
                // constraint conflict abort the statement.
                return "UPDATE OR ABORT `groups` SET `name` = ?,`position` = ?,`isDefault` = ?,`id` = ?,`createDate` = ?,`updateDate` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Group item) {
                GroupDao.this.bind(statement, item);
                statement.bindLong(7, item.getId());
            }
        };
    }

    /**
     * The order here must match the first six placeholders of both the insert and the update
     * query; moving a column in one query alone would store fields in the wrong places.
     */
    private void bind(SupportSQLiteStatement statement, Group value) {
        statement.bindString(1, value.getName());
        statement.bindLong(2, value.getPosition());
        statement.bindLong(3, value.isDefault() ? 1L : 0L);
        statement.bindLong(4, value.getId());
        // Dates are stored as text from dateConverter and parsed back by the same converter in
        // query.
        statement.bindString(5, dateConverter.format(value.getCreateDate()));
        statement.bindString(6, dateConverter.format(value.getUpdateDate()));
    }

    @Override
    public long insert(final Group group) {
        this.database.beginTransaction();

        try {
            long id = this.insertAdapter.insertAndReturnId(group);
            this.database.setTransactionSuccessful();
            return id;
        } finally {
            this.database.endTransaction();
        }
    }

    /** Returns null when no group has this id. */
    @Override
    public Group getById(final long id) {
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM groups WHERE id = ?", 1);
        _statement.bindLong(1, id);
        List<Group> groups = query(_statement);
        return groups.isEmpty() ? null : groups.get(0);
    }

    /** Every group in the order in which they were made. */
    @Override
    public List<Group> getAll() {
        // Sorted by position, with id breaking ties: positions 0, 1, 1 on ids 3, 5, 2 come out as
        // ids 3, 2, 5.
        return query(RoomSQLiteQuery.acquire("SELECT * FROM groups order by position, id", 0));
    }

    /** Every group with the apps linked to it. */
    @Override
    public List<GroupItem> getAllWithApps() {
        List<GroupItem> items = new ArrayList<>();
        for (Group group : getAll()) {
            // One apps query per group, so three groups cost one groups query plus three apps
            // queries; the cast requires database to be a NotisaverDatabase.
            items.add(new GroupItem(group, ((NotisaverDatabase) this.database).getAppsDao().getByGroupId(group.getId())));
        }
        return items;
    }

    private List<Group> query(RoomSQLiteQuery _statement) {
        Cursor _cursor = this.database.query(_statement);

        try {
            // Column indices are looked up once by name, so the loop does not depend on the column
            // order of SELECT *; a column absent from the result throws before any row is read.
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
            int _cursorIndexOfIsDefault = _cursor.getColumnIndexOrThrow("isDefault");
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("createDate");
            int _cursorIndexOfUpdateDate = _cursor.getColumnIndexOrThrow("updateDate");
            // An empty result gives an empty list, which getById turns into null.
            List<Group> _result = new ArrayList<>(_cursor.getCount());

            while (_cursor.moveToNext()) {
                Group _item = new Group();
                _item.setName(_cursor.getString(_cursorIndexOfName));
                _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
                _item.setDefault(_cursor.getInt(_cursorIndexOfIsDefault) != 0);
                _item.setId(_cursor.getLong(_cursorIndexOfId));
                _item.setCreateDate(dateConverter.parse(_cursor.getString(_cursorIndexOfCreateDate)));
                _item.setUpdateDate(dateConverter.parse(_cursor.getString(_cursorIndexOfUpdateDate)));
                _result.add(_item);
            }

            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
