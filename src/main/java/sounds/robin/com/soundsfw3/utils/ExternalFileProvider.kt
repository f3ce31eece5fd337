/*
 * Hands out content URIs for files through a FileProvider subclass. The authority is the package
 * name plus ".utils.ExternalFileProvider", which must match the provider's manifest entry.
 */
package sounds.robin.com.soundsfw3.utils

import android.content.Context
import android.net.Uri

import androidx.core.content.FileProvider

import java.io.File

class ExternalFileProvider : FileProvider() {
    companion object {
        fun createSharableUri(context: Context, file: File): Uri {
            return getUriForFile(
                context,
                context.packageName + ".utils.ExternalFileProvider", file
            )


        }

    }
}
