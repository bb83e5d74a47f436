/*
 * Triggers long-press haptic feedback through the Compose HapticFeedback passed in.
 */
package unnamed

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

fun callHaptic(haptic : HapticFeedback){
    haptic.performHapticFeedback(HapticFeedbackType.LongPress)
}
