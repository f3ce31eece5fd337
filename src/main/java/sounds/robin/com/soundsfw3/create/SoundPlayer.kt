package sounds.robin.com.soundsfw3.create

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import java.io.File

/**
 * Plays a sound file and reports its play position (ms) every 32 ms until it ends or is stopped.
 * Every stop is told, also a repeated one: the histogram realigns its handles on it.
 */
class SoundPlayer {

    enum class PlaybackState { PLAYING, STOPPED }

    private val state = MutableSharedFlow<PlaybackState>(1, 0, BufferOverflow.DROP_OLDEST).apply { tryEmit(PlaybackState.STOPPED) }
    private val handler = Handler(Looper.getMainLooper())
    private var mediaPlayer: MediaPlayer? = null

    fun getPlaybackState(): SharedFlow<PlaybackState> = state

    fun isPlaying() = state.replayCache.last() == PlaybackState.PLAYING

    fun play(file: File, onPosition: (Int) -> Unit) {
        stop()
        val player = MediaPlayer()
        player.setDataSource(file.absolutePath)
        player.prepare()
        player.setOnCompletionListener {
            onPosition(player.duration)
            stop()
        }
        player.start()
        mediaPlayer = player
        state.tryEmit(PlaybackState.PLAYING)
        handler.post(object : Runnable {
            override fun run() {
                if (mediaPlayer !== player) return
                onPosition(player.currentPosition)
                handler.postDelayed(this, 32)
            }
        })
    }

    fun stop() {
        mediaPlayer?.let {
            it.stop()
            it.release()
        }
        mediaPlayer = null
        state.tryEmit(PlaybackState.STOPPED)
    }
}
