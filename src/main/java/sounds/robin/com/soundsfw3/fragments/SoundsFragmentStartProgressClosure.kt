/*
 * An animator listener whose four callbacks are all empty, so attaching it reacts to no animation
 * event.
 */
package sounds.robin.com.soundsfw3.fragments

import android.animation.Animator

class SoundsFragmentStartProgressClosure internal constructor() : Animator.AnimatorListener {
    override fun onAnimationRepeat(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
