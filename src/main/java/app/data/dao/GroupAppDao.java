package app.data.dao;

import android.database.Cursor;

import app.model.GroupApp;
import app.util.DateConverter;

import b.r.c_2;
import b.r.h;
import b.r.j;
import b.r.l;
import b.t.a.f_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes the `groupApp` rows that link apps to groups. deleteStatement unlinks one app
 * from one group: parameter 1 is the group id, 2 the app id.
 */
public final class GroupAppDao implements GroupAppDaoApi {
    public final h db;
    public final DateConverter dateConverter = new DateConverter();
    public final c_2 insertAdapter;
    public final l deleteStatement;
    public final l deleteByGroupIdStatement;

    public GroupAppDao(h db) {
        this.db = db;
        this.insertAdapter = new c_2(db) {
            @Override
            public String c() {
                return "INSERT OR REPLACE INTO `groupApp`(`groupId`,`appId`,`id`,`createDate`,`updateDate`) VALUES (?,?,nullif(?, 0),?,?)";
            }

            @Override
            public void a(f_2 statement, Object item) {
                GroupApp value = (GroupApp) item;
                statement.a(1, value.getGroupId());
                statement.a(2, value.getAppId());
                statement.a(3, value.getId());
                statement.a(4, dateConverter.format(value.getCreateDate()));
                statement.a(5, dateConverter.format(value.getUpdateDate()));
            }
        };
        this.deleteStatement = new l(db) {
            @Override
            public String c() {
                return "DELETE FROM groupApp WHERE groupId = ? and appId = ?";
            }
        };
        this.deleteByGroupIdStatement = new l(db) {
            @Override
            public String c() {
                return "DELETE FROM groupApp WHERE groupId = ?";
            }
        };
    }

    @Override
    public long insert(final GroupApp groupApp) {
        this.db.c();

        try {
            long id = this.insertAdapter.b(groupApp);
            this.db.k();
            return id;
        } finally {
            this.db.e();
        }
    }

    /** Inserts all the links in one transaction. */
    public void insertAll(final List<GroupApp> groupApps) {
        this.db.c();

        try {
            for (GroupApp groupApp : groupApps) {
                this.insertAdapter.b(groupApp);
            }
            this.db.k();
        } finally {
            this.db.e();
        }
    }

    public void deleteByGroupId(final long groupId) {
        f_2 _stmt = this.deleteByGroupIdStatement.a();
        this.db.c();

        try {
            _stmt.a(1, groupId);
            _stmt.b();
            this.db.k();
        } finally {
            this.db.e();
            this.deleteByGroupIdStatement.a(_stmt);
        }
    }

    /** The ids of the apps linked to the group. */
    public List<Long> getAppIds(final long groupId) {
        j _statement = j.a("SELECT appId FROM groupApp WHERE groupId = ?", 1);
        _statement.a(1, groupId);
        Cursor _cursor = this.db.a(_statement);

        try {
            List<Long> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(_cursor.getLong(0));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.b();
        }
    }
}
