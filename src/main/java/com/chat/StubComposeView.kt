/*
 * Provides a Compose host view that is hidden from the moment it is created and draws nothing,
 * because its Content is empty.
 */
package com.chat

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.AbstractComposeView

class StubComposeView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {

  init {
    // GONE keeps it from taking any layout space.
    visibility = View.GONE
  }

  @Composable
  override fun Content() {
  }
}
