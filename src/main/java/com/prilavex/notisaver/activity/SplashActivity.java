/*
 * Startup screen that seeds the database on first run and then asks for storage permission before
 * moving on. While the "isFirstTime" preference is true, onCreate syncs the installed apps and
 * creates five groups: All (the default), Chat, Social Media, Shopping and Food. It links every
 * app to All, and also to each category whose string-array resource lists the app's package name.
 * It inserts all the links in one batch and only then clears the flag. methodRequiresPermission
 * then runs on every creation. If WRITE_EXTERNAL_STORAGE is held, it schedules SplashDelayedTask
 * after two seconds; otherwise it asks for the permission through EasyPermissions under request
 * code 1000. NotisaverDatabase must already be built, because getInstanceOrNull only reads the
 * stored instance.
 */
package com.prilavex.notisaver.activity;

import app.data.dao.AppDaoImpl;
import app.data.dao.GroupAppDao;
import app.data.dao.GroupDao;
import app.model.AppItem;
import app.model.Group;
import app.model.GroupApp;
import app.prefs.PrefsManager;
import app.launch.SplashDelayedTask;
import app.util.NotificationHelper;
import app.util.ThemeStyles;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.prilavex.notisaver.R;
import com.prilavex.notisaver.database.NotisaverDatabase;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.helper.PermissionHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SplashActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Request code 1000 ties this method to the annotation. When a result for code 1000 grants
     * every permission, EasyPermissions calls this method again, and its first branch then
     * schedules the next step.
     */
    @AfterPermissionGranted(1000)
    private final void methodRequiresPermission() {
        if (EasyPermissions.hasPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
            // The Handler is created on the main thread, so the task runs there after 2000 ms and
            // receives this activity.
            new Handler().postDelayed(new SplashDelayedTask(this), 2000L);
        } else {
            // msg_permission is the rationale text. If it were null, the library's rationale_ask
            // string is used instead.
            String string = getString(R.string.msg_permission);
            String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
            PermissionHelper<? extends Activity> permissionHelper = PermissionHelper.newInstance(this);
            String rationale = string == null ? permissionHelper.getContext().getString(pub.devrel.easypermissions.R.string.rationale_ask) : string;
            String positiveButtonText = permissionHelper.getContext().getString(android.R.string.ok);
            String negativeButtonText = permissionHelper.getContext().getString(android.R.string.cancel);
            // Each call below gets its own copy of the permission array.
            String[] requestedPermissions = (String[]) permissions.clone();
            // Already held: deliver a granted result directly, otherwise request with the rationale
            if (EasyPermissions.hasPermissions(permissionHelper.getContext(), (String[]) requestedPermissions.clone())) {
                Object host = permissionHelper.getHost();
                String[] grantedPermissions = (String[]) requestedPermissions.clone();
                // 0 is PackageManager.PERMISSION_GRANTED, so every entry reports the permission as
                // granted.
                int[] grantResults = new int[grantedPermissions.length];
                for (int i = 0; i < grantedPermissions.length; i++) {
                    grantResults[i] = 0;
                }
                // A held permission still goes through the library's normal result handling, with
                // the helper's host as the receiver, just as a real grant would.
                EasyPermissions.onRequestPermissionsResult(1000, grantedPermissions, grantResults, new Object[]{host});
            } else {
                // Shows the rationale dialog or the system prompt under code 1000. The answer
                // comes back through onRequestPermissionsResult below.
                permissionHelper.requestPermissions(rationale, positiveButtonText, negativeButtonText, -1, 1000, (String[]) requestedPermissions.clone());
            }
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        // A null list throws before the denial is examined.
        if (list == null) {
            Intrinsics.checkNotNullParameter(list, "list");
            throw null;
        } else if (EasyPermissions.somePermissionPermanentlyDenied(this, list)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {
        // Nothing else happens on a grant here, because moving on is left to the annotated method
        // being run again.
        if (list == null) {
            Intrinsics.checkNotNullParameter(list, "list");
            throw null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissions == null) {
            Intrinsics.checkNotNullParameter(permissions, "permissions");
            throw null;
        } else if (grantResults == null) {
            Intrinsics.checkNotNullParameter(grantResults, "grantResults");
            throw null;
        } else {
            // super runs first. EasyPermissions then sends the result to onPermissionsGranted or
            // onPermissionsDenied and to any matching annotated method on this activity.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, new Object[]{this});
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The theme is set before super.onCreate, so the splash layout inflates with the active
        // theme.
        setTheme(ThemeStyles.INSTANCE.getThemeStyle(PrefsManager.Companion.getInstance().getActiveTheme()));
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);

        Iterator<AppItem> iterator;
        AppItem appsModel;
        // The flag defaults to true, so a fresh install runs the setup. It is set to false only
        // after the links are inserted, so if anything before that throws, the setup runs again on
        // the next launch.
        if (PrefsManager.Companion.getInstance().getBoolean("isFirstTime", true)) {
            // Called before the apps are read through getAll below.
            NotificationHelper.INSTANCE.syncInstalledApps();
            Group allGroup = new Group();
            allGroup.setName("All");
            // Only the All group is marked as the default.
            allGroup.setDefault(true);
            // getInstanceOrNull returns null until the database has been built, and that case
            // becomes a NullPointerException here. Every later database call repeats this check.
            NotisaverDatabase database = NotisaverDatabase.Companion.getInstanceOrNull();
            if (database == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            // The returned long is kept as allGroupId and used for every All link below. Each of
            // the other groups keeps its own id in the same way.
            long allGroupId = ((GroupDao) database.getGroupDao()).insert(allGroup);
            Group chatGroup = new Group();
            chatGroup.setName("Chat");
            database = NotisaverDatabase.Companion.getInstanceOrNull();
            if (database == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            long chatGroupId = ((GroupDao) database.getGroupDao()).insert(chatGroup);
            Group socialMediaGroup = new Group();
            socialMediaGroup.setName("Social Media");
            database = NotisaverDatabase.Companion.getInstanceOrNull();
            if (database == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            long socialMediaGroupId = ((GroupDao) database.getGroupDao()).insert(socialMediaGroup);
            Group shoppingGroup = new Group();
            shoppingGroup.setName("Shopping");
            database = NotisaverDatabase.Companion.getInstanceOrNull();
            if (database == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            long shoppingGroupId = ((GroupDao) database.getGroupDao()).insert(shoppingGroup);
            Group foodGroup = new Group();
            foodGroup.setName("Food");
            database = NotisaverDatabase.Companion.getInstanceOrNull();
            if (database == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            long foodGroupId = ((GroupDao) database.getGroupDao()).insert(foodGroup);
            database = NotisaverDatabase.Companion.getInstanceOrNull();
            if (database == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            // The cast holds because the database's generated implementation creates an AppDaoImpl
            // for getAppsDao.
            List<AppItem> apps = ((AppDaoImpl) database.getAppsDao()).getAll();
            ArrayList<GroupApp> groupApps = new ArrayList<>();
            // Four resource arrays of package names, one for each category group.
            String[] chatPackages = this.getResources().getStringArray(R.array.array_chat);
            Intrinsics.checkNotNullExpressionValue(chatPackages, "resources.getStringArray(R.array.array_chat)");
            String[] socialMediaPackages = this.getResources().getStringArray(R.array.array_social_media);
            Intrinsics.checkNotNullExpressionValue(socialMediaPackages, "resources.getStringArray…array.array_social_media)");
            String[] shoppingPackages = this.getResources().getStringArray(R.array.array_shopping);
            Intrinsics.checkNotNullExpressionValue(shoppingPackages, "resources.getStringArray(R.array.array_shopping)");
            String[] foodPackages = this.getResources().getStringArray(R.array.array_food);
            Intrinsics.checkNotNullExpressionValue(foodPackages, "resources.getStringArray(R.array.array_food)");
            iterator = apps.iterator();

            // Each app gets one All link, plus one link for each array whose equals-based indexOf
            // finds its package name (indexOf is -1 when absent). For example, app id 7 whose
            // package is in array_chat and array_social_media yields (7, allGroupId), (7,
            // chatGroupId) and (7, socialMediaGroupId). An app in no array gets only the All link.
            while (iterator.hasNext()) {
                appsModel = iterator.next();
                GroupApp allGroupApp = new GroupApp();
                allGroupApp.setAppId(appsModel.getId());
                allGroupApp.setGroupId(allGroupId);
                groupApps.add(allGroupApp);
                if (ArraysKt.indexOf(chatPackages, appsModel.getPackageName()) >= 0) {
                    GroupApp chatGroupApp = new GroupApp();
                    chatGroupApp.setAppId(appsModel.getId());
                    chatGroupApp.setGroupId(chatGroupId);
                    groupApps.add(chatGroupApp);
                }

                if (ArraysKt.indexOf(socialMediaPackages, appsModel.getPackageName()) >= 0) {
                    GroupApp socialMediaGroupApp = new GroupApp();
                    socialMediaGroupApp.setAppId(appsModel.getId());
                    socialMediaGroupApp.setGroupId(socialMediaGroupId);
                    groupApps.add(socialMediaGroupApp);
                }

                if (ArraysKt.indexOf(shoppingPackages, appsModel.getPackageName()) >= 0) {
                    GroupApp shoppingGroupApp = new GroupApp();
                    shoppingGroupApp.setAppId(appsModel.getId());
                    shoppingGroupApp.setGroupId(shoppingGroupId);
                    groupApps.add(shoppingGroupApp);
                }

                if (ArraysKt.indexOf(foodPackages, appsModel.getPackageName()) >= 0) {
                    GroupApp foodGroupApp = new GroupApp();
                    foodGroupApp.setAppId(appsModel.getId());
                    foodGroupApp.setGroupId(foodGroupId);
                    groupApps.add(foodGroupApp);
                }
            }

            database = NotisaverDatabase.Companion.getInstanceOrNull();
            if (database == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            ((GroupAppDao) database.getGroupAppDao()).insertAll(groupApps);
            // Cleared last, after all the groups and links have been written.
            PrefsManager.Companion.getInstance().put("isFirstTime", false);
        }

        // Runs on every creation, whether or not the setup ran.
        this.methodRequiresPermission();
    }
}
