package sounds.robin.com.soundsfw3.utils

import android.content.res.Resources

/**convert pixels to dp**/
val Int.dp get() = (this / Resources.getSystem().displayMetrics.density).toInt()

/**
 * Converts dp to pixels
 */
fun Int.getPx() = (this * Resources.getSystem().displayMetrics.density).toInt()
