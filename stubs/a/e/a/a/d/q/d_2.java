/*
 * Stand-in for a holder of static calls that a shrinker merged under one short name: EasyPermissions'
 * hasPermissions, somePermissionPermanentlyDenied and onRequestPermissionsResult, and Kotlin's
 * equals, endsWith and replace (kotlin.text), collectionSizeOrDefault and indexOf
 * (kotlin.collections). Each hands on to the real library. Where Kotlin passed a mask of defaulted
 * parameters, a set bit gives that parameter its default.
 */
package a.e.a.a.d.q;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;
import java.util.List;

import g.a.a.a_2;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;
import pub.devrel.easypermissions.EasyPermissions;

public final class d_2 {
    private d_2() {
    }

    /** EasyPermissions.hasPermissions */
    public static boolean a(Context context, String... permissions) {
        return EasyPermissions.hasPermissions(context, permissions);
    }

    /** EasyPermissions.somePermissionPermanentlyDenied */
    public static boolean a(Activity host, List<String> permissions) {
        return EasyPermissions.somePermissionPermanentlyDenied(host, permissions);
    }

    /**
     * EasyPermissions.onRequestPermissionsResult: calls back each receiver that implements
     * g.a.a.c_2; then, if every permission was granted, runs each receiver's methods marked
     * {@code @a_2(requestCode)}.
     */
    public static void a(int requestCode, String[] permissions, int[] grantResults, Object... receivers) {
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, receivers);
        if (grantResults.length == 0) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        for (Object receiver : receivers) {
            runMarkedMethods(receiver, requestCode);
        }
    }

    private static void runMarkedMethods(Object receiver, int requestCode) {
        for (Class<?> type = receiver.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                a_2 marker = method.getAnnotation(a_2.class);
                if (marker != null && marker.value() == requestCode) {
                    try {
                        method.setAccessible(true);
                        method.invoke(receiver);
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException("Cannot run " + method, e);
                    }
                }
            }
        }
    }

    /** StringsKt.equals */
    public static boolean a(String text, String other, boolean ignoreCase) {
        return StringsKt.equals(text, other, ignoreCase);
    }

    /** StringsKt.endsWith; mask bit 2: ignoreCase */
    public static boolean a(String text, String suffix, boolean ignoreCase, int defaults) {
        return StringsKt.endsWith(text, suffix, (defaults & 2) == 0 && ignoreCase);
    }

    /** StringsKt.replace; mask bit 4: ignoreCase */
    public static String a(String text, String oldValue, String newValue, boolean ignoreCase, int defaults) {
        return StringsKt.replace(text, oldValue, newValue, (defaults & 4) == 0 && ignoreCase);
    }

    /** CollectionsKt.collectionSizeOrDefault */
    public static int a(Iterable<?> items, int defaultSize) {
        return CollectionsKt.collectionSizeOrDefault(items, defaultSize);
    }

    /** ArraysKt.indexOf */
    public static int a(Object[] array, Object element) {
        return ArraysKt.indexOf(array, element);
    }
}
