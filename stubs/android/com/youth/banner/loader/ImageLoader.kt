// Stand-in for the youth Banner library (not served by any registry): the page image loader.
package com.youth.banner.loader

import android.content.Context
import android.widget.ImageView

abstract class ImageLoader {
    abstract fun displayImage(context: Context, path: Any, imageView: ImageView)

    open fun createImageView(context: Context): ImageView =
        ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
}
