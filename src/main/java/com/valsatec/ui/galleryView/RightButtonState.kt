package com.valsatec.ui.galleryView

/**
 * States of the header's right button.
 */
internal enum class RightButtonState {
  Loader,
  ProceedButton,
  Empty,
}
