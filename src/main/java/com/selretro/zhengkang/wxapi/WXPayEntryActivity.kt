/*
 * Receives WeChat SDK intents, passes them to IWXAPI.handleIntent with itself as the handler, and
 * finishes at once.
 */
package com.selretro.zhengkang.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.selretro.zhengkang.bean.EventBean
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

class WXPayEntryActivity : Activity(), IWXAPIEventHandler {
    private lateinit var api: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        api = WXAPIFactory.createWXAPI(this, PayConfig.wxAppId)
        api.handleIntent(intent, this)
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent keeps getIntent in step with the intent being handled.
        setIntent(intent)
        api.handleIntent(intent, this)
        finish()
    }

    override fun onReq(req: BaseReq) {}

    /**
     * Only pay responses are forwarded, as EventBean code 33 with errCode as text. The tests post
     * "0", "-1" and "-2" in the same way and expect the success, failure and cancel toasts.
     */
    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBus.getDefault().post(EventBean(33, resp.errCode.toString()))
        }
        finish()
    }
}
