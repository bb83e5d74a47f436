/*
 * A React Native package that exposes ClearCacheModule. getModule builds the module only when
 * asked for its registered name. The info provider describes that single module so the runtime can
 * load it lazily as a TurboModule.
 */
package com.zenberen

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

class ClearCachePackage : BaseReactPackage() {

    /**
     * Any other name returns null, meaning this package doesn't supply it, and each matching call
     * constructs a new instance.
     */
    override fun getModule(name: String, reactContext: ReactApplicationContext): NativeModule? {
        return when (name) {
            ClearCacheModule.NAME -> {
                ClearCacheModule(reactContext)
            }

            else -> null
        }
    }

    override fun getReactModuleInfoProvider(): ReactModuleInfoProvider {
        return ReactModuleInfoProvider {
            val map = HashMap<String, ReactModuleInfo>()
            val moduleName = ClearCacheModule.NAME

            // The flags mark it as a TurboModule that is created lazily and may not replace an
            // existing module of the same name; the className slot reuses the module name.
            map[moduleName] = ReactModuleInfo(
                moduleName,                                          // name
                moduleName,                                          // className
                false,                                               // canOverrideExistingModule
                false,                                               // needsEagerInit
                false,                                               // isCxxModule
                true                                                 // isTurboModule
            )

            map
        }
    }
}
