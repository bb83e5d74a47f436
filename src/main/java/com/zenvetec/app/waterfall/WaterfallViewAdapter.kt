/*
 * Adapts a mutable list of waterfall items to a RecyclerView laid out as a staggered grid, with an
 * optional spinner row at the end. The spinner is a shared placeholder item stored in the same
 * list, so the item count and positions include it while it is shown. Each view type is chosen
 * either by matching the placeholder or by the first media's type. Media view holders receive the
 * click callbacks when they are created, and only those holders are bound to data.
 */
package com.zenvetec.app.waterfall

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.zenvetec.app.utils.LookyLogFactory
import com.zenvetec.app.waterfall.WaterfallListItem.Companion.PLACEHOLDER_FOR_LOADING_MORE_INDICATOR
import com.zenvetec.app.waterfall.viewHolders.AnimatedImageViewHolder
import com.zenvetec.app.waterfall.viewHolders.StaticImageViewHolder
import com.zenvetec.app.waterfall.viewHolders.WaterfallItemViewHolder
import com.zenvetec.app.waterfall.viewHolders.WaterfallItemWithMediaViewHolder

class WaterfallViewAdapter : RecyclerView.Adapter<WaterfallItemViewHolder>() {

    private val log = LookyLogFactory("WaterfallViewAdapter")

    /**
     * Guards both toggle methods, so repeated show or hide calls neither add a second placeholder
     * nor remove one that is absent.
     */
    private var shouldShowLoadingMoreIndicator = false

    /**
     * The list supports add and remove, because the loading indicator methods and WaterfallView
     * mutate it in place.
     */
    var items: MutableList<WaterfallListItem> = mutableListOf()

    /**
     * These lambdas are copied into each holder in onCreateViewHolder, so assigning a new one
     * later does not reach holders that already exist.
     */
    var onItemClicked: (itemId: String) -> Unit = { }
    var onItemLongClicked: (itemId: String) -> Unit = { }

    /**
     * The value numbers are what getItemViewType returns and what onCreateViewHolder matches on.
     */
    private enum class ViewType(val value: Int) {
        LoadingMoreIndicator(0),
        StaticImage(1),
        AnimatedImage(2),
    }

    fun showLoadingMoreIndicator() {
        log { "showLoadingMoreIndicator() | current: $shouldShowLoadingMoreIndicator" }
        if (shouldShowLoadingMoreIndicator) return

        shouldShowLoadingMoreIndicator = true

        log { "showLoadingMoreIndicator() | inserting PLACEHOLDER_FOR_LOADING_MORE_INDICATOR | itemCount: $itemCount" }

        items.add(PLACEHOLDER_FOR_LOADING_MORE_INDICATOR)
        // After the add, the placeholder is the last item, so with 10 items the size becomes 11
        // and position 10 is notified.
        notifyItemInserted(itemCount - 1)
    }

    fun hideLoadingMoreIndicator() {
        log { "hideLoadingMoreIndicator() | current: $shouldShowLoadingMoreIndicator" }
        if (!shouldShowLoadingMoreIndicator) return

        shouldShowLoadingMoreIndicator = false

        // The index is read before the removal, since afterwards the placeholder can no longer be
        // found to report its position.
        val placeholderIndex = items.indexOf(PLACEHOLDER_FOR_LOADING_MORE_INDICATOR)

        log { "hideLoadingMoreIndicator() | removing PLACEHOLDER_FOR_LOADING_MORE_INDICATOR | placeholderIndex: $placeholderIndex, itemCount: $itemCount" }

        items.remove(PLACEHOLDER_FOR_LOADING_MORE_INDICATOR)

        notifyItemRemoved(placeholderIndex)
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        val listItem = this.items[position]

        // The placeholder is recognised by == against the shared companion instance, not by any
        // field.
        if (listItem == PLACEHOLDER_FOR_LOADING_MORE_INDICATOR) {
            return ViewType.LoadingMoreIndicator.value
        }

        // Only the first media decides the type, so it must exist. Any type other than "PHOTO",
        // "VIDEO" included, gets the animated holder.
        val mediaType = listItem.item.media.first().mediaType

        return if (mediaType == "PHOTO") {
            ViewType.StaticImage.value
        } else {
            ViewType.AnimatedImage.value
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WaterfallItemViewHolder {
        if (viewType == ViewType.LoadingMoreIndicator.value) {
            val view = LinearLayout(parent.context).apply {

                // Full span makes the spinner row stretch across every column of the staggered
                // grid instead of filling one cell.
                val layoutParams = StaggeredGridLayoutManager.LayoutParams(
                    FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                ).apply {
                    setFullSpan(true)
                }

                setHorizontalGravity(Gravity.CENTER)

                // These values are raw pixels, 32 above and 32 below, not density-scaled.
                this.setPadding(0, 32, 0, 32)

                this.layoutParams = layoutParams

                addView(ProgressBar(this.context).apply {
                    indeterminateDrawable.setTint(Color.parseColor("#9f54ff"))
                }, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            };

            // The spinner row shows no data, so a bare anonymous holder is enough.
            return object : WaterfallItemViewHolder(
                view
            ) {}
        }

        return if (viewType == ViewType.StaticImage.value) {
            StaticImageViewHolder(
                WaterfallItemWithMediaView(parent.context),
                onItemPress = onItemClicked,
                onItemLongPress = onItemLongClicked,
            )
        } else if (viewType == ViewType.AnimatedImage.value) {
            AnimatedImageViewHolder(
                WaterfallItemWithMediaView(parent.context),
                onItemPress = onItemClicked,
                onItemLongPress = onItemLongClicked,
            )
        } else {
            // Only the three enum values are produced by getItemViewType, so any other number is
            // rejected.
            throw IllegalStateException("WaterfallViewAdapter.onCreateViewHolder received an unsupported viewType ($viewType)")
        }
    }

    override fun onBindViewHolder(holder: WaterfallItemViewHolder, position: Int) {
        // Only media holders are bound; other holders, such as the spinner row, are left as
        // created.
        if (holder is WaterfallItemWithMediaViewHolder) {
            holder.bind(items[position]);
        }
    }

}
