/*
 * Lazy initializer for the timeline's ItemAdapter. invoke maps TimelineItem to the timestamp row
 * layout and TimelineDivider to the divider layout, and starts the adapter with an empty list.
 * SoundProgressTimelineView wraps it in LazyKt.lazy, so invoke runs on the first getAdapter call.
 */
package sounds.robin.com.soundsfw3.create;

import android.content.Context;

import sounds.robin.com.soundsfw3.R;

import adapter.ItemAdapter;

import java.util.ArrayList;

import kotlin.TuplesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import progress.TimelineDivider;
import progress.TimelineItem;

import kotlin.collections.MapsKt;

final class TimelineAdapterFactory extends Lambda implements Function0 {
    /**
     * Kept so that the adapter can be built later, when invoke runs.
     */
    final Context context;

    @Override
    public final ItemAdapter invoke() {
        return new ItemAdapter(this.context, MapsKt.mapOf(TuplesKt.to(TimelineItem.class, R.layout.view_progress_timeline_listitem), TuplesKt.to(TimelineDivider.class, R.layout.view_progress_timeline_listitem_divider)), new ArrayList());
    }

    TimelineAdapterFactory(Context context) {
        super(0);
        this.context = context;
    }
}
