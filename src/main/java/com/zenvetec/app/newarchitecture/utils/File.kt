package com.zenvetec.app.newarchitecture.utils

fun fixFilePathFromJs(filePath: String): String {
    return if (filePath.startsWith("file://")) {
        filePath.substring(7)
    } else {
        filePath
    }
}

/**
 * Adds the scheme only when it is missing, so calling this twice is harmless.
 */
fun fixFilePathToJs(filePath: String): String {
    return if (filePath.startsWith("file://")) {
        filePath
    } else {
        "file://${filePath}"
    }
}
