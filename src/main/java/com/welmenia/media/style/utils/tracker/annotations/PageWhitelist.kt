package com.welmenia.media.style.utils.tracker.annotations

@Target(AnnotationTarget.CLASS)
annotation class PageWhitelist
