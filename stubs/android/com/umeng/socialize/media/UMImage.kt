// Stand-in for the Umeng social share library (not served by any registry): a share thumbnail.
package com.umeng.socialize.media

import android.content.Context

class UMImage(val context: Context, val resId: Int)
