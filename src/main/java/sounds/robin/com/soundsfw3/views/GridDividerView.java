/*
 * Divider cell for a grid list. bind casts the model to GridDivider and only checks that it is not
 * null; position is ignored, so the look comes entirely from the layout.
 */
package sounds.robin.com.soundsfw3.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import adapter.BindableGridItemView;
import adapter.ItemModel;

import grid.GridDivider;

import kotlin.jvm.internal.Intrinsics;

public final class GridDividerView extends LinearLayout implements BindableGridItemView {

    @Override
    public void bind(ItemModel model, int position) {
        // A model of any other type makes this cast throw ClassCastException.
        bindModel((GridDivider) model, position);
    }

    public void bindModel(GridDivider model, int position) {
        Intrinsics.checkNotNullParameter(model, "model");
    }

    public GridDividerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
    }
}
