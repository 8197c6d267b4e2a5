/*
 * Glide helpers for ImageView: a plain load with placeholder and error resources, a blurred load,
 * and a load that reports its start, failure and success through callbacks. Each request is bound
 * to the view through Glide.with(this).
 */
package com.welmenia.media.factory.imageloader

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import jp.wasabeef.glide.transformations.BlurTransformation

fun ImageView.loadImage(url: String?, placeholder: Int = 0, error: Int = 0) {
    Glide.with(this).load(url).placeholder(placeholder).error(error).into(this)
}

fun ImageView.loadBlurImage(url: String?, radius: Float) {
    // The blur radius is truncated, so 12.7f becomes 12.
    Glide.with(this).load(url).transform(BlurTransformation(radius.toInt())).into(this)
}

fun ImageView.loadImage(
    url: String?,
    onLoadStart: () -> Unit,
    onError: (GlideException?, Any?) -> Unit,
    onSuccess: (Drawable) -> Unit,
) {
    // Called synchronously, before the request is even started.
    onLoadStart()
    Glide.with(this).load(url).listener(object : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            onError(e, model)
            // Returning false lets Glide go on to show the error drawable as usual; the callback
            // only observes.
            return false
        }

        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            onSuccess(resource)
            // Returning false lets Glide still put the drawable into the view after onSuccess
            // runs.
            return false
        }
    }).into(this)
}
