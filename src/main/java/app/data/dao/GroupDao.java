package app.data.dao;

import android.database.Cursor;

import app.model.Group;
import app.model.GroupItem;
import app.util.DateConverter;

import b.r.b_2;
import b.r.c_2;
import b.r.h;
import b.r.j;
import b.t.a.f_2;

import com.prilavex.notisaver.database.NotisaverDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes Group rows in the `groups` table. Screens that edit a group run
 * deleteAdapter and updateAdapter inside their own transaction on database.
 */
public final class GroupDao implements GroupDaoApi {
    public final h database;
    public final DateConverter dateConverter = new DateConverter();
    public final c_2 insertAdapter;
    public final b_2 deleteAdapter;
    public final b_2 updateAdapter;

    public GroupDao(h database) {
        this.database = database;
        this.insertAdapter = new c_2(database) {
            @Override
            public String c() {
                return "INSERT OR REPLACE INTO `groups`(`name`,`position`,`isDefault`,`id`,`createDate`,`updateDate`) VALUES (?,?,?,nullif(?, 0),?,?)";
            }

            @Override
            public void a(f_2 statement, Object item) {
                bind(statement, (Group) item);
            }
        };
        this.deleteAdapter = new b_2(database) {
            @Override
            public String c() {
                return "DELETE FROM `groups` WHERE `id` = ?";
            }

            @Override
            public void a(f_2 statement, Object item) {
                statement.a(1, ((Group) item).getId());
            }
        };
        this.updateAdapter = new b_2(database) {
            @Override
            public String c() {
                return "UPDATE OR ABORT `groups` SET `name` = ?,`position` = ?,`isDefault` = ?,`id` = ?,`createDate` = ?,`updateDate` = ? WHERE `id` = ?";
            }

            @Override
            public void a(f_2 statement, Object item) {
                bind(statement, (Group) item);
                statement.a(7, ((Group) item).getId());
            }
        };
    }

    private void bind(f_2 statement, Group value) {
        statement.a(1, value.getName());
        statement.a(2, value.getPosition());
        statement.a(3, value.isDefault() ? 1L : 0L);
        statement.a(4, value.getId());
        statement.a(5, dateConverter.format(value.getCreateDate()));
        statement.a(6, dateConverter.format(value.getUpdateDate()));
    }

    @Override
    public long insert(final Group group) {
        this.database.c();

        try {
            long id = this.insertAdapter.b(group);
            this.database.k();
            return id;
        } finally {
            this.database.e();
        }
    }

    /** Returns null when no group has this id. */
    @Override
    public Group getById(final long id) {
        j _statement = j.a("SELECT * FROM groups WHERE id = ?", 1);
        _statement.a(1, id);
        List<Group> groups = query(_statement);
        return groups.isEmpty() ? null : groups.get(0);
    }

    /** Every group in the order in which they were made. */
    @Override
    public List<Group> getAll() {
        return query(j.a("SELECT * FROM groups order by position, id", 0));
    }

    /** Every group with the apps linked to it. */
    @Override
    public List<GroupItem> getAllWithApps() {
        List<GroupItem> items = new ArrayList<>();
        for (Group group : getAll()) {
            items.add(new GroupItem(group, ((NotisaverDatabase) this.database).getAppsDao().getByGroupId(group.getId())));
        }
        return items;
    }

    private List<Group> query(j _statement) {
        Cursor _cursor = this.database.a(_statement);

        try {
            int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
            int _cursorIndexOfPosition = _cursor.getColumnIndexOrThrow("position");
            int _cursorIndexOfIsDefault = _cursor.getColumnIndexOrThrow("isDefault");
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfCreateDate = _cursor.getColumnIndexOrThrow("createDate");
            int _cursorIndexOfUpdateDate = _cursor.getColumnIndexOrThrow("updateDate");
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
            _statement.b();
        }
    }
}
