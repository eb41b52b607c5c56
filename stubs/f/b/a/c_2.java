/*
 * Stand-in for EventBus (org.greenrobot.eventbus) under its short name: hands on to the real default
 * bus, so a post reaches the subscribers registered under the real name.
 */
package f.b.a;

import org.greenrobot.eventbus.EventBus;

public final class c_2 {
    private static final c_2 DEFAULT = new c_2();

    private c_2() {
    }

    /** getDefault */
    public static c_2 b() {
        return DEFAULT;
    }

    /** post */
    public void b(Object event) {
        EventBus.getDefault().post(event);
    }
}
