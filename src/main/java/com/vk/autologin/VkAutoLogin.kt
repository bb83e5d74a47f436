package com.vk.autologin

/**
 * Told how an automatic sign-in started from a VkAutoLoginService ends.
 */
interface VkAutoLoginCallback

/**
 * The kind of screen an automatic sign-in is offered on.
 */
interface VkAutoLoginUI

/**
 * Offers the user an automatic sign-in with the VK account found on the device.
 */
interface VkAutoLoginService
