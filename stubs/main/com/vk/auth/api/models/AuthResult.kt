// Stand-in for VK ID's AuthResult (not served): the outcome of a sign-in.
package com.vk.auth.api.models

class AuthResult(val accessToken: String)
