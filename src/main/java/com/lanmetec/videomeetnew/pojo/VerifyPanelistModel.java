/*
 * Holds the panelist-verify reply: status and msg give the outcome, and the nested Data carries a
 * single value, the email, all read through getters only.
 */
package com.lanmetec.videomeetnew.pojo;

/**
 * Reply of participants.php/verifycode; data carries the panelist's email.
 */
public class VerifyPanelistModel {
    private int status;
    private String msg;
    private Data data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String email;

        public String getEmail() {
            return email;
        }
    }
}
