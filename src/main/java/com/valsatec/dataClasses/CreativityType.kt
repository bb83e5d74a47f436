/*
 * Kinds of creation the gallery offers; names from JS map onto them whatever their case.
 */
package com.valsatec.dataClasses

enum class CreativityType {
    Post,
    Story,
    Reel,
    Neuro,
    NeuroStories;

    companion object {
        /**
         * The match ignores case. An unknown name falls back to Post.
         */
        fun fromName(name: String) = entries.firstOrNull { it.name.equals(name, true) } ?: Post
    }
}
