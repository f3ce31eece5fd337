/*
 * Typed holder for the activity_main layout, whose root is a CoordinatorLayout. bind requires the
 * banner AdView and the toolbar and throws naming the first of them that is missing. The column
 * frames, tabs and pager are looked up too but may be null, so callers must check them before use.
 * The inflate overloads inflate the layout and hand the root to bind.
 */
package sounds.robin.com.soundsfw3.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;

import sounds.robin.com.soundsfw3.R;
import sounds.robin.com.soundsfw3.views.SoundTabLayout;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AdView banner;

  @NonNull
  public final CoordinatorLayout coordinator;

  @Nullable
  public final FrameLayout firstColumn;

  @Nullable
  public final FrameLayout secondColumn;

  @Nullable
  public final SoundTabLayout tabs;

  @Nullable
  public final FrameLayout thirdColumn;

  @NonNull
  public final Toolbar toolbar;

  @Nullable
  public final ViewPager viewpager;

  private ActivityMainBinding(@NonNull CoordinatorLayout rootView, @NonNull AdView banner,
      @NonNull CoordinatorLayout coordinator, @Nullable FrameLayout firstColumn,
      @Nullable FrameLayout secondColumn, @Nullable SoundTabLayout tabs,
      @Nullable FrameLayout thirdColumn, @NonNull Toolbar toolbar, @Nullable ViewPager viewpager) {
    this.rootView = rootView;
    this.banner = banner;
    this.coordinator = coordinator;
    this.firstColumn = firstColumn;
    this.secondColumn = secondColumn;
    this.tabs = tabs;
    this.thirdColumn = thirdColumn;
    this.toolbar = toolbar;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to build layout params; attaching is left to the addView step
    // below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.banner;
      AdView banner = rootView.findViewById(id);
      if (banner == null) {
        break missingId;
      }

      // This is not a lookup: coordinator is the root view itself, so it equals getRoot() and
      // cannot be missing.
      CoordinatorLayout coordinator = (CoordinatorLayout) rootView;

      // The column views, tabs and pager only exist in some layout variants.
      FrameLayout firstColumn = rootView.findViewById(R.id.first_column);

      FrameLayout secondColumn = rootView.findViewById(R.id.second_column);

      SoundTabLayout tabs = rootView.findViewById(R.id.tabs);

      FrameLayout thirdColumn = rootView.findViewById(R.id.third_column);

      // id is reassigned here because the optional lookups above never touch it; without this, a
      // missing toolbar would be reported as R.id.banner.
      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      ViewPager viewpager = rootView.findViewById(R.id.viewpager);

      return new ActivityMainBinding((CoordinatorLayout) rootView, banner, coordinator,
          firstColumn, secondColumn, tabs, thirdColumn, toolbar, viewpager);
    }
    // getResourceName gives the package:type/entry form of the ID, so the message names the view
    // that is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
