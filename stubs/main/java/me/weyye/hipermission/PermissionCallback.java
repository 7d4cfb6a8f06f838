// Stand-in for the HiPermission library (me.weyye.hipermission), not the real library.
package me.weyye.hipermission;

/**
 * Answers of HiPermission.checkMutiPermission.
 */
public interface PermissionCallback {
    /** 权限对话框被关闭 */
    void onClose();

    /** 所有权限都已允许 */
    void onFinish();

    /** 某个权限被拒绝, position 是它在列表中的位置 */
    void onDeny(String permisson, int position);

    /** 某个权限早已允许 */
    void onGuarantee(String permisson, int position);
}
