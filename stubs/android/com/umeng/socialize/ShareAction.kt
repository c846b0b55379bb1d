// Stand-in for the Umeng social share library (not served by any registry): shares a link through Android's share chooser.
package com.umeng.socialize

import android.app.Activity
import android.content.Intent
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMWeb

class ShareAction(private val activity: Activity) {
    private var web: UMWeb? = null
    private var listener: UMShareListener? = null

    fun withMedia(media: UMWeb): ShareAction = apply { web = media }
    /**
     * This stub ignores the platforms and offers Android's share chooser instead, unlike Umeng,
     * which shows only the listed platforms on its share board.
     */
    fun setDisplayList(vararg list: SHARE_MEDIA): ShareAction = this
    fun setCallback(callback: UMShareListener): ShareAction = apply { listener = callback }

    fun open(): ShareAction {
        val w = web ?: return this
        val text = listOfNotNull(w.shareTitle, w.shareDescription, w.url).filter { it.isNotEmpty() }.joinToString("\n")
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, w.shareTitle)
            .putExtra(Intent.EXTRA_TEXT, text)
        listener?.onStart(null)
        try {
            activity.startActivity(Intent.createChooser(send, w.shareTitle))
        } catch (e: Exception) {
            listener?.onError(null, e)
        }
        return this
    }
}
