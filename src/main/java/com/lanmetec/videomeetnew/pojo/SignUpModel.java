/*
 * Holds an OTP reply: status and msg give the outcome, otp the code that was sent, and data the
 * matching account, all read through getters only.
 */
package com.lanmetec.videomeetnew.pojo;

/**
 * Reply of the OTP endpoints (send_otp_api_new.php, send_otp_mail_new.php).
 */
public class SignUpModel {
    private int status;
    private String msg;
    private String otp;
    private UserPojo data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getOtp() {
        return otp;
    }

    public UserPojo getData() {
        return data;
    }
}
