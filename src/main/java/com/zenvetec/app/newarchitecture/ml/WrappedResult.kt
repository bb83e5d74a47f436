/*
 * Pairs optional data with an optional error; the flags only test for null.
 */
package com.zenvetec.app.newarchitecture.ml

data class WrappedResult<T>(val data: T? = null, val error: String? = null) {
  val hasError: Boolean
    get()  = this.error != null
  val hasData: Boolean
    get()  = this.data != null
}
