/*
 * Edits the free-text notes of one client and shows the client's packaging balance. onCreate picks
 * the client from "KLT_ID" or "KLT" and finishes at once if none is loaded. Otherwise it reads
 * K_Uwagi for that client into the edit field. onDestroy writes the field's text back, so the
 * notes are saved whenever the screen is destroyed, however it is left.
 */
package com.dalrabex.handlowiec;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class KlientSzczegolyActivity_Uwagi extends Activity
{
    private EditText poleUwagi;
    private TextView bilansOpakowan;
    private LinearLayout bilansOpakowanLayout;

    private Klient Klient = null;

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
                // Uses the two-argument constructor; the "KLT" path below uses the one-argument
                // form, whose failure is caught.
                Klient = new Klient(extras.getString("KLT_ID"), 1);
            }
        }

        // A "KLT" extra replaces any client built from "KLT_ID"; if it fails to load, a toast is
        // shown and the activity finishes without going on.
        if( extras != null )
        {
            if( extras.getString("KLT") != null )
            {
                try
                {
                    Klient = new Klient(extras.getString("KLT"));
                }
                catch(Exception e)
                {
                    Toast.makeText(this, "Nie można pobrać płatności - najprawdopodobnie brak w bazie Płatnika", 6000).show();
                    finish();
                    return;
                }
            }
        }

        // Without a client there is no row to read or write, so the screen closes before any
        // layout is set.
        if(Klient == null)
        {
            finish();
            return;
        }

        setContentView(R.layout.activity_dok_uwagi);

        poleUwagi = (EditText)findViewById(R.id.dok_uwagi_edit);
        poleUwagi.setText("");
        bilansOpakowan = (TextView) findViewById(R.id.bilans_opakowan);
        bilansOpakowanLayout = (LinearLayout) findViewById(R.id.bilans_opakowan_layout);

        // A null balance leaves the layout as declared; an empty string or "0,0000" hides the
        // whole row; any other value is shown as it is.
        if(Klient.bilans_opakowan != null)
        {
            if(Klient.bilans_opakowan.equals("") || Klient.bilans_opakowan.equals("0,0000"))
            {
                bilansOpakowanLayout.setVisibility(View.GONE);
            }
            else
            {
                bilansOpakowan.setText(Klient.bilans_opakowan);
            }
        }

        // The client id is bound as a parameter rather than spliced into the SQL text.
        String sSql = "select K_Uwagi from Kontrah where K_Id = ?";

        Log.e("KlientSzczegolyActivity_Uwagi-onCreate", "sSql: " + sSql);

        SQLiteDatabase baza = MainActivity.dbPolaczenie.getReadableDatabase();

        try
        {
            // Notes are matched on K_Id using the client Id; a missing row makes getString
            // throw, which is only logged, so the field stays empty.
            Cursor kursor = baza.rawQuery(sSql, new String[] { Klient.Id });
            kursor.moveToFirst();

            String sUwagi = kursor.getString(0);

            Log.e("KlientSzczegolyActivity_Uwagi-onCreate", "cursor.getString( 0 ): " + sUwagi);
            // Line separators are swapped for a marker so that line breaks in the notes are
            // visible in the log.
            Log.e("KlientSzczegolyActivity_Uwagi-onCreate", "cursor.getString( 0 ): " + sUwagi.replace( System.getProperty("line.separator"), "$$$$~~~~"));

            poleUwagi.setText(kursor.getString(0));

            kursor.close();
        }
        catch(Exception e)
        {
            Log.e("KlientSzczegolyActivity_Uwagi-onCreate", "E: " + e.toString());
        }
    }

    protected void onDestroy()
    {
        // Notes are saved when the activity is destroyed, writing the field's current text back to
        // the same K_Id row; errors are only logged.
        String sSql = "update Kontrah set K_Uwagi = ? where K_Id = ?";

        SQLiteDatabase baza = MainActivity.dbPolaczenie.getWritableDatabase();

        try
        {
            // If onCreate finished early, the field is null, so this line throws and the error is
            // only logged.
            baza.execSQL(sSql, new Object[] { poleUwagi.getText().toString(), Klient.Id });
            Log.e("KlientSzczegolyActivity_Uwagi-onDestroy", "sSql: " + sSql);
        }
        catch(Exception e)
        {
            Log.e("KlientSzczegolyActivity_Uwagi-onDestroy", "E: " + e.toString());
        }

        // The save runs before the superclass teardown.
        super.onDestroy();
    }

    public void onBackPressed()
    {
        // Same double-press rule as the other client tabs: a second press within 3000 ms of the
        // warning exits.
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
