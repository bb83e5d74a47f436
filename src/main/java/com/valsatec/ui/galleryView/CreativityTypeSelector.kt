/*
 * Draws a horizontal strip of creativity type labels at the bottom-start of the enclosing box,
 * which the user can drag or tap to pick a type. The strip snaps so the chosen label sits at the
 * horizontal middle. Each label records its center when first placed, and those centers, together
 * with half the row width, become the drag anchors. A launched effect pushes new anchors into the
 * drag state whenever they change. Selections reach onDidSelect with isFromUser true for taps and
 * false when the drag target changes after anchors have been applied.
 */
package com.valsatec.ui.galleryView

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.DraggableAnchors
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.anchoredDraggable
import androidx.compose.foundation.gestures.animateTo
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.overscroll
import androidx.compose.foundation.rememberOverscrollEffect
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onPlaced
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

import com.valsatec.dataClasses.CreativityType
import com.valsatec.galleryViewModel.GalleryViewModel
import com.valsatec.ui.styleConsts.GalleryStyleConsts
import com.valsatec.ui.theme.withCoercedFontScaleForText
import com.valsatec.ui.utils.modifiers.conditional
import com.valsatec.utils.LogFactory

import kotlinx.coroutines.launch

private val log = LogFactory("CreativityTypeSelector")
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun BoxScope.CreativityTypeSelector(onDidSelect: (type: CreativityType, isFromUser: Boolean) -> Unit) {
  val model = GalleryViewModel.LocalGalleryViewModel.current
  // Returns before any state is remembered, so with zero or one type nothing is drawn and no
  // selector state exists.
  if(model.availableCreativityTypes.size < 2) return
  val coroutineScope = rememberCoroutineScope()
  val itemsOffsets = remember { mutableStateMapOf<CreativityType, Float>() }
  // Half of the reference width: it starts at half the window width (1080 px gives 540) and is
  // replaced by half the row width once the row is at least as wide as the window.
  val layoutWidthPx = remember { mutableIntStateOf(model.windowWidthPx / 2) }
  // Each anchor shifts the row so that the item's center lands at the middle of the layout
  val anchors = remember { derivedStateOf {
      // Example: half width 540 and a label centered at 200 give anchor 340, and translating the
      // row by 340 puts that center at 540. A label not yet measured falls back to 0, so its
      // anchor is the bare half width.
      DraggableAnchors {
          model.availableCreativityTypes.forEach { type ->
            type at layoutWidthPx.intValue.toFloat() - (itemsOffsets[type] ?: 0f)
          }
      }
    }
  }
  // Starts on the model's current type, so the first frame is already positioned on the selection.
  val anchoredState = remember { AnchoredDraggableState(initialValue = model.selectedCreativityType, anchors = anchors.value) }
  // Keeps the target-value effect from reporting anything until anchors have been applied at least
  // once.
  var didSetAnchors by remember { mutableStateOf(false) }
  LaunchedEffect(key1 = anchors.value) {
    log { "updating anchors from ${anchoredState.anchors} to ${anchors.value}" }
    // Passing currentValue keeps the same type selected, so new measurements re-center the row
    // instead of changing the choice.
    anchoredState.updateAnchors(anchors.value, anchoredState.currentValue)
    didSetAnchors = true
  }
  LaunchedEffect(key1 = anchoredState.targetValue) {
    if(didSetAnchors) {
      // Reported as not from the user. A tap also changes the target through animateTo, so that
      // type can be reported again here with false.
      onDidSelect(anchoredState.targetValue, false)
    }
  }
  val interactionSource = remember { MutableInteractionSource() }
  val overscroll = rememberOverscrollEffect()
  Row(
    verticalAlignment = Alignment.Top,
    horizontalArrangement = Arrangement.Start,
    modifier = Modifier.align(Alignment.BottomStart).wrapContentWidth(unbounded = true)
      .onSizeChanged {
        // Widths narrower than the window are ignored, which leaves the earlier half width in
        // place.
        if(it.width < model.windowWidthPx) return@onSizeChanged
        layoutWidthPx.intValue = it.width / 2
      }
      .graphicsLayer {
        // The whole row moves by the drag offset, so it follows both the finger and the snap
        // animations.
        translationX = anchoredState.requireOffset()
        // Lifts the strip above the model's bottom inner padding plus a 12 dp gap.
        translationY = -(model.innerStaticPaddings.bottom + 12.dp).toPx()
      }
      .clip(RoundedCornerShape(4.dp))
      .background(GalleryStyleConsts.NEAR_BLUR_COLOR)
      .anchoredDraggable(
        state = anchoredState,
        orientation = Orientation.Horizontal,
        overscrollEffect = overscroll
      )
      .overscroll(overscroll)
    ,
  ) {
    model.availableCreativityTypes.forEach {
      val isSelected = model.selectedCreativityType == it
      val translation = model.translations.getCreativityTypeTranslation(it)
      // Each label's center is captured only once, and later layout changes do not update it.
      val typeIsMissingOffset = itemsOffsets[it] == null
      Text(
        translation,
        color = if(isSelected) model.colors.mainText else model.colors.lightenedText,
        fontSize = withCoercedFontScaleForText(16),
        textDecoration = if(isSelected) TextDecoration.Underline else null,
        fontWeight = FontWeight.SemiBold,
        maxLines = 1,
        modifier = Modifier
          .conditional(typeIsMissingOffset) {
            onPlaced { coordinates ->
              // Horizontal center of the item within the row
              val offsetX = (coordinates.positionInParent().x + coordinates.size.width / 2)
              log { "setting itemsOffsets[$it] to $offsetX" }
              // Writing to this state map invalidates the derived anchors, which re-runs the
              // anchor-update effect.
              itemsOffsets[it] = offsetX
            }
          }
          .padding(8.dp)
          .clickable(interactionSource = interactionSource, indication = null) {
            // The animation is skipped when the type is already selected, but the callback still
            // runs for every tap.
            if (model.selectedCreativityType != it) {
              coroutineScope.launch { anchoredState.animateTo(it) }
            }
            onDidSelect(it, true)
          }
      )
    }
  }
}
