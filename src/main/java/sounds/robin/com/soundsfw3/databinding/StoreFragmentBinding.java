/*
 * Typed holder for store_fragment, a FrameLayout root with a RecyclerView and a ProgressBar. bind
 * looks up grd_items first and prg_loading second, and a binding exists only when both are found;
 * otherwise it throws a NullPointerException carrying the resource name of the first missing one.
 * The inflate overloads feed the inflated root into bind.
 */
package sounds.robin.com.soundsfw3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import sounds.robin.com.soundsfw3.R;

public final class StoreFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView grdItems;

  @NonNull
  public final ProgressBar prgLoading;

  private StoreFragmentBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView grdItems,
      @NonNull ProgressBar prgLoading) {
    this.rootView = rootView;
    this.grdItems = grdItems;
    this.prgLoading = prgLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; when it is true, the root is added by
    // addView below, and bind still runs on it afterwards.
    View root = inflater.inflate(R.layout.store_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.grd_items;
      RecyclerView grdItems = rootView.findViewById(id);
      if (grdItems == null) {
        break missingId;
      }

      // id is overwritten only after grd_items has passed its check, so if both views are missing
      // the message names grd_items.
      id = R.id.prg_loading;
      ProgressBar prgLoading = rootView.findViewById(id);
      if (prgLoading == null) {
        break missingId;
      }

      return new StoreFragmentBinding((FrameLayout) rootView, grdItems, prgLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
