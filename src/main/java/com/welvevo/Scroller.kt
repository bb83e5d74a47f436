package com.welvevo

import android.app.Activity
import android.graphics.Rect
import android.view.View
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.uimanager.util.ReactFindViewUtil
import com.facebook.react.views.scroll.ReactHorizontalScrollView
import com.facebook.react.views.scroll.ReactScrollView
import com.facebook.react.views.swiperefresh.ReactSwipeRefreshLayout

/**
 * Helpers that locate React Native views by tag or native ID and scroll a scroll view so a given
 * child is visible.
 */
object Scroller {
  /** Finds a view by tag id from within a given ReactContext's view hierarchy.
   * If the view is not found or an error occurs, null is returned.
   *
   * @param context The ReactContext.
   * @param viewId The tag id of the view to find.
   * @return The found view or null.
   */
  fun findView(context: ReactContext?, viewId: Int): View? {
    // Catching Throwable turns any failure in resolving the tag into a null result, so callers
    // only have to handle null.
    try {
      // A null context yields null without touching the UIManager.
      return context?.let { ctx ->
        // Using UIManagerHelper to get the UIManager for the given view ID
        val uiManager = UIManagerHelper.getUIManagerForReactTag(ctx, viewId)
        // Using the UIManager to resolve and return the view with the specified tag ID
        uiManager?.resolveView(viewId)
      }
    } catch (e: Throwable) {
      // Handling any unexpected errors
      e.printStackTrace()
      return null
    }
  }

  /**
   * Scrolls to the child within a parent view.
   *
   * @param childNativeID Native ID of the child to scroll to.
   * @param scrollViewId Tag ID of the parent scrollable view.
   * @param scrollNativeID Native ID of the parent scrollable view.
   * @param offset Additional offset for the scroll position.
   * @param scrollToEnd Whether to scroll to the end of the view.
   */

  @JvmStatic
  fun scrollToChild(context: ReactContext?,
                    currentActivity: Activity, // Activity instance
                    scrollNativeID: String?, // Native ID of the scroll view
                    scrollViewId: Double, // Tag ID of the scroll view
                    childNativeID: String?, // Native ID of the child to scroll to
                    offset: Double, // Offset for the scroll
                    scrollToEnd: Boolean // Whether to scroll to the end
  ) {
    // Running the code block on the UI thread of the current activity
    currentActivity.runOnUiThread {
      // Initialize the main scroll view variable
      val mainScrollView: View? =
        when {
          // If scrollNativeID is not null, find the view using its native ID
          scrollNativeID != null -> {
            // scrollNativeID takes precedence over scrollViewId, and a tag of -1 means no tag was
            // given. Native IDs are searched from this activity's content root, so the scroll view
            // must be in this activity's window.
            val rootView = currentActivity.findViewById<View>(android.R.id.content)
            // The child is later searched only inside mainScrollView, not across the whole screen.
            ReactFindViewUtil.findView(rootView!!, scrollNativeID)
          }
          // If scrollViewId is -1, return null (no scroll view found)
          scrollViewId == -1.0 -> null
          // else, find the view using its tag ID
          else -> findView(context, scrollViewId.toInt())
        }

      // If the mainScrollView is null, exit the function
      if (mainScrollView == null) { return@runOnUiThread}

      // Find the child view within the main scroll view using either its native ID or an empty string
      val childView = ReactFindViewUtil.findView(
        mainScrollView,
        childNativeID ?: ""
      )

      // If the childView is null, exit the function
      if (childView == null) { return@runOnUiThread}

      // Retrieve the actual scroll view from the main scroll view
      // This is necessary in case the main scroll view is a certain type of container
      // holding an actual scroll view inside.
      val scrollView: View = when (mainScrollView) {
        is ReactSwipeRefreshLayout -> mainScrollView.getChildAt(0)
        else -> mainScrollView
      }

      // If the retrieved scroll view is an instance of ReactScrollView, scroll to the child view
      when (scrollView) {
        is ReactScrollView -> {
          // Each branch smart-casts scrollView, so the call resolves against that concrete type.
          // The offset is truncated, so 12.7 becomes 12. Views of any other type are left
          // unscrolled.
          scrollTo(scrollView, childView, scrollToEnd, offset.toInt())
        }
        is ReactHorizontalScrollView -> {
          scrollTo(scrollView, childView, scrollToEnd, offset.toInt())
        }
      }
    }
  }

  /**
   * Scrolls [scrollView] so that [childView] (any descendant of it) is shown: its top edge at the
   * top, or with [scrollToEnd] its bottom edge at the bottom, moved further by [offset] pixels.
   */
  @JvmStatic
  fun scrollTo(scrollView: ReactScrollView, childView: View, scrollToEnd: Boolean, offset: Int) {
    val rect = childRect(scrollView, childView)
    val y = if (scrollToEnd) rect.bottom - scrollView.height + offset else rect.top + offset
    scrollView.reactSmoothScrollTo(scrollView.scrollX, y.coerceAtLeast(0))
  }

  /** The horizontal form of [scrollTo]: the child's left edge, or with [scrollToEnd] its right edge. */
  @JvmStatic
  fun scrollTo(scrollView: ReactHorizontalScrollView, childView: View, scrollToEnd: Boolean, offset: Int) {
    val rect = childRect(scrollView, childView)
    val x = if (scrollToEnd) rect.right - scrollView.width + offset else rect.left + offset
    scrollView.reactSmoothScrollTo(x.coerceAtLeast(0), scrollView.scrollY)
  }

  // The child's bounds in the scroll view's content coordinates.
  private fun childRect(scrollView: android.view.ViewGroup, childView: View): Rect =
    Rect(0, 0, childView.width, childView.height).also { scrollView.offsetDescendantRectToMyCoords(childView, it) }
}
