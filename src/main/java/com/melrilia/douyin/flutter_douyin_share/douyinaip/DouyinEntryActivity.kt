/*
 * Receives callbacks from the SDK reached through DouyinSdk. onCreate hands the launching intent
 * to the SDK handler with this activity as the receiver. onResponse logs error details for two
 * response types and then closes the screen. Requests and raw intents are ignored.
 */
package com.melrilia.douyin.flutter_douyin_share.douyinaip

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.bytedance.sdk.open.aweme.authorize.model.Authorization
import com.bytedance.sdk.open.douyin.model.OpenRecord
import douyinerror.ErrorResponse
import douyinhandler.DouyinApiHandler
import douyinlog.DouyinLogger
import douyinmodel.BaseReq
import douyinmodel.BaseResp
import douyinsdk.DouyinSdk
import douyinsdk.ShareResponse
import douyinshare.ShareCallback

class DouyinEntryActivity : Activity(), DouyinApiHandler {
    private val logTag = "DouyinEntryActivity"

    /**
     * Every response, including null and unmatched types, ends in finish, so the activity closes
     * after one callback.
     */
    override fun onResponse(baseResp: BaseResp?) {
        when (baseResp) {
            is Authorization.Response -> {}
            is ErrorResponse -> {
                DouyinLogger.info(logTag,"jjjj errorCode=${baseResp.errorCode} subErrorCode=${baseResp.subErrorCode} errorMsg=${baseResp.errorMsg}")
            }
            is ShareResponse -> {}
            is ShareCallback.Result -> {}
            is OpenRecord.Response -> {
                DouyinLogger.info(logTag,"jjjj errorCode=${baseResp.errorCode} errorMsg=${baseResp.errorMsg}")
            }
            else -> {}
        }
        finish()
    }

    override fun onRequest(baseReq: BaseReq?) {
    }

    override fun onIntent(intent: Intent?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("jjjjj", "DouyinEntryActivity onCreate()")
        // When handlerFor returns null, no callback arrives and the activity stays open.
        DouyinSdk.handlerFor(this)?.handleIntent(intent,this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
    }
}
