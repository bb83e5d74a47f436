// Stand-in for the VK SDK / SuperappKit sign-in (not served by any registry): it signs nobody in unless a test sets it. See README.
package com.vk.auth.validation

class VkPhoneValidationCompleteResult

enum class VkPhoneValidationErrorReason { CANCELLED, API }
