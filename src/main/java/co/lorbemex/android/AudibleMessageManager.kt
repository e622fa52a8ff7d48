package co.lorbemex.android

import android.media.AudioAttributes
import android.media.MediaPlayer
import android.util.SparseBooleanArray
import co.lorbemex.android.service.UjetCallService

/**
 * Plays a call's audible message (what its menu plays to a waiting caller) once per call:
 * [playedCalls] holds the calls whose message finished, [currentCallId] the one playing, and
 * [callback] is told when it finishes.
 */
class AudibleMessageManager(
    private val service: UjetCallService,
    private val useCaseHandler: UseCaseHandler,
    private val getAudibleMessages: GetAudibleMessages
) {
    val playedCalls = SparseBooleanArray()
    var currentCallId: Int = 0
    var callback: AudibleMessagesFinishedCallback? = null
    val player = Player()

    /** A waiting caller hears the menu's message; a call with a welcome message hears it first. */
    fun canPlay(call: Call): Boolean = call.status == CallStatus.VaQueued || call.isWelcomeMessageEnabled

    fun stop() {
        player.release()
        currentCallId = 0
    }

    internal fun onFinished(callId: Int) {
        playedCalls.put(callId, true)
        if (currentCallId == callId) currentCallId = 0
        player.state = 0
        callback?.run()
    }

    /**
     * Plays [messageUrl]: once as a welcome message, else in a loop until stopped. [state] is 0
     * idle, 1 set up, 2 playing.
     */
    inner class Player {
        var state: Int = 0
        var mediaPlayerWrapper: MediaPlayerWrapper? = null
        var withWelcomeMessage: Boolean = false
        var messageUrl: String? = null
        var completionListener: PlaybackCompletionListener? = null

        fun play() {
            val url = messageUrl
            val listener = completionListener
            if (url == null) {
                listener?.onCompletion(null)
                return
            }
            val mediaPlayer = MediaPlayer()
            mediaPlayerWrapper = MediaPlayerWrapper(mediaPlayer, listener)
            try {
                mediaPlayer.setAudioAttributes(
                    AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION).build()
                )
                mediaPlayer.setDataSource(url)
                mediaPlayer.isLooping = !withWelcomeMessage
                mediaPlayer.setOnCompletionListener(listener)
                mediaPlayer.setOnErrorListener { player, _, _ -> listener?.onCompletion(player); true }
                mediaPlayer.setOnPreparedListener { it.start() }
                mediaPlayer.prepareAsync()
            } catch (e: Exception) {
                Logger2.warn("Audible message not played: %s", e)
                listener?.onCompletion(mediaPlayer)
            }
        }

        internal fun release() {
            mediaPlayerWrapper?.let { wrapper ->
                wrapper.mediaPlayer?.release()
                wrapper.mediaPlayer = null
                wrapper.listener = null
            }
            mediaPlayerWrapper = null
            state = 0
        }
    }

    class MediaPlayerWrapper(var mediaPlayer: MediaPlayer?, var listener: PlaybackCompletionListener?)
}

/** Tells the manager that the message of call [callId] finished. */
class PlaybackCompletionListener(private val manager: AudibleMessageManager, private val callId: Int) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mediaPlayer: MediaPlayer?) {
        manager.player.release()
        manager.onFinished(callId)
    }
}

/** Once a call's message has played, the call service reads the call again to go on with it. */
class AudibleMessagesFinishedCallback(private val service: UjetCallService) : Runnable {
    override fun run() {
        service.callManager?.refreshCall()
    }
}
