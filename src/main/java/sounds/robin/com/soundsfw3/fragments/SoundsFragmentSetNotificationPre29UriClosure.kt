/*
 * Singleton callback that flags a MediaStore audio ContentValues entry as a notification sound by
 * setting IS_NOTIFICATION to true.
 */
package sounds.robin.com.soundsfw3.fragments

import android.content.ContentValues
import android.provider.MediaStore

internal object SoundsFragmentSetNotificationPre29UriClosure : (ContentValues) -> Unit {
    override fun invoke(it: ContentValues) {
        it.put(MediaStore.Audio.Media.IS_NOTIFICATION, true)
    }
}
