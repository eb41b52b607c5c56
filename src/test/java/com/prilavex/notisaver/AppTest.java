package com.prilavex.notisaver;

import android.graphics.Bitmap;

import app.prefs.PrefsManager;

import com.bumptech.glide.Glide;
import com.prilavex.notisaver.database.NotisaverDatabase;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;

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
        bitmap.copyPixelsToBuffer(ByteBuffer.allocate(4));
        bitmap.recycle();
    }

    @After
    public void releaseSingletons() throws Exception {
        NotisaverDatabase.instance = null;
        AppNotiSaver.Companion.getInstance().getNotifications().clear();
        clear(PrefsManager.class, "instance");
        clear(EventBus.class, "defaultInstance");
        Glide.tearDown();
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
