/*
 * Builds the React Native host and initializes app-wide SDKs at process start. The host combines
 * the autolinked packages with four app packages and turns on the new architecture and Hermes.
 * onCreate sets up image and animation caches, the lifecycle observer, AppMetrica analytics and
 * push, Varioqub, MultiDex and VK. React Native is loaded last, after all of them.
 */
package com.zenvetec.app

import android.app.Application
import android.content.res.Configuration

import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex

import com.airbnb.lottie.Lottie
import com.airbnb.lottie.LottieConfig
import com.dylanvann.fastimage.ExtraDiskCacheAdapter
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeApplicationEntryPoint
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.defaults.DefaultReactHost
import com.facebook.react.defaults.DefaultReactNativeHost
import com.chat.ChatPackage
import com.velbeto.VelbeToPackage
import com.velbeto.VarioqubModule
import com.zenvetec.app.newarchitecture.ReactNativePackage
import com.zenvetec.app.newarchitecture.vk.VKHelper
import com.miririx.MiriRixAppLifecycleObserver
import com.miririx.MiriRixPackage
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import com.yandex.metrica.push.YandexMetricaPush

import java.io.File

class MainApplication : Application(), ReactApplication {

    override val reactNativeHost: ReactNativeHost = object : DefaultReactNativeHost(this) {
        override fun getPackages(): List<ReactPackage> {
            // Starts from the autolinked package list and adds four packages that are registered
            // by hand.
            val packages = PackageList(this).packages
            packages.add(ReactNativePackage())
            packages.add(VelbeToPackage())
            packages.add(MiriRixPackage())
            packages.add(ChatPackage())
            return packages
        }

        override fun getJSMainModuleName(): String = "index"

        // Set to false, so the bundled JavaScript is used without developer support.
        override fun getUseDeveloperSupport(): Boolean = false

        override val isNewArchEnabled: Boolean = true

        override val isHermesEnabled: Boolean = true
    }

    override val reactHost: ReactHost
        get() = DefaultReactHost.getDefaultReactHost(this.applicationContext, reactNativeHost)

    override fun onCreate() {
        super.onCreate()
        // Sizes are in bytes: 250 * 1024 * 1024 = 262,144,000 for the primary cache and 100 * 1024
        // * 1024 = 104,857,600 for the secondary cache.
        val cacheSizes = hashMapOf("primary" to 250 * 1024 * 1024, "secondary" to 100 * 1024 * 1024)
        ExtraDiskCacheAdapter.init(this, cacheSizes)

        // Sets a network cache directory under cacheDir but turns the network cache off; systrace
        // markers are turned on.
        val lottieConfig = LottieConfig.Builder()
            .setEnableSystraceMarkers(true)
            .setNetworkCacheDir(File(cacheDir, "anim"))
            .setEnableNetworkCache(false)
            .build()
        Lottie.initialize(lottieConfig)

        val appLifecycleObserver = MiriRixAppLifecycleObserver()
        ProcessLifecycleOwner.get().lifecycle.addObserver(appLifecycleObserver)

        // The API key comes from BuildConfig, and location tracking is turned off.
        val config = YandexMetricaConfig
            .newConfigBuilder(BuildConfig.APP_METRICA_KEY)
            .withLocationTracking(false)
            .build()
        YandexMetrica.activate(this.applicationContext, config)
        YandexMetrica.enableActivityAutoTracking(this)
        YandexMetricaPush.init(applicationContext)

        VarioqubModule.initSdk("appmetrica.YOUR_APPMETRICA_APP_ID", R.xml.ab_defaults, this)
        MultiDex.install(this)
        VKHelper.initVk(this)
        // Runs after every SDK above is initialized, so native modules find them ready.
        ReactNativeApplicationEntryPoint.loadReactNative(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }
}
