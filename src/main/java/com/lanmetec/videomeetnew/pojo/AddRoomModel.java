/*
 * Holds only the reply's status code and message, read through getters.
 */
package com.lanmetec.videomeetnew.pojo;

/**
 * Reply of conference.php/add and conference.php/update.
 */
public class AddRoomModel {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
