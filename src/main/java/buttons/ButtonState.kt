package buttons

import android.view.View
import androidx.annotation.StringRes
import com.google.android.material.button.MaterialButton

/** What an action button shows and does: its text, whether it is shown and enabled, and its click. */
data class ButtonState(
    @StringRes val text: Int,
    val visible: Boolean = true,
    val enabled: Boolean = true,
    val onClick: (() -> Unit)? = null
)

fun applyButtonState(button: MaterialButton, state: ButtonState) {
    button.setText(state.text)
    button.visibility = if (state.visible) View.VISIBLE else View.GONE
    button.isEnabled = state.enabled
    button.setOnClickListener { state.onClick?.invoke() }
}
