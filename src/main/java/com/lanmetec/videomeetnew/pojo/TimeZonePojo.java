package com.lanmetec.videomeetnew.pojo;

import java.util.List;

/**
 * Reply of timezones.php: the zone ids the server accepts.
 */
public class TimeZonePojo {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
