/*
 * Holds three unrelated helpers in one singleton. exportAndShareCsv turns saved notifications into
 * CSV text, writes it over a single share.csv in the external "csv" directory, and passes it to
 * the system share chooser through a FileProvider URI. showSnackbar uses getThemeColor to give a
 * long snackbar the theme's primary color. syncInstalledApps reconciles the stored app table with
 * the installed launcher activities: it caches each icon through AppIconStorage, inserts unseen
 * packages and links them to the group with id 1, clears the deleted flag of known ones, and
 * finally flags stored packages that did not appear.
 */
package app.util;

import app.model.Group;
import app.model.AppItem;
import app.model.GroupApp;
import app.model.ReceiveNotificationModel;


import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.prilavex.notisaver.AppNotiSaver;
import com.prilavex.notisaver.R;
import com.prilavex.notisaver.database.NotisaverDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kotlin.text.Charsets;
import kotlin.text.StringsKt;

public final class NotificationHelper {

    public static final NotificationHelper INSTANCE = new NotificationHelper();

    private NotificationHelper() {
    }

    public final void exportAndShareCsv(ArrayList<ReceiveNotificationModel> appNotificationList, Context context) {

        // The whole CSV is built in memory as one string before anything is written.
        String data = "";
        String heading = "No,Date,Title,Message\n";
        data = data + heading;

        // Row numbers count only rows written, so if the second entry has no title, the third
        // entry gets number 2.
        int index = 1;
        // Uses a 12-hour clock with an AM/PM marker in the device's default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy hh:mm a");

        for (ReceiveNotificationModel item : appNotificationList) {

            if(item != null) {
                try {
                    Date date = new Date(item.getTime());
                    String dateStr = formatter.format(date);

                    String title = item.getTitle();
                    String message = item.getMessage();
                    // entries without a title or message are left out
                    if (title == null || message == null) {
                        continue;
                    }

                    // line breaks become spaces and commas become cedillas so each entry stays one CSV row
                    data = data
                            + (index)
                            + ',' + dateStr
                            + ',' + title.replace("\n", " ").replace(",", "\u00b8")
                            + ',' + message.replace("\n", " ").replace(",", "\u00b8")
                            + '\n';
                    index = index + 1;
                } catch (Exception e) {
                    // entries that cannot be formatted are left out
                }
            }
        }

        String filePath;
        try {
            // Every export uses the same file name, so the previous export is replaced.
            File file = new File(AppNotiSaver.Companion.getInstance().getExternalFilesDir("csv") + "", "share" + ".csv");
            if (file.exists()) {
                file.delete();
            }
            // Closed on failure too.
            try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                // Encoded as UTF-8 so the cedilla substitutes and any non-ASCII text are kept
                // intact.
                fileOutputStream.write(data.getBytes(Charsets.UTF_8));
                fileOutputStream.flush();
            }
            filePath = file.getAbsolutePath();
        } catch (Exception e) {
            // Without the file there is nothing to share, and the user is told.
            Toast.makeText(context, com.prilavex.notisaver.R.string.opps_somthing_went_wrong, Toast.LENGTH_SHORT).show();
            return;
        }

        File dataFile = new File(filePath);
        // Used as the FileProvider authority; getUriForFile throws if no provider with this
        // authority is declared for the app or the file lies outside its configured paths, and
        // that exception is only logged below.
        final String REQUIRED_PKG_NAME = "com.prilavex.notisaver";

        try {
            AppNotiSaver app = AppNotiSaver.Companion.getInstance();
            Uri contentUri = FileProvider.getUriForFile(app, REQUIRED_PKG_NAME, dataFile);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, contentUri);
            // A wildcard type lets any app that accepts a shared stream appear in the chooser.
            intent.setType("*/*");
            context.startActivity(Intent.createChooser(intent, "Share"));
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
    }

    public final void showSnackbar(View view, String message) {
        int duration = Snackbar.LENGTH_LONG;
        Snackbar snackbar = Snackbar.make(view, message, duration);

        View sbView = snackbar.getView();
        sbView.setBackgroundColor(getThemeColor(view.getContext()));

        int textColor = Color.WHITE;

        // The white color goes to the action button, reached by casting the snackbar view's first
        // child to SnackbarContentLayout; the message text keeps its default color.
        ColorStateList colorStateList = ColorStateList.valueOf(textColor);
        ((SnackbarContentLayout) ((android.view.ViewGroup) snackbar.getView()).getChildAt(0)).getActionView().setTextColor(colorStateList);

        snackbar.show();
    }

    /**
     * Returns colorPrimary as resolved through the context's styled attributes, or the
     * colorPrimary color resource when the attribute yields no color.
     */
    public final int getThemeColor(Context context) {
        TypedValue themeTypedValue = new TypedValue();
        TypedArray typedArray = context.obtainStyledAttributes(themeTypedValue.data,
                new int[]{
                        R.attr.colorPrimary,
                        R.attr.colorPrimaryDark});
        // Index 0 is the first requested attribute, colorPrimary.
        int color = typedArray.getColor(0, ContextCompat.getColor(context, com.prilavex.notisaver.R.color.colorPrimary));
        // Recycling hands the array back to the system for reuse, so it must come after the color
        // is read.
        typedArray.recycle();
        return color;
    }

    /**
     * Does the queries, inserts, flag updates and icon writes for every launcher activity in a
     * single call.
     */
    public final void syncInstalledApps(){
        PackageManager packageManager = AppNotiSaver.Companion.getInstance().getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        // Only activities with MAIN and LAUNCHER are considered; a package with two such
        // activities is visited twice, and the second visit finds it already stored.
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> pkgAppsList = AppNotiSaver.Companion.getInstance().getPackageManager().queryIntentActivities(mainIntent, 0);
        ArrayList<String> packageList = new ArrayList<>();
        // Snapshot of the stored apps read before the loop; new inserts are appended to it below.
        ArrayList<AppItem> apps = new ArrayList<>(NotisaverDatabase.Companion.getInstance().getAppsDao().getAll());

        for (ResolveInfo resolveInfo : pkgAppsList) {
            String packageName = resolveInfo.activityInfo.packageName;
            String appName = resolveInfo.loadLabel(packageManager).toString();

            AppItem app = new AppItem();

            Drawable drawable = resolveInfo.loadIcon(packageManager);
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            Bitmap bitmap;
            // A bitmap-backed icon reuses its bitmap directly; other drawables are rendered into a
            // new ARGB bitmap of their intrinsic size.
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                if (width == bitmapDrawable.getIntrinsicWidth() && height == bitmapDrawable.getIntrinsicHeight()) {
                    bitmap = bitmapDrawable.getBitmap();
                } else {
                    bitmap = Bitmap.createScaledBitmap(bitmapDrawable.getBitmap(), width, height, true);
                }
            }
            else {
                // The bounds are saved here and restored after drawing, so the drawable is left
                // with the bounds it had before.
                Rect bounds = drawable.getBounds();
                int left = bounds.left, top = bounds.top, right = bounds.right, bottom = bounds.bottom;
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                drawable.setBounds(0, 0, width, height);
                drawable.draw(new Canvas(bitmap));
                drawable.setBounds(left, top, right, bottom);
            }

            packageList.add(packageName);

            app.setPackageName(packageName);
            app.setName(appName);
            app.setDeleted(false);

            // The icon file is rewritten on every sync, for old and new apps alike, and the
            // returned path is not checked.
            AppIconStorage.INSTANCE.saveAppIcon(bitmap,app.getPackageName());

            // New Apps
            if(NotisaverDatabase.Companion.getInstance().getAppsDao().countByPackageName(packageName) == 0){
                // The row id returned by insert is what links the new app to the group below.
                long id = NotisaverDatabase.Companion.getInstance().getAppsDao().insert(app);

                NotisaverDatabase database = NotisaverDatabase.Companion.getInstance();
                if (database != null) {
                    // A new app joins the group with id 1 only when that group exists; otherwise
                    // it is stored without a group.
                    Group defaultFilter = database.getGroupDao().getById(1L);
                    if(defaultFilter != null){
                        GroupApp groupApp = new GroupApp();
                        groupApp.setAppId(id);
                        groupApp.setGroupId(defaultFilter.getId());
                        database.getGroupAppDao().insert(groupApp);
                    }
                }

                // Keeps the snapshot in step with the table, so a later launcher activity of the
                // same package finds it in the old-app branch.
                apps.add(app);
            }
            // Old Apps
            else{
                // Package names match ignoring case, and a match sets the deleted flag back to 0
                // so an app flagged on an earlier sync is restored.
                for(AppItem item : apps){
                    if(StringsKt.equals(item.getPackageName(),packageName,true)){
                        NotisaverDatabase.Companion.getInstance().getAppsDao().updateDeleted(packageName,0);
                    }
                }
            }
        }

        // apps that are no longer installed are marked as deleted
        for(AppItem item : apps){
            // Stored packages missing from this scan get flag 1 and their rows are kept; for
            // example with A and B stored and only A installed, B is flagged.
            if(packageList.indexOf(item.getPackageName()) == -1){
                NotisaverDatabase.Companion.getInstance().getAppsDao().updateDeleted(item.getPackageName(),1);
            }
        }
    }



}
