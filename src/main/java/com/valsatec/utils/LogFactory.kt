/*
 * Builds tagged debug loggers: each returned function takes a message supplier and, only when
 * enabled, writes prefix plus message through LogInstrumentation.d under the tag BASE_LOG_TAG.tag,
 * here ".ValsaTec.<tag>". A shared "generic" logger is also exposed.
 */
package com.valsatec.utils

import com.newrelic.agent.android.instrumentation.LogInstrumentation

const val BASE_LOG_TAG = ".ValsaTec"

private const val DEBUG = true

fun LogFactory(
    tag: String,
    messagePrefixGetter: () -> String = { "" },
    isEnabled: Boolean = DEBUG,
): (getMessage: () -> String) -> Unit {
    return {
        getMessage -> if(isEnabled) LogInstrumentation.d("${BASE_LOG_TAG}.${tag}", messagePrefixGetter() + getMessage())
    }
}

@get:JvmName("galleryGenericLog")
val galleryGenericLog: (() -> String) -> Unit = LogFactory("generic")

fun getGalleryGenericLog() = galleryGenericLog
