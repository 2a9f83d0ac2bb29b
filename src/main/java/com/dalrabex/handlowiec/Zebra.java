/*
 * Sets up scanning through the DataWedge broadcast API and keeps the listeners that receive scan
 * data and status. init sends a series of SET_CONFIG broadcasts that create or update the
 * "mMagazynier" profile. These broadcasts enable barcode input, turn keystroke output off, and
 * send scans as intents with the action com.dalrabex.mmagazynier.ACTION. It then registers for
 * scanner status notifications, enables DotCode and requests version info. Listener changes go
 * through a single static lock.
 */
package com.dalrabex.handlowiec;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.dalrabex.mmagazynier.domain.Skaner;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Zebra {
    /**
     * Intent actions and extra keys used when reading DataWedge broadcasts; several hold the same
     * strings as the constants further down.
     */
    public final static String Zactivity_intent_filter_action = "com.zebra.datacapture1.ACTION";
    public final static String Zdatawedge_intent_key_source = "com.symbol.datawedge.source";
    public final static String Zdatawedge_intent_key_data = "com.symbol.datawedge.data_string";
    public final static String Zdatawedge_intent_key_label_type = "com.symbol.datawedge.label_type";

    public final static String Z_ACTION_RESULT = "com.symbol.datawedge.api.RESULT_ACTION";
    public final static String Z_EXTRA_KEY_VALUE_SCANNER_STATUS = "SCANNER_STATUS";
    public final static String Z_ACTION_RESULT_NOTIFICATION = "com.symbol.datawedge.api.NOTIFICATION_ACTION";
    public final static String Z_EXTRA_RESULT_NOTIFICATION = "com.symbol.datawedge.api.NOTIFICATION";
    public final static String Z_EXTRA_RESULT_NOTIFICATION_TYPE = "NOTIFICATION_TYPE";
    public final static String Z_EXTRA_KEY_VALUE_CONFIGURATION_UPDATE = "CONFIGURATION_UPDATE";
    public final static String Z_EXTRA_KEY_VALUE_NOTIFICATION_PROFILE_NAME = "PROFILE_NAME";
    public final static String Z_EXTRA_KEY_VALUE_NOTIFICATION_STATUS = "STATUS";
    public final static String Z_EXTRA_KEY_VALUE_PROFILE_SWITCH = "PROFILE_SWITCH";

    public final static String datawedge_intent_key_source = "com.symbol.datawedge.source";
    public final static String DATAWEDGE_INTENT_KEY_LABEL_TYPE = "com.symbol.datawedge.label_type";
    public final static String DATAWEDGE_INTENT_KEY_DATA = "com.symbol.datawedge.data_string";
    public final static String ACTIVITY_ACTION_FROM_SERVICE = "com.zebra.datacapture1.service.ACTION";
    /**
     * Same action string that init sets as the intent output action, so a receiver filtering on
     * this constant gets the scan intents.
     */
    public final static String ACTIVTY_INTENT_FILTER_ACTION = "com.dalrabex.mmagazynier.ACTION";

    /**
     * Static, so one lock guards the listener lists of every Zebra instance.
     */
    static Lock oLock = new ReentrantLock();
    public static Zebra Zebra;
    public Skaner scanner = null;

    protected boolean bContinuousMode = true;

    private final ArrayList<DataListener> mDataListeners = new ArrayList<DataListener>();
    private final ArrayList<StatusListener> mStatusListeners = new ArrayList<StatusListener>();

    public interface DataListener {
        void onData(String text);
    }

    public interface StatusListener {
        void onStatus(String text);
    }

    /**
     * Replaces rather than adds: the list is cleared first, so at most one data listener is held
     * at a time; null is ignored and keeps the current one.
     */
    public void addDataListener(DataListener listener){
        try {
            oLock.lock();
            if (listener != null){
                mDataListeners.clear();
                mDataListeners.add(listener);
            }
        }finally {
            oLock.unlock();
        }
    }

    public void removeDataListener(DataListener listener){
        try {
            oLock.lock();
            if (listener != null) {
                mDataListeners.remove(listener);
            }
        }finally {
            oLock.unlock();
        }
    }
    /**
     * Unlike data listeners, status listeners accumulate, and adding the same listener twice
     * stores it twice.
     */
    public void addStatusListener(StatusListener listener){
        try {
            oLock.lock();
            if (listener != null){
                mStatusListeners.add(listener);
            }
        }finally {
            oLock.unlock();
        }
    }

    public void Log(String aStr){

    }

    /**
     * Broadcasts only, with no reply awaited; the sends below reuse one mutable appBundle, so each
     * send carries whatever keys have been put into it so far.
     */
    public void init(Application application){

        Bundle pluginConfigBundle = new Bundle();
        Bundle pluginConfigBundle2 = new Bundle();

        // Keystroke output disabled
        Bundle intBundleParam = new Bundle();
        intBundleParam.putString("keystroke_output_enabled",  "false");
        pluginConfigBundle.putString("PLUGIN_NAME", "KEYSTROKE");
        pluginConfigBundle.putBundle("PARAM_LIST", intBundleParam);

        // Intent output
        Bundle int3BundleParam = new Bundle();
        int3BundleParam.putString("intent_output_enabled",  "true");
        int3BundleParam.putString("intent_action", "com.dalrabex.mmagazynier.ACTION");
        int3BundleParam.putString("intent_category", "android.intent.category.DEFAULT");
        int3BundleParam.putInt("intent_delivery",2);
        pluginConfigBundle2.putString("PLUGIN_NAME", "INTENT");
        pluginConfigBundle2.putString("RESET_CONFIG", "false");

        pluginConfigBundle2.putBundle("PARAM_LIST", int3BundleParam);

        Bundle appBundle = new Bundle();
        appBundle.putString("PROFILE_NAME", "mMagazynier");
        appBundle.putString("PROFILE_ENABLED", "true");
        // CREATE_IF_NOT_EXIST makes the first send create the profile if it is missing; the later
        // sends carry the same mode.
        appBundle.putString("CONFIG_MODE", "CREATE_IF_NOT_EXIST");

        Bundle pluginConfigBundle3 = new Bundle();
        pluginConfigBundle3.putString("PLUGIN_NAME", "BARCODE");
        pluginConfigBundle3.putString("RESET_CONFIG", "false");

        // Enables automatic scanner choice and the Code 128, Code 39, EAN-13 and UPC-A decoders.
        Bundle barcode_props = new Bundle();
        barcode_props.putString("scanner_selection", "auto");
        barcode_props.putString("scanner_input_enabled",  "true");
        barcode_props.putString("decoder_code128",  "true");
        barcode_props.putString("decoder_code39",  "true");
        barcode_props.putString("decoder_ean13",  "true");
        barcode_props.putString("decoder_upca",  "true");

        pluginConfigBundle3.putBundle("PARAM_LIST", barcode_props);
        appBundle.putBundle("PLUGIN_CONFIG", pluginConfigBundle3);

        sendDataWedgeIntentWithExtra(application,"com.symbol.datawedge.api.SET_CONFIG", appBundle);

        // Replacing PLUGIN_CONFIG on the same bundle sends the profile again with the intent
        // plugin, and then again with the keystroke plugin.
        appBundle.putBundle("PLUGIN_CONFIG", pluginConfigBundle2);
        sendDataWedgeIntentWithExtra(application,"com.symbol.datawedge.api.SET_CONFIG", appBundle);

        appBundle.putBundle("PLUGIN_CONFIG", pluginConfigBundle);
        sendDataWedgeIntentWithExtra(application,"com.symbol.datawedge.api.SET_CONFIG", appBundle);

        // This puts the intent parameter list directly on the profile bundle, and it is sent with
        // the keystroke plugin still set as PLUGIN_CONFIG.
        appBundle.putBundle("PARAM_LIST", int3BundleParam);
        sendDataWedgeIntentWithExtra(application,"com.symbol.datawedge.api.SET_CONFIG", appBundle);

        Bundle appConfig = new Bundle();
        appConfig.putString("PACKAGE_NAME", application.getPackageName());
        appConfig.putStringArray("ACTIVITY_LIST", new String []{"*"});
        // Binds the profile to every activity of this package; the bundle sent here still holds
        // the keystroke plugin and the top-level PARAM_LIST.
        appBundle.putParcelableArray("APP_LIST", new Bundle[]{
                appConfig
        });
        sendDataWedgeIntentWithExtra(application,"com.symbol.datawedge.api.SET_CONFIG", appBundle);
        // Asks for SCANNER_STATUS notifications for this package.
        Bundle b2 = new Bundle();
        b2.putString("com.symbol.datawedge.api.APPLICATION_NAME", application.getPackageName());
        b2.putString("com.symbol.datawedge.api.NOTIFICATION_TYPE", "SCANNER_STATUS");
        sendDataWedgeIntentWithExtra(application,"com.symbol.datawedge.api.REGISTER_FOR_NOTIFICATION", b2);

        // Runs after the profile exists, since it uses UPDATE mode.
        Zebra_DotCode(application);

        sendDataWedgeIntentWithExtra(application);

    }

    /**
     * Turns on the DotCode decoder in the existing profile using UPDATE mode, with a separate
     * bundle; any exception is caught and dropped.
     */
    private void Zebra_DotCode(Application application){
        try {

        Bundle appBundle = new Bundle();
        appBundle.putString("PROFILE_NAME", "mMagazynier");
        appBundle.putString("PROFILE_ENABLED", "true");
        appBundle.putString("CONFIG_MODE", "UPDATE");

        Bundle pluginConfigBundle3 = new Bundle();
        pluginConfigBundle3.putString("PLUGIN_NAME", "BARCODE");
        pluginConfigBundle3.putString("RESET_CONFIG", "false");

      Bundle barcode_props = new Bundle();
      barcode_props.putString("scanner_selection", "auto");
      barcode_props.putString("scanner_input_enabled",  "true");
      barcode_props.putString("decoder_dotcode",  "true");

      pluginConfigBundle3.putBundle("PARAM_LIST", barcode_props);
      appBundle.putBundle("PLUGIN_CONFIG", pluginConfigBundle3);


        sendDataWedgeIntentWithExtra(application,"com.symbol.datawedge.api.SET_CONFIG", appBundle);

        } catch (Exception e) {
        }
    }

    /**
     * Sends one API call: the call name is the extra key and the bundle is its value, broadcast
     * with the common API action.
     */
    private void sendDataWedgeIntentWithExtra(Application application, String extraKey, Bundle extras)
    {
        Intent dataWedgeIntent = new Intent();
        dataWedgeIntent.setAction("com.symbol.datawedge.api.ACTION");
        dataWedgeIntent.putExtra(extraKey, extras);
        application.sendBroadcast(dataWedgeIntent);
    }

    /**
     * Requests version info with an empty string as the value.
     */
    private void sendDataWedgeIntentWithExtra(Application application){
        Intent dataWedgeIntent = new Intent();
        dataWedgeIntent.setAction("com.symbol.datawedge.api.ACTION");
        dataWedgeIntent.putExtra("com.symbol.datawedge.api.GET_VERSION_INFO", "");
        application.sendBroadcast(dataWedgeIntent);

    }

}
