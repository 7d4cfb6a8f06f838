// Stand-in for the HiPermission library (me.weyye.hipermission), not the real library.
package me.weyye.hipermission;

/**
 * One permission shown in the dialog: the Android permission, its label and its icon.
 */
public class PermissionItem {
    public String permission;
    public String permissionName;
    public int permissionIconRes;

    public PermissionItem(String permission, String permissionName, int permissionIconRes) {
        this.permission = permission;
        this.permissionName = permissionName;
        this.permissionIconRes = permissionIconRes;
    }
}
