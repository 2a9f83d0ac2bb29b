/*
 * Provides a settings screen that reads stored parameters through the shared
 * MainActivity.dbPolaczenie object, shows them in text fields and spinners, and writes every one
 * of them back when the activity is destroyed. onCreate binds all views and fills the fixed
 * spinner lists first, then calls WczytajParametry, which only sets values into views that already
 * exist. The same screen runs maintenance actions on the SQLite database: deleting chosen tables
 * entirely or before a picked date, removing KasaDok rows whose document or cash record is gone,
 * and exporting or importing the configuration file. It also queues an image download request per
 * product, lets the user pick directories through the document-tree picker, and fills printer name
 * fields from paired Bluetooth devices.
 */
package com.dalrabex.handlowiec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputType;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.InputDevice;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class UstawieniaActivity_Ogolne extends Activity
{
    private static final String TAG = "UstawieniaActivity_Ogolne";
    /**
     * Stored as "znacznik" on destroy; filled from the same key by WczytajParametry.
     */
    EditText edZnacznikUrzadzenia;
    /**
     * Plain TextViews, not editors: their text comes from stored values or from the directory
     * picker result in onActivityResult.
     */
    TextView edKatalogObrazkow, edKatalogWydrukow;
    EditText edIloscZnakowDoKatalogu, edSerwer, edPort;
    EditText edHaslo, edKluczSzyfrujacy, edUstawienieNazwaDrukarki;
    /**
     * Kept in step with spinUstawieniePolaIlosc by its selection listener and saved as
     * "pole_ilosc"; 0, 1 and 2 match the three list entries.
     */
    int iUstawieniePolaIlosc;
    Spinner spinnerDomyslnyDokument, spinUstawienieObliczCene, spinUstawienieDrukowanie, spinUstawienieDrukowanieKodowanie,
            spinUstawieniePolaIlosc, spinnerSkanerUrzadzenia,   spinDokumentPowtorzenieTowaru, spinProtokolDrukarkiFiskalnej,
            spinPodpowiadajOpisPozycji;
    EditText edDrukarkaFiskalna;
    /**
     * Document types in the same order as the entries of spinnerDomyslnyDokument, so a spinner
     * position is also an index into this list.
     */
    List<ParametryDok> vParametryDok;
    /**
     * yr, mon and day are shared by both date pickers; mon holds Calendar's zero-based month when
     * set from today, but the one-based month once a picker has reported a date.
     */
    int iDomyslnyTyp, yr, mon, day;
    public AlertDialog.Builder kasowanieBazy;
    public Calendar kalendarz;
    static final int DATE_DIALOG_ID = 10;
    /**
     * Deletion switches read by kasujWybraneTabele; indexes 0 to 5 follow the dialog entries
     * Dokumenty, Klienci, Towary, Promocje, Dok. kasowe and Wiadomości, and are copied from the
     * dialog's own array only when the user confirms.
     */
    boolean[] choicebX = { true, true, true, true, true,  true,  true };
    /**
     * Names offered by spinnerSkanerUrzadzenia; index 0 is always an empty entry that means no
     * scanner, and WczytajParametry may append the stored name.
     */
    private ArrayList<String> arrayUrzadzenia;

    /**
     * Only records the chosen date into the shared fields; nothing is deleted or saved from this
     * listener.
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            yr = selectedYear;
            // DatePicker reports a zero-based month, so 1 is added to store it as a calendar
            // month.
            mon = selectedMonth + 1;
            day = selectedDay;
        }
    };

    /**
     * Resets the shared date to today before showing the managed dialog with id DATE_DIALOG_ID,
     * which onCreateDialog builds.
     */
    public void showDatePickerDialog(View v) {
        final Calendar c = Calendar.getInstance();
        yr = c.get(Calendar.YEAR);
        mon = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        showDialog(DATE_DIALOG_ID);
    }
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog result;
        switch (id) {

            case DATE_DIALOG_ID:
                // open datepicker dialog.
                // set date picker for current date
                // add pickerListener listner to date picker
                result = new DatePickerDialog(this, dateSetListener, yr, mon, day);
                break;

            case 1:
                result = null;
                break;

            default:
                result = null;
        }
        return result;
    }
    /**
     * Second step of the delete flow when documents or cash records were chosen: "Wszystkie"
     * deletes the chosen tables entirely, while "Od wybranej daty" opens a date picker whose
     * result becomes a cut-off.
     */
    private void pytanieCzyWszystkie()
    {
        AlertDialog dialogKasowania = new AlertDialog.Builder(this).create();
        dialogKasowania.setTitle("Kasowanie danych");
        dialogKasowania.setMessage("Wybierz które dokumenty chcesz usunąć?");
        dialogKasowania.setButton2("Wszystkie", new AlertDialog.OnClickListener()
        {
            public void onClick (DialogInterface dialog1, int id)
            {
                // An empty condition makes kasujWybraneTabele take its unconditional branches for
                // every chosen table.
                kasujWybraneTabele("");   //puste powoduje kasowanie wszystkiego
            }

        });
        dialogKasowania.setButton("Od wybranej daty", new AlertDialog.OnClickListener()
        {
            public void onClick (DialogInterface dialog1, int id)
            {
                wybierzDate();
            }
        });

        dialogKasowania.show();
    }
    /**
     * Turns the picked date into a six-character yymmdd string and runs the deletion with it as
     * the cut-off.
     */
    private DatePickerDialog.OnDateSetListener datarealizacji = new DatePickerDialog.OnDateSetListener()
    {
        public void onDateSet(DatePicker view, int year, int mon, int day)
        {
            yr = year;
            UstawieniaActivity_Ogolne.this.mon = mon+1;
            UstawieniaActivity_Ogolne.this.day = day;
            // Month and day are padded to two digits so the string compares correctly as a
            // fixed-width number; month 3 becomes "03" and day 7 becomes "07".
            String smiesiac = Integer.toString(UstawieniaActivity_Ogolne.this.mon);
            if (smiesiac.length()==1)
               smiesiac="0"+smiesiac;
            String sdzien = Integer.toString(UstawieniaActivity_Ogolne.this.day);
            if (sdzien.length()==1)
                sdzien="0"+sdzien;
            // Keeps only the last two digits of the year, so a four-digit year ending in 31
            // contributes "31" and the full value has the form yymmdd.
            String srok = Integer.toString(yr).substring(2);

            kasujWybraneTabele(srok+smiesiac+sdzien);
        }
    };
    /**
     * Opens the picker at the date held in the shared fields; its listener datarealizacji starts
     * the deletion when a date is set.
     */
    public void wybierzDate()
    {

        Dialog td = new DatePickerDialog(this, datarealizacji, yr, mon, day);
        td.setTitle("Kasuj do dnia:");
        td.show();
    }
    /**
     * An empty warunekdez deletes whole tables; a non-empty one is placed directly into the SQL
     * and compared with D_data and KA_data so that only rows before the cut-off go. Tables not
     * covered by a date, such as Kontrah, Materia, Promocje2 and Wiadomosci, are always emptied
     * completely when chosen.
     */
    private void kasujWybraneTabele(String warunekdez)
    {
        try
        {
            // Statements run one by one with no transaction, so if one throws, the ones already
            // run stay applied and the rest are skipped.
            SQLiteDatabase myDB = MainActivity.dbPolaczenie.getReadableDatabase();

            if (choicebX[0] & !(warunekdez.length()>0) )
            {
                // zeby kasowal dowiazania
                Log.i("UstawienieActivity_Ogolne", "KASUJE Dok, Pozycje wszystkie");
                // Pozycje and KasaDok are cleared before Dok in the dated branch below because
                // their subqueries select from Dok; deleting Dok first would leave those
                // subqueries with nothing to match.
                myDB.execSQL("delete from Pozycje");
                myDB.execSQL("delete from Dok");
                myDB.execSQL("DELETE FROM KasaDok");
            }
            if (choicebX[0] & warunekdez.length()>0)
            {
                // zeby kasowal dowiazania
                Log.i("UstawienieActivity_Ogolne", "KASUJE Dok, Pozycje od "+warunekdez);
                myDB.execSQL("delete from Pozycje where P_Id in (select D_Id from Dok where D_data < "+warunekdez+")");
                myDB.execSQL("DELETE FROM KasaDok WHERE D_Id in (select D_Id from Dok where D_data < "+warunekdez+") ");
                myDB.execSQL("delete from Dok where D_data < "+warunekdez);
            }
            if (choicebX[1])
            {
                Log.i("UstawienieActivity_Ogolne", "KASUJE Kontrah");
                myDB.execSQL("delete from Kontrah");
                // Called right after Kontrah is emptied, so whatever it builds from that table
                // sees no rows.
                MainActivity.dbPolaczenie.Klienci.wczytajZBazy();
            }
            if (choicebX[2])
            {
                Log.i("UstawienieActivity_Ogolne", "KASUJE Materia");
                myDB.execSQL("delete from Materia");
                // Called right after Materia is emptied, so the product data it prepares reflects
                // the empty table.
                MainActivity.dbPolaczenie.Towary.ustalListe();
            }
            if (choicebX[3])
            {
                Log.i("UstawienieActivity_Ogolne", "KASUJE Promocje2");
                myDB.execSQL("delete from Promocje2");
            }
            if (choicebX[4]&!(warunekdez.length()>0) )
            {
                Log.i("UstawienieActivity_Ogolne", "KASUJE Kasa wszystkie");
                // KasaDok rows are removed before Kasa so that no link row is left pointing at a
                // deleted cash record.
                myDB.execSQL("DELETE FROM KasaDok");
                myDB.execSQL("delete from Kasa");
            }
            if(choicebX[4] & warunekdez.length()>0)
            {
                Log.i("UstawienieActivity_Ogolne", "KASUJE Kasa od "+warunekdez);
                myDB.execSQL("DELETE FROM KasaDok WHERE KA_id    in ( SELECT KA_id FROM Kasa WHERE KA_data < '"+warunekdez+"' ); ");
                myDB.execSQL("delete from Kasa where KA_data<"+warunekdez);
            }

            if (choicebX[5])
            {
                Log.i("UstawienieActivity_Ogolne", "KASUJE Wiadomosci");
                myDB.execSQL("delete from Wiadomosci");
            }
            // Runs after all chosen deletes and removes any KasaDok link still pointing at a
            // missing Dok or Kasa row, covering combinations the per-table branches above leave
            // behind.
            naprawAsocjacjeKasaDok(myDB);
        }
        catch (SQLException e)
        {
            // Any SQL error stops the remaining deletes and is shown to the user as its message
            // text.
            new AlertDialog.Builder(UstawieniaActivity_Ogolne.this)
                    .setTitle("Błąd")
                    .setMessage(e.getMessage())
                    .setPositiveButton("OK", null)
                    .show();
        }
    }
    /**
     * A KasaDok row counts as orphaned when either LEFT JOIN finds no match. The outer delete goes
     * by KA_id, so every KasaDok row sharing that KA_id is removed, including rows whose own
     * document still exists. Shared by the delete flow and the repair button in
     * onNaprawPolaczeniaBazyClicked.
     */
    private void naprawAsocjacjeKasaDok(SQLiteDatabase database) throws SQLException
    {
        String sqlUsunOsieroconePowiazania = "DELETE FROM KasaDok \n" +
                " WHERE KA_id in (\n" +
                "    SELECT kasaDok.KA_id FROM KasaDok kasaDok\n" +
                "    LEFT JOIN Dok dok on  dok.D_Id = kasaDok.D_Id\n" +
                "    LEFT JOIN Kasa kasa ON kasa.KA_id = kasaDok.KA_id\n" +
                "    WHERE kasa.KA_id IS NULL OR dok.D_Id IS NULL\n" +
                " ); ";
        Log.i(TAG, "Naprawiam aosocjacje KasaDok " + sqlUsunOsieroconePowiazania);
        database.execSQL(sqlUsunOsieroconePowiazania);
    }

    /**
     * Request code for SynchroPobieranie; its RESULT_OK shows a confirmation toast in
     * onActivityResult.
     */
    private final int POBIERANIA_OBRAZKOW = 1;
    private static final int RQ_ZMIEN_HASLO = 124;
    /**
     * Time in milliseconds of the last first back press; onBackPressed compares it with the
     * current time.
     */
    private long lastBackPressTime = 0;
    private Toast toast;


    protected void onCreate(Bundle savedInstanceState)
    {

        getWindow().getDecorView();



        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ustaw_ogolne);
        super.setTitle("Ustawienia");
        getWindow().getDecorView().setBackgroundColor(MainActivity.dbPolaczenie.kolorTla);

        spinPodpowiadajOpisPozycji = (Spinner) findViewById(R.id.wyborPodpowiadajOpisPozycji);
        // The stored value is an index into the spinner's list, which comes from the layout; "0"
        // selects the first entry when nothing is stored.
        String paramVal = MainActivity.dbPolaczenie.Parametry_Get("podpowiadajOpisPozycji", "0");
        try {
            spinPodpowiadajOpisPozycji.setSelection(Integer.parseInt(paramVal));
        } catch (final ClassCastException e) {
        }

        edSerwer = (EditText) findViewById(R.id.edSerwer3);
        edPort = (EditText) findViewById(R.id.edPort3);
        // Only changes the soft keyboard shown for the port field; the text is still stored as
        // entered.
        edPort.setRawInputType(InputType.TYPE_CLASS_PHONE);
        edHaslo = (EditText) findViewById(R.id.edHaslo);

        // Tapping the password field opens ZmienHasloActivity; its result is handled under
        // RQ_ZMIEN_HASLO in onActivityResult.
        edHaslo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(UstawieniaActivity_Ogolne.this, ZmienHasloActivity.class), RQ_ZMIEN_HASLO);
            }
        });

        edKluczSzyfrujacy = (EditText) findViewById(R.id.edKluczSzyfrujacy);

        edZnacznikUrzadzenia = (EditText) findViewById(R.id.edZnacznikUrzadzenia2);

        edKatalogObrazkow = (TextView) findViewById(R.id.edUstawKatalogObrazkow);
        edKatalogObrazkow.setText("");

        edKatalogWydrukow = (TextView) findViewById(R.id.edUstawKatalogWydrukow);
        edKatalogWydrukow.setText("");

        edIloscZnakowDoKatalogu = (EditText)findViewById(R.id.edUstawIleZnakowKatalogu);
        edUstawienieNazwaDrukarki = (EditText)findViewById(R.id.edUstawienieNazwaDrukarki);
        //typ dokumentu
        spinnerDomyslnyDokument = (Spinner) findViewById(R.id.spinnerDomyslnyDokument);
        // The names are added in list order, which keeps spinner positions equal to indexes into
        // vParametryDok; WczytajParametry and onDestroy rely on that.
        vParametryDok = MainActivity.dbPolaczenie.PobierzDokumenty();
        ArrayList<String> listdokumenty = new ArrayList<String>();
        int l;
        for (l=0; l < vParametryDok.size(); l++)
            listdokumenty.add(vParametryDok.get(l).Nazwa);
        ArrayAdapter<String> adapterDokumenty = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,listdokumenty);
        spinnerDomyslnyDokument.setAdapter(adapterDokumenty);
        final Calendar c = Calendar.getInstance();
        // Starts the shared date at today, with Calendar's zero-based month, before any date
        // picker is opened.
        yr = c.get(Calendar.YEAR);
        mon = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        final Button btPobierzZdjecia = (Button) findViewById(R.id.btPobierzZdjecia);
        final Button btSkasujBaze = (Button) findViewById(R.id.btSkasujBaze);
        final Button btUstawKatalogObrazkow = (Button) findViewById(R.id.btUstawKatalogObrazkow);
        final Button btUstawKatalogWydrukow = (Button) findViewById(R.id.btUstawKatalogWydrukow);
        final Button btKonfImport = (Button) findViewById(R.id.btKonfImport);
        final Button btKonfEksport = (Button) findViewById(R.id.btKonfEksport);
        btKonfImport.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                konfiguracjaImport();
            }
        });
        btKonfEksport.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                konfiguracjaExport();
            }
        });


        //Wybierana rodzaj obliczania ceny
        spinUstawienieObliczCene = (Spinner) findViewById(R.id.cmbUstawienieObliczCene);
        ArrayList<String> listobliczancene = new ArrayList<String>();
        // Position 0 or 1 is stored as "obliczanie_ceny" in onDestroy, so the order of these
        // entries is the meaning of the stored number.
        listobliczancene.add( "Odwzorowanie mechanizmu Enova");
        listobliczancene.add( "Tylko rabat kontrahenta (przyśpieszenie obliczeń)");
        ArrayAdapter<String> adapterDokumentobliczancene = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listobliczancene);
        spinUstawienieObliczCene.setAdapter(adapterDokumentobliczancene);
        //W dokumentach powtórzenie towaru
        spinDokumentPowtorzenieTowaru = (Spinner) findViewById(R.id.cmbDokumentPowtorzenieTowaru);
        ArrayList<String> listWdokumencie = new ArrayList<String>();
        // The position, 0 for "Tak" and 1 for "Nie", is stored as "dokument_powtorzenie_towaru".
        listWdokumencie.add( "Tak");
        listWdokumencie.add( "Nie");
        ArrayAdapter<String> adapterDokumentoWdokumencie = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listWdokumencie);
        spinDokumentPowtorzenieTowaru.setAdapter(adapterDokumentoWdokumencie);
        //Wybór programu drukującego
        spinUstawienieDrukowanie = (Spinner) findViewById(R.id.cmbUstawienieDrukowanie);
        ArrayList<String> listdrukowanie = new ArrayList<String>();
        // The selected position is stored as "program_drukujacy", so inserting or reordering
        // entries changes the meaning of values already saved.
        listdrukowanie.add("PrintBot");
        listdrukowanie.add("PrintShare");
        listdrukowanie.add("BT TXT ESC/P");
        listdrukowanie.add("BT TXT PCL format A4");
        listdrukowanie.add("BT TXT PCL format mały");
        listdrukowanie.add("BT TXT ZPL TERMICZNA");
        listdrukowanie.add("Drukarka fiskalna");
        listdrukowanie.add("BT TXT ESC/P DATECS");
        ArrayAdapter<String> adapterDokumentdrukowanie = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listdrukowanie);
        spinUstawienieDrukowanie.setAdapter(adapterDokumentdrukowanie);

        spinUstawienieDrukowanie.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                boolean enabled = true;
                // Position 6 is the "Drukarka fiskalna" entry: the encoding spinner is disabled
                // for it, and a warning appears when a device name is empty or the protocol is
                // empty or starts with "----".
                if (position == 6) {
                    enabled = false;
                    String urządzenie = edDrukarkaFiskalna == null ? "" : edDrukarkaFiskalna.getText().toString();
                    // Both fiscal printer views are checked for null because they are bound later
                    // in onCreate than this listener is registered.
                    String protokół = spinProtokolDrukarkiFiskalnej == null ? "" : spinProtokolDrukarkiFiskalnej.getSelectedItem().toString();
                    if (edDrukarkaFiskalna != null && (urządzenie.isEmpty() || protokół.startsWith("----") || protokół.isEmpty())) {
                        Toast.makeText(UstawieniaActivity_Ogolne.this, "Drukarka fiskalna nie skonfigurowana", Toast.LENGTH_LONG).show();
                    }
                }
                spinUstawienieDrukowanieKodowanie.setEnabled(enabled);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Kodowanie czcionek
        spinUstawienieDrukowanieKodowanie = (Spinner) findViewById(R.id.cmbUstawienieDrukowanieKodowanie);
        ArrayList<String> listdrukowaniekodowanie = new ArrayList<String>();
        // The position, from 0 for "Domyślne" to 5 for "Bez PL", is stored as
        // "drukowanie_kodowanie".
        listdrukowaniekodowanie.add("Domyślne");
        listdrukowaniekodowanie.add("UTF-8");
        listdrukowaniekodowanie.add("Windows-1250");
        listdrukowaniekodowanie.add("Mazovia");
        listdrukowaniekodowanie.add("Latin2");
        listdrukowaniekodowanie.add("Bez PL");
        ArrayAdapter<String> adapterDokumentdrukowaniekodowanie = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listdrukowaniekodowanie);
        spinUstawienieDrukowanieKodowanie.setAdapter(adapterDokumentdrukowaniekodowanie);
        //Definiowanie pole ilość

        spinUstawieniePolaIlosc = (Spinner) findViewById(R.id.cmbUstawieniePoleIlosc);
        ArrayList<String> listpolailosc = new ArrayList<String>();
        // Positions 0 to 2 are what iUstawieniePolaIlosc and the "pole_ilosc" parameter hold.
        listpolailosc.add( "Domyślnie 1.0");
        listpolailosc.add( "Domyślnie 0.0");
        listpolailosc.add( "Domyślnie jak na ostatnim dokumencie");

        ArrayAdapter<String> adapterDokumentpolailosc = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listpolailosc);
        spinUstawieniePolaIlosc.setAdapter(adapterDokumentpolailosc);
        spinUstawieniePolaIlosc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected (AdapterView <?> parent, View view, int position, long id)
            {
                iUstawieniePolaIlosc = position;
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinnerSkanerUrzadzenia = (Spinner) findViewById(R.id.spinnerSkanerUrzadzenia);

        spinnerSkanerUrzadzenia = (Spinner) findViewById(R.id.spinnerSkanerUrzadzenia);

        // Kept in a field because WczytajParametry may append the stored scanner name and
        // onDestroy maps the selected position back to a name.
        arrayUrzadzenia= getControllerIds();
        ArrayAdapter<String> adapterUrzadzenia = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,  arrayUrzadzenia);
        spinnerSkanerUrzadzenia.setAdapter(adapterUrzadzenia);
        // drukarka fiskalna

        spinProtokolDrukarkiFiskalnej = findViewById(R.id.spUstawProtokolDrukarkiFiskalnej);
        edDrukarkaFiskalna = findViewById(R.id.edUstawDrukarkaFiskalna);

        // Must run after every view above is bound, because it writes straight into them and into
        // arrayUrzadzenia.
        WczytajParametry();

        CharSequence[] n = { "Dokumenty", "Klienci", "Towary", "Promocje", "Dok. kasowe", "Wiadomości" };
        // Default checks for the delete dialog. The array is captured by the listeners and the
        // builder is reused on each button press, so ticks carry over between openings within the
        // same activity.
        boolean[] c1 = { true, false, false, true, false, true };
        kasowanieBazy = new AlertDialog.Builder(this);
        kasowanieBazy.setTitle("Potwierdzenie");
        kasowanieBazy.setMultiChoiceItems(n, c1, new DialogInterface.OnMultiChoiceClickListener()
        {
            @Override
            public void onClick (DialogInterface dialog, int which, boolean isChecked)
            {
                c1[which] = isChecked;
            }
        });
        kasowanieBazy.setPositiveButton("Wykonaj", new DialogInterface.OnClickListener ()
        {
            public void onClick (DialogInterface dialog, int which)
            {
                choicebX[0] = c1[0];
                choicebX[1] = c1[1];
                choicebX[2] = c1[2];

                choicebX[3] =c1[3];
                choicebX[4] = c1[4];
                choicebX[5] =c1[5];
                // A date cut-off only applies to documents and cash records, so the all-or-date
                // question is asked only when one of them is ticked; otherwise the chosen tables
                // are emptied at once.
                if (choicebX[0]|choicebX[4])
                    pytanieCzyWszystkie();
                else
                    kasujWybraneTabele("");
            }
        });

        kasowanieBazy.setNegativeButton("Anuluj", new DialogInterface.OnClickListener ()
        {
            public void onClick (DialogInterface dialog, int which)
            {

            }
        });


        btSkasujBaze.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                kasowanieBazy.show();
            }
        });
        btUstawKatalogWydrukow.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // Opens the system document-tree picker; request code 4242 routes the chosen tree
                // to the print directory field in onActivityResult.
                Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                i.addCategory(Intent.CATEGORY_DEFAULT);
                startActivityForResult(Intent.createChooser(i, "Wybierz katalog wydrukow"), 4242);

            }
        });

        btUstawKatalogObrazkow.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {

                Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                i.addCategory(Intent.CATEGORY_DEFAULT);
                // Request code 4243 routes the chosen tree to the image directory field.
                startActivityForResult(Intent.createChooser(i, "Wybierz katalog obrazkow"), 4243);

            }
        });
        btPobierzZdjecia.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                final AlertDialog.Builder pobieranieZdjecDialog = new AlertDialog.Builder(UstawieniaActivity_Ogolne.this);
                pobieranieZdjecDialog.setTitle("Pobieranie Zdjęć");
                pobieranieZdjecDialog.setMessage("Pobranie wszystkich zdjec z serwera zajmię odpowiednio dużo do ilości towarów. Czy chcesz kontynować");
                pobieranieZdjecDialog.setPositiveButton("Tak", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        // Builds one request per product in the product list held by dbPolaczenie,
                        // replacing any earlier command list, then starts SynchroPobieranie once
                        // after the loop.
                        Vector<Towar> towartemp = MainActivity.dbPolaczenie.Towary.mLista;
                        MainActivity.dbPolaczenie.polecenieSynchronizacjaArray = new ArrayList<>();
                        for (Towar aTowartemp : towartemp) {
                            {

                                // Shared fields on dbPolaczenie are overwritten on every pass, so
                                // after the loop they hold the values for the last product.
                                MainActivity.dbPolaczenie.typDokWysylka = 6;
                                MainActivity.dbPolaczenie.wybranyTowar = null;
                                MainActivity.dbPolaczenie.wybranyTowar = new Towar(aTowartemp);
                                // Read on every pass; 0 selects the product code, 1 the name, 2
                                // the id and 3 the EAN as the marker, and any other value leaves
                                // the marker empty.
                                int iOpcja = Integer.parseInt(MainActivity.dbPolaczenie.Parametry_Get("pole_obrazek_towary", "0"));
                                String sZnacznik = "";
                                switch (iOpcja) {
                                    case 0: {
                                        sZnacznik = MainActivity.dbPolaczenie.wybranyTowar.Kod;
                                        break;
                                    }
                                    case 1: {
                                        sZnacznik = MainActivity.dbPolaczenie.wybranyTowar.Nazwa;
                                        break;
                                    }
                                    case 2: {
                                        sZnacznik = Integer.toString(MainActivity.dbPolaczenie.wybranyTowar.Tow_id);
                                        break;
                                    }
                                    case 3: {
                                        sZnacznik = MainActivity.dbPolaczenie.wybranyTowar.Ean;
                                        break;
                                    }
                                }
                                // For a product with Tow_id 15, marker "A1" and SN "X" the command
                                // is "GetObrazek#15^A1^X".
                                String polecenie = "GetObrazek#"+aTowartemp.Tow_id+"^"+ sZnacznik +"^" + MainActivity.dbPolaczenie.SN; // GetObrazek#Tow_id^znacznik^SN
                                MainActivity.dbPolaczenie.polecenieSynchronizacjaArray.add(polecenie);
                            }
                        }
                        Intent Intent1 = new Intent(getBaseContext(), SynchroPobieranie.class);
                        startActivityForResult(Intent1, POBIERANIA_OBRAZKOW);
                    }
                });
                pobieranieZdjecDialog.setNegativeButton("Nie", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = pobieranieZdjecDialog.create();
                dialog.show();
            }
        });
    }
    @Override
    protected void onActivityResult (final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult (requestCode, resultCode, data);

        // Check which request we're responding to
        if ((requestCode == RQ_ZMIEN_HASLO) && (resultCode == RESULT_OK))
        {
            // The new password comes back as the "password" extra; a missing intent or extra
            // leaves the field unchanged.
            final String password = (data != null) ? data.getStringExtra("password") : null;

            if (password != null) {
                edHaslo.setText(password);
            }
        }
        if ((requestCode==4242) && (resultCode==RESULT_OK))
        {

            // Converts the selected tree URI into a file path for display; the field's text is
            // what onDestroy later saves as "wyd_sciezka".
            String path = FileUtil.getFullPathFromTreeUri(data.getData(), this);
            edKatalogWydrukow.setText(path);
        }
        if ((requestCode==4243) && (resultCode==RESULT_OK))
        {

            // The path shown here is saved as "tow_sciezka" in onDestroy.
            String path = FileUtil.getFullPathFromTreeUri(data.getData(), this);
            edKatalogObrazkow.setText(path);
        }
        if ((requestCode == POBIERANIA_OBRAZKOW && resultCode == RESULT_OK))
        {
            Toast.makeText(this, "Zdjcie zapisane", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the names of input devices whose sources include the keyboard class, after a leading
     * empty entry; a name shared by several device ids is added only once.
     */
    private ArrayList getControllerIds() {
        ArrayList<String> names = new ArrayList<String>();
        names.add("");
        int[] deviceIds = InputDevice.getDeviceIds();
        for (int deviceId : deviceIds) {
            InputDevice dev = InputDevice.getDevice(deviceId);
            int sources = dev.getSources();

            // Only devices that act as a keyboard (e.g. barcode scanners).
            if (((sources & InputDevice.SOURCE_KEYBOARD) == InputDevice.SOURCE_KEYBOARD) ) {
                if(!names.contains(dev.getName()))
                {
                    names.add(dev.getName());
                }
            }
        }
        return names;
    }
    /**
     * Fills every view from stored parameters, using the given default for each missing key. Any
     * exception, such as a non-numeric stored index, skips the rest of the block and resets only
     * the server address and port to their defaults. The default document type is matched
     * afterwards, outside the try.
     */
    private void WczytajParametry()
    {
        try
        {
            edZnacznikUrzadzenia.setText(MainActivity.dbPolaczenie.Parametry_Get("znacznik", "And1").toString());
            edKatalogObrazkow.setText(getTowSciezka());
            edKatalogWydrukow.setText(MainActivity.dbPolaczenie.Parametry_Get("wyd_sciezka",BazaDanych.getPlikWydrukowZaleglosc(this)).toString());
            edIloscZnakowDoKatalogu.setText(MainActivity.dbPolaczenie.Parametry_Get("tow_iloscZnakow", "0").toString());
            iDomyslnyTyp = Integer.parseInt(MainActivity.dbPolaczenie.Parametry_Get("dok_domyslny", "0").toString());
            iUstawieniePolaIlosc = Integer.parseInt(MainActivity.dbPolaczenie.Parametry_Get("pole_ilosc", "0").toString());
            spinUstawieniePolaIlosc.setSelection(iUstawieniePolaIlosc);
            int iUstawienieObliczCeny = Integer.parseInt(MainActivity.dbPolaczenie.Parametry_Get("obliczanie_ceny", "0").toString());

            spinUstawienieObliczCene.setSelection(iUstawienieObliczCeny);
            spinUstawienieDrukowanie.setSelection(Integer.parseInt(MainActivity.dbPolaczenie.Parametry_Get("program_drukujacy", "0").toString()));
            spinDokumentPowtorzenieTowaru.setSelection(Integer.parseInt(MainActivity.dbPolaczenie.Parametry_Get("dokument_powtorzenie_towaru", "0").toString()));
            spinUstawienieDrukowanieKodowanie.setSelection(Integer.parseInt(MainActivity.dbPolaczenie.Parametry_Get("drukowanie_kodowanie", "0").toString()));
            edSerwer.setText(MainActivity.dbPolaczenie.Parametry_Get("serwer_ip", "127.0.0.1").toString());
            edPort.setText(MainActivity.dbPolaczenie.Parametry_Get("serwer_port", "10200").toString());
            edKluczSzyfrujacy.setText(MainActivity.dbPolaczenie.Parametry_Get("klucz_szyfrujacy", "").toString());
            edHaslo.setText(MainActivity.dbPolaczenie.Parametry_Get("haslo_konfiguracji", "").toString());
            edUstawienieNazwaDrukarki.setText(MainActivity.dbPolaczenie.Parametry_Get("drukarka_nazwa", "").toString());
            String n=MainActivity.dbPolaczenie.Parametry_Get("skaner_bluetooth", "").toString();
            // lastIndexOf finds the stored name; a result of 0 or -1, meaning the blank entry or
            // no match, falls to the else branch.
            int pr = arrayUrzadzenia.lastIndexOf(n);
            if (pr>0)
                spinnerSkanerUrzadzenia.setSelection(pr);
            else
            {
                // A stored name that is not among the current devices is appended and selected, so
                // a scanner that is not connected keeps its setting; an empty stored name also
                // lands here and adds a second blank entry.
                arrayUrzadzenia.add(n);
                ArrayAdapter<String> adapterUrzadzenia = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,  arrayUrzadzenia);

                spinnerSkanerUrzadzenia.setAdapter(adapterUrzadzenia);
                spinnerSkanerUrzadzenia.setSelection(arrayUrzadzenia.size()-1);
            }
            edDrukarkaFiskalna.setText(MainActivity.dbPolaczenie.Parametry_Get("drukarkaFiskalna_urzadzenie", ""));


            String[] spinProtokolDrukarkiFiskalneItems = getResources().getStringArray(R.array.protokolyDrukarkiFiskalnej);
            String protokoł = MainActivity.dbPolaczenie.Parametry_Get("drukarkaFiskalna_protokol", "");
            // Scans from the last protocol entry down to index 1 looking for the stored text; with
            // no match the loop stops at 0 and the first entry is selected.
            int index = spinProtokolDrukarkiFiskalneItems.length - 1;
            while (index > 0 && !protokoł.equals(spinProtokolDrukarkiFiskalneItems[index])) {
                index--;
            }
            spinProtokolDrukarkiFiskalnej.setSelection(index);

        }
        catch (Exception e)
        {
            edSerwer.setText("127.0.0.1");
            edPort.setText("10200");
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
        // Selects the spinner row whose document type equals the stored default; if several rows
        // share that type, the last one wins.
        for (int l=0; l < vParametryDok.size(); l++)
        {
            Log.i(TAG, "szukam " + vParametryDok.get(l).ID);
            if (vParametryDok.get(l).D_Typ == iDomyslnyTyp)
            {
                spinnerDomyslnyDokument.setSelection(l);
            }
        }
    }

    /**
     * Uses a folder under the app's external files directory as the default on newer Android
     * versions, and the fixed sdcard path otherwise; a stored "tow_sciezka" overrides both.
     */
    private String getTowSciezka() {
        if (!BazaDanych.sprawdzCzyWersjaAndroidaJestWiekszaNiz9())
            return MainActivity.dbPolaczenie.Parametry_Get("tow_sciezka", "/sdcard/Obrazki");
        return MainActivity.dbPolaczenie.Parametry_Get("tow_sciezka", getExternalFilesDir(null).getAbsolutePath() + "/Obrazki");
    }

    /**
     * Asks for confirmation before konfiguracjaDoImport, because the import replaces the stored
     * settings.
     */
    private void konfiguracjaImport()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Potwierdź");
        builder.setMessage("Wszystkie ustawienia zostaną zastąpione danymi z pliku konfiguracja.txt?");
        builder.setPositiveButton("Tak", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                konfiguracjaDoImport();
            }
        });
        builder.setNegativeButton("Nie", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    private void konfiguracjaDoImport()
    {
        // On success the views are reloaded; without that, onDestroy would write the old field
        // values back over the imported parameters.
        if (MainActivity.dbPolaczenie.konfiguracjaImportZPliku())
        {
            WczytajParametry();
        }
        else
        {
            Toast.makeText(this,"Brak pliku konfiguracji lub nieprawidłowy format!",Toast.LENGTH_LONG).show();
        }

    }

    /**
     * The ampersand must be replaced first; otherwise the '&' of the entities added next would be
     * escaped again. For example, "a<b&c" becomes "a&lt;b&amp;c".
     */
    public static String ValXmlStr(String s)
    {
        // a column never set (e.g. DomyslnyMagazyn of the seeded document types) is written empty
        if (s == null)
            return "";
        // replaceAll takes a regular expression, but none of the four characters replaced here is
        // special in a regex, so each matches literally.
        String r=s.replaceAll("&", "&amp;");
        r=r.replaceAll("<", "&lt;");
        r=r.replaceAll(">", "&gt;");
        r=r.replaceAll("'", "&apos;");
        return r;

    }
    /**
     * Overwrites the settings file with an XML document: one Parametr element for every row of
     * Parametry, then one Dokument element for every ParametryDok row, each value passed through
     * ValXmlStr. The closing toast is shown whether or not the file was written.
     */
    private void konfiguracjaExport()
    {
        OutputStreamWriter  osw;

        try {
            Log.i("UstawieniaActivity", "BazaDanych.PLIK_USTAWIEN: " + BazaDanych.getPlikUstawien(this));
            // append is false, so an existing file is truncated instead of extended.
            FileOutputStream fs = new FileOutputStream(BazaDanych.getPlikUstawien(this),false);
            osw = new OutputStreamWriter (fs);

            try{
                osw.write("<?xml version=\"1.0\"?>\r\n");
                osw.write("<Konfiguracja>\r\n");
                osw.write("<Parametry>\r\n");
                // pobranie parametrów z bazy
                SQLiteDatabase myDB = MainActivity.dbPolaczenie.getReadableDatabase();
                Cursor d = myDB.rawQuery("select * from Parametry",null);
                // An empty Parametry table skips the loop and leaves an empty Parametry element.
                if ( d.moveToFirst() != false)
                    do{
                        String nazwa = d.getString(d.getColumnIndex("Nazwa"));
                        String wartosc = d.getString(d.getColumnIndex("Wartosc"));
                        String wartoscOpis = d.getString(d.getColumnIndex("Wartosc2"));

                        osw.write("<Parametr>\r\n");
                        osw.write("<Nazwa>"+ValXmlStr(nazwa)+"</Nazwa>\r\n");
                        osw.write("<Wartosc>"+ValXmlStr(wartosc)+"</Wartosc>\r\n");
                        osw.write("<Wartosc2>"+ValXmlStr(wartoscOpis)+"</Wartosc2>\r\n");
                        osw.write("</Parametr>\r\n");

                    }while (d.moveToNext());

                osw.write("</Parametry>\r\n");
                osw.write("<Dokumenty>\r\n");
                d = myDB.rawQuery("select * from ParametryDok",null);
                if ( d.moveToFirst() != false)
                    do{
                        ParametryDok pd = new ParametryDok();
                        // Fields are read through ParametryDok.loadFromCursor instead of by column
                        // name, so the exported set is whatever that object exposes.
                        pd.loadFromCursor(d);
                        osw.write("<Dokument>\r\n");
                        osw.write("<ID>"+ValXmlStr(Integer.toString(pd.ID))+"</ID>\r\n");
                        osw.write("<Nazwa>"+ValXmlStr(pd.Nazwa)+"</Nazwa>\r\n");
                        osw.write("<Kod>"+ValXmlStr( pd.Kod)+"</Kod>\r\n");
                        osw.write("<D_Typ>"+ValXmlStr( Integer.toString(pd.D_Typ))+"</D_Typ>\r\n");
                        osw.write("<SchematNumeracji>"+ValXmlStr(pd.SchematNumeracji)+"</SchematNumeracji>\r\n");
                        osw.write("<NrDok>"+ValXmlStr(Integer.toString(pd.NrDok)) +"</NrDok>\r\n");
                        osw.write("<CzyGenerowacAutoKP>"+ValXmlStr( Integer.toString(pd.CzyGenerowacAutoKP))+"</CzyGenerowacAutoKP>\r\n");
                        osw.write("<CzyWplywaNaStany>"+ValXmlStr( Integer.toString( pd.CzyWplywaNaStany))+"</CzyWplywaNaStany>\r\n");
                        osw.write("<BlokadaStanowUjemnych>"+ValXmlStr( Integer.toString(pd.BlokadaStanowUjemnych))+"</BlokadaStanowUjemnych>\r\n");
                        osw.write("<DomyslnyMagazyn>"+ValXmlStr( pd.DomyslnyMagazyn)+"</DomyslnyMagazyn>\r\n");
                        osw.write("<DomyslnyMagazynDodatkowy>"+ValXmlStr( pd.DomyslnyMagazynDodatkowy)+"</DomyslnyMagazynDodatkowy>\r\n");
                        osw.write("<DrukujAutomatycznie>"+ValXmlStr(Integer.toString( pd.DrukujAutomatycznie))+"</DrukujAutomatycznie>\r\n");
                        osw.write("<CzyMozliwaEdycja>"+ValXmlStr(Integer.toString(pd.CzyMozliwaEdycja))+"</CzyMozliwaEdycja>\r\n");
                        osw.write("<PozwalacEdycjaPoWydruku>"+ValXmlStr(Integer.toString(pd.PozwalacEdycjaPoWydruku))+"</PozwalacEdycjaPoWydruku>\r\n");
                        osw.write("<LiczycVatOdBrutto>"+ValXmlStr(Integer.toString( pd.LiczycVatOdBrutto))+"</LiczycVatOdBrutto>\r\n");
                        osw.write("<PozwalajNaEdycjeCen>"+ValXmlStr(Integer.toString( pd.PozwalajNaEdycjeCen))+"</PozwalajNaEdycjeCen>\r\n");
                        osw.write("<PozwalajZerowaIlosc>"+ValXmlStr(Integer.toString(pd.PozwalajZerowaIlosc))+"</PozwalajZerowaIlosc>\r\n");
                        osw.write("<PozwalajZerowaWartosc>"+ValXmlStr(Integer.toString( pd.PozwalajZerowaWartosc))+"</PozwalajZerowaWartosc>\r\n");
                        osw.write("<ObrotyDoAnalizy>"+ValXmlStr(Integer.toString(pd.ObrotyDoAnalizy))+"</ObrotyDoAnalizy>\r\n");
                        osw.write("<NiePozwPustyOpisDokumentu>"+ValXmlStr(Integer.toString(pd.NiePozwPustyOpisDokumentu))+"</NiePozwPustyOpisDokumentu>\r\n");
                        osw.write("<NiePozwPustyOpisPozycjiDokumentu>"+ValXmlStr(Integer.toString(pd.NiePozwPustyOpisPozycjiDokumentu))+"</NiePozwPustyOpisPozycjiDokumentu>\r\n");
                        // The element name spells "Rozrachynku" while the field is
                        // PokazKomunikatORozrachunku; any reader of this file has to use the tag
                        // exactly as written here.
                        osw.write("<PokazKomunikatORozrachynku>"+ValXmlStr(Integer.toString(pd.PokazKomunikatORozrachunku))+"</PokazKomunikatORozrachynku>\r\n");
                        osw.write("<BlokujSprzedazPrzeterminowanych>"+ValXmlStr(Integer.toString(pd.BlokujSprzedazPrzeterminowanych))+"</BlokujSprzedazPrzeterminowanych>\r\n");
                        osw.write("<AutomatycznieFiskalizujDok>"+ValXmlStr(Integer.toString(pd.AutomatycznieFiskalizujDok))+"</AutomatycznieFiskalizujDok>\n\r");
                        osw.write("</Dokument>\r\n");
                    }while (d.moveToNext());

                osw.write("</Dokumenty>\r\n");
                osw.write("</Konfiguracja>\r\n");
            }
            catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    osw.flush();
                    osw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Toast.makeText(this, "Konfiguracja została zapisana w katalogu programu",Toast.LENGTH_SHORT).show();
    }

    /**
     * Every setting on screen is written back here, so leaving the screen by any route saves the
     * current view values; import and the parameter load go through the same keys.
     */
    @Override
    protected void onDestroy ()
    {
        MainActivity.dbPolaczenie.Parametry_Set("znacznik", edZnacznikUrzadzenia.getText().toString()," ");
        MainActivity.dbPolaczenie.Parametry_Set("tow_sciezka", edKatalogObrazkow.getText().toString()," ");
        MainActivity.dbPolaczenie.Parametry_Set ("wyd_sciezka", edKatalogWydrukow.getText().toString()," ");
        MainActivity.dbPolaczenie.Parametry_Set ("tow_iloscZnakow", edIloscZnakowDoKatalogu.getText().toString()," ");
        MainActivity.dbPolaczenie.Parametry_Set ("drukarka_nazwa", edUstawienieNazwaDrukarki.getText().toString()," ");
        // getSelectedItemPosition returns -1 when nothing is selected, which is stored as type -1;
        // otherwise the position indexes vParametryDok, built in the same order as the spinner.
        int de=spinnerDomyslnyDokument.getSelectedItemPosition() > -1 ? vParametryDok.get(spinnerDomyslnyDokument.getSelectedItemPosition()).D_Typ : -1;
        MainActivity.dbPolaczenie.Parametry_Set ("dok_domyslny", Integer.toString(de) , " ");
        MainActivity.dbPolaczenie.Parametry_Set ("pole_ilosc", Integer.toString(iUstawieniePolaIlosc) , " ");
        MainActivity.dbPolaczenie.Parametry_Set ("obliczanie_ceny", Integer.toString(spinUstawienieObliczCene.getSelectedItemPosition()) , " ");
        MainActivity.dbPolaczenie.Parametry_Set ("program_drukujacy", Integer.toString(spinUstawienieDrukowanie.getSelectedItemPosition()) , " ");
        MainActivity.dbPolaczenie.Parametry_Set ("dokument_powtorzenie_towaru", Integer.toString(spinDokumentPowtorzenieTowaru.getSelectedItemPosition()) , " ");
        MainActivity.dbPolaczenie.Parametry_Set ("drukowanie_kodowanie", Integer.toString(spinUstawienieDrukowanieKodowanie.getSelectedItemPosition()) , " ");
        MainActivity.dbPolaczenie.Parametry_Set("serwer_ip", edSerwer.getText().toString(), " ");
        MainActivity.dbPolaczenie.Parametry_Set("serwer_port", edPort.getText().toString(), " ");
        MainActivity.dbPolaczenie.Parametry_Set("haslo_konfiguracji", edHaslo.getText().toString(), " ");
        MainActivity.dbPolaczenie.Parametry_Set("klucz_szyfrujacy", edKluczSzyfrujacy.getText().toString(), " ");
        // Stores the protocol as its text instead of its position; WczytajParametry looks it up by
        // that text.
        MainActivity.dbPolaczenie.Parametry_Set("drukarkaFiskalna_protokol", spinProtokolDrukarkiFiskalnej.getSelectedItem().toString(), " ");
        MainActivity.dbPolaczenie.Parametry_Set("drukarkaFiskalna_urzadzenie", edDrukarkaFiskalna.getText().toString(), " ");
        MainActivity.dbPolaczenie.Parametry_Set("podpowiadajOpisPozycji", "" + spinPodpowiadajOpisPozycji.getSelectedItemPosition(), spinPodpowiadajOpisPozycji.getSelectedItem().toString());
        // Position 0 is the blank entry, so it and any missing selection are stored as an empty
        // name.
        String n=spinnerSkanerUrzadzenia.getSelectedItemPosition() > 0 ? arrayUrzadzenia.get(spinnerSkanerUrzadzenia.getSelectedItemPosition()) : "";
        MainActivity.dbPolaczenie.Parametry_Set("skaner_bluetooth", n, " ");
        super.onDestroy ();
    }

    @Override
    public void onBackPressed() {
        if (toast != null) {
            toast.cancel();
        }

        // The first press only shows a hint and records the time; a second press within 3000 ms
        // cancels the hint and closes the screen. For example, presses 1200 ms apart exit, while
        // presses 4000 ms apart show the hint again.
        if (this.lastBackPressTime < System.currentTimeMillis() - 3000) {
            toast = Toast.makeText(this, "Naciśnij cofnij jeszcze raz aby wyjść...", Toast.LENGTH_LONG);
            toast.show();
            this.lastBackPressTime = System.currentTimeMillis();
        } else {
            if (toast != null) {
                toast.cancel();
            }
            super.onBackPressed();
        }
    }

    /**
     * Lists the names of paired Bluetooth devices in iteration order; the tapped name goes into
     * the fiscal printer field, which onDestroy saves as "drukarkaFiskalna_urzadzenie".
     */
    public void clickWybierzDrukarkeFilskana(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        Set<BluetoothDevice> devices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        final String[] devicesStr = new String[devices.size()];
        int idx = 0;
        Iterator<BluetoothDevice> iterator = devices.iterator();
        while (iterator.hasNext()) {
            devicesStr[idx++] = iterator.next().getName();
        }
        builder.setTitle("Wybierz drukarkę fiskalną:"); builder.setItems(devicesStr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                edDrukarkaFiskalna.setText(devicesStr[item]);
            }
        });
        builder.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is reported as handled and none triggers an action.
        return true;
    }

    public void onWyslijLogClicked(View v) {
        startActivity(new Intent(this, FTPWysylanie.class));
    }

    /**
     * Runs only the orphaned-link cleanup against a writable database after confirmation, and
     * reports "OK" or the SQL error text in a toast.
     */
    public void onNaprawPolaczeniaBazyClicked(View v) {
        new AlertDialog.Builder(this)
                .setTitle("Potwierdź")
                .setMessage("Czy naprawić połączenia bazy danych.")
                .setPositiveButton("OK", new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String msg;
                        try {
                            final SQLiteDatabase database = MainActivity.dbPolaczenie.getWritableDatabase();
                            naprawAsocjacjeKasaDok(database);
                            msg = "OK";
                        } catch (SQLException e) {
                            msg = "Błąd: " + e.getMessage();
                        }
                        Toast.makeText(UstawieniaActivity_Ogolne.this, msg, Toast.LENGTH_LONG).show();
                    }
                })
                .setNegativeButton("Anuluj", null)
                .show();
    }

    /**
     * Same pairing list as the fiscal printer picker, but the chosen name goes into
     * edUstawienieNazwaDrukarki, saved as "drukarka_nazwa".
     */
    public void clickWybierzDrukarkeBluetooth(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        Set<BluetoothDevice> devices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        final String[] devicesStr = new String[devices.size()];
        int idx = 0;
        Iterator<BluetoothDevice> iterator = devices.iterator();
        while (iterator.hasNext()) {
            devicesStr[idx++] = iterator.next().getName();
        }
        builder.setTitle("Wybierz drukarkę bluetooth:");
        builder.setItems(devicesStr, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                edUstawienieNazwaDrukarki.setText(devicesStr[item]);
            }
        });
        builder.show();
    }
}
