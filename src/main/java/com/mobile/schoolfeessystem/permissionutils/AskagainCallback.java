package com.mobile.schoolfeessystem.permissionutils;

/**
 * Implementations are given a UserResponse and report the user's decision through its single
 * boolean result call.
 */
public interface AskagainCallback {

    /**
     * Should handle the user Response and move forward if request if valid only.
     */
    void showRequestPermission(UserResponse response);

    //A response model
    public interface UserResponse {
        void result(boolean request);
    }
}
