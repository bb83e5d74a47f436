/*
 * Lists the player events sent to JavaScript, each paired with the event name that JS listeners
 * receive.
 */
package com.video.sharedExoPlayer.helpers

enum class SharedExoPlayerEventName(private val eventName: String) {
    ON_VIDEO_IS_BUFFERING_CHANGED("onVideoIsBufferingChanged"),
    ON_VIDEO_LOADED("onVideoLoaded"),
    ON_VIDEO_ERROR("onVideoError"),
    ON_VIDEO_IS_PLAYING_CHANGED("onVideoIsPlayingChanged"),
    ON_VIDEO_PROGRESS("onVideoProgress"),
    ON_VIDEO_DID_PLAY_TO_END("onVideoDidPlayToEnd"),
    ON_VIDEO_DID_RESET("onVideoDidReset"),
    ON_ADS_NOT_LOADED("onAdsNotLoaded"),
    ON_ADS_LOADED("onAdsLoaded"),
    ON_ALL_ADS_COMPLETED("onAllAdsCompleted");

    /**
     * Returns the JS event name, so the enum can be passed directly wherever a string event name
     * is expected.
     */
    override fun toString() = eventName
}
