/*
 * Singleton (ContentValues) -> Unit whose invoke leaves the given values unchanged.
 */
package sounds.robin.com.soundsfw3.fragments

import android.content.ContentValues

internal object SoundsFragmentSaveSoundClosure : (ContentValues) -> Unit {
    override fun invoke(it: ContentValues) {

    }
}
