// Stand-in for the ExoPlayer 2.14 RTMP extension (extension-rtmp, not served here; it needs the
// native librtmp): RtmpDataSourceFactory, a DataSource.Factory making RtmpDataSources.
package com.google.android.exoplayer2.ext.rtmp;

import com.google.android.exoplayer2.upstream.DataSource;

public final class RtmpDataSourceFactory implements DataSource.Factory {

    @Override
    public DataSource createDataSource() {
        return new RtmpDataSource();
    }
}
