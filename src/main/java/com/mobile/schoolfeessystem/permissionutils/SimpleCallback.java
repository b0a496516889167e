package com.mobile.schoolfeessystem.permissionutils;

/**
 * Simple callback designed to give the result.
 */
public interface SimpleCallback {
    /**
     * @param isAllAllowed determines all the permission are provided or not.
     */
    void result(boolean isAllAllowed);
}
