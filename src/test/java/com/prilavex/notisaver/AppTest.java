/*
 * Shared base for the app's Robolectric tests. Before each test it warms up the native bitmap
 * code; after each test it closes and drops the database, empties the app's live notification list
 * and clears the prefs, EventBus and Glide singletons. The static helpers search a view tree depth
 * first (find, text) and fire a SwipeRefreshLayout's listener directly (refresh), so subclasses
 * can drive screens by visible text.
 */
package com.prilavex.notisaver;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.prefs.PrefsManager;

import com.bumptech.glide.Glide;
import com.prilavex.notisaver.database.NotisaverDatabase;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.function.Predicate;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the tests that run the app. Robolectric creates a new app for each test but keeps
 * static fields, so the app's singletons are let go after each test, as a new process would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Loads the native graphics, with the classes its buffer calls look up, on the test's thread
     * before the app's background threads (Glide, AsyncTask) draw: looked up first from one of
     * those, they can abort the JVM.
     */
    @Before
    public void loadGraphics() {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        // One ARGB_8888 pixel takes 4 bytes, so the buffer fits it exactly.
        bitmap.copyPixelsToBuffer(ByteBuffer.allocate(4));
        bitmap.recycle();
    }

    @After
    public void releaseSingletons() throws Exception {
        // Closed before it is dropped, so the next test's getInstance opens a new database rather
        // than reusing this test's.
        if (NotisaverDatabase.instance != null) {
            NotisaverDatabase.instance.close();
        }
        NotisaverDatabase.instance = null;
        AppNotiSaver.Companion.getInstance().getNotifications().clear();
        clear(PrefsManager.class, "instance");
        clear(EventBus.class, "defaultInstance");
        // Resets the Glide singleton so the next test's app builds its own.
        Glide.tearDown();
    }

    /** The first view under root, in depth-first order, that the test accepts. */
    protected static View find(View root, Predicate<View> test) {
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static View text(View root, String text) {
        // Compares the whole text, so a label that only contains the string does not match.
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** Runs what pull to refresh runs once the spinner is let go. */
    protected static void refresh(SwipeRefreshLayout layout) throws Exception {
        // mListener is private; calling its onRefresh directly skips the swipe gesture and the
        // spinner animation.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private static void clear(Class<?> type, String name) throws Exception {
        // getDeclaredField finds only fields declared on type itself, and the null target means
        // the field must be static.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
