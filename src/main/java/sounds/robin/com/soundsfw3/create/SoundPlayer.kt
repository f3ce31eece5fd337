package sounds.robin.com.soundsfw3.create

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import java.io.File

/** Plays a sound file and reports its play position (ms) every 32 ms until it ends or is stopped. */
class SoundPlayer {

    enum class PlaybackState { PLAYING, STOPPED }

    private val state = MutableStateFlow(PlaybackState.STOPPED)
    private val handler = Handler(Looper.getMainLooper())
    private var mediaPlayer: MediaPlayer? = null

    fun getPlaybackState(): StateFlow<PlaybackState> = state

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
        state.value = PlaybackState.PLAYING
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
        state.value = PlaybackState.STOPPED
    }
}
