/*
 * Shows cash documents (KP and KW) dated within a chosen range, with running totals, and lets the
 * user open, add, delete, send or return-against them. The dates live in six fields with 1-based
 * months. Every refresh passes those fields and the spinner's type to KasaRaport.UstalDzien. That
 * call refills KasaRaport.mLista, which the list adapter, the totals line and the click and menu
 * handlers all index by position. A date change, a spinner change, onResume, a confirmed delete
 * and a successful KasaActivity result all reload the list through OdswiezListeDokKas.
 */
package com.dalrabex.handlowiec;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;

/**
 * List rows map one-to-one to Raport.mLista. A position from a click or context menu is looked up
 * there, so the list must not change between showing the rows and handling the action.
 */
public class KasaListaActivity extends Activity {
    int from1;

    /**
     * Position of the row whose context menu was last used; set in onContextItemSelected before
     * the chosen action runs.
     */
    public int iPozycjaListy;
    private static final String ZWROT = "Zwrot";
    public AlertDialog kasowanieDokumentu;
    public AlertDialog potwierdzenieZmiany;

    private Toast toast;
    /**
     * Time in milliseconds of the back press that showed the exit toast. Zero until the first
     * press, so the first press always shows the toast.
     */
    private long lastBackPressTime;
    final int PICK_ODSWIEZ_REQUEST = 12;
    static final int DATE_DIALOG_OD_ID = 0;
    static final int DATE_DIALOG_DO_ID = 1;
    /**
     * Range bounds kept as day, 1-based month and full year. The pickers add 1 to their 0-based
     * month before storing it here.
     */
    int yrOd;
    int monOd;
    int dayOd;
    int yrDo;
    int monDo;
    int dayDo;
    /**
     * Holds the loaded rows and the optional customer filter for the whole life of the activity.
     */
    KasaRaport Raport = new KasaRaport();

    /**
     * Opens the "from" picker on the stored date. onCreateDialog turns the stored 1-based month
     * into the 0-based form that DatePickerDialog expects.
     */
    public void clickDataOd(View view) {
        showDialog(DATE_DIALOG_OD_ID);
    }

    public void clickDataDo(View view) {
        showDialog(DATE_DIALOG_DO_ID);
    }

    /**
     * Stores the picked start date, shows it as "d - m - yyyy" and reloads the list with the new
     * range.
     */
    private android.app.DatePickerDialog.OnDateSetListener dataOdListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            yrOd = year;
            monOd = 1 + month;
            dayOd = day;
            TextView tvData = (TextView) findViewById(R.id.edDataRaportuOd);
            tvData.setText(dayOd + " - " + monOd + " - " + yrOd);
            OdswiezListeDokKas();
        }
    };

    /**
     * Same as the start-date listener, but for the end of the range.
     */
    private android.app.DatePickerDialog.OnDateSetListener dataDoListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            yrDo = year;
            monDo = 1 + month;
            dayDo = day;
            TextView tvData = (TextView) findViewById(R.id.edDataRaportuDo);
            tvData.setText(dayDo + " - " + monDo + " - " + yrDo);
            OdswiezListeDokKas();
        }
    };

    /**
     * Each picker opens on its stored date, yrOd/monOd/dayOd or yrDo/monDo/dayDo. Any other id
     * returns null, so no dialog is shown.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case DATE_DIALOG_OD_ID:
                return new DatePickerDialog(this, dataOdListener, yrOd, monOd - 1, dayOd);
            case DATE_DIALOG_DO_ID:
                return new DatePickerDialog(this, dataDoListener, yrDo, monDo - 1, dayDo);

        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_kasy);
        setTitle("Lista dok.kasowych");
        // Both bounds default to today, so a plain start shows only today's documents.
        Calendar cal = Calendar.getInstance();
        yrOd = cal.get(Calendar.YEAR);
        monOd = cal.get(Calendar.MONTH) + 1;
        dayOd = cal.get(Calendar.DAY_OF_MONTH);

        yrDo = cal.get(Calendar.YEAR);
        monDo = cal.get(Calendar.MONTH) + 1;
        dayDo = cal.get(Calendar.DAY_OF_MONTH);
        // When opened for one customer, the list is filtered by that id and the start moves back
        // four months. For example, a 15 June start gives a range from 15 February to 15 June.
        if (getIntent().hasExtra("kontrahentId")) {
            final String kontrahentId = getIntent().getStringExtra("kontrahentId");
            Raport.setFilterKontrah(kontrahentId);
            cal = Calendar.getInstance();
            cal.add(Calendar.MONTH, -4);
            yrOd = cal.get(Calendar.YEAR);
            monOd = cal.get(Calendar.MONTH) + 1;
            dayOd = cal.get(Calendar.DAY_OF_MONTH);
        }
        // Loads the first set of rows with no type filter, so the totals below can be filled
        // before the spinner is read.
        Raport.UstalDzien(dayOd, monOd, yrOd, dayDo, monDo, yrDo, null);

        // Publishes this list view on the shared connection object, so any code holding
        // dbPolaczenie reaches this screen's list.
        MainActivity.dbPolaczenie.listaKP = (ListView) findViewById(R.id.listViewKasy);
        MainActivity.dbPolaczenie.listaKP.setBackgroundColor(MainActivity.dbPolaczenie.kolorTla);

        MainActivity.DodajLinieOddzielajacaPozycje((ListView) findViewById(R.id.listViewKasy));

        registerForContextMenu(MainActivity.dbPolaczenie.listaKP);
        TextView edDataOd = (TextView) findViewById(R.id.edDataRaportuOd);
        TextView edDataDo = (TextView) findViewById(R.id.edDataRaportuDo);
        edDataOd.setText(dayOd + " - " + monOd + " - " + yrOd);
        edDataDo.setText(dayDo + " - " + monDo + " - " + yrDo);

        TextView kwota = (TextView) findViewById(R.id.tvPrzeterminowane);
        // Saldo is the KP total minus the KW total. For example, KP 500 and KW 120 give a Saldo of
        // 380, shown with two decimals by KwotaNaString.
        kwota.setText("Suma KP: "
                + MainActivity.dbPolaczenie.KwotaNaString(Raport.GetSumaKP(), 2)
                + " Suma KW: " + MainActivity.dbPolaczenie.KwotaNaString(Raport.GetSumaKW(), 2) +
                " Saldo: " +
                MainActivity.dbPolaczenie.KwotaNaString(Raport.GetSumaKP() -
                        Raport.GetSumaKW(), 2));


        MainActivity.dbPolaczenie.listaKP.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                // Opens the tapped document in KasaActivity, identified by its document number.
                KasaRow row = Raport.mLista.get(pos);
                Intent intencja = new Intent(KasaListaActivity.this.getBaseContext(), KasaActivity.class);
                intencja.putExtra("KASANR", row.KA_DokNumer);
                KasaListaActivity.this.startActivity(intencja);
            }

        });
        Spinner spinner = (Spinner) findViewById(R.id.spinTypDokumentu);
        // The item order matters: getSelectedTyp turns positions 1 and 2 into the KA_Typ values 0
        // and 1.
        String[] items = new String[]{"Wszystkie", "KP", "KW"};

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, items);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                OdswiezListeDokKas();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the screen, so edits made in KasaActivity show up without a
        // request code.
        OdswiezListeDokKas();
    }

    public final void OdswiezListeDokKas() {
        ListView listView;
        Integer typ = getSelectedTyp();
        // Rebuilds the rows from the current dates and type, then attaches a fresh adapter over
        // the same refilled Raport.mLista.
        Raport.UstalDzien(dayOd, monOd, yrOd, dayDo, monDo, yrDo, typ);
        listView = (ListView) findViewById(R.id.listViewKasy);
        listView.setAdapter(new KasaListaAdapter(Raport.mLista, this.getLayoutInflater()));

        TextView kwota = (TextView) findViewById(R.id.tvPrzeterminowane);
        // The totals come from the filtered rows. With only "KP" selected, the KW total and the
        // balance count no KW rows.
        kwota.setText("Suma KP: "
                + MainActivity.dbPolaczenie.KwotaNaString(Raport.GetSumaKP(), 2)
                + " Suma KW: " + MainActivity.dbPolaczenie.KwotaNaString(Raport.GetSumaKW(), 2) +
                " Saldo: " +
                MainActivity.dbPolaczenie.KwotaNaString(Raport.GetSumaKP() -
                        Raport.GetSumaKW(), 2));

    }

    public Integer getSelectedTyp() {
        Spinner spinner = (Spinner) findViewById(R.id.spinTypDokumentu);
        // For an ArrayAdapter the item id equals the position. "KP" at 1 gives type 0, "KW" at 2
        // gives type 1, and "Wszystkie" gives null, meaning no type filter.
        int selectedItemId = (int) spinner.getSelectedItemId();
        switch (selectedItemId) {
            case 1:
            case 2:
                return selectedItemId - 1;

            default:
                return null; // 0 dla "Wszystkie"
        }
    }


    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

        super.onCreateContextMenu(menu, view, menuInfo);

        // Items carry no ids. onContextItemSelected tells them apart by title, so these strings
        // must stay identical in both places.
        menu.add("Wyślij raport");
        // Returns can only be made against KP documents, so the item is disabled for a KW row.
        menu.add(ZWROT).setEnabled(getEnableWygenerujZwrot(menuInfo));
        menu.add("------------------").setEnabled(false);
        menu.add("Usuń dokument");

    }

    public boolean getEnableWygenerujZwrot(ContextMenu.ContextMenuInfo menuInfo) {

        try {
            // Returns false only for a row of type 1 (KW). If the menu info is not an adapter menu
            // info or the position is missing, the item stays enabled.
            AdapterView.AdapterContextMenuInfo info = ((AdapterView.AdapterContextMenuInfo) menuInfo);
            KasaRow row = Raport.mLista.get(info.position);
            if (row.KA_Typ == 1) {
                return false;
            }
            return true;

        } catch (Exception e) {
            return true;
        }
    }

    public boolean onContextItemSelected(MenuItem item) {
        super.onContextItemSelected(item);

        AdapterView.AdapterContextMenuInfo info = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo());
        // All three actions read the row from Raport.mLista at this position.
        iPozycjaListy = info.position;
        if (item.getTitle().equals(ZWROT)) {
            onWygenerujZwrtotClicked(Raport.mLista.get(iPozycjaListy));
        }
        if (item.getTitle() == "Wyślij raport") {
            KasaRow kr = Raport.mLista.get(iPozycjaListy);

            // SynchroWysylanie reads its job from these shared fields, so they must be set before
            // the activity starts. The row's KA_id goes in as text.
            MainActivity.dbPolaczenie.typDokWysylka = 6;
            MainActivity.dbPolaczenie.RaportKasyDzien = String.valueOf(kr.KA_id);

            Intent intencjaWysylaj = new Intent(KasaListaActivity.this.getBaseContext(), SynchroWysylanie.class);
            startActivityForResult(intencjaWysylaj, MainActivity.SYNCHRO_WYSYLANIE);
        }
        if (item.getTitle() == "Usuń dokument") {
            final KasaRow kasarow = Raport.mLista.get(iPozycjaListy);

            // Rows that KasaRow reports as not editable are refused with a toast, and no
            // confirmation is shown.
            if (!kasarow.CzyMozliwaEdycja())
            {
                Toast.makeText(this, "NIE MOŻNA USUNĄĆ TEGO DOKUMENTU!", Toast.LENGTH_LONG).show();
                return true;
            }

            Log.i("KAsaLista", "Usuń dokument 2");
            kasowanieDokumentu = new AlertDialog.Builder(KasaListaActivity.this).create();
            kasowanieDokumentu.setTitle("Potwierdzenie");
            kasowanieDokumentu.setMessage("Skasować dokument " + kasarow.KA_DokNumer + "?");
            kasowanieDokumentu.setButton("Tak", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Deletes the row and reloads, so the list and totals drop it straight away.
                    kasarow.Usun();
                    OdswiezListeDokKas();
                }
            });
            kasowanieDokumentu.setButton2("Nie", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    kasowanieDokumentu.dismiss();
                }
            });
            kasowanieDokumentu.show();

        }

        return true;
    }

    private void onWygenerujZwrtotClicked(KasaRow kasaRow) {
        // Starts a new KW in KasaActivity, passing the KP's document number as the source of the
        // return. A RESULT_OK result reloads the list.
        Intent intencja = new Intent(this.getBaseContext(), KasaActivity.class);
        intencja.putExtra("TYP", "KW");
        intencja.putExtra("id-kp-dla-zwrotu", kasaRow.KA_DokNumer);
        startActivityForResult(intencja, PICK_ODSWIEZ_REQUEST);

    }

    public boolean onCreateOptionsMenu(Menu menuOpcji) {
        // Inflate the menu; this adds items to the menu.
        MenuInflater menu = getMenuInflater();
        menu.inflate(R.menu.menu_kasa_lista, menuOpcji);

        return true;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful add or return reloads here; other results rely on the reload in
        // onResume.
        if (resultCode == RESULT_OK && requestCode == PICK_ODSWIEZ_REQUEST) {
            OdswiezListeDokKas();
        }


        // Shows any "message" extra that the sending screen hands back, whatever its result code.
        if (requestCode == MainActivity.SYNCHRO_WYSYLANIE) {
            if (data != null && data.getExtras() != null && data.getExtras().containsKey("message")) {
                final AlertDialog alertDialog = new AlertDialog.Builder(KasaListaActivity.this).create();
                alertDialog.setTitle("Komunikat");
                alertDialog.setMessage(data.getExtras().get("message").toString());
                alertDialog.setButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

                alertDialog.show();

            }

        }
    }

    public boolean onOptionsItemSelected(MenuItem opcjaMenu) {
        if (opcjaMenu.getItemId() == R.id.menu_kasa_wyjscie) {
            finish();
            return true;
        }
        if (opcjaMenu.getItemId() == R.id.menu_kasa_dodaj) {
            // Choices 0 and 1 open KasaActivity for a new KP or KW; choice 2 only closes the
            // dialog.
            final CharSequence[] items = {"KP - Kasa przyjmie", "KW - Kasa wyda", "Wycofaj  się"};


            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Operacja kasowa:");
            builder.setSingleChoiceItems(items
                    , -1
                    , new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            switch (item) {
                                case 0: {
                                    Intent intencja = new Intent(KasaListaActivity.this.getBaseContext(), KasaActivity.class);
                                    intencja.putExtra("TYP", "KP");

                                    startActivityForResult(intencja, PICK_ODSWIEZ_REQUEST);
                                    dialog.dismiss();
                                }
                                break;
                                case 1: {
                                    Intent intencja = new Intent(KasaListaActivity.this.getBaseContext(), KasaActivity.class);
                                    intencja.putExtra("TYP", "KW");
                                    startActivityForResult(intencja, PICK_ODSWIEZ_REQUEST);
                                    dialog.dismiss();
                                    break;
                                }
                                case 2: {
                                    dialog.dismiss();
                                }
                                break;


                            }
                        }
                    });
            builder.setNegativeButton("Wycofaj", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();


        }
        // The add branch also ends here, so it returns the superclass answer instead of true.
        return super.onOptionsItemSelected(opcjaMenu);
    }

    @Override
    public void onBackPressed() {
        // A second press within 3000 ms of the first exits. For example, presses at t and t+2000
        // exit, but a press at t+4000 shows the toast again and restarts the window.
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
