// Stand-in for Varioqub's AppMetrica adapter, which no registry serves here: see README.
package com.yandex.varioqub.appmetricaadapter

import android.content.Context

/** Links Varioqub to the AppMetrica device; here it only carries the context. */
class AppMetricaAdapter(val context: Context)
