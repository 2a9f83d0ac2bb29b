package com.dalrabex.handlowiec;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class BazaDanych extends SQLiteOpenHelper {

    static final int BAZA_WERSJA = 129;

    private static final String TAG = "BazaDanych";
    private static final String TAG_UPDATE = "BazaDanych-onUpgrade";
    private static final String BAZA_NAZWA = "/MobilnyHandlowiec/dbHandlowiec.db";

    private static final String KATALOG_PODPISOW = "/MobilnyHandlowiec/mHandlowiec/Podpisy/";

    private static final String FAKTURA_SZABLON = "/MobilnyHandlowiec/mHandlowiec/handlowiec_faktura.html";
    private static final String KPKW_SZABLON = "/MobilnyHandlowiec/mHandlowiec/handlowiec_kpkw.html";
    private static final String DRUKOWANY_DOK_TMP = "/MobilnyHandlowiec/mHandlowiec/drukowanie_tmp.html";
    private static final String FAKTURA_SZABLON_TXT1 = "/MobilnyHandlowiec/mHandlowiec/handlowiec_faktura1.TXT";
    private static final String FAKTURA_SZABLON_MALY_TXT = "/MobilnyHandlowiec/mHandlowiec/handlowiec_faktura_maly.TXT";
    private static final String KP_SZABLON_TXT = "/MobilnyHandlowiec/mHandlowiec/handlowiec_kp.TXT";
    private static final String KP_SZABLON_MALY_TXT = "/MobilnyHandlowiec/mHandlowiec/handlowiec_kp_maly.TXT";
    private static final String KW_SZABLON_TXT = "/MobilnyHandlowiec/mHandlowiec/handlowiec_kw.TXT";
    private static final String KW_SZABLON_MALY_TXT = "/MobilnyHandlowiec/mHandlowiec/handlowiec_kw_maly.TXT";
    private static final String TOWARY_SZABLON_TXT = "/MobilnyHandlowiec/mHandlowiec/handlowiec_towary.TXT";
    private static final String TOWARY_SZABLON_HTML = "/MobilnyHandlowiec/mHandlowiec/handlowiec_towary.html";
    private static final String PLATNOSCI_SZABLON_HBS = "/MobilnyHandlowiec/mHandlowiec/handlowiec_platnosci.hbs";
    private static final String PLIK_USTAWIEN = "/MobilnyHandlowiec/mHandlowiec/konfiguracja.xml";
    private static final String PLIK_WYDRUKOW_ZALEGLOSCI = "/MobilnyHandlowiec/mHandlowiec/wydruki";

    String sdPath;
    public static final int PROTOKOL_KOMUNIKACJI_WERSJA = 8;

    Context tmpContext;

    public ListView listaPozycjiDokumentu, listaKP;

    public EditText edPlatnosciPowiazaneNr, edPlatnosciPowiazaneKwota;

    static final String dataAktualizacji = "2017-05-19 00:00:00";

    public TowaryyLista Towary;
    public KlienciLista Klienci;

    public List<Dokument> mListaKasy;
    public KasaListaAdapter adapterListaKP;
    public boolean zamknijDokument = false;
    public boolean rozliczGotowka = false;

    public int kolorTla  = 0xFFFFFFFF;
    public int kolorTlaCiemny = android.graphics.Color.rgb(222, 213, 208);
    public int kolorListy = 0xFFFFFFFF;
    public int kolorWiadomosci = android.graphics.Color.rgb(50,205,50);
    public int kolorTowarStanZero = android.graphics.Color.rgb(255,165,0);
    public int kolorTowarPrzecena = android.graphics.Color.rgb(122, 182, 255);
    public int kolorTowarPrzecenaIND = android.graphics.Color.rgb(124, 252, 0);
    public int kolorPlatnosciDobre = android.graphics.Color.rgb(137, 205, 137);
    public int kolorPlatnosciZalegle = android.graphics.Color.rgb(255, 191, 166);
    public int kolorKlientZablokowanySprzedaz = android.graphics.Color.rgb(255,165,0);
    public int kolorJestNaLiscie = android.graphics.Color.rgb(255,20,147);
    public int kolorDokPotwierdzone = android.graphics.Color.rgb(50,205,50);
    public int kolorDokWyslane = android.graphics.Color.rgb(255,165,0);


    boolean DecydujePlatnik = false;

    public boolean jestDokumentOtwarty = false;

    public Dokument wybranyDokument = null;
    public CennikParametry CennikPar = null;
    public String sciezkaPodpisu = "";

    public DokumentPozycja wybranaPozycja = null;

    public Towar wybranyTowar = null;

    public String idWybranyDok = "";
    public int typDokWysylka = -1;

    public String RaportKasyDzien = "";

    public String polecenieSynchronizacja = "";
    public ArrayList<String> polecenieSynchronizacjaArray = new ArrayList<String>();

    public int tmpDokId = -1;

    public boolean bDokSzczZapisywac = false;

    public boolean wczytajPonownieKontrah = false;
    public boolean wczytajPonownieTowary = false;

    public int iTypDok = -1, iStanDok = 0, iFiltrZ_KP = 0;

    public static final String POLECENIE_SYNCHRONIZACJA_MAGAZANY = "dane#MagazynyLista";

    public static final String PARAMETRY_PODPOWIADAJ_OPIS_POZYCJI = "podpowiadajOpisPozycji";

    public String sDhl = "http://www.dhl.com.pl/sledzenieprzesylkikrajowej/szukaj.aspx?m=0&sn=";
    public String sSiodemka = "http://www.siodemka.com/tracking/";


    public String SN = null;
    public boolean pierwszeUruchomienie = false;

    private String kluczSzyfrowania = "KLUCZ_SZYFROWANIA_PLACEHOLDER";

    public SQLiteDatabase dbPolaczenie;

    public static boolean sprawdzCzyWersjaAndroidaJestWiekszaNiz9() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * Below Android 9 the database sits directly under the external storage root; from Android 9
     * on it sits under the app-specific external files directory, inside a MobilnyHandlowiec
     * subfolder. Both paths must stay in step with the constructor, which checks and opens the
     * same location.
     */
    public static String getNazwaBazy(Context context) {
        if (sprawdzCzyWersjaAndroidaJestWiekszaNiz9() == false) {
            return Environment.getExternalStorageDirectory() + "/dbHandlowiec.db";
        } else {
            File directory = context.getExternalFilesDir(null);
            return new File(directory, BAZA_NAZWA).getAbsolutePath();
        }
    }

    public static String getKatalogPodpisow(Context context) {
        if (sprawdzCzyWersjaAndroidaJestWiekszaNiz9() == false) {
            return Environment.getExternalStorageDirectory() + "/mHandlowiec/Podpisy/";
        } else {
            File directory = context.getExternalFilesDir(null);
            return new File(directory, KATALOG_PODPISOW).getAbsolutePath();
        }

    }
    public static String getFakturaSzablon(Context context) {
        if (sprawdzCzyWersjaAndroidaJestWiekszaNiz9() == false) {
            return Environment.getExternalStorageDirectory() + "/mHandlowiec/handlowiec_faktura.html";
        } else {
            File directory = context.getExternalFilesDir(null);
            return new File(directory, FAKTURA_SZABLON).getAbsolutePath();
        }
    }

    public static String getKpkwSzablon(Context context) {
        if (sprawdzCzyWersjaAndroidaJestWiekszaNiz9() == false) {
            return Environment.getExternalStorageDirectory() + "/mHandlowiec/handlowiec_kpkw.html";
        } else {
            File directory = context.getExternalFilesDir(null);
            return new File(directory, KPKW_SZABLON).getAbsolutePath();
        }
    }

    public static String getDrukowanyDokTmp(Context context) {
        if (sprawdzCzyWersjaAndroidaJestWiekszaNiz9() == false) {
            return Environment.getExternalStorageDirectory() + "/mHandlowiec/drukowanie_tmp.html";
        } else {
            File directory = context.getExternalFilesDir(null);
            return new File(directory, DRUKOWANY_DOK_TMP).getAbsolutePath();
        }
    }

    public static String getFakturaSzablonTxt1(Context context) {
        if (sprawdzCzyWersjaAndroidaJestWiekszaNiz9() == false) {
            return Environment.getExternalStorageDirectory() + "/mHandlowiec/handlowiec_faktura1.TXT";
        } else {
            File directory = context.getExternalFilesDir(null);
            return new File(directory, FAKTURA_SZABLON_TXT1).getAbsolutePath();
        }
    }

    public static String getFakturaSzablonMalyTxt(Context context) {
        if (sprawdzCzyWersjaAndroidaJestWiekszaNiz9() == false) {
            return Environment.getExternalStorageDirectory() + "/mHandlowiec/handlowiec_faktura_maly.TXT";
        } else {
            File directory = context.getExternalFilesDir(null);
            return new File(directory, FAKTURA_SZABLON_MALY_TXT).getAbsolutePath();
        }
    }

    public static String getKpSzablonTxt(Context context) {
        if (sprawdzCzyWersjaAndroidaJestWiekszaNiz9() == false) {
            return Environment.getExternalStorageDirectory() + "/mHandlowiec/handlowiec_kp.TXT";
        } else {
            File directory = context.getExternalFilesDir(null);
            return new File(directory, KP_SZABLON_TXT).getAbsolutePath();
        }
    }

    public static String getKwSzablonTxt(Context context) {
        if (sprawdzCzyWersjaAndroidaJestWiekszaNiz9() == false) {
            return Environment.getExternalStorageDirectory() + "/mHandlowiec/handlowiec_kw.TXT";
        } else {
            File directory = context.getExternalFilesDir(null);
            return new File(directory, KW_SZABLON_TXT).getAbsolutePath();
        }
    }

    public static String getKpSzablonMalyTxt(Context context) {
        if (sprawdzCzyWersjaAndroidaJestWiekszaNiz9() == false) {
            return Environment.getExternalStorageDirectory() + "/mHandlowiec/handlowiec_kp_maly.TXT";
        } else {
            File directory = context.getExternalFilesDir(null);
            return new File(directory, KP_SZABLON_MALY_TXT).getAbsolutePath();
        }
    }

    public static String getKwSzablonMalyTxt(Context context) {
        if (sprawdzCzyWersjaAndroidaJestWiekszaNiz9() == false) {
            return Environment.getExternalStorageDirectory() + "/mHandlowiec/handlowiec_kw_maly.TXT";
        } else {
            File directory = context.getExternalFilesDir(null);
            return new File(directory, KW_SZABLON_MALY_TXT).getAbsolutePath();
        }
    }

    public static String getTowarySzablonTxt(Context context) {
        if (sprawdzCzyWersjaAndroidaJestWiekszaNiz9() == false) {
            return Environment.getExternalStorageDirectory() + "/mHandlowiec/handlowiec_towary.TXT";
        } else {
            File directory = context.getExternalFilesDir(null);
            return new File(directory, TOWARY_SZABLON_TXT).getAbsolutePath();
        }
    }

    public static String getTowarySzablonHtml(Context context) {
        if (sprawdzCzyWersjaAndroidaJestWiekszaNiz9() == false) {
            return Environment.getExternalStorageDirectory() + "/mHandlowiec/handlowiec_towary.html";
        } else {
            File directory = context.getExternalFilesDir(null);
            return new File(directory, TOWARY_SZABLON_HTML).getAbsolutePath();
        }
    }

    public static String getPlatnosciSzablonHbs(Context context) {
        if (sprawdzCzyWersjaAndroidaJestWiekszaNiz9() == false) {
            return Environment.getExternalStorageDirectory() + "/mHandlowiec/handlowiec_platnosci.hbs";
        } else {
            File directory = context.getExternalFilesDir(null);
            return new File(directory, PLATNOSCI_SZABLON_HBS).getAbsolutePath();
        }
    }

    public static String getPlikUstawien(Context context) {
        if (sprawdzCzyWersjaAndroidaJestWiekszaNiz9() == false) {
            return Environment.getExternalStorageDirectory() + "/mHandlowiec/konfiguracja.xml";
        } else {
            File directory = context.getExternalFilesDir(null);
            return new File(directory, PLIK_USTAWIEN).getAbsolutePath();
        }
    }

    /**
     * Unlike the other path getters, the Android 9+ branch uses the internal cache directory
     * rather than external files, so this file can be removed by the system when space runs low.
     */
    public static String getPlickCacheDoPobieraniaDanych(Context context) {
        if (sprawdzCzyWersjaAndroidaJestWiekszaNiz9() == false) {
            return Environment.getExternalStorageDirectory() + "/mHandlowiec/mysdfile1.txt";
        } else {
            return context.getCacheDir().getAbsolutePath() + "/mysdfile1.txt";
        }
    }

    public static String getPlikWydrukowZaleglosc(Context context) {
        if (sprawdzCzyWersjaAndroidaJestWiekszaNiz9() == false) {
            return Environment.getExternalStorageDirectory() + "/mHandlowiec/wydruki";
        } else {
            File directory = context.getExternalFilesDir(null);
            return new File(directory, PLIK_WYDRUKOW_ZALEGLOSCI).getAbsolutePath();
        }
    }

    /**
     * Only the second entry of getExternalFilesDirs is treated as the removable card; the first
     * entry is the primary external storage. On success, sdPath is set as a side effect, and
     * exportDatabase reads it right after this call.
     */
    private boolean isSDPresent(Context c) {

        File[] storage = ContextCompat.getExternalFilesDirs(c, null);
        if (storage.length > 1 && storage[0] != null && storage[1] != null) {
            sdPath = storage[1].toString();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Only a live Activity counts as valid. An application or service context always yields false,
     * so exportDatabase refuses to run from those.
     */
    private boolean isContextValid(Context c){
        boolean isValid;
        if (c instanceof Activity) {
            isValid = !((Activity) c).isFinishing();
        } else {
            isValid = false;
        }

        return isValid;
    }

    @SuppressWarnings("resource")
    public boolean exportDatabase(Context c, String databaseName) {
        if(!isContextValid(c)){

            Log.e(TAG, "Export DB: Context is not valid!");

            return false;
        }
        try {
            if (!isSDPresent(c)) {
                Log.e(TAG, "SD is absent!");
                return false;
            }

            final File file = new File(sdPath);

            if (!file.canWrite()) {
                Log.e(TAG, "SD can't write data!");
                return false;
            }

            File currentDB = new File(getNazwaBazy(c));
            File backupDB = new File(file, databaseName);

            if (currentDB.exists()) {

                // If transferFrom throws, the close calls below are skipped and both channels stay
                // open until they are collected.
                FileChannel src = new FileInputStream(currentDB).getChannel();
                FileChannel dst = new FileOutputStream(backupDB).getChannel();
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();
            }
            return true;
        } catch (Exception e) {
            return true;
        }
    }

    final ContentValues values2 = new ContentValues();

    public BazaDanych(Context context) {
        this(context, getNazwaBazy(context));
    }

    /**
     * Besides the usual helper setup, this constructor opens its own connection with
     * openOrCreateDatabase. The connection always goes to getNazwaBazy(context), whatever path was
     * passed in, so the path argument affects only the SQLiteOpenHelper side.
     */
    public BazaDanych(Context context, String path) {
        super(context, path, null, BAZA_WERSJA);

        Log.i("Baza", "BazaDanych ON CREATE: " + path);

        tmpContext = context;

        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            // Reads a vendor system property through reflection. Any failure, for example the
            // hidden class or method being absent, leaves SN as an empty string instead of null.
            SN = (String) (get.invoke(c, "ril.serialnumber", ""));
        } catch (Exception ignored) {
            SN = "";
        }

        // The existence check must run before openOrCreateDatabase, because that call creates the
        // file and would hide the fact that this is a first run.
        File f = new File(getNazwaBazy(context));
        if (!f.exists()) {
            pierwszeUruchomienie = true;
        }

        dbPolaczenie = context.openOrCreateDatabase(getNazwaBazy(context), SQLiteDatabase.OPEN_READWRITE, null);

        try {
            dbPolaczenie.execSQL("PRAGMA page_size=4096");
            dbPolaczenie.execSQL("PRAGMA temp_store=MEMORY");
            dbPolaczenie.execSQL("PRAGMA cache_size=10000;");
            dbPolaczenie.execSQL("PRAGMA synchronous=NORMAL");


        } catch (Exception e) {
            Log.e("Baza", e.getMessage());
        }
        try {
            dbPolaczenie.rawQuery("PRAGMA journal_mode=MEMORY;", null);
        } catch (Exception e) {
            Log.e("Baza", e.getMessage());
        }

        // These table setups run on every construction, not only on onCreate or onUpgrade. They
        // therefore need to be idempotent against an existing database.
        ParametryDok_TworzTabele(dbPolaczenie);                     // tworzy tabele ParametryDok... i uzupełnia je
        ParametryDokUzupelnijTabele(dbPolaczenie);
        SlownikiPozycjiDok_TworzTabele(dbPolaczenie);
        KopiujPlikiWydrukow();
        KontrahLokalizacje_TworzTabele(dbPolaczenie);

        // The encryption key is read from the parameters table only after the tables above exist.
        // If no key is stored, it becomes an empty string, replacing the field's initial value.
        String waktruekey = Parametry_Get("klucz_szyfrujacy", "");
        kluczSzyfrowania = waktruekey;

        setCustomDatabaseFiles(context);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        Log.i("Baza", "ON CREATE SQLiteDatabase");

        /* USTAWIENIA */
        Parametry_TworzTabele(db);
        WartosciCech_TworzTabele(db);

        /* TOWARY */
        Towary_TworzTabele(db);

        /* Kontrahenci */
        Platnosci_TworzTabele(db);
        Klienci_TworzTabele(db);


        /* CENNIK */
        Definicja_Ceny_TworzTabele(db);

        /* WIADOMOSCI */
        Wiadomosci_TworzTabele(db);

        /* Promocje */
        Promocje2_TworzTabele(db);

        /* DOKUMENTY */
        Dokumenty_TworzTabele(db);
        /* KASA */
        Kasa_TworzTabele(db);


        // ParametryDok tables are created here as well as in the constructor, so both entry points
        // leave them present.
        ParametryDok_TworzTabele(db);                   // tworzy tabele ParametryDok...

        MagazynDao.tworzTabele(db);
        SposobyPlastnosci_TworzTabele(db);

        // A fresh database also runs the version 117 upgrade step, so new installs receive the
        // same schema changes as upgraded ones. This step must therefore tolerate running on
        // tables that were just created.
        onUpgrade117(db);

    }

    /**
     * This returns whatever the constructor loaded from the parameters table, which may be an
     * empty string.
     */
    public String GetKluczSzyfrowania(){
        return kluczSzyfrowania;
    }
}
