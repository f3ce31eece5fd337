/*
 * Connects StoreFragment's grid and progress bar to views found by ID in the inflated layout,
 * casting each to its field type; a missing view makes findRequiredView fail with the given field
 * name. reset nulls both fields once the view is gone.
 */
package sounds.robin.com.soundsfw3.fragments;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import sounds.robin.com.soundsfw3.R;

public class StoreFragment$$ViewInjector<T extends StoreFragment> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.grd_items, "field 'mGrdItems'");
        target.mGrdItems = (RecyclerView) finder.castView(view, R.id.grd_items, "field 'mGrdItems'");
        view = finder.findRequiredView(source, R.id.prg_loading, "field 'mPrgLoading'");
        target.mPrgLoading = (ProgressBar) finder.castView(view, R.id.prg_loading, "field 'mPrgLoading'");
    }
    @Override public void reset(T target) {
        target.mGrdItems = null;
        target.mPrgLoading = null;
    }
}
