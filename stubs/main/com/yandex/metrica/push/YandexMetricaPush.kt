// Stand-in for AppMetrica Push (com.yandex.android:mobmetricapushlib), which no registry serves here: see README.
package com.yandex.metrica.push

import android.content.Context

/** Push SDK entry point; with no push server here, starting it does nothing. */
object YandexMetricaPush {
    @JvmStatic fun init(context: Context) {}
}
