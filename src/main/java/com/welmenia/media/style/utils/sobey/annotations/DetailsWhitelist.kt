/*
 * Class marker that, alongside PageWhitelist, makes resume tracking report a "details" event.
 */
package com.welmenia.media.style.utils.sobey.annotations

@Target(AnnotationTarget.CLASS)
@java.lang.annotation.Inherited
annotation class DetailsWhitelist
