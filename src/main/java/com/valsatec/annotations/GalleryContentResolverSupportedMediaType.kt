/*
 * Marker annotation kept at runtime and allowed only on value parameters.
 */
package com.valsatec.annotations

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class GalleryContentResolverSupportedMediaType
