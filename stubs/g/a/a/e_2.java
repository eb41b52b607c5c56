/*
 * Stand-in for EasyPermissions' R.string under its short name: the library's string ids.
 */
package g.a.a;

public final class e_2 {
    public static final int rationale_ask = pub.devrel.easypermissions.R.string.rationale_ask;

    private e_2() {
    }
}
