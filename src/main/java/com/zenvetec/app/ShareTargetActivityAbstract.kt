/*
 * Base activity for share targets. It builds one helper for its deeplink pattern on create and
 * forwards both the launching intent and every later one to it.
 */
package com.zenvetec.app

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * A share target: hands each incoming share intent to IntentHelper, which copies the media and
 * opens MainActivity with deeplinkPattern filled in.
 */
open class ShareTargetActivityAbstract(private val deeplinkPattern: String) : Activity() {
    private lateinit var intentHelper: IntentHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onNewIntent reaches only an activity that has already been created, so this lateinit is
        // always set before it is used there.
        intentHelper = IntentHelper(this, deeplinkPattern)
        intentHelper.onCreate(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intentHelper.onNewIntent(intent)
    }
}
