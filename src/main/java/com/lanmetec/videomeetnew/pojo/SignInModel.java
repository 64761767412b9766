/*
 * Wraps the status code and message with the user's UserPojo and the account's PlanModel, all read
 * through getters.
 */
package com.lanmetec.videomeetnew.pojo;

/**
 * Reply of authentication.php, send_otp_mail.php, success.php and emailreg.php.
 */
public class SignInModel {
    private int status;
    private String msg;
    private UserPojo data;
    private PlanModel plan;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public UserPojo getData() {
        return data;
    }

    public PlanModel getPlan() {
        return plan;
    }
}
