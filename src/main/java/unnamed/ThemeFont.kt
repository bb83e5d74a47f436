/*
 * Holds a fixed text size, weight and color, defaulting to 12.nssp, W400 and black, and builds a
 * Compose TextStyle from them.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.TextUnit
import com.chat.utils.nssp

class ThemeFont {
    enum class Weight {
        W100, W200, W300, W400, W500, W600, W700, W800, W900
    }

    val size: TextUnit
    val weight: Weight
    val color: Color

    constructor(
        size: TextUnit = 12.nssp,
        weight: Weight = Weight.W400,
        color: Color = Color.Black
    ) {
        this.size = size
        this.weight = weight
        this.color = color
    }

    @Composable
    fun fontFamily(): FontFamily? = unnamed.fontFamily(weight)

    /**
     * The weight reaches the style only through the family picked by the package-level
     * fontFamily(weight), whose result may be null.
     */
    @Composable
    fun textStyle(): TextStyle = TextStyle(
        color = color,
        fontSize = size,
        fontFamily = fontFamily()
    )
}
