/*
 * Typed holder for sounds_fragment, a LinearLayout root containing the grd_sounds GridView.
 * inflate inflates the layout without attaching, optionally adds it to parent, and passes the root
 * to bind. bind returns a binding only if the grid is found and otherwise throws a
 * NullPointerException naming its ID.
 */
package sounds.robin.com.soundsfw3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import sounds.robin.com.soundsfw3.R;

public final class SoundsFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GridView grdSounds;

  private SoundsFragmentBinding(@NonNull LinearLayout rootView, @NonNull GridView grdSounds) {
    this.rootView = rootView;
    this.grdSounds = grdSounds;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SoundsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SoundsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.sounds_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SoundsFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.grd_sounds;
      // A missing grid breaks out of the labeled block to the throw below; it is the only child
      // looked up here.
      GridView grdSounds = rootView.findViewById(id);
      if (grdSounds == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new SoundsFragmentBinding((LinearLayout) rootView, grdSounds);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
