/*
 * Typed holder for drawer_listitem_view, whose root is a DrawerListitemView holding an icon image
 * and a title text view. inflate inflates the layout detached and passes the root to bind. bind
 * finds both child views by ID and returns a binding only when both exist; otherwise it throws a
 * NullPointerException naming the missing ID.
 */
package sounds.robin.com.soundsfw3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import sounds.robin.com.soundsfw3.R;
import sounds.robin.com.soundsfw3.drawer.DrawerListitemView;

public final class DrawerListitemViewBinding implements ViewBinding {
  @NonNull
  private final DrawerListitemView rootView;

  @NonNull
  public final ImageView imgIcon;

  @NonNull
  public final AppCompatTextView txtTitle;

  private DrawerListitemViewBinding(@NonNull DrawerListitemView rootView,
      @NonNull ImageView imgIcon, @NonNull AppCompatTextView txtTitle) {
    this.rootView = rootView;
    this.imgIcon = imgIcon;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public DrawerListitemView getRoot() {
    return rootView;
  }

  @NonNull
  public static DrawerListitemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is built without a container to derive layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DrawerListitemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.drawer_listitem_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerListitemViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in field order, so if both views are absent the error reports img_icon.
      id = R.id.img_icon;
      ImageView imgIcon = rootView.findViewById(id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.txt_title;
      AppCompatTextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root must be a DrawerListitemView or this cast throws ClassCastException.
      return new DrawerListitemViewBinding((DrawerListitemView) rootView, imgIcon, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
