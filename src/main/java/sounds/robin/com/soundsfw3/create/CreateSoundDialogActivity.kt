/*
 * Runs a screen for recording a new sound or importing one from an audio file, backed by a shared
 * CreateSoundViewModel. On creation it checks the RECORD_AUDIO permission: if granted it starts
 * observing the view model at once, otherwise it requests the permission and keeps a listener that
 * starts observing once the grant arrives. Observing feeds amplitudes, recording state, elapsed
 * time and three button states into the views, and a save callback opens an app picker that closes
 * this activity. The record button toggles recording, the toolbar closes the screen and the import
 * row opens a document picker whose chosen Uri goes to the view model.
 */
package sounds.robin.com.soundsfw3.create

import android.content.DialogInterface
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import buttons.applyButtonState
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import sounds.robin.com.soundsfw3.R
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class CreateSoundDialogActivity : AppCompatActivity() {

    /**
     * Set by requestPermissionsWithListener and called from onRequestPermissionsResult with a null
     * dialog and 0, once every requested permission is granted.
     */
    private var permissionListener: DialogInterface.OnClickListener? = null
    private val TAG = "CreateSoundDialogFrag"
    private val requestType = 1
    /**
     * Lazy, so getInstance runs on first use, after the activity has a context; the same instance
     * is torn down in onDestroy.
     */
    private val viewModel by lazy { CreateSoundViewModel.getInstance(applicationContext) }

    companion object {}

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.fragment_create_sound)
        checkPermissionsAndObserve()
        setupClickListeners()
    }

    /**
     * These lazy lookups only resolve after setContentView in onCreate, so none may be touched
     * before it.
     */
    private val recordButton: View by lazy { findViewById<View>(R.id.btn_record) }
    private val leftButton: MaterialButton by lazy { findViewById<MaterialButton>(R.id.btn_action_left) }
    private val centerButton: MaterialButton by lazy { findViewById<MaterialButton>(R.id.btn_action_center) }
    private val rightButton: MaterialButton by lazy { findViewById<MaterialButton>(R.id.btn_action_right) }
    private val progressContainer: View by lazy { findViewById<View>(R.id.frm_progress_container) }
    private val soundProgress: SoundProgressView by lazy { findViewById<SoundProgressView>(R.id.sound_progress) }
    private val lengthText: TextView by lazy { findViewById<TextView>(R.id.txt_length) }
    private val toolbar: MaterialToolbar by lazy { findViewById<MaterialToolbar>(R.id.toolbar) }
    private val importLayout: View by lazy { findViewById<View>(R.id.lin_import) }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the getInstance call behind viewModel, so the shared instance ends with this
        // activity.
        CreateSoundViewModel.destroyInstance()
    }

    /**
     * Use this for the audio picker, doesn't need a predfined request code in this case.
     */
    private val audioPickerLauncher = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        handleImportedUri(uri)
    }

    /**
     * OpenDocument gives null when the user cancels, so nothing is imported then.
     */
    private fun handleImportedUri(uri: Uri?) {
        if (uri != null) {
            viewModel.importSound(uri)
        }
    }

    /**
     * List of permissions this dialog requires.
     */
    private val recordPermissions = arrayOf(
            android.Manifest.permission.RECORD_AUDIO
    )

    /**
     * Check if we have permissions to record audio.
     */
    private fun hasRecordPermissions(): Boolean {
        // Maps each required permission to whether it is granted, such as [true] for a granted
        // RECORD_AUDIO.
        val permissionList = recordPermissions.map {
            ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
        }
        // An empty list counts as granted, and otherwise a single false makes the result false.
        return if (permissionList.isEmpty()) {
            true
        } else {
            return !permissionList.contains(false)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            // Only request code 3 is handled. It must match the code used in
            // requestPermissionsWithListener. The stored listener fires only when grantResults
            // holds entries and none is a denial (an interrupted request holds none).
            3 -> {
                // An empty result stays false; with [GRANTED, DENIED] the flag turns false at the
                // second entry and the loop stops.
                var shouldRequest = grantResults.isNotEmpty()
                for (i in grantResults.indices) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        shouldRequest = false
                    }
                    if (!shouldRequest) {
                        break
                    }
                }
                if (shouldRequest) {
                    // onPermissionDialogAccepted ignores both arguments, so null and 0 are enough
                    // here.
                    permissionListener?.onClick(null, 0)
                }
                return
            }
        }
    }

    private fun launchAudioPicker() {
        // The MIME filter limits the picker to audio documents.
        audioPickerLauncher.launch(arrayOf("audio/*"))
    }
    /**
     * Observe our viewModel.
     */
    private fun observeViewModel() {
        // Called before any flow is collected.
        viewModel.prepare()
        // combine emits only after both flows have emitted once, then pairs the latest amplitudes
        // with the latest recording flag each time either changes.
        combine(viewModel.amplitudes(), viewModel.recordingState()) { data, isRecording -> Pair(data, isRecording) }.onEach {
            soundProgress.setAmplitudes(SoundProgressView.Progress(it.first), it.second)
            // The progress area stays hidden, while still taking up its space, until at least one
            // amplitude exists.
            progressContainer.visibility = if (it.first.isEmpty()) View.INVISIBLE else View.VISIBLE
        }.launchIn(lifecycleScope)
        // The value is treated as milliseconds; 83456 gives centis 45, seconds 23, minutes 01 and
        // so "01.23.45". Minutes never wrap into hours, so 3723000 shows "62.03.00".
        viewModel.recordingLength().onEach {
            // Update the timer
            val centis = String.format("%02d", (it % 1000) / 10)
            val seconds = String.format("%02d", (it / 1000) % 60)
            val minutes = String.format("%02d", (it / 1000) / 60)
            val text = "$minutes.$seconds.$centis"
            lengthText.text = text
        }.launchIn(lifecycleScope)
        // Each button flow is collected for as long as lifecycleScope lives and is restyled by
        // applyButtonState on every emission.
        viewModel.leftButtonState().onEach {
            applyButtonState(leftButton, it)
        }.launchIn(lifecycleScope)
        viewModel.centerButtonState().onEach {
            Log.d(TAG, "Middle button is $it")
            applyButtonState(centerButton, it)
        }.launchIn(lifecycleScope)

        viewModel.rightButtonState().onEach {
            applyButtonState(rightButton, it)
        }.launchIn(lifecycleScope)
        // On save, an analytics event is logged and the picker dialog is shown; closing that
        // dialog finishes this activity.
        viewModel.setOnSaveListener {
            // Handle sound availability
            Firebase.analytics.logEvent("create_sound_dialog_btn_save", null)
            // Show app picker
            val appPicker = AppPickerDialog()
            appPicker.show(supportFragmentManager, null)
            appPicker.setOnCloseListener {
                // setup the dialog closer of the picker receiver
                finish()
            }
        }
    }

    private fun setupClickListeners() {
        recordButton.setOnClickListener { onRecordClick(it) }
        // A click anywhere on the toolbar closes the screen.
        toolbar.setOnClickListener { onCloseClick(it) }
        importLayout.setOnClickListener { onImportClick(it) }
    }

    private fun onRecordClick(view: View) {
        // Without the permission, the click re-runs the request path instead, which starts
        // observing once the grant arrives.
        if (hasRecordPermissions()) {
            Log.d(TAG, "Has recording permissions, toggle record")
            viewModel.toggleRecording()

        } else {
            Log.d(TAG, "Has no cording permissions, asking.")
            checkPermissionsAndObserve()
        }
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    private fun onImportClick(view: View) {
        launchAudioPicker()
    }
    private fun checkPermissionsAndObserve() {
        if (!hasRecordPermissions()) {
            // The listener runs only after a full grant, so observing never starts without the
            // permission.
            requestPermissionsWithListener(recordPermissions, DialogInterface.OnClickListener { dialog, which ->
                onPermissionDialogAccepted(dialog, which)
            })
        } else {
            observeViewModel()
        }
    }

    private fun onPermissionDialogAccepted(dialog: DialogInterface?, which: Int) {
        observeViewModel()
    }


    /**
     * Requests the [permissions] and sets the [listener] that is called once all of them are granted.
     */
    fun requestPermissionsWithListener(permissions: Array<String>, listener: DialogInterface.OnClickListener) {
        permissionListener = listener
        // Request code 3 must stay equal to the branch handled in onRequestPermissionsResult, or
        // the listener never fires.
        ActivityCompat.requestPermissions(this, permissions, 3)
    }
}
