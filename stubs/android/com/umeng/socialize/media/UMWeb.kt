// Stand-in for the Umeng social share library (not served by any registry): a shared web link.
package com.umeng.socialize.media

class UMWeb(val url: String) {
    internal var shareTitle: String? = null
    internal var shareDescription: String? = null
    internal var thumbImage: UMImage? = null

    fun setTitle(title: String) { shareTitle = title }
    fun setThumb(thumb: UMImage) { thumbImage = thumb }
    fun setDescription(description: String) { shareDescription = description }
}
