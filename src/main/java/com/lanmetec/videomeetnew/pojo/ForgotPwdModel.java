/*
 * Carries the reply's status code and message, readable through getters only.
 */
package com.lanmetec.videomeetnew.pojo;

/**
 * Reply of forgotpassword.php.
 */
public class ForgotPwdModel {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
