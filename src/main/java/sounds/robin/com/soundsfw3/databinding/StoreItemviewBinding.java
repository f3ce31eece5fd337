/*
 * Typed holder for store_itemview, whose root is a StoreItemView wrapping a CardView, an app
 * image, five star images and a name text view. bind checks the eight children in a fixed order
 * (card, image, stars 1 through 5, then name) and throws a NullPointerException naming the first
 * absent ID, so a returned binding has every field set. The inflate overloads inflate the layout,
 * optionally attach it with addView, and pass the root to bind.
 */
package sounds.robin.com.soundsfw3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import sounds.robin.com.soundsfw3.R;
import sounds.robin.com.soundsfw3.views.StoreItemView;

public final class StoreItemviewBinding implements ViewBinding {
  @NonNull
  private final StoreItemView rootView;

  @NonNull
  public final CardView cardStoreitem;

  @NonNull
  public final ImageView imgApp;

  /**
   * The five star views are separate fields, not an array, so code that touches all of them has to
   * reference star1 to star5 individually.
   */
  @NonNull
  public final ImageView star1;

  @NonNull
  public final ImageView star2;

  @NonNull
  public final ImageView star3;

  @NonNull
  public final ImageView star4;

  @NonNull
  public final ImageView star5;

  @NonNull
  public final AppCompatTextView txtName;

  private StoreItemviewBinding(@NonNull StoreItemView rootView, @NonNull CardView cardStoreitem,
      @NonNull ImageView imgApp, @NonNull ImageView star1, @NonNull ImageView star2,
      @NonNull ImageView star3, @NonNull ImageView star4, @NonNull ImageView star5,
      @NonNull AppCompatTextView txtName) {
    this.rootView = rootView;
    this.cardStoreitem = cardStoreitem;
    this.imgApp = imgApp;
    this.star1 = star1;
    this.star2 = star2;
    this.star3 = star3;
    this.star4 = star4;
    this.star5 = star5;
    this.txtName = txtName;
  }

  @Override
  @NonNull
  public StoreItemView getRoot() {
    return rootView;
  }

  @NonNull
  public static StoreItemviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static StoreItemviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.store_itemview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StoreItemviewBinding bind(@NonNull View rootView) {
    int id;
    // Example: if star_3 and txt_name are both absent, id holds R.id.star_3 at the break and the
    // message names star_3 only.
    missingId: {
      id = R.id.card_storeitem;
      CardView cardStoreitem = rootView.findViewById(id);
      if (cardStoreitem == null) {
        break missingId;
      }

      id = R.id.img_app;
      ImageView imgApp = rootView.findViewById(id);
      if (imgApp == null) {
        break missingId;
      }

      id = R.id.star_1;
      ImageView star1 = rootView.findViewById(id);
      if (star1 == null) {
        break missingId;
      }

      id = R.id.star_2;
      ImageView star2 = rootView.findViewById(id);
      if (star2 == null) {
        break missingId;
      }

      id = R.id.star_3;
      ImageView star3 = rootView.findViewById(id);
      if (star3 == null) {
        break missingId;
      }

      id = R.id.star_4;
      ImageView star4 = rootView.findViewById(id);
      if (star4 == null) {
        break missingId;
      }

      id = R.id.star_5;
      ImageView star5 = rootView.findViewById(id);
      if (star5 == null) {
        break missingId;
      }

      id = R.id.txt_name;
      AppCompatTextView txtName = rootView.findViewById(id);
      if (txtName == null) {
        break missingId;
      }

      // The root is cast to StoreItemView; any other root type throws ClassCastException after all
      // lookups have passed.
      return new StoreItemviewBinding((StoreItemView) rootView, cardStoreitem, imgApp, star1, star2,
          star3, star4, star5, txtName);
    }
    // This is reached only through a break; getResourceName turns the integer ID back into its
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
