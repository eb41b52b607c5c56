/*
 * Reacts to a tap on an app's switch in the group editor. It copies the switch state into the
 * AppItem, and when the edited group has a nonzero id it mirrors the change in the group-app
 * table, deleting or inserting the group/app pair. Afterward it refreshes the editor's all-apps
 * switch and posts a GroupChangedEvent on the default EventBus so that subscribers can react.
 */
package app.notification.history;

import android.view.View;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prilavex.notisaver.database.NotisaverDatabase;

import app.resources.ResourceIds;
import app.data.dao.GroupAppDao;
import app.event.GroupChangedEvent;
import app.model.AppItem;
import app.model.GroupApp;
import app.ui.groups.AddEditGroupFragment;

import org.greenrobot.eventbus.EventBus;

public final class AppSettingsClickListener implements View.OnClickListener {

    public final GroupAppListAdapter adapter;
    public final AppItem model;
    public final GroupAppListAdapter.SettingsViewHolder holder;

    @Override
    public final void onClick(View v) {
        CompoundButton scApp = (SwitchCompat) holder.findCachedViewById(ResourceIds.scApp);
        model.setSelected(scApp.isChecked());
        GroupAppListAdapter.SettingsSelectionListener listener = adapter.selectedItemInterface;
        // The adapter's listener must really be an AddEditGroupFragment, because this cast needs
        // it to reach the edited group and its all-apps switch.
        AddEditGroupFragment fragment = (AddEditGroupFragment) listener;
        // Membership is only stored once the edited group has an id.
        if (fragment.group.getId() != 0L) {
            if (!model.isSelected()) {
                NotisaverDatabase database = NotisaverDatabase.Companion.getInstance();
                GroupAppDao groupAppDao = (GroupAppDao) database.getGroupAppDao();
                long groupId = fragment.group.getId();
                long appId = model.getId();
                // Runs the DAO's prepared delete by hand, with parameter 1 as the group id and
                // parameter 2 as the app id. The finally block always ends the transaction and
                // returns the statement to the DAO. If an exception skips
                // setTransactionSuccessful, the transaction ends without committing.
                SupportSQLiteStatement statement = groupAppDao.deleteStatement.acquire();
                groupAppDao.db.beginTransaction();
                try {
                    statement.bindLong(1, groupId);
                    statement.bindLong(2, appId);
                    statement.executeUpdateDelete();
                    groupAppDao.db.setTransactionSuccessful();
                } finally {
                    groupAppDao.db.endTransaction();
                    groupAppDao.deleteStatement.release(statement);
                }
            } else {
                GroupApp groupApp = new GroupApp();
                groupApp.setGroupId(fragment.group.getId());
                groupApp.setAppId(model.getId());
                NotisaverDatabase database = NotisaverDatabase.Companion.getInstance();
                ((GroupAppDao) database.getGroupAppDao()).insert(groupApp);
            }
        }
        // This also runs when the group id is 0, so for an unsaved group the choice lives only in
        // the AppItem while the editor still updates.
        fragment.updateAllAppsSwitch();
        EventBus.getDefault().post(new GroupChangedEvent());
    }

    public AppSettingsClickListener(GroupAppListAdapter adapter, AppItem model, GroupAppListAdapter.SettingsViewHolder holder) {
        this.adapter = adapter;
        this.model = model;
        this.holder = holder;
    }
}
