/*
 * Holds everything one gallery view shows and does. Props from JS arrive through the underscore
 * setters; assets come from GalleryContentResolver, merged by id so known assets keep their state;
 * assetsToDisplay picks drafts or the selected album's assets, and two snapshot flows react when
 * it or the multiselect rule changes. The selection is an ordered list mirrored into each asset's
 * selectionIndex, the preview swaps in after a 200 ms animation delay, and emission crops the
 * selection and reports it to JS and to an optional native callback. All work runs in one
 * main-thread scope that onDispose cancels.
 */
package com.valsatec.galleryViewModel

import android.content.ContentResolver
import android.content.ContentUris
import android.content.Context
import android.net.Uri
import androidx.camera.video.OutputResults
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.valsatec.dataClasses.Asset
import com.valsatec.dataClasses.AssetAspectRatio
import com.valsatec.dataClasses.AssetSize
import com.valsatec.dataClasses.Colors
import com.valsatec.dataClasses.CreativityType
import com.valsatec.dataClasses.GalleryAsset
import com.valsatec.dataClasses.GalleryAssetType
import com.valsatec.dataClasses.GalleryAssetsAlbum
import com.valsatec.dataClasses.Translations
import com.valsatec.galleryContentResolver.GalleryContentResolver
import com.valsatec.utils.LogFactory
import com.valsatec.utils.getMediaInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * State and actions of one ValsaTecView: the props from JS, the device's assets and albums, the
 * selection and its preview, and the events sent back to JS.
 *
 * @param getReactContext the view's react context, read when needed
 * @param performanceClass the activity's device performance class
 * @param getViewId the view's id, the target of the JS events
 */
class GalleryViewModel(
    val getReactContext: () -> Context,
    val performanceClass: Int,
    val getViewId: () -> Int,
) {
    val log = LogFactory("GalleryViewModel")

    /**
     * SupervisorJob keeps one failed job from cancelling the rest; Main.immediate runs a launch
     * started on the main thread without waiting for a dispatch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * Sends every event this model raises to JS.
     */
    private val eventsEmitter = GalleryEventsEmitter(this)

    // ---------- props

    var colors by mutableStateOf(Colors.withDefaults())
        private set
    var translations by mutableStateOf(Translations.withDefaults())
        private set
    var shouldShowTitleInHeader by mutableStateOf(false)
        private set
    var previewedAssetMaskOpacity by mutableStateOf(0f)
        private set
    var shouldApplyRoundMask by mutableStateOf(false)
        private set
    var availableAspectRatios by mutableStateOf(listOf<AssetAspectRatio>())
        private set
    var availableCreativityTypes by mutableStateOf(listOf<CreativityType>())
        private set
    var selectedCreativityType by mutableStateOf(CreativityType.Post)
        private set
    /**
     * 1 means single select, since multiselect needs a limit of at least 2.
     */
    var multiselectLimit by mutableIntStateOf(1)
        private set
    var enabledAssetsTypes by mutableStateOf(GalleryAssetType.entries.toList())
        private set
    var minVideoRecordingDurationMs by mutableStateOf(0f)
        private set
    /**
     * 60 000 ms, one minute.
     */
    var maxVideoRecordingDurationMs by mutableStateOf(60_000f)
        private set
    /**
     * Drafts per creativity type, keyed by asset id; null until JS sends them.
     */
    private var allDrafts by mutableStateOf<Map<CreativityType, Map<Long, GalleryAsset>>?>(null)

    /**
     * The underscore setters take prop values from JS and only store them, unless noted otherwise.
     */
    fun _setTranslations(value: Translations) { translations = value }
    fun _setColors(value: Colors) { colors = value }
    fun _setShouldShowTitleInHeader(value: Boolean) { shouldShowTitleInHeader = value }
    fun _setPreviewedAssetMaskOpacity(value: Float) { previewedAssetMaskOpacity = value }
    fun _setShouldApplyRoundMask(value: Boolean) { shouldApplyRoundMask = value }
    fun _setAvailableAspectRatios(value: List<AssetAspectRatio>) { availableAspectRatios = value }
    fun _setAvailableCreativityTypes(value: List<CreativityType>) { availableCreativityTypes = value }
    fun _setMultiselectLimit(value: Int) { multiselectLimit = value }
    fun _setMinVideoRecordingDurationMs(value: Float) { minVideoRecordingDurationMs = value }
    fun _setMaxVideoRecordingDurationMs(value: Float) { maxVideoRecordingDurationMs = value }
    fun _setAllDrafts(value: Map<CreativityType, Map<Long, GalleryAsset>>?) { allDrafts = value }

    /**
     * Reloads the assets, since the types shown changed.
     */
    fun _setEnabledAssetsTypes(value: List<GalleryAssetType>) {
        enabledAssetsTypes = value
        populateAllAssetsMap()
    }

    /**
     * Draft selection ends, since drafts are per type.
     */
    fun _setSelectedCreativityType(value: CreativityType) {
        selectedCreativityType = value
        isSelectingDraft = false
    }

    /**
     * A pick in the selector (tap or swipe): JS hears of each change.
     */
    fun onCreativityTypeSelected(value: CreativityType) {
        // Picking the current type again emits nothing.
        if (value == selectedCreativityType) return
        // Goes through the setter, so draft selection ends here too.
        _setSelectedCreativityType(value)
        eventsEmitter.emitCreativityTypeDidChangeEventToJs(CreativityTypeDidChangeEventArguments(value))
    }

    // ---------- window

    var windowWidthPx by mutableIntStateOf(0)
        private set
    var windowHeightPx by mutableIntStateOf(0)
        private set
    /**
     * Top and bottom of the padding passed to updateInnerStaticPaddings; zero until then.
     */
    var innerStaticPaddings by mutableStateOf(InnerStaticPaddings(0.dp, 0.dp))
        private set

    data class InnerStaticPaddings(val top: Dp, val bottom: Dp)

    @Composable
    fun UseWindowMetricsSetterEffect() {
        val configuration = LocalConfiguration.current
        val density = LocalDensity.current.density
        /**
         * Runs after every successful composition, so the sizes follow configuration changes: 411
         * dp at density 2.625 gives 1078 px.
         */
        SideEffect {
            windowWidthPx = (configuration.screenWidthDp * density).toInt()
            windowHeightPx = (configuration.screenHeightDp * density).toInt()
        }
    }

    fun updateInnerStaticPaddings(paddings: PaddingValues) {
        innerStaticPaddings = InnerStaticPaddings(paddings.calculateTopPadding(), paddings.calculateBottomPadding())
    }

    /**
     * The preview is a square as wide as the window.
     */
    val previewedAssetViewWrapSize: AssetSize
        get() = AssetSize(windowWidthPx.toDouble(), windowWidthPx.toDouble())

    // ---------- assets and albums

    /**
     * Newest first.
     */
    var allAssetsMap by mutableStateOf<Map<Long, GalleryAsset>>(emptyMap())
        private set
    var isFetchingAllAssets by mutableStateOf(false)
        private set
    /**
     * The running fetch, cancelled when populateAllAssetsMap is called again.
     */
    private var fetchAllAssetsJob: Job? = null

    val isGalleryEmpty: Boolean
        get() = allAssetsMap.isEmpty()

    val isVideoAllowed: Boolean
        get() = GalleryAssetType.Video in enabledAssetsTypes

    /**
     * A newer call replaces a running one. Assets already known keep their selection and crop.
     */
    fun populateAllAssetsMap() {
        // Cancelling first means the newest request's result is the one that lands.
        fetchAllAssetsJob?.cancel()
        fetchAllAssetsJob = scope.launch {
            isFetchingAllAssets = true
            try {
                // Without storage permission the resolver throws SecurityException and the gallery
                // shows empty.
                val assets = try {
                    GalleryContentResolver.getAllAssets(enabledAssetsTypes)
                } catch (e: SecurityException) {
                    log { "populateAllAssetsMap() | no permission: $e" }
                    emptyList()
                }
                val previous = allAssetsMap
                // The resolver's newest-first order survives in the LinkedHashMap; an id seen
                // before keeps its old instance, with its selection index, transformations and
                // crop, and ids gone from the device drop out.
                allAssetsMap = LinkedHashMap<Long, GalleryAsset>().apply {
                    assets.forEach { put(it.id, previous[it.id] ?: it) }
                }
                log { "populateAllAssetsMap() | assets: ${allAssetsMap.size}" }
            } finally {
                // Cleared whether the fetch finished, failed or was cancelled.
                isFetchingAllAssets = false
            }
        }
    }

    var albumsList by mutableStateOf(listOf<GalleryAssetsAlbum>())
        private set
    var isFetchingAlbums by mutableStateOf(false)
        private set
    var selectedAlbum by mutableStateOf(GalleryAssetsAlbum.recentsAlbum)
        private set

    /**
     * Recents first, with every asset; then the device's albums.
     */
    fun refreshAlbumsList() {
        scope.launch {
            isFetchingAlbums = true
            try {
                val albums = GalleryContentResolver.getAlbums(enabledAssetsTypes)
                // Recents takes its preview and count from allAssetsMap as it is now: the newest
                // asset and the total.
                albumsList = listOf(
                    GalleryAssetsAlbum.recentsAlbum.copy(
                        previewUri = allAssetsMap.values.firstOrNull()?.uri,
                        assetsAmount = allAssetsMap.size,
                    )
                ) + albums
            } catch (e: SecurityException) {
                // Without permission the previous list stays.
                log { "refreshAlbumsList() | no permission: $e" }
            } finally {
                isFetchingAlbums = false
            }
        }
    }

    fun selectAlbum(galleryAlbum: GalleryAssetsAlbum) {
        log { "selectAlbum(${galleryAlbum.name})" }
        selectedAlbum = galleryAlbum
    }

    // ---------- drafts

    var isSelectingDraft by mutableStateOf(false)
        private set

    fun setIsSelectingDraft(value: Boolean) {
        isSelectingDraft = value
    }

    /**
     * False when no drafts have arrived or the type has none.
     */
    val selectedCreativityTypeHasDrafts: Boolean
        get() = !allDrafts?.get(selectedCreativityType).isNullOrEmpty()

    /**
     * The drafts of the selected type while selecting drafts; otherwise the assets of the selected
     * album.
     */
    val assetsToDisplay: List<GalleryAsset>
        get() = if (isSelectingDraft) {
            allDrafts?.get(selectedCreativityType)?.values?.toList().orEmpty()
        } else {
            val album = selectedAlbum
            // Recents' id matches every asset; any other album matches the assets of its bucket.
            allAssetsMap.values.filter { album.id == GalleryAssetsAlbum.recentsAlbum.id || it.albumId == album.id }
        }

    fun onDraftLongPress(draft: GalleryAsset) {
        // The draft id goes to JS as a string.
        eventsEmitter.emitDraftCellLongPressedEventToJs(
            DraftCellLongPressedEventArguments(selectedCreativityType, draft.id.toString())
        )
    }

    // ---------- selection and preview

    private val selectedAssets = mutableStateListOf<GalleryAsset>()

    var isMultiselectEnabled by mutableStateOf(false)
        private set

    /**
     * Multiselect makes no sense with a limit below two, or on drafts.
     */
    val isMultiselectDisallowed: Boolean
        get() = multiselectLimit < 2 || isSelectingDraft

    /**
     * Set from JS; unlike the toggle, it applies even while multiselect is disallowed and leaves
     * the selection as it is.
     */
    fun _setIsMultiselectEnabled(value: Boolean) {
        isMultiselectEnabled = value
    }

    /**
     * Turning multiselect off keeps only the previewed asset selected.
     */
    fun toggleIsMultiselectEnabled() {
        // Does nothing while multiselect is disallowed, leaving it in its current state.
        if (isMultiselectDisallowed) return
        isMultiselectEnabled = !isMultiselectEnabled
        if (!isMultiselectEnabled) {
            // With [A, B, C] selected and B previewed, B stays; if the previewed asset isn't
            // selected, C does.
            val kept = previewedAsset?.takeIf { it in selectedAssets } ?: selectedAssets.lastOrNull()
            clearSelectedAssets()
            kept?.let { select(it) }
        }
    }

    var previewedAsset by mutableStateOf<GalleryAsset?>(null)
        private set

    /**
     * The asset being brought into the preview, until the preview's animation ends.
     */
    var nextPreviewedAsset by mutableStateOf<GalleryAsset?>(null)
        private set
    private var previewJob: Job? = null

    val anAssetIsSelected: Boolean
        get() = selectedAssets.isNotEmpty()

    /**
     * True while emitCurrentlySelectedAssets prepares; it blocks proceeding and a second emission.
     */
    var isPreparingSelectedAssetsForEmission by mutableStateOf(false)
        private set

    private fun updateSelectionIndexes() {
        // Resets every asset and draft, then numbers the selection by position: [C, A] gives C 0
        // and A 1.
        allAssetsMap.values.forEach { it.selectionIndex = -1 }
        allDrafts?.values?.forEach { drafts -> drafts.values.forEach { it.selectionIndex = -1 } }
        selectedAssets.forEachIndexed { index, asset -> asset.selectionIndex = index }
    }

    /**
     * Appends, so the selection order is the order of taps.
     */
    private fun select(asset: GalleryAsset) {
        selectedAssets.add(asset)
        updateSelectionIndexes()
    }

    private fun preview(asset: GalleryAsset?) {
        // Cancelling means only the latest request reaches previewedAsset.
        previewJob?.cancel()
        // Clearing or re-previewing needs no animation, so it happens at once.
        if (asset == null || asset == previewedAsset) {
            nextPreviewedAsset = null
            previewedAsset = asset
            return
        }
        nextPreviewedAsset = asset
        // nextPreviewedAsset holds the target while the animation runs; after the same 200 ms as
        // the tween, it becomes previewedAsset.
        previewJob = scope.launch {
            delay(PREVIEWED_ASSET_SELECTION_RELATED_ANIMATIONS_DURATION_MS.toLong())
            previewedAsset = asset
            nextPreviewedAsset = null
        }
    }

    /**
     * Also resets every selectionIndex to -1.
     */
    fun clearSelectedAssets() {
        selectedAssets.clear()
        updateSelectionIndexes()
    }

    /**
     * Drops selected assets that are no longer displayed, and any beyond the limit.
     */
    fun deselectDisallowedAssets() {
        val displayed = assetsToDisplay.toSet()
        selectedAssets.retainAll { it in displayed }
        // Removes from the end, so the latest picks go first: limit 2 turns [A, B, C] into [A, B],
        // and a limit of 0 still keeps one.
        while (selectedAssets.size > multiselectLimit.coerceAtLeast(1)) selectedAssets.removeAt(selectedAssets.lastIndex)
        updateSelectionIndexes()
    }

    /**
     * With nothing selected, the first displayed asset is selected and previewed; the preview
     * follows the selection otherwise.
     */
    fun maybeSelectAppropriateAsset() {
        if (selectedAssets.isEmpty()) {
            val first = assetsToDisplay.firstOrNull()
            // A corrupted first asset is previewed but not selected.
            if (first != null && !first.isCorrupted) select(first)
            // With nothing to display, this clears the preview.
            preview(first)
        } else if (previewedAsset !in selectedAssets) {
            preview(selectedAssets.last())
        }
    }

    /**
     * Single select: the asset becomes the selection. Multiselect: a new asset is added up to the
     * limit, a selected one is previewed, and the previewed one is deselected. An asset whose size
     * or duration can't be read is not selected, and JS is told.
     */
    fun onThumbnailClick(asset: GalleryAsset) {
        log { "onThumbnailClick(asset.id: ${asset.id})" }
        scope.launch {
            // fixIfCorrupted gives false when the asset can't be repaired; the selection then
            // stays as it was.
            if (!asset.fixIfCorrupted()) {
                eventsEmitter.emitUnfixableAssetSelectionAttempt(UnfixableAssetSelectionAttemptEventArguments(asset))
                return@launch
            }
            if (!isMultiselectEnabled) {
                clearSelectedAssets()
                select(asset)
                preview(asset)
                return@launch
            }
            when {
                // Tapping the asset that is previewed, or on its way into the preview, deselects
                // it: with [A, B] and B previewed, B goes and A is previewed; the last one left
                // stays previewed though deselected.
                asset in selectedAssets && asset == (nextPreviewedAsset ?: previewedAsset) -> {
                    selectedAssets.remove(asset)
                    updateSelectionIndexes()
                    preview(selectedAssets.lastOrNull() ?: asset)
                }
                asset in selectedAssets -> preview(asset)
                // At the limit, a new asset is only previewed, not selected.
                selectedAssets.size < multiselectLimit -> {
                    select(asset)
                    preview(asset)
                }
                else -> preview(asset)
            }
        }
    }

    /**
     * A long press previews the asset without changing the selection.
     */
    fun onThumbnailLongPress(asset: GalleryAsset) {
        preview(asset)
    }

    /**
     * Clears, then selects and previews the first displayed asset as maybeSelectAppropriateAsset
     * does.
     */
    fun requestResetAssetsSelection() {
        log { "requestResetAssetsSelection()" }
        clearSelectedAssets()
        maybeSelectAppropriateAsset()
    }

    /**
     * The ratio of availableAspectRatios nearest to the first selected (or the previewed) asset's.
     */
    val usedAspectRatio: AssetAspectRatio
        get() {
            // With nothing selected or previewed, the first allowed ratio is used, or Square when
            // none are allowed.
            val asset = selectedAssets.firstOrNull() ?: previewedAsset ?: return availableAspectRatios.firstOrNull() ?: AssetAspectRatio.Square
            // With no allowed ratios, the asset's closestAspectRatio is used instead.
            return if (availableAspectRatios.isEmpty()) asset.closestAspectRatio
            else AssetAspectRatio.getClosest(asset.width, asset.height, availableAspectRatios)
        }

    /**
     * NeuroStories can proceed with nothing selected; any other type needs a selection and no
     * emission in progress.
     */
    fun isSelectionValidToProceed(): Boolean =
        selectedCreativityType == CreativityType.NeuroStories ||
            (anAssetIsSelected && !isPreparingSelectedAssetsForEmission)

    // ---------- emission

    private var onAssetsEmission: ((List<Asset>, AssetAspectRatio, CreativityType) -> Unit)? = null

    /**
     * Only one callback is kept; setting another replaces it.
     */
    fun setOnAssetsEmission(callback: (List<Asset>, AssetAspectRatio, CreativityType) -> Unit) {
        onAssetsEmission = callback
    }

    /**
     * JS hears first, then the native callback if one is set.
     */
    private fun emitAssets(assets: List<Asset>, aspectRatio: AssetAspectRatio) {
        eventsEmitter.emitAssetsEmissionEventToJs(AssetsEmissionEventArguments(assets, aspectRatio, selectedCreativityType))
        onAssetsEmission?.invoke(assets, aspectRatio, selectedCreativityType)
    }

    /**
     * Crops every selected asset (drafts go as they are), in selection order, and emits them.
     */
    fun emitCurrentlySelectedAssets() {
        // A second request during preparation, or an empty selection, is ignored.
        if (isPreparingSelectedAssetsForEmission || selectedAssets.isEmpty()) return
        scope.launch {
            isPreparingSelectedAssetsForEmission = true
            try {
                delayWhenAssetPreviewed(this@GalleryViewModel)
                // Read once, so every asset in the batch uses the same ratio.
                val aspectRatio = usedAspectRatio
                // A snapshot, so selection changes while cropping suspends don't alter the batch;
                // assets whose crop gives null are left out.
                val assets = selectedAssets.toList().mapNotNull { asset ->
                    if (asset.isDraft()) asset else cropSelectedAsset(this@GalleryViewModel, asset.id)
                }
                log { "emitCurrentlySelectedAssets() | assets: ${assets.size}" }
                emitAssets(assets, aspectRatio)
            } finally {
                // Reset even when cropping fails or the scope is cancelled, so emission can run
                // again.
                isPreparingSelectedAssetsForEmission = false
            }
        }
    }

    /**
     * A photo from the camera goes to JS as it is; the gallery then reloads.
     */
    fun emitCapturedImage(uri: Uri) {
        scope.launch {
            // Built from the file, since a fresh capture has no GalleryAsset yet.
            val asset = assetFromFile(uri, GalleryAssetType.Image)
            emitAssets(listOf(asset), asset.closestAspectRatio)
            runEmitCapturedImageCompletion(this) { populateAllAssetsMap() }
        }
    }

    /**
     * A video from the camera goes to JS as it is; the gallery then reloads.
     */
    fun emitRecordedVideo(outputResults: OutputResults) {
        scope.launch {
            val asset = assetFromFile(outputResults.outputUri, GalleryAssetType.Video)
            emitAssets(listOf(asset), asset.closestAspectRatio)
            runEmitRecordedVideoCompletion(this) { populateAllAssetsMap() }
        }
    }

    /**
     * A non-content URI gives its path directly; a content URI with no matching row gives an empty
     * path.
     */
    private suspend fun assetFromFile(uri: Uri, type: GalleryAssetType): Asset {
        // The camera saves into MediaStore and hands on the row's content URI: its file is the row's.
        val path = if (uri.scheme == ContentResolver.SCHEME_CONTENT) GalleryContentResolver.getGalleryAssetById(ContentUris.parseId(uri), type.mediaTypeInt)?.absolutePath ?: ""
            else uri.path ?: ""
        val info = getMediaInfo(path, type.mediaTypeInt)
        // The current time in ms serves as the id.
        return Asset(
            id = System.currentTimeMillis(), uri = uri, absolutePath = path, durationMs = info.durationMs, type = type,
            rawHeight = info.rawHeight.toDouble(), rawWidth = info.rawWidth.toDouble(), orientationDegrees = info.orientationDegrees,
        )
    }

    /**
     * NeuroStories proceeds through JS, without a native emission.
     */
    fun onNeuroStoriesProceedRequest() {
        eventsEmitter.emitNeuroStoriesProceedRequestedEventToJs()
    }

    fun onCloseRequested() {
        eventsEmitter.emitGalleryCloseRequestedEventToJs()
    }

    // ---------- player

    private val exoPlayerControllerLazy = lazy { ExoPlayerController(getReactContext()) }
    /**
     * Built on first read from the lazy, which onDispose checks so it never creates a player only
     * to release it.
     */
    val exoPlayerController by exoPlayerControllerLazy

    init {
        scope.launch {
            // snapshotFlow re-reads assetsToDisplay whenever its state inputs change, and
            // collectLatest cancels a handler still running for an older list.
            snapshotFlow { assetsToDisplay }.collectLatest { handleAssetsToShowChange(this@GalleryViewModel, it) }
        }
        scope.launch {
            // The same pattern for the multiselect rule.
            snapshotFlow { isMultiselectDisallowed }.collectLatest { handleIsMultiselectDisallowed(this@GalleryViewModel, it) }
        }
    }

    fun onDispose() {
        log { "onDispose()" }
        // Stops all jobs of this model; it can't launch work afterwards.
        scope.cancel()
        if (exoPlayerControllerLazy.isInitialized()) exoPlayerController.release()
    }

    companion object {
        val LocalGalleryViewModel = staticCompositionLocalOf<GalleryViewModel> {
            // Reading it without a provider throws.
            error("GalleryViewModel is not provided")
        }

        /**
         * Shared by the preview delay and the tween, so the swap to previewedAsset lands as the
         * animation ends.
         */
        private const val PREVIEWED_ASSET_SELECTION_RELATED_ANIMATIONS_DURATION_MS = 200

        val PREVIEWED_ASSET_SELECTION_RELATED_ANIMATIONS_SPEC: FiniteAnimationSpec<Float> =
            tween(PREVIEWED_ASSET_SELECTION_RELATED_ANIMATIONS_DURATION_MS)
    }
}
