package com.dalrabex.handlowiec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Ekran startowy i menu główne Handlowca.
 */
public class MainActivity extends Activity {

    /** Wspólne połączenie z bazą danych (to samo, które trzyma mHandlowiec). */
    public static BazaDanych dbPolaczenie;

    static final int SYNCHRO_WYSYLANIE = 1000;

    // Polecenia pobierania z serwera wymiany (SynchroPobieranie porównuje je przez ==, stąd literały)
    private static final String[] POBIERANIE_NAZWY = {"Wszystko", "Wszystko (kasuj towary)", "Towary", "Towary (kasuj)",
            "Kontrahenci", "Płatności", "Konfiguracja urządzenia", "Słowniki opisu pozycji", "Magazyny"};
    private static final String[] POBIERANIE_POLECENIA = {"Calosc", "CaloscKASUJ", "Magazyn", "MagazynKASUJ",
            "Kontrah", "PlatnosciAndroid", "PobierzKonfigUrzadzenia", "CechaOpisPozycji", BazaDanych.POLECENIE_SYNCHRONIZACJA_MAGAZANY};

    private static final String[] WYSYLANIE_NAZWY = {"Dokumenty, nowi kontrahenci i kasa", "Dokumenty kasowe",
            "Raport kasowy z dzisiaj", "Nowi kontrahenci"};
    private static final int[] WYSYLANIE_TYPY = {3, 2, 4, 5};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dbPolaczenie = ((mHandlowiec) getApplication()).dbPolaczenie();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        dbPolaczenie.Towary.ustalListe();
        dbPolaczenie.Klienci.wczytajZBazy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (dbPolaczenie.wczytajPonownieTowary) {
            dbPolaczenie.Towary.ustalListe();
            dbPolaczenie.wczytajPonownieTowary = false;
        }
        if (dbPolaczenie.wczytajPonownieKontrah) {
            dbPolaczenie.Klienci.wczytajZBazy();
            dbPolaczenie.wczytajPonownieKontrah = false;
        }
    }

    public void clickMenu(View view) {
        switch (view.getId()) {
            case R.id.btKlienci: startActivity(new Intent(this, KlienciListaActivity.class)); break;
            case R.id.btTowary:
                dbPolaczenie.wybranyDokument = null;
                startActivity(new Intent(this, TowaryListaActivity.class));
                break;
            case R.id.btGaleria: startActivity(new Intent(this, TowaryListaGaleriaActivity.class)); break;
            case R.id.btDokumenty: startActivity(new Intent(this, DokumentyListaActivity.class)); break;
            case R.id.btKasa: startActivity(new Intent(this, KasaListaActivity.class)); break;
            case R.id.btPlatnosci: startActivity(new Intent(this, PlatnosciListaActivity.class)); break;
            case R.id.btWiadomosci: startActivity(new Intent(this, WiadomosciListaActivity.class)); break;
            case R.id.btAnalizy: startActivity(new Intent(this, AnalizyActivity.class)); break;
            case R.id.btPobierz:
                new AlertDialog.Builder(this).setTitle("Pobierz z serwera").setItems(POBIERANIE_NAZWY, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dbPolaczenie.polecenieSynchronizacja = POBIERANIE_POLECENIA[which];
                        startActivityForResult(new Intent(MainActivity.this, SynchroPobieranie.class), Const.ACT_RESULT_SYNCHROPOBIERANIE);
                    }
                }).show();
                break;
            case R.id.btWyslij:
                new AlertDialog.Builder(this).setTitle("Wyślij na serwer").setItems(WYSYLANIE_NAZWY, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dbPolaczenie.typDokWysylka = WYSYLANIE_TYPY[which];
                        dbPolaczenie.idWybranyDok = "";
                        dbPolaczenie.RaportKasyDzien = new SimpleDateFormat("yyMMdd").format(new Date());
                        startActivityForResult(new Intent(MainActivity.this, SynchroWysylanie.class), SYNCHRO_WYSYLANIE);
                    }
                }).show();
                break;
            case R.id.btUstawienia: otworzUstawienia(); break;
            case R.id.btUstawieniaPubliczne: startActivity(new Intent(this, UstawieniaPubliczneActivity.class)); break;
            case R.id.btUstawieniaSerwer: startActivity(new Intent(this, UstawieniaActivity_Serwer.class)); break;
        }
    }

    // Ustawienia chronione hasłem konfiguracji, jeśli jest ustawione.
    private void otworzUstawienia() {
        final String haslo = dbPolaczenie.Parametry_Get("haslo_konfiguracji", "").trim();
        if (haslo.length() == 0) {
            startActivity(new Intent(this, UstawieniaActivity_Glowna.class));
            return;
        }
        final EditText edHaslo = new EditText(this);
        edHaslo.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        new AlertDialog.Builder(this).setTitle("Podaj hasło").setView(edHaslo)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (edHaslo.getText().toString().equals(haslo))
                            startActivity(new Intent(MainActivity.this, UstawieniaActivity_Glowna.class));
                        else
                            Toast.makeText(MainActivity.this, "Błędne hasło", Toast.LENGTH_LONG).show();
                    }
                }).setNegativeButton("Anuluj", null).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != Const.ACT_RESULT_SYNCHROPOBIERANIE && requestCode != SYNCHRO_WYSYLANIE) return;
        if (data != null && data.getExtras() != null) {
            if (data.getExtras().containsKey("message"))
                new AlertDialog.Builder(this).setTitle("Komunikat").setMessage(data.getExtras().get("message").toString())
                        .setPositiveButton("Ok", null).show();
            if (resultCode == RESULT_OK && data.getBooleanExtra("importKonfigFromFile", false))
                dbPolaczenie.konfiguracjaImportZPliku();
        }
    }

    public static void DodajLinieOddzielajacaPozycje(ListView lista) {
        GradientDrawable linia = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                new int[]{0xffF6EE19, 0xff115EDE});
        lista.setDivider(linia);
        lista.setDividerHeight(2);
    }
}
