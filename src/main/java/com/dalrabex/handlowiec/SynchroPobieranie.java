package com.dalrabex.handlowiec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.dalrabex.handlowiec.cechy.KonwerterCech;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

//********************************************************************************************************************************
//Aktywność realizująca synchronizację (pobieranie danych z serwera)
public class SynchroPobieranie extends Activity {

    private String PLIK_CACHE_DO_POBIERANIA_DANYCH;
    public static final String TAG = "pobrano";
    public BazaDanych dbLokalnePolaczenie = MainActivity.dbPolaczenie;
    public String sRamkaDoWyslania = "";

    private int licznikBin = 0;
    private int licznik = 0;
    private int licznikOld = 0;
    private int licznik2 = 0;

    private Pattern wartoscCechPattern = Pattern.compile("@WartosciCech\t");
    private Pattern wartoscCechEnovaPattern = Pattern.compile("@WartosciCechEnova\t");

    private boolean importKonfigFromFile = false;

    //***************************************************************************************
    //Uruchomienie aktywności synchronizacji
    //***************************************************************************************
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getWindow().getDecorView();

        super.onCreate(savedInstanceState);
        super.setTitle("Synchronizacja...");

        getWindow().getDecorView().setBackgroundColor(MainActivity.dbPolaczenie.kolorTla);

        if (getExternalFilesDir(null) != null) {
            PLIK_CACHE_DO_POBIERANIA_DANYCH = getExternalFilesDir(null).getPath() + "/" + "mysdfile1.txt";
        } else {
            PLIK_CACHE_DO_POBIERANIA_DANYCH = getCacheDir().getAbsolutePath() + "/" + "mysdfile1.txt";
        }

        //*******************************************************************************
        //Jeśli nie ma poleceń synchronizacji to kończę
        if (dbLokalnePolaczenie.polecenieSynchronizacja == "") {
            Toast.makeText(this, "Brak polecenia", Toast.LENGTH_LONG).show();
            if (dbLokalnePolaczenie.polecenieSynchronizacjaArray.size() == 0)
                finish();
        }

        if (dbLokalnePolaczenie.polecenieSynchronizacja.contains("GetObrazek")) {
        }

        //*******************************************************************************
        //Jesli chcę wysłać dokumenty to buduję ramkę
        if (dbLokalnePolaczenie.polecenieSynchronizacja == "D5") {
            String sSQL = "SELECT * FROM Dok WHERE D_SynStanDok = 0 or D_SynStanDok = 1";

            //żądanie tylko konkretnego dokumentu, który się właśnie wystawił
            if (MainActivity.dbPolaczenie.tmpDokId >= 0) {
                sSQL = "SELECT * FROM Dok WHERE D_Id = " + Integer.toString(MainActivity.dbPolaczenie.tmpDokId);
                MainActivity.dbPolaczenie.tmpDokId = -1;
            }
            SQLiteDatabase baza = dbLokalnePolaczenie.getReadableDatabase();

            try {
                Cursor dbKurA = baza.rawQuery(sSQL, null);
                boolean iloscRekordow = dbKurA.moveToFirst();

                Log.e("SynchroPobieranie D5", "D5: " + dbKurA.getCount());
                while (iloscRekordow) {
                    String sSeria = dbKurA.getString(dbKurA.getColumnIndex("D_Seria"));
                    if (sSeria.length() == 0) {
                        sSeria = MainActivity.dbPolaczenie.Parametry_Get("znacznik", "And1").toString();
                    }
                    String sRamka = "D5" + "^" + dbKurA.getString(dbKurA.getColumnIndex("D_Id")) + "^" +
                            dbKurA.getString(dbKurA.getColumnIndex("D_typ")) + "^" +
                            dbKurA.getString(dbKurA.getColumnIndex("D_NumerKolejny")) + "^" + sSeria + "^" +
                            dbKurA.getString(dbKurA.getColumnIndex("D_data")) + "^1";

                    if (sRamkaDoWyslania.length() > 0) {
                        sRamkaDoWyslania = sRamkaDoWyslania + System.getProperty("line.separator") + sRamka;
                    } else {
                        sRamkaDoWyslania = sRamka;
                    }

                    iloscRekordow = dbKurA.moveToNext();
                }
                dbKurA.close();
            } catch (Exception e) {
            }
        }

        //*******************************************************************************
        //Linia Progressu
        ProgressDialog pasekPostepu = new ProgressDialog(this);
        pasekPostepu.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pasekPostepu.setMax(100);
        pasekPostepu.setMessage("");

        //*******************************************************************************
        //Uruchom watka pobierającego dane
        SynchroPobieranieWatek runner = new SynchroPobieranieWatek(pasekPostepu);
        runner.execute();
    }


    //***************************************************************************************
    //Procedura pobierająca dane w tle
    //***************************************************************************************
    public class SynchroPobieranieWatek extends AsyncTask<String, Integer, String> {

        public ProgressDialog pasekPostepuLokalny;
        public boolean bPlatnosciSkasowane = false;
        SQLiteStatement stmtUpust = null;
        SQLiteStatement stmtWartosciCech = null;
        SQLiteStatement stmtEan1Cech = null;
        SQLiteStatement stmtKontrahent = null;
        private boolean skasowaneMagazyny = false;
        private boolean skasowaneSposobyPlatnosic = false;
        private boolean skasowaniLokalizacjeKontrah = false;
        private class KonwersjaId {
            String D_Numer;
            int idAndroid;
            int idEnova;
        }
        private List<KonwersjaId> konwersjaIdLista = new Vector<>();

        public SynchroPobieranieWatek(ProgressDialog pasek) {
            pasekPostepuLokalny = pasek;
            try {
                pasekPostepuLokalny.setCanceledOnTouchOutside(false);
                pasekPostepuLokalny.setCancelable(false);
            } catch (Exception e) {
            }
        }

        //Uruchomienie gdy nam sie chce robic cos przed procedura glówna:
        @Override
        public void onPreExecute() {
            pasekPostepuLokalny.show();
        }

        //Instrukcje uruchamiajace po watku watku pobierajacego dane
        @Override
        protected void onPostExecute(String sWynik) {
            pasekPostepuLokalny.dismiss();
            if (sWynik != "") {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("message", sWynik);
                setResult(RESULT_CANCELED, returnIntent);
            } else {
                Intent returnIntent = new Intent();
                returnIntent.putExtra("importKonfigFromFile", importKonfigFromFile);
                setResult(RESULT_OK, returnIntent);
            }
            Log.e("SynchroPobieranie", "Ilosc dopisanych towarow: " + licznik);
            Log.e("SynchroPobieranie", "Ilosc dopisanych towarow l2: " + licznik2);
            Log.e("SynchroPobieranie", "Ilosc dopisanych towarowBin: " + licznikBin);
            Log.e("SynchroPobieranie", "Ilosc dopisanych towarowOld: " + licznikOld);
            finish();
        }

        private void UstawPostep(final int iPostep, final String sText) {
            //aktualizacja grafiki musi byc w glównym watku
            runOnUiThread(new Runnable() {
                public void run() {
                    pasekPostepuLokalny.setMessage(sText + "...");
                    pasekPostepuLokalny.setProgress(iPostep);
                }
            });
        }

        @Override
        protected String doInBackground(final String... args) {
            try {
                Socket connection;
                int i;
                konwersjaIdLista = new Vector<>();

                if (dbLokalnePolaczenie.polecenieSynchronizacja == "") {
                    //jeśli jest element na liscie do wykonania - wykonaj
                    if (dbLokalnePolaczenie.polecenieSynchronizacjaArray.size() > 0) {
                        for (i = 0; i < dbLokalnePolaczenie.polecenieSynchronizacjaArray.size(); i++) {
                            MainActivity.dbPolaczenie.polecenieSynchronizacja = dbLokalnePolaczenie.polecenieSynchronizacjaArray.get(i);
                            UstawPostep(i, "postep");

                            Log.e("SynchroPobieranieWatek", "T_0a");
                            Log.e("SynchroPobieranieWatek", "T_0b");
                            //*******************************************************************************
                            //Sprawdzenie czy są poprawne licencje i numer protokołu
                            ProtokolKomunikacjiDane pk = dbLokalnePolaczenie.NumerProtokoluKomunikacjiSerwer();
                            if ((pk.wersjaProtokolu != 8) && (pk.wersjaProtokolu != -100)) {
                                Log.d("SynchroPobieranie", "wersja protokolu: " + pk.wersjaProtokolu);
                                if (8 > pk.wersjaProtokolu)
                                    return "Nie można wysłać danych. Skontaktuj się z administratorem, aby zaktualizował serwer wymiany danych.";
                                else
                                    return "Nie można wysłać danych. Zaktualizuj program Handlowiec pobierając najnowszą wersję ze sklepu Google Play.";
                            }

                            if (!pk.licencjaAktualna())
                                return "Nie można odebrać danych. Licencja aktualna do: " + pk.dataLicencji;

                            Log.e("SynchroPobieranieWatek", "wysyłanie wiadomości przed");
                            dbLokalnePolaczenie.Wiadomosci_WyslijPotwierdzenia();
                            Log.e("SynchroPobieranieWatek", "wysyłanie wiadomości po");
                            connection = new Socket();
                            connection.connect(new InetSocketAddress(dbLokalnePolaczenie.Parametry_Get("serwer_ip", "127.0.0.1"), Integer.parseInt(dbLokalnePolaczenie.Parametry_Get("serwer_port", "10200"))), 5000);
                            Log.e("SynchroPobieranieWatek", "T_0c");
                            Log.e("SynchroPobieranieWatek", "T_0d");

                            Log.i("SynchroPobieranieWatek", "sRamkaDoWyslania: " + sRamkaDoWyslania);
                            OutputStream outputStream = connection.getOutputStream();
                            PrintWriter output = new PrintWriter(outputStream);

                            BufferedOutputStream bos = new BufferedOutputStream(outputStream);

                            BufferedReader input = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                            if (dbLokalnePolaczenie.polecenieSynchronizacja == "D5") {
                                try {
                                    byte[] arr = dbLokalnePolaczenie.PakujDane(sRamkaDoWyslania);
                                    Log.e("SynchroPobieranieWatek", "wysylka 1 " + arr.length);
                                    output.print("DokumentyPak");
                                    output.print("<data_en2>");
                                    output.flush();
                                    input.read();
                                    //Zawartość
                                    bos.write(arr);
                                    bos.flush();
                                    Log.e("SynchroPobieranieWatek", "sRamkaDoWyslania: " + sRamkaDoWyslania);
                                } catch (Exception e) {
                                    Log.e("SynchroPobieranieWatek", "wysylka e: " + e.toString());
                                }
                            } else {
                                Log.i("SynchroPobieranie", "output.print: " + dbLokalnePolaczenie.polecenieSynchronizacja);
                                output.print(dbLokalnePolaczenie.polecenieSynchronizacja);
                            }
                            output.print("<data_en2>");

                            Log.e("SynchroPobieranieWatek", "T_2");
                            output.flush();
                            Log.e("SynchroPobieranieWatek", "T_3");

                            WpiszDoBazy(input);

                            String sDane = input.readLine();
                            Log.e("SynchroPobieranieWatek", "W_1 sDane: " + sDane);
                            while (sDane != null) {
                                Log.e("SynchroPobieranieWatek", "W_2 c: " + sDane);
                                if (sDane.contains("ME")) {
                                    dbLokalnePolaczenie.Wiadomosci_Analiza(sDane);
                                }
                                if (sDane.contains("UslK")) {
                                    dbLokalnePolaczenie.Dokument_AnalizujKuriera(sDane);
                                }
                                sDane = input.readLine();
                            }

                            dbLokalnePolaczenie.polecenieSynchronizacja = "";

                            if (dbLokalnePolaczenie.Wiadomosci_NiePrzeczytane() > 0)
                                startActivity(new Intent(getBaseContext(), WiadomosciListaActivity.class));
                        }
                    }
                } else {
                    UstawPostep(5, "Nawiązuję połączenie z serwerem");
                    Log.e("SynchroPobieranieWatek", "T_0a");
                    //*******************************************************************************
                    //Sprawdzenie czy są poprawne licencje i numer protokołu
                    Log.e("SynchroPobieranieWatek", "T_0b");
                    ProtokolKomunikacjiDane pk = dbLokalnePolaczenie.NumerProtokoluKomunikacjiSerwer();
                    if ((pk.wersjaProtokolu != 8) && (pk.wersjaProtokolu != -100)) {
                        Log.d("SynchroPobieranie", "wersja protokolu: " + pk.wersjaProtokolu);
                        if (8 > pk.wersjaProtokolu)
                            return "Nie można wysłać danych. Skontaktuj się z administratorem, aby zaktualizował serwer wymiany danych.";
                        else
                            return "Nie można wysłać danych. Zaktualizuj program Handlowiec pobierając najnowszą wersję ze sklepu Google Play.";
                    }

                    if (!pk.licencjaAktualna())
                        return "Nie można odebrać danych. Licencja aktualna do: " + pk.dataLicencji;

                    pobierz();
                }

                return "";
            } catch (UnknownHostException u) {
                Log.e("SynchroPobieranieWatek", "UnknownHostException: " + u.toString());
                return u.toString();
            } catch (IOException r) {
                Log.e("SynchroPobieranieWatek", "IOException: " + r.toString());
                return "Błąd połączenia z Internetem: " + r.toString();
            } catch (Exception f) // Catch the exception
            {
                Log.e("SynchroPobieranieWatek", "Exception: " + f.toString());
                f.printStackTrace();
                return f.toString();
            }
        }

        // Część po sprawdzeniu licencji: potwierdzenia wiadomości, polecenie do serwera i wpisanie odpowiedzi do bazy
        void pobierz() throws Exception {
            Socket connection;
                    Log.e("SynchroPobieranieWatek", "wysyłanie wiadomości przed");
                    dbLokalnePolaczenie.Wiadomosci_WyslijPotwierdzenia();
                    Log.e("SynchroPobieranieWatek", "wysyłanie wiadomości po");
                    //*******************************************************************************
                    //Otwórz połączenie TCP/IP
                    connection = new Socket();
                    connection.connect(new InetSocketAddress(dbLokalnePolaczenie.Parametry_Get("serwer_ip", "127.0.0.1"), Integer.parseInt(dbLokalnePolaczenie.Parametry_Get("serwer_port", "10200"))), 5000);
                    Log.e("SynchroPobieranieWatek", "T_0c");
                    Log.e("SynchroPobieranieWatek", "T_0d");
                    UstawPostep(20, "Tworze zapytanie");

                    //*******************************************************************************
                    //Wyślij czego sobie życzę
                    Log.i("SynchroPobieranieWatek", "sRamkaDoWyslania: " + sRamkaDoWyslania);
                    OutputStream outputStream = connection.getOutputStream();
                    PrintWriter output = new PrintWriter(outputStream);
                    BufferedOutputStream bos = new BufferedOutputStream(outputStream);
                    BufferedReader input = new BufferedReader(new InputStreamReader(connection.getInputStream()));

                    if (dbLokalnePolaczenie.polecenieSynchronizacja == "D5") {
                        try {
                            byte[] arr = dbLokalnePolaczenie.PakujDane(sRamkaDoWyslania);
                            Log.e("SynchroPobieranieWatek", "wysylka 1 " + arr.length);
                            output.print("DokumentyPak");
                            output.print("<data_en2>");
                            output.flush();
                            input.read();
                            //Zawartość
                            bos.write(arr);
                            bos.flush();
                            Log.e("SynchroPobieranieWatek", "sRamkaDoWyslania: " + sRamkaDoWyslania);
                        } catch (Exception e) {
                            Log.e("SynchroPobieranieWatek", "wysylka e: " + e.toString());
                        }
                    } else {
                        Log.i("SynchroPobieranie", "output.print: " + dbLokalnePolaczenie.polecenieSynchronizacja);
                        output.print(dbLokalnePolaczenie.polecenieSynchronizacja);
                    }
                    output.print("<data_en2>");
                    UstawPostep(35, "Wysyłam zapytanie");
                    //*******************************************************************************
                    //Pobieraj dane TCP/IP
                    Log.e("SynchroPobieranieWatek", "T_2");
                    output.flush();
                    Log.e("SynchroPobieranieWatek", "T_3");

                    WpiszDoBazy(input);

                    String sDane = input.readLine();
                    Log.e("SynchroPobieranieWatek", "W_1 sDane: " + sDane);
                    while (sDane != null) {
                        Log.e("SynchroPobieranieWatek", "W_2 c: " + sDane);
                        if (sDane.contains("ME")) {
                            dbLokalnePolaczenie.Wiadomosci_Analiza(sDane);
                        }
                        if (sDane.contains("UslK")) {
                            dbLokalnePolaczenie.Dokument_AnalizujKuriera(sDane);
                        }
                        sDane = input.readLine();
                    }

                    dbLokalnePolaczenie.polecenieSynchronizacja = "";

                    UstawPostep(100, "Koniec synchronizacji");

                    Thread.sleep(1000);

                    if (dbLokalnePolaczenie.Wiadomosci_NiePrzeczytane() > 0)
                        startActivity(new Intent(getBaseContext(), WiadomosciListaActivity.class));
        }

        SQLiteStatement StmtUpust() {
            if (stmtUpust == null) {
                stmtUpust = MainActivity.dbPolaczenie.dbPolaczenie.compileStatement("INSERT OR REPLACE INTO Upusty " +
                        "(U_TYP,U_Priorytet,U_Znacznik,U_Kon,U_Opis,U_Tow,U_Cena,U_CenaB,U_Wal) " +
                        "VALUES ( ?, ?, ?, ?, ?, ?, ?, ?,? )");
            }

            return stmtUpust;
        }

        private void DopiszUpustA(String[] aa) {
            Log.e("SynchroPobieranie", "DopiszPromocje2 - aa: " + aa.toString());
            double dcena = MainActivity.dbPolaczenie.Zaokraglanie(Float.valueOf(aa[4].replace(',', '.')), 2);

            String opis = "";
            try {
                opis = aa[6];
            } catch (Exception e) {
            }
            if (aa[1].contains("21") & opis.length() == 0)
                opis = "PROM";
            String znacznik = "0";
            try {
                znacznik = aa[7];
            } catch (Exception e) {
            }
            int priorytet = 0;
            try {
                priorytet = Integer.parseInt(aa[8]);
            } catch (Exception e) {
            }
            SQLiteStatement stmtUpust = StmtUpust();
            stmtUpust.clearBindings();
            String kod = aa[2];
            String tow = aa[3];
            String typ = aa[1];
            String walutaStr = "PLN";
            try {
                walutaStr = aa[9];
            } catch (Exception e) {
            }
            stmtUpust.bindLong(1, Integer.parseInt(typ));
            stmtUpust.bindLong(2, priorytet);
            stmtUpust.bindString(3, znacznik);
            stmtUpust.bindString(4, kod);
            stmtUpust.bindString(5, opis);
            stmtUpust.bindString(6, tow);
            stmtUpust.bindDouble(7, dcena);
            stmtUpust.bindDouble(8, dcena);
            stmtUpust.bindString(9, walutaStr);
            stmtUpust.execute();
        }

        SQLiteStatement StmtWartosciCech() {
            if (stmtWartosciCech == null) {
                stmtWartosciCech = MainActivity.dbPolaczenie.dbPolaczenie.compileStatement("INSERT OR REPLACE INTO WartosciCech " +
                        "(WC_TYP,WC_ID,WC_Nazwa,WC_Wartosc) " +
                        "VALUES ( ?, ?, ?, ? )");
            }

            return stmtWartosciCech;
        }

        public void DopiszWartoscCechyA(String[] aa) {
            SQLiteStatement stmtWartosciCech = StmtWartosciCech();
            stmtWartosciCech.clearBindings();

            String wartoscSlownika;
            if (aa.length > 4)
                wartoscSlownika = aa[4];
            else
                wartoscSlownika = "";

            stmtWartosciCech.bindLong(1, Integer.parseInt(aa[1]));
            stmtWartosciCech.bindLong(2, Integer.parseInt(aa[2]));
            stmtWartosciCech.bindString(3, aa[3]);
            stmtWartosciCech.bindString(4, wartoscSlownika);
            stmtWartosciCech.execute();
        }

        SQLiteStatement StmtEan1Cech() {
            if (stmtEan1Cech == null) {
                stmtEan1Cech = MainActivity.dbPolaczenie.dbPolaczenie.compileStatement("INSERT OR REPLACE INTO Ean1 " +
                        "(E_Kod,E_Opis,E_Ilosc,E_Jm,E_Ean,E_Mag,E_Typ,E_synchro) " +
                        "VALUES ( ?, ?, ?, ?,?,?,?,? )");
            }

            return stmtEan1Cech;
        }

        public void DopiszEan1A(String[] aa) {
            Log.e("SynchroPobieranie", "DopiszEan - aa: " + aa.toString());
            double ilosc = MainActivity.dbPolaczenie.Zaokraglanie(Float.valueOf(aa[4].replace(',', '.')), 2);
            int typ = Integer.parseInt(aa[7]);
            String ean = aa[1];
            String mag = aa[8];
            String kod = aa[2];
            String jm = aa[5];
            String opis = aa[3];

            SQLiteStatement stmtEan1Cech = StmtEan1Cech();

            stmtEan1Cech.clearBindings();
            stmtEan1Cech.bindString(1, kod);
            stmtEan1Cech.bindString(2, opis);
            stmtEan1Cech.bindDouble(3, ilosc);
            stmtEan1Cech.bindString(4, jm);
            stmtEan1Cech.bindString(5, ean);
            stmtEan1Cech.bindString(6, mag);
            stmtEan1Cech.bindLong(7, typ);
            stmtEan1Cech.bindLong(8, 1);

            stmtEan1Cech.execute();
        }

        SQLiteStatement StmtKontrahent() {
            if (stmtKontrahent == null) {
                stmtKontrahent = MainActivity.dbPolaczenie.dbPolaczenie.compileStatement("INSERT OR REPLACE INTO Kontrah " +
                        "(K_Id,K_Kod,K_Kod_u,K_Odb,K_Odb_u,K_grupaCenowa,K_Nazwa,K_Nazwa_u,K_Grupa,K_Nazwa2,K_Adres1,K_Adres2," +
                        "K_Uwagi,K_Kodp,K_Miasto,K_Tel,K_Email,K_Nip,K_Ceny,K_Osoba,K_Rabat,K_Rabat2,K_Termin,K_fplat,K_Synchro," +
                        "K_blok_k,K_blok_s,K_Synchronizacja, K_Bilans) " +
                        "VALUES ( ?, ?, ?, ?, ?,?, ?, ?, ?, ?,?, ?, ?, ?, ?,?, ?, ?, ?, ?,?, ?, ?, ?, ?,?, ?, ?, ? )");
            }

            return stmtKontrahent;
        }

        public void Klienci_Dodaj_A(String kod, String odb, String grupa, String nazwa, String nazwa2, String adres1, String adres2,
                                    String kodp, String miasto, String tel, String nip, String ceny, String osoba,
                                    String rabat, String termin, String fplat, String email,
                                    String id, String blok_k, String blok_s, String grupaCenowa, double rabat2, String opis, int synchronizuj, String bilans) {

            SQLiteStatement stmt = StmtKontrahent();
            stmt.clearBindings();

            stmt.bindLong(1, Integer.parseInt(id));
            stmt.bindString(2, kod);
            stmt.bindString(3, BazaDanych.StringNaUnikod(kod).toUpperCase().trim());
            stmt.bindString(4, odb);
            stmt.bindString(5, BazaDanych.StringNaUnikod(odb).toUpperCase().trim());

            stmt.bindString(6, grupaCenowa);

            stmt.bindString(7, nazwa);
            stmt.bindString(8, (BazaDanych.StringNaUnikod(nazwa)));
            stmt.bindString(9, grupa);
            stmt.bindString(10, nazwa2);

            stmt.bindString(11, adres1);
            stmt.bindString(12, adres2);
            stmt.bindString(13, "Uwagi");
            stmt.bindString(14, kodp);
            stmt.bindString(15, miasto);

            stmt.bindString(16, tel);
            stmt.bindString(17, opis);
            stmt.bindString(18, nip);
            stmt.bindString(19, ceny);
            stmt.bindString(20, osoba);

            stmt.bindLong(21, Integer.parseInt(rabat));
            stmt.bindDouble(22, rabat2);
            stmt.bindLong(23, Integer.parseInt(termin));
            stmt.bindLong(24, Integer.parseInt(fplat));
            stmt.bindLong(25, 1);

            stmt.bindLong(26, Integer.parseInt(blok_k));
            stmt.bindLong(27, Integer.parseInt(blok_s));
            stmt.bindLong(28, synchronizuj);
            stmt.bindString(29, bilans);

            stmt.execute();
        }

        private void DopiszKontrahentaStm(String[] aa) {
            StmtKontrahent();
            int len = aa.length;
            String grupaCenowa = "";
            try {
                grupaCenowa = WartoscSekcjiStr(aa, 24);
            } catch (Exception e) {
            }
            double rabat2 = 0;
            try {
                rabat2 = Double.parseDouble(WartoscSekcjiStr(aa, 25));
                rabat2 = MainActivity.dbPolaczenie.Zaokraglanie(rabat2);
            } catch (Exception e) {
            }

            //*******************************************************************************
            //Jesli podano wartosci blokada to przypisz
            String Kontrah_blok_k = "0", Kontrah_blok_s = "0", Kontrah_IdEnova = "0";
            if (len > 19) {
                try {
                    Kontrah_blok_k = WartoscSekcjiStr(aa, 19);
                } catch (Exception e) {
                }
            }
            if (len > 20) {
                try {
                    Kontrah_blok_s = WartoscSekcjiStr(aa, 20);
                } catch (Exception e) {
                }
            }
            Kontrah_IdEnova = WartoscSekcjiStr(aa, 17);
            if (len > 18) {
                try {
                    Kontrah_IdEnova = WartoscSekcjiStr(aa, 18);
                } catch (Exception e) {
                }
            }

            try {
                Log.d(TAG, "DopiszKontrahentaStm:" + WartoscSekcjiStr(aa, 1));
                String opis = WartoscSekcjiStr(aa, 17);
                if (opis.equals("Testowa")) {
                }
                Klienci_Dodaj_A(WartoscSekcjiStr(aa, 1),
                        WartoscSekcjiStr(aa, 17),
                        WartoscSekcjiStr(aa, 2),
                        WartoscSekcjiStr(aa, 3),
                        WartoscSekcjiStr(aa, 4),
                        WartoscSekcjiStr(aa, 5),
                        WartoscSekcjiStr(aa, 6),
                        WartoscSekcjiStr(aa, 7),
                        WartoscSekcjiStr(aa, 8),
                        WartoscSekcjiStr(aa, 9),
                        WartoscSekcjiStr(aa, 10),
                        WartoscSekcjiStr(aa, 11),
                        WartoscSekcjiStr(aa, 6),
                        WartoscSekcjiStr(aa, 13),
                        WartoscSekcjiStr(aa, 15),//termin platnosci
                        WartoscSekcjiStr(aa, 14),//sposob platnosci
                        "0",
                        Kontrah_IdEnova,
                        Kontrah_blok_k,
                        Kontrah_blok_s,
                        grupaCenowa, rabat2, "", 0,
                        WartoscSekcjiStr(aa, 28));
            } catch (Exception e) {
                Log.e("SynchroPobieranie", "DopiszKontrahenta: E " + e.toString());
            }
        }

        private void WpiszDoBazy(BufferedReader input) throws IOException {
            Log.e("SynchroPobieranie", "WpiszDoBazy - START");
            UstawPostep(50, "Czekam na odpowiedź serwera...");

            String s = input.readLine();
            int j = 0;//wczytane

            UstawPostep(50, "Odebrano : " + j + " ramek");

            File f = new File(BazaDanych.getPlickCacheDoPobieraniaDanych(getBaseContext()));
            f.createNewFile();
            FileOutputStream fOut = new FileOutputStream(f);
            OutputStreamWriter myOutWriter =
                    new OutputStreamWriter(fOut);

            //*******************************************************************************
            //Zapisz dane TCP/IP do pliku
            while (s != null) {
                j++;

                try {
                    Hashing.DecryptV2(s);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                myOutWriter.write(s + "\n");


                if (0 == (j % 1000))
                    UstawPostep(50, "Odebrano : " + j + " ramek");

                s = input.readLine();
            }

            myOutWriter.close();
            fOut.close();

            Log.i("SynchroPobieranie", "Uzupełnianie bazy");
            UstawPostep(75, "Uzupełniam bazę danych...");

            String znacznikRamki = new String();
            String StarySnacznikRamki = "";
            String[] aa = null;

            List<Cennik> promocje2_lista = new ArrayList<Cennik>();

            int iloscRamek = j; //odebrane ramki
            j = 0; //wczytane
            int jj = 0;//ostatni procent
            int iWTransakcji = 0;

            boolean bWyczyszczoneUpusty = false;
            boolean bWyczyszczoneEan1 = false;
            boolean bWyczyszczoneWartosciCech = false;
            boolean wyczyszczoneKontrahenci = false;
            boolean wyczyszczoneStanMagazyny = false;
            boolean wyczyszczoneMaterialy = false;

            UstawPostep(0, "Uzupełniam bazę danych : " + j + "/" + iloscRamek);
            //*******************************************************************************
            //Analizuj dane z pliku

            FileInputStream fIn = new FileInputStream(f);
            InputStreamReader myReader = new InputStreamReader(fIn);
            BufferedReader Buffer = new BufferedReader(myReader);
            String sRecord = Buffer.readLine();
            Log.i("SynchroPobieranie", "BufferedReader s: " + sRecord);

            if (dbLokalnePolaczenie.polecenieSynchronizacja == "PobierzKonfigUrzadzenia") {
                sRecord = sRecord.replaceAll("<data_end>", "");
                sRecord = sRecord.replaceAll("\u0001", "");
                if (sRecord.length() > 0) {
                    ZapiszKonfiguracjeDoPliku(sRecord);
                }
            }

            if (dbLokalnePolaczenie.polecenieSynchronizacja == "CechaOpisPozycji") {
                sRecord = sRecord.replaceAll("<data_end>", "");
                sRecord = sRecord.replaceAll("\u0001", "");
                if (sRecord.length() > 0) {
                    ZapiszSlownikPozycjiDok(sRecord);
                }
            }

            if (dbLokalnePolaczenie.polecenieSynchronizacja == "PlatnosciAndroid") {
                MainActivity.dbPolaczenie.dbPolaczenie.execSQL("delete from Platnosci");
            }

            while (sRecord != null) {

                int iProcent = (100 * j) / iloscRamek;
                if (iProcent > jj) {
                    if ((iProcent % 10) == 0) {
                        UstawPostep(iProcent, "Uzupełniam bazę danych : " + j + "/" + iloscRamek + " " + znacznikRamki);
                    }
                    jj = iProcent;
                }
                j++;

                String sOdszyfrowany;
                try {
                    sOdszyfrowany = Hashing.DecryptV2(sRecord);
                } catch (Exception e) {
                    e.printStackTrace();
                    sOdszyfrowany = sRecord;
                }

                //*******************************************************************************
                //Zapisz rekord do tablicy stringów
                aa = sOdszyfrowany.split("\t");

                Log.i("SynchroPobieranie", "linia: " + sRecord);
                //*******************************************************************************
                //Sprawdzenie jaki jest rekord
                //Wyciągnij zanacznik
                znacznikRamki = aa[0].trim();

                //zmiana rodzaju ramki konczy trwajaca transakcje
                if (!StarySnacznikRamki.contains(znacznikRamki)) {
                    if (iWTransakcji > 0) {
                        MainActivity.dbPolaczenie.dbPolaczenie.setTransactionSuccessful();
                        MainActivity.dbPolaczenie.dbPolaczenie.endTransaction();
                        StarySnacznikRamki = znacznikRamki;
                        iWTransakcji = 0;
                    } else {
                        StarySnacznikRamki = znacznikRamki;
                    }
                }

                //@ZBIOR ZAPIS DO PLIKU
                if (znacznikRamki.contains("@ZBIOR") & !znacznikRamki.contains("@ZBIOR1")) {

                    try {
                        ZapiszZbior(aa);
                    } catch (Exception e) {
                    }

                }

                if (znacznikRamki.contains("@PDF") & !znacznikRamki.contains("@PDF1")) {

                    try {
                        ZapiszPDF(aa, "aa", getBaseContext());
                    } catch (Exception e) {
                    }
                }


                if (znacznikRamki.contains("@Ean1")) {
                    if (!bWyczyszczoneEan1) {
                        if (iWTransakcji > 0) {
                            MainActivity.dbPolaczenie.dbPolaczenie.setTransactionSuccessful();
                            MainActivity.dbPolaczenie.dbPolaczenie.endTransaction();
                        }
                        MainActivity.dbPolaczenie.dbPolaczenie.beginTransactionNonExclusive();
                        iWTransakcji = 1;
                        bWyczyszczoneEan1 = true;
                    }

                    try {
                        DopiszEan1A(aa);
                    } catch (Exception e) {
                    }
                }


                if (znacznikRamki.contains("@Upust")) {

                    if (!bWyczyszczoneUpusty) {
                        if (iWTransakcji > 0) {
                            MainActivity.dbPolaczenie.dbPolaczenie.setTransactionSuccessful();
                            MainActivity.dbPolaczenie.dbPolaczenie.endTransaction();
                        }
                        SkasujPromocje();
                        MainActivity.dbPolaczenie.dbPolaczenie.beginTransactionNonExclusive();
                        Log.i("pobrano", "pobrano upusty");
                        iWTransakcji = 1;
                        bWyczyszczoneUpusty = true;
                    }

                    try {
                        DopiszUpustA(aa);
                    } catch (Exception e) {
                    }
                }

                Log.i("znacznikiRamki", znacznikRamki);
                if (znacznikRamki.contains("@CechyEnova")) {
                    KonwerterCech.AktualizujDefinicjeCechy(aa);
                }
                if (znacznikRamki.contains("@SlownikiCechEnova")) {
                    KonwerterCech.AktualizujSlownikCechy(aa);
                }
                Log.i("ZnacznikRamki", znacznikRamki);
                if (wartoscCechEnovaPattern.matcher(sOdszyfrowany).lookingAt()) {
                    KonwerterCech.AktualizujWartoscCechy(aa);
                }

                if (wartoscCechPattern.matcher(sOdszyfrowany).lookingAt()) {

                    if (!bWyczyszczoneWartosciCech) {
                        if (iWTransakcji > 0) {
                            MainActivity.dbPolaczenie.dbPolaczenie.setTransactionSuccessful();
                            MainActivity.dbPolaczenie.dbPolaczenie.endTransaction();
                        }
                        MainActivity.dbPolaczenie.dbPolaczenie.beginTransactionNonExclusive();
                        iWTransakcji = 1;
                        bWyczyszczoneWartosciCech = true;
                    }

                    DopiszWartoscCechyA(aa);
                }

                if (znacznikRamki.contains("@Kontrah")) {

                    if (!wyczyszczoneKontrahenci) {
                        if (iWTransakcji > 0) {
                            MainActivity.dbPolaczenie.dbPolaczenie.setTransactionSuccessful();
                            MainActivity.dbPolaczenie.dbPolaczenie.endTransaction();
                        }
                        SkasujKlientow();
                        Log.i("pobrano", "pobrano kontrahentow");
                        MainActivity.dbPolaczenie.wczytajPonownieKontrah = true;
                        MainActivity.dbPolaczenie.dbPolaczenie.beginTransactionNonExclusive();
                        wyczyszczoneKontrahenci = true;
                        iWTransakcji = 1;
                    }

                    DopiszKontrahentaStm(aa);
                }

                if (znacznikRamki.contains("@StanMagTow")) {
                    if (!wyczyszczoneStanMagazyny) {
                        if (iWTransakcji > 0) {
                            MainActivity.dbPolaczenie.dbPolaczenie.setTransactionSuccessful();
                            MainActivity.dbPolaczenie.dbPolaczenie.endTransaction();
                            Log.i("pobrano", "pobrano stanMagazynowyTowaru");
                        }
                        Log.i("pobrano", "pobrano stanMagazynowyTowaru");
                        SkasujPozycjeTowarow();
                        MainActivity.dbPolaczenie.dbPolaczenie.beginTransactionNonExclusive();
                        iWTransakcji = 1;
                        wyczyszczoneStanMagazyny = true;
                    }
                    TowarPozycja.DopiszPozycjeTowaru(aa);
                }

                if (znacznikRamki.contains("@LokalizacjeKontrah")) {
                    if (iWTransakcji > 0) {
                        MainActivity.dbPolaczenie.dbPolaczenie.setTransactionSuccessful();
                        MainActivity.dbPolaczenie.dbPolaczenie.endTransaction();
                        iWTransakcji = 0;
                    }
                    if (!skasowaniLokalizacjeKontrah) {
                        SkasujLokalizacjeKontrah();
                        skasowaniLokalizacjeKontrah = true;
                    }
                    DopiszLokalizacjeKontrah(aa);
                }
                //
                if (znacznikRamki.contains("@MAT")) {
                    if (MainActivity.dbPolaczenie.polecenieSynchronizacja.contains("KASUJ") & !wyczyszczoneMaterialy) {
                        if (iWTransakcji > 0) {
                            MainActivity.dbPolaczenie.dbPolaczenie.setTransactionSuccessful();
                            MainActivity.dbPolaczenie.dbPolaczenie.endTransaction();
                        }
                        SkasujTowary();
                        Log.i("pobrano", "pobrano materie");
                        MainActivity.dbPolaczenie.dbPolaczenie.beginTransactionNonExclusive();
                        MainActivity.dbPolaczenie.wczytajPonownieTowary = true;
                        iWTransakcji = 1;
                        wyczyszczoneMaterialy = true;
                    }
                    System.out.println(aa);
                    Towar.DopiszTowar(aa);
                    licznik++;
                }
                //
                if (znacznikRamki.contains("@Konfig")) {
                    if (iWTransakcji > 0) {
                        MainActivity.dbPolaczenie.dbPolaczenie.setTransactionSuccessful();
                        MainActivity.dbPolaczenie.dbPolaczenie.endTransaction();
                        Log.i("pobrano", "pobrano konfiguracje");
                        iWTransakcji = 0;
                    }
                    DopiszKonfig(aa);
                }

                if (znacznikRamki.contains("@Platnosci")) {
                    if (iWTransakcji > 0) {
                        MainActivity.dbPolaczenie.dbPolaczenie.setTransactionSuccessful();
                        MainActivity.dbPolaczenie.dbPolaczenie.endTransaction();
                        iWTransakcji = 0;
                    }
                    if (!bPlatnosciSkasowane) {
                        try {
                            MainActivity.dbPolaczenie.dbPolaczenie.execSQL("delete from Platnosci");
                            bPlatnosciSkasowane = true;
                            Log.e("SynchroPobieranie-btRozrachunki", "skasowano stare rozrachunki");

                        } catch (Exception ee) {
                            Log.e("SynchroPobieranie-btRozrachunki", "b\u0139\u201a\u00c4\u2026d kasowania rozrachunk\u0102\u0142w e : " + ee.toString());
                        }
                    }
                    DopiszPlatnosc(aa);
                }


                if (znacznikRamki.contains("@DokOdsylane")) {
                    if (iWTransakcji > 0) {
                        MainActivity.dbPolaczenie.dbPolaczenie.setTransactionSuccessful();
                        MainActivity.dbPolaczenie.dbPolaczenie.endTransaction();
                        iWTransakcji = 0;
                    }
                    Log.i("SynchroPibieranie", "DOKUMENT: " + sRecord);
                    DopiszDokument(aa);
                }


                if (znacznikRamki.contains("@PozycjeOdsylane")) {
                    Log.i("SynchroPibieranie", "POZYCJA: " + sRecord);
                    if (iWTransakcji > 0) {
                        MainActivity.dbPolaczenie.dbPolaczenie.setTransactionSuccessful();
                        MainActivity.dbPolaczenie.dbPolaczenie.endTransaction();
                        iWTransakcji = 0;
                    }
                    DopiszPozycje(aa);
                }

                if (znacznikRamki.contains("PO")) {
                    if (iWTransakcji > 0) {
                        MainActivity.dbPolaczenie.dbPolaczenie.setTransactionSuccessful();
                        MainActivity.dbPolaczenie.dbPolaczenie.endTransaction();
                        iWTransakcji = 0;
                    }
                    StanDok(znacznikRamki);
                }

                //
                //*******************************************************************************
                //Sprawdź czy otrzymałem wiadomosc do mnie?
                if (znacznikRamki.contains("ME")) {
                    if (iWTransakcji > 0) {
                        MainActivity.dbPolaczenie.dbPolaczenie.setTransactionSuccessful();
                        MainActivity.dbPolaczenie.dbPolaczenie.endTransaction();
                        iWTransakcji = 0;
                    }
                    dbLokalnePolaczenie.Wiadomosci_Analiza(znacznikRamki);
                }
                if (znacznikRamki.contains("@CennikiCale")) {
                    if (iWTransakcji > 0) {
                        MainActivity.dbPolaczenie.dbPolaczenie.setTransactionSuccessful();
                        MainActivity.dbPolaczenie.dbPolaczenie.endTransaction();
                        iWTransakcji = 0;
                    }

                    DopiszPromocje2(aa);
                }
                Log.i("SynchroPobieranie", "znacznikRamki " + znacznikRamki);
                if (znacznikRamki.contains("UslK")) {
                    if (iWTransakcji > 0) {
                        MainActivity.dbPolaczenie.dbPolaczenie.setTransactionSuccessful();
                        MainActivity.dbPolaczenie.dbPolaczenie.endTransaction();
                        iWTransakcji = 0;
                    }
                    dbLokalnePolaczenie.Dokument_AnalizujKuriera(znacznikRamki);
                }

                if (znacznikRamki.contains("@Mag")) {
                    if (!znacznikRamki.contains("@Magazynierzy")) {
                        if (iWTransakcji > 0) {
                            MainActivity.dbPolaczenie.dbPolaczenie.setTransactionSuccessful();
                            MainActivity.dbPolaczenie.dbPolaczenie.endTransaction();
                            Log.i("pobrano", "pobrano magazyny");
                            iWTransakcji = 0;
                        }
                        dopiszMagazyny(aa);
                    }
                }
                if (znacznikRamki.contains("@SposobZaplatyXD")) {
                    if (iWTransakcji > 0) {
                        MainActivity.dbPolaczenie.dbPolaczenie.setTransactionSuccessful();
                        MainActivity.dbPolaczenie.dbPolaczenie.endTransaction();
                        iWTransakcji = 0;
                    }
                    dopiszSposobyPlatnosic(aa);
                }
                //*******************************************************************************
                //Przejdź do następnego rekordu
                sRecord = Buffer.readLine();
            }
            fIn.close();

            if (iWTransakcji > 0) {
                MainActivity.dbPolaczenie.dbPolaczenie.setTransactionSuccessful();
                MainActivity.dbPolaczenie.dbPolaczenie.endTransaction();
            }

            if (MainActivity.dbPolaczenie.polecenieSynchronizacja.contains("Magazyn") | MainActivity.dbPolaczenie.polecenieSynchronizacja.contains("Calosc")) {
                MainActivity.dbPolaczenie.Towary = new TowaryyLista(MainActivity.dbPolaczenie);
                MainActivity.dbPolaczenie.Towary.ustalListe();
            }
            if (MainActivity.dbPolaczenie.polecenieSynchronizacja.contains("Kontrah") | MainActivity.dbPolaczenie.polecenieSynchronizacja.contains("Calosc")) {
                MainActivity.dbPolaczenie.Klienci.wczytajZBazy();
            }

            if (promocje2_lista.size() > 0) {
                dbLokalnePolaczenie.Promocje2_Dodaj(promocje2_lista);
            }

            Log.e("SynchroPobieranie", "WpiszDoBazy - KONIEC");
        }

        private void dopiszMagazyny(String[] aa) {
            SQLiteDatabase dbLokalnePolaczenie = MainActivity.dbPolaczenie.dbPolaczenie;
            if (!skasowaneMagazyny) {
                BazaDanych.MagazynDao.deleteAll(dbLokalnePolaczenie);
                skasowaneMagazyny = true;
            }
            String magKod = WartoscSekcjiStr(aa,1);
            String magOpis = WartoscSekcjiStr(aa,2);
            BazaDanych.MagazynDao.insertOrReplace(dbLokalnePolaczenie, new Magazyn(magKod, magOpis));
        }

        private void dopiszSposobyPlatnosic(String[] aa) {
            SQLiteDatabase dbLokalnePolaczenie = MainActivity.dbPolaczenie.dbPolaczenie;
            if (!skasowaneSposobyPlatnosic) {
                SkasujSposobyPlatnosci();
                skasowaneSposobyPlatnosic = true;
            }
            int spId = WartoscSekcjiInt(aa,1);
            String spNazwa = WartoscSekcjiStr(aa,2);
            int spTyp = WartoscSekcjiInt(aa,3);
            ContentValues cv = new ContentValues();
            cv.put("SP_Id",spId);
            cv.put("SP_Nazwa",spNazwa);
            cv.put("SP_Typ",spTyp);
            dbLokalnePolaczenie.insert("SposobyPlatnosci",null,cv);
        }

        private void ZapiszKonfiguracjeDoPliku(String konfiguracja) {
            try {
                String filename = BazaDanych.getPlikUstawien(getBaseContext());
                FileOutputStream fOut = new FileOutputStream(filename, false);

                OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);

                try {
                    myOutWriter.write(konfiguracja);
                    importKonfigFromFile = true;
                } catch (IOException e) {
                    Log.e("SynchroPobieranie", "", e);
                } finally {

                    try {
                        myOutWriter.flush();
                        myOutWriter.close();
                    } catch (IOException ex) {
                        Log.e("SynchroPobieranie", "", ex);
                    }
                }
            } catch (FileNotFoundException ex) {
                Log.e("SynchroPobieranie", "", ex);
            }
        }

        private void ZapiszSlownikPozycjiDok(String konfiguracja) {
            if (konfiguracja != null && konfiguracja.length() > 0) {
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                //zabezpieczenie przed encjami zewnętrznymi w odebranym XML
                try {
                    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException e) {
                    dbf.setExpandEntityReferences(false);
                }

                try {
                    DocumentBuilder db = dbf.newDocumentBuilder();
                    Document document = null;
                    try {
                        StringReader sr = new StringReader(konfiguracja);
                        InputSource is = new InputSource(sr);
                        document = db.parse(is);

                        SQLiteDatabase db1 = MainActivity.dbPolaczenie.getWritableDatabase();
                        db1.delete("SlownikPozycjiDokPozycje", "", null);
                        db1.delete("SlownikPozycjiDok", "", null);
                        NodeList nodes = document.getDocumentElement().getChildNodes();
                        for (int i = 0; i < nodes.getLength(); i++) {
                            Node node = nodes.item(i);
                            if (node instanceof Element) {
                                Element child = (Element) node;
                                if (child.getNodeName().equalsIgnoreCase("Cecha")) {
                                    int Istnieje = 0;
                                    String Nazwa = "";
                                    String Typ = "";
                                    int CzySlownik = 0;
                                    int TylkoWartosciSlownika = 0;
                                    String IdentPola = "";
                                    List<String> listaSlownik = new ArrayList<String>();
                                    NodeList ccc = child.getChildNodes();
                                    for (int j = 0; j < ccc.getLength(); j++) {
                                        Node nodeC = ccc.item(j);
                                        if (nodeC instanceof Element) {
                                            Element czesc = (Element) nodeC;
                                            if (czesc.getNodeName().equalsIgnoreCase("Istnieje")) {
                                                try {
                                                    Istnieje = Integer.parseInt(czesc.getTextContent());
                                                } catch (NumberFormatException e) {
                                                    Istnieje = 0;
                                                }
                                            }
                                            if (czesc.getNodeName().equalsIgnoreCase("Nazwa")) {
                                                Nazwa = czesc.getTextContent();
                                            }
                                            if (czesc.getNodeName().equalsIgnoreCase("Typ")) {
                                                Typ = czesc.getTextContent();
                                            }
                                            if (czesc.getNodeName().equalsIgnoreCase("CzySlownik")) {
                                                try {
                                                    CzySlownik = Integer.parseInt(czesc.getTextContent());
                                                } catch (NumberFormatException e) {
                                                    CzySlownik = 0;
                                                }
                                            }
                                            if (czesc.getNodeName().equalsIgnoreCase("TylkoWartosciSlownika")) {
                                                try {
                                                    TylkoWartosciSlownika = Integer.parseInt(czesc.getTextContent());
                                                } catch (NumberFormatException e) {
                                                    TylkoWartosciSlownika = 0;
                                                }
                                            }
                                            if (czesc.getNodeName().equalsIgnoreCase("identPola")) {
                                                IdentPola = czesc.getTextContent();
                                            }
                                            if (czesc.getNodeName().equalsIgnoreCase("WartosciSlownika")) {
                                                NodeList sls = czesc.getChildNodes();
                                                for (int k = 0; k < sls.getLength(); k++) {
                                                    Node sl = sls.item(k);
                                                    if (sl instanceof Element) {
                                                        Element slo = (Element) sl;
                                                        if (slo.getNodeName().equalsIgnoreCase("WartoscSlownika")) {
                                                            listaSlownik.add(slo.getTextContent());
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    if (Istnieje == 1) {
                                        Log.i("Slownik", "Nazwa:" + Nazwa + " Typ: " + Typ);
                                        ContentValues dane = new ContentValues();
                                        dane.put("Nazwa", Nazwa);
                                        dane.put("Typ", Typ);
                                        dane.put("CzySlownik", CzySlownik);
                                        dane.put("TylkoWartosciSlownika", TylkoWartosciSlownika);
                                        dane.put("IdentPola", IdentPola);

                                        db1.insert("SlownikPozycjiDok", null, dane);
                                        String zapytanie = "select ID from SlownikPozycjiDok where Nazwa = ?";
                                        int ID = -1;

                                        Cursor dbKurs = db1.rawQuery(zapytanie, new String[]{Nazwa});
                                        if(dbKurs.moveToFirst()){
                                            ID = dbKurs.getInt(dbKurs.getColumnIndex("ID"));
                                        }

                                        if(ID > -1)
                                        {
                                            for(int m = 0; m < listaSlownik.size(); m++){
                                                ContentValues pozdane = new ContentValues();
                                                pozdane.put("WartoscSlownika", listaSlownik.get(m));
                                                pozdane.put("IdSlownikPozycjiDok", ID);
                                                db1.insert("SlownikPozycjiDokPozycje", null, pozdane);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (SAXException e) {
                        Log.e("SynchroPobieranie", "", e);
                    } catch (IOException e) {
                        Log.e("SynchroPobieranie", "", e);
                    }
                } catch (ParserConfigurationException e) {
                    Log.e("SynchroPobieranie", "", e);
                }
            }
        }

        private void StanDok(String sStan) {
            Log.e("SynchroPobieranie", "StanDok - sDane: " + sStan);

            String[] sStany = sStan.split("#");
            String[] sPozycjaOryg;
            for (int i = 0; i < sStany.length; i++) {
                try {
                    Log.e("WpiszDoBazy", "i / sStany: " + i + " / " + sStany[i]);

                    if (sStany[i].contains("PO")) {
                        sStan = sStany[i].replace("PO^", "");
                        sPozycjaOryg = sStan.split("!");
                        Log.e("SynchroPobieranie", "StanDok - sPozycjaOryg: " + sPozycjaOryg[0]);
                        Log.e("SynchroPobieranie", "StanDok - sPozycjaOryg: " + sPozycjaOryg[1]);
                        if (Integer.parseInt(sPozycjaOryg[1]) == 1)//czy rozliczony
                            dbLokalnePolaczenie.Dokument_AktualizujStan(Integer.parseInt(sPozycjaOryg[0]), 2);
                    }
                } catch (Exception e) {
                    Log.e("SynchroPobieranie", "StanDok e: " + e.toString());
                }
            }
        }

        private void DopiszPlatnosc(String[] aa) {
            Log.e("SynchroPobieranie", "DopiszPlatnosc - aa: " + aa.toString());
            double wartosc = 0;
            double KontoNaleznosc = 0;
            double kSwplaty = 0;

            try {
                wartosc = MainActivity.dbPolaczenie.Zaokraglanie(Float.valueOf(aa[5].replace(',', '.')), 2);
                kSwplaty = MainActivity.dbPolaczenie.Zaokraglanie(Float.valueOf(aa[8].replace(',', '.')), 2);
                KontoNaleznosc = MainActivity.dbPolaczenie.Zaokraglanie(Float.valueOf(aa[9].replace(',', '.')), 2);
            } catch (Exception e) {
            }

            dbLokalnePolaczenie.Platnosci_Dodaj(aa[4]
                    , aa[3]
                    , aa[1]
                    , aa[2]
                    , wartosc
                    , KontoNaleznosc
                    , kSwplaty
                    , aa[6].toString().replace("00:00:00", "")//Data wystawienia
                    , aa[7].toString().replace("00:00:00", "")//Data Platnosci
                    , aa[10]
                    , aa[12]);
        }

        private void DopiszUpust(String[] aa) {
            Log.e("SynchroPobieranie", "DopiszPromocje2 - aa: " + aa.toString());
            double dcena = MainActivity.dbPolaczenie.Zaokraglanie(Float.valueOf(aa[4].replace(',', '.')), 2);

            String opis = "";
            try {
                opis = aa[6];
            } catch (Exception e) {
            }
            if (aa[1].contains("21") & opis.length() == 0)
                opis = "PROM";
            String znacznik = "0";
            try {
                znacznik = aa[7];
            } catch (Exception e) {
            }
            int priorytet = 0;
            try {
                priorytet = Integer.parseInt(aa[8]);
            } catch (Exception e) {
            }
            String walutaStr = "PLN";
            try {
                walutaStr = aa[9];
            } catch (Exception e) {
            }
            dbLokalnePolaczenie.Upusty_Dodaj(aa[2]
                    , aa[2]
                    , aa[3]
                    , aa[1]
                    , dcena //cena
                    , opis  //opis
                    , znacznik //znacznik
                    , priorytet //priorytet
                    , walutaStr); //waluta

            try {
                Log.e("SynchroPobieranie", "DopiszPromocje:  1:" + aa[1] + " 2:" + aa[2] + " 3:" + aa[3] + " 4:" + aa[4] + " 5:" + aa[5] + " 6:" + aa[6]);
            } catch (Exception e) {
                Log.e("SynchroPobieranie", "DopiszPromocje: E " + e.toString());
            }
        }

        private void DopiszEan(String[] aa) {
            Log.e("SynchroPobieranie", "DopiszPromocje2 - aa: " + aa.toString());
            double dcena = MainActivity.dbPolaczenie.Zaokraglanie(Float.valueOf(aa[4].replace(',', '.')), 2);
            double damal = MainActivity.dbPolaczenie.Zaokraglanie(Float.valueOf(aa[5].replace(',', '.')) * 100, 0);
            double dbrut = MainActivity.dbPolaczenie.Zaokraglanie(Float.valueOf(aa[6].replace(',', '.')), 2);

            String opis = "";
            try {
                opis = aa[8];
            } catch (Exception e) {
            }

            dbLokalnePolaczenie.Promocje2_Dodaj(aa[1], opis, aa[3], dcena, dbrut, damal);
            try {
                Log.e("SynchroPobieranie", "DopiszPromocje:  1:" + aa[1] + " 2:" + aa[2] + " 3:" + aa[3] + " 4:" + aa[4] + " 5:" + aa[5] + " 6:" + aa[6]);
            } catch (Exception e) {
                Log.e("SynchroPobieranie", "DopiszPromocje: E " + e.toString());
            }
        }

        private void ZapiszZbior(String[] aa) throws IOException {
            try {
                byte[] decodedString = Base64.decode(aa[2], Base64.DEFAULT);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

                File sciezkaPliku = new File(MainActivity.dbPolaczenie.KodNaKatalog(aa[1], getBaseContext()));
                Log.i("ZapiszZbior", "ZapiszZbior sciezkaPliku: " + sciezkaPliku);

                try {
                    if (sciezkaPliku.getParentFile().mkdirs()) {
                        FileOutputStream strumiennn = new FileOutputStream(sciezkaPliku);
                        decodedByte.compress(Bitmap.CompressFormat.JPEG, 90, strumiennn);
                        strumiennn.flush();
                        strumiennn.close();
                        Log.i("ZapiszZbior", "Zapisano");
                    } else {
                        FileOutputStream strumiennn = new FileOutputStream(sciezkaPliku);
                        decodedByte.compress(Bitmap.CompressFormat.JPEG, 90, strumiennn);
                        strumiennn.flush();
                        strumiennn.close();
                        Log.i("ZapiszZbior", "Zapisano");
                    }
                } catch (IOException el) {
                    Log.e("ZapiszZbior", el.getMessage());
                }
            } catch (Exception ei) {
                Log.e("SynchroPobieranie", "B\u0142\u0105d zapisu obrazka: E " + ei.toString());


            }
        }

        private void ZapiszPDF(String[] aa, String katalog, Context context) throws IOException {


            try {
                Log.i("SynchroPobieranie", "ZapiszPDF");

                byte[] decodedString = Base64.decode(aa[2], Base64.DEFAULT);


                String sciezkaPliku;

                if(!BazaDanych.sprawdzCzyWersjaAndroidaJestWiekszaNiz9())
                    sciezkaPliku = MainActivity.dbPolaczenie.Parametry_Get("tow_sciezka", "/sdcard/Obrazki");
                else
                    sciezkaPliku = MainActivity.dbPolaczenie.Parametry_Get("tow_sciezka", context.getExternalFilesDir(null).getAbsolutePath()+"/Obrazki");

                String katalogBazowy = sciezkaPliku + "/";
                sciezkaPliku = katalogBazowy + aa[1] + ".PDF";

                File file = new File(sciezkaPliku);
                Log.i("SynchroPobieranie", "ZapiszPDF sciezkaPliku: " + sciezkaPliku);
                if (!lezyWKatalogu(file, new File(katalogBazowy))) {
                    Log.e("SynchroPobieranie", "ZapiszPDF niepoprawna nazwa pliku: " + aa[1]);
                    return;
                }
                file.getParentFile().mkdirs();
                file.createNewFile();
                FileOutputStream fOutputeStream;

                fOutputeStream = new FileOutputStream(file);
                fOutputeStream.write(decodedString);

                fOutputeStream.flush();
                fOutputeStream.close();
                Log.i("SynchroPobieranie", "Zapisano");


                if (file.exists()) {
                    Uri path = Uri.fromFile(file);
                    Intent objIntent = new Intent(Intent.ACTION_VIEW);
                    objIntent.setDataAndType(path, "application/pdf");
                    objIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    try {
                        startActivity(objIntent);
                    } catch (ActivityNotFoundException ex) {

                    }
                }
            } catch (Exception ei) {
                try {
                    Log.e("SynchroPobieranie", "B\u0142\u0105d zapisu apk: E " + ei.toString());
                } catch (Exception eii) {
                    Log.e("SynchroPobieranie", "B\u0142\u0105d zapisu obrazka: E " + eii.toString());


                }
            }
        }


        private boolean lezyWKatalogu(File plik, File katalog) throws IOException {
            String sciezkaKatalogu = katalog.getCanonicalPath();
            if (!sciezkaKatalogu.endsWith(File.separator))
                sciezkaKatalogu = sciezkaKatalogu + File.separator;
            return plik.getCanonicalPath().startsWith(sciezkaKatalogu);
        }

        private void DopiszEan1(String[] aa) {
            Log.e("SynchroPobieranie", "DopiszEan - aa: " + aa.toString());
            double ilosc = MainActivity.dbPolaczenie.Zaokraglanie(Float.valueOf(aa[4].replace(',', '.')), 2);
            int typ = Integer.parseInt(aa[7]);

            dbLokalnePolaczenie.Ean1_Dodaj(aa[1]
                    , aa[8]                     //mag
                    , aa[2]
                    , ilosc //ilosc
                    , aa[5] //jm
                    , aa[3] //opis
                    , typ); //typ
        }

        private void SkasujPromocje() {
            SQLiteDatabase db = MainActivity.dbPolaczenie.getWritableDatabase();

            try {
                db.delete("Upusty", "", null);
            } catch (Exception e) {
            }
        }

        private void SkasujSposobyPlatnosci() {
            SQLiteDatabase db = MainActivity.dbPolaczenie.getWritableDatabase();
            try {
                db.delete("SposobyPlatnosci", "", null);
            } catch (Exception e) {
            }
        }

        private void SkasujLokalizacjeKontrah() {
            SQLiteDatabase db = MainActivity.dbPolaczenie.getWritableDatabase();
            try {
                db.delete("KontrahLokalizacje", "", null);
            } catch (Exception e) {
            }
        }

        private void SkasujKlientow() {
            SQLiteDatabase db = MainActivity.dbPolaczenie.getWritableDatabase();

            try {
                db.delete("Kontrah", "", null);
                db.delete("Kontrah", "", null);
            } catch (Exception e) {
            }
        }

        private void SkasujPozycjeTowarow() {
            SQLiteDatabase db = MainActivity.dbPolaczenie.getWritableDatabase();

            try {
                db.delete("MateriaPozycje", "", null);
            } catch (Exception e) {
            }
        }

        private void SkasujTowary() {
            SQLiteDatabase db = MainActivity.dbPolaczenie.getWritableDatabase();

            try {
                db.delete("Materia", "", null);
                db.delete("Materia", "", null);
            } catch (Exception e) {
            }
        }

        private void DopiszPromocje2(String[] aa) {
            Log.e("SynchroPobieranie", "DopiszPromocje2 - aa: " + aa.toString());
            double dcena = MainActivity.dbPolaczenie.Zaokraglanie(Float.valueOf(aa[4].replace(',', '.')), 2);
            double damal = MainActivity.dbPolaczenie.Zaokraglanie(Float.valueOf(aa[5].replace(',', '.')) * 100, 0);
            double dbrut = MainActivity.dbPolaczenie.Zaokraglanie(Float.valueOf(aa[6].replace(',', '.')), 2);

            String opis = "";
            try {
                opis = aa[8];
            } catch (Exception e) {
            }

            dbLokalnePolaczenie.Promocje2_Dodaj(aa[1], opis, aa[3], dcena, dbrut, damal);
            try {
                Log.e("SynchroPobieranie", "DopiszPromocje:  1:" + aa[1] + " 2:" + aa[2] + " 3:" + aa[3] + " 4:" + aa[4] + " 5:" + aa[5] + " 6:" + aa[6]);
            } catch (Exception e) {
                Log.e("SynchroPobieranie", "DopiszPromocje: E " + e.toString());
            }
        }

        private String WartoscSekcjiStr(String[] aa, int i) {
            String sWartosc = "";
            try {
                String temp = aa[i].trim();
                if (temp.length() > 0)
                    sWartosc = temp;
            } catch (Exception e) {
            }
            return sWartosc;
        }

        private int WartoscSekcjiInt(String[] aa, int i) {
            int iWartosc = 0;
            try {
                if (aa.length > i) {
                    String temp = aa[i].trim();
                    if (temp.length() > 0)
                        iWartosc = Integer.parseInt(temp);
                }
            } catch (NumberFormatException e1) {
            } catch (Exception ee) {
            }
            return iWartosc;
        }

        private float WartoscSekcjiFloat(String[] aa, int i) {
            float iWartosc = 0;
            try {
                if (aa.length > i) {
                    String temp = aa[i].trim();
                    if (temp.length() > 0)
                        iWartosc = Float.parseFloat(temp.replace(',', '.'));
                }
            } catch (NumberFormatException e1) {
            } catch (Exception ee) {
            }
            return iWartosc;
        }

        private double WartoscSekcjiDouble(String[] aa, int i) {
            double iWartosc = 0;
            try {
                if (aa.length > i) {
                    String temp = aa[i].trim();
                    if (temp.length() > 0)
                        iWartosc = Double.parseDouble(temp.replace(',', '.'));
                }
            } catch (NumberFormatException e1) {
            } catch (Exception ee) {
            }
            return iWartosc;
        }

        private void DopiszLokalizacjeKontrah(String[] aa) {
            //1 K_Id
            int K_Id = WartoscSekcjiInt(aa, 1);
            //2 K_Kod
            String K_Kod = WartoscSekcjiStr(aa, 2);
            //3 L_Id
            int L_Id = WartoscSekcjiInt(aa, 3);
            //4 Kod
            String Kod = WartoscSekcjiStr(aa, 4);
            //5 Nazwa
            String Nazwa = WartoscSekcjiStr(aa, 5);
            //6 Uwagi
            String Uwagi = WartoscSekcjiStr(aa, 6);
            //7 Adres1
            String Adres1 = WartoscSekcjiStr(aa, 7);
            //8 Adres2
            String Adres2 = WartoscSekcjiStr(aa, 8);
            //9 KodPocztowy
            String KodPocztowy = WartoscSekcjiStr(aa, 9);
            //10 Miejscowosc
            String Miejscowosc = WartoscSekcjiStr(aa, 10);
            //11 Telefon
            String Telefon = WartoscSekcjiStr(aa, 11);
            //12 Aktywna
            int Aktywna = WartoscSekcjiInt(aa, 12);

            ContentValues cv = new ContentValues();
            cv.clear();
            cv.put("K_Id", K_Id);
            cv.put("K_Kod", K_Kod);
            cv.put("L_Id", L_Id);
            cv.put("Kod", Kod);
            cv.put("Nazwa", Nazwa);
            cv.put("Uwagi", Uwagi);
            cv.put("Adres1", Adres1);
            cv.put("Adres2", Adres2);
            cv.put("KodPocztowy", KodPocztowy);
            cv.put("Miejscowosc", Miejscowosc);
            cv.put("Telefon", Telefon);
            cv.put("Aktywna", Aktywna);


            SQLiteDatabase dba = MainActivity.dbPolaczenie.getWritableDatabase();
            dba.insert("KontrahLokalizacje", null, cv);
            Log.i("SynchroPobieranie", "Lokalizacja DOPISANA :" + Nazwa);
        }

        private void DopiszKontrahenta(String[] aa) {
            int len = aa.length;
            String grupaCenowa = "";
            try {
                grupaCenowa = WartoscSekcjiStr(aa, 24);
            } catch (Exception e) {
            }
            double rabat2 = 0;
            try {
                rabat2 = Double.parseDouble(WartoscSekcjiStr(aa, 25));
                rabat2 = MainActivity.dbPolaczenie.Zaokraglanie(rabat2);
            } catch (Exception e) {
            }
            //*******************************************************************************
            //Jesli podano wartosci blokada to przypisz
            String Kontrah_blok_k = "0", Kontrah_blok_s = "0", Kontrah_IdEnova = "0";
            if (len > 18) {
                try {
                    Kontrah_blok_k = WartoscSekcjiStr(aa, 19);

                } catch (Exception e) {
                }
            }
            if (len > 18) {
                try {
                    Kontrah_blok_s = WartoscSekcjiStr(aa, 20);
                } catch (Exception e) {
                }
            }
            Kontrah_IdEnova = WartoscSekcjiStr(aa, 17);
            if (len > 18) {
                try {
                    Kontrah_IdEnova = WartoscSekcjiStr(aa, 18);
                } catch (Exception e) {
                }
            }

            String bilans = WartoscSekcjiStr(aa, 27);

            try {
                dbLokalnePolaczenie.Klienci_Dodaj(
                        WartoscSekcjiStr(aa, 1),//1
                        WartoscSekcjiStr(aa, 17),//2
                        WartoscSekcjiStr(aa, 2),//3
                        WartoscSekcjiStr(aa, 3),//4
                        WartoscSekcjiStr(aa, 4),//5
                        WartoscSekcjiStr(aa, 5),//6
                        WartoscSekcjiStr(aa, 6),//7
                        WartoscSekcjiStr(aa, 7),//8
                        WartoscSekcjiStr(aa, 8),//9
                        WartoscSekcjiStr(aa, 9),//10
                        WartoscSekcjiStr(aa, 10),//11
                        WartoscSekcjiStr(aa, 11),//12
                        WartoscSekcjiStr(aa, 6),//13
                        WartoscSekcjiStr(aa, 13),//14
                        WartoscSekcjiStr(aa, 15),//15
                        WartoscSekcjiStr(aa, 14),//16
                        "0",//17
                        Kontrah_IdEnova,
                        Kontrah_blok_k,
                        Kontrah_blok_s,
                        grupaCenowa, rabat2, "", 0,bilans, WartoscSekcjiStr(aa, 28));
            } catch (Exception e) {
                android.util.Log.e("SynchroPobieranie", "DopiszKontrahenta: E " + e.toString());
            }
        }

        private void DopiszDokument(String[] aa) {

            SQLiteDatabase baza = MainActivity.dbPolaczenie.getWritableDatabase();
            String ser;
            ser = WartoscSekcjiStr(aa, 6);

            int idd = -1;
            int idd2 = -1;
            int idEnova = -1;
            double netto = 0.0;
            double wartosc = 0.0;
            double wplaty = 0.0;

            try {
                idd= Integer.parseInt(WartoscSekcjiStr(aa, 5));
                idd2= Integer.parseInt(WartoscSekcjiStr(aa, 4));
                idEnova= Integer.parseInt(WartoscSekcjiStr(aa, 1));
                netto = Double.parseDouble(WartoscSekcjiStr(aa, 13).replace(",","."));
                wartosc = Double.parseDouble(WartoscSekcjiStr(aa, 14).replace(",","."));
                wplaty = Double.parseDouble(WartoscSekcjiStr(aa, 15).replace(",","."));
            } catch (NumberFormatException nfe) {
                System.out.println("Could not parse " + nfe);
            }

            Log.i("DOKUMENT", "oderane id dok: " + Integer.toString(idEnova));

            DateFormat format = new SimpleDateFormat("yyyy-MM-dd",
                    Locale.getDefault());

            String dt = WartoscSekcjiStr(aa, 11);
            Date dataWydruku = new Date();
            try {
                if (dt.contains("."))
                    dataWydruku = format.parse(dt.replace(".","-"));
                else
                    dataWydruku = format.parse(dt);
            } catch (ParseException e) {
                android.util.Log.e("SynchroPobieranie","",e);
            }

            Dokument D = new Dokument(idd, idd2, ser);
            if (D.IdDokumentu > 0) {

                Log.i("DOKUMENT", "usuwam istniejacy dok: " + D.IdDokumentu);
                D.Pozycje_Pobierz();
                D.Usun();
            }

            ContentValues cv = new ContentValues();
            cv.clear();
            int idTMP = MainActivity.dbPolaczenie.Dokumenty_GetLastID() + 1;

            String NumerXXX = D.PrzygotujNumer(idd2, idd, new SimpleDateFormat("yyyy").format(dataWydruku));


            //powiązanie id dokumentu w Androidzie z id dokumentu na serwerze
            KonwersjaId id = new KonwersjaId();
            id.idAndroid= idTMP;

            id.idEnova = idEnova;
            id.D_Numer = NumerXXX;
            konwersjaIdLista.add(id);
            Log.i("DOKUMENT", "dodaje jako dok id: " + Integer.toString(idTMP) + "  konwersjaId.idEnova: " + Integer.toString(id.idEnova));

            cv.put("D_Id", idTMP);
            cv.put("D_Typ", WartoscSekcjiStr(aa, 4));
            cv.put("D_Numer", NumerXXX);
            cv.put("D_NumerKolejny", idd);
            cv.put("D_Seria", WartoscSekcjiStr(aa, 6));
            cv.put("D_Kon", WartoscSekcjiStr(aa, 7));
            cv.put("D_Odb", WartoscSekcjiStr(aa, 8));
            cv.put("D_fplat", 0);
            try {
                cv.put("D_FormaPlatnosci", Integer.parseInt(WartoscSekcjiStr(aa, 9)));
            } catch (NumberFormatException e) {
                android.util.Log.e("SynchroPobieranie","",e);
            }
            cv.put("D_data", new SimpleDateFormat("yyMMdd").format(dataWydruku));
            cv.put("D_Mag", "*");
            cv.put("D_SynStanDok", 0);
            cv.put("D_Nazwa", "");
            cv.put("D_Nazwa2", "");
            cv.put("D_Adres1", "");
            cv.put("D_Adres2", "");
            cv.put("D_Miasto", "");
            cv.put("D_Opis", WartoscSekcjiStr(aa, 17));

            DateFormat formatbb = new SimpleDateFormat("yyyy-MM-dd");

            Date dataTerminu = new Date();
            String dataTerminStr = WartoscSekcjiStr(aa, 10);
            try {
                if (dt.contains("."))
                    dataTerminu = formatbb.parse(dataTerminStr.replace(".","-"));
                else
                    dataTerminu = formatbb.parse(dataTerminStr);

            } catch (ParseException e) {
                android.util.Log.e("SynchroPobieranie","",e);
            }
            DateFormat format2 = new SimpleDateFormat("yyMMdd");
            String dataTerminuStr = format2.format(dataTerminu);

            cv.put("D_termin", dataTerminuStr);
            cv.put("D_TerminPlatnosci", dataTerminuStr);
            cv.put("D_rozliczono", 0);
            cv.put("D_netto", netto);
            cv.put("D_Wartosc", wartosc);
            cv.put("D_wplaty", wplaty);
            cv.put("D_Zysk", 0);
            cv.put("D_SynStanDok", 1);
            cv.put("D_SynPotwierdzony", 1);
            cv.put("D_Uwagi", "");
            cv.put("D_DT0", "");
            cv.put("D_Dt1", "");
            cv.put("D_NrListu", "");
            cv.put("D_Kurier", "");


            baza.insert("Dok", null, cv);
        }

        private void DopiszPozycje(String[] aa) {

            SQLiteDatabase baza = MainActivity.dbPolaczenie.getWritableDatabase();

            Double netto = 0.0;
            Double wartosc = 0.0;

            int idd = -1;
            int idTowaru = -1;
            int vat = 0;
            try {
                idd = Integer.parseInt(WartoscSekcjiStr(aa, 16));
                idTowaru= Integer.parseInt(WartoscSekcjiStr(aa, 5));
                netto = Double.parseDouble(WartoscSekcjiStr(aa, 9).replace(",","."));
                wartosc = Double.parseDouble(WartoscSekcjiStr(aa, 8).replace(",","."));
                vat = Integer.parseInt(WartoscSekcjiStr(aa, 7));
            } catch (NumberFormatException nfe) {
                System.out.println("Could not parse " + nfe);
            }

            Log.i("DOKUMENT", "nowa pozycja dok id enova: " + Integer.toString(idd));
            Double wartoscBrutto = MainActivity.dbPolaczenie.Zaokraglanie(wartosc * ((vat + 100.0) / 100.0));

            int idDokumentuAndroid = -1;
            String D_numer = "";
            for(int i = 0; i<konwersjaIdLista.size();i++){
                KonwersjaId id = konwersjaIdLista.get(i);
                Log.i("DOKUMENT", "szukam id: idEnova: " + Integer.toString(id.idEnova) + " idAndroid: " +  Integer.toString(id.idAndroid));
                if (id.idEnova == idd) {
                    idDokumentuAndroid = id.idAndroid;
                    D_numer = id.D_Numer;
                }
            }

            String dokId = Integer.toString(idDokumentuAndroid);
            Log.i("DOKUMENT", "pozycja D_id android: " + dokId);

            Towar tow = MainActivity.dbPolaczenie.Towary_PobierzJedenWgId(idTowaru);
            String towKod="";
            String towOpis="<nie znaleziono towaru o id "+ Integer.toString(idTowaru) + ">";
            String towGuid=Integer.toString(idTowaru);
            if(null != tow) {
                towKod = tow.Kod;
                towOpis = tow.Nazwa;
                towGuid = Integer.toString(tow.Tow_id);
            }
            if (idDokumentuAndroid > -1) {

                Dokument Dok = new Dokument(idDokumentuAndroid);
                Log.e("DOKUMENT", "IdDokumentu: " + Dok.IdDokumentu);

                ContentValues cv = new ContentValues();
                cv.clear();
                cv.put("P_Id", idDokumentuAndroid);
                cv.put("P_Typ", Dok.TypDokumentu);
                cv.put("P_Kon", Dok.KlientId);
                cv.put("P_Data", Dok.dtDataWyst);

                Log.e("DOKUMENT", "LP: " + WartoscSekcjiStr(aa, 2));
                cv.put("P_Lp", WartoscSekcjiStr(aa, 2));
                cv.put("P_Tow", towKod);
                cv.put("P_towGuid", towGuid);
                cv.put("P_Nazwa", towOpis);
                cv.put("P_Ile", WartoscSekcjiStr(aa, 6));
                cv.put("P_Vat", vat);
                cv.put("P_Rabat", WartoscSekcjiStr(aa, 10));
                cv.put("P_cPrzedRabatem", netto);
                cv.put("P_cz", WartoscSekcjiStr(aa, 9));
                cv.put("P_cj", wartosc);
                cv.put("P_cjB", wartoscBrutto);
                cv.put("P_op", 0);
                cv.put("P_Opis", WartoscSekcjiStr(aa, 15));

                baza.insert("Pozycje", null, cv);

                Log.e("DOKUMENT", "POZYCJA DOPISANA P_Id:" + idDokumentuAndroid);
            }
        }

        private void DopiszKonfig(String[] aa) {

            if (aa.length > 2) {
                if (aa.length > 3)
                    dbLokalnePolaczenie.Parametry_Set(aa[1], aa[2], aa[3]);
                else
                    dbLokalnePolaczenie.Parametry_Set(aa[1], aa[2], " ");
            }
        }

        private void DopiszTowar(String[] aa) {

            String Opis1 = "";
            String Opis2 = "";
            try {
                Opis1 = aa[18];
            } catch (Exception e) {
                android.util.Log.e("SynchroPobieranie", "element 18 exception:" + e.getMessage());
            }
            try {
                Opis2 = aa[19];
            } catch (Exception e) {
            }
            boolean Towar_ZD = false;
            if (aa.length > 23) {
                if (aa[23].contains("ZD")) {
                    Towar_ZD = true;
                } else {
                    Towar_ZD = false;
                }
            }



            String Waluta_2 = "PLN";
            String Waluta_3 = "PLN";
            String Waluta_4 = "PLN";
            String Waluta_5 = "PLN";
            if (aa.length > 26) {
                Waluta_2 = aa[24];
                Waluta_3 = aa[25];
                Waluta_4 = aa[26];
                Waluta_5 = aa[27];
            }

            if (aa.length < 18) {
                Log.e("SynchroPobieranie", "Zbyt krótka długosc tablicy: aa.length = " + aa.length);
                for (int i = 0; i < aa.length; i++) {
                    if (aa[i] != null)
                        Log.e("SynchroPobieranie", aa[i]);
                }
                return;
            }

            Float stan = Float.valueOf(aa[4].replace(',', '.'));
            Float Float0 = Float.valueOf(0);
            double Cena1 = MainActivity.dbPolaczenie.Zaokraglanie(Float.valueOf(aa[8].replace(',', '.')), 2);
            double Cena2 = MainActivity.dbPolaczenie.Zaokraglanie(Float.valueOf(aa[9].replace(',', '.')), 2);
            double Cena3 = MainActivity.dbPolaczenie.Zaokraglanie(Float.valueOf(aa[10].replace(',', '.')), 2);
            double Cena4 = MainActivity.dbPolaczenie.Zaokraglanie(Float.valueOf(aa[11].replace(',', '.')), 2);
            Float Wsp1 = new Float(1);
            Float Wsp2 = new Float(1);
            Float Wsp3 = new Float(1);
            Float Wsp4 = new Float(1);
            int WalutaNumer1 = Float.valueOf(aa[12].replace(',', '.')).intValue();
            int WalutaNumer2 = Float.valueOf(aa[13].replace(',', '.')).intValue();
            int WalutaNumer3 = Float.valueOf(aa[14].replace(',', '.')).intValue();
            String Grupa = aa[15];
            Float Uwagi = Float.valueOf(aa[16].replace(',', '.'));
            String Jm = aa[17];
            String Kod = aa[3];

            double cenaMin = 0;
            try {
                if (aa.length > 20 && aa[21].length() > 0)
                    cenaMin = MainActivity.dbPolaczenie.Zaokraglanie(Float.valueOf(aa[21].replace(',', '.')), 2);
            } catch (Exception e) {
                android.util.Log.e("SynchroPobieranie", "DopiszTowar cenaMin E: " + e.toString());
            }

            double cenaMax = 0;
            try {

                if (aa.length > 20 && aa[22].length() > 0)
                    cenaMax = MainActivity.dbPolaczenie.Zaokraglanie(Float.valueOf(aa[22].replace(',', '.')), 2);
            } catch (Exception e) {
                android.util.Log.e("SynchroPobieranie", "DopiszTowar cenaMax E: " + e.toString());
            }

            dbLokalnePolaczenie.Towary_Dodaj(Grupa, aa[1], aa[2], Kod, Opis1, Opis2, stan, Float0,
                    aa[5], Uwagi, Jm,
                    aa[6],
                    aa[7],
                    Cena1, Cena2, Cena3, Cena4,
                    Wsp1, Wsp2, Wsp3, Wsp4, WalutaNumer1, WalutaNumer2, WalutaNumer3, cenaMin, cenaMax,
                    Towar_ZD ? 1 : 0, Waluta_2, Waluta_3, Waluta_4, Waluta_5);

            licznik2++;
            android.util.Log.e("SynchroPobieranie", "DopiszTowar - DODANO: " + aa[1] + " " + aa[2] + " " + aa[3]);
        }
    }
}
