/*
 * Drives the screen that creates or edits a group of apps: a name field, a list of active apps
 * that can be selected, an all-apps switch, and save, delete and back buttons. onViewReady loads
 * the stored group when a groupId argument is present; otherwise it keeps the blank Group, whose
 * id of 0 marks it as new throughout. loadApps then fills the adapter and marks the apps already
 * linked to the group. For a saved group the all-apps switch writes or removes GroupApp rows at
 * once. For a new group, selections live only in the adapter until the add button inserts the
 * group and then its links. Views are looked up through a per-fragment cache that onDestroyView
 * empties.
 */
package app.ui.groups;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prilavex.notisaver.R;
import com.prilavex.notisaver.activity.MainActivity;
import com.prilavex.notisaver.database.NotisaverDatabase;

import app.data.dao.AppDaoImpl;
import app.data.dao.GroupAppDao;
import app.data.dao.GroupAppDaoApi;
import app.data.dao.GroupDao;
import app.data.dao.GroupDaoApi;
import app.event.ActionClickEvent;
import app.model.AppItem;
import app.model.Group;
import app.model.GroupApp;
import app.notification.history.GroupAppListAdapter;
import app.resources.ResourceIds;
import app.ui.fragment.BaseClickFragment;
import app.util.NotificationHelper;
import app.util.UiUtils;

import kotlin.text.StringsKt;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * Passes itself to GroupAppListAdapter as its SettingsSelectionListener, and receives back, delete
 * and add clicks through BaseClickFragment's onClick.
 */
public final class AddEditGroupFragment extends BaseClickFragment implements GroupAppListAdapter.SettingsSelectionListener {
    /**
     * Created in onViewReady; getGroupAppListAdapter, loadApps and updateAllAppsSwitch throw
     * NullPointerException if they run before that.
     */
    public GroupAppListAdapter groupAppListAdapter;
    /**
     * Starts as a blank Group, so getId() is 0 and the screen treats it as new. It is replaced by
     * the stored row when a groupId argument loads one. The save, delete and switch branches all
     * choose their path by testing whether this id is 0.
     */
    public Group group;

    public AddEditGroupFragment() {
        super();
        this.group = new Group();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and its container attaches
        // it.
        return this.getLayoutInflater().inflate(R.layout.fragment_addedit_group, container, false);
    }

    @Override
    public void onViewReady(View view) {
        // Runs after the view exists, which findCachedView needs because it looks views up through
        // getView().
        GroupDao groupDao;
        boolean isNewGroup;

        FragmentActivity fragmentActivity = this.getActivity();
        MainActivity mainActivity = fragmentActivity instanceof MainActivity ? (MainActivity) fragmentActivity : null;

        if (mainActivity != null) {

            // Hides the bottom app bar while this screen shows; onHiddenChanged hides it again
            // whenever visibility changes.
            mainActivity.updateBottomAppBar(View.GONE);


        }

        try {
            if (this.getArguments() != null) {
                Bundle arguments = this.getArguments();

                if (arguments != null && arguments.containsKey("groupId")) {

                    NotisaverDatabase base = NotisaverDatabase.Companion.getInstance();
                    assert base != null;
                    groupDao = (GroupDao) base.getGroupDao();
                    Bundle arg = this.getArguments();
                    assert arg != null;
                    // Bundle.getLong returns 0 when the value stored under the key is not a long.
                    // That 0 then reaches getById.
                    long groupId = arg.getLong("groupId");
                    group = groupDao.getById(groupId);
                    ((AppCompatEditText) findCachedView(ResourceIds.edtGroupName)).setText(group.getName());
                }
            }
        } catch (Exception ignored) {
            // a group that fails to load is ignored silently
        }

        // An id of 0 is taken to mean the group is not stored yet.
        if (group.getId() == 0L) {
            isNewGroup = true;
        } else {
            isNewGroup = false;
        }


        AppCompatTextView titleView = (AppCompatTextView) this.findCachedView(ResourceIds.tvTitle);
        if (isNewGroup) {
            titleView.setText(R.string.new_group);
            MaterialButton deleteButton = (MaterialButton) this.findCachedView(ResourceIds.btnDelete);
            deleteButton.setVisibility(View.GONE);
        } else {
            titleView.setText(R.string.edit_group);
            MaterialButton deleteButton = (MaterialButton) this.findCachedView(ResourceIds.btnDelete);
            deleteButton.setVisibility(View.VISIBLE);
        }

        // A default group never shows a delete button, even in edit mode. This step runs after the
        // block above and can override the VISIBLE it set.
        if (group.isDefault()) {
            MaterialButton deleteButton = (MaterialButton) this.findCachedView(ResourceIds.btnDelete);
            deleteButton.setVisibility(View.GONE);
        }

        // The adapter must exist before loadApps runs below, because loadApps throws when it is
        // null.
        this.groupAppListAdapter = new GroupAppListAdapter(this);
        RecyclerView appRecyclerView = (RecyclerView) this.findCachedView(ResourceIds.rvApps);

        FragmentActivity currentActivity = this.getActivity();
        if (currentActivity == null) {
            throw new NullPointerException();
        }
        // false keeps the first item at the top.
        appRecyclerView.setLayoutManager(new LinearLayoutManager(currentActivity, LinearLayoutManager.VERTICAL, false));
        appRecyclerView.setAdapter(this.groupAppListAdapter);
        ((AppCompatImageButton) this.findCachedView(ResourceIds.btnBack)).setOnClickListener(this);

        NotisaverDatabase database = NotisaverDatabase.Companion.getInstance();
        if (database == null) {
            throw new NullPointerException();
        }

        // When no apps are stored, loadApps below still runs at once and fills an empty list.
        // AppLoadRunnable calls loadApps again after the sync, on the UI thread.
        int countAll = ((AppDaoImpl) database.getAppsDao()).countAll();
        if (countAll == 0) {
            // no apps stored yet: sync them off the main thread
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) this.findCachedView(ResourceIds.sRefresh);
            // The spinner keeps running until AppLoadRunnable sets refreshing back to false.
            refreshLayout.setRefreshing(true);
            (new Thread(new AppLoadRunnable(this))).start();

        }
        this.loadApps();
        ((SwitchCompat) this.findCachedView(ResourceIds.scAllapps)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clickedView) {
                NotisaverDatabase appDatabase;
                // For a saved group, toggling the switch persists at once. Checking inserts rows
                // only for apps not yet selected, so existing links are not written twice: with 5
                // apps and 2 selected, 3 GroupApp rows are inserted. Unchecking deletes every link
                // of the group and deselects all items.
                if (AddEditGroupFragment.this.group.getId() != 0L) {
                    if (((SwitchCompat) AddEditGroupFragment.this.findCachedView(ResourceIds.scAllapps)).isChecked()) {
                        ArrayList<GroupApp> groupApps = new ArrayList<>();

                        for (AppItem appItem : AddEditGroupFragment.this.getGroupAppListAdapter().appArrayList) {
                            if (!appItem.isSelected()) {
                                appItem.setSelected(true);
                                GroupApp groupApp = new GroupApp();
                                groupApp.setAppId(appItem.getId());
                                groupApp.setGroupId(AddEditGroupFragment.this.group.getId());
                                groupApps.add(groupApp);
                            }
                        }

                        appDatabase = NotisaverDatabase.Companion.getInstance();

                        if (appDatabase != null) {
                            ((GroupAppDao) appDatabase.getGroupAppDao()).insertAll(groupApps);

                        } else {
                            throw new NullPointerException();
                        }
                    } else {
                        appDatabase = NotisaverDatabase.Companion.getInstance();
                        if (appDatabase == null) {
                            throw new NullPointerException();
                        }
                        GroupAppDaoApi groupAppDaoApi = appDatabase.getGroupAppDao();
                        long groupId = AddEditGroupFragment.this.group.getId();
                        ((GroupAppDao) groupAppDaoApi).deleteByGroupId(groupId);
                        List<AppItem> appList = AddEditGroupFragment.this.getGroupAppListAdapter().appArrayList;

                        for (AppItem appItem : appList) {
                            appItem.setSelected(false);
                        }
                    }
                } else {
                    // For a new group, only the in-memory flags change here; the rows are written
                    // when the add button saves the group.
                    for (AppItem appItem : AddEditGroupFragment.this.getGroupAppListAdapter().appArrayList) {
                        appItem.setSelected(((SwitchCompat) AddEditGroupFragment.this.findCachedView(ResourceIds.scAllapps)).isChecked());
                    }
                }

                // Redraws every row, since any number of items may have changed.
                AddEditGroupFragment.this.getGroupAppListAdapter().notifyDataSetChanged();
            }
        });
        ((FloatingActionButton) this.findCachedView(ResourceIds.fbAdd)).setOnClickListener(this);
        ((MaterialButton) this.findCachedView(ResourceIds.btnDelete)).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // super.onClick runs for every click, before the isClickAllowed gate decides whether
        // anything else happens.
        super.onClick(view);
        if (this.isClickAllowed()) {
            switch (view.getId()) {
                case R.id.btnDelete: {
                    FragmentActivity fragmentActivity = this.getActivity();
                    if (fragmentActivity == null) {
                        throw new NullPointerException();
                    }

                    String title = getString(R.string.txt_confirm_delete);

                    String form = getString(R.string.delete_group);

                    // Fills the group's name into the delete_group format string.
                    String messageText = String.format(form, this.group.getName());

                    String positiveText = getString(R.string.delete);

                    String negativeText = getString(R.string.cancel);

                    DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs only when the user confirms. It deletes the group's GroupApp
                            // links first and then the group row, and both deletions run on the
                            // calling thread.
                            NotisaverDatabase database = NotisaverDatabase.Companion.getInstance();
                            assert database != null;
                            GroupAppDaoApi groupAppDaoApi = database.getGroupAppDao();
                            long groupId = AddEditGroupFragment.this.group.getId();
                            ((GroupAppDao) groupAppDaoApi).deleteByGroupId(groupId);
                            database = NotisaverDatabase.Companion.getInstance();
                            assert database != null;
                            GroupDaoApi groupDaoApi = database.getGroupDao();

                            Group currentGroup = AddEditGroupFragment.this.group;

                            GroupDao groupDao = (GroupDao) groupDaoApi;
                            // endTransaction in the finally block rolls the delete back if handle
                            // throws before setTransactionSuccessful.
                            groupDao.database.beginTransaction();
                            try {
                                groupDao.deleteAdapter.handle(currentGroup);
                                groupDao.database.setTransactionSuccessful();
                            } finally {
                                groupDao.database.endTransaction();
                            }

                            FragmentActivity hostActivity = AddEditGroupFragment.this.getActivity();
                            if (hostActivity != null) {
                                // Leaves the screen once the group is gone.
                                hostActivity.onBackPressed();
                            } else {
                                throw new NullPointerException();
                            }
                        }
                    };

                    MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(fragmentActivity, R.style.Body_ThemeOverlay_MaterialComponents_MaterialAlertDialog);
                    dialogBuilder.setTitle(title);
                    dialogBuilder.setMessage(messageText);
                    // With a null listener, the cancel button only dismisses the dialog.
                    dialogBuilder.setNegativeButton(negativeText, null);
                    dialogBuilder.setPositiveButton(positiveText, positiveListener);
                    dialogBuilder.show();
                    // Posted as soon as the dialog appears, not when deletion is confirmed.
                    EventBus.getDefault().post(new ActionClickEvent());
                    return;
                }
                case R.id.fbAdd: {
                    AppCompatEditText groupNameText = (AppCompatEditText) this.findCachedView(ResourceIds.edtGroupName);
                    CharSequence enteredName = String.valueOf(groupNameText.getText());
                    // The name must be non-empty after trimming. "   " falls to the error branch,
                    // while "  Work " is stored as "Work".
                    if (StringsKt.trim(enteredName).toString().length() > 0) {
                        CharSequence nameText = String.valueOf(((AppCompatEditText) this.findCachedView(ResourceIds.edtGroupName)).getText());
                        this.group.setName(StringsKt.trim(nameText).toString());
                        if (this.group.getId() == 0L) {
                            NotisaverDatabase database = NotisaverDatabase.Companion.getInstance();
                            assert database != null;
                            GroupDaoApi groupDaoApi = database.getGroupDao();
                            Group newGroup = this.group;

                            // The id returned by insert, not this.group.getId(), keys the link
                            // rows built below.
                            long newGroupId = ((GroupDao) groupDaoApi).insert(newGroup);
                            ArrayList<GroupApp> apps = new ArrayList<>();
                            List<AppItem> appList = this.groupAppListAdapter.appArrayList;

                            // Only selected items become links: with 3 of 10 apps checked, 3
                            // GroupApp rows are inserted.
                            for (AppItem appItem : appList) {
                                if (appItem.isSelected()) {
                                    GroupApp groupApp = new GroupApp();
                                    groupApp.setGroupId(newGroupId);
                                    groupApp.setAppId(appItem.getId());
                                    apps.add(groupApp);
                                }
                            }

                            NotisaverDatabase appDatabase = NotisaverDatabase.Companion.getInstance();
                            assert appDatabase != null;
                            ((GroupAppDao) appDatabase.getGroupAppDao()).insertAll(apps);
                        } else {
                            // An existing group only has its row updated here, for example a
                            // renamed group; this branch writes no link rows.
                            NotisaverDatabase database = NotisaverDatabase.Companion.getInstance();
                            assert database != null;
                            GroupDaoApi groupDaoApi = database.getGroupDao();
                            Group editedGroup = this.group;


                            GroupDao groupDao = (GroupDao) groupDaoApi;
                            groupDao.database.beginTransaction();
                            try {
                                groupDao.updateAdapter.handle(editedGroup);
                                groupDao.database.setTransactionSuccessful();
                            } finally {
                                groupDao.database.endTransaction();
                            }
                        }

                        FragmentActivity hostActivity = this.getActivity();
                        if (hostActivity != null) {
                            hostActivity.onBackPressed();
                        } else {
                            throw new NullPointerException();
                        }


                    } else {
                        // On an empty name the screen stays open, shows a snackbar and hides the
                        // keyboard.
                        NotificationHelper notificationHelper = NotificationHelper.INSTANCE;
                        View rootView = this.getView();
                        if (rootView == null) {
                            throw new NullPointerException();
                        } else {
                            String errorText = this.getString(R.string.error_group);
                            notificationHelper.showSnackbar(rootView, errorText);
                            UiUtils.Companion.getInstance().hideKeyboard(this.getActivity());
                        }
                    }

                    // Posted after both valid and invalid name attempts.
                    EventBus.getDefault().post(new ActionClickEvent());
                    return;
                }
                case R.id.btnBack: {
                    FragmentActivity fragmentActivity = this.getActivity();
                    // Unlike the other branches, back does nothing when there is no activity
                    // instead of throwing.
                    if (fragmentActivity != null) {
                        fragmentActivity.onBackPressed();
                    }
                    return;
                }
                default:
                    return;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        FragmentActivity fragmentActivity = this.getActivity();
        MainActivity mainActivity = fragmentActivity instanceof MainActivity ? (MainActivity) fragmentActivity : null;
        if (mainActivity != null) {
            mainActivity.updateBottomAppBar(View.GONE);
        }

        // Only on becoming visible: resets the title and delete button to the group's state and
        // reloads the list. Any failure is printed, not rethrown.
        if (!this.isHidden()) {
            try {
                if (group.getId() == 0L) {
                    ((AppCompatTextView) this.findCachedView(ResourceIds.tvTitle)).setText(R.string.new_group);
                    ((MaterialButton) this.findCachedView(ResourceIds.btnDelete)).setVisibility(View.GONE);
                } else {
                    ((AppCompatTextView) this.findCachedView(ResourceIds.tvTitle)).setText(R.string.edit_group);
                    ((MaterialButton) this.findCachedView(ResourceIds.btnDelete)).setVisibility(group.isDefault() ? View.GONE : View.VISIBLE);
                }
                // Rereads apps and links from the database each time the fragment is shown again.
                this.loadApps();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public final void loadApps() {
        NotisaverDatabase database = NotisaverDatabase.Companion.getInstance();
        assert database != null;
        // For a new group the selection flags are left as the DAO returned them. For a saved group
        // they are rebuilt from its stored link ids.
        List<AppItem> appList = ((AppDaoImpl) database.getAppsDao()).getAllActive();
        if (this.group.getId() != 0L) {
            database = NotisaverDatabase.Companion.getInstance();
            assert database != null;
            GroupAppDaoApi groupAppDaoApi = database.getGroupAppDao();
            long groupId = this.group.getId();
            List<Long> groupAppIds = ((GroupAppDao) groupAppDaoApi).getAppIds(groupId);


            for (AppItem appItem : appList) {
                boolean inGroup;
                // Searches the linked-id list once per app; getId() is boxed so that indexOf can
                // compare it.
                if (groupAppIds.indexOf(appItem.getId()) >= 0) {
                    inGroup = true;
                } else {
                    inGroup = false;
                }

                appItem.setSelected(inGroup);
            }
        }
        GroupAppListAdapter adapter = this.groupAppListAdapter;

        if (adapter == null) {
            throw new NullPointerException();
        } else {

            // Clearing and refilling keeps the same list object that the switch listener and the
            // save code read through appArrayList.
            adapter.appArrayList.clear();
            adapter.appArrayList.addAll(appList);
            adapter.notifyDataSetChanged();
            // Keeps the switch in step with the selection that was just loaded.
            this.updateAllAppsSwitch();
        }


    }

    public final void updateAllAppsSwitch() {
        GroupAppListAdapter adapter = this.groupAppListAdapter;
        if (adapter == null) {
            throw new NullPointerException();
        } else {
            List<AppItem> appList = adapter.appArrayList;
            SwitchCompat allAppsSwitch;
            // An empty list falls through to unchecked.
            if (appList.size() > 0) {

                Collection<AppItem> selectedApps = new ArrayList<>();

                for (AppItem appItem : appList) {
                    if (appItem.isSelected()) {
                        selectedApps.add(appItem);
                    }
                }

                // Checked only when every counted item is selected: 4 of 4 checks the switch, 3 of
                // 4 unchecks it.
                if (selectedApps.size() == adapter.getItemCount()) {
                    allAppsSwitch = (SwitchCompat) this.findCachedView(ResourceIds.scAllapps);
                    allAppsSwitch.setChecked(true);
                    return;
                }

            }

            allAppsSwitch = (SwitchCompat) this.findCachedView(ResourceIds.scAllapps);
            allAppsSwitch.setChecked(false);
            return;
        }
    }

    public final GroupAppListAdapter getGroupAppListAdapter() {
        GroupAppListAdapter adapter = this.groupAppListAdapter;
        if (adapter == null) {
            throw new NullPointerException();
        }

        return adapter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed view hierarchy; clearing forces fresh lookups when
        // a new view is created.
        this.clearViewCache();
    }


    /**
     * Maps layout resource ids, as boxed Integers, to views already found in the current view.
     */
    public HashMap viewCache;


    /**
     * Lazily creates the cache, then looks up a view once per id and reuses it. It returns null
     * while the fragment has no view, and that result is not cached.
     */
    public View findCachedView(int resId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View cachedView = (View) this.viewCache.get(resId);
        if (cachedView == null) {
            View rootView = this.getView();
            if (rootView == null) {
                return null;
            }

            cachedView = rootView.findViewById(resId);
            this.viewCache.put(resId, cachedView);
        }

        return cachedView;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }
}
