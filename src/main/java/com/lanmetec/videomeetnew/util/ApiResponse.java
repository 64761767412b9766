package com.lanmetec.videomeetnew.util;

import java.io.IOException;

/**
 * One answer of an ApiRepo call: either the response body, or the IOException that ended the call.
 */
public class ApiResponse {
    public String response;

    private IOException error;

    public ApiResponse(String response) {
        this.response = response;
    }

    public ApiResponse(IOException error) {
        this.error = error;
    }

    /**
     * Null when the call got a response.
     */
    public IOException getError() {
        return error;
    }
}
