/*
 * Timestamp label cell for the progress timeline. bind casts the model to TimelineItem, writes its
 * time string into the txt_timestamp text view and sets this view's own width to the item's width.
 */
package sounds.robin.com.soundsfw3.create;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import sounds.robin.com.soundsfw3.R;

import adapter.BindableItemView;
import adapter.ItemModel;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import progress.TimelineItem;

public final class SoundProgressTimelineListItemView extends LinearLayout implements BindableItemView {
    /**
     * Holds a lazy lookup of txt_timestamp. It runs on the first bind, after the children have
     * been inflated, and the result is cached.
     */
    private final Lazy txtTimeLazy;

    private final TextView getTxtTime() {
        return (TextView) this.txtTimeLazy.getValue();
    }

    @Override
    public void bind(ItemModel model) {
        bindModel((TimelineItem) model);
    }

    public void bindModel(TimelineItem timelineItem) {
        Intrinsics.checkNotNullParameter(timelineItem, "model");
        getTxtTime().setText(timelineItem.getTime());

        // Changes the existing layout params in place, so the view must already have params, as it
        // does when the adapter has inflated it; if getLayoutParams returned null, this line would
        // throw.
        getLayoutParams().width = timelineItem.getWidth();
    }

    public SoundProgressTimelineListItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        this.txtTimeLazy = LazyKt.lazy(new Function0<TextView>() {
            @Override
            public final TextView invoke() {
                return SoundProgressTimelineListItemView.this.findViewById(R.id.txt_timestamp);
            }
        });
    }

}
