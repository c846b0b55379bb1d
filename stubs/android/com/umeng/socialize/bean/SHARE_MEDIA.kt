// Stand-in for the Umeng social share library (not served by any registry): share targets.
package com.umeng.socialize.bean

enum class SHARE_MEDIA { WEIXIN, WEIXIN_CIRCLE }
