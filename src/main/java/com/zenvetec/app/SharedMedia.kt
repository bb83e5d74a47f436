/*
 * Pairs a media path with its type string; as a data class it compares by value and supports copy.
 */
package com.zenvetec.app

data class SharedMedia(val path: String, val type: String)
