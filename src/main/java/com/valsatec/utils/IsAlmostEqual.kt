/*
 * Treats two doubles as equal when their absolute difference is below epsilon, default 1e-3.
 */
package com.valsatec.utils

import kotlin.math.abs

fun isAlmostEqual(num1: Double, num2: Double, epsilon:Double = 1e-3): Boolean {
    return abs(num1 - num2) < epsilon
}
