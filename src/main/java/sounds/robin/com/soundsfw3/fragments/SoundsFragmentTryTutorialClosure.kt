/*
 * TapTargetView listener whose target-click handler does nothing beyond the base listener's own
 * onTargetClick.
 */
package sounds.robin.com.soundsfw3.fragments

import com.getkeepsafe.taptargetview.TapTargetView

class SoundsFragmentTryTutorialClosure internal constructor() : TapTargetView.Listener() {

    override fun onTargetClick(view: TapTargetView) {
        super.onTargetClick(view)
    }
}
