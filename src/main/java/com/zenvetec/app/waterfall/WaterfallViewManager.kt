/*
 * Exposes WaterfallView to React Native and turns JSON strings from props and commands into list
 * items. mapToModels parses the JSON with Gson and keeps items whose first media is a photo or
 * video. It gives each item an aspect ratio from the config's ratio table, a running id and a
 * placeholder colour picked by the dark flag. Because mapping reads the config, initialData that
 * arrives first is held back and mapped once the config prop is set. Commands arrive by index or
 * by name and pass the mapped lists to the view.
 */
package com.zenvetec.app.waterfall

import android.graphics.Color
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.PixelUtil
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenvetec.app.utils.LookyLogFactory
import java.lang.reflect.Type

class WaterfallViewManager : SimpleViewManager<WaterfallView>() {

    /**
     * Counter held by this manager and shared by every view it maps data for. It is never reset.
     */
    var id: Long = 1;

    /**
     * Holds initialData that arrived before any config. mapToModels sets it back to null.
     */
    private var initialRawData: String? = null

    private var config: ReadableMap? = null

    private val log = LookyLogFactory("WaterfallViewManager")

    override fun getName() = "WaterfallView"

    override fun createViewInstance(context: ThemedReactContext) = WaterfallView(context)

    private val commands = listOf(
        "didLoadMore",
        "scrollToTop",
        "didLoadRefreshed"
    )

    override fun receiveCommand(root: WaterfallView, commandId: Int, args: ReadableArray?) {
        // The number indexes the same list that getCommandsMap publishes, so 1 resolves to
        // "scrollToTop".
        receiveCommand(root, commands[commandId], args)
    }

    override fun receiveCommand(root: WaterfallView, commandId: String?, args: ReadableArray?) {
        // Every command returns here when args is null, scrollToTop included, even though it reads
        // no argument.
        if (args == null) return;
        if (commandId == null) return;

        when (commandId) {
            "didLoadRefreshed" -> {
                root.onRefreshFinished(
                    mapToModels(args.getString(0) ?: "")
                )
            }

            "didLoadMore" -> {
                root.onLoadedMore(mapToModels(args.getString(0) ?: ""))
            }

            "scrollToTop" -> {
                root.scrollToTop()
            }
        }
    }

    override fun getCommandsMap(): Map<String, Int> {
        return commands.associateWith { commands.indexOf(it) }
    }

    override fun getExportedCustomDirectEventTypeConstants(): Map<String, Any>? {
        // The parent class may return no map, so a new one is started before the events are added.
        var eventTypeConstants = super.getExportedCustomDirectEventTypeConstants()
        if (eventTypeConstants == null) {
            eventTypeConstants = HashMap<String, Any>()
        }

        // Each direct event is registered under its own name, and that name is also the JS prop
        // that receives it.
        eventTypeConstants.putAll(
            MapBuilder.of(
                "onEndReached",
                MapBuilder.of("registrationName", "onEndReached"),
                "onItemLongPress",
                MapBuilder.of("registrationName", "onItemLongPress"),
                "onItemPress",
                MapBuilder.of("registrationName", "onItemPress"),
                "onSwipeRefresh",
                MapBuilder.of("registrationName", "onSwipeRefresh")
            )
        )

        return eventTypeConstants
    }

    private fun <T> getList(jsonArray: String, clazz: Class<T>): List<T> {
        // TypeToken keeps the element type that erasure would drop, so Gson builds a list of T.
        // Empty input gives null from Gson, which stands for no items.
        val type: Type = TypeToken.getParameterized(MutableList::class.java, clazz).type
        return Gson().fromJson(jsonArray, type) ?: emptyList()
    }

    private fun mapToModels(rawData: String): MutableList<WaterfallListItem> {
        // Requires that config is set and holds a "ratios" map. Otherwise the !! throws before any
        // parsing.
        val ratios = config!!.getMap("ratios")!!
        var models: MutableList<WaterfallListItem> = mutableListOf()

        val initials: List<WaterfallModel> = getList(rawData, WaterfallModel::class.java)

        println("🪇 mapToModels.initials " + initials.size)

        val colorDark = "#666666"
        val colorLight = "#E8E8E8"
        val placeholderColor = if (config!!.getBoolean("isDark")) colorDark else colorLight
        val placeholderViewColor = Color.parseColor(placeholderColor)

        initials.forEach { item ->
            if (item.media.isEmpty()) return@forEach
            val firstMedia = item.media.first()
            val isImageOrVideo =
                firstMedia.mediaType == "PHOTO" || firstMedia.mediaType == "VIDEO"

            if (isImageOrVideo) {
                val aspectRatioName: String =
                    if (firstMedia.aspectRatio != null) firstMedia.aspectRatio else "A1x1"
                val aspectRatio = ratios.getDouble(aspectRatioName)

                // The counter grows before each item is added, so starting from 1 the first item
                // gets 2 and the next gets 3. Later calls continue from there.
                id += 1;

                models.add(
                    WaterfallListItem(
                        item,
                        aspectRatio,
                        id,
                        placeholderViewColor
                    )
                )
            }
        }

        println("🪇 mapToModels " + models.size)

        // Clearing the stash stops a later config update from replaying the same initial data.
        initialRawData = null

        return models
    }

    companion object {
        /**
         * The companion object holds this value for all manager instances, and each config prop
         * overwrites it.
         */
        var isShowSubfeedEnabled = false
    }

    @ReactProp(name = "initialData")
    fun initialData(view: WaterfallView, data: String) {
        log {
            val isDataEmpty = data.isEmpty()
            val isConfigSet = config != null

            "setInitialData(...) | isDataEmpty: $isDataEmpty, isConfigSet: $isConfigSet"
        }

        // Without a config the data cannot be mapped yet, so it is stored until config arrives.
        if (config == null) {
            this.initialRawData = data
            return
        }

        view.setItems(mapToModels(data))
    }

    @ReactProp(name = "config")
    fun config(view: WaterfallView, newConfig: ReadableMap) {
        log {
            val currentConfig = config
            val initialRawData = initialRawData
            val isInitialRawDataNullOrEmpty = initialRawData?.isEmpty() ?: true

            "setConfig(..., config: $newConfig) | currentConfig: $currentConfig, isInitialRawDataNullOrEmpty: $isInitialRawDataNullOrEmpty"
        }

        this.config = newConfig;
        isShowSubfeedEnabled = newConfig.getBoolean("isShowSubfeedEnabled");

        // The stored data is replayed once the config needed to map it is present.
        if (initialRawData != null && initialRawData!!.isNotEmpty()) {
            view.setItems(mapToModels(initialRawData!!))
        }
    }

    override fun onDropViewInstance(view: WaterfallView) {
        super.onDropViewInstance(view)
        println("WaterfallViewManager.onDropViewInstance")
    }
}

/**
 * Converts a density-independent length to pixels, going through Float, so precision beyond Float
 * is lost.
 */
inline fun Double.toPxD(): Double {
    return PixelUtil.toPixelFromDIP(this.toFloat()).toDouble()
}
