/*
 * Opens the dialer with a tel: number and does not place the call; also wraps HTML so images
 * shrink to the page width.
 */
package com.selretro.zhengkang.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri

object Utils {
    fun callPhone(activity: Activity, phone: String) {
        activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")))
    }

    fun getHtmlData(body: String) =
        "<html><head><style>img{max-width:100%;height:auto}</style></head><body>$body</body></html>"
}
