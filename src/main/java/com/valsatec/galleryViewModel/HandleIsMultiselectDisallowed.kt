/*
 * Logs the collected isMultiselectDisallowed value, then turns multiselect off on the view model.
 */
package com.valsatec.galleryViewModel

internal fun handleIsMultiselectDisallowed(viewModel: GalleryViewModel, isMultiselectDisallowed: Boolean) {
    viewModel.log {"collected latest isMultiselectDisallowed, result: $isMultiselectDisallowed"}
    viewModel._setIsMultiselectEnabled(false)
}
