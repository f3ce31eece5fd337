/*
 * Typed holder for sound_listitemview, whose root is a SoundsListitemView containing an
 * AnimatedPathView and a button. bind looks up progress, then txt_name, and throws a
 * NullPointerException with the resource name of the first one not found; otherwise both fields
 * are set. inflate inflates the layout detached, optionally adds the root to parent, then binds
 * it.
 */
package sounds.robin.com.soundsfw3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import sounds.robin.com.soundsfw3.R;
import sounds.robin.com.soundsfw3.utils.AnimatedPathView;
import sounds.robin.com.soundsfw3.views.SoundsListitemView;

public final class SoundListitemviewBinding implements ViewBinding {
  @NonNull
  private final SoundsListitemView rootView;

  @NonNull
  public final AnimatedPathView progress;

  /**
   * This holds an AppCompatButton despite the txt prefix; if txt_name in this layout is another
   * view type, the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatButton txtName;

  private SoundListitemviewBinding(@NonNull SoundsListitemView rootView,
      @NonNull AnimatedPathView progress, @NonNull AppCompatButton txtName) {
    this.rootView = rootView;
    this.progress = progress;
    this.txtName = txtName;
  }

  @Override
  @NonNull
  public SoundsListitemView getRoot() {
    // Returns the same view that was passed to bind, the layout's outermost view.
    return rootView;
  }

  @NonNull
  public static SoundListitemviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SoundListitemviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sound_listitemview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SoundListitemviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.progress;
      AnimatedPathView progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.txt_name;
      AppCompatButton txtName = rootView.findViewById(id);
      if (txtName == null) {
        break missingId;
      }

      // The root is cast to SoundsListitemView; a different root type throws ClassCastException.
      return new SoundListitemviewBinding((SoundsListitemView) rootView, progress, txtName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
