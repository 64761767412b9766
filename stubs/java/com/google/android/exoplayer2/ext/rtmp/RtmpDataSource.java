// Stand-in for the ExoPlayer 2.14 RTMP extension (extension-rtmp, not served here; it needs the
// native librtmp): RtmpDataSource. Without the native library no RTMP stream can be opened, so
// open() fails with an IOException, which the player reports to its error listener.
package com.google.android.exoplayer2.ext.rtmp;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.BaseDataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

public final class RtmpDataSource extends BaseDataSource {
    private static final String UNAVAILABLE = "RTMP playback isn't available in this build (the RTMP extension's native library is missing)";

    public RtmpDataSource() {
        super(/* isNetwork= */ true);
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        transferInitializing(dataSpec);
        throw new IOException(UNAVAILABLE + ": " + dataSpec.uri);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        throw new IOException(UNAVAILABLE);
    }

    @Override
    public Uri getUri() {
        return null;
    }

    @Override
    public void close() {
    }
}
