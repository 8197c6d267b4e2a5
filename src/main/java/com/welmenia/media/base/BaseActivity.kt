package com.welmenia.media.base

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import com.therouter.TheRouter

open class BaseActivity(@LayoutRes layoutId: Int = 0) : AppCompatActivity(layoutId) {

    override fun onCreate(savedInstanceState: Bundle?) {
        TheRouter.inject(this)
        super.onCreate(savedInstanceState)
    }
}
