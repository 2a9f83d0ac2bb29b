/*
 * Shows, as one text block, the feature values of the product on the document line currently
 * selected in MainActivity.dbPolaczenie.wybranaPozycja. getCechyTowaru loads values for every
 * product, and onCreate keeps only those whose ObjectID matches the product's Tow_id. Leaving the
 * screen takes two back presses within three seconds.
 */
package com.dalrabex.handlowiec.cechy;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrabex.handlowiec.MainActivity;
import com.dalrabex.handlowiec.R;
import com.dalrabex.handlowiec.Towar;

import java.util.ArrayList;
import java.util.List;

public class DokumentPozycjaCechy extends Activity {

    private long lastBackPressTime = 0;
    private Toast toast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dokument_pozycja_cechy);

        TextView cechaTowaru = (TextView) findViewById(R.id.cechy_towaru);
        Towar towar = MainActivity.dbPolaczenie.wybranaPozycja.Towar;
        // Holds the values of all products, not only this one; the loop below does the filtering.
        List<WartoscCechy> cechy = getCechyTowaru();
        if (!cechy.isEmpty()) {
            StringBuilder strBuild = new StringBuilder();
            for (int i = 0; i < cechy.size(); ++i) {
                WartoscCechy wc = cechy.get(i);
                // jezeli cecha nalerzy do towaru
                if (wc.ObjectID == towar.Tow_id) {
                    // Each match adds a line of the form Nazwa = Wartosc starting with a line
                    // break, so the text begins with an empty line.
                    strBuild.append("\n");
                    strBuild.append(wc.Nazwa);
                    strBuild.append(" = ");
                    strBuild.append(wc.Wartosc);
                }
            }
            cechaTowaru.setText(strBuild);
        } else {
            cechaTowaru.setText("Brak cechy towaru");
        }
    }

    private List<WartoscCechy> getCechyTowaru() {
        SQLiteDatabase db = MainActivity.dbPolaczenie.getReadableDatabase();
        // The where clause on a DefinicjaCechy column makes the left join keep only matched rows.
        // Values without a definition, or whose definition targets another table, are left out.
        String sql = String.format("select WartoscCechy.rowid from WartoscCechy left join DefinicjaCechy on DefinicjaCechy.ID = WartoscCechy.DefinicjaID where DefinicjaCechy.TabelaCechy = %d", TabelaCechy.TOWARY.getInt());
        Cursor kursor = db.rawQuery(sql, null);
        List<Integer> list = new ArrayList<Integer>();
        // Row ids are collected and the cursor closed before each value is loaded by its own query
        // on the same database.
        while(kursor.moveToNext()) {
            list.add(kursor.getInt(kursor.getColumnIndex("rowid")));
        }
        kursor.close();
        List<WartoscCechy> wartosci = new ArrayList<>();
        for (Integer rowID : list) {
            WartoscCechy cechy = WartoscCechy.GetFromDbByRowID(rowID, db);
            if (cechy != null) {
                wartosci.add(cechy);
            }
        }
        return wartosci;
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 10000 ms, with the last press at 0, shows the hint and stores 10000.
        // A press at 12000 falls within 3000 ms and exits, while a press at 14000 would show the
        // hint again.
        if (this.lastBackPressTime < System.currentTimeMillis() - 3000) {
            toast = Toast.makeText(this, "Naciśnij cofnij jeszcze raz aby wyjść...", 6000);
            toast.show();
            this.lastBackPressTime = System.currentTimeMillis();
        } else {
            if (toast != null) {
                // Hides the hint before leaving, so it does not linger over the previous screen.
                toast.cancel();
            }
            super.onBackPressed();
        }
    }

}
