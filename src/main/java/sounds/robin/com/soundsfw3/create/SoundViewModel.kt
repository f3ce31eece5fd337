package sounds.robin.com.soundsfw3.create

import android.content.Context
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import java.io.File
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * The sound being made: its 16-bit mono samples, the selection between the handles (in histogram
 * items of 32 ms), the play start and the playback of the selection.
 */
class SoundViewModel private constructor(private val context: Context) {

    companion object {
        /** One histogram item (and one amplitude) per 32 ms of sound. */
        const val ITEM_MS = 32

        private var instance: SoundViewModel? = null

        fun get(context: Context): SoundViewModel =
            instance ?: SoundViewModel(context.applicationContext).also { instance = it }

        fun samplesPerItem(sampleRate: Int) = sampleRate * ITEM_MS / 1000

        /** The loudest sample of each 32 ms from sample [from] (a multiple of 32 ms) on, from 0 to 1. */
        fun amplitudes(samples: ShortArray, count: Int, sampleRate: Int, from: Int = 0): List<Float> {
            val step = samplesPerItem(sampleRate)
            return (from until count step step).map { start ->
                var peak = 0
                for (i in start until minOf(start + step, count)) peak = maxOf(peak, Math.abs(samples[i].toInt()))
                minOf(peak / 32767f, 1f)
            }
        }

        /** Reads a PCM 16-bit WAV file (mono, or channels mixed down); null when it is no such file. */
        fun readWav(input: InputStream): Pair<ShortArray, Int>? {
            val bytes = input.readBytes()
            val buffer = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
            if (bytes.size < 12 || String(bytes, 0, 4) != "RIFF" || String(bytes, 8, 4) != "WAVE") return null
            var pos = 12
            var channels = 0
            var sampleRate = 0
            var bits = 0
            while (pos + 8 <= bytes.size) {
                val id = String(bytes, pos, 4)
                val size = buffer.getInt(pos + 4)
                val body = pos + 8
                if (id == "fmt ") {
                    if (buffer.getShort(body).toInt() != 1) return null
                    channels = buffer.getShort(body + 2).toInt()
                    sampleRate = buffer.getInt(body + 4)
                    bits = buffer.getShort(body + 14).toInt()
                } else if (id == "data") {
                    if (channels < 1 || bits != 16) return null
                    val frames = minOf(size, bytes.size - body) / (2 * channels)
                    val samples = ShortArray(frames) { f ->
                        var sum = 0
                        for (c in 0 until channels) sum += buffer.getShort(body + (f * channels + c) * 2)
                        (sum / channels).toShort()
                    }
                    return samples to sampleRate
                }
                pos = body + size + (size and 1)
            }
            return null
        }

        fun writeWav(file: File, samples: ShortArray, from: Int, to: Int, sampleRate: Int) {
            val dataSize = (to - from) * 2
            val buffer = ByteBuffer.allocate(44 + dataSize).order(ByteOrder.LITTLE_ENDIAN)
            buffer.put("RIFF".toByteArray()).putInt(36 + dataSize).put("WAVE".toByteArray())
            buffer.put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
                .putInt(sampleRate).putInt(sampleRate * 2).putShort(2).putShort(16)
            buffer.put("data".toByteArray()).putInt(dataSize)
            for (i in from until to) buffer.putShort(samples[i])
            file.writeBytes(buffer.array())
        }
    }

    private val player = SoundPlayer()
    private var samples = ShortArray(0)
    private var sampleRate = 16000
    private var left = 0
    private var right = -1
    private var playStart = 0.0
    private val handlesVisible = MutableStateFlow(false)
    private val progress = MutableStateFlow(0.0)

    fun getPlayer() = player

    /** Whether the selection handles are shown: there is a sound and it is not being recorded. */
    fun getPlaybackVisibility(): Flow<Boolean> = handlesVisible

    /** Whether the play handle is shown; with the selection handles. */
    fun getHandlesVisible(): Flow<Boolean> = handlesVisible

    /** The play position, as a share of the whole sound. */
    fun getProgressFlow(): Flow<Double> = progress

    fun hasSound() = samples.isNotEmpty()

    private fun itemCount() = (samples.size + samplesPerItem(sampleRate) - 1) / samplesPerItem(sampleRate)

    fun leftIndex() = left

    fun rightIndex() = right

    /** A new sound, wholly selected; an empty one hides the handles (while recording). */
    fun setSound(newSamples: ShortArray, newSampleRate: Int) {
        player.stop()
        samples = newSamples
        sampleRate = newSampleRate
        left = 0
        right = itemCount() - 1
        playStart = 0.0
        progress.value = 0.0
        handlesVisible.value = hasSound()
    }

    fun updateHandleIndex(isLeft: Boolean, index: Int) {
        if (isLeft) left = index.coerceIn(0, maxOf(right, 0)) else right = index.coerceIn(left, itemCount() - 1)
    }

    fun updateLeftProgress(progress: Double) = updateHandleIndex(true, (progress * itemCount()).toInt())

    fun updateRightProgress(progress: Double) = updateHandleIndex(false, (progress * itemCount()).toInt())

    /** Where the play handle was dragged to: playing starts there when it lies within the selection. */
    fun reportPlayProgress(progress: Double) {
        playStart = progress.coerceIn(0.0, 1.0)
    }

    private fun selectionStart() = left * samplesPerItem(sampleRate)

    private fun selectionEnd() = minOf((right + 1) * samplesPerItem(sampleRate), samples.size)

    fun play() {
        if (!hasSound()) return
        val requested = (playStart * samples.size).toInt()
        val start = if (requested in selectionStart() until selectionEnd()) requested else selectionStart()
        val file = File(context.cacheDir, "selection.wav")
        writeWav(file, samples, start, selectionEnd(), sampleRate)
        player.play(file) { positionMs ->
            progress.value = (start + positionMs.toLong() * sampleRate / 1000).toDouble() / samples.size
        }
    }

    fun stopPlayback() = player.stop()

    /** Writes the selection between the handles to [file] as a WAV file. */
    fun writeSelection(file: File) = writeWav(file, samples, selectionStart(), selectionEnd(), sampleRate)
}
