/*
 * Shows the features recorded for one client as text in a single view. onCreate builds the client
 * from the "KLT_ID" extra, and getCechyKontrahenta loads every feature value defined for the
 * client table. Only values whose ObjectID equals the client Id are joined into the text. Leaving
 * the screen takes two back presses within three seconds.
 */
package com.dalrabex.handlowiec;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrabex.handlowiec.cechy.TabelaCechy;
import com.dalrabex.handlowiec.cechy.WartoscCechy;

import java.util.ArrayList;
import java.util.List;

public class KlientSzczegolyActivity_Cechy extends Activity
{
    private Klient klient = null;
    private Toast toast;
    private long lastBackPressTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();

        if(extras != null)
        {
            if(extras.getString("KLT_ID") != null)
            {
                // The client is built only when "KLT_ID" is present, and the loop below parses
                // klient.Id as an integer to compare it with each value's ObjectID.
                klient = new Klient(extras.getString("KLT_ID"), 1);
            }
        }

        setContentView(R.layout.activity_klient_szczegoly_cechy);

        TextView cechyTv = (TextView)findViewById(R.id.cechy_kontrahenta);

        List<WartoscCechy> lista = getCechyKontrahenta();
        // The fallback text is used only when no feature values exist at all; if values exist but
        // none belong to this client, the view gets an empty string.
        if(!lista.isEmpty())
        {
            StringBuilder ssb = new StringBuilder();
            for(int i = 0; i < lista.size(); ++i)
            {
                WartoscCechy ww = lista.get(i);
                if(ww.ObjectID == Integer.parseInt(klient.Id))
                {
                    ssb.append("\n").append(ww.Nazwa).append(" = ").append(ww.Wartosc);
                }
            }
            //przypisz
            cechyTv.setText(ssb);
        }
        else
        {
            cechyTv.setText("Brak cechy towaru");
        }
    }

    private List<WartoscCechy> getCechyKontrahenta()
    {
        SQLiteDatabase db = MainActivity.dbPolaczenie.getReadableDatabase();
        // Only row ids are read here; each full value is loaded afterwards by GetFromDbByRowID,
        // and a null result is skipped.
        String query = String.format("select WartoscCechy.rowid from WartoscCechy left join DefinicjaCechy on DefinicjaCechy.ID = WartoscCechy.DefinicjaID where DefinicjaCechy.TabelaCechy = %d", TabelaCechy.Kontrahenci.getInt());
        Cursor cursor = db.rawQuery(query, null);

        List<Integer> cechy = new ArrayList<Integer>();
        while(cursor.moveToNext())
        {
            int id = cursor.getInt(cursor.getColumnIndex("rowid"));
            cechy.add(id);
        }
        cursor.close();

        List<WartoscCechy> wartosci = new ArrayList<WartoscCechy>();
        for(Integer id : cechy)
        {
            WartoscCechy c = WartoscCechy.GetFromDbByRowID(id, db);
            if(c != null)
            {
                wartosci.add(c);
            }
        }

        return wartosci;
    }

    public void onBackPressed()
    {
        // The first press records the time and warns. For example, a press at 10000 ms sets the
        // mark, and another at 11500 ms fails 10000 < 8500 and exits, while one at 14000 ms warns
        // again.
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
