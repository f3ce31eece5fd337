/*
 * Binds SoundsListitemView's name button and progress view. inject finds the views with ids
 * txt_name and progress in the source and casts them into the target's fields, and reset clears
 * both references.
 */
package sounds.robin.com.soundsfw3.views;

import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.ButterKnife;

import sounds.robin.com.soundsfw3.R;
import sounds.robin.com.soundsfw3.utils.AnimatedPathView;

// Generated code from Butter Knife. Do not modify!
public class SoundsListitemView$$ViewInjector<T extends sounds.robin.com.soundsfw3.views.SoundsListitemView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.txt_name, "field 'mTxtName'");
    target.mTxtName = finder.castView(view, R.id.txt_name, "field 'mTxtName'");
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgress'");
    target.mProgress = finder.castView(view, R.id.progress, "field 'mProgress'");
  }

  /**
   * Nulling the fields drops the view references that the target still holds.
   */
  @Override public void reset(T target) {
    target.mTxtName = null;
    target.mProgress = null;
  }
}
