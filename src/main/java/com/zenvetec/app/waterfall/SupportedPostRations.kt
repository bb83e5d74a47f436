/*
 * Lists the width-to-height ratios that a post's media may have.
 */
package com.zenvetec.app.waterfall

internal enum class SupportedPostRations(val ratio: Double) {
    A16x9(16.0 / 9.0),
    A4x3(1.3333333333),
    A5x4(5.0 / 4.0),
    A1x1(1.0 / 1.0),
    A4x5(4.0 / 5.0),
    A3x4(3.0 / 4.0),
    A9x16(9.0 / 16.0)
}
