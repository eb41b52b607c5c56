/*
 * Stand-in for EasyPermissions' AfterPermissionGranted under its short name: marks the method to run
 * again once every permission asked for with this request code is granted. The real library does
 * not know this annotation, so a.e.a.a.d.q.d_2 runs these methods itself.
 */
package g.a.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface a_2 {
    int value();
}
