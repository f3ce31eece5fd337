/*
 * Shows the app's sounds in a grid, plays the tapped one with a progress animation on its cell,
 * and offers a long-press dialog that installs the sound as the ringtone or notification tone, or
 * saves it to shared audio storage. The media player and adapter are built in onAttach before the
 * grid is wired in onViewCreated, and the player is released in onDestroy. Playback state is
 * shared through lastPlayedSound, mPreviousSoundsListitemView and the single mProgressAnimator.
 * When the hosting MainActivity reports looping, the player's completion callback replays the last
 * sound on the same cell. The storage writes take one of two routes: a file-path route on SDK 28
 * and below, or a MediaStore stream route on newer SDKs.
 */
package sounds.robin.com.soundsfw3.fragments

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.media.AudioManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.AdapterView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ShareCompat
import androidx.core.content.res.ResourcesCompat
import com.getkeepsafe.taptargetview.TapTarget
import com.getkeepsafe.taptargetview.TapTargetView
import com.google.android.material.snackbar.Snackbar
import com.lorberex.android.core.bindable.BindableViewAdapter
import com.lorberex.android.core.media.MediaPlayer
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Random
import kotlin.math.pow
import kotlin.math.sqrt
import kotlinx.coroutines.Job
import sounds.robin.com.soundsfw3.MainActivity
import sounds.robin.com.soundsfw3.R
import sounds.robin.com.soundsfw3.databinding.SoundsFragmentBinding
import sounds.robin.com.soundsfw3.manager.AdvertisementManager
import sounds.robin.com.soundsfw3.manager.SoundManager
import sounds.robin.com.soundsfw3.model.Sound
import sounds.robin.com.soundsfw3.utils.dp
import sounds.robin.com.soundsfw3.views.SoundsListitemView

class SoundsFragment : DashboardFragment() {

    /**
     * One animator from 0 to 1 is reused for every playback; startProgress stretches its duration
     * to the sound's length, so the animated value is the fraction already played.
     */
    private val mProgressAnimator = ObjectAnimator.ofFloat(0.0f, 1.0f)

    private lateinit var binding: SoundsFragmentBinding
    /**
     * Built in onAttach and released in onDestroy, so it exists for the fragment's whole attached
     * lifetime.
     */
    private lateinit var mMediaPlayer: MediaPlayer
    private var mAdapter: BindableViewAdapter<Sound>? = null
    /**
     * Cell that is showing playback progress; its progress is cleared when another cell starts,
     * and tryLoopSound replays onto it.
     */
    private var mPreviousSoundsListitemView: SoundsListitemView? = null
    /**
     * Used both to detect a second tap on the sound that is looping and to know which sound to
     * replay when playback completes.
     */
    private var lastPlayedSound: Sound? = null

    /*
     * Life-cycle methods
     */

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The completion listener is the only trigger for looping: each finished playback goes
        // through onSoundCompleted to tryLoopSound.
        mMediaPlayer = MediaPlayer.Builder.create(context).build().apply {
            setCompletedListener { onSoundCompleted() }
        }

        // The adapter is created here rather than in onViewCreated, so the non-null assertions in
        // the grid listeners hold because onAttach always runs first.
        this.mAdapter = BindableViewAdapter(context, R.layout.sound_listitemview, SoundManager.getInstance(context).sounds)
    }

    override fun onCreateView(inflater: LayoutInflater , container: ViewGroup? , savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.sounds_fragment , container , false)
        binding = SoundsFragmentBinding.bind(view)

        return view
    }

    override fun onViewCreated(view: View , savedInstanceState: Bundle?) {
        super.onViewCreated(view , savedInstanceState)

        //configure our gridview behavior here
        binding.grdSounds.apply {
            setAdapter(mAdapter)
            // A tap casts the clicked child to SoundsListitemView, which the sound_listitemview
            // layout is expected to inflate, so its progress can be drawn.
            onItemClickListener = AdapterView.OnItemClickListener { _ , view, position, _ ->
                playSound(this@SoundsFragment.mAdapter!!.getItem(position) as Sound , view as SoundsListitemView)
            }
            onItemLongClickListener = AdapterView.OnItemLongClickListener { _ , _ , pos , _ ->
                val mSound = this@SoundsFragment.mAdapter!!.getItem(pos) as Sound

                //Display action dialog for set ringtone, notification ...
                showSetSoundDialog(mSound)
                // Returning true consumes the long press, so no ordinary click fires after the
                // dialog opens.
                true
            }
            setDrawSelectorOnTop(false)
        }
    }

    /**
     * Does nothing unless the host is a MainActivity and the fragment still has a view. Each
     * button asks for write permission first; the ringtone and notification buttons then also ask
     * for settings permission from inside that callback, so both grants come before the tone is
     * changed.
     */
    private fun showSetSoundDialog(sound: Sound) {

        val act = (activity ?: return) as? MainActivity ?: return

        //the sound name is shown in bold inside the message
        val styledName = SpannableString(sound.title)
        styledName.setSpan(StyleSpan(Typeface.BOLD), 0, styledName.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        // Swaps the {soundname} placeholder in the localized body for the bold title, keeping the
        // span so only the name appears bold.
        val styledMessage = TextUtils.replace(act.getString(R.string.set_sound_dialog_body) , arrayOf("{soundname}") , arrayOf<CharSequence>(styledName))

        // The view is captured now so the snackbars in the later permission callbacks have an
        // anchor without looking up the fragment's view again.
        val v = view ?: return

        val dialog = AlertDialog.Builder(act)
                .setTitle(act.getString(R.string.set_sound_dialog_title))
                .setMessage(styledMessage)
                .setPositiveButton(act.getString(R.string.set_sound_dialog_ringtone)) { _ , _ ->


                    act.askForWritePermission { _ , _ ->
                       act.askForSettingsPermission { _ , _ ->
                           if (setRingTone(sound)) {
                               Snackbar.make(v , R.string.set_sound_ringtone_success , Snackbar.LENGTH_SHORT).show()
                               tryShowAd()
                           } else {
                               Snackbar.make(v , R.string.set_sound_ringtone_failed , Snackbar.LENGTH_SHORT).show()
                           }
                       }
                    }
                }
                .setNeutralButton(act.getString(R.string.set_sound_dialog_notification)) { _ , _ ->

                    act.askForWritePermission { _ , _ ->
                      act.askForSettingsPermission { _ , _ ->
                          if (setNotification(sound) != null) {
                              Snackbar.make(v , R.string.set_sound_notification_success , Snackbar.LENGTH_SHORT).show()
                              tryShowAd()
                          } else {
                              Snackbar.make(v , R.string.set_sound_notification_failed , Snackbar.LENGTH_SHORT).show()
                          }
                      }

                    }
                }
                .setNegativeButton(act.getString(R.string.set_sound_dialog_save)) { _ , _ ->
                    act.askForWritePermission { _ , _ ->
                        val uri = saveSound(sound)
                        if (uri == null) {
                            Snackbar.make(v , R.string.set_sound_dialog_save_failed , Snackbar.LENGTH_SHORT).show()
                            tryShowAd()
                        } else {
                            Snackbar.make(v , v.context.getString(R.string.set_sound_dialog_saved) , Snackbar.LENGTH_LONG).setAction(v.context.getString(R.string.set_sound_dialog_saved_open)) {
                                openFile(uri)
                            }.show()
                        }
                    }
                }.create()

        dialog.show()
    }

    //writes the sound to the database and sets it as ringtone
    //returns true if the operation succeeds, false otherwise
    private fun setRingTone(sound: Sound): Boolean {
        // SDK 28 and below go through the file-path route; newer SDKs insert a MediaStore row
        // first and then stream the bytes into it.
        if (Build.VERSION.SDK_INT <= 28) {
            return setRingTonePre29(sound) //handle sdk < 29
        }

        return try {
            val values = createAudioContentValues(sound)
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true)

            // A null insert result throws at the assertion and is caught below, so the method
            // returns false.
            val destinationUri = requireContext().contentResolver.insert(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI ,
                    values
            )!!

            //write the sound to storage
            if (!writeSoundToUri(destinationUri , sound)) return false

            // Changing the system default tone needs the settings permission that the dialog asks
            // for before it calls this method.
            RingtoneManager.setActualDefaultRingtoneUri(
                    context ,
                    RingtoneManager.TYPE_RINGTONE ,
                    destinationUri
            )
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private fun setRingTonePre29(sound: Sound): Boolean {

        return try {
            // Any exception from the file copy or the insert is turned into false here; a null uri
            // from the insert is still passed on to RingtoneManager.
            val uri = writeSoundToUriPre29(sound, SoundsFragmentSetRingTonePre29UriClosure)
            RingtoneManager.setActualDefaultRingtoneUri(
                    context ,
                    RingtoneManager.TYPE_RINGTONE ,
                    uri
            )
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    //returns null if operation failed
    //returns true if operation succeeded
    private fun setNotification(sound: Sound): Boolean? {
        // Keeps the same true-or-null contract as the newer path, so the caller only has to
        // compare against null.
        if (Build.VERSION.SDK_INT <= 28) {
            return if (setNotificationPre29(sound)) true else null //handle sdk < 29
        }
        return try {
            val values = createAudioContentValues(sound)
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION , true)

            val destinationUri = requireContext().contentResolver.insert(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI ,
                    values
            )!!

            //write the sound to storage
            if (!writeSoundToUri(destinationUri , sound)) return null

            RingtoneManager.setActualDefaultRingtoneUri(
                    context ,
                    RingtoneManager.TYPE_NOTIFICATION ,
                    destinationUri
            )
            true
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun setNotificationPre29(sound: Sound): Boolean {

        return try {
            // Same flow as setRingTonePre29, but the closure passed in fills the
            // notification-specific columns before the insert.
            val uri = writeSoundToUriPre29(sound, SoundsFragmentSetNotificationPre29UriClosure)
            RingtoneManager.setActualDefaultRingtoneUri(
                    context ,
                    RingtoneManager.TYPE_NOTIFICATION ,
                    uri
            )
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    //writes the sound to the database and marks it as ringtone
    //if the operation succeeds then uri is returned
    //otherwise null is returned
    private fun saveSound(sound: Sound): Uri? {
        if (Build.VERSION.SDK_INT <= 28) {
            // On this route the returned uri is whatever the MediaStore insert gives back, which
            // can be null.
            return writeSoundToUriPre29(sound, SoundsFragmentSaveSoundClosure) //handle sdk < 29
        }
        return try {
            val values = createAudioContentValues(sound)
            // Saved sounds are also flagged as ringtones, so they appear in the system ringtone
            // picker.
            values.put(MediaStore.Audio.Media.IS_RINGTONE , true)

            val destinationUri = requireContext().contentResolver.insert(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI ,
                    values
            )!!


            //write the sound to storage
            if (!writeSoundToUri(destinationUri , sound)) return null
            // Returned so the success snackbar's action can open the saved file with openFile.
            destinationUri

        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    //writes the sound to storage and to the mediastore database
    //sets proper values to values object with the setValuesSetter lambda
    //returns the Uri wherein the file is written
    //returns null if the mediastore insert failed
    private fun writeSoundToUriPre29(sound: Sound, setValuesSetter: (values: ContentValues) -> Unit): Uri? {
        // The file goes into the app-specific external files directory under the ringtones folder,
        // and its absolute path is recorded in the DATA column below.
        val dir = requireContext().getExternalFilesDir(Environment.DIRECTORY_RINGTONES)
        // The file name comes from the title, lowercased with spaces turned into underscores: a
        // title of "Air Horn" becomes air_horn.mp3, and two titles that map to the same name
        // overwrite each other.
        val file = File(dir, sound.title.toLowerCase().replace(" ", "_") + ".mp3")
        val destinationInputStream = requireContext().resources.openRawResource(sound.resourceId)

        // Both streams are closed by use, even when the copy throws.
        destinationInputStream.use {
            FileOutputStream(file).use { output -> it.copyTo(output) }
        }

        val values = ContentValues().apply {
           put(MediaStore.MediaColumns.DATA, file.absolutePath)
            put(MediaStore.MediaColumns.TITLE, sound.title)
            put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3")
            put(MediaStore.Audio.Media.DURATION, sound.durationMS)
            // The caller's lambda runs last, so it can add type flags or override the common
            // columns set above.
            setValuesSetter(this)
        }

        // Picks the MediaStore table that matches where the file path lives.
        val uri = MediaStore.Audio.Media.getContentUriForPath(file.absolutePath)!!

        return requireContext().contentResolver.insert(uri , values)
    }

    /**
     * Holds the columns shared by the ringtone, notification and save paths; each caller adds its
     * own type flag before the insert.
     */
    private fun createAudioContentValues(sound: Sound): ContentValues = ContentValues().apply {
        put(MediaStore.MediaColumns.DISPLAY_NAME, sound.title)
        put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg")
        put(MediaStore.Audio.Media.DURATION, sound.durationMS)
    }

    private fun writeSoundToUri(destinationUri: Uri, sound: Sound): Boolean {
        return try {
            // Mode "w" opens the row that was just inserted for writing, and the assertion turns a
            // null stream into an exception that the catch below reports as false.
            val outputStream = requireContext().contentResolver.openOutputStream(destinationUri, "w")!!
            val inputStream = requireContext().resources.openRawResource(sound.resourceId)
            // copyTo returns the number of bytes copied, so an empty raw resource counts as a
            // failure, as any exception does.
            inputStream.use { outputStream.use { output -> it.copyTo(output) } } > 0
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    //opens a mediafile with an external player
    private fun openFile(uri: Uri) {
        // ShareCompat only supplies the base intent, which is then turned into a VIEW intent; the
        // read grant lets the chosen player open the MediaStore uri.
        val intent = ShareCompat.IntentBuilder.from(requireActivity() as Activity)
                .intent
                .setAction(Intent.ACTION_VIEW)
                .setDataAndType(uri, "audio/mpeg")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        try {
            // A missing handler or any other launch error is only printed, so nothing is shown to
            // the user.
            startActivity(Intent.createChooser(intent, requireContext().getString(R.string.set_sound_dialog_saved_share)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Goes through the host activity and does nothing when the host is not a MainActivity.
     */
    private fun tryShowAd() {
        (activity as? MainActivity)?.tryShowAd()
    }

    /**
     * Points the first-time tutorial at a cell of the grid, but only when AdvertisementManager
     * says it is due.
     */
    private fun tryTutorial() {
        val am = AdvertisementManager.getInstance(requireActivity())
        if(!am.shouldShowTutorial()) return

        // Only children that are currently laid out are counted, so an empty or unlaid grid yields
        // no children and the method returns below.
        val children = (0 until binding.grdSounds.childCount).map { binding.grdSounds.getChildAt(it) }
        //the third visible view (or the last one if there are fewer) gets the tutorial
        val firstAvailableView = children.take(3).lastOrNull() ?: return

        // The target circle must enclose the whole cell. For a cell 120 by 90 the diagonal is
        // sqrt(14400 + 8100) = 150, and the radius passed on is half of 150.dp plus 3.
        val diagonal = sqrt(
                (   //the distance of the width
                        firstAvailableView.measuredWidth.toDouble().pow(2.0)
                                +  //the distance of the height
                                firstAvailableView.measuredHeight.toDouble().pow(2.0)
                        )
        ).toInt()

        TapTargetView.showFor( //show the tutorial
                requireActivity() ,
                TapTarget.forView(firstAvailableView , getString(R.string.tutorial_first_time_body))
                        .descriptionTypeface(ResourcesCompat.getFont(requireContext(), R.font.roboto_reg))
                        .outerCircleColor(R.color.primary)
                        .transparentTarget(true)
                        .tintTarget(true)
                        .targetRadius((diagonal.dp / 2) + 3)
                        .cancelable(true)
                        .drawShadow(true) ,
                SoundsFragmentTryTutorialClosure()
        )

        // The manager is told the tutorial was shown right after it is displayed, whether or not
        // the user completes it.
        AdvertisementManager.getInstance(requireActivity()).onTutorialShown()

    }

    override fun onPause() {
        super.onPause()
        try {
            // Playback keeps going in the background when the activity has set requestBackground;
            // a looping sound also survives, because stopPlaying ignores non-forced stops while
            // looping. Any exception, such as a host that is not a MainActivity, is ignored.
            if (!(context as MainActivity).requestBackground) {
                stopPlaying(false)
            }
        } catch (ex: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()

        // Posting defers the tutorial until after the current main-thread message, which gives the
        // grid a chance to lay out its children before tryTutorial counts them.
        Handler().post {
            tryTutorial()
        }
    }

    override fun onDestroyView() {
        // The job is cancelled together with the view, while the media player lives until
        // onDestroy.
        job.cancel()
        super.onDestroyView()
    }

    override fun onDestroy() {
        mMediaPlayer.release()
        super.onDestroy()
    }

    /*
     * Private methods
     */

    private fun stopPlaying(force: Boolean) {
        // A non-forced stop leaves a looping sound alone; only force, as used by the second-tap
        // toggle in playSound, ends a loop.
        if (isLooping() && !force) return
        mMediaPlayer.stopPlaying()
        stopProgress()
    }

    private fun playSound(sound: Sound, view: SoundsListitemView) {

        // While looping, tapping the sound that is already playing acts as a toggle and stops it;
        // a tap on any other sound falls through and replaces it.
        if (isLooping() && mMediaPlayer.isPlaying){
            if (lastPlayedSound != null && lastPlayedSound!!.resourceId == sound.resourceId) {
                //kill the sound
                stopPlaying(true)
                //dont play it again
                return
            }
        }

        // Clears the old cell before the new one becomes current, so only one cell ever shows
        // progress.
        mPreviousSoundsListitemView?.clearProgres()
        mPreviousSoundsListitemView = view

        lastPlayedSound = sound
        // Stopping the animator here also removes the old update listener, so the previous cell
        // gets no more percentage updates.
        stopProgress()

        mMediaPlayer.playRawResource(sound.resourceId, null)

        startProgress(sound, view)
        // Runs after every playback start, including each loop repetition.
        checkVolume()
    }

    private fun checkVolume() {
        val audioManager = requireContext().getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)

        // The threshold is a raw step on the music stream's scale: at volume 4 the low-volume
        // snackbar is shown, and at 5 it is not.
        if (streamVolume < 5) {
            Snackbar.make(view!!, R.string.play_sound_low_volume, Snackbar.LENGTH_LONG).show()
        }
    }

    private fun stopProgress() {
        // Listeners are removed before cancel, so the listener added in startProgress gets no
        // cancel or end callback from this stop.
        mProgressAnimator.removeAllUpdateListeners()
        mProgressAnimator.removeAllListeners()
        mProgressAnimator.cancel()
    }


    private fun isAdShown(): Boolean {
        return (activity as? MainActivity)?.isAdShown ?: false
    }

    private fun setAdShown() {
        (activity as? MainActivity)?.isAdShown = true
    }

    /**
     * Expects stopProgress to have run first; otherwise the listeners from the earlier playback
     * stay attached and keep updating their cell alongside the new one.
     */
    fun startProgress(sound: Sound, view: SoundsListitemView) {
        mProgressAnimator.apply {
            // A zero or negative duration becomes 1 ms, so the animator always has a positive
            // duration and jumps almost at once to full progress.
            duration = if (sound.durationMS <= 0) 1L else sound.durationMS.toLong()
            interpolator = LinearInterpolator()
            // The animated value runs from 0 to 1 across the sound's duration, so the cell
            // receives the played fraction.
            addUpdateListener { animation -> view.setPercentage(animation.animatedValue as Float, sound) }
            addListener(SoundsFragmentStartProgressClosure())
            start()
        }
    }

    private fun onSoundCompleted() {
        tryLoopSound()
    }

    private fun tryLoopSound() {
        // Replays only when the host activity reports looping and a sound and a cell are both
        // remembered; otherwise playback simply ends.
        if ((activity as? MainActivity)?.isLooping() != true) return
        if (lastPlayedSound == null || mPreviousSoundsListitemView == null) return
        playSound(lastPlayedSound!! , mPreviousSoundsListitemView!!)
    }


    private fun isLooping(): Boolean {
        return (activity as? MainActivity)?.isLooping() ?: false
    }




    /**
     * Cancelled in onDestroyView.
     */
    private val job = Job()

    companion object {



        /**
         * copies everything from inputStream to the file dest and closes both streams
         */
        @Suppress("SameParameterValue")
        @Throws(IOException::class)
        private fun copyFileUsingFileStreams(inputStream: InputStream?, dest: File) {

            var os: OutputStream? = null
            try {
                os = FileOutputStream(dest)
                val buffer = ByteArray(1024)
                var length: Int
                // Reads into a 1024-byte buffer until read returns 0 or -1; the finally block
                // closes both streams, even when a read or write throws.
                while (inputStream!!.read(buffer).also { length = it } > 0) {
                    os.write(buffer, 0, length)
                }
            } finally {
                inputStream?.close()
                os?.close()
            }
        }

        // Both bounds are inclusive. For min 2 and max 5, nextInt(4) gives 0 to 3, and adding 2
        // gives 2 to 5.
        fun getRandomInt(min: Int, max: Int): Int {
            return Random().nextInt((max - min) + 1) + min
        }
    }
}
