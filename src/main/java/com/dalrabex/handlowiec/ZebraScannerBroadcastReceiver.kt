/*
 * Turns broadcasts into app events. An intent carrying the app's own action has its data-string
 * extra wrapped in a ZeskanowanyKodEvent and posted on the default EventBus. A notification-action
 * intent is checked for a nested bundle, and a scanner-status notification is logged with its
 * status and profile name. Intents with any other action fall through without effect.
 */
package com.dalrabex.handlowiec

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log

import org.greenrobot.eventbus.EventBus

class ZebraScannerBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            LifeCycleApplication.ACTIVTY_INTENT_FILTER_ACTION -> {
                //  calling method to handle dataWedge response
                try {
                    displayScanResult(intent)
                } catch (e: Exception){
                    Log.e(TAG, "onReceive: " + e.message )
                }
            }
            LifeCycleApplication.Z_ACTION_RESULT_NOTIFICATION -> {
                if(intent.hasExtra(LifeCycleApplication.Z_EXTRA_RESULT_NOTIFICATION)){
                    val extras: Bundle = intent.getBundleExtra(LifeCycleApplication.Z_EXTRA_RESULT_NOTIFICATION)!!
                    val notificationType = extras.getString(LifeCycleApplication.Z_EXTRA_RESULT_NOTIFICATION_TYPE)
                    // Only SCANNER_STATUS has an effect; profile switch, configuration update and
                    // unknown types all end without action.
                    when (notificationType) {
                        LifeCycleApplication.Z_EXTRA_KEY_VALUE_SCANNER_STATUS -> {
                            // log the scanner status
                            val status: String? = extras.getString(LifeCycleApplication.Z_EXTRA_KEY_VALUE_NOTIFICATION_STATUS)
                            val profile_name: String? = extras.getString(LifeCycleApplication.Z_EXTRA_KEY_VALUE_NOTIFICATION_PROFILE_NAME)
                            Log.i(TAG, "Scanner status: $status, profile: $profile_name")
                        }
                        LifeCycleApplication.Z_EXTRA_KEY_VALUE_PROFILE_SWITCH -> {}
                        LifeCycleApplication.Z_EXTRA_KEY_VALUE_CONFIGURATION_UPDATE ->
                            return
                        else -> return
                    }
                }
            }
        }
    }
    private fun displayScanResult(initiatingIntent: Intent) {
        val decodedData = initiatingIntent.getStringExtra(LifeCycleApplication.DATAWEDGE_INTENT_KEY_DATA)
        // When the data extra is missing, the value is null rather than an event wrapping an empty
        // string.
        val eventBusParamter = decodedData?.let { ZeskanowanyKodEvent(it) }
        EventBus.getDefault().post(eventBusParamter)
    }

    companion object {
        private const val TAG = "ZebraScannerReceiver"
    }
}
