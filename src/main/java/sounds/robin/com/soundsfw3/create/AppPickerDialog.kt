/*
 * Builds a list dialog of the activities that accept an audio/wav send intent. When one is picked,
 * that activity is started directly with a readable URI to the file CreateSoundViewModel saved
 * last. The close listener runs on every dismissal, whether an app was picked or not.
 */
package sounds.robin.com.soundsfw3.create

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import sounds.robin.com.soundsfw3.R
import sounds.robin.com.soundsfw3.utils.ExternalFileProvider

/** Lists the apps that take an audio file and sends the saved sound to the one picked. */
class AppPickerDialog : DialogFragment() {

    private var onClose: (() -> Unit)? = null

    fun setOnCloseListener(listener: () -> Unit) {
        onClose = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext()
        val file = CreateSoundViewModel.getInstance(context).savedFile
        val share = Intent(Intent.ACTION_SEND).setType("audio/wav")
        val apps = context.packageManager.queryIntentActivities(share, 0)
        val labels = apps.map { it.loadLabel(context.packageManager) }.toTypedArray()
        return AlertDialog.Builder(context)
            .setTitle(R.string.create_share_with)
            .setItems(labels) { _, which ->
                val app = apps[which].activityInfo
                // The share intent is copied and aimed at the chosen component, so no system
                // chooser appears. The read-grant flag lets the target open the content URI.
                // savedFile must already be set, or the non-null assertion throws.
                startActivity(Intent(share)
                    .setClassName(app.packageName, app.name)
                    .putExtra(Intent.EXTRA_STREAM, ExternalFileProvider.createSharableUri(context, file!!))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
            }
            .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onClose?.invoke()
    }
}
