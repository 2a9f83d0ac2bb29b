/*
 * Shows the general data of one client built from the "KLT_ID" extra: payment method, term,
 * discount, name, code, address, tax id and phone. Labels first get placeholder texts and are then
 * overwritten with the client's values. One button opens the client's city and street in a maps
 * app through a geo query. The other opens the document list for this client. Leaving takes two
 * back presses within three seconds.
 */
package com.dalrabex.handlowiec;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class KlientSzczegolyActivity_Ogolne extends Activity
{
    TextView lblFormaPlatnosci;
    TextView lblTerminPlatnosci;
    TextView lblPodstawowyRabat;
    Button btPokazMape;

    /**
     * Built only when "KLT_ID" is present; onCreate and the documents button both read its fields.
     */
    Klient Klient = null;

    /**
     * Filled in onCreate from the client's city and address, and read later by the map button.
     */
    String sZapytanieMapa = "";

    private Toast toast;
    private long lastBackPressTime = 0;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        Bundle extras = getIntent().getExtras();

        if( extras != null )
        {
            if( extras.getString("KLT_ID") != null )
            {
                Klient = new Klient( extras.getString("KLT_ID"), 1 );
            }
        }

        setContentView( R.layout.activity_klient_szczegoly_ogolne );

        lblFormaPlatnosci = (TextView)findViewById( R.id.klient_forma_platnosci );
        lblTerminPlatnosci = (TextView)findViewById( R.id.klient_termin_platnosci );
        lblPodstawowyRabat = (TextView)findViewById( R.id.klient_rabat );
        TextView lblNazwa = (TextView)findViewById( R.id.klient_nazwa );
        TextView lblKod = (TextView)findViewById( R.id.klient_kod );
        TextView lblAdres1 = (TextView)findViewById( R.id.klient_adres1 );
        TextView lblAdres2 = (TextView)findViewById( R.id.klient_adres2 );
        TextView lblNIP = (TextView)findViewById( R.id.klient_nip );
        TextView lblMail = (TextView)findViewById( R.id.klient_mail );
        TextView lblTelefon = (TextView)findViewById( R.id.klient_telefon );

        lblFormaPlatnosci.setText( "Forma płatności: ?" );
        lblFormaPlatnosci.setText( "Termin płatności: ? dni" );
        lblPodstawowyRabat.setText( "Podstawowy rabat: ? %" );

        lblNazwa.setText( "?" );
        lblKod.setText( "?" );
        lblAdres1.setText( "?" );
        lblAdres2.setText( "?" );
        lblNIP.setText( "?" );
        lblMail.setText( "" );
        lblTelefon.setText( "?" );

        String sForma = "brak";

        // Only codes 1, 2 and 5 have names (cash, transfer, card); any other code keeps "brak".
        switch(Klient.FormaPlat)
        {
            case 1 :
                sForma = "Gotówka";
                break;

            case 2:
                sForma = "Przelew";
                break;

            case 5:
                sForma = "Karta";
                break;
        }

        lblFormaPlatnosci.setText( "Forma płatności: " + sForma );
        lblTerminPlatnosci.setText( "Termin płatności: " + Klient.Termin + " dni" );
        lblPodstawowyRabat.setText( "Podstawowy rabat: " + Klient.Rabat + " %" );

        lblNazwa.setText( Klient.Nazwa );
        lblKod.setText( "Kod: " + Klient.Kod );
        lblAdres1.setText( Klient.Adres );
        // Postal code and city share the second address line, separated by a space.
        lblAdres2.setText( Klient.KodP + " " + Klient.Miasto );
        lblNIP.setText( "NIP: " + Klient.Nip );
        lblTelefon.setText( "Tel.: " + Klient.Telefon );

        // City and address are joined with "+". For example, city Kraków and address Długa 5 give
        // "Kraków+Długa 5", which is placed after "geo:0,0?q=" so the maps app searches by text
        // rather than by coordinates.
        sZapytanieMapa = Klient.Miasto + "+" + Klient.Adres;

        btPokazMape = (Button)findViewById(R.id.btPokazNaMapie);
        btPokazMape.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String geoZapytanie = "geo:0,0?q=" + sZapytanieMapa;
                Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(geoZapytanie));
                // The intent names the Google Maps package and activity explicitly, so only that
                // app can handle it.
                i.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                startActivity(i);
            }
        });

        // pokaz dokumenty z klientem
        Button btPokazDokumenty = (Button)findViewById(R.id.btPokazDokumenty);
        btPokazDokumenty.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent docIntent = new Intent( getBaseContext(), DokumentyListaActivity.class );
                // The document list receives the client's Id under the same "KLT_ID" key.
                docIntent.putExtra( "KLT_ID", Klient.Id );
                startActivity( docIntent );
            }
        });
    }

    public void onBackPressed()
    {
        // Same double-press rule: a press more than 3000 ms after the last warning warns again,
        // and a quicker one cancels the pending toast and exits.
        if(lastBackPressTime < (System.currentTimeMillis() - 3000))
        {
            toast = Toast.makeText( this, "Naciśnij cofnij jeszcze raz aby wyjść...", 6000 );
            toast.show();

            lastBackPressTime = System.currentTimeMillis();
        }
        else
        {
            if(toast != null)
                toast.cancel();

            super.onBackPressed();
        }
    }
}
