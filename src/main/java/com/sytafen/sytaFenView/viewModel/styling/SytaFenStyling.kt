/*
 * Holds the styling of one view as Compose snapshot state, with setters that turn raw floats, ARGB
 * ints and strings into Dp, Color, FontFamily, FontWeight and TextAlign values. Each property
 * pairs a private state holder with a public getter, so composables that read a property recompose
 * when it changes. Every setter converts its input, compares it with the current value, and
 * returns early on a match; otherwise it logs and writes the state. Font size is also clamped, and
 * lineHeight is derived from it on each read.
 */
package com.sytafen.sytaFenView.viewModel.styling

import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.sytafen.sytaFenView.fonts.fontFamilyFromStringOrNull
import com.sytafen.sytaFenView.fonts.interFontFamily
import com.sytafen.sytaFenView.viewModel.styling.utils.fromStringOrNull
import com.sytafen.utils.LogFactory

/**
 * getViewId is called lazily, each time a message is logged, so the prefix shows the view id at
 * that moment rather than at construction.
 */
class SytaFenStyling(
    getViewId: () -> Int
) {
    /**
     * Messages are passed as lambdas, so the log strings are only built inside the log call.
     */
    private val log = LogFactory("Styling",
        messagePrefixGetter = {
            "viewId: ${getViewId()} | "
        }
    )

    companion object {
        // Single source of truth: default values live here once
        private data object DEFAULTS {
            /**
             * Font size as a plain float; it is also the fallback when a requested size is below
             * MIN_FONT_SIZE.
             */
            const val FONT_SIZE = 20f
            val MAX_WIDTH = 0f.dp
            val PADDING_HORIZONTAL = 0f.dp
            val PADDING_VERTICAL = 0f.dp
            val BORDER_RADIUS = 0f.dp
            val BACKGROUND_COLOR = Color.Transparent
            val FONT_FAMILY = interFontFamily
            val FONT_WEIGHT = FontWeight.W400 // = 400;
            val TEXT_COLOR = Color.Black
            val TEXT_ALIGN = TextAlign.Unspecified
        }

        // Bounds applied by _setFontSize: values under 1 reset to the default of 20, and values
        // over 60 become 60.
        const val MIN_FONT_SIZE = 1f
        const val MAX_FONT_SIZE = 60f
        // lineHeight is fontSize times this, e.g. a font size of 20 gives 24.
        const val LINE_HEIGHT_MULTIPLIER = 1.2f
    }

    /**
     * Unlike the other properties, maxWidth has an internal setter, so code in the same module can
     * write it without the same-value check.
     */
    private val maxWidthState = mutableStateOf<Dp>(DEFAULTS.MAX_WIDTH)
    internal var maxWidth: Dp
        get() = maxWidthState.value
        set(value) { maxWidthState.value = value }
    fun _setMaxWidth(value: Float) {
        val logTag = "setMaxWidth(value: $value) | current: $maxWidth"
        val newValue = value.dp
        // The raw float is compared with the Dp's float value, so setting 12f while maxWidth is
        // 12.dp is a no-op that leaves state untouched and causes no recomposition.
        if (value == maxWidth.value) { log { "$logTag aborted since same" } ; return }
        log { logTag }
        maxWidth = newValue
    }

    private val paddingHorizontalState = mutableStateOf<Dp>(DEFAULTS.PADDING_HORIZONTAL)
    var paddingHorizontal: Dp
        get() = paddingHorizontalState.value
        private set(value) { paddingHorizontalState.value = value }
    fun _setPaddingHorizontal(value: Float) {
        val logTag = "setPaddingHorizontal($value) | current: $paddingHorizontal"
        val newValue = value.dp
        if (value == paddingHorizontal.value) { log { "$logTag aborted since same" } ; return }
        log { logTag }
        paddingHorizontal = newValue
    }

    private val paddingVerticalState = mutableStateOf<Dp>(DEFAULTS.PADDING_VERTICAL)
    var paddingVertical: Dp
        get() = paddingVerticalState.value
        private set(value) { paddingVerticalState.value = value }
    fun _setPaddingVertical(value: Float) {
        val logTag = "setPaddingVertical($value) | current: $paddingVertical"
        val newValue = value.dp
        if (value == paddingVertical.value) { log { "$logTag aborted since same" } ; return }
        log { logTag }
        paddingVertical = newValue
    }

    private val borderRadiusState = mutableStateOf<Dp>(DEFAULTS.BORDER_RADIUS)
    var borderRadius: Dp
        get() = borderRadiusState.value
        private set(value) { borderRadiusState.value = value }
    fun _setBorderRadius(value: Float) {
        val logTag = "setBorderRadius($value) | current: $borderRadius"
        val newValue = value.dp
        if (value == borderRadius.value) { log { "$logTag aborted since same" } ; return }
        log { logTag }
        borderRadius = newValue
    }

    private val backgroundColorState = mutableStateOf<Color>(DEFAULTS.BACKGROUND_COLOR)
    var backgroundColor: Color
        get() = backgroundColorState.value
        private set(value) { backgroundColorState.value = value }
    fun setBackgroundColorByInt(intValue: Int?) {
        // Compose's Color(Int) reads the int as packed ARGB; null restores the transparent default
        // rather than keeping the current color.
        val color = if (intValue != null) Color(intValue) else DEFAULTS.BACKGROUND_COLOR
        val logTag = "setBackgroundColorByInt(intValue: $intValue) | color: ${color}, current: ${backgroundColor}"
        if (color == backgroundColor) { log { "$logTag aborted since same" } ; return }
        log { logTag }
        backgroundColor = color
    }

    private val fontFamilyState = mutableStateOf<FontFamily?>(DEFAULTS.FONT_FAMILY)
    var fontFamily: FontFamily?
        get() = fontFamilyState.value
        private set(value) { fontFamilyState.value = value }
    fun _setFontFamilyByString(stringValue: String?) {
        // Whatever this lookup returns, including null, is stored, since fontFamily is nullable.
        val ff = fontFamilyFromStringOrNull(stringValue)
        val logTag = "setFontFamilyByString(stringValue: $stringValue), ff: $ff, current: $fontFamily"
        // logTag is logged here and again below when the value changes.
        log { logTag }
        if (ff == fontFamily) { log { "$logTag aborted since same" } ; return }
        log { logTag }
        fontFamily = ff
    }

    private val fontWeightState = mutableStateOf<FontWeight?>(DEFAULTS.FONT_WEIGHT)
    var fontWeight: FontWeight?
        get() = fontWeightState.value
        private set(value) { fontWeightState.value = value }
    fun _setFontWeightByString(stringValue: String?) {
        // The parsed weight replaces the current one directly; a null result is stored as null,
        // not as the W400 default.
        val fw = FontWeight.fromStringOrNull(stringValue)
        val logTag = "setFontWeightByString(stringValue: $stringValue) | fw: ${fw}, current: ${fontWeight}"
        if (fw == fontWeight) { log { "$logTag aborted since same" } ; return }
        log { logTag }
        fontWeight = fw
    }

    /**
     * A float-specialised state holder, so the value is not boxed on each read or write.
     */
    private val fontSizeState = mutableFloatStateOf(DEFAULTS.FONT_SIZE)
    var fontSize: Float
        get() = fontSizeState.floatValue
        private set(value) { fontSizeState.floatValue = value }
    fun _setFontSize(value: Float) {
        val logTag = "setFontSize(value: $value) | current: $fontSize"
        // The check uses the raw value before clamping, so with fontSize at 60 a call with 80
        // passes it and writes 60 again. Likewise, a call with 0 while at 20 writes 20.
        if (value == fontSize) { log { "$logTag aborted since same" } ; return }
        log { logTag }
        // too small falls back to the default, too large is capped at the max
        val newValue = when {
            // Below the minimum, the default is used rather than the minimum, e.g. 0.5 becomes 20,
            // not 1.
            value < MIN_FONT_SIZE -> {
                log { "$logTag received value is too small, setting to default ${DEFAULTS.FONT_SIZE}" }
                DEFAULTS.FONT_SIZE
            }
            value > MAX_FONT_SIZE -> {
                log { "$logTag received value is too large, setting to max $MAX_FONT_SIZE" }
                MAX_FONT_SIZE
            }
            else -> value
        }
        fontSize = newValue
    }
    /**
     * Computed on every read from fontSizeState, so a reader also observes font size changes; e.g.
     * a fontSize of 60 gives 72.
     */
    val lineHeight: Float
        get() = fontSize * LINE_HEIGHT_MULTIPLIER

    private val textColorState = mutableStateOf<Color>(DEFAULTS.TEXT_COLOR)
    var textColor: Color
        get() = textColorState.value
        private set(value) { textColorState.value = value }
    fun setTextColorByInt(intValue: Int?) {
        // Same ARGB conversion as the background; null restores black.
        val color = if (intValue != null) Color(intValue) else DEFAULTS.TEXT_COLOR
        val logTag = "setTextColorByInt(intValue: $intValue) | tc: ${color}, current: ${textColor}"
        if (color == textColor) { log { "$logTag aborted since same" } ; return }
        log { logTag }
        textColor = color
    }

    private val textAlignState = mutableStateOf<TextAlign>(DEFAULTS.TEXT_ALIGN)
    var textAlign: TextAlign
        get() = textAlignState.value
        private set(value) { textAlignState.value = value }
    fun _setTextAlignByString(stringValue: String?) {
        // The result is assigned to a non-null TextAlign below, so every input string, null
        // included, maps to some TextAlign value.
        val ta = TextAlign.fromStringOrNull(stringValue)
        val logTag = "setTextAlignByString(stringValue: $stringValue) | ta: ${ta.toString()}, current: ${textAlign.toString()}"
        if (ta == textAlign) { log { "$logTag aborted since same" } ; return }
        log { logTag }
        textAlign = ta
    }
}
