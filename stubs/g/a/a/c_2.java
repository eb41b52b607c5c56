/*
 * Stand-in for EasyPermissions' PermissionCallbacks under its short name: a is onPermissionsDenied,
 * b is onPermissionsGranted. It extends the real interface, so the real library calls back an
 * activity that implements it.
 */
package g.a.a;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public interface c_2 extends EasyPermissions.PermissionCallbacks {
    /** onPermissionsDenied */
    void a(int requestCode, List<String> permissions);

    /** onPermissionsGranted */
    void b(int requestCode, List<String> permissions);

    @Override
    default void onPermissionsDenied(int requestCode, List<String> permissions) {
        a(requestCode, permissions);
    }

    @Override
    default void onPermissionsGranted(int requestCode, List<String> permissions) {
        b(requestCode, permissions);
    }
}
