/*
 * Typed holder for the about_fragment layout: a ScrollView root and three buttons. The inflate
 * overloads inflate the layout and pass its root to bind, which looks up each button by ID and
 * stops at the first one that is absent, so any instance has all three views set. Callers reach
 * the buttons through the public final fields and the root through getRoot.
 */
package sounds.robin.com.soundsfw3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;

import sounds.robin.com.soundsfw3.R;

public final class AboutFragmentBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatButton btnContact;

  @NonNull
  public final AppCompatButton btnRate;

  @NonNull
  public final AppCompatButton btnShare;

  private AboutFragmentBinding(@NonNull ScrollView rootView, @NonNull AppCompatButton btnContact,
      @NonNull AppCompatButton btnRate, @NonNull AppCompatButton btnShare) {
    this.rootView = rootView;
    this.btnContact = btnContact;
    this.btnRate = btnRate;
    this.btnShare = btnShare;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached; when attaching is requested it happens through
    // addView, so the binding is built from the same root either way.
    View root = inflater.inflate(R.layout.about_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id naming the view that
    // was not found.
    missingId: {
      id = R.id.btn_contact;
      AppCompatButton btnContact = rootView.findViewById(id);
      if (btnContact == null) {
        break missingId;
      }

      id = R.id.btn_rate;
      AppCompatButton btnRate = rootView.findViewById(id);
      if (btnRate == null) {
        break missingId;
      }

      id = R.id.btn_share;
      AppCompatButton btnShare = rootView.findViewById(id);
      if (btnShare == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the layout root is not a ScrollView.
      return new AboutFragmentBinding((ScrollView) rootView, btnContact, btnRate, btnShare);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
