package com.lanmetec.videomeetnew.pojo;

/**
 * Where the room's logo lives on the server: filePath + "/" + fileName.
 */
public class RoomLogo {
    private String filePath;
    private String fileName;

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }
}
