// Stand-in for XXPermissions (com.hjq.permissions), not served on Maven Central: the result of a
// permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** Some or all of the permissions are granted; all says whether every one is. */
    void onGranted(List<String> permissions, boolean all);

    /** Some permissions are refused; never says whether one of them may no longer be asked for. */
    void onDenied(List<String> permissions, boolean never);
}
