package com.zenvetec.app.waterfall.preloader;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.integration.recyclerview.RecyclerToListViewScrollListener;

/**
 * A RecyclerView scroll listener that preloads resources for upcoming items in the list so that by
 * the time the user actually scrolls to those items, the resources are already fully loaded.
 *
 * @param <T> The model type for items in the adapter.
 */
public final class RecyclerViewPreloader<T> extends RecyclerView.OnScrollListener {
    private final RecyclerToListViewScrollListener recyclerScrollListener;

    /** Constructor using the provided {@link Activity}. */
    public RecyclerViewPreloader(
            @NonNull Activity activity,
            @NonNull ListPreloader.PreloadModelProvider<T> preloadModelProvider,
            @NonNull ListPreloader.PreloadSizeProvider<T> preloadDimensionProvider,
            int maxPreload) {
        // Glide.with ties the preload requests to the lifecycle of the given host, so they stop
        // when that host is destroyed.
        this(Glide.with(activity), preloadModelProvider, preloadDimensionProvider, maxPreload);
    }

    /** Constructor using the provided {@link FragmentActivity}. */
    public RecyclerViewPreloader(
            @NonNull FragmentActivity activity,
            @NonNull ListPreloader.PreloadModelProvider<T> preloadModelProvider,
            @NonNull ListPreloader.PreloadSizeProvider<T> preloadDimensionProvider,
            int maxPreload) {
        this(Glide.with(activity), preloadModelProvider, preloadDimensionProvider, maxPreload);
    }

    /** Constructor using the provided {@link Fragment}. */
    public RecyclerViewPreloader(
            @NonNull Fragment fragment,
            @NonNull ListPreloader.PreloadModelProvider<T> preloadModelProvider,
            @NonNull ListPreloader.PreloadSizeProvider<T> preloadDimensionProvider,
            int maxPreload) {
        this(Glide.with(fragment), preloadModelProvider, preloadDimensionProvider, maxPreload);
    }

    /** Constructor using the provided framework {@link android.app.Fragment}. */
    @Deprecated
    public RecyclerViewPreloader(
            @NonNull android.app.Fragment fragment,
            @NonNull ListPreloader.PreloadModelProvider<T> preloadModelProvider,
            @NonNull ListPreloader.PreloadSizeProvider<T> preloadDimensionProvider,
            int maxPreload) {
        // The framework Fragment constructor stays only for older callers and is marked
        // deprecated.
        this(Glide.with(fragment), preloadModelProvider, preloadDimensionProvider, maxPreload);
    }

    /** Constructor using the provided {@link RequestManager}. */
    public RecyclerViewPreloader(@NonNull RequestManager requestManager,
                                 @NonNull ListPreloader.PreloadModelProvider<T> preloadModelProvider,
                                 @NonNull ListPreloader.PreloadSizeProvider<T> preloadDimensionProvider,
                                 int maxPreload) {
        // maxPreload caps how many items ahead of the visible range the ListPreloader requests,
        // sized by preloadDimensionProvider.
        final ListPreloader<T> listPreloader =
                new ListPreloader<>(requestManager, preloadModelProvider, preloadDimensionProvider, maxPreload);
        // Scroll events reach the ListPreloader only through this wrapper, so it must be built
        // before onScrolled can run.
        this.recyclerScrollListener = new RecyclerToListViewScrollListener(listPreloader);
    }

    /**
     * Only onScrolled is forwarded, so preloading reacts to scroll movement and not to scroll
     * state changes.
     */
    @Override
    public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
        recyclerScrollListener.onScrolled(view, dx, dy);
    }
}
