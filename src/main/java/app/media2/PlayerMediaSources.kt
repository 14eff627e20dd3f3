package app.media2

import android.content.Context
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.dash.DashMediaSource
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource

/**
 * The media sources the players build: HLS, DASH, progressive and MPEG-TS, over HTTP with the
 * item's headers sent on every request (a User-Agent among them replaces the default one) and over
 * file and content URIs; sidecar subtitles (SRT, WebVTT) are merged in, HLS included.
 */
fun createMediaSourceFactory(headers: Map<String, String>, context: Context): MediaSource.Factory {
    val http = DefaultHttpDataSource.Factory()
        .setAllowCrossProtocolRedirects(true)
        .setDefaultRequestProperties(headers)
    val dataSource = DefaultDataSource.Factory(context, http)
    val streams = SubtitleMediaSourceFactory(DefaultMediaSourceFactory(dataSource), dataSource, HlsMediaSource.Factory(dataSource))
    return MediaSourceFactoryWrapper(streams, DashMediaSource.Factory(dataSource))
}

/** The players' buffering: the defaults, now that the stored "buffer" setting is no longer read. */
fun createLoadControl(): LoadControl = DefaultLoadControl.Builder().build()
