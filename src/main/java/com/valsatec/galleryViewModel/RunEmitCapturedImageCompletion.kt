/*
 * Runs the given completion block with the supplied scope as its receiver.
 */
package com.valsatec.galleryViewModel

import kotlinx.coroutines.CoroutineScope

internal suspend fun runEmitCapturedImageCompletion(
    scope: CoroutineScope,
    afterCompletion: suspend CoroutineScope.() -> Unit
) {
    afterCompletion(scope)
}
