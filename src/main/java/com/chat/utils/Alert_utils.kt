/*
 * Shows text as a short Android toast from any Context.
 */
package com.chat.utils

import android.content.Context
import android.widget.Toast

fun Context.toast(text: String) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
