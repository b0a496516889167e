package com.mobile.schoolfeessystem.permissionutils;

/**
 * A checked exception, so callers are bound to handle it.
 */
public class PermissionException extends Exception {

    /**
     * The message is the only detail carried; no cause is chained.
     */
    public PermissionException(String message) {
        super(message);
    }
}
