// Stand-in for Matisse 0.5 (com.zhihu.matisse, not served here): CaptureStrategy, where camera
// captures would be stored (public or app-private, FileProvider authority, directory); the
// stand-in picker takes no captures, so it keeps none of them.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {
    public CaptureStrategy(boolean isPublic, String authority, String directory) {
    }
}
