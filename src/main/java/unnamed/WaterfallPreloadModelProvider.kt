/*
 * Tells Glide's ListPreloader what to fetch ahead of scrolling in a waterfall list: each adapter
 * position yields its item when it has a preview URL, and Glide then loads that same URL with the
 * stored context.
 */
package unnamed

import android.content.Context
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.ListPreloader
import com.bumptech.glide.RequestBuilder
import com.zenvetec.app.waterfall.WaterfallListItem
import com.zenvetec.app.waterfall.WaterfallViewAdapter
import com.zenvetec.app.waterfall.getMaybeAnimatedPreviewUrl

class WaterfallPreloadModelProvider(
    val context: Context,
    private val adapter: WaterfallViewAdapter,
) : ListPreloader.PreloadModelProvider<WaterfallListItem> {

    override fun getPreloadItems(position: Int): List<WaterfallListItem> {
        // The as cast throws if the entry at this position is not a WaterfallListItem.
        val item = adapter.items[position] as WaterfallListItem
        // TextUtils.isEmpty counts both null and "" as empty, so such items get no preload
        // request.
        return if (TextUtils.isEmpty(item.getMaybeAnimatedPreviewUrl()))
            emptyList()
        else
            listOf(item)
    }

    override fun getPreloadRequestBuilder(item: WaterfallListItem): RequestBuilder<*>? {
        return Glide.with(context)
            .load(item.getMaybeAnimatedPreviewUrl())
    }
}
