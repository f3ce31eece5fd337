/*
 * Divider cell for the progress timeline. bind casts the model to TimelineDivider and only checks
 * that it is not null, so the divider's look comes entirely from its layout.
 */
package sounds.robin.com.soundsfw3.create;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import adapter.BindableItemView;
import adapter.ItemModel;

import kotlin.jvm.internal.Intrinsics;

import progress.TimelineDivider;

public final class SoundProgressTimelineDividerView extends FrameLayout implements BindableItemView {

    @Override
    public void bind(ItemModel model) {
        // A model of any other type makes this cast throw ClassCastException.
        bindModel((TimelineDivider) model);
    }

    public void bindModel(TimelineDivider model) {
        Intrinsics.checkNotNullParameter(model, "model");
    }

    public SoundProgressTimelineDividerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
    }
}
