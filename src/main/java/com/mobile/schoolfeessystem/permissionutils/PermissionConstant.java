package com.mobile.schoolfeessystem.permissionutils;

/**
 * Holds a static constant only, so callers read it directly without an instance.
 */
public class PermissionConstant {

    /**
     * The key added to recognize the permission Id.
     */

    public static final int KEY_PERMISSION = 100;
}
