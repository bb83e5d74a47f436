// Stand-in for VK core's Serializer (not served): the base of objects that travel as Parcelables.
package com.vk.core.serialize

import android.os.Parcelable

object Serializer {
    abstract class StreamParcelableAdapter : Parcelable {
        override fun describeContents() = 0
    }
}
