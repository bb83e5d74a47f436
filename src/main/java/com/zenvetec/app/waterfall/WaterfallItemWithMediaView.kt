/*
 * A FrameLayout for a waterfall item whose height follows its width and a width-to-height ratio,
 * clipped to a rounded rectangle by a shared outline provider. Callers set the ratio with
 * setRatio, which requests a new layout so that onMeasure recomputes the height.
 */
package com.zenvetec.app.waterfall

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import kotlin.math.roundToInt

internal class WaterfallItemWithMediaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    companion object {
        private val _outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setRoundRect(0, 0, view.width, view.height, WATERFALL_ITEM_CORNER_RADIUS)
            }
        }
    }

    /**
     * Width divided by height; the default of 1.0 gives a square item.
     */
    private var ratio = 1.0

    init {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
        setOutlineProvider(_outlineProvider)
        clipToOutline = true
    }

    fun setRatio(ratio: Double) {
        this.ratio = ratio
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val finalWidth = MeasureSpec.getSize(widthMeasureSpec)
        val exactHeightSpec =
            MeasureSpec.makeMeasureSpec((finalWidth / ratio).roundToInt(), MeasureSpec.EXACTLY)
        super.onMeasure(
            widthMeasureSpec,
            exactHeightSpec,
        )
    }
}
