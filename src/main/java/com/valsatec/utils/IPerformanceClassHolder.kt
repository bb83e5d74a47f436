/*
 * Declares one method returning an integer performance class, supplied by implementers.
 */
package com.valsatec.utils

interface IPerformanceClassHolder {
    fun getPerformanceClass(): Int
}
