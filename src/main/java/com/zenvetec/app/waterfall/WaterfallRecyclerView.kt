/*
 * A RecyclerView subclass that adds no behaviour and can be built from code or inflated with
 * attributes.
 */
package com.zenvetec.app.waterfall

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

class WaterfallRecyclerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
    ) : RecyclerView(context, attrs){

}
