/*
 * Holds the request codes passed to requestPermissions and matched in onRequestPermissionsResult;
 * each value is distinct, so a callback can tell which request is answering.
 */
package com.ixvevio;

public class PermissionRequest {

    /**
     * Id to identify a contacts permission request.
     */
    public static final int PERMISSION_REQUEST_CONTACT = 250;
    /**
     * Used by OTP both to request RECEIVE_SMS and to pick the matching callback case.
     */
    public static final int PERMISSION_REQUEST_RECEIVE_SMS = 249;

    /**
     * Id to identify a wifi and phone state permission request.
     */
    public static final int PERMISSION_REQUEST_WIFI_PHONE_STATE = 251;

    /**
     * Id to identify a camera permission request.
     */
    public static final int PERMISSION_REQUEST_CAMERA = 252;
    /**
     * The NOTFOUND codes, 256 and 257, sit above all the others, so they never clash with them.
     */
    public static final int PERMISSION_REQUEST_CAMERA_NOTFOUND = 256;

    /**
     * Id to identify a external write and camera permission request.
     */
    public static final int PERMISSION_REQUEST_EXT_READ_WRITE_CAMERA = 253;
    public static final int PERMISSION_REQUEST_EXT_READ_WRITE_CAMERA_NOTFOUND = 257;

    /**
     * Id to identify a external storage read and write permissions request.
     */
    public static final int PERMISSION_REQUEST_EXT_READ_WRITE = 254;

    /**
     * Id to identify a location permission request.
     */
    public static final int PERMISSION_REQUEST_LOCATION = 255;

}
