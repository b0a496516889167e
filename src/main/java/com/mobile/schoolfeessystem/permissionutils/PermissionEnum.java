/*
 * Maps each named permission to its Android permission string, which callers read through the
 * public permission field.
 */
package com.mobile.schoolfeessystem.permissionutils;

import android.Manifest;

/**
 * The permissions that the manifest asks for.
 */
public enum PermissionEnum {
    INTERNET(Manifest.permission.INTERNET),
    ACCESS_NETWORK_STATE(Manifest.permission.ACCESS_NETWORK_STATE),
    WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE),
    READ_EXTERNAL_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE);

    /**
     * The platform string, such as android.permission.INTERNET for INTERNET.
     */
    public final String permission;

    PermissionEnum(String permission) {
        this.permission = permission;
    }
}
