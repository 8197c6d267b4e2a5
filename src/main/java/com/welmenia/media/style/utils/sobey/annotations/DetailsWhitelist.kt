package com.welmenia.media.style.utils.sobey.annotations

@Target(AnnotationTarget.CLASS)
annotation class DetailsWhitelist
