// Stand-in for Matisse 0.5 (com.zhihu.matisse, not served here): CaptureStrategy, where camera
// captures would be stored (public or app-private, FileProvider authority, directory).
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public final boolean isPublic;
    public final String authority;
    public final String directory;

    public CaptureStrategy(boolean isPublic, String authority, String directory) {
        this.isPublic = isPublic;
        this.authority = authority;
        this.directory = directory;
    }
}
