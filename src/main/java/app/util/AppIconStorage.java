/*
 * Stores and looks up PNG icons in the app's external files directories, one subdirectory per kind
 * ("apps", "large", "notification"). saveAppIcon and saveLargeIcon both go through saveBitmap,
 * which replaces filename.png and returns its absolute path. getNotificationImagePath falls back
 * to getAppIconPath, which renders and caches the installed app's icon when no file exists, so a
 * lookup can create files. Each save and lookup catches exceptions and returns an empty string
 * instead.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.prilavex.notisaver.AppNotiSaver;

import java.io.File;
import java.io.FileOutputStream;

public final class AppIconStorage {

    public static final AppIconStorage INSTANCE = new AppIconStorage();

    private AppIconStorage() {
    }

    public final String saveAppIcon(final Bitmap bitmap, final String filename){
        return saveBitmap(bitmap,filename,"apps");
    }

    public final String saveLargeIcon(final Bitmap bitmap, final String filename){
        return saveBitmap(bitmap,filename,"large");
    }

    public final String saveBitmap(final Bitmap bitmap,final String filename,final String type){
        try {
            // The directory is turned into a string by concatenation, and ".png" is always
            // appended, so callers pass names without an extension.
            File file = new File(AppNotiSaver.Companion.getInstance().getExternalFilesDir(type) + "", filename + ".png");
            if (file.exists()) {
                file.delete();
            }
            // Closed on failure too.
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument of 100 does not change the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return "";
        }
    }

    public final String getNotificationImagePath(final String filename, final String packageName){
        try {
            File file = new File(AppNotiSaver.Companion.getInstance().getExternalFilesDir("notification") + "", filename + ".png");
            if(file.exists()){
                return file.getAbsolutePath();
            }else{
                return getAppIconPath(packageName);
            }
        } catch (Exception e) {
            return "";
        }
    }

    public final String getAppIconPath(final String filename){
        try {
            File file = new File(AppNotiSaver.Companion.getInstance().getExternalFilesDir("apps") + "", filename + ".png");
            if(file.exists()){
                return file.getAbsolutePath();
            }else{
                // Throws if no installed package has this name, and the catch below turns that
                // into an empty path.
                Drawable icon = AppNotiSaver.Companion.getInstance().getPackageManager().getApplicationIcon(filename);
                // The icon is stretched to a fixed 512 by 512 square whatever its own size, then
                // saved so the next call finds the file instead of drawing again.
                Bitmap mutableBitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(mutableBitmap);
                icon.setBounds(0, 0, 512, 512);
                icon.draw(canvas);

                return saveAppIcon(mutableBitmap,filename);
            }
        } catch (Exception e) {
            return "";
        }
    }

    public final void deleteRecursively(File receiver) {
        if (receiver != null && receiver.isDirectory()) {
            String[] children = receiver.list();
            // Children are removed first because File.delete only removes empty directories; the
            // results of the deletes are not checked.
            for(String child: children) {
                deleteRecursively(new File(receiver,child));
            }
        }

        if (receiver != null) {
            receiver.delete();
        }
    }

}
