/*
 * Three showcase configuration subtypes that carry no fields. Each reports no special contents and
 * writes nothing to a parcel, so their parcelled form holds no data of their own.
 */
package com.vk.superapp.api.dto.configurations

import android.os.Parcel

/**
 * The showcase settings of the mini widget menu ("type": "mini_widget_menu").
 */
class ShowcaseConfigurationMenu : ShowcaseConfiguration() {
    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = Unit
}

/**
 * The showcase settings screen ("type": "settings").
 */
class ShowcaseConfigurationSettings : ShowcaseConfiguration() {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = Unit
}

/**
 * The extra showcase settings ("type": "extra").
 */
class ShowcaseConfigurationExtra : ShowcaseConfiguration() {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = Unit
}
