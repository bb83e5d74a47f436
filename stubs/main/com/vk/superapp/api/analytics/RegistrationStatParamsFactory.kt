// Stand-in for SuperappKit's RegistrationStatParamsFactory (not served): the analytics pairs sent
// with an auth call; this build collects no analytics, so there are none.
package com.vk.superapp.api.analytics

class RegistrationStatParamsFactory {
    val analyticParams: Iterable<Pair<String, String?>> = emptyList()
}
