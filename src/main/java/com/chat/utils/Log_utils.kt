/*
 * Prints all arguments space-separated on one line to standard output.
 */
package com.chat.utils

fun log(vararg args: Any?) {
    args.forEach { print(it); print(" ") }
    print("\n")
}
