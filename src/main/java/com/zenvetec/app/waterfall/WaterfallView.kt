/*
 * Hosts a waterfall feed driven from JavaScript: a three-column staggered RecyclerView inside a
 * SwipeRefreshLayout, with Glide preloading images as the list scrolls. JavaScript supplies data
 * through setItems, onRefreshFinished and onLoadedMore. It receives press, long-press,
 * swipe-refresh and end-reached events in return. The isRefreshing and isLoadingMore flags are set
 * when a refresh or end-reached event starts. While either is set, the near-end scroll check
 * stops. They are cleared when the matching data call arrives. List changes are posted to a
 * main-looper handler, and requestLayout queues a manual measure and layout pass.
 */
package com.zenvetec.app.waterfall

import android.content.Context
import android.os.Handler
import android.os.Looper

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.ListPreloader
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.facebook.react.views.view.ReactViewGroup
import com.zenvetec.app.utils.LookyLogFactory
import com.zenvetec.app.utils.lookyGenericLog
import com.zenvetec.app.waterfall.preloader.RecyclerViewPreloader

import unnamed.WaterfallPreloadModelProvider

class WaterfallView(context: Context) : ReactViewGroup(context) {
    private val log = LookyLogFactory("WaterfallView")
    /**
     * Each data and scroll call is posted here, so adapter changes run on the main thread whatever
     * thread the caller uses.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val recyclerView = WaterfallRecyclerView(context).apply {
        layoutManager = StaggeredGridLayoutManager(3, RecyclerView.VERTICAL)
        addItemDecoration(SpacesItemDecoration(WATERFALL_ITEM_SPACING))
        val adapter = WaterfallViewAdapter()
        this.adapter = adapter

        val preloadSizeProvider: ListPreloader.PreloadSizeProvider<WaterfallListItem> = WaterfallPreloadSizeProvider()
        val modelProvider: ListPreloader.PreloadModelProvider<WaterfallListItem> = WaterfallPreloadModelProvider(context, adapter)
        // Requires a ThemedReactContext whose current activity is an AppCompatActivity; otherwise
        // the cast throws during construction.
        val glide = Glide.with(((this@WaterfallView.context as ThemedReactContext).currentActivity as AppCompatActivity))
        val preloader = RecyclerViewPreloader(glide, modelProvider, preloadSizeProvider, 10)
        addOnScrollListener(preloader)
        // With no offscreen view cache, items that scroll away go straight to the recycled pool
        // and are rebound when they return.
        setItemViewCacheSize(0)
    }

    private val adapter: WaterfallViewAdapter
        get() = recyclerView.adapter as WaterfallViewAdapter
    private val swipeRefreshLayout = SwipeRefreshLayout(context).apply {
        addView(recyclerView)
        setOnRefreshListener(::onRefreshSwipeGesture)
    }

    private var isRefreshing: Boolean = false
    private var isLoadingMore: Boolean = false

    init {
        addView(swipeRefreshLayout)

        recyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                if (isRefreshing||isLoadingMore){
                    // When we are refreshing or loading more data, we don't count scrolled to end.
                    return
                }

                // One position is returned per span; the largest is used, and an empty result
                // gives null, which skips the check.
                val lastVisibleItemPosition = (recyclerView.layoutManager!! as StaggeredGridLayoutManager).findLastVisibleItemPositions(null).maxOrNull()
                lastVisibleItemPosition?.let {
                    // We have 3 columns. We start loading more data when there are less than 15 unloaded images.
                    if (adapter.itemCount - lastVisibleItemPosition < 15){
                        onScrolledToEnd()
                    }
                }
            }
        })

        // Press events carry the item id and are addressed to this view's id.
        adapter.onItemClicked = {
            val event = Arguments.createMap()
            event.putString("itemId", it)
            (context as ReactContext).sendEventToJs(id, "onItemPress", event)
        }

        adapter.onItemLongClicked = {
            val event = Arguments.createMap()
            event.putString("itemId", it)
            (context as ReactContext).sendEventToJs(id, "onItemLongPress", event)
        }
    }

    /**
     * Replaces the whole list. The old range is cleared and reported as removed before the new
     * items are inserted at 0, so the adapter never reports positions it does not hold.
     */
    fun setItems(items: List<WaterfallListItem>) = this.handler.post {
        // The loading indicator belongs to the list being replaced.
        setIsLoadingMore(false)
        val currentItemCount = adapter.itemCount
        log { "setItems.runnable(items: ${items}) | currentItemCount: ${currentItemCount}" }

        // On an empty adapter, no zero-length removal is reported.
        if (currentItemCount > 0){
            adapter.items.clear()
            adapter.notifyItemRangeRemoved(0, currentItemCount)
        }
        val filteredItems = items.filterItemsWithMedia()
        adapter.items.addAll(filteredItems)
        adapter.notifyItemRangeInserted(0, filteredItems.size)
        postRelayout()
    }

    /**
     * The swipe gesture already shows its own spinner, so that path passes false; the finish path
     * passes true so the spinner is hidden.
     */
    private fun setIsRefreshing(value: Boolean, shouldSetSwipeRefreshLayoutIsRefreshing: Boolean){
        log{"setIsRefreshing(value: ${value}, shouldSetSwipeRefreshLayoutIsRefreshing: ${shouldSetSwipeRefreshLayoutIsRefreshing}) | currentIsRefreshing: ${isRefreshing}, currentSwipeRefreshLayoutIsRefreshing:${swipeRefreshLayout.isRefreshing}"}
        isRefreshing = value
        if (shouldSetSwipeRefreshLayoutIsRefreshing) swipeRefreshLayout.isRefreshing = value
    }

    private fun onRefreshSwipeGesture() {
        log{"onRefreshSwipeGesture()"}
        setIsRefreshing(true, false)
        (context as ReactContext).sendEventToJs(id, "onSwipeRefresh")
    }

    fun onRefreshFinished(items: List<WaterfallListItem>) = this.handler.post {
        log { "onRefreshFinished.runnable(items: ${items})" }
        // setItems only queues its work, so the refresh flag and spinner are cleared before the
        // new items are inserted.
        setItems(items)
        setIsRefreshing(false, true)
    }

    private fun setIsLoadingMore(value: Boolean){
        log{"setIsLoadingMore(value: $value) | current: $isLoadingMore"}
        isLoadingMore = value
        if (value){
            // The footer indicator is shown and hidden together with the flag.
            adapter.showLoadingMoreIndicator()
        }else{
            adapter.hideLoadingMoreIndicator()
        }
    }

    /**
     * Once the posted block runs, the flag blocks further near-end checks until onLoadedMore or
     * setItems clears it.
     */
    private fun onScrolledToEnd() = this.handler.post {
        log{"onScrolledToEnd.runnable()" }
        setIsLoadingMore(true)
        (context as ReactContext).sendEventToJs(id, "onEndReached")
    }

    fun onLoadedMore(items: List<WaterfallListItem>) = this.handler.post {
        log{"onLoadedMore.runnable(items: ${items})" }
        setIsLoadingMore(false)
        // An empty page only clears the indicator. Otherwise items are appended at the current
        // count; for example, with 30 items the new ones are inserted starting at position 30.
        if (items.isNotEmpty()) {
            val lastIndex = adapter.itemCount
            val filteredItems = items.filterItemsWithMedia()
            adapter.items.addAll(filteredItems)
            adapter.notifyItemRangeInserted(lastIndex, filteredItems.size)
        }
        postRelayout()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Children are placed at the local origin with this view's own size; for example, left 10
        // and right 410 give them a width of 400.
        swipeRefreshLayout.layout(0, 0, right - left, bottom - top)
        recyclerView.layout(0, 0, right - left, bottom - top)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Children are measured exactly at this view's measured size and laid out here at once,
        // before onLayout runs.
        val widthSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY)
        val heightSpec = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)

        swipeRefreshLayout.measure(widthSpec, heightSpec)
        swipeRefreshLayout.layout(0,
            0,
            swipeRefreshLayout.measuredWidth,
            swipeRefreshLayout.measuredHeight
        )

        recyclerView.measure(widthSpec, heightSpec)
        recyclerView.layout(0,
            0,
            recyclerView.measuredWidth,
            recyclerView.measuredHeight
        )
    }

    fun scrollToTop(){
        // Posted, so the scroll starts after any queued list changes have been applied.
        handler.post{
            recyclerView.smoothScrollToPosition(0)
        }
    }

    /**
     * Reruns measure and layout at the view's current bounds, with exact width and height.
     */
    private val measureAndLayout = Runnable {
        measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
        layout(left, top, right, bottom)
    }
    override fun requestLayout() {
        super.requestLayout()
        // Each layout request also queues measureAndLayout, so a measure and layout at the current
        // size follows on a later main-loop pass.
        post(measureAndLayout)
    }
}

private const val PRELOAD_POSITIONS = 15


/**
 * Logs the event name, then delivers the event through RCTEventEmitter to the view with id viewId;
 * args is null for events that carry no data.
 */
private inline fun ReactContext.sendEventToJs(viewId: Int, eventName: String, args: WritableMap? = null) {
    lookyGenericLog {
        "WaterfallView.sendEventToJs(..., eventName: $eventName)"
    }
    getJSModule(RCTEventEmitter::class.java).receiveEvent(viewId, eventName, args)
}
