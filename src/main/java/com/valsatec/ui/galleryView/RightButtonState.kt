package com.valsatec.ui.galleryView

/**
 * Private to this file, so no code outside it can use these states.
 */
private enum class RightButtonState {
  Loader,
  ProceedButton,
  Empty,
}
