/*
 * Shows store items in a two-column grid. onCreateView injects the views, builds the adapter over
 * an empty list and starts loading, then wires item clicks. Items come from the shared
 * StoreViewModel on an IO thread and are delivered on the main thread, where each batch is
 * appended; on completion the list is sorted by rating and the spinner hidden. A failed load
 * offers a retry in a Snackbar, and tapping an item opens its store URL in the app with package
 * com.android.vending.
 */
package sounds.robin.com.soundsfw3.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.google.android.material.snackbar.Snackbar;
import com.lorberex.android.core.bindable.BindableItemClickListener;
import com.lorberex.android.core.bindable.BindableReyclerViewAdapter;
import com.lorberex.android.core.collections.ArrayQueryable;
import com.lorberex.android.core.collections.IQueryable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import sounds.robin.com.soundsfw3.R;
import sounds.robin.com.soundsfw3.store.StoreItem;
import sounds.robin.com.soundsfw3.store.StoreViewModel;
import sounds.robin.com.soundsfw3.utils.ItemOffsetDecoration;

public class StoreFragment extends DashboardFragment {

    private static final int window_length = 7;

    /**
     * Fetched in onCreate, before any view exists, so refreshData can use it.
     */
    protected StoreViewModel mStoreViewModel;

    /**
     * Backing list for the adapter; onNext appends to it and onCompleted sorts it in place, so the
     * adapter must be notified after each change.
     */
    private ArrayQueryable<StoreItem> mItems;
    private BindableReyclerViewAdapter<StoreItem> mAdapter;
    /**
     * Current load; onDestroyView unsubscribes it and each refreshData call replaces it.
     */
    private Subscription mSubscription;

    RecyclerView mGrdItems;
    ProgressBar mPrgLoading;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mStoreViewModel = StoreViewModel.getInstance(requireContext().getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.store_fragment, container, false);
        ButterKnife.inject(this, view);

        // loadData must run first: it creates mAdapter, which loadListeners registers the click
        // listener on.
        loadData();
        loadListeners();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Ends the load, so no callback arrives after the injected views are nulled here; a new
        // view loads again.
        mSubscription.unsubscribe();
        ButterKnife.reset(this);
    }

    private void loadData() {

        mAdapter = new BindableReyclerViewAdapter<>(getContext(), R.layout.store_itemview);

        // Two spans with every item one span wide gives two columns; the decoration is given the
        // same count of 2.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);

        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // single columns for all items
                return 1;
            }
        });
        mGrdItems.setLayoutManager(manager);
        mGrdItems.addItemDecoration(new ItemOffsetDecoration((int) getContext().getResources().getDimension(R.dimen.grid_divider), 2));
        mGrdItems.setAdapter(mAdapter);

        // trigger loadings animation
        mPrgLoading.setVisibility(View.VISIBLE);

        // Starts empty and is handed to the adapter before loading, so batches added later show
        // after a notify.
        mItems = new ArrayQueryable<StoreItem>(new ArrayList<StoreItem>(0));
        mAdapter.setCollection(mItems);

        refreshData();
    }

    private void refreshData() {

        // Work runs on the IO scheduler, but callbacks come on the main thread because they touch
        // the adapter and views.
        mSubscription = mStoreViewModel.getStoreItems()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<IQueryable<StoreItem>>() {

                    @Override
                    public void onCompleted() {

                        // sort items by rating, highest first
                        Collections.sort(mItems.getmArrayListItems(), new Comparator<StoreItem>() {
                            @Override
                            public int compare(StoreItem lhs, StoreItem rhs) {

                                // Null entries sort before every item. For ratings 3 (lhs) and 5
                                // (rhs) the result is 5 - 3 = 2, so the 5-rated item comes first.
                                if(lhs == null && rhs == null) return 0;
                                if(lhs == null) return -1;
                                if(rhs == null) return 1;
                                return rhs.getRating() - lhs.getRating();
                            }
                        });
                        mAdapter.notifyDataSetChanged();

                        for(int i = 0; i< mItems.getmArrayListItems().size(); i++) {
                            if(i > 0) {
                                int i1 = i % window_length;
                            }
                        }

                        // Null only once the view is destroyed, and the load ends with the view (onDestroyView).
                        if(mPrgLoading != null) {
                            mPrgLoading.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The Snackbar's retry calls refreshData again, which starts a new load
                        // and replaces mSubscription.
                        Snackbar.make(mGrdItems, R.string.error_unknown, Snackbar.LENGTH_SHORT)
                                .setAction(R.string.retry, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        refreshData();
                                    }
                                })
                                .show();
                    }

                    @Override
                    public void onNext(IQueryable<StoreItem> storeItemIQueryable) {
                        // Each emission is a whole batch appended to mItems; sorting waits for
                        // onCompleted.
                        mItems.add(storeItemIQueryable);
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void loadListeners() {

        // click events for buttons etc
        mAdapter.setBindableItemClickListener(new BindableItemClickListener() {
            @Override
            public void onItemClicked(View view, int pos) {
                StoreItem item = mAdapter.getItem(pos);
                // The click is ignored when getItem returns null.
                if(item != null) {
                    openStoreForApp(item);
                }
            }
        });
    }

    private void openStoreForApp(StoreItem item) {
        // getContext is null once the fragment is detached, so no intent is started then.
        if(getContext() != null) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(item.getStoreUrl()));
            // Limits the view intent to the package com.android.vending; if that package is not
            // installed, startActivity throws ActivityNotFoundException, which is caught so the
            // tap does nothing.
            intent.setPackage("com.android.vending");
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {

            }
        }
    }


    private void onDataLoaded() {
        mPrgLoading.setVisibility(View.GONE);
    }
}
