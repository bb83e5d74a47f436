// Stand-in for the VK SDK's ApiMethodCall (not served): the type a generated service method returns.
package com.vk.api.generated.core

interface ApiMethodCall<T>
