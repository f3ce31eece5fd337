/*
 * Horizontal strip of time labels kept in step with a sound-progress histogram. After inflation it
 * sets up its RecyclerView with the adapter from TimelineAdapterFactory. populateTimeline builds
 * one labelled TimelineItem for every 12 histogram entries and adds five more. It puts dividers
 * between the labels and one in front, then submits the list to the adapter. The list takes no
 * touches, so it moves only when the owner calls scrollTimelineBy or scrollTimelineTo.
 */
package sounds.robin.com.soundsfw3.create;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import sounds.robin.com.soundsfw3.R;

import adapter.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

import progress.TimelineDivider;
import progress.TimelineItem;

import util.ListUtils;

public final class SoundProgressTimelineView extends FrameLayout {
    public static final Companion Companion = new Companion(null);
    public static final int $stable = 8;
    /**
     * Created on first getAdapter call by TimelineAdapterFactory, which gives a single adapter for
     * this view's lifetime.
     */
    private final Lazy adapterLazy;
    /**
     * Looks up lst_timeline on first use, so nothing may call getLstTimeLine before inflation has
     * finished.
     */
    private final Lazy lstTimeLineLazy;

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

    private final void setupTimeLineList() {
        // false keeps items in normal order.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        getLstTimeLine().setLayoutManager(linearLayoutManager);
        getLstTimeLine().setAdapter(getAdapter());

        // The RecyclerView receives touches only through this listener. Because it returns true,
        // the list never drags or flings from user input.
        getLstTimeLine().setOnTouchListener((view, motionEvent) -> consumeTouch(view, motionEvent));
    }

    // Swallows every touch so the timeline only moves when scrolled from code
    private static final boolean consumeTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    public final void populateTimeline(List histogramItems) {
        Intrinsics.checkNotNullParameter(histogramItems, "histogramItems");
        // Integer division gives one label per 12 histogram items and drops any remainder: 30
        // items give 2, and fewer than 12 give 0, which still leaves the five extra labels.
        int size = histogramItems.size() / 12;
        // Each label covers 12 steps of 32 ms, so 384 ms.
        long itemDuration = 12 * 32L;

        // One label spans the width of 12 progress items minus one divider width, which matches
        // the 12 histogram items each label stands for.
        int labelWidth = getContext().getResources().getDimensionPixelSize(R.dimen.progress_listitemview_width) * 12
                        - (getContext().getResources().getDimensionPixelSize(R.dimen.progress_listitemview_divider_width));
        Iterable<Integer> indices = RangesKt.until(0, size+5);
        ArrayList timelineItems = new ArrayList(CollectionsKt.collectionSizeOrDefault(indices, 10));
        int index = 0;
        for (Integer num : indices) {
            int nextIndex = index + 1;
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            // The label is seconds:centiseconds. For example, index 3 gives 1152 ms, so the
            // seconds are 1 and the centiseconds are 152/10 = 15, which makes "01:15". Index 0
            // gives "00:00".
            long itemTimeMillis = (long) index * itemDuration;

            String centis = String.format("%02d", (itemTimeMillis % 1000) / 10);
            String seconds = String.format("%02d", (itemTimeMillis / 1000) % 60);

            timelineItems.add(new TimelineItem(index, seconds+":"+centis, labelWidth));
            index = nextIndex;
        }
        List items = CollectionsKt.toMutableList(ListUtils.insertSeparators(timelineItems, DividerItemFactory.INSTANCE));
        // Adds a leading divider at position 0. Its argument is the list length just before this
        // insert, unlike the separators, whose argument comes from DividerItemFactory.
        items.add(0, new TimelineDivider(items.size()));
        getAdapter().submitItems(items);
    }

    /**
     * Because touches are swallowed, these two methods are how the strip moves; scrollBy shifts
     * the list by pixel deltas from its current offset.
     */
    public final void scrollTimelineBy(int dx, int dy) {
        getLstTimeLine().scrollBy(dx, dy);
    }

    public final void scrollTimelineTo(int x, int y) {
        getLstTimeLine().scrollTo(x, y);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs here because setupTimeLineList finds the RecyclerView by id, which needs the
        // inflated children.
        setupTimeLineList();
    }

    public SoundProgressTimelineView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
        this.lstTimeLineLazy = LazyKt.lazy(new Function0<RecyclerView>() {
            @Override
            public final RecyclerView invoke() {
                return SoundProgressTimelineView.this.findViewById(R.id.lst_timeline);
            }
        });
        this.adapterLazy = LazyKt.lazy(new TimelineAdapterFactory(context));
    }

    public final RecyclerView getLstTimeLine() {
        return (RecyclerView) this.lstTimeLineLazy.getValue();
    }

    public final ItemAdapter getAdapter() {
        return (ItemAdapter) this.adapterLazy.getValue();
    }
}
