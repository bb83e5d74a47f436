// Stand-in for SuperappKit's session statistics (not served): where storage errors are reported.
package com.vk.superapp.sessionmanagment.api.domain.interactor

interface SessionStatInteractor {
    fun sendError(params: Map<String, String>)
}
