/*
 * Integer codes that setup in EnhanceApplier matches to pick a delegate.
 */
package com.zenvetec.app.newarchitecture.ml.core

object MlTypes {
  const val DELEGATE_CPU: Int = 0
  const val DELEGATE_GPU: Int = 1
  const val DELEGATE_NNAPI: Int = 2
}
