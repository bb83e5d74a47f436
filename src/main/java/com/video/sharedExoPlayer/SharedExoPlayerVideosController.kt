/*
 * Keeps one registry of view models keyed by React view id and routes play, pause, seek, mute and
 * suspend requests to them, all of which share one ExoPlayer. All state sits in the companion
 * object: the map, one pending play request, the suspended view id and the global mute flag. A
 * play call for an id that is not stored yet is remembered and carried out when storeViewModel
 * later stores that id. Starting an inactive view first deactivates whichever view is playing and
 * then asks the new model to prepare the shared player. suspendVideoPlay or
 * suspendCurrentlyPlayingVideo pauses a view, and playSuspendedVideoIfPresent plays it again.
 */
package com.video.sharedExoPlayer

import androidx.media3.common.Player
import com.video.sharedExoPlayer.helpers.SharedExoPlayerLogFactory
import com.video.sharedExoPlayer.helpers.postToMainThread
import com.video.sharedExoPlayer.helpers.postToMainThreadDelayed
import com.video.sharedExoPlayer.viewModel.SharedExoPlayerViewModel
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class SharedExoPlayerVideosController {
    companion object {
        private val debugLog = SharedExoPlayerLogFactory("VideosController")

        /**
         * Holds only one pending request, so a later play for a different unstored id replaces it.
         * It is cleared only when storeViewModel plays the matching id.
         */
        private var shouldPlayOnViewModelStoreReactId: String? = null
        /**
         * Set by suspendVideoPlay and reset to null by playSuspendedVideoIfPresent.
         */
        private var suspendedVideoViewReactId: String? = null

        /**
         * Storing a second model under the same id replaces the first one without calling clear on
         * it.
         */
        internal val viewModels = ConcurrentHashMap<String, SharedExoPlayerViewModel>()

        // region viewModels and relationship methods

        fun setShouldPlayOnViewModelStoreReactId(value: String?) {
            debugLog { "setShouldPlayOnViewModelStoreReactId(value: $value) | current: $shouldPlayOnViewModelStoreReactId" }

            shouldPlayOnViewModelStoreReactId = value
        }

        fun storeViewModel(viewReactId: String, viewModel: SharedExoPlayerViewModel) {
            debugLog {
                "storeViewModel(viewReactId: $viewReactId, viewModel: $viewModel) | shouldPlayOnViewModelStoreReactId: $shouldPlayOnViewModelStoreReactId"
            }

            viewModels[viewReactId] = viewModel

            // play runs before the request is cleared, and because the model is now stored, play
            // does not set the request again.
            if (viewReactId == shouldPlayOnViewModelStoreReactId) {
                play(viewReactId)

                // clear request
                setShouldPlayOnViewModelStoreReactId(value = null)
            }
        }

        fun removeViewModel(viewReactId: String) {
            debugLog {
                "removeViewModel(viewReactId: $viewReactId)"
            }
            val viewModel = viewModels.remove(viewReactId)

            // An unknown id does nothing, and clear runs only on a model that was stored.
            viewModel?.clear()
        }

        fun forEachViewModel(action: (SharedExoPlayerViewModel) -> Unit) {
            viewModels.forEach { entry -> action(entry.value) }
        }

        /**
         * Returns the first match in map iteration order, so if several models report playing,
         * which one comes back is not fixed.
         */
        private fun getCurrentlyPlayingViewModel() = viewModels.values.find { it.isPlayingOrPreparingToPlay() }

        // endregion

        // region play / deactivation / pause
        fun pauseCurrentlyPlaying() {
            debugLog { "pauseCurrentlyPlaying()" }

            // Pauses without deactivating, so the model stays active and a later play takes the
            // resume-only branch.
            getCurrentlyPlayingViewModel()?.pauseVideoPlayerIfActive()
        }

        private fun deactivateCurrentlyPlaying() {
            debugLog { "deactivateCurrentlyPlaying()" }

            getCurrentlyPlayingViewModel()?.deactivate(shouldPausePlayerIfActive = true)
        }

        fun play(
            viewReactId: String
        ) {
            val logScope = "play(viewReactId: $viewReactId)"

            val viewModel = viewModels[viewReactId]

            if (viewModel == null) {
                debugLog { "$logScope viewModel is not stored yet, falling back to setShouldPlayOnViewModelStoreReactId" }

                setShouldPlayOnViewModelStoreReactId(viewReactId)

                return
            }

            // An active model already holds the shared player, so it only needs to resume, not
            // prepare again.
            if (viewModel.isActive.value) {
                debugLog { "$logScope viewModel is already active, playing if paused" }

                viewModel.playVideoPlayerIfActive()

                return
            }

            debugLog {
                "$logScope viewModel is not active, deactivating currentlyPlaying (if any), requesting prepareAndPlay"
            }
            // ensure prev playing stopped
            deactivateCurrentlyPlaying()

            // A false result means the model could not start preparing, because its media source
            // is not set yet.
            val isRequestedPrepareOnViewModel = viewModel.prepareSharedExoPlayerWithThisVideoMediaSourceAndPlay()

            if (!isRequestedPrepareOnViewModel) {
                // rare case when media source is not initialized yet we need to postpone the play
                // logical side effect is that we will pause some video until we finally start on the new one
                val retryDelayMs = 10L

                debugLog {
                    "$logScope videoMediaSource for currentlyPlayingViewModel is not set yet, scheduling retry in $retryDelayMs ms"
                }
                postToMainThreadDelayed(retryDelayMs) {
                    // The single retry runs only if no model started playing during the 10 ms
                    // wait, because the deactivation above means anything playing now was started
                    // by someone else. If the retry also returns false, nothing more is scheduled.
                    val isThisViewModelStillShouldPlay = getCurrentlyPlayingViewModel() == null

                    debugLog {
                        "$logScope invoking scheduled retry, isThisViewModelStillShouldPlay: $isThisViewModelStillShouldPlay"
                    }

                    if (!isThisViewModelStillShouldPlay) {
                        return@postToMainThreadDelayed
                    }

                    viewModel.prepareSharedExoPlayerWithThisVideoMediaSourceAndPlay()
                }
            }
        }

        fun pause(viewReactId: String) {
            debugLog { "pause(viewReactId: $viewReactId)" }
            // Unlike play, an unknown id is ignored here and no pending request is queued.
            val viewModel = viewModels[viewReactId] ?: return

            viewModel.pauseVideoPlayerIfActive()
        }

        fun togglePlayPause(viewReactId: String) {
            debugLog { "togglePlayPause(viewReactId: $viewReactId)" }

            val viewModel = viewModels[viewReactId] ?: return

            viewModel.toggleVideoPlayerPlayPause()
        }

        // endregion

        private val exoPlayer
            get() = SharedExoPlayerViewModel.exoPlayer

        // region player state
        fun getIsPlayingOrPreparingToPlay(viewReactId: String): Boolean {
            debugLog {
                "getIsPlayingOrPreparingToPlay(viewReactId: $viewReactId)"
            }
            val viewModel = viewModels[viewReactId] ?: return false

            return viewModel.isPlayingOrPreparingToPlay()
        }

        fun seekIfActive(viewReactId: String, toMs: Long) {
            debugLog { "seekIfActive(viewReactId: $viewReactId, toMs: $toMs)" }

            // Unknown ids are ignored, and what happens to an inactive model is left to the view
            // model.
            val viewModel = viewModels[viewReactId] ?: return

            viewModel.seekIfActive(toMs)
        }

        fun seekActivating(viewReactId: String, toMs: Long) {
            debugLog { "seekActivating(viewReactId: $viewReactId, toMs: $toMs)" }

            val viewModel = viewModels[viewReactId] ?: return

            viewModel.seekActivating(toMs)
        }

        /**
         * @returns 0.0 if view is not stored
         * @returns 0.0 if view is not activated
         * @returns currentTime ms otherwise
         */
        fun getCurrentTimeMs(viewReactId: String): Double {
            // Player state is read on the main dispatcher, and the calling thread blocks until the
            // value is ready.
            return runBlocking(context = Dispatchers.Main) {
                // This check runs before the lookup, so even a stored, active view gets 0.0 while
                // the player lacks this command.
                if (!exoPlayer.isCommandAvailable(Player.COMMAND_GET_CURRENT_MEDIA_ITEM)) {
                    debugLog {
                        "trying to getCurrentTimeSeconds when COMMAND_GET_CURRENT_MEDIA_ITEM is unavailable, returning 0"
                    }
                    return@runBlocking 0.0
                }

                debugLog { "getCurrentTimeMs(viewReactId: $viewReactId)" }

                val viewModel = viewModels[viewReactId] ?: return@runBlocking 0.0

                val isActive = viewModel.isActive.value

                if (!isActive) return@runBlocking 0.0

                // The position belongs to the shared player, so an inactive view gets 0.0 even if
                // the player is at 5000 ms for another view.
                return@runBlocking exoPlayer.currentPosition.toDouble()
            }
        }
        // endregion

        // region sound
        var isMuted = true

        /**
         * Runs on the main thread, and only the currently playing model is told to apply its sound
         * settings again.
         */
        fun setIsMuted(value: Boolean) = postToMainThread {
            debugLog { "setIsMuted(value: $value) | current: $isMuted" }

            isMuted = value

            getCurrentlyPlayingViewModel()?.applyThisModelSoundSettingsToExoPlayerIfActive()
        }

        fun toggleIsMuted() = postToMainThread {
            debugLog { "toggleIsMuted | isMuted: $isMuted" }

            // setIsMuted posts once more, so the new value lands one main-thread turn later.
            // Because isMuted is read when the block runs, two quick toggles still flip it twice.
            setIsMuted(!isMuted)
        }

        // endregion

        // region app background/foreground suspension
        fun suspendVideoPlay(viewReactId: String?) {
            debugLog {
                "suspendVideoPlay(viewReactId: $viewReactId) | current suspendedVideoViewReactId: $suspendedVideoViewReactId"
            }

            // A null or unknown id returns early and leaves suspendedVideoViewReactId unchanged.
            val viewModel = viewReactId?.let { viewModels[it] } ?: return

            viewModel.pauseVideoPlayerIfActive()

            suspendedVideoViewReactId = viewReactId
        }

        fun suspendCurrentlyPlayingVideo() {
            debugLog { "suspendCurrentlyPlayingVideo" }

            val currentlyPlayingViewModel = getCurrentlyPlayingViewModel() ?: return

            suspendVideoPlay(currentlyPlayingViewModel.getReactId())
        }

        fun playSuspendedVideoIfPresent() {
            debugLog { "playSuspendedVideoIfPresent() | suspendedVideoViewReactId: $suspendedVideoViewReactId" }

            // This goes through play, so if the model was removed in the meantime, the id becomes
            // the pending play-on-store request. The suspended id is cleared either way.
            suspendedVideoViewReactId?.let { play(it) }

            suspendedVideoViewReactId = null
        }

        // endregion
    }
}
