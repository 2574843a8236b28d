/*
 * Wraps a FixedTextureVideoView with play, pause, resume, stop and destroy calls, using started to
 * track whether playback was last started. Pause and stop do nothing unless started is true, and
 * resume does nothing if it is already true, so repeated calls are ignored. Play sets a new URI
 * and starts unconditionally, and destroy stops playback, releases it and clears the listeners.
 */
package unnamed

import android.net.Uri
import android.text.TextUtils
import com.meltador.frame.FixedTextureVideoView
import com.utils.sdk.SdkLog

open class VideoPlayerController(private val videoView: FixedTextureVideoView) {

    private val logTag = "MediaController"

    private var started = false

    init {
        videoView.setOnPreparedListener {
        }
    }

    open fun play(uri: String) {
        if (TextUtils.isEmpty(uri)) {
            // An empty string throws here instead of reaching Uri.parse.
            throw IllegalArgumentException("uri must not empty")
        }
        if (SdkLog.isDebug()) SdkLog.debug(logTag, "play: ")
        videoView.setVideoURI(Uri.parse(uri))
        startPlayback()
    }

    open fun pause() {
        if (!started) return
        if (SdkLog.isDebug()) SdkLog.debug(logTag, "pause: ")
        pausePlayback()
    }

    open fun resume() {
        if (started) return
        if (SdkLog.isDebug()) SdkLog.debug(logTag, "resume: ")
        startPlayback()
    }


    open fun stop() {
        if (!started) return
        if (SdkLog.isDebug()) SdkLog.debug(logTag, "stop: ")
        // Suspend releases the player while the view stays in place. Clearing started lets a later
        // resume call start again.
        videoView.suspend()
        videoView.destroyDrawingCache()
        started = false

    }

    open fun destroy() {
        stop()
        if (SdkLog.isDebug()) SdkLog.debug(logTag, "destroy: ")
        videoView.stopPlayback()
        videoView.setOnPreparedListener(null)
        videoView.setOnErrorListener(null)
    }


    /**
     * These two helpers are the only places besides stop that change started, which keeps the flag
     * in step with the last start or pause.
     */
    private fun startPlayback() {
        videoView.start()
        started = true
    }


    private fun pausePlayback() {
        videoView.pause()
        started = false
    }
}
