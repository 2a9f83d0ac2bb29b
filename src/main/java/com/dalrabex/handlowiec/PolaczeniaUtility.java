package com.dalrabex.handlowiec;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

/**
 * Phone calls to a client, as the "Przedzwoń" menu item of KlienciListaActivity makes them.
 */
public class PolaczeniaUtility {

    private static final int REQUEST_PERMISSION_CALL_PHONE = 1;

    /**
     * Calls the client's Telefon. Without the CALL_PHONE permission it is requested and the call
     * is dropped; the user must call again after granting it.
     */
    public static void Call(final Activity activity, Klient klient) {
        String telefon = klient.Telefon.trim();

        if (telefon.length() > 0) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE)) {
                        new AlertDialog.Builder(activity)
                                .setMessage("Brak uprawnień aplikacji do wykonania połączenia")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        ActivityCompat.requestPermissions(activity,
                                                new String[]{Manifest.permission.CALL_PHONE},
                                                REQUEST_PERMISSION_CALL_PHONE
                                        );
                                    }
                                })
                                .setNegativeButton("Anuluj", null)
                                .show();
                    } else {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PERMISSION_CALL_PHONE);
                    }

                    return;
                }
            }

            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + telefon));

            try {
                activity.startActivity(callIntent);
            } catch (Throwable t) {
                Toast.makeText(activity, "BŁĄD OTWARCIA OKNA DZWONIENIA: " + t.toString(), Toast.LENGTH_LONG).show();
                Log.e("PolaczeniaUtility.Call", "BŁĄD OTWARCIA OKNA DZWONIENIA: " + t.toString());
            }
        } else {
            Toast.makeText(activity, "BRAK NUMERU TELEFONU W KARTOTECE", Toast.LENGTH_LONG).show();
        }
    }
}
