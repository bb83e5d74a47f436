package com.sytafen.sytaFenView

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.input.InputTransformation
import androidx.compose.foundation.text.input.TextFieldState
import androidx.compose.foundation.text.input.maxLength
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntSize
import com.sytafen.sytaFenView.ui.modifiers.layoutTextWithDynamicSize
import com.sytafen.utils.valueByBuildVariant

/**
 * Debug builds tint the holder to show its bounds; release builds keep it fully transparent.
 */
val VIEW_HOLDER_BACKGROUND_COLOR = valueByBuildVariant(
    debugValue = android.graphics.Color.parseColor("#44ff0000"), // Semi-transparent red
    releaseValue = android.graphics.Color.parseColor("#00000000")
)

val TEXT_FIELD_TEXT_BACKGROUND_COLOR = valueByBuildVariant(
    debugValue = androidx.compose.ui.graphics.Color.Blue.copy(alpha = 0.3f), // Semi-transparent blue
    releaseValue = androidx.compose.ui.graphics.Color.Unspecified
)

@Composable
private fun SytaFenViewContent(
    editable: Boolean,
    state: TextFieldState,
    textStyle: TextStyle,
    minFontSize: Float,
    maxFontSize: Float,
    stepSize: Float,
    cornerRadius: Dp,
    backgroundColor: Color,
    maxLength: Int,
    onTextLayoutChange: (IntSize) -> Unit,
    modifier: Modifier
) {
    // Clip comes before background so the fill is drawn inside the rounded corners; the other
    // order paints square corners.
    val baseModifier = Modifier
        .clip(RoundedCornerShape(cornerRadius))
        .background(backgroundColor)

    // Reads state.text on each call instead of capturing a string, and the same lambda is kept
    // until state changes.
    val getText: () -> String = remember(state) { { state.text.toString() } }

    val backgroundModifier = baseModifier.layoutTextWithDynamicSize(
        getText = getText,
        textStyle = textStyle,
        minFontSize = minFontSize,
        maxFontSize = maxFontSize,
        stepSize = stepSize,
        onTextLayoutChange = onTextLayoutChange
    )

    // Both branches share the same sizing modifier, so switching editable keeps the same layout.
    if (editable) {
        BasicTextField(
            state = state,
            modifier = modifier.then(backgroundModifier),
            textStyle = textStyle,
            keyboardOptions = KeyboardOptions(
                capitalization = KeyboardCapitalization.None,
                autoCorrectEnabled = false,
                showKeyboardOnFocus = true
            ),
            inputTransformation = InputTransformation.maxLength(maxLength),
            cursorBrush = SolidColor(textStyle.color),
        )
    } else {
        Text(
            text = state.text.toString(),
            modifier = backgroundModifier,
            style = textStyle
        )
    }
}
