/*
 * Row view for one sound-progress bar. After inflation it finds the child with id progress and
 * reads a normal and a disabled colour from resources. Each bind then sets that child's height
 * from a SoundProgressItem and tints its background with one of the two colours. bind must come
 * after onFinishInflate, because getProgressChild throws until the child has been found.
 */
package sounds.robin.com.soundsfw3.create;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import sounds.robin.com.soundsfw3.R;

import adapter.BindableItemView;
import adapter.ItemModel;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import progress.SoundProgressItem;

public final class SoundProgressListItemView extends FrameLayout implements BindableItemView {
    private int bgColor;
    private int bgColorDisabled;
    public View progressChild;

    public final int getBgColor() {
        return this.bgColor;
    }

    public final int getBgColorDisabled() {
        return this.bgColorDisabled;
    }

    /**
     * Throws UninitializedPropertyAccessException if called before onFinishInflate has stored the
     * child, so the return of null after it is never reached.
     */
    public final View getProgressChild() {
        View view = this.progressChild;
        if (view != null) {
            return view;
        }
        Intrinsics.throwUninitializedPropertyAccessException("progressChild");
        return null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children exist only once inflation has finished, so the lookup happens here and not in a
        // constructor.
        View progress = findViewById(R.id.progress);
        Intrinsics.checkNotNullExpressionValue(progress, "findViewById(...)");
        setProgressChild(progress);
        this.bgColor = getContext().getResources().getColor(R.color.bg_sound_progress_listitem);
        this.bgColorDisabled = getContext().getResources().getColor(R.color.bg_sound_progress_listitem_disabled);
    }

    /**
     * onFinishInflate overwrites both colours, so a value set before inflation finishes is lost;
     * set colours afterwards to keep them.
     */
    public final void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public final void setBgColorDisabled(int bgColorDisabled) {
        this.bgColorDisabled = bgColorDisabled;
    }

    public final void setProgressChild(View view) {
        Intrinsics.checkNotNullParameter(view, "<set-?>");
        this.progressChild = view;
    }

    public SoundProgressListItemView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public SoundProgressListItemView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    /**
     * The mask says which arguments fall back to defaults: bit 2 replaces attributeSet with null,
     * and bit 4 replaces defStyleAttr with 0. The two-argument constructor passes mask 4, so it
     * keeps its attributeSet and uses style 0.
     */
    public SoundProgressListItemView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    @Override
    public void bind(ItemModel model) {
        // The cast throws ClassCastException if the adapter hands this view any model other than a
        // SoundProgressItem.
        bindModel((SoundProgressItem) model);
    }

    public void bindModel(SoundProgressItem model) {
        Intrinsics.checkNotNullParameter(model, "model");
        getProgressChild().getLayoutParams().height = model.getHeight();
        // A disabled item gets bgColorDisabled and any other item gets bgColor, so a recycled row
        // never keeps the previous item's tint.
        getProgressChild().setBackgroundTintList(ColorStateList.valueOf(model.isDisabled() ? this.bgColorDisabled : this.bgColor));
    }
}
