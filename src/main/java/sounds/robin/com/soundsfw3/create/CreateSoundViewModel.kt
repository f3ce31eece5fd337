/*
 * Drives the create screen. It records 16 kHz mono PCM from the microphone on a background thread,
 * or imports a WAV file, and hands each finished sound to SoundViewModel, which owns the selection
 * and playback. Amplitudes, length and the recording flag are StateFlows the screen collects.
 * updateButtons rebuilds the three button states after every recording, sound or playback change.
 * One instance lives until destroyInstance, and prepare must run before the buttons follow
 * playback.
 */
package sounds.robin.com.soundsfw3.create

import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.net.Uri
import buttons.ButtonState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import sounds.robin.com.soundsfw3.R
import java.io.File
import kotlin.concurrent.thread

/**
 * The create screen's state: records from the microphone or imports a WAV file, publishes the
 * amplitudes (one per 32 ms), the recording state and length, and the three action buttons
 * (play or stop, record or stop recording, save).
 */
class CreateSoundViewModel private constructor(private val context: Context) {

    companion object {
        const val SAMPLE_RATE = 16000

        private var instance: CreateSoundViewModel? = null

        fun getInstance(context: Context): CreateSoundViewModel =
            instance ?: CreateSoundViewModel(context.applicationContext).also { instance = it }

        fun destroyInstance() {
            instance?.release()
            instance = null
        }
    }

    private val sound = SoundViewModel.get(context)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val amplitudes = MutableStateFlow<List<Float>>(emptyList())
    private val recording = MutableStateFlow(false)
    private val length = MutableStateFlow(0L)
    private val leftButton = MutableStateFlow(ButtonState(R.string.create_play, enabled = false))
    private val centerButton = MutableStateFlow(ButtonState(R.string.create_record))
    private val rightButton = MutableStateFlow(ButtonState(R.string.create_save, enabled = false))
    private var recorder: Thread? = null
    private var recorded = ShortArray(0)
    private var onSave: (() -> Unit)? = null

    /** The last file written by save. */
    var savedFile: File? = null
        private set

    fun amplitudes(): Flow<List<Float>> = amplitudes

    fun recordingState(): Flow<Boolean> = recording

    fun recordingLength(): Flow<Long> = length

    fun leftButtonState(): Flow<ButtonState> = leftButton

    fun centerButtonState(): Flow<ButtonState> = centerButton

    fun rightButtonState(): Flow<ButtonState> = rightButton

    fun setOnSaveListener(listener: () -> Unit) {
        onSave = listener
    }

    /** Starts without a sound; the buttons follow the playback from now on. */
    fun prepare() {
        setSound(ShortArray(0), SAMPLE_RATE)
        // Every emission of the playback state rebuilds the buttons, a repeated stop included, so
        // Play turns into Stop while the player runs. Each call to prepare adds another collector.
        sound.getPlayer().getPlaybackState().onEach { updateButtons() }.launchIn(scope)
    }

    fun toggleRecording() {
        if (recording.value) stopRecording() else startRecording()
    }

    private fun startRecording() {
        // The buffer holds at least four 32 ms chunks. At 16000 Hz a chunk is 512 samples, or 1024
        // bytes, so the buffer is 4096 bytes unless the device minimum is larger.
        val bufferSize = maxOf(
            AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT),
            SoundViewModel.samplesPerItem(SAMPLE_RATE) * 2 * 4
        )
        val record = AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT, bufferSize)
        if (record.state != AudioRecord.STATE_INITIALIZED) {
            record.release()
            return
        }
        setSound(ShortArray(0), SAMPLE_RATE)
        recording.value = true
        updateButtons()
        record.startRecording()
        // The reader loop runs only while the recording flag is true, so the flag is set before
        // the thread starts.
        recorder = thread(name = "recorder") { readMicrophone(record) }
    }

    private fun readMicrophone(record: AudioRecord) {
        // Starts with one second of samples and doubles whenever the next chunk might not fit:
        // 16000, then 32000, then 64000.
        var samples = ShortArray(SAMPLE_RATE)
        var count = 0
        val chunk = SoundViewModel.samplesPerItem(SAMPLE_RATE)
        val bars = ArrayList<Float>()
        while (recording.value) {
            if (count + chunk > samples.size) samples = samples.copyOf(samples.size * 2)
            val read = record.read(samples, count, chunk)
            if (read < 0) break
            if (read == 0) continue
            // only the last, still growing bar and the new ones are measured again
            val from = count / chunk
            count += read
            bars.subList(from, bars.size).clear()
            bars.addAll(SoundViewModel.amplitudes(samples, count, SAMPLE_RATE, from * chunk))
            // A copy is published because bars keeps changing on this thread while collectors read
            // the old value.
            amplitudes.value = bars.toList()
            length.value = count * 1000L / SAMPLE_RATE
        }
        record.stop()
        record.release()
        // Written by the recorder thread just before it ends. stopRecording reads it only after
        // join, which makes the write visible.
        recorded = samples.copyOf(count)
    }

    /**
     * Clearing the flag ends the reader loop at its next check. join waits for the pending read to
     * finish, and then the trimmed samples become the sound.
     */
    private fun stopRecording() {
        recording.value = false
        recorder?.join()
        recorder = null
        setSound(recorded, SAMPLE_RATE)
    }

    fun importSound(uri: Uri) {
        // A URI that cannot be opened, or a file that readWav rejects, is ignored. Otherwise a
        // running recording is stopped before the import replaces its sound.
        val wav = context.contentResolver.openInputStream(uri)?.use { SoundViewModel.readWav(it) } ?: return
        if (recording.value) stopRecording()
        setSound(wav.first, wav.second)
    }

    /** The histogram takes the new amplitudes before the player's stop tells it to realign its handles. */
    private fun setSound(samples: ShortArray, sampleRate: Int) {
        amplitudes.value = SoundViewModel.amplitudes(samples, samples.size, sampleRate)
        length.value = samples.size * 1000L / sampleRate
        sound.setSound(samples, sampleRate)
        updateButtons()
    }

    /** Writes the selection to a new file and tells the save listener. */
    private fun save() {
        val dir = File(context.filesDir, "sounds").apply { mkdirs() }
        val file = File(dir, "sound_${System.currentTimeMillis()}.wav")
        sound.writeSelection(file)
        // Set before the listener runs, so whatever the listener opens, such as AppPickerDialog,
        // reads the new file.
        savedFile = file
        onSave?.invoke()
    }

    private fun updateButtons() {
        val isRecording = recording.value
        val playing = sound.getPlayer().isPlaying()
        // Play and save need a sound and no running recording. Save and record are also disabled
        // while the sound plays.
        val canUse = !isRecording && sound.hasSound()
        leftButton.value = if (playing) ButtonState(R.string.create_stop, onClick = { sound.stopPlayback() })
        else ButtonState(R.string.create_play, enabled = canUse, onClick = { sound.play() })
        centerButton.value = ButtonState(if (isRecording) R.string.create_stop_recording else R.string.create_record,
            enabled = !playing, onClick = { toggleRecording() })
        rightButton.value = ButtonState(R.string.create_save, enabled = canUse && !playing, onClick = { save() })
    }

    private fun release() {
        if (recording.value) stopRecording()
        sound.stopPlayback()
        scope.cancel()
    }
}
