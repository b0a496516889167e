package com.mobile.schoolfeessystem.permissionutils;

import java.util.ArrayList;

/**
 * Simple callback designed to give the result.
 */
public interface FullCallback {
    /**
     * @param permissionForceAllowed is the {@link ArrayList} contains {@link PermissionEnum}s which is force allowed.
     * @param permissionAllowed      is the {@link ArrayList} contains {@link PermissionEnum}s which is allowed.
     * @param permissionAskAgain     is the {@link ArrayList} contains {@link PermissionEnum}s which is denied
     *                               but, retry can be done.
     * @param permissionDenied       is the {@link ArrayList} Contains {@link PermissionEnum}s which is permanently denied.
     */

    void result(ArrayList<PermissionEnum> permissionForceAllowed,
                ArrayList<PermissionEnum> permissionAllowed,
                ArrayList<PermissionEnum> permissionAskAgain,
                ArrayList<PermissionEnum> permissionDenied);
}
