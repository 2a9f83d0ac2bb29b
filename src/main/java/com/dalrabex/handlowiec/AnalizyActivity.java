/*
 * Shows the net and gross turnover of document items, optionally limited to a from/to date range.
 * The two date buttons record in iKtoraData which field is being set and open a date picker. The
 * picker's callback writes the chosen date into that field as dd-MM-yyyy. The compute button
 * builds a WHERE clause from the document types returned by TypyDokDoAnalizy plus the two date
 * fields, sums price times quantity over the joined Pozycje and Dok rows, and shows both totals.
 * Leaving the screen takes two back presses within three seconds.
 */
package com.dalrabex.handlowiec;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.List;

public class AnalizyActivity extends Activity {
    public TextView edWartoscNetto;
    public TextView edWartoscBrutto;
    public Button btWyliczObroty;

    public EditText edDataDokOd;
    public EditText edDataDokDo;
    public int ustawionyRok;
    public int ustawionyMiesiac;
    public int ustawionyDzien;
    public Button btUstawDataDokOd;
    public Button btUstawDataDokDo;
    /**
     * Tells the date callback which field to fill: 1 is the from-date and 2 the to-date, set by
     * each button just before the dialog opens. While it is still 0, a picked date is ignored.
     */
    public int iKtoraData = 0;
    public Calendar kalendarz;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().getDecorView();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_analizy_obroty);
        super.setTitle("Analiza - obroty");
        // Relies on MainActivity.dbPolaczenie being set already; it also supplies the document
        // types and the database used below.
        getWindow().getDecorView().setBackgroundColor(MainActivity.dbPolaczenie.kolorTlaCiemny);
        edWartoscNetto = findViewById(R.id.edWartoscNetto);
        edWartoscBrutto = findViewById(R.id.edWartoscBrutton);
        btWyliczObroty = findViewById(R.id.btWyliczObroty);
        btWyliczObroty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uzupelnijObroty();
            }
        });


        // The picker's start date is taken from today once, here. A pick does not update these
        // fields, so every dialog opens on the date the screen was created.
        kalendarz = Calendar.getInstance();
        ustawionyRok = kalendarz.get(Calendar.YEAR);
        ustawionyMiesiac = kalendarz.get(Calendar.MONTH);
        ustawionyDzien = kalendarz.get(Calendar.DAY_OF_MONTH);

        edDataDokOd = (EditText) findViewById(R.id.edDataDokOd);
        edDataDokDo= (EditText) findViewById(R.id.edDataDokDo);

        btUstawDataDokOd =   (Button) findViewById(R.id.btUstawDateDokOd);
        btUstawDataDokDo = (Button) findViewById(R.id.btUstawDateDokDo);
        btUstawDataDokOd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iKtoraData = 1;
                wybierzDate(v);
            }
        });
        btUstawDataDokDo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iKtoraData = 2;
                wybierzDate(v);
            }
        });
    }
    public void wybierzDate(View view){
        new DatePickerDialog(this,dataDialog,ustawionyRok,ustawionyMiesiac,ustawionyDzien).show();
    }
    private DatePickerDialog.OnDateSetListener dataDialog = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            uzupelnijDate(year,monthOfYear,dayOfMonth);
        }
    };
    /**
     * The picker month is zero-based, so 1 is added before padding. Example: year 2024, Momnth 2,
     * Day 5 gives "05-03-2024", the layout that uzupelnijObroty slices by position.
     */
    public void uzupelnijDate(int year,int Momnth,int Day) {
        String sMonth = Integer.toString(Momnth + 1);
        String sDay = Integer.toString(Day);
        // Logs the raw zero-based month, so March appears as 2.
        Log.i("AnalizaActivity","Analiza "+Integer.toString(Momnth));
        if (sMonth.length() < 2) {
            sMonth = "0" + sMonth;
        }
        if (Day < 10) {
            sDay = "0" + sDay;
        }
        if(iKtoraData == 1){
            edDataDokOd.setText(sDay + "-" + sMonth + "-" + year);
        }else if(iKtoraData == 2) {
            edDataDokDo.setText(sDay + "-" + sMonth + "-" + year);
        }
    }
    public void uzupelnijObroty()
    {

            double dTmpNetto = 0.0;
            double dTmpBrutto = 0.0;
            String sSql = "";
            List<String> aDokTyp = null;
            // Each type is pasted into the SQL text as it is, so the list is expected to hold
            // numeric codes. Types ["1", "5"] give "(D_typ = 1 or D_typ = 5)". An empty list gives
            // "(1 = 0)", which matches no row, so both totals come out as zero.
            aDokTyp = MainActivity.dbPolaczenie.TypyDokDoAnalizy();
            String sFiltr = "";
            if(aDokTyp.size()>0) {
                for (int i = 0; i < aDokTyp.size(); i++) {
                    if (i > 0) {
                        sFiltr = sFiltr + " or ";
                    }
                    sFiltr = sFiltr + "D_typ = " + aDokTyp.get(i);
                }
            }else{
                sFiltr = sFiltr + "1 = 0";
            }
            // The brackets keep the OR chain together when date conditions are added with AND;
            // without them AND would bind only to the last D_typ term.
            sFiltr = "(" + sFiltr + ")";


            Log.e("uzupelnijObroty","M_1");
            if(edDataDokOd.getText().toString().length() > 0 )
            {
                // Reads characters 0-1, 3-4, 8-9 positionally; text shorter than 10 characters
                // is rejected before slicing. "05-03-2024" gives 240305, compared
                // numerically with d_data.
                String sData = edDataDokOd.getText().toString();
                if (sData.length() < 10) {
                    Toast.makeText(this, "Nieprawidłowa data (dd-MM-yyyy)", Toast.LENGTH_SHORT).show();
                    // Returning here leaves the totals from the previous run on screen.
                    return;
                }

                // dd-MM-yyyy -> yyMMdd
                String sDataSQL =  " " + sData.charAt(8) + sData.charAt(9) + sData.charAt(3) + sData.charAt(4) + sData.charAt(0) + sData.charAt(1) ;
                String sDataSQL2 = " (d_data >=" + sDataSQL +  ") ";

                if(sFiltr.length() > 0){
                    sFiltr = sFiltr + " and " + sDataSQL2;
                }else{
                    sFiltr = sDataSQL2;
                }
            }
            Log.e("uzupelnijObroty","M_2");
            // The upper bound is inclusive: "31-12-2024" becomes "(d_data <= 241231)", so
            // documents dated on the to-date are counted.
            if(edDataDokDo.getText().toString().length() > 0 )
            {
                String sData = edDataDokDo.getText().toString();
                if (sData.length() < 10) {
                    Toast.makeText(this, "Nieprawidłowa data (dd-MM-yyyy)", Toast.LENGTH_SHORT).show();
                    return;
                }

                String sDataSQL =  " " + sData.charAt(8) + sData.charAt(9) + sData.charAt(3) + sData.charAt(4) + sData.charAt(0) + sData.charAt(1);
                String sDataSQL2 = " (d_data <=" + sDataSQL + ") ";

                if(sFiltr.length() > 0){
                    sFiltr = sFiltr + " and " + sDataSQL2;
                }else{
                    sFiltr = sDataSQL2;
                }
            }
            Log.e("uzupelnijObroty","M_3");
            // The LEFT JOIN pairs each item row with the document whose D_Id equals the item's
            // P_Id; the D_typ and d_data conditions then test that document's columns.
            sSql = "select P_cj, P_cjB, P_ile from Pozycje left join Dok on D_Id = P_Id ";
            if(sFiltr.length() > 0) {
                sSql = "select P_cj, P_cjB, P_ile from Pozycje left join Dok on D_Id = P_Id  where " + sFiltr;
            }

            Log.e("uzupelnijObroty","M_4 sSql: " + sSql);

            // Any exception from the query or the cursor is logged and swallowed, leaving the text
            // views as they were.
            SQLiteDatabase db = MainActivity.dbPolaczenie.getReadableDatabase();
            try {
                Cursor c = db.rawQuery(sSql, null);
                Log.e("uzupelnijObroty","M_5");
                if (c.moveToFirst()) {
                    do {
                        // Net adds P_cj times P_ile, and gross adds P_cjB times P_ile. Rows
                        // (10.00, 12.30, 3) and (5.00, 6.15, 2) give net 40.00 and gross 49.20.
                        dTmpNetto = dTmpNetto + (c.getDouble(0) * c.getDouble(2));
                        Log.e("uzupelnijObroty","dTmpNetto: "+ dTmpNetto);
                        dTmpBrutto = dTmpBrutto + (c.getDouble(1) * c.getDouble(2));
                        Log.e("uzupelnijObroty","dTmpBrutto: "+ dTmpBrutto);
                        Log.e("uzupelnijObroty","M_6");
                    } while (c.moveToNext());
                }
                c.close();
                Log.e("uzupelnijObroty","M_7");
                edWartoscNetto.setText(MainActivity.dbPolaczenie.KwotaNaString(dTmpNetto, 2));
                edWartoscBrutto.setText(MainActivity.dbPolaczenie.KwotaNaString(dTmpBrutto, 2));
            }catch(Exception e){
                Log.e("uzupelnijObroty","E: " + e.toString());
            }
    }
    private Toast toast;
    private long lastBackPressTime = 0;
    @Override
    public void onBackPressed() {
        // lastBackPressTime starts at 0, so the first press always shows the hint. A second press
        // within 3000 ms of the last hint cancels it and closes the screen; a later press shows
        // the hint again.
        if (this.lastBackPressTime < System.currentTimeMillis() - 3000) {
            this.toast = Toast.makeText(this, "Naciśnij cofnij jeszcze raz aby wyjść...", 6000);
            this.toast.show();
            this.lastBackPressTime = System.currentTimeMillis();
        } else {
            if (this.toast != null) {
                this.toast.cancel();
            }
            super.onBackPressed();
        }
    }


}
