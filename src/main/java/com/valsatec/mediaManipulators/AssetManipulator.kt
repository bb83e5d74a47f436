package com.valsatec.mediaManipulators

/**
 * File-private, so other files in this package can declare their own NAME.
 */
private const val NAME = "AssetManipulator"
