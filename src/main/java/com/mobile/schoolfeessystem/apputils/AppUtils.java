package com.mobile.schoolfeessystem.apputils;

public class AppUtils {

    /**
     * The school server's base address. A setting: it points at this machine by default, and a run
     * sets it to where its server listens.
     */
    public static String BASE_URL = "http://localhost:8080/";

    /**
     * The API version, the first path segment of every call.
     */
    public static String VERSION = "v1";

    public static String FOLDER_NAME = "SchoolFees";

    public static int POSITION = 0;
}
