// Stand-in for react-native-screens' fragment factory (an npm source module, not on Maven): see README.
package com.swmansion.rnscreens.fragment.restoration

import androidx.fragment.app.FragmentFactory

/** Builds the fragments restored from saved state; with no screens library here, as the default factory does. */
class RNScreensFragmentFactory : FragmentFactory()
