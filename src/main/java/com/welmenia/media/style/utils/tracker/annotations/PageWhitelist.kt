/*
 * Class marker that makes LazyInitializer report an activity each time it resumes.
 */
package com.welmenia.media.style.utils.tracker.annotations

@Target(AnnotationTarget.CLASS)
@java.lang.annotation.Inherited
annotation class PageWhitelist
