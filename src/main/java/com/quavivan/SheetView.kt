/*
 * Shows a React subtree in a full-screen Dialog holding a bottom sheet, while an empty placeholder
 * stays in the React tree. The sheet layout is inflated once and moved into a new Dialog on each
 * attach; the view manager writes props into the fields and updateSheet applies them. Every
 * presented sheet sits in a shared list, which the module uses to dismiss sheets and which each
 * Dialog's dismiss listener trims.
 */
package com.quavivan

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.WindowCompat
import com.facebook.react.uimanager.ThemedReactContext

/**
 * The <SheetView> view: it stays empty in the React tree, and its React children are shown in a bottom
 * sheet dialog while it is mounted. The sheet is [calculatedHeight] dp tall (the content height JS
 * measured), kept within [minHeight] and [maxHeight], at most [maxWidth] wide (0 means no limit).
 */
class SheetView(private val reactContext: ThemedReactContext) : ViewGroup(reactContext) {
  var calculatedHeight = 0.0
  /**
   * Gates both the outside tap and the Dialog's cancel on back.
   */
  var dismissable = false
  /**
   * Picks the Dialog theme when the Dialog is created, and sets the navigation bar icons'
   * appearance.
   */
  var isSystemUILight = false
  var maxHeight = 0.0
  var maxWidth = 0.0
  var minHeight = 0.0
  var sheetBackgroundColor: Int? = null
  var topLeftRightCornerRadius = 0.0
  var uniqueId: String? = null

  /** React tag of the scroll view inside the sheet that takes over vertical drags. */
  var passScrollViewReactTag: String? = null

  /**
   * Inflated with no parent and reused across Dialogs, so it can still sit in a previous Dialog
   * when presented again.
   */
  private val content: View = LayoutInflater.from(reactContext).inflate(R.layout.dialog_bottom_sheet, null)
  private val sheet: FrameLayout = content.findViewById<FrameLayout>(R.id.design_bottom_sheet)!!
  private val decorator: FrameLayout = content.findViewById<FrameLayout>(R.id.dialog_bottom_sheet_content_decorator)!!

  /** Where the React children go: Fabric lays them out. */
  val contentContainer: SheetContentView = content.findViewById<SheetContentView>(R.id.dialog_bottom_sheet_content_container)!!

  private var dialog: Dialog? = null

  init {
    // The full-screen area around the sheet; a tap there closes the sheet only when dismissable.
    content.findViewById<View>(R.id.touch_outside)!!.setOnClickListener { if (dismissable) dismiss() }
  }

  override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {}

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    present()
  }

  override fun onDetachedFromWindow() {
    dismiss()
    super.onDetachedFromWindow()
  }

  /** Applies the props to the sheet; called after each props update. */
  fun updateSheet() {
    val density = resources.displayMetrics.density
    var height = calculatedHeight
    if (maxHeight > 0) height = height.coerceAtMost(maxHeight)
    // minHeight is applied last and wins: calculatedHeight 500, maxHeight 400 and minHeight 450
    // give 450 dp, which is 1350 px at density 3.
    height = height.coerceAtLeast(minHeight)
    contentContainer.layoutParams = contentContainer.layoutParams.apply {
      // A height of 0 lets the container wrap its content instead.
      this.height = if (height > 0) (height * density).toInt() else LayoutParams.WRAP_CONTENT
    }
    sheet.layoutParams = (sheet.layoutParams as FrameLayout.LayoutParams).apply {
      width = if (maxWidth > 0) (maxWidth * density).toInt() else LayoutParams.MATCH_PARENT
    }
    val radius = (topLeftRightCornerRadius * density).toFloat()
    decorator.background = GradientDrawable().apply {
      setColor(sheetBackgroundColor ?: Color.WHITE)
      // The x/y radius pairs go clockwise from top-left, so only the two top corners are rounded.
      cornerRadii = floatArrayOf(radius, radius, radius, radius, 0f, 0f, 0f, 0f)
    }
    decorator.clipToOutline = true
    dialog?.let { applyDialog(it) }
  }

  private fun applyDialog(d: Dialog) {
    d.setCancelable(dismissable)
    d.window?.let { WindowCompat.getInsetsController(it, it.decorView).isAppearanceLightNavigationBars = isSystemUILight }
  }

  private fun present() {
    val activity = reactContext.currentActivity ?: return
    // Showing twice is skipped, as is showing over a finishing activity; with no activity the
    // sheet stays hidden until the next attach.
    if (dialog != null || activity.isFinishing) return
    (content.parent as? ViewGroup)?.removeView(content)
    val d = Dialog(activity, if (isSystemUILight) R.style.AppBottomSheetDialog else R.style.AppBottomSheetDialog_Dark)
    d.setContentView(content)
    d.window?.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    d.setOnDismissListener {
      presented.remove(this)
      // Clears the field only if it still holds this Dialog and not a newer one.
      if (dialog === d) dialog = null
    }
    applyDialog(d)
    dialog = d
    presented.add(this)
    d.show()
  }

  /** Closes the sheet; it shows again only when the view is mounted again. */
  fun dismiss() {
    dialog?.dismiss()
  }

  companion object {
    /** Sheets on screen, the last presented last. */
    @JvmStatic
    val presented = mutableListOf<SheetView>()
  }
}

/** The sheet's content container: its React children are positioned by Fabric, not by this view. */
class SheetContentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {
  // Wrapping its content means reaching down to the lowest child's bottom.
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    val contentHeight = (0 until childCount).maxOfOrNull { getChildAt(it).bottom } ?: 0
    // An EXACTLY spec, as updateSheet sets, wins; otherwise the children's extent is used within
    // any AT_MOST bound.
    setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(contentHeight, heightMeasureSpec))
  }

  override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {}
}
