/*
 * Decides only from MainActivity's static created flag. When MainActivity already exists, the
 * notification extras are not passed on and this activity just closes.
 */
package com.rennonix.ga.app

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.log2.Logger2
import com.ixvator.wonderland.MainActivity

/**
 * 推送通知的入口：若MainActivity尚未创建，则携带当前intent的extras启动它，然后结束自身。
 */
class GePushActivity : Activity() {

    companion object{}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger2.debug("GePushActivity","GePushActivity onCreate()")
        if(!MainActivity.isCreated()) {
            //启动父亲
            val intent = Intent(this, MainActivity::class.java)
            Logger2.debug("GePushActivity", "intent.extras${ getIntent().getExtras() != null }")
            // Extras are copied as a whole, so MainActivity's getIntentExtrasJson can later read
            // keys such as act_id from them.
            if( getIntent().getExtras() != null){
                  var extras = getIntent().getExtras()!!
                  intent.putExtras(extras)
            }
            startActivity(intent)
        }
        finish()
    }

}
