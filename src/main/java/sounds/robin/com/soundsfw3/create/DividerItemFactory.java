/*
 * Turns an integer index into a TimelineDivider model built from index times 10000, so index 3
 * gives TimelineDivider(30000). SoundProgressTimelineView passes INSTANCE to
 * ListUtils.insertSeparators, which calls it through invoke.
 */
package sounds.robin.com.soundsfw3.create;

import adapter.ItemModel;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import progress.TimelineDivider;

final class DividerItemFactory extends Lambda implements Function1 {
    public static final DividerItemFactory INSTANCE = new DividerItemFactory();

    public final ItemModel createDividerItem(int index) {
        return new TimelineDivider(index * 10000);
    }

    @Override
    public Object invoke(Object value) {
        return createDividerItem(((Number) value).intValue());
    }

    DividerItemFactory() {
        super(1);
    }
}
