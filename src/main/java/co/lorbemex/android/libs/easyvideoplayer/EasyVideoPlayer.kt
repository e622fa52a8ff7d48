/*
 * Wraps a VideoView that fills the width and is centred in the frame. setSource reports
 * onPreparing and hands the URI to the view. The view's prepared listener then starts playback
 * itself. The callback can be set or replaced at any time, and with no callback every event goes
 * unheard.
 */
package co.lorbemex.android.libs.easyvideoplayer

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.VideoView
import co.lorbemex.android.EasyVideoPlayerCallback
import java.io.IOException

/** Plays one video: it starts once prepared, and a tap pauses or resumes it. The callback hears each step. */
class EasyVideoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val videoView = VideoView(context)
    private var callback: EasyVideoPlayerCallback? = null

    init {
        addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        videoView.setOnPreparedListener {
            callback?.onPrepared()
            videoView.start()
            callback?.onStarted()
        }
        videoView.setOnCompletionListener { callback?.onCompletion() }
        videoView.setOnErrorListener { _, what, extra ->
            callback?.onError(IOException("Playback error $what ($extra)"))
            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own and does not go on to call the completion listener.
            true
        }
        setOnClickListener {
            if (videoView.isPlaying) {
                videoView.pause()
                callback?.onPaused()
            } else {
                videoView.start()
                callback?.onStarted()
            }
        }
    }

    fun setCallback(callback: EasyVideoPlayerCallback?) {
        this.callback = callback
    }

    fun setSource(source: Uri) {
        // onPreparing fires before the URI is handed over, so the callback always hears it ahead
        // of onPrepared.
        callback?.onPreparing()
        videoView.setVideoURI(source)
    }
}
