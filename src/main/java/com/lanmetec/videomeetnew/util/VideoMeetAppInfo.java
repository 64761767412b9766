package com.lanmetec.videomeetnew.util;

public class VideoMeetAppInfo {

    /**
     * What the user verifies an account with: a mobile number or an email address.
     */
    public static enum VERIFICATION_TYPE {
        MOBILE, EMAIL
    }
}
