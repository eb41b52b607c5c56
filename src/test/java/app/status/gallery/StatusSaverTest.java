/*
 * Robolectric tests that drive the status saver screen end to end. Each test writes small files
 * into the test's external storage, starts the app, opens the screen from the side menu, then
 * checks the four tabs, the selection bar, the save, delete and share actions and the image and
 * video viewers against the files on disk and the intents started. Tabs 0 and 1 list images and
 * videos from the statuses folder; tabs 2 and 3 list those saved under Pictures. The static
 * helpers share the activity in main and the folder fields set in folders(), which runs before any
 * write, and endApp destroys main after each test. Every file gets an explicit modification time
 * because the lists are ordered newest first.
 */
package app.status.gallery;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import app.notification.history.TabPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.model.StatusModel;
import app.resources.ResourceIds;

import com.prilavex.notisaver.AppTest;
import com.prilavex.notisaver.R;
import com.prilavex.notisaver.StartApp;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The status saver's tabs and viewers, over files put where WhatsApp and the app keep them. */
public class StatusSaverTest extends AppTest {
    /**
     * The folder the app reads statuses from and its two save targets; tests write into them and
     * read them back to check what the app did.
     */
    File STATUSES;
    File SAVED_IMAGES;
    File SAVED_VIDEOS;

    /**
     * Each test's external storage is a new folder, with Pictures in it as on a device; the
     * FileProvider forgets the folders of an earlier test.
     */
    @Before
    public void folders() throws Exception {
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // sCache is a private static map of authorities to path roots, hence the reflection;
        // emptying it makes the next getUriForFile build its roots from this test's folders.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        STATUSES = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        SAVED_IMAGES = new File(pictures, "NotiSaver/StatusImages");
        SAVED_VIDEOS = new File(pictures, "NotiSaver/StatusVideos");
    }

    /** A small file as WhatsApp or the app leaves it, modified at the given second. */
    static File write(File dir, String name, long second) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG names get real encoded pixels so image decoding succeeds; other files hold only
            // the bytes of their own name, which the video save checks compare against.
            if (name.endsWith(".png")) {
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                out.write(name.getBytes());
            }
        }
        // setLastModified takes milliseconds, so second 3000 becomes 3,000,000 ms and sorts before
        // a file written at second 1000.
        file.setLastModified(second * 1000);
        return file;
    }

    static void idle() {
        // Runs the tasks queued on the main looper so posted UI updates, toasts and dialogs settle
        // before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Activity of the running test, static so endApp can reach it; openStatusSaver sets it.
     */
    static FragmentActivity main;

    /** The app's process ends: its grids let go of their image loads. */
    @After
    public void endApp() {
        new Instrumentation().callActivityOnDestroy(main);
    }

    /** Starts the app and opens the status saver from the side menu. */
    static FragmentActivity openStatusSaver() {
        StartApp.grant(true);
        main = (FragmentActivity) StartApp.launch();
        ViewGroup bar = main.findViewById(R.id.bottomAppBar);
        // Clicks every ImageButton child of the bottom bar; the navigation icon among them opens
        // the side menu, which is then found by its tag.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) {
                bar.getChildAt(i).performClick();
            }
        }
        idle();
        Fragment menu = main.getSupportFragmentManager().findFragmentByTag("sideMenuDialog");
        // The menu entry is found by its visible label rather than by id, through AppTest.text.
        text(menu.requireView(), main.getString(R.string.menu_status)).performClick();
        idle();
        return main;
    }

    /** Selects a tab and returns its page's view. */
    static View tab(FragmentActivity main, int index) {
        ViewPager pager = main.findViewById(ResourceIds.viewPager);
        // Without smooth scrolling the move is immediate, and idle then lets the pager create the
        // page fragment before its view is read.
        pager.setCurrentItem(index, false);
        idle();
        // getItem returns the page fragment the adapter holds; requireView throws if that fragment
        // has no view yet.
        return ((TabPagerAdapter) pager.getAdapter()).getItem(index).requireView();
    }

    /** The names of the files that a viewer's intent carries. */
    static List<String> names(Intent intent, String key) {
        List<String> names = new ArrayList<>();
        // The viewer's intent carries the whole list as one serializable extra under the key; only
        // file names are kept, so assertions ignore folders.
        for (Object status : (List<?>) intent.getSerializableExtra(key)) {
            names.add(new File(((StatusModel) status).getPath()).getName());
        }
        return names;
    }

    static RecyclerView grid(View page) {
        return page.findViewById(ResourceIds.imagesRecyclerView);
    }

    static boolean shown(View page, int id) {
        return page.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static void longPress(View page, int row) {
        // A long press starts selection mode; row counts the laid-out grid cells, newest first.
        grid(page).getChildAt(row).performLongClick();
        idle();
    }

    /** What pull to refresh runs once the spinner is let go. */
    static void pull(View page) throws Exception {
        refresh(page.findViewById(ResourceIds.sRefresh));
        idle();
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void statusImagesAreListedNewestFirstAndTheSelectedAreSavedOrDeleted() throws Exception {
        // The text file is newest but is no image and clip.mp4 is a video, so tab 0 should list
        // new.jpg (3000) and then old.png (1000).
        write(STATUSES, "old.png", 1000);
        File newer = write(STATUSES, "new.jpg", 3000);
        write(STATUSES, "clip.mp4", 2000);
        write(STATUSES, "notes.txt", 4000);
        FragmentActivity main = openStatusSaver();
        View page = tab(main, 0);
        // Clicking the first cell opens the viewer with every listed image, not only the clicked
        // one.
        grid(page).getChildAt(0).performClick();
        assertEquals(Arrays.asList("new.jpg", "old.png"), names(shadowOf(main).getNextStartedActivity(), "images"));


        // Row 1 is old.png, the older image, so only it is selected and saved.
        longPress(page, 1);
        assertTrue(shown(page, ResourceIds.bottomOptions));
        assertTrue(shown(grid(page).getChildAt(1), R.id.ivSelected));
        page.findViewById(ResourceIds.llSaveImage).performClick();
        idle();
        // Saving copies the bytes unchanged, closes the selection bar, and the saved images tab
        // (index 2) then shows exactly that one file.
        assertArrayEquals(Files.readAllBytes(new File(STATUSES, "old.png").toPath()),
                Files.readAllBytes(new File(SAVED_IMAGES, "old.png").toPath()));
        assertEquals(main.getString(R.string.file_saved_success), ShadowToast.getTextOfLatestToast());
        assertFalse(shown(page, ResourceIds.bottomOptions));
        assertEquals(1, grid(tab(main, 2)).getChildCount());

        page = tab(main, 0);
        // Row 0 is new.jpg; it is deleted only after the confirm dialog, leaving one cell.
        longPress(page, 0);
        page.findViewById(ResourceIds.llDeleteImage).performClick();
        confirm();
        assertFalse(newer.exists());
        assertEquals(1, grid(page).getChildCount());

        // A file removed outside the app stays listed until a pull; the pull then finds the folder
        // empty and shows the no-data view.
        new File(STATUSES, "old.png").delete();
        pull(page);
        assertTrue(shown(page, ResourceIds.llNoData));
        // A gif counts as an image, so after the next pull it is the grid's single cell.
        write(STATUSES, "later.gif", 5000);
        pull(page);
        assertFalse(shown(page, ResourceIds.llNoData));
        assertEquals(1, grid(page).getChildCount());
    }

    @Test
    public void aStatusGoneBeforeItIsSavedIsNotReportedSaved() throws Exception {
        // The file vanishes after it is selected but before the save, so the app must show its
        // error toast, not the success one.
        File gone = write(STATUSES, "a.png", 1000);
        FragmentActivity main = openStatusSaver();
        View page = tab(main, 0);
        longPress(page, 0);
        gone.delete();
        page.findViewById(ResourceIds.llSaveImage).performClick();
        idle();
        assertEquals(main.getString(R.string.opps_somthing_went_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void statusVideosAreListedAfterAPullAndTheSelectedAreSavedOrDeleted() throws Exception {
        // The folder exists but is empty, so the video tab opens on its no-data view.
        STATUSES.mkdirs();
        FragmentActivity main = openStatusSaver();
        View page = tab(main, 1);
        assertTrue(shown(page, ResourceIds.llNoData));

        write(STATUSES, "a.mp4", 1000);
        File newer = write(STATUSES, "b.avi", 2000);
        // The png is left out of the video tab and the two videos order by time: b.avi (2000)
        // before a.mp4 (1000).
        write(STATUSES, "c.png", 3000);
        pull(page);
        assertFalse(shown(page, ResourceIds.llNoData));
        grid(page).getChildAt(0).performClick();
        assertEquals(Arrays.asList("b.avi", "a.mp4"), names(shadowOf(main).getNextStartedActivity(), "videos"));

        // Row 1 is a.mp4; its saved copy must hold what write put in, the bytes of the name.
        longPress(page, 1);
        page.findViewById(ResourceIds.llSaveVideo).performClick();
        idle();
        assertArrayEquals("a.mp4".getBytes(), Files.readAllBytes(new File(SAVED_VIDEOS, "a.mp4").toPath()));
        assertEquals(main.getString(R.string.file_saved_success), ShadowToast.getTextOfLatestToast());

        // Row 0 is b.avi, the newer video, deleted after confirmation.
        longPress(page, 0);
        page.findViewById(ResourceIds.llDeleteVideo).performClick();
        confirm();
        assertFalse(newer.exists());
        assertEquals(1, grid(page).getChildCount());
    }

    /** A saved tab: the newest file opens first, the selected go to WhatsApp or are deleted. */
    static void savedTab(FragmentActivity main, int index, List<String> names, String key) {
        View page = tab(main, index);
        grid(page).getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(names, names(open, key));
        // The saved flag tells the viewer it opens files from the saved folders.
        assertTrue(open.getBooleanExtra("saved", false));

        // With only row 1 selected, set status sends exactly that file to the messaging app's
        // package as a one-item ACTION_SEND_MULTIPLE stream list.
        longPress(page, 1);
        page.findViewById(ResourceIds.llSetStatus).performClick();
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        List<?> streams = (List<?>) share.getSerializableExtra(Intent.EXTRA_STREAM);
        assertTrue(streams.get(0).toString().endsWith(names.get(1)));
        assertEquals(1, streams.size());

        // Both rows are selected before the delete; the delete button's id differs between the
        // image page (tab 2) and the video page (tab 3).
        longPress(page, 0);
        longPress(page, 1);
        page.findViewById(index == 2 ? ResourceIds.llDeleteImage : ResourceIds.llDeleteVideo).performClick();
        confirm();
        assertTrue(shown(page, ResourceIds.llNoData));
    }

    @Test
    public void savedImagesAndVideosAreListedSharedAndDeleted() throws Exception {
        // z.mp4 lies in the images folder but is no image, so the images tab lists only y.jpg and
        // x.png and z.mp4 survives deleting everything listed.
        write(SAVED_IMAGES, "x.png", 1000);
        write(SAVED_IMAGES, "y.jpg", 2000);
        write(SAVED_IMAGES, "z.mp4", 3000);
        write(SAVED_VIDEOS, "v.mp4", 1000);
        write(SAVED_VIDEOS, "w.mp4", 2000);
        FragmentActivity main = openStatusSaver();
        savedTab(main, 2, Arrays.asList("y.jpg", "x.png"), "images");
        savedTab(main, 3, Arrays.asList("w.mp4", "v.mp4"), "videos");
        assertEquals(Arrays.asList("z.mp4"), Arrays.asList(SAVED_IMAGES.list()));
        assertEquals(0, SAVED_VIDEOS.list().length);
    }

    @Test
    public void savedVideosGoToWhatsAppAsVideos() throws Exception {
        // A saved video goes out with the video MIME type, not the image one.
        write(SAVED_VIDEOS, "v.mp4", 1000);
        View page = tab(openStatusSaver(), 3);
        longPress(page, 0);
        page.findViewById(ResourceIds.llSetStatus).performClick();
        assertEquals("video/*", shadowOf(main).getNextStartedActivity().getType());
    }

    /** Android opens the viewer that the screen asked for over it, with a copy of the intent. */
    static <T extends Activity> T open(Activity from, Class<T> viewer) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The intent must target the expected viewer class before that viewer is built.
        assertEquals(viewer.getName(), intent.getComponent().getClassName());
        // Writing the intent into a Parcel and reading it back gives the viewer a copy whose
        // extras were serialized, so it shares no objects with the caller.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from its start.
        parcel.setDataPosition(0);
        Instrumentation host = new Instrumentation();
        // The calling screen is paused and stopped, as when another activity covers it.
        host.callActivityOnPause(from);
        host.callActivityOnStop(from);
        // setup() takes the viewer through create, start and resume.
        return Robolectric.buildActivity(viewer, Intent.CREATOR.createFromParcel(parcel)).setup().get();
    }

    /** The viewer has closed; Android shows the screen below again. */
    static void back(Activity viewer, Activity to) {
        idle();
        // The viewer must have finished itself, here after its toolbar's back button.
        assertTrue(viewer.isFinishing());
        Instrumentation host = new Instrumentation();
        // The screen below is restarted, started and resumed in that order, the point at which it
        // can reload its lists.
        host.callActivityOnRestart(to);
        host.callActivityOnStart(to);
        host.callActivityOnResume(to);
        idle();
    }

    /** The file that an intent, or the intent inside a chooser, sends. */
    static String sent(Intent intent) {
        // A chooser wraps the real send intent in EXTRA_INTENT; a direct send carries the stream
        // itself. The URI's last path segment is the file name.
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        return ((android.net.Uri) (inner == null ? intent : inner).getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment();
    }

    @Test
    public void imageViewerSwipesSavesSharesAndDeletesAndTheTabsShowIt() throws Exception {
        // Times 1000, 2000 and 3000 list the files as c, b, a, so clicking cell 1 opens b at page
        // 1, and page 2 is a.png.
        write(STATUSES, "a.png", 1000);
        write(STATUSES, "b.png", 2000);
        write(STATUSES, "c.png", 3000);
        FragmentActivity main = openStatusSaver();
        grid(tab(main, 0)).getChildAt(1).performClick();
        Activity viewer = open(main, com.prilavex.notisaver.status.activity.ImageViewerActivity.class);
        ViewPager pages = viewer.findViewById(ResourceIds.viewPager);
        assertEquals(1, pages.getCurrentItem());
        pages.setCurrentItem(2);
        // Nothing has been saved yet, so even the folder is absent.
        assertFalse(SAVED_IMAGES.exists());
        viewer.findViewById(ResourceIds.llSaveImage).performClick();
        assertTrue(new File(SAVED_IMAGES, "a.png").exists());
        viewer.findViewById(ResourceIds.llSetStatus).performClick();
        Intent status = shadowOf(viewer).getNextStartedActivity();
        assertEquals("com.whatsapp", status.getPackage());
        assertEquals("a.png", sent(status));
        assertEquals("image/*", status.getType());
        viewer.findViewById(R.id.llShareImage).performClick();
        Intent share = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("a.png", sent(share));
        ((androidx.appcompat.widget.Toolbar) viewer.findViewById(ResourceIds.toolbar)).getChildAt(0).performClick();
        back(viewer, main);

        // a.png is now the saved tab's only cell; opened from there, the viewer's save button
        // reads delete and asks for confirmation.
        View saved = tab(main, 2);
        grid(saved).getChildAt(0).performClick();
        viewer = open(main, com.prilavex.notisaver.status.activity.ImageViewerActivity.class);
        assertEquals(main.getString(R.string.delete), ((TextView) viewer.findViewById(ResourceIds.tvSave)).getText().toString());
        viewer.findViewById(ResourceIds.llSaveImage).performClick();
        confirm();
        assertFalse(new File(SAVED_IMAGES, "a.png").exists());
        back(viewer, main);
        // Back on the main screen, the saved tab shows the deletion without a pull.
        assertTrue(shown(saved, ResourceIds.llNoData));
    }

    @Test
    public void videoViewerPlaysOnAndSavesSharesAndDeletesAndTheTabsShowIt() throws Exception {
        // Rising times make v1 the newest, so it is the first cell and plays first.
        write(STATUSES, "v3.mp4", 1000);
        write(STATUSES, "v2.mp4", 2000);
        write(STATUSES, "v1.mp4", 3000);
        FragmentActivity main = openStatusSaver();
        grid(tab(main, 1)).getChildAt(0).performClick();
        Activity viewer = open(main, com.prilavex.notisaver.status.activity.VideoViewerActivity.class);
        VideoView video = viewer.findViewById(ResourceIds.videoView);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("v1.mp4"));
        // VideoView keeps its MediaController in a private field; reflection reaches it to press
        // the next and prev buttons, looked up by their framework id names.
        Field controllerField = VideoView.class.getDeclaredField("mMediaController");
        controllerField.setAccessible(true);
        View controller = (View) controllerField.get(video);
        controller.findViewById(android.content.res.Resources.getSystem().getIdentifier("next", "id", "android")).performClick();
        assertTrue(shadowOf(video).getVideoURIString().endsWith("v2.mp4"));
        // A finished video moves playback to the next one in the list.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(shadowOf(video).getVideoURIString().endsWith("v3.mp4"));
        // This completion comes on v3, the last video; prev afterwards must land on v2.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        controller.findViewById(android.content.res.Resources.getSystem().getIdentifier("prev", "id", "android")).performClick();
        assertTrue(shadowOf(video).getVideoURIString().endsWith("v2.mp4"));

        // The viewer saves the video it is playing, v2, not the one it opened with.
        viewer.findViewById(ResourceIds.llSaveVideo).performClick();
        assertTrue(new File(SAVED_VIDEOS, "v2.mp4").exists());
        viewer.findViewById(ResourceIds.llSetStatus).performClick();
        Intent status = shadowOf(viewer).getNextStartedActivity();
        assertEquals("com.whatsapp", status.getPackage());
        assertEquals("v2.mp4", sent(status));
        assertEquals("video/*", status.getType());
        viewer.findViewById(ResourceIds.llShareVideo).performClick();
        assertEquals("v2.mp4", sent(shadowOf(viewer).getNextStartedActivity()));
        ((androidx.appcompat.widget.Toolbar) viewer.findViewById(ResourceIds.toolbar)).getChildAt(0).performClick();
        back(viewer, main);

        // v2 is the saved videos tab's only cell; in saved mode the save button deletes after
        // confirmation.
        View saved = tab(main, 3);
        grid(saved).getChildAt(0).performClick();
        viewer = open(main, com.prilavex.notisaver.status.activity.VideoViewerActivity.class);
        viewer.findViewById(ResourceIds.llSaveVideo).performClick();
        confirm();
        assertFalse(new File(SAVED_VIDEOS, "v2.mp4").exists());
        back(viewer, main);
        assertTrue(shown(saved, ResourceIds.llNoData));
    }

    @Test
    public void videoViewerSaysSoWhenTheVideoCannotBeSaved() throws Exception {
        // The file is removed after the viewer opens, so the viewer's save must report the error
        // toast.
        File gone = write(STATUSES, "v.mp4", 1000);
        FragmentActivity main = openStatusSaver();
        grid(tab(main, 1)).getChildAt(0).performClick();
        Activity viewer = open(main, com.prilavex.notisaver.status.activity.VideoViewerActivity.class);
        gone.delete();
        viewer.findViewById(ResourceIds.llSaveVideo).performClick();
        assertEquals(main.getString(R.string.opps_somthing_went_wrong), ShadowToast.getTextOfLatestToast());
    }
}
