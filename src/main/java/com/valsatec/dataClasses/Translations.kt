/*
 * Holds the user-facing strings for the gallery and camera screens, built from a React Native
 * ReadableMap. fromReadableMap reads every key through getStringOrDefault, each with its own
 * English default, and withDefaults feeds it a freshly created empty map. The lookup methods then
 * pick one of those strings from a CreativityType or an album name. The values never change after
 * construction, so callers can build one instance and share it.
 */
package com.valsatec.dataClasses

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableMap
import com.valsatec.utils.getStringOrDefault

/**
 * The properties are filled positionally by fromReadableMap, so adding, removing or reordering one
 * here means changing the argument list there in the same order. Otherwise strings land in the
 * wrong property, and because they are all String, the compiler does not catch it.
 */
data class Translations(
    val assetsLibraryPermissionDenied: String,
    val cameraPermissionDenied: String,
    val cameraPermissionAccessAppeal: String,
    val openSettings: String,
    val unableToOpenAppSettings: String,
    val grantPermissions: String,
    val galleryIsEmpty: String,
    val albumHasNoSuitableAssets: String,
    val creativityType_post_title: String,
    val creativityType_story_title: String,
    val creativityType_reel_title: String,
    val creativityType_neuro_title: String,
    val creativityType_neuroStories_title: String,
    val neuroStoriesViewTitle: String,
    val cancel: String,
    val proceed: String,
    val selectAlbum: String,
    val drafts: String,
    val customAlbums: String,
    val recentsAlbum: String,
    val unnamedAlbum: String,
    val post: String,
    val story: String,
    val reel: String,
    val neuro: String,
    val neuroStories: String,
    val minVideoDurationToastText: String,
) {
    /**
     * Returns the screen header title rather than the short type name. Neuro and NeuroStories both
     * default to "New AI set", so they differ only when the map supplies distinct texts.
     */
    fun getHeaderTitleTranslationByCreativityType(creativityType: CreativityType): String {
        // The when has no else branch, so a new CreativityType value will not compile until it is
        // given a branch here.
        return when (creativityType) {
            CreativityType.Post -> creativityType_post_title
            CreativityType.Story -> creativityType_story_title
            CreativityType.Reel -> creativityType_reel_title
            CreativityType.Neuro -> creativityType_neuro_title
            CreativityType.NeuroStories -> creativityType_neuroStories_title
        }
    }

    /**
     * Gives the short label for each type, such as "post" by default, as opposed to the header
     * titles above. Like the method above, it must cover every CreativityType value.
     */
    fun getCreativityTypeTranslation(creativityType: CreativityType): String {
        return when (creativityType) {
            CreativityType.Post -> post
            CreativityType.Story -> story
            CreativityType.Reel -> reel
            CreativityType.Neuro -> neuro
            CreativityType.NeuroStories -> neuroStories
        }
    }

    /**
     * The recents album is matched by the name of GalleryAssetsAlbum.recentsAlbum and replaced
     * with the translated label. Any other name is shown as it stands, except that an empty name
     * falls back to unnamedAlbum. For example, "" becomes "Unnamed" by default, while "Camera"
     * stays "Camera".
     */
    fun getAlbumNameTranslation(albumName: String): String {
        return if (albumName == GalleryAssetsAlbum.recentsAlbum.name) {
            recentsAlbum
        } else {
            // ifEmpty only reacts to a zero-length string, so a name made of spaces is returned
            // unchanged.
            albumName.ifEmpty { unnamedAlbum }
        }
    }

    companion object {
        fun withDefaults(): Translations {
            // Arguments.createMap gives an empty map, so every property comes from the second
            // argument of its getStringOrDefault call.
            val map = Arguments.createMap()
            return fromReadableMap(map)
        }

        /**
         * Each key matches the property name exactly, so the JavaScript side must send those
         * names. For example, a map that holds only "cancel" overrides that one string and leaves
         * the other 26 at their defaults, because every lookup passes its own fallback.
         */
        fun fromReadableMap(map: ReadableMap): Translations {
            // The arguments follow the constructor's declaration order one to one, because none of
            // them is named.
            return Translations(
                map.getStringOrDefault(
                    "assetsLibraryPermissionDenied", "Assets permission denied"
                ),
                map.getStringOrDefault(
                    "cameraPermissionDenied", "Camera permission denied"
                ),
                map.getStringOrDefault(
                    "cameraPermissionAccessAppeal", "Camera permission is required"
                ),
                map.getStringOrDefault(
                    "openSettings", "Open settings"
                ),
                map.getStringOrDefault(
                    "unableToOpenAppSettings", "Couldn't open settings"
                ),
                map.getStringOrDefault(
                    "grantPermissions", "Grant Permissions"
                ),
                map.getStringOrDefault(
                    "galleryIsEmpty", "Gallery is empty, but you could use camera (click!) to fix that!"
                ),
                map.getStringOrDefault(
                    "albumHasNoSuitableAssets", "Album has no suitable assets"
                ),
                map.getStringOrDefault(
                    "creativityType_post_title", "New post"
                ),
                map.getStringOrDefault(
                    "creativityType_story_title", "New story"
                ),
                map.getStringOrDefault(
                    "creativityType_reel_title", "New reel"
                ),
                map.getStringOrDefault(
                    "creativityType_neuro_title", "New AI set"
                ),
                map.getStringOrDefault(
                    "creativityType_neuroStories_title",
                    "New AI set"
                ),
                map.getStringOrDefault(
                    "neuroStoriesViewTitle",
                    "Create your set",
                ),
                map.getStringOrDefault(
                    "cancel",
                    "cancel"
                ),
                map.getStringOrDefault(
                    "proceed",
                    "proceed"
                ),
                map.getStringOrDefault(
                    "selectAlbum",
                    "select album"
                ),
                map.getStringOrDefault(
                    "drafts",
                    "drafts"
                ),
                map.getStringOrDefault(
                    "customAlbums",
                    "custom albums"
                ),
                map.getStringOrDefault(
                    "recentsAlbum",
                    "Recents"
                ),
                map.getStringOrDefault(
                    "unnamedAlbum",
                    "Unnamed"
                ),
                map.getStringOrDefault(
                    "post",
                    "post"
                ),
                map.getStringOrDefault(
                    "story",
                    "story"
                ),
                map.getStringOrDefault(
                    "reel",
                    "reel"
                ),
                map.getStringOrDefault(
                    "neuro",
                    "neuro"
                ),
                map.getStringOrDefault(
                    "neuroStories",
                    "neuroStories"
                ),
                map.getStringOrDefault(
                    "minVideoDurationToastText",
                    "Video should be at least 2 seconds long"
                ),
            )
        }
    }
}
