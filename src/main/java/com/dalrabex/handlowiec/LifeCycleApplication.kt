/*
 * Registers one scanner broadcast receiver with whichever activity is in the foreground, and only
 * on devices whose manufacturer string matches. onActivityResumed claims the single zebraActivity
 * slot, registers the receiver and attaches a data listener to a new Zebra object.
 * onActivityPaused acts only for that same activity: it clears the slot, unregisters the receiver,
 * broadcasts a request to stop scanner-status notifications and detaches the listener. The
 * callbacks run only once this object is registered as activity lifecycle callbacks, and the
 * companion holds the action and extra keys that the receiver also reads.
 */
package com.dalrabex.handlowiec

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle

class LifeCycleApplication : Application.ActivityLifecycleCallbacks {
    /**
     * A new instance is created on each claiming resume and replaces the previous one.
     */
    private var zebra: Zebra? = null
    /**
     * Kept so that removeZebraListener detaches the same listener object that was added.
     */
    private var zebraListener: Zebra.DataListener? = null
    /**
     * One instance serves every registration; the zebraActivity slot keeps it registered with at
     * most one activity at a time.
     */
    private val zebraScannerBroadcastReceiver = ZebraScannerBroadcastReceiver()
    // Odbiornik rejestruje tylko jeden ekran naraz (zakładki ekranu wznawiają się razem z nim), inaczej skan przychodzi kilka razy
    private var zebraActivity: Activity? = null

    override fun onActivityResumed(activity: Activity) {
        // Because of the null check, an activity that resumes while another still holds the slot
        // is ignored.
        if(isSkanerZebra() && zebraActivity == null) {
            zebraActivity = activity
            registerZebraReceiver(activity)
            setZebraReader(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
        // Comparing with the stored activity turns pauses of other activities into no-ops, so
        // unregisterReceiver is only called on the context that registered the receiver.
        if(isSkanerZebra() && zebraActivity == activity) {
            zebraActivity = null
            activity.unregisterReceiver(zebraScannerBroadcastReceiver)
            unRegisterScannerStatusZebra(activity)
            removeZebraListener()
        }
    }

    private fun registerZebraReceiver(activity: Activity) {
        // The two result actions, the app's own scan action and the service action share one
        // filter, but ZebraScannerBroadcastReceiver acts only on the notification action and the
        // app action.
        val intentFilter = IntentFilter()
        intentFilter.addAction(Z_ACTION_RESULT_NOTIFICATION)
        intentFilter.addAction(Z_ACTION_RESULT)
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT)

        intentFilter.addAction(ACTIVTY_INTENT_FILTER_ACTION)

        intentFilter.addAction(ACTIVITY_ACTION_FROM_SERVICE)
        activity.registerReceiver(zebraScannerBroadcastReceiver, intentFilter)
    }

    /**
     * The extra bundle names this package and the SCANNER_STATUS type, asking that scanner-status
     * notifications to this package stop.
     */
    private fun unRegisterScannerStatusZebra(activity: Activity){
        val intent = Intent()
        intent.action = "android.intent.action.INSERT"
        val b = Bundle()
        b.putString(Z_EXTRA_KEY_APPLICATION_NAME, activity.packageName)
        b.putString(Z_EXTRA_KEY_NOTIFICATION_TYPE, Z_EXTRA_KEY_VALUE_SCANNER_STATUS)

        intent.putExtra(Z_EXTRA_UNREGISTER_NOTIFICATION, b)
        activity.sendBroadcast(intent)
    }

    /**
     * Each call replaces both zebra and zebraListener; the listener captures the activity passed
     * in.
     */
    private fun setZebraReader(activity: Activity) {
        zebra = Zebra()
        zebraListener = Zebra.DataListener {
            activity.runOnUiThread {
            }
        }
        zebra?.addDataListener(zebraListener)
    }

    /**
     * Every registration and unregistration depends on this substring test, so on other devices
     * both callbacks do nothing.
     */
    private fun isSkanerZebra(): Boolean {
        return Build.MANUFACTURER.contains("Zebra Technologies")
    }

    private fun removeZebraListener(){
        // This guards against a pause before any listener exists; if zebra is null, the ?. call is
        // skipped.
        if (zebraListener != null) {
            zebra?.removeDataListener(zebraListener)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivityDestroyed(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        /**
         * Several of these keys are matched by ZebraScannerBroadcastReceiver when it reads
         * incoming intents.
         */
        const val ACTIVTY_INTENT_FILTER_ACTION = "com.dalrabex.mmagazynier.ACTION"
        const val ACTION_BARCODE_DATA = "magazynier"
        const val DATAWEDGE_INTENT_KEY_LABEL_TYPE = "com.symbol.datawedge.label_type"
        const val DATAWEDGE_INTENT_KEY_DATA = "com.symbol.datawedge.data_string"
        const val Z_ACTION_DATAWEDGE_FROM_6_2 = "com.symbol.datawedge.api.ACTION"
        const val Z_ACTION_RESULT = "com.symbol.datawedge.api.RESULT_ACTION"
        const val Z_ACTION_RESULT_NOTIFICATION = "com.symbol.datawedge.api.NOTIFICATION_ACTION"
        const val Z_EXTRA_RESULT_NOTIFICATION = "com.symbol.datawedge.api.NOTIFICATION"
        const val Z_EXTRA_KEY_APPLICATION_NAME = "com.symbol.datawedge.api.APPLICATION_NAME"
        private const val ACTION_RELEASE_SCANNER = "com.honeywell.aidc.action.ACTION_RELEASE_SCANNER"
        private const val ACTION_CLAIM_SCANNER = "com.honeywell.aidc.action.ACTION_CLAIM_SCANNER"
        private const val EXTRA_SCANNER = "com.honeywell.aidc.extra.EXTRA_SCANNER"
        private const val EXTRA_PROFILE = "com.honeywell.aidc.extra.EXTRA_PROFILE"
        private const val EXTRA_PROPERTIES = "com.honeywell.aidc.extra.EXTRA_PROPERTIES"
        const val EXTRA_INT_DATA3 = "EXTRA_INT_DATA3"
        const val EXTRA_BARCODE_DECODING_DATA = "EXTRA_BARCODE_DECODING_DATA"
        const val EXTRA_HANDLE = "EXTRA_HANDLE"
        const val Z_EXTRA_RESULT_NOTIFICATION_TYPE = "NOTIFICATION_TYPE"
        const val Z_EXTRA_KEY_VALUE_NOTIFICATION_PROFILE_NAME = "PROFILE_NAME"
        const val Z_EXTRA_KEY_VALUE_NOTIFICATION_STATUS = "STATUS"
        const val Z_EXTRA_KEY_VALUE_SCANNER_STATUS = "SCANNER_STATUS"
        const val Z_EXTRA_KEY_VALUE_PROFILE_SWITCH = "PROFILE_SWITCH"
        const val Z_EXTRA_KEY_VALUE_CONFIGURATION_UPDATE = "CONFIGURATION_UPDATE"
        const val Z_EXTRA_KEY_NOTIFICATION_TYPE = "com.symbol.datawedge.api.NOTIFICATION_TYPE"
        const val Z_EXTRA_REGISTER_NOTIFICATION = "com.symbol.datawedge.api.REGISTER_FOR_NOTIFICATION"
        const val Z_EXTRA_SEND_RESULT = "SEND_RESULT"

        const val ACTIVITY_ACTION_FROM_SERVICE = "com.zebra.datacapture1.service.ACTION"
        const val Z_EXTRA_EMPTY = ""
        const val Z_EXTRA_UNREGISTER_NOTIFICATION = "com.symbol.datawedge.api.UNREGISTER_FOR_NOTIFICATION"
        const val Z_EXTRA_GET_VERSION_INFO = "com.symbol.datawedge.api.GET_VERSION_INFO"
        const val Zebra_EXTRA_PROFILENAME = "mMagazynier"
        const val Z_EXTRA_SET_CONFIG = "com.symbol.datawedge.api.SET_CONFIG"
    }
}
