/*
 * Owns the app's local SQLite sales database and the shared state that screens read, such as the
 * open document and list colours. onCreate builds the schema and onUpgrade migrates it step by
 * step. The constructor also opens a second connection, dbPolaczenie, to seed document-type
 * settings and copy print templates from the assets. Data methods read and write parameters,
 * clients, goods, barcodes, documents, lines, payments, messages and promotions, and most of them
 * log errors and return defaults. Printing fills templates by replacing auto_* placeholders and
 * repeating marked blocks, then saves a temporary file. DajCenę merges time-limited prices, three
 * price lists and five discount lists.
 */
package com.dalrabex.handlowiec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.Socket;
import java.nio.channels.FileChannel;
import java.text.Normalizer;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Objects;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;



/**
 * One instance is both the SQLite helper and the holder of app-wide state. Several methods read
 * settings and lists through MainActivity.dbPolaczenie instead of this, for example CennikPar in
 * DajCenę and Towary in Towary_Grupy. They therefore assume that static reference points to the
 * instance whose fields are current. The first getReadableDatabase or getWritableDatabase call on
 * the helper runs onCreate or onUpgrade before any query.
 */
public class BazaDanych extends SQLiteOpenHelper {

    /**
     * Schema version passed to SQLiteOpenHelper. When it is above the version stored in the file,
     * onUpgrade receives the old value. Every new migration block must therefore be guarded by
     * oldV below the new number, and this constant raised to match.
     */
    static final int BAZA_WERSJA = 129;

    private static final String TAG = "BazaDanych";
    private static final String TAG_UPDATE = "BazaDanych-onUpgrade";
    /**
     * Relative path joined to getExternalFilesDir(null) on Android 9 and newer. Older systems use
     * a file named dbHandlowiec.db directly under the external storage root, as built in
     * getNazwaBazy.
     */
    private static final String BAZA_NAZWA = "/MobilnyHandlowiec/dbHandlowiec.db";

    private static final String KATALOG_PODPISOW = "/MobilnyHandlowiec/mHandlowiec/Podpisy/";

    /**
     * These template and output paths are used only on Android 9 and newer, appended to the
     * app-specific external directory. The getters below build the older paths from the storage
     * root, without the MobilnyHandlowiec prefix.
     */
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

    /**
     * Path of the second external files directory. isSDPresent fills it, and exportDatabase reads
     * it right after that call.
     */
    String sdPath;
    /**
     * Protocol number this client speaks. NumerProtokoluKomunikacjiSerwer also maps a server
     * answer of -100 to the literal 8.
     */
    public static final int PROTOKOL_KOMUNIKACJI_WERSJA = 8;

    /**
     * Must be set before KopiujPlikiWydrukow runs, because every path and asset lookup there goes
     * through it.
     */
    //stores context it was called with for use in other methods as necessary
    Context tmpContext;

    /**
     * References to views that belong to screens but are reached through this shared object; this
     * class only stores them.
     */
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


    /**
     * Set to true by KopiujPlikiWydrukow when the cennikiwgplatnika.txt marker file exists.
     * Nothing in this class sets it back to false.
     */
    boolean DecydujePlatnik = false;

    public boolean jestDokumentOtwarty = false;

    /**
     * The document currently being edited or printed. DajCenę and Pomin treat null as "no
     * document". The line-history queries and the invoice printing path dereference it directly,
     * so it must be set before they are called.
     */
    public Dokument wybranyDokument = null;
    /**
     * Price-list configuration that DajCenę reads through MainActivity.dbPolaczenie. It must be
     * non-null whenever a document is open, because every C and R setting is taken from it.
     */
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


    /**
     * Device serial number, read in the constructor through the hidden SystemProperties class, or
     * an empty string if reflection fails. NumerProtokoluKomunikacjiSerwer sends it after
     * ProtokolKom#.
     */
    public String SN = null;
    /**
     * True when the database file was absent before the constructor opened it. The check must come
     * before openOrCreateDatabase, because that call creates the file.
     */
    public boolean pierwszeUruchomienie = false;

    /**
     * Overwritten in the constructor with the klucz_szyfrujacy parameter, or with an empty string
     * when that parameter is missing. GetKluczSzyfrowania returns it.
     */
    private String kluczSzyfrowania = "KLUCZ_SZYFROWANIA_PLACEHOLDER";

    public SQLiteDatabase dbPolaczenie;

    /**
     * Despite the name, returns true on Android 9 (API 28) as well as on newer systems. Every path
     * getter uses it to choose between the app-specific external directory and the shared storage
     * root.
     */
    public static boolean sprawdzCzyWersjaAndroidaJestWiekszaNiz9() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    /**
     * Example: below Android 9 the result is <storage root>/dbHandlowiec.db. On Android 9 and
     * newer it is <app external files dir>/MobilnyHandlowiec/dbHandlowiec.db. File(parent, child)
     * treats the leading slash of the child as a separator, so the two parts are joined and the
     * child does not become an absolute path.
     */
    public static String getNazwaBazy(Context context) {
        if (sprawdzCzyWersjaAndroidaJestWiekszaNiz9() == false) {
            return Environment.getExternalStorageDirectory() + "/dbHandlowiec.db";
        } else {
            // getExternalFilesDir returns null when shared storage is unavailable. File(null,
            // child) then uses the child on its own, which gives an absolute path from the
            // filesystem root.
            File directory = context.getExternalFilesDir(null);
            return new File(directory, BAZA_NAZWA).getAbsolutePath();
        }
    }

    /**
     * The trailing separator lets callers append a signature file name directly.
     */
    public static String getKatalogPodpisow(Context context) {
        if (sprawdzCzyWersjaAndroidaJestWiekszaNiz9() == false) {
            return Environment.getExternalStorageDirectory() + "/mHandlowiec/Podpisy/";
        } else {
            File directory = context.getExternalFilesDir(null);
            return new File(directory, KATALOG_PODPISOW).getAbsolutePath() + File.separator;
        }

    }
    /**
     * Every template getter follows the same pattern. Below Android 9 it returns the old fixed
     * location under the storage root; otherwise it joins the matching
     * MobilnyHandlowiec/mHandlowiec constant to the app-specific external directory.
     * KopiujPlikiWydrukow copies the asset into these paths when the file is missing.
     */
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

    /**
     * Output file, not a template. Every print-preparation method overwrites it with the finished
     * text, and the view-intent path in DrukujDokument shares it through FileProvider.
     */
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
     * On Android 9 and newer this download cache file lives in the internal cache directory, which
     * the system may clear, instead of in external storage.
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
     * getExternalFilesDirs returns one entry per storage volume, with the primary volume first,
     * and an entry can be null when its volume is unavailable. Only when both the primary and a
     * second volume are present is the second one stored in sdPath and true returned.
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
     * Only a live Activity counts as valid. An application or service context, or an Activity that
     * is finishing, yields false, and exportDatabase then refuses to copy.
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

    /**
     * Copies the database file byte for byte into sdPath/databaseName on the secondary volume. The
     * checks run in this order: valid Activity, secondary volume present (which sets sdPath),
     * directory writable. Any failing check or exception returns false. A missing source file
     * still returns true, with nothing copied.
     */
    @SuppressWarnings("resource")
    public boolean exportDatabase(Context c, String databaseName) {
        if(!isContextValid(c)){

            Log.e(TAG, "Export DB: Context is not valid!");

            return false;
        }
        try {
            // isSDPresent must run before sdPath is read, because it is what assigns it.
            if (!isSDPresent(c)) {
                Log.e(TAG, "SD is absent!");
                return false;
            }

            // canWrite is also false when the volume's app directory does not exist yet.
            final File file = new File(sdPath);

            if (!file.canWrite()) {
                Log.e(TAG, "SD can't write data!");
                return false;
            }

            // Uses the default database path, whatever path the helper was built with.
            File currentDB = new File(getNazwaBazy(c));
            File backupDB = new File(file, databaseName);

            if (currentDB.exists()) {

                FileChannel src = new FileInputStream(currentDB).getChannel();
                FileChannel dst = new FileOutputStream(backupDB).getChannel();
                // transferFrom copies src.size() bytes into the backup starting at offset 0.
                // FileOutputStream has already truncated any earlier backup with the same name.
                dst.transferFrom(src, 0, src.size());
                src.close();
                dst.close();
            }
            return true;
        } catch (Exception e) {
            Log.e(TAG, "Export DB: " + e.toString());
            return false;
        }
    }

    /**
     * Shared ContentValues reused by DopiszWartoscCechy, Upusty_Dodaj, Ean1_Dodaj and the
     * single-row Promocje2_Dodaj. Each of them clears it first. These methods must not run at the
     * same time on different threads, or their columns would mix.
     */
    final ContentValues values2 = new ContentValues();

    /**
     * Uses the default database location from getNazwaBazy.
     */
    public BazaDanych(Context context) {
        this(context, getNazwaBazy(context));
    }

    /**
     * super only records the path and version. The helper opens, creates or upgrades its database
     * later, on the first getReadableDatabase or getWritableDatabase call. dbPolaczenie below
     * always opens getNazwaBazy(context), not the path argument.
     */
    public BazaDanych(Context context, String path) {
        super(context, path, null, BAZA_WERSJA);

        Log.i("Baza", "BazaDanych ON CREATE: " + path);

        // Stored before anything else because KopiujPlikiWydrukow, the Toasts and the path getters
        // called later all need it.
        tmpContext = context;

        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection. get is
            // static, so the receiver passed to invoke is ignored. The second argument is the
            // default returned when the property is unset.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            SN = (String) (get.invoke(c, "ril.serialnumber", ""));
        } catch (Exception ignored) {
            SN = "";
        }

        // Checked before openOrCreateDatabase, which would create the file and hide a first run.
        File f = new File(getNazwaBazy(context));
        if (!f.exists()) {
            pierwszeUruchomienie = true;
        }

        // openOrCreateDatabase creates the file when it is absent, even with OPEN_READWRITE.
        dbPolaczenie = context.openOrCreateDatabase(getNazwaBazy(context), SQLiteDatabase.OPEN_READWRITE, null);

        try {
            // page_size takes effect only on a database that has no tables yet. temp_store keeps
            // temporary tables in memory, cache_size asks for 10000 pages, and synchronous=NORMAL
            // syncs less often than FULL. A failure in any of them skips the rest and is only
            // logged.
            dbPolaczenie.execSQL("PRAGMA page_size=4096");
            dbPolaczenie.execSQL("PRAGMA temp_store=MEMORY");
            dbPolaczenie.execSQL("PRAGMA cache_size=10000;");
            dbPolaczenie.execSQL("PRAGMA synchronous=NORMAL");


        } catch (Exception e) {
            Log.e("Baza", e.getMessage());
        }
        try {
            // journal_mode answers with a result row, so it is issued through rawQuery instead of
            // execSQL.
            dbPolaczenie.rawQuery("PRAGMA journal_mode=MEMORY;", null);
        } catch (Exception e) {
            Log.e("Baza", e.getMessage());
        }

        // ParametryDok must exist before it is filled. Filling calls Parametry_Get when the table
        // is empty, and Parametry_Get opens the helper's database, which can run onCreate or
        // onUpgrade at that moment. onCreate's own ParametryDok call uses IF NOT EXISTS, so it
        // accepts the table created here.
        ParametryDok_TworzTabele(dbPolaczenie);                     // tworzy tabele ParametryDok... i uzupełnia je
        ParametryDokUzupelnijTabele(dbPolaczenie);
        SlownikiPozycjiDok_TworzTabele(dbPolaczenie);
        // Needs tmpContext, set above. It creates the print folders and copies any missing
        // templates.
        KopiujPlikiWydrukow();
        KontrahLokalizacje_TworzTabele(dbPolaczenie);

        // Read after table setup. With no stored parameter the key becomes an empty string.
        kluczSzyfrowania = Parametry_Get("klucz_szyfrujacy", "");

        setCustomDatabaseFiles(context);

    }

    /**
     * Runs when the helper first opens a file without a schema version. It also runs from
     * onUpgrade for versions up to 40, after the old tables have been dropped. Many tables here
     * use plain CREATE TABLE and would throw if they already existed. Parametry, WartosciCech,
     * Kasa, ParametryDok, Magazyny, SposobyPlatnosci and the onUpgrade117 tables use IF NOT
     * EXISTS.
     */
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


        // IF NOT EXISTS inside ParametryDokTable.onCreate accepts the table the constructor may
        // already have made through dbPolaczenie.
        ParametryDok_TworzTabele(db);                   // tworzy tabele ParametryDok...

        // Magazyny and SposobyPlatnosci also use IF NOT EXISTS, because the 104 and 107 upgrade
        // steps call the same methods.
        MagazynDao.tworzTabele(db);
        SposobyPlastnosci_TworzTabele(db);

        // Creates the characteristic tables directly, so a new database has them without any
        // upgrade step.
        onUpgrade117(db);

    }

    public String GetKluczSzyfrowania(){
        return kluczSzyfrowania;
    }



    // Prepares the storage folders for printouts and copies the print templates
    // from the assets into storage when they are missing.
    private void KopiujPlikiWydrukow(){
        // On Android 9 and newer the folders live under the app-specific directory. mkdir creates
        // only the last path element, so its parent must already exist.
        if (sprawdzCzyWersjaAndroidaJestWiekszaNiz9()){
            File plik = new File(tmpContext.getExternalFilesDir(null) + "/MobilnyHandlowiec/mHandlowiec");
            if (!plik.exists()){
                plik.mkdir();
            }
            File plik1 = new File(tmpContext.getExternalFilesDir(null) + "/MobilnyHandlowiec/mHandlowiec/Podpisy");
            if (!plik1.exists()){
                plik1.mkdir();
            }
            // Only the marker file's presence matters; its contents are never read.
            File plik2 = new File(tmpContext.getExternalFilesDir(null) + "/MobilnyHandlowiec/mHandlowiec/cennikiwgplatnika.txt");
            if (plik2.exists()){
                DecydujePlatnik = true;
            }
        } else {
            // On older systems the folders sit at the storage root, matching the paths the getters
            // return below Android 9.
            File plik = new File(Environment.getExternalStorageDirectory() + "/mHandlowiec");
            if (!plik.exists()){
                plik.mkdir();
            }
            File plik1 = new File(Environment.getExternalStorageDirectory() + "/mHandlowiec/Podpisy");
            if (!plik1.exists()){
                plik1.mkdir();
            }
            // On older systems the marker file is looked for at the storage root, not inside
            // mHandlowiec.
            File plik2 = new File(Environment.getExternalStorageDirectory() + "/cennikiwgplatnika.txt");
            if (plik2.exists()){
                DecydujePlatnik = true;
            }
        }

        Log.v("BazaDanych-BazaDanych", "KopiujPlikiWydrukow");
        // Each template is copied only when its target file is missing. A template edited on the
        // device is therefore never overwritten, and a changed asset reaches only installs that
        // lack the file. All copies share one try, so an IOException stops the remaining ones;
        // those files stay missing and are retried on the next construction.
        try {
            File plik = new File(getFakturaSzablon(tmpContext));
            if (!plik.exists()) {
                InputStream inputStream = tmpContext.getAssets().open("handlowiec_faktura.html");
                FileOutputStream fileOutputStream = new FileOutputStream(getFakturaSzablon(tmpContext));
                // Copies in 1 KB chunks. read returns -1 at the end of the asset, which ends the
                // loop.
                byte[] data = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(data)) > 0) {
                    fileOutputStream.write(data, 0, len);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
            }

            // The same copy is repeated below for each remaining template, each with its own asset
            // name and target getter.
            plik = new File(getKpkwSzablon(tmpContext));
            if (!plik.exists()) {
                Log.v("BazaDanych-BazaDanych", "kopiowanie pliku: " + getKpkwSzablon(tmpContext));
                InputStream inputStream = tmpContext.getAssets().open("handlowiec_kpkw.html");
                FileOutputStream fileOutputStream = new FileOutputStream(getKpkwSzablon(tmpContext));
                byte[] data = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(data)) > 0) {
                    fileOutputStream.write(data, 0, len);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
            }

            plik = new File(getTowarySzablonTxt(tmpContext));
            if (!plik.exists()) {
                Log.v("BazaDanych-BazaDanych", "kopiowanie pliku: " + getTowarySzablonTxt(tmpContext));
                InputStream inputStream = tmpContext.getAssets().open("handlowiec_towary.TXT");
                FileOutputStream fileOutputStream = new FileOutputStream(getTowarySzablonTxt(tmpContext));
                byte[] data = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(data)) > 0) {
                    fileOutputStream.write(data, 0, len);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
            }

            plik = new File(getTowarySzablonHtml(tmpContext));
            if (!plik.exists()) {
                Log.v("BazaDanych-BazaDanych", "kopiowanie pliku: " + getTowarySzablonHtml(tmpContext));
                InputStream inputStream = tmpContext.getAssets().open("handlowiec_towary.html");
                FileOutputStream fileOutputStream = new FileOutputStream(getTowarySzablonHtml(tmpContext));
                byte[] data = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(data)) > 0) {
                    fileOutputStream.write(data, 0, len);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
            }

            plik = new File(getPlatnosciSzablonHbs(tmpContext));
            if (!plik.exists()) {
                Log.v("BazaDanych-BazaDanych", "kopiowanie pliku: " + getPlatnosciSzablonHbs(tmpContext));
                InputStream inputStream = tmpContext.getAssets().open("handlowiec_platnosci.hbs");
                FileOutputStream fileOutputStream = new FileOutputStream(getPlatnosciSzablonHbs(tmpContext));
                byte[] data = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(data)) > 0) {
                    fileOutputStream.write(data, 0, len);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
            }

            plik = new File(getFakturaSzablonTxt1(tmpContext));
            if (!plik.exists()) {
                Log.v("BazaDanych-BazaDanych", "kopiowanie pliku: " + getFakturaSzablonTxt1(tmpContext));
                InputStream inputStream = tmpContext.getAssets().open("handlowiec_faktura1.TXT");
                FileOutputStream fileOutputStream = new FileOutputStream(getFakturaSzablonTxt1(tmpContext));
                byte[] data = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(data)) > 0) {
                    fileOutputStream.write(data, 0, len);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
            }

            plik = new File(getFakturaSzablonMalyTxt(tmpContext));
            if (!plik.exists()) {
                Log.v("BazaDanych-BazaDanych", "kopiowanie pliku: " + getFakturaSzablonMalyTxt(tmpContext));
                InputStream inputStream = tmpContext.getAssets().open("handlowiec_faktura_maly.TXT");
                FileOutputStream fileOutputStream = new FileOutputStream(getFakturaSzablonMalyTxt(tmpContext));
                byte[] data = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(data)) > 0) {
                    fileOutputStream.write(data, 0, len);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
            }

            plik = new File(getKpSzablonTxt(tmpContext));
            if (!plik.exists()) {
                Log.v("BazaDanych-BazaDanych", "kopiowanie pliku: " + getKpSzablonTxt(tmpContext));
                InputStream inputStream = tmpContext.getAssets().open("handlowiec_kp.TXT");
                FileOutputStream fileOutputStream = new FileOutputStream(getKpSzablonTxt(tmpContext));
                byte[] data = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(data)) > 0) {
                    fileOutputStream.write(data, 0, len);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
            }

            plik = new File(getKwSzablonTxt(tmpContext));
            if (!plik.exists()) {
                Log.v("BazaDanych-BazaDanych", "kopiowanie pliku: " + getKwSzablonTxt(tmpContext));
                InputStream inputStream = tmpContext.getAssets().open("handlowiec_kw.TXT");
                FileOutputStream fileOutputStream = new FileOutputStream(getKwSzablonTxt(tmpContext));
                byte[] data = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(data)) > 0) {
                    fileOutputStream.write(data, 0, len);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
            }

            plik = new File(getKpSzablonMalyTxt(tmpContext));
            if (!plik.exists()) {
                Log.v("BazaDanych-BazaDanych", "kopiowanie pliku: " + getKpSzablonMalyTxt(tmpContext));
                InputStream inputStream = tmpContext.getAssets().open("handlowiec_kp_maly.TXT");
                FileOutputStream fileOutputStream = new FileOutputStream(getKpSzablonMalyTxt(tmpContext));
                byte[] data = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(data)) > 0) {
                    fileOutputStream.write(data, 0, len);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
            }

            plik = new File(getKwSzablonMalyTxt(tmpContext));
            if (!plik.exists()) {
                Log.v("BazaDanych-BazaDanych", "kopiowanie pliku: " + getKwSzablonMalyTxt(tmpContext));
                InputStream inputStream = tmpContext.getAssets().open("handlowiec_kw_maly.TXT");
                FileOutputStream fileOutputStream = new FileOutputStream(getKwSzablonMalyTxt(tmpContext));
                byte[] data = new byte[1024];
                int len = 0;
                while ((len = inputStream.read(data)) > 0) {
                    fileOutputStream.write(data, 0, len);
                }
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    /**
     * Blocks run top to bottom and are cumulative: every block whose condition matches oldV runs,
     * so a database at 60 passes through all the steps from 61 to 129. Most steps catch their own
     * exception, so a column that already exists is only logged. A step that throws uncaught
     * aborts the whole upgrade, and the helper then keeps the old version. Example: oldV 128 runs
     * only the final block, which adds DataRealizacjiNastepnyDzien.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        Log.i("BazaDanych", "Upgrade: " + oldV + "   ->   " + newV);

        // Versions up to 40 are not migrated. The listed tables are dropped and onCreate builds
        // the current schema. The unbounded blocks further down still run afterwards and mostly
        // log duplicate-column errors.
        if (oldV <= 40) {
            db.execSQL("DROP TABLE IF EXISTS Wiadomosci");
            db.execSQL("DROP TABLE IF EXISTS Materia");
            db.execSQL("DROP TABLE IF EXISTS Ean1");
            db.execSQL("DROP TABLE IF EXISTS GMat");
            db.execSQL("DROP TABLE IF EXISTS Platnosci");
            db.execSQL("DROP TABLE IF EXISTS Kontrah");
            db.execSQL("DROP TABLE IF EXISTS GKon");
            db.execSQL("DROP TABLE IF EXISTS Upusty");
            db.execSQL("DROP TABLE IF EXISTS CenySpecjalne");
            db.execSQL("DROP TABLE IF EXISTS Promocje");
            db.execSQL("DROP TABLE IF EXISTS Pozycje");
            db.execSQL("DROP TABLE IF EXISTS Dok");
            db.execSQL("DROP TABLE IF EXISTS Kasa");
            // onCreate uses the same handle, so the rebuilt tables are part of this upgrade.
            onCreate(db);
            Log.e("BAzaDanych-onUpgrade", "(oldVersion <= 40 ) : OK ");
        }

        // Versions 41 to 50 get the pre-discount price column on Pozycje.
        if ( (oldV>40) && (oldV<=50) ) {
            try {
                db.execSQL("alter table Pozycje add column P_cPrzedRabatem float");
                Log.e("BAzaDanych-onUpgrade", "( (oldVersion > 40 ) && (oldVersion < 50 ) ) : OK ");
            }catch ( Exception e){
                Log.e("BAzaDanych-onUpgrade", "( (oldVersion > 40 ) && (oldVersion < 50 ) ) : e : "+e.toString());
            }
        }
        // Every version from 41 to 52 gets the waybill and courier columns added to Dok here.
        if ( (oldV>40) && (oldV<53)) {
            try {
                db.execSQL("alter table Dok add column D_nrListu nvarchar (250)");
                db.execSQL("alter table Dok add column D_kurier nvarchar (250)");
                Log.e("BAzaDanych-onUpgrade", "( (oldVersion >= 51 ) && (oldVersion < 53 ) ) : OK ");
            }catch ( Exception e){
                Log.e("BAzaDanych-onUpgrade", "( (oldVersion >= 51 ) && (oldVersion < 53 ) ) : e : "+e.toString());
            }
        }
        // Matches only version 53.
        if ( (oldV>=53) && (oldV<54)) {
            try {
                db.execSQL("alter table Kontrah add column K_Email nvarchar (250)");
                Log.e("BAzaDanych-onUpgrade", "( (oldVersion >= 53 ) && (oldVersion < 54 ) ) : OK ");
            }catch ( Exception e){
                Log.e("BAzaDanych-onUpgrade", "( (oldVersion >= 53 ) && (oldVersion < 54 ) ) : e : "+e.toString());
            }
        }
        // Matches only version 54. The three promotion tables are dropped and rebuilt through
        // Promocje2_TworzTabele. That method also creates Upusty, which is why Upusty is dropped
        // here too.
        if ( (oldV>=54) && (oldV<55)) {
            try {
                db.execSQL("DROP TABLE IF EXISTS Upusty");
                db.execSQL("DROP TABLE IF EXISTS CenySpecjalne");
                db.execSQL("DROP TABLE IF EXISTS Promocje");
                Promocje2_TworzTabele(db);
                Log.e("BAzaDanych-onUpgrade", "( (oldVersion >= 54 ) && (oldVersion < 55 ) ) : OK ");
            }catch ( Exception e){
                Log.e("BAzaDanych-onUpgrade", "( (oldVersion >= 54 ) && (oldVersion < 55 ) ) : e : "+e.toString());
            }
        }
        // Versions 55 and 56. After the price-group columns are added, goods, clients and
        // promotions are emptied, and those tables hold no rows until they are loaded again. All
        // five statements share one try, so a failure stops the rest.
        if ( (oldV>=55) && (oldV<57)) {
            try {
                db.execSQL("alter table Promocje2 add column Pr2_grupaCenowa nvarchar(60);");
                db.execSQL("alter table Kontrah add column K_grupaCenowa nvarchar(60);");
                db.execSQL("delete from Materia");
                db.execSQL("delete from Kontrah");
                db.execSQL("delete from Promocje2");
                Log.e("BAzaDanych-onUpgrade", "( (oldVersion >= 55 ) && (oldVersion < 56 ) ) : OK ");
            }catch ( Exception e){
                Log.e("BAzaDanych-onUpgrade", "( (oldVersion >= 55 ) && (oldVersion < 56 ) ) : e : "+e.toString());
            }
        }
        // Versions 57 to 60 match this block and the next one, so Promocje2 is dropped and
        // recreated twice. Both blocks index only product and normalised client, unlike the
        // three-column index in Promocje2_TworzTabele.
        if ( (oldV>=57) && (oldV<61)) {
            try {
                db.execSQL("DROP TABLE IF EXISTS Promocje2");
                db.execSQL("create table Promocje2 (Pr2_klient nvarchar (60) NOT NULL, Pr2_klient_u nvarchar (60) NOT NULL, Pr2_grupaCenowa nvarchar (60) NOT NULL, Pr2_idTow nvarchar (160) NOT NULL, " +
                        "Pr2_cenaPrzed numeric (10,4) NOT NULL, Pr2_cenaPo numeric (10,4) NOT NULL, Pr2_rabat numeric (10,4) NOT NULL ) ");
                db.execSQL("create unique index    PK_Promocje   on Promocje2 (Pr2_idTow,Pr2_klient_u)");
                Log.e("BAzaDanych-onUpgrade", "( (oldVersion >= 55 ) && (oldVersion < 56 ) ) : OK ");
            }catch ( Exception e){
                Log.e("BAzaDanych-onUpgrade", "( (oldVersion >= 55 ) && (oldVersion < 56 ) ) : e : "+e.toString());
            }
        }
        if ( (oldV>=57) && (oldV<65)) {
            try {
                db.execSQL("DROP TABLE IF EXISTS Promocje2");
                db.execSQL("create table Promocje2 (Pr2_klient nvarchar (60) NOT NULL, Pr2_klient_u nvarchar (60) NOT NULL, Pr2_grupaCenowa nvarchar (60) NOT NULL, Pr2_idTow nvarchar (160) NOT NULL, " +
                        "Pr2_cenaPrzed numeric (10,4) NOT NULL, Pr2_cenaPo numeric (10,4) NOT NULL, Pr2_rabat numeric (10,4) NOT NULL ) ");
                db.execSQL("create unique index    PK_Promocje   on Promocje2 (Pr2_idTow,Pr2_klient_u)");
                Log.e("BAzaDanych-onUpgrade", "( (oldVersion >= 55 ) && (oldVersion < 56 ) ) : OK ");
            }catch ( Exception e){
                Log.e("BAzaDanych-onUpgrade", "( (oldVersion >= 55 ) && (oldVersion < 56 ) ) : e : "+e.toString());
            }


            // Errors while rebuilding Upusty are swallowed without logging.
            try {
                db.execSQL("DROP TABLE IF EXISTS Upusty");
                db.execSQL("create table Upusty (U_Typ int not null,U_Kon nvarchar (40) NOT NULL,U_Opis nvarchar (40) NOT NULL,U_Tow nvarchar (40) NOT NULL," +
                        "U_Cena float,U_CenaB float,U_Wal nvarchar (10) NOT NULL)");

                db.execSQL(" create unique index PK_Upusty on Upusty (U_Typ,U_Kon,U_Tow)");

            }catch ( Exception e){

            }

        }
        // Matches only version 65. These statements have no try of their own, so any error
        // propagates out of onUpgrade.
        if ( (oldV>=65) && (oldV<66)) {
            db.execSQL("create unique index    PK_Tow   on Materia ( M_Guid)");
            db.execSQL("create  index    PK_TKod   on Materia ( M_Kod)");
            db.execSQL("create  index    PK_TNaz   on Materia ( M_Nazwa)");
        }
        // Unlike the steps above, this one has no lower bound, so it also runs after the onCreate
        // rebuild for versions up to 40. An existing K_Rabat2 column is caught and only logged.
        if ( (oldV<67)  ) {
            try {
                db.execSQL("alter table Kontrah add column K_Rabat2 float ;");
            } catch (Exception e) {
                Log.e("BAzaDanych-onUpgrade", "( 67 ) : e : " + e.toString());
            }
        }
        // Matches only version 67, also without a try.
        if ( (oldV>=67) && (oldV<68)) {
            db.execSQL("create unique index    PK_KontrahId   on Kontrah (K_ID)");
        }
        // WartosciCech_TworzTabele uses IF NOT EXISTS and catches its own index error, so it
        // causes no failure when the table is already there.
        if ( (oldV<69)  ) {
            WartosciCech_TworzTabele(db);
        }
        // This ALTER has no try of its own, so any error here propagates out of onUpgrade.
        if ( (oldV<70)  ) {
            db.execSQL("alter table Parametry add column Wartosc2 nvarchar (80) ;");
        }

        if ( (oldV<71)  ) {
            try {
                // Dok is written in upper case here; SQLite table names are case-insensitive.
                db.execSQL("alter table DOK add column D_TerminPlatnosci DATE NULL ;");
                db.execSQL("alter table DOK add column D_FormaPlatnosci INT(2) NULL ;");
            } catch (Exception e) {
                Log.e("BAzaDanych-onUpgrade", "( 71 ) : e : " + e.toString());
            }
        }
        if ( (oldV<72)  ) {
            try {
                db.execSQL("alter table Kontrah add column K_Synchronizacja INT(2) NULL");
            } catch (Exception e) {
                Log.e("BAzaDanych-onUpgrade", "( 72 ) : e : " + e.toString());
            }
        }
        // IF NOT EXISTS makes this a no-op when Kasa_TworzTabele has already created KasaDok.
        if ( (oldV<73)  ) {
            db.execSQL("CREATE TABLE if not exists KasaDok ( KA_id int  , D_Id INT(10) )");
        }
        if ( (oldV<74)  ) {   // dodaje   Pobrano stan  do tabeli z pozycjami dok
            try {
                db.execSQL("alter table Pozycje add column P_PobranoStan float NULL");
            } catch (Exception e) {
                Log.e("BAzaDanych-onUpgrade", "( (oldVersion > 40 ) && (oldVersion < 50 ) ) : e : " + e.toString());
            }
        }
        if ( (oldV<75)  ) {

            try {
                // Kasa_TworzTabele already defines this column, so on tables it created the ALTER
                // only logs.
                db.execSQL("alter table Kasa add column KA_Wydrukowany bit  NOT NULL default 0");
            } catch (Exception e) {
                Log.e("BAzaDanych-onUpgrade", "( (oldVersion > 40 ) && (oldVersion < 50 ) ) : e : " + e.toString());
            }
        }

        if ( (oldV<76)  ) {
            try {
                db.execSQL("alter table Dok add column D_DT2 DATE");
            } catch (Exception e) {
                Log.e("BAzaDanych-onUpgrade", "( (oldVersion > 40 ) && (oldVersion < 50 ) ) : e : " + e.toString());
            }
        }

        // The three columns share one try. If D_DTUtworzenia already exists, the other two are not
        // attempted.
        if ( (oldV<77)  ) {
            try {
                db.execSQL("alter table Dok add column D_DTUtworzenia DATETIME");
                db.execSQL("alter table Dok add column D_DTDodaniaOstPoz DATETIME");
                db.execSQL("alter table Dok add column D_DTZapisu DATETIME");
            } catch (Exception e) {
                Log.e("BAzaDanych-onUpgrade", "( (oldVersion > 40 ) && (oldVersion < 50 ) ) : e : " + e.toString());
            }
        }

        if ( (oldV<78)  ) {
            try {
                db.execSQL("alter table Upusty add column U_Znacznik nvarchar (40) NOT NULL default ' '");
            } catch (Exception e) {
                Log.e("BAzaDanych-onUpgrade", "( 78 ) : e : " + e.toString());
            }
        }

        if ( (oldV<79)  ) {
            try {
                db.execSQL("alter table Materia add column M_EanLista nvarchar (255)");
            } catch (Exception e) {
                Log.e("BAzaDanych-onUpgrade", "( 79 ) : e : " + e.toString());
            }
        }

        if ( (oldV<80)  ) {
            try {
                db.execSQL("alter table Materia add column M_Obrazek int NOT NULL default 0");
            } catch (Exception e) {
                Log.e("BAzaDanych-onUpgrade", "( 80 ) : e : " + e.toString());
            }
        }

        if ( (oldV<81)  ) {
            try {
                db.execSQL("alter table ParametryDok add column DrukujAutomatycznie int");
            } catch (Exception e) {
                Log.e("BAzaDanych-onUpgrade", "( 81 ) : e : " + e.toString());
            }
        }

        // Separate tries let the ParametryDok column be added even when the Dok column already
        // exists.
        if ( (oldV<82)  ) {
            try {
                db.execSQL("alter table Dok add column D_Wydrukowany bit  NOT NULL default 0");
            } catch (Exception e){
                Log.e("BAzaDanych-onUpgrade", "( 82 ) : e : "+e.toString());
            }

            try {
                db.execSQL("alter table ParametryDok add column CzyMozliwaEdycja int");
            } catch (Exception e){
                Log.e("BAzaDanych-onUpgrade", "( 82 ) : e : "+e.toString());
            }

        }

        if ( (oldV<83)  ) {
            try {
                db.execSQL("alter table ParametryDok add column BlokadaStanowUjemnych int");
            } catch (Exception e){
                Log.e("BAzaDanych-onUpgrade", "( 81 ) : e : "+e.toString());
            }
        }

        if ( oldV < 84){
            try{
                db.execSQL("alter table Dok add column D_Lokalizacja int");
            }catch (Exception e){
                Log.e("BAzaDanych-onUpgrade", "oldVersion < 84 : e : "+e.toString());
            }
        }

        if ( oldV < 85){
            try{
                db.execSQL("alter table ParametryDok add column PozwalajZerowaIlosc INT");
                db.execSQL("alter table ParametryDok add column PozwalajZerowaWartosc INT");
            }catch (Exception e){
                Log.e("BAzaDanych-onUpgrade", "oldVersion < 85 : e : "+e.toString());
            }
        }

        if ( oldV < 86){
            try{
                db.execSQL("alter table ParametryDok add column ObrotyDoAnalizy INT DEFAULT 1");
            }catch (Exception e){
                Log.e("BAzaDanych-onUpgrade", "oldVersion < 86 : e : "+e.toString());
            }
        }

        if ( oldV < 87){
            try{
                db.execSQL("alter table ParametryDok add column NiePozwPustyOpisDokumentu INT");
                db.execSQL("alter table ParametryDok add column NiePozwPustyOpisPozycjiDokumentu INT");


            }catch (Exception e){
                Log.e("BAzaDanych-onUpgrade", "oldVersion < 87 : e : "+e.toString());
            }
        }

        if ( oldV < 88){
            try{
                db.execSQL("ALTER TABLE Dok ADD COLUMN D_zfiskalizowany bit NOT NULL default 0");
            }catch (Exception e){
                Log.e("BazaDanych-onUpgrade", "oldVersion < 88, e:" + e.toString());
            }
        }

        // After the column is added, every existing document type is set to show the settlement
        // message.
        if ( oldV < 89){
            try{
                db.execSQL("alter table ParametryDok add column PokazKomunikatORozrachynku int");
                db.execSQL("Update ParametryDok  SET PokazKomunikatORozrachynku = 1 ;");
            }catch (Exception e){
                Log.e("BAzaDanych-onUpgrade", "( 81 ) : e : "+e.toString());
            }
        }

        // Copies the old global setting into every ParametryDok row, defaulting to 0 when the
        // parameter is absent. The value is concatenated straight into the UPDATE.
        if ( oldV < 90){
            try{
                db.execSQL("alter table ParametryDok add column AutomatycznieFiskalizujDok int");
                db.execSQL("Update ParametryDok SET AutomatycznieFiskalizujDok=" + Parametry_Get("AutomatycznieFuskalizjDokument","0"));

            }catch ( RuntimeException e){
                Log.e("BAzaDanych-onUpgrade", "( 90 ) : e : "+e.toString());
            }
        }

        // Existing documents are marked as not computing VAT from gross.
        if ( oldV < 91){
            try{
                db.execSQL("alter table Dok add column liczVatOdBrutto int");
                db.execSQL("UPDATE Dok SET liczVatOdBrutto=0");
            }catch ( RuntimeException e){
                Log.e("BAzaDanych-onUpgrade", "( 91 ) : e : "+e.toString());
            }
        }

        // Existing documents are marked as not cancelled.
        if (oldV < 92){
            try{
                db.execSQL("alter table Dok add column D_Anulowany boolean");
                db.execSQL("UPDATE Dok Set D_Anulowany=0");
            }catch (RuntimeException e){
                Log.e("BazaDanych-onUpgrade", " (92) : e", e);
            }
        }
        // From here on several steps live in the nested table classes or in private onUpgradeNNN
        // methods.
        if (oldV < 93){
            PozycjeTable.onUpgrade93(db);
        }
        if (oldV < 94){
            try{
                db.execSQL("alter table Upusty add column U_Priorytet int not null default 0");
                db.execSQL(" create  index I_Upusty on Upusty (U_Tow,U_Typ)");
            }catch (RuntimeException e){
                Log.e("BazaDanych-onUpgrade", " (94) ", e);
            }
        }

        if (oldV < 95){
            ParametryDokTable.onUpgrade95(db);
        }
        if(oldV < 96){
            try {
                db.execSQL("Alter table Dok ADD COLUMN D_DodInformacja nvarchar (255); ");
            } catch (RuntimeException e){
                logErrorUpdateTable(96, "Dok", e);
            }
        }
        if(oldV < 97){
            SlownikPozycjiDokPozycjeTable.onUpgrade97(db);
        }

        if(oldV < 98){
            PozycjeTable.onUpgrade98(db);
        }
        if(oldV < 99){
            ParametryDokTable.onUpgrade99(db);
        }

        if(oldV < 100){
            ParametryDokTable.onUpgrade100(db);
        }
        if(oldV<101){
            onUpgrade101(db);
        }

        if(oldV<102){
            ParametryDokTable.onUpgrade102(db);
        }
        if(oldV<103){
            onUpgrade103(db);
        }

        if (oldV<104){
            MagazynDao.tworzTabele(db);
        }
        if (oldV<105){
            onUpgrade105(db);
        }
        if (oldV<106){
            onUpgrade106(db);
        }
        if (oldV<107){
            onUpgrade107(db);
        }

        // The same column is attempted again in the 110 step. Below 108 both blocks run, and the
        // second one only logs a duplicate-column error.
        if (oldV<108) {
            try { db.execSQL("alter table ParametryDok add column PytajOMagazyn int"); } catch (RuntimeException e){
                Log.e("BazaDanych-onUpgrade", " (108) : e", e );
            }
        }
        // IF NOT EXISTS avoids an error on databases where Towary_TworzTabele already created this
        // table.
        if (oldV<109) {
            db.execSQL("create table if not exists MateriaPozycje (ID INTEGER PRIMARY KEY AUTOINCREMENT , MagazynSymbol nvarchar (60) NOT NULL , TowarId nvarchar (60) NOT NULL , TowarKod nvarchar (255) NOT NULL default ' ', Stan nvarchar (255) NOT NULL , Jednostka nvarchar (80) NOT NULL)");
        }
        if (oldV<110) {
            try { db.execSQL("alter table ParametryDok add column PytajOMagazyn int"); } catch (RuntimeException e){
                Log.e("BazaDanych-onUpgrade", " (108) : e", e );
            }
        }
        // Each currency column has its own try, so one that already exists does not block the
        // others.
        if (oldV<111) {
            try {
                db.execSQL("alter table Upusty add column U_Wal nvarchar (10) NOT NULL default 'PLN'");
            } catch (RuntimeException e){
                Log.e("BazaDanych-onUpgrade", " (108) : e", e );
            }
            try {
                db.execSQL("alter table Materia add column M_Wal1 nvarchar (10) default 'PLN'"); }
            catch (Exception e){
                Log.e("BAzaDanych-onUpgrade", "( 79 ) : e : "+e.toString());
            }
            try {
                db.execSQL("alter table Materia add column M_Wal2 nvarchar (10) default 'PLN'"); }
            catch (Exception e){
                Log.e("BAzaDanych-onUpgrade", "( 79 ) : e : "+e.toString());
            }
            try {
                db.execSQL("alter table Materia add column M_Wal3 nvarchar (10) default 'PLN'"); }
            catch (Exception e){
                Log.e("BAzaDanych-onUpgrade", "( 79 ) : e : "+e.toString());
            }
            try {
                db.execSQL("alter table Materia add column M_Walz nvarchar (10) default 'PLN'"); }
            catch (Exception e){
                Log.e("BAzaDanych-onUpgrade", "( 79 ) : e : "+e.toString());
            }
        }
        if (oldV<112) {
            try { db.execSQL("alter table Pozycje add column  P_Wal nvarchar (10) default 'PLN'"); } catch (Exception e){

            }
        }
        // This block comes after the 112 step although its threshold is 111. Each block is guarded
        // on its own, so only the guard decides whether it runs, not its position.
        if ( oldV < 111){
            try{
                db.execSQL("alter table ParametryDok add column BlokujSprzedazPrzeterminowanych INT");
            }catch (Exception e){
                Log.e("BAzaDanych-onUpgrade", "oldVersion < 111 : e : "+e.toString());
            }
        }


        // onUpgrade117 uses IF NOT EXISTS, so it runs without error even though onCreate also
        // calls it.
        if(oldV < 117){
            try{
                onUpgrade117(db);
            }catch (Exception e){
                Log.e("BazaDanych-onUpgrade", "oldVersion < 117 : e : "+e.toString());
            }
        }
        // Repeats the columns of the 111 and 112 steps. Databases below 111 run both and only log
        // duplicates here.
        if ( oldV < 118){

            try{
                db.execSQL("alter table ParametryDok add column BlokujSprzedazPrzeterminowanych INT");
            }catch (Exception e){
                Log.e("BAzaDanych-onUpgrade", "oldVersion < 111 : e : "+e.toString());
            }

            try { db.execSQL("alter table Pozycje add column  P_Wal nvarchar (10) default 'PLN'"); } catch (Exception e){

            }
            try {
                db.execSQL("alter table Upusty add column U_Wal nvarchar (10) NOT NULL default 'PLN'");
            } catch (RuntimeException e){
                Log.e("BazaDanych-onUpgrade", " (108) : e", e );
            }
            try {
                db.execSQL("alter table Materia add column M_Wal1 nvarchar (10) default 'PLN'"); }
            catch (Exception e){
                Log.e("BAzaDanych-onUpgrade", "( 79 ) : e : "+e.toString());
            }
            try {
                db.execSQL("alter table Materia add column M_Wal2 nvarchar (10) default 'PLN'"); }
            catch (Exception e){
                Log.e("BAzaDanych-onUpgrade", "( 79 ) : e : "+e.toString());
            }
            try {
                db.execSQL("alter table Materia add column M_Wal3 nvarchar (10) default 'PLN'"); }
            catch (Exception e){
                Log.e("BAzaDanych-onUpgrade", "( 79 ) : e : "+e.toString());
            }
            try {
                db.execSQL("alter table Materia add column M_Walz nvarchar (10) default 'PLN'"); }
            catch (Exception e){
                Log.e("BAzaDanych-onUpgrade", "( 79 ) : e : "+e.toString());
            }

        }
        // Rebuilds WartoscCechy; its existing rows are not carried over.
        if(oldV < 122){
            try{
                onUpgrade122(db);
            }catch (Exception e){
                Log.e("BazaDanych-onUpgrade", "oldVersion < 121 : e : "+e.toString());
            }
        }
        if(oldV < 123){
            try{
                onUpgrade123(db);
            }catch (Exception e){
                Log.e("BazaDanych-onUpgrade", "oldVersion < 122 : e : "+e.toString());
            }
        }
        if(oldV < 124){
            try{
                db.execSQL("alter table Kontrah add column K_Bilans nvarchar ");
            }catch (Exception e){
                Log.e("BazaDanych-onUpgrade", "oldVersion < 123 : e : "+e.toString());
            }
        }
        if ( oldV < 125){
            try{
                db.execSQL("alter table ParametryDok add column CenaZOstatniegoDokumentu INT ");
            }catch (Exception e){
                Log.e("BazaDanych-onUpgrade", "oldVersion < 123 : e : "+e.toString());
            }
        }
        if ( oldV < 126){
            try{
                db.execSQL("alter table ParametryDok add column PonowneWybranieTegoSamegoTowaru nvarchar ");
            }catch (Exception e){
                Log.e("BazaDanych-onUpgrade", "oldVersion < 124 : e : "+e.toString());
            }
        }
        // When the database was rebuilt through the version-40 path, onCreate has already created
        // this index, and the error is only logged.
        if ( oldV < 127){
            try{

                db.execSQL(" create unique index I_Ean1 on Ean1 (E_Typ,E_Ean,E_Mag,E_Kod)");

            }catch (Exception e){
                Log.e("BazaDanych-onUpgrade", "oldVersion < 124 : e : "+e.toString());
            }
        }

        if ( oldV < 128){
            try{
                db.execSQL("alter table ParametryDok add column PytanieOPowtornyWydruk INT ");
            }catch (Exception e){
                Log.e("BazaDanych-onUpgrade", "oldVersion < 128 : e : "+e.toString());
            }
        }
        // Newest step. Raise BAZA_WERSJA together with any block added below it.
        if ( oldV < 129){
            try{
                db.execSQL("alter table ParametryDok add column DataRealizacjiNastepnyDzien INT ");
            }catch (Exception e){
                Log.e("BazaDanych-onUpgrade", "oldVersion < 129 : e : "+e.toString());
            }
        }
    }

    
	
    
    
    /**
     * Upgrade to 103. If the column already exists, the ALTER error is only logged, so the upgrade
     * can run again. A failure creating DFCeny, such as the table already existing, is also only
     * logged.
     */
    private void onUpgrade103(SQLiteDatabase db)
    {
    	try
    	{
	    	/*dodajono pole NOVA w tabeli Dok*/
			 db.execSQL("Alter table Dok ADD COLUMN D_IDENOVA nvarchar (60); ");
    	}
	    	catch(SQLException e)
	    	{
	    		logErrorUpdateTable(103, "Dok", e);}
    	/*Tworz nową tabele DFCeny*/
    	try
    	{
    		Definicja_Ceny_TworzTabele(db);
    	}
    	catch(SQLException e)
    	{
    		logErrorUpdateTable(103, "DFCeny", e);
    	}
    }
    
    /*utworz tabele DFCeny Definicja ceny*/
    public void Definicja_Ceny_TworzTabele(SQLiteDatabase db)
    {
    	// One row per price definition, keyed by DF_Id. Besides the general flags there are three
    	// I-groups (I1–I3) and five R-groups (R1–R5), each with the same six columns R, W, GT, GK,
    	// GTD and GKD. Plain CREATE TABLE throws when the table exists; onCreate does not catch
    	// that, while onUpgrade103 does.
    	db.execSQL("CREATE TABLE DFCeny ( "
			  + "DF_Id int, DF_Nazwa nvarchar (255), DF_CenaOdbiorcy int,  DF_PodmiotCeny int,  DF_IndRabatowana int,  DF_PromocjeAkceptuj int,  DF_PromocjeRabatuj int,  "
			  + "DF_I1R int,  DF_I1W int,  DF_I1GT nvarchar (255), DF_I1GK nvarchar (255), DF_I1GTD nvarchar (255), DF_I1GKD nvarchar (255), "
			  + "DF_I2R int,  DF_I2W int,  DF_I2GT nvarchar (255), DF_I2GK nvarchar (255), DF_I2GTD nvarchar (255), DF_I2GKD nvarchar (255), "
			  + "DF_I3R int,  DF_I3W int,  DF_I3GT nvarchar (255), DF_I3GK nvarchar (255), DF_I3GTD nvarchar (255), DF_I3GKD nvarchar (255), "
			  + "DF_R1R int,  DF_R1W int,  DF_R1GT nvarchar (255), DF_R1GK nvarchar (255), DF_R1GTD nvarchar (255), DF_R1GKD nvarchar (255), "
			  + "DF_R2R int,  DF_R2W int,  DF_R2GT nvarchar (255), DF_R2GK nvarchar (255), DF_R2GTD nvarchar (255), DF_R2GKD nvarchar (255), "
			  + "DF_R3R int,  DF_R3W int,  DF_R3GT nvarchar (255), DF_R3GK nvarchar (255), DF_R3GTD nvarchar (255), DF_R3GKD nvarchar (255), "
			  + "DF_R4R int,  DF_R4W int,  DF_R4GT nvarchar (255), DF_R4GK nvarchar (255), DF_R4GTD nvarchar (255), DF_R4GKD nvarchar (255), "
			  + "DF_R5R int,  DF_R5W int,  DF_R5GT nvarchar (255), DF_R5GK nvarchar (255), DF_R5GTD nvarchar (255), DF_R5GKD nvarchar (255) "
			  + "  ) ");
    	
        // Both indexes are unique, so a second definition with the same id or the same name is
        // rejected.
        db.execSQL("create unique index    PK_DFCeny   on DFCeny (DF_Id)");
        db.execSQL("create unique index    PK_DFCenyN   on DFCeny (DF_Nazwa)");
    }
    
    /*dopisano nowe pole K_Filtr do tabeli Kontrah*/
    private void onUpgrade101(SQLiteDatabase db)
    {
    	try
    	{
        db.execSQL("ALTER TABLE Kontrah ADD COLUMN K_Filtr TEXT");
    	}
    	catch(SQLException e)
	    	{
	    		logErrorUpdateTable(101, "Kontrah", e);
	    	}
    }

	/**
	 * Accepts RuntimeException so that callers catching either SQLException or SQLiteException can
	 * pass theirs. The version number appears only in the log text.
	 */
	private static void logErrorUpdateTable(int version, String tableName, RuntimeException err)
	{
		Log.e("BazaDanych-onUpgrade", tableName + " ("+version+") e: " + err.getMessage(), err);
	}
    
    /*utworz tabele z wiadomosciami*/
	private void Wiadomosci_TworzTabele(SQLiteDatabase db)
	{
			try
			{
				// W_Sync tracks a message's life: 0 when Wiadomosci_Dodaj stores it, 1 once
				// Wiadomosci_Pobierz has shown it, 2 once Wiadomosci_Potwierdzenia has put it into
				// a confirmation batch.
				db.execSQL("CREATE table Wiadomosci ("
							+ "W_Id int, W_DataWystawienia nvarchar (50), W_DataOdczytania nvarchar (50), W_Tresc nvarchar (255), W_Sync int )");
								
				db.execSQL("create unique index    PK_Wiadomosci   on Wiadomosci (W_Id)");
								
			}
			catch(Exception e)
			{
					e.printStackTrace();
					// The Toast uses tmpContext, which the constructor sets before the helper can
					// call onCreate.
					Toast.makeText(tmpContext, e.toString(), Toast.LENGTH_LONG).show();
			}
	}
	
	/*dodaj wiadomosc do bazy*/
	public void Wiadomosci_Dodaj(String sNumer, String sDataWystawienia, String sTresc  )
	{
		// db.insert returns -1 instead of throwing on a constraint violation. A message whose W_Id
		// already exists is therefore dropped silently, and the log line below is still written.
		SQLiteDatabase db = super.getReadableDatabase();
		
		ContentValues values = new ContentValues();
		values.put("W_Id", sNumer);
		values.put("W_DataWystawienia", sDataWystawienia);
		values.put("W_DataOdczytania", "");
		values.put("W_Tresc", sTresc);
		values.put("W_Sync",0);
		
		try
		{
			db.insert("Wiadomosci", null, values);
		
			Log.e("BAzaDanych-Wiadomosci_Dodaj","dane: " + sNumer + " / " + sDataWystawienia + " / " + sTresc );
		}
		catch(Exception e)
		{
				Log.e("BAzaDanych-Wiadomosci_Dodaj", "db.insert E: " + e.toString());
		}	
	}
	
	/*analizuj tresc wiadomosci i wywolaj dopisanie jej do tabeli*/
	public void Wiadomosci_Analiza(String sRamka)
	{
		// Frames are #-separated, and only parts containing ME are treated as messages. After |:,
		// ' @ ' and ^ are turned into @, field 1 is the issue date, field 2 the text and field 3
		// the number. Example: ME^D^T^7 splits into ME, D, T, 7 and stores message 7 dated D with
		// text T. A part with fewer than four fields throws inside the inner try, is logged, and
		// the other parts still run.
		try
		{
			Log.e("BAzaDanych-Wiadomosci_Analiza","Log przed: " + sRamka );
		// <data_end> terminators are stripped and surrounding whitespace trimmed before splitting.
		sRamka = sRamka.replaceAll("<data_end>", "");
		sRamka=sRamka.trim();
		
		Log.e("BAzaDanych-Wiadomosci_Analiza","Log po: " + sRamka );
		
		String[] sRamki =sRamka.split("#");
		for (int k=0; k<sRamki.length; k++)
		{
		 try
		 {
			 if (sRamki[k].contains("ME")) //wymagane
				{
					 String sRamkaWiadomosc = sRamki[k];
					 Log.e("BAzaDanych-Wiadomosci_Analiza","sRamkaWiadomosc A: " + k + ": " + sRamkaWiadomosc);
					
					 sRamkaWiadomosc = sRamkaWiadomosc.replace("|:", "@");
					 sRamkaWiadomosc = sRamkaWiadomosc.replace(" @ ", "@");
					 sRamkaWiadomosc = sRamkaWiadomosc.replace("^", "@");
					 
					 Log.e("BAzaDanych-Wiadomosci_Analiza","sRamkaWiadomosc B: " + k + ": " + sRamkaWiadomosc);
					 String[] sDataTresc = sRamkaWiadomosc.split("@");
					 	
					Log.e("BAzaDanych-Wiadomosci_Analiza","sDataTresc[0]: " + sDataTresc[0]);
					 Log.e("BAzaDanych-Wiadomosci_Analiza","sDataTresc[1]: " + sDataTresc[1]);
					 Log.e("BAzaDanych-Wiadomosci_Analiza","sDataTresc[2]: " + sDataTresc[2]);
					 Log.e("BAzaDanych-Wiadomosci_Analiza","sDataTresc[3]: " + sDataTresc[3]);
					
					 String sTrescWiadomosci = sDataTresc[2];
					 Log.e("BAzaDanych-Wiadomosci_Analiza",": " + sTrescWiadomosci);
					
					 
					
					 Wiadomosci_Dodaj(sDataTresc[3], sDataTresc[1], sTrescWiadomosci);
				}
		 }
		 catch(Exception e)
		 {
			 Log.e("BAzaDanych-sRamkaWiadomosc", "e1: " + e.toString());	 
		 }
		}
		}
		catch(Exception e)
		{
		    Log.e("BAzaDanych-Wiadomosci_Analiza", "sRamkaWiadomosc E2: " + e.toString());
		}
		
	}
	
	/*Poprosz o numer protokolu serwer*/
	public ProtokolKomunikacjiDane NumerProtokoluKomunikacjiSerwer() throws NumberFormatException, IOException
	{
		// Connects to serwer_ip and serwer_port from Parametry and sends ProtokolKom#<SN> followed
		// by <data_en2>. It then reads lines until the server closes the socket. Each line is
		// passed through Hashing.DecryptV2, or kept as it is if that throws, and split on tabs.
		// @ProtokolKomunikacji sets the protocol number and @DataLicencji the licence date.
		ProtokolKomunikacjiDane protokolKomunikacjiDane = new ProtokolKomunikacjiDane();
		
		Parametry_Get("serwer_ip", "127.0.0.1");
		
		try
		{	
			Integer.parseInt(Parametry_Get("serwer_port", "10200"));		
		}
		catch(NumberFormatException e){}
		
		 Socket socket = null;
    	
	     try 
	     {
	    	 // A connection failure is rethrown, so the caller gets the IOException and no result
	    	 // object.
	    	 socket =  new Socket(Parametry_Get("serwer_ip", "127.0.0.1"),Integer.parseInt(Parametry_Get("serwer_port", "10200")) );
	     } 
	     catch(IOException e)
	     {
	    	 Log.e("NumerProtokoluKomunikacjiSerwer", "błąd połączenia");
	    	 protokolKomunikacjiDane.wersjaProtokolu = 8;
	    	 throw e;
	     }
    	
    	OutputStream out;
		out = socket.getOutputStream();
		
		PrintWriter wypisywacz = new PrintWriter(out);
		BufferedOutputStream wypisywaczBynarny = new BufferedOutputStream(out);
		BufferedReader czytacz = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			
		// PrintWriter does not flush on print, so the header is flushed explicitly before the
		// reply is read.
		wypisywacz.print("ProtokolKom"+"#"+SN);
		wypisywacz.print("<data_en2>");
		wypisywacz.flush();			
						
		String sDane = czytacz.readLine();
	    Log.i("NumerProtokoluKomunikacjiSerwer", "sDane: " + sDane);
		
	    while(sDane != null) 
	    {
	    	try
		    {
	    		 sDane = Hashing.DecryptV2(sDane);
		    }
		    catch(Exception e){e.printStackTrace();}
	    	
	    	String[] result = sDane.split("\t");
	    
	    
	    	if (result!=null)
	    	{
	    		String sTyp = result[0].trim();
	    		
	    		if (sTyp!=null)
	    		{
	    			if (sTyp.contains("@ProtokolKomunikacji"))
	    			{
						try
						{
							/*wyciagnij numer protokolu*/
							protokolKomunikacjiDane.wersjaProtokolu = Integer.parseInt(result[1].trim());
							
							
		    				// A server answer of -100 is mapped to 8, the protocol this client
		    				// uses, and a non-numeric value gives -1. A marker line with no
		    				// tab-separated value makes result[1] throw
		    				// ArrayIndexOutOfBoundsException, which none of these catches handle.
		    				if (protokolKomunikacjiDane.wersjaProtokolu==-100)
		    					protokolKomunikacjiDane.wersjaProtokolu = 8;
									
		    				Log.i("NumerProtokoluKomunikacjiSerwer", "NUMER PROT: " + protokolKomunikacjiDane);
		    			}
						catch(NumberFormatException e)
		    			{
							protokolKomunikacjiDane.wersjaProtokolu = -1;
		    			}
		    	
	    			}
	    			
	    			if (sTyp.contains("@DataLicencji"))
	    			{
						try
						{
							/*wyciagnij date licencji*/
							protokolKomunikacjiDane.dataLicencji = result[1].trim();
							
							
						}
					
		    				catch(NumberFormatException e)
		    				{
		    					protokolKomunikacjiDane.dataLicencji ="";
		    				}
		    	
	    			
	    			}
	    					
	    	    }
	    	}
	    	// The loop ends only when readLine returns null, that is, when the server closes its
	    	// side.
	    	sDane = czytacz.readLine();
	    }
	    
	   
	    socket.close(); 
	    return protokolKomunikacjiDane;
	}
	
	public void Wiadomosci_WyslijPotwierdzenia()
	{
		// Collecting the confirmations already marks them W_Sync = 2 in the database, before
		// anything is sent. A failed connection below does not return them to 1.
		String potwierdzenia = Wiadomosci_Potwierdzenia().trim();
		
		byte[] daneDoPak = PakujDane(potwierdzenia);
	 	Log.e("Wiadomosci_WyslijPotwierdzenia","PowierdzeniaWiadomosci daneDoPak: " + potwierdzenia);
    	 	// Nothing is sent when there are no confirmations; PakujDane returned null in that
    	 	// case.
    	 	if (potwierdzenia.length()>0)
    	 	{
        	try
        	{
        		
        		Socket socket = new Socket(Parametry_Get("serwer_ip", "127.0.0.1"),Integer.parseInt(Parametry_Get("serwer_port", "10200")) );
        		
        		OutputStream out = socket.getOutputStream();
        		
        		// The PrintWriter and the BufferedOutputStream wrap the same socket stream. Each
        		// is flushed before the other writes, which keeps the text header, the binary
        		// payload and the terminator in order.
        		PrintWriter wypisywacz = new PrintWriter(out);
        		BufferedOutputStream wypisywaczBynarny = new BufferedOutputStream(out);
        		BufferedReader czytacz = new BufferedReader(new InputStreamReader(socket.getInputStream()));
        			
        		Log.e("Wiadomosci_WyslijPotwierdzenia","PowierdzeniaWiadomosci 1 ");
        		wypisywacz.print("PowierdzeniaWiadomosci");
        		wypisywacz.print("<data_en2>");
        		wypisywacz.flush();			
        			
        		// Blocks until the server sends one character or closes the connection. This acts
        		// as the go-ahead before the gzip payload is written.
        		czytacz.read();
        		wypisywaczBynarny.write(daneDoPak);			
        		wypisywaczBynarny.flush();
     
        		wypisywacz.print("<data_en2>");
        		wypisywacz.flush();
        					
        		socket.close();
        			
        		Log.e("Wiadomosci_WyslijPotwierdzenia","PowierdzeniaWiadomosci 2 ");
        	}
        	catch (IOException e)
        	{
        		Log.e("Wiadomosci_WyslijPotwierdzenia", "e: " + e.toString());
        	}}
	}
	
	/**
	 * Looks up the Promocje2 row for this product and normalised client. Rabat is stored as a
	 * percentage and divided by 100 here. If a second row exists it replaces the first, and rows
	 * after the second are never read. Returns null when no row matches or the query fails.
	 */
	public Cennik DajCenęooo(String sTowar, String sKontrahent)
	{
		if (sTowar.contains("8685"))
		{
		}
			
		BazaDanych bazaDanych = MainActivity.dbPolaczenie;
		SQLiteDatabase db = bazaDanych.getReadableDatabase();
			
		Cennik cennik = null;
		
		// The client is trimmed, upper-cased and normalised so that it matches Pr2_klient_u as
		// written by Promocje2_Dodaj.
		String sSQL = "Select Pr2_cenaPrzed, Pr2_cenaPo, Pr2_rabat,Pr2_grupaCenowa from Promocje2 where Pr2_idTow = ? and  Pr2_klient_u = ?";
		String[] argumenty = new String[] { sTowar.trim(), BazaDanych.StringNaUnikod(sKontrahent.trim().toUpperCase()) };
		
		SQLiteDatabase sqLite = bazaDanych.getReadableDatabase();
		try
		{
			try
			{
					Cursor cursor = sqLite.rawQuery(sSQL, argumenty);
					
					
					if (cursor.moveToFirst())
					{					
						cennik = new Cennik();
						cennik.cenaPrzed=cursor.getDouble(0);
						cennik.cenaPo=cursor.getDouble(1);
						cennik.Rabat=cursor.getDouble(2)/100;
						cennik.grupa=cursor.getString(3).trim();							
					}
					
					if (cursor.moveToNext())
					{					
						cennik = new Cennik();
						cennik.cenaPrzed=cursor.getDouble(0);
						cennik.cenaPo=cursor.getDouble(1);
						cennik.Rabat=cursor.getDouble(2)/100;
						cennik.grupa=cursor.getString(3).trim();							
					}				
			
				cursor.close();
				
			}
			catch(Exception e)
			{
				Log.e("BazaDanych-Promocje2_PobierzCenęPromocje",  "e: "+e.toString());
			}
		
				
		}
		finally
		{
		}
		
		
		return cennik;
	}
    
	
	/*POMINIE KONTRAHENTA TOWAR JESLI MA OKRESOWA BLOKADE ZAMOWIEN*/
	public boolean Pomin(Towar towar)
	{
		// Returns true only when a document with a payer is open and the payer's time-limited
		// price for this product has a group containing BLOKADA, in any letter case. Every other
		// case returns false.
		SQLiteDatabase db = super.getReadableDatabase();
		
		Cennik cennikBlokada = new Cennik();

		if (wybranyDokument==null)
			return false;
		
		Klient klient = wybranyDokument.GetPlatnik();
		
		if (klient==null)
			return false;
		
		if (wybranyDokument!=null)
		{
			// Only the payer is checked for a block, not the receiver.
			cennikBlokada.WyliczCenęOkresowąBlokada(towar, klient);
			
			if (cennikBlokada.Wyliczono)
			{
				if (cennikBlokada.grupa.toUpperCase().contains("BLOKADA"))
				{
					return true;
				}
			}
		}
		return false;
	}

	private void onUpgrade107(SQLiteDatabase db)
	{
		// stworz definicje Sposoby platnosci
		SposobyPlastnosci_TworzTabele(db);
	}

	/**
	 * ParametryDokTable.onUpgrade105 runs again here. For databases below 105 it has already run
	 * in the 105 step, so its ALTERs only log duplicates now.
	 */
	private void onUpgrade106(SQLiteDatabase db)
	{
		ParametryDokTable.onUpgrade105(db);
		try
		{
			db.execSQL("alter table ParametryDok add column DOK_MAGAZYN int");
		}
		catch (SQLException e)
		{
			logErrorUpdateTable(105, "Dok", e);
		}
	}

	/**
	 * Both Dok columns share one try, so if D_MagazynZ already exists, D_MagazynDo is not
	 * attempted.
	 */
	private void onUpgrade105(SQLiteDatabase db)
	{
		ParametryDokTable.onUpgrade105(db);
		try
		{
			db.execSQL("ALTER TABLE Dok ADD COLUMN D_MagazynZ nvarchar(60);");
			db.execSQL("ALTER TABLE Dok ADD COLUMN D_MagazynDo nvarchar(60);");
		}
		catch (SQLException e)
		{
			logErrorUpdateTable(105, "Dok", e);
		}
	}

	/**
	 * IF NOT EXISTS on all three tables lets this run from onCreate and again from the 117 upgrade
	 * step without error.
	 */
	private void onUpgrade117(SQLiteDatabase db)
	{
		db.execSQL("CREATE table if not exists DefinicjaCechy (ID int NOT NULL UNIQUE, Nazwa nvarchar (150) NOT NULL, TabelaCechy int NOT NULL, TypCechy int NOT NULL, Historyczna BOOLEAN default 0, TylkoDoOdczytu BOOLEAN default 0, Slownikowa BOOLEAN default 0, JedynieSlownikowa BOOLEAN default 0)");

		db.execSQL("CREATE table if not exists WartoscCechy (ObjectID int NOT NULL, DefinicjaID int NOT NULL, NazwaCechy nvarchar (150) NOT NULL, Wartosc nvarchar (150) NOT NULL, WartoscDodatkowa nvarchar (150), DataObowiązywania DATETIME)");

		db.execSQL("CREATE table if not exists SlownikCechy (ObjectID int NOT NULL, NazwaCechy nvarchar (150) NOT NULL, Wartosc nvarchar (150) NOT NULL)");
	}
	
	/**
	 * Rebuilds WartoscCechy through a rename. The first DROP clears a WartoscCechy_old left by an
	 * interrupted run, the rename moves the current table aside, the new table is created with
	 * nullable extra columns, and the old one is dropped. No rows are copied across, so the table
	 * is empty afterwards.
	 */
	private void onUpgrade122(SQLiteDatabase db)
	{
		db.execSQL("DROP TABLE IF EXISTS WartoscCechy_old;");
		db.execSQL("ALTER TABLE WartoscCechy RENAME TO WartoscCechy_old;");
		db.execSQL("CREATE TABLE WartoscCechy (ObjectID int NOT NULL, DefinicjaID int NOT NULL, NazwaCechy nvarchar (150) NOT NULL, Wartosc nvarchar (150) NOT NULL, WartoscDodatkowa nvarchar (150) NULL, DataObowiązywania DATETIME NULL);");
		db.execSQL("DROP TABLE WartoscCechy_old;");
	}

	/**
	 * There is no try inside; the caller catches. If the first column already exists, the second
	 * is not added.
	 */
	private void onUpgrade123(SQLiteDatabase db)
	{
		db.execSQL("alter table ParametryDok add column DomyslnyMagazyn nvarchar (150)");
		db.execSQL("alter table ParametryDok add column DomyslnyMagazynDodatkowy nvarchar (150)");
	}



	/**
	 * Computes the price offered for a product. Without an open document only a time-limited price
	 * without a client is tried, and null is returned when none applies. With a document, the
	 * payer supplies a base discount, the five discount lists R1–R5 adjust it, and a price list
	 * C1–C3 supplies the pre-discount price. A time-limited price for the payer or receiver may
	 * then replace the result. Settings come from CennikPar of MainActivity.dbPolaczenie; the open
	 * document comes from this instance.
	 */
	public Cennik DajCenę(Towar tmpTowar, int index) {
		BazaDanych db = MainActivity.dbPolaczenie;
		super.getReadableDatabase();

		Cennik tmpZwrot = new Cennik();

		// Cena1 is reset to the base price on every call, so no earlier adjustment to it is
		// reused.
		tmpTowar.Cena1 = tmpTowar.Cena0;

		if (wybranyDokument == null) {
			tmpZwrot.WyliczCenęOkresową(tmpTowar, null);
			if (tmpZwrot.Wyliczono)
				return tmpZwrot;
			else
				return null;
		}
		Klient tmpKlient, tmpOdbiorca;
		tmpKlient = wybranyDokument.GetPlatnik();
		tmpOdbiorca = wybranyDokument.GetOdbiorca();

		// tmpCena0 holds the base price both before and after discount, with no discount. It is
		// the fallback when C1 produces no price.
		Cennik tmpCena0 = new Cennik();
		tmpCena0.cenaPrzed = tmpTowar.Cena1;
		tmpCena0.cenaPo = tmpTowar.Cena1;
		tmpCena0.Rabat = 0;

		Cennik tmpDoZwrotu = new Cennik();
		// Base discount: the payer's Rabat when it is non-zero, otherwise Rabat2. Example: Rabat 0
		// and Rabat2 3 give 3; Rabat 5 gives 5 whatever Rabat2 is. The payer must not be null
		// here.
		tmpDoZwrotu.Rabat = tmpKlient.Rabat2;
		if (tmpKlient.Rabat != 0)
			tmpDoZwrotu.Rabat = tmpKlient.Rabat;

		// Three price-list results and five discount-list results, each filled from its own
		// CennikPar slot below.
		Cennik cennik_c_1 = new Cennik();
		Cennik cennik_c_2 = new Cennik();
		Cennik cennik_c_3 = new Cennik();

		Cennik cennik_r_1 = new Cennik();
		Cennik cennik_r_2 = new Cennik();
		Cennik cennik_r_3 = new Cennik();
		Cennik cennik_r_4 = new Cennik();
		Cennik cennik_r_5 = new Cennik();

		// The time-limited price is tried for the payer first, and for the receiver only when the
		// payer has none.
		tmpZwrot.WyliczCenęOkresową(tmpTowar, tmpKlient);
		if (!tmpZwrot.Wyliczono)
			tmpZwrot.WyliczCenęOkresową(tmpTowar, tmpOdbiorca);

		// Each price list takes its type, group and individual-discount flag from CennikPar; each
		// discount list takes its type and two groups.
		cennik_c_1.WyliczCenę(tmpTowar, db.CennikPar.C1_typ, db.CennikPar.C1_G1, db.CennikPar.C1_cena_rabatowana_indywidualnie);
		cennik_c_2.WyliczCenę(tmpTowar, db.CennikPar.C2_typ, db.CennikPar.C2_G1, db.CennikPar.C2_cena_rabatowana_indywidualnie);
		cennik_c_3.WyliczCenę(tmpTowar, db.CennikPar.C3_typ, db.CennikPar.C3_G1, db.CennikPar.C3_cena_rabatowana_indywidualnie);

		cennik_r_1.WyliczRabat(tmpTowar, db.CennikPar.R1_typ, db.CennikPar.R1_G1, db.CennikPar.R1_G2);
		cennik_r_2.WyliczRabat(tmpTowar, db.CennikPar.R2_typ, db.CennikPar.R2_G1, db.CennikPar.R2_G2);
		cennik_r_3.WyliczRabat(tmpTowar, db.CennikPar.R3_typ, db.CennikPar.R3_G1, db.CennikPar.R3_G2);
		cennik_r_4.WyliczRabat(tmpTowar, db.CennikPar.R4_typ, db.CennikPar.R4_G1, db.CennikPar.R4_G2);
		cennik_r_5.WyliczRabat(tmpTowar, db.CennikPar.R5_typ, db.CennikPar.R5_G1, db.CennikPar.R5_G2);

		// sumowanie rabatu: 0 - zastap, 1 - wiekszy, 2 - mniejszy, 3 - suma, 4 - iloczyn
		if (cennik_r_1.Wyliczono) {
			// Only mode 0 sets Wyliczono in this method. Once a list in that mode applies, the
			// later lists are skipped; R1 itself is checked without that test. Example: base 5,
			// then R1 mode 1 with 8 gives 8, R2 mode 3 with 2 gives 10, and R3 mode 0 with 4 gives
			// 4, so R4 and R5 are skipped.
			switch (db.CennikPar.R1_sumowanie) {
				case 0:
					tmpDoZwrotu.Rabat = cennik_r_1.Rabat;
					tmpDoZwrotu.Wyliczono = true;
					break;
				case 1:
					if (cennik_r_1.Rabat > tmpDoZwrotu.Rabat) {
						tmpDoZwrotu.Rabat = cennik_r_1.Rabat;
					}
					break;
				case 2:
					if (cennik_r_1.Rabat < tmpDoZwrotu.Rabat) {
						tmpDoZwrotu.Rabat = cennik_r_1.Rabat;
					}
					break;
				case 3:
					tmpDoZwrotu.Rabat += cennik_r_1.Rabat;
					break;
				// Mode 4 applies the discounts one after another. For example, 10 and 5 give 14.5.
				case 4:
					tmpDoZwrotu.Rabat = 100 - (100 - tmpDoZwrotu.Rabat) * (100 - cennik_r_1.Rabat) / 100;
					break;
				default:
					break;
			}
		}
		// R2 repeats the R1 merge with its own mode and value, and R3 to R5 below do the same.
		if (cennik_r_2.Wyliczono & !tmpDoZwrotu.Wyliczono) {
			// cennik R2
			switch (db.CennikPar.R2_sumowanie) {
				case 0:
					tmpDoZwrotu.Rabat = cennik_r_2.Rabat;
					tmpDoZwrotu.Wyliczono = true;
					break;
				case 1:
					if (cennik_r_2.Rabat > tmpDoZwrotu.Rabat) {
						tmpDoZwrotu.Rabat = cennik_r_2.Rabat;
					}
					break;
				case 2:
					if (cennik_r_2.Rabat < tmpDoZwrotu.Rabat) {
						tmpDoZwrotu.Rabat = cennik_r_2.Rabat;
					}
					break;
				case 3:
					tmpDoZwrotu.Rabat += cennik_r_2.Rabat;
					break;
				case 4:
					tmpDoZwrotu.Rabat = 100 - (100 - tmpDoZwrotu.Rabat) * (100 - cennik_r_2.Rabat) / 100;
					break;
				default:
					break;
			}
		}
		if (cennik_r_3.Wyliczono & !tmpDoZwrotu.Wyliczono) {
			// cennik R3
			switch (db.CennikPar.R3_sumowanie) {
				case 0:
					tmpDoZwrotu.Rabat = cennik_r_3.Rabat;
					tmpDoZwrotu.Wyliczono = true;
					break;
				case 1:
					if (cennik_r_3.Rabat > tmpDoZwrotu.Rabat) {
						tmpDoZwrotu.Rabat = cennik_r_3.Rabat;
					}
					break;
				case 2:
					if (cennik_r_3.Rabat < tmpDoZwrotu.Rabat) {
						tmpDoZwrotu.Rabat = cennik_r_3.Rabat;
					}
					break;
				case 3:
					tmpDoZwrotu.Rabat += cennik_r_3.Rabat;
					break;
				case 4:
					tmpDoZwrotu.Rabat = 100 - (100 - tmpDoZwrotu.Rabat) * (100 - cennik_r_3.Rabat) / 100;
					break;
				default:
					break;
			}
		}
		if (cennik_r_4.Wyliczono & !tmpDoZwrotu.Wyliczono) {
			// cennik R4
			switch (db.CennikPar.R4_sumowanie) {
				case 0:
					tmpDoZwrotu.Rabat = cennik_r_4.Rabat;
					tmpDoZwrotu.Wyliczono = true;
					break;
				case 1:
					if (cennik_r_4.Rabat > tmpDoZwrotu.Rabat) {
						tmpDoZwrotu.Rabat = cennik_r_4.Rabat;
					}
					break;
				case 2:
					if (cennik_r_4.Rabat < tmpDoZwrotu.Rabat) {
						tmpDoZwrotu.Rabat = cennik_r_4.Rabat;
					}
					break;
				case 3:
					tmpDoZwrotu.Rabat += cennik_r_4.Rabat;
					break;
				case 4:
					tmpDoZwrotu.Rabat = 100 - (100 - tmpDoZwrotu.Rabat) * (100 - cennik_r_4.Rabat) / 100;
					break;
				default:
					break;
			}
		}
		if (cennik_r_5.Wyliczono & !tmpDoZwrotu.Wyliczono) {
			// cennik R5
			switch (db.CennikPar.R5_sumowanie) {
				case 0:
					tmpDoZwrotu.Rabat = cennik_r_5.Rabat;
					tmpDoZwrotu.Wyliczono = true;
					break;
				case 1:
					if (cennik_r_5.Rabat > tmpDoZwrotu.Rabat) {
						tmpDoZwrotu.Rabat = cennik_r_5.Rabat;
					}
					break;
				case 2:
					if (cennik_r_5.Rabat < tmpDoZwrotu.Rabat) {
						tmpDoZwrotu.Rabat = cennik_r_5.Rabat;
					}
					break;
				case 3:
					tmpDoZwrotu.Rabat += cennik_r_5.Rabat;
					break;
				case 4:
					tmpDoZwrotu.Rabat = 100 - (100 - tmpDoZwrotu.Rabat) * (100 - cennik_r_5.Rabat) / 100;
					break;
				default:
					break;
			}
		}

		// Price-list choice. When C1 produced nothing, it is replaced by the base-price object. C2
		// or C3 take over only if the object now held still reports Wyliczono false, which after
		// that swap depends on the base object's flag.
		if (!cennik_c_1.Wyliczono)
			cennik_c_1 = tmpCena0;

		if (!cennik_c_1.Wyliczono & cennik_c_2.Wyliczono)
			cennik_c_1 = cennik_c_2;

		if (!cennik_c_1.Wyliczono & cennik_c_3.Wyliczono)
			cennik_c_1 = cennik_c_3;

		// A price from the IND group that is not marked for individual discount keeps its price.
		// The discount is forced to 0, and the time-limited price is not considered.
		boolean RABAT_OBOWIAZKOWY = false;
		if (cennik_c_1.Wyliczono & cennik_c_1.grupa.contentEquals("IND") & !cennik_c_1.cena_rabatowana_indywidualnie) {
			tmpDoZwrotu.Rabat = 0;
			RABAT_OBOWIAZKOWY = true;
		}
		cennik_c_1.Rabat = tmpDoZwrotu.Rabat;
		// Example: pre-discount 40.00 with discount 12.5 gives 40 × 87.5 / 100 = 35.00 after
		// rounding to two places.
		cennik_c_1.cenaPo = db.Zaokraglanie(cennik_c_1.cenaPrzed * ((100 - cennik_c_1.Rabat) / 100));

		// The time-limited price gets the same discount only when its znacznik is non-zero;
		// otherwise it is used undiscounted. It wins when it is not above the list price, ties
		// included, and with znacznikOkresowej 1 it is returned even if it is dearer. Example:
		// list price 35.00 and time-limited 36.00 with znacznik 0 keep the list price unless
		// znacznikOkresowej is 1.
		if (!RABAT_OBOWIAZKOWY)
			if (tmpZwrot.Wyliczono) {
				if (tmpZwrot.znacznik == 0) {
					tmpZwrot.Rabat = 0;
					tmpZwrot.cenaPo = tmpZwrot.cenaPrzed;
				} else {
					tmpZwrot.Rabat = tmpDoZwrotu.Rabat;
					tmpZwrot.cenaPo = db.Zaokraglanie(tmpZwrot.cenaPrzed * ((100 - tmpZwrot.Rabat) / 100));
				}
				if (tmpZwrot.cenaPo <= cennik_c_1.cenaPo)
					cennik_c_1 = tmpZwrot;
				if (tmpZwrot.znacznikOkresowej == 1)
					return tmpZwrot;
			}

		return cennik_c_1;
	}

	/**
	 * Builds the confirmation batch: one line Wiad^<id>^<read date>^ plus CRLF for each message
	 * with W_Sync 1, each marked 2 as the cursor passes it. Example: message 7 read at T gives
	 * Wiad^7^T^. An error on one row only skips that row's update. A query failure returns
	 * whatever was collected so far.
	 */
	public String Wiadomosci_Potwierdzenia() {
		String tmpTresc;
		String tmpDane = "", dataset_wiad;

		SQLiteDatabase tmpDb = this.getReadableDatabase();
		SQLiteDatabase tmpDb_update = this.getWritableDatabase();

		try {
			dataset_wiad = "SELECT W_Id, W_DataOdczytania FROM Wiadomosci WHERE W_Sync = 1";

			Cursor c = tmpDb.rawQuery(dataset_wiad, null);
			boolean jestDane_D = c.moveToFirst();
			int iloscWierszy_D = c.getCount();
			Log.e("Wiadomosci_Potwierdzenia", "dataset_wiad: " + dataset_wiad);
			Log.e("Wiadomosci_Potwierdzenia", "Ilosc rekordow D: " + iloscWierszy_D);
			while (jestDane_D) {

				tmpTresc = "Wiad^" + c.getString(0);
				tmpTresc += "^" + c.getString(1) + "^";

				tmpDane += tmpTresc + "\r\n";

				try {
					String sSql;
					sSql = "UPDATE Wiadomosci ";
					sSql = sSql + "SET W_Sync = 2 ";
					sSql = sSql + "WHERE W_Id = " + c.getString(0);

					tmpDb_update.execSQL(sSql);
				} catch (Exception e) {
					Log.e("Wiadomosci_Potwierdzenia", "tmpDb_update e: " + e.toString());
				}

				jestDane_D = c.moveToNext();
			}
			c.close();
			Log.e("Wiadomosci_Potwierdzenia", "tmpDane: " + tmpDane);
		} catch (Exception e) {
			Log.e("Wiadomosci_Potwierdzenia", "E: " + e.toString());
		}

		return tmpDane;
	}

	/**
	 * Counts messages with W_Sync 0. A result of -1 means the query failed, not that no messages
	 * exist.
	 */
	public int Wiadomosci_NiePrzeczytane() {
		int iReturn = -1;
		String sSql = "select * from Wiadomosci where W_Sync = 0";
		Log.e("BazaDanych-Wiadomosci_NiePrzeczytane()", "sSql: " + sSql);
		SQLiteDatabase db = this.getReadableDatabase();

		try {
			Cursor c = db.rawQuery(sSql, null);
			c.moveToLast();
			iReturn = c.getCount();
			Log.e("BazaDanych-Wiadomosci_NiePrzeczytane()", "iReturn: " + iReturn);
		} catch (Exception e) {
			Log.e("BazaDanych-Wiadomosci_NiePrzeczytane()", "sSql e: " + e.toString());
		}
		return iReturn;
	}

	/**
	 * tmpSync -1 returns every message; any other value returns only messages in that W_Sync
	 * state. Each message is returned with the values the query found. An unread one (0) is then
	 * updated to 1 with the current time, so the returned object still shows state 0 and no read
	 * date.
	 */
	public List<Wiadomosc> Wiadomosci_Pobierz(int tmpSync) {
		String sSql = "select W_Id, W_DataWystawienia, W_DataOdczytania, W_Tresc, W_Sync from Wiadomosci ";

		if (tmpSync > -1)
			sSql = sSql + "where W_Sync = " + tmpSync;

		Log.e("BazaDanych-Wiadomosci_Pobierz", "sSql: " + sSql);

		final List<Wiadomosc> tmpListaWiadomosci = new Vector<Wiadomosc>();

		SQLiteDatabase db = this.getReadableDatabase();
		SQLiteDatabase db_tmp = this.getWritableDatabase();

		int dbSync;
		Wiadomosc tmpWiad;
		try {
			Cursor c = db.rawQuery(sSql, null);
			boolean jestDane = c.moveToFirst();
			while (jestDane) {

				dbSync = c.getInt(4);
				tmpWiad = new Wiadomosc(c.getString(0), c.getString(1), c.getString(2), c.getString(3), dbSync);
				tmpListaWiadomosci.add(tmpWiad);

				if (dbSync == 0) {
					// ustawiamy ze wiadomosc przeczytana
					try {
						// The hh pattern of DateFormat.format gives a 12-hour clock, and the
						// pattern has no AM/PM marker.
						CharSequence mydate = DateFormat.format("yyyy-MM-dd hh:mm:ss", new Date());
						Log.e("BazaDanych-Wiadomosci_Pobierz", "tmpDb_update mydate: " + mydate);
						String sSql2;
						sSql2 = "UPDATE Wiadomosci ";
						sSql2 = sSql2 + "SET W_Sync = 1, W_DataOdczytania = '" + mydate + "' ";
						sSql2 = sSql2 + "WHERE W_Id = " + c.getString(0);

						db_tmp.execSQL(sSql2);
					} catch (Exception e) {

						Log.e("BazaDanych-Wiadomosci_Pobierz", "tmpDb_update e: " + e.toString());
					}
				}

				jestDane = c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
			Log.e("BazaDanych-Wiadomosci_Pobierz", "sSql e: " + e.toString());
		}

		return tmpListaWiadomosci;
	}

	/**
	 * Gzips the text using the platform default charset. Returns null for null or empty input and
	 * when compression fails, so callers must check before writing the bytes.
	 */
	public byte[] PakujDane(String tmpDane) {
		if ((tmpDane != null) && (tmpDane.length() != 0)) {
			ByteArrayOutputStream byteNaWynik = new ByteArrayOutputStream();
			try {
				GZIPOutputStream gzipNaWynik = new GZIPOutputStream(byteNaWynik);
				gzipNaWynik.write(tmpDane.getBytes());
				gzipNaWynik.close();
				return byteNaWynik.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("BAzaDanych-PakujDane", "byteRamkaDoWyslania E: " + e.toString());
				return null;
			}
		} else
			return null;
	}

	/**
	 * Returns the stored Wartosc for the name, or the default when no row exists or the query
	 * fails; a failure also shows a Toast. The first call on a fresh instance opens the helper's
	 * database and can therefore trigger onCreate or onUpgrade.
	 */
	public String Parametry_Get(String nazwaParametru, String daDomyslna) {
		String tmpReturn = daDomyslna;

		try {
			SQLiteDatabase tmpDb = super.getReadableDatabase();
			String sSql = "SELECT Wartosc FROM Parametry WHERE Nazwa = ?";
			Cursor c = tmpDb.rawQuery(sSql, new String[] { String.valueOf(nazwaParametru) });
			if (c.getCount() == 0) {
				c.close();
				return daDomyslna;
			}
			c.moveToFirst();
			tmpReturn = c.getString(0);
			c.close();

		} catch (Exception e) {
			Toast.makeText(tmpContext, "Parametry_Get: " + e.toString(), Toast.LENGTH_LONG).show();
			return daDomyslna;
		}
		return tmpReturn;
	}

	/**
	 * Same as Parametry_Get but for Wartosc2, which is nullable. A row whose Wartosc2 is NULL
	 * returns null, not the default.
	 */
	public String Parametry_Get2(String nazwaParametru, String daDomyslna) {
		String tmpReturn = daDomyslna;

		try {
			SQLiteDatabase tmpDb = super.getReadableDatabase();
			String sSql = "SELECT Wartosc2 FROM Parametry WHERE Nazwa = ?";
			Cursor c = tmpDb.rawQuery(sSql, new String[] { String.valueOf(nazwaParametru) });
			if (c.getCount() == 0) {
				c.close();
				return daDomyslna;
			}
			c.moveToFirst();
			tmpReturn = c.getString(0);
			c.close();

		} catch (Exception e) {
			Toast.makeText(tmpContext, "Parametry_Get: " + e.toString(), Toast.LENGTH_LONG).show();
			return daDomyslna;
		}
		return tmpReturn;
	}

	/**
	 * Inserts first and updates on failure. Nazwa is the primary key, and execSQL throws on a
	 * duplicate, unlike insert. String.valueOf turns a null argument into the text "null", and
	 * that text is what gets stored. The positional INSERT relies on the column order Nazwa,
	 * Wartosc, Wartosc2.
	 */
	public void Parametry_Set(String nazwaParametru, String wartoscParametru, String wartoscParametru2) {
		String sSql_i, sSql_u;

		sSql_i = "INSERT INTO Parametry VALUES ( ?,?,? )";
		sSql_u = "UPDATE Parametry SET Wartosc = ? , Wartosc2 = ? WHERE Nazwa = ?";

		SQLiteDatabase tmpDb = super.getWritableDatabase();
		try {
			tmpDb.execSQL(sSql_i, new Object[] { String.valueOf(nazwaParametru), String.valueOf(wartoscParametru),
					String.valueOf(wartoscParametru2) });
		} catch (Exception e) {
			// parametr juz istnieje - aktualizacja
			tmpDb.execSQL(sSql_u, new Object[] { String.valueOf(wartoscParametru), String.valueOf(wartoscParametru2),
					String.valueOf(nazwaParametru) });
		}

	}

	/**
	 * Loads every ParametryDok row into its own object, in table order. On an error, the rows read
	 * so far are returned.
	 */
	public Vector<ParametryDok> PobierzDokumenty() {
		Vector<ParametryDok> dokumenty = new Vector<>();
		try {
			List<String> list = new ArrayList<>();
			SQLiteDatabase db = MainActivity.dbPolaczenie.getWritableDatabase();
			Cursor c = db.rawQuery("select * from ParametryDok", null);
			if (c.moveToFirst()) {
				do {
					list.add(c.getString(c.getColumnIndex("Nazwa")));
					ParametryDok pd = new ParametryDok();
					pd.loadFromCursor(c);
					dokumenty.add(pd);
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dokumenty;
	}

	/**
	 * When several rows share the type, each is loaded into the same object and the last row wins.
	 * With no row, the defaults of a new ParametryDok are returned.
	 */
	public ParametryDok PobierzParametryDok(int D_Typ) {
		ParametryDok wynik = new ParametryDok();

		try {
			SQLiteDatabase db = MainActivity.dbPolaczenie.getWritableDatabase();
			Cursor c = db.rawQuery("select * from ParametryDok where D_Typ = " + D_Typ, null);
			try {
				if (c.moveToFirst()) // move the cursor's pointer to position zero.
				{
					do {
						wynik.loadFromCursor(c);

					} while (c.moveToNext());

				}
			} finally {
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return wynik;
	}

	/**
	 * Updates the row with the object's ID. Columns not listed here, such as PokazCenaMinMax or
	 * DokMM, keep their stored values. An ID that matches no row updates nothing and reports no
	 * error.
	 */
	public void UstawParametryDok(ParametryDok param) {
		try {
			SQLiteDatabase db = MainActivity.dbPolaczenie.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("Kod", param.Kod);
			values.put("D_Typ", param.D_Typ);
			values.put("SchematNumeracji", param.SchematNumeracji);
			values.put("NrDok", param.NrDok);
			values.put("CzyGenerowacAutoKP", param.CzyGenerowacAutoKP);
			values.put("CzyWplywaNaStany", param.CzyWplywaNaStany);
			values.put("DrukujAutomatycznie", param.DrukujAutomatycznie);
			values.put("CzyMozliwaEdycja", param.CzyMozliwaEdycja);
			values.put("BlokadaStanowUjemnych", param.BlokadaStanowUjemnych);
			values.put("DomyslnyMagazyn", param.DomyslnyMagazyn);
			values.put("DomyslnyMagazynDodatkowy", param.DomyslnyMagazynDodatkowy);
			values.put("LiczycVatOdBrutto", param.LiczycVatOdBrutto);
			values.put("PozwalacEdycjaPoWydruku", param.PozwalacEdycjaPoWydruku);
			values.put("PozwalajNaEdycjeCen", param.PozwalajNaEdycjeCen);
			values.put("PozwalajZerowaIlosc", param.PozwalajZerowaIlosc);
			values.put("PozwalajZerowaWartosc", param.PozwalajZerowaWartosc);
			values.put("ObrotyDoAnalizy", param.ObrotyDoAnalizy);
			values.put("PytajOMagazyn", param.PytajOMagazyn);
			values.put("NiePozwPustyOpisDokumentu", param.NiePozwPustyOpisDokumentu);
			values.put("NiePozwPustyOpisPozycjiDokumentu", param.NiePozwPustyOpisPozycjiDokumentu);
			values.put("PokazKomunikatORozrachynku", param.PokazKomunikatORozrachunku);
			values.put("BlokujSprzedazPrzeterminowanych", param.BlokujSprzedazPrzeterminowanych);
			values.put("AutomatycznieFiskalizujDok", param.AutomatycznieFiskalizujDok);
			db.update("ParametryDok", values, "ID = " + param.ID,
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Nazwa is the primary key, which Parametry_Set relies on to detect an existing parameter.
	 */
	public void Parametry_TworzTabele(SQLiteDatabase tmpDb) {
		String sSql;

		try {
			sSql = "";
			sSql = sSql + "CREATE table if not exists Parametry (";
			sSql = sSql + "Nazwa nvarchar (30) NOT NULL primary key , ";
			sSql = sSql + "Wartosc nvarchar (80) NOT NULL  , ";
			sSql = sSql + "Wartosc2 nvarchar (80) )";

			tmpDb.execSQL(sSql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates both the dictionary header table, through SlownikPozycjiDokPozycjeTable, and the
	 * table of its values, which points back to the header by IdSlownikPozycjiDok.
	 */
	public void SlownikiPozycjiDok_TworzTabele(SQLiteDatabase tmpDb) {
		SlownikPozycjiDokPozycjeTable.tworzTabele(tmpDb);
		String sSql;
		try {
			Log.i("Bazadanych", "SlownikiPozycjiDok_TworzTabele c");
			sSql = "";
			sSql = sSql + "CREATE table if not exists SlownikPozycjiDokPozycje (";
			sSql = sSql + "ID INTEGER PRIMARY KEY AUTOINCREMENT , ";
			sSql = sSql + "IdSlownikPozycjiDok INTEGER , ";
			sSql = sSql + "WartoscSlownika nvarchar (80) )";
			tmpDb.execSQL(sSql);
			Log.i("Bazadanych", "SlownikiPozycjiDok_TworzTabele d");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void ParametryDok_TworzTabele(SQLiteDatabase tmpDb) {
		ParametryDokTable.onCreate(tmpDb);
	}



    private void ParametryDokUzupelnijTabele(SQLiteDatabase db) { ParametryDokTable.uzupelnijTablele(db, this); }


    /**
     * Returns, as strings, the D_Typ values of document types flagged for turnover analysis.
     * ObrotyDoAnalizy defaults to 1, so new types are included unless the flag is cleared.
     */
    public List<String> TypyDokDoAnalizy() {
        List<String> types = new ArrayList<String>();

        String sql = "select D_Typ from ParametryDok where ObrotyDoAnalizy = 1";

        Cursor wynik;
        try {
            SQLiteDatabase db = super.getReadableDatabase();

            wynik = db.rawQuery(sql, null);

            if (wynik.moveToFirst()) {
                do {
                    String s = Integer.toString(wynik.getInt(wynik.getColumnIndex("D_Typ")));

                    types.add(s);
                } while (wynik.moveToNext());
            }
        }catch (Exception e){
            e.printStackTrace();
            }
            return types;
    }
    //#endregion

    //#region WartosciCech

    public void WartosciCech_TworzTabele(SQLiteDatabase db) {
        // The unique index on type, id and name is the key DopiszWartoscCechy updates by. On an
        // existing table the index creation throws, and the error is only printed.
        try {
            String sql = "CREATE table if not exists WartosciCech (WC_TYP int NOT NULL  , WC_ID int  NOT NULL  , WC_Nazwa nvarchar (130) NOT NULL  , WC_Wartosc nvarchar (150) NOT NULL )";
            db.execSQL(sql);

            sql = "create unique index    I_WC   on WartosciCech ( WC_TYP,WC_ID,WC_Nazwa)";
            db.execSQL(sql);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
    //#endregion

    //#region SposobyPlastnosci

    public void SposobyPlastnosci_TworzTabele (SQLiteDatabase db) {
        try {
            String sql = "create table if not exists SposobyPlatnosci (SP_Id int not null,SP_Typ int not null,SP_Nazwa nvarchar (80) NOT NULL)";
            db.execSQL(sql);
        }catch (SQLException e){
            Log.d("BazaDanych","SposobyPlastnosci_TworzTabele error: ", e);
        }

    }
    //#endregion

    //#region Kasa

    public void Kasa_TworzTabele(SQLiteDatabase db) {

        // The unique index allows one cash document number per type and date. KasaDok links cash
        // entries to documents, and Dokumenty_Pobierz joins it to tell which documents have a cash
        // entry.
        String sql = "CREATE TABLE if not exists Kasa ( KA_id int  NOT NULL , KA_id2 nvarchar(60) NOT NULL , KA_Numer int  NOT NULL , KA_Typ int  NOT NULL , KA_data DATE NOT NULL , KA_DokNumer nvarchar (60)  NOT NULL , KA_DokTyp int  NOT NULL , KA_DokId nvarchar (60) NOT NULL , KA_Opis nvarchar (255) NOT NULL , KA_fplat int  NOT NULL , KA_kon nvarchar (60) NOT NULL , KA_odb nvarchar (60) NOT NULL default ' ', KA_Kwota money  NOT NULL , KA_Wydrukowany bit  NOT NULL default 0, KA_Synchro bit not null )";
        db.execSQL(sql);

        sql = "create unique index    I_Kasa   on Kasa ( KA_Typ,KA_data,KA_Numer)";
        db.execSQL(sql);

        sql = "CREATE TABLE if not exists KasaDok ( KA_id int  , D_Id INT(10) )";
        db.execSQL (sql);
    }
    //#endregion

    //#region Platnosci

    public void Platnosci_TworzTabele(SQLiteDatabase db) {
        // The unique key is the payment id within its document.
        String sql = "CREATE TABLE Platnosci ( Pl_Numer nvarchar(60)  NOT NULL , Pl_Typ int  NOT NULL , Pl_Id int  NOT NULL , Pl_DokId nvarchar (60) NOT NULL , Pl_fplat int  NOT NULL , Pl_data DATE  NOT NULL , Pl_termin DATE  NOT NULL , Pl_kon nvarchar (60) NOT NULL default ' ', Pl_odb nvarchar (60) NOT NULL default ' ' , Pl_Kwota money  NOT NULL , Pl_Dlug money  NOT NULL , Pl_Synchro bit not null )";
        db.execSQL(sql);
        sql ="create unique index    PK_Plat   on Platnosci ( Pl_Id, Pl_DokId )";
        db.execSQL(sql);
    }

    /**
     * Day number from the date's year, month and day. January and February count as months 13 and
     * 14 of the previous year, then int(y × 365.25) + int((m + 1) × 30.61) + day − 63. Example: y
     * = 100, m = 3, day 1 gives 36525 + 122 + 1 − 63 = 36585. Day 29 of month 2 of that year
     * becomes m = 14, y = 99 and gives 36159 + 459 + 29 − 63 = 36584, one less. Only differences
     * between results are used.
     */
    public static int dniOd1900(Date data) {
        GregorianCalendar kalendarz = new GregorianCalendar();
        kalendarz.setTime(data);
        int wynik;

        double j;
        int k;
        int m;
        int g;
        int y;

        y = kalendarz.get(Calendar.YEAR) - 1900;
        m = kalendarz.get(Calendar.MONTH) + 1;
        g = kalendarz.get(Calendar.DAY_OF_MONTH);

        // styczeń i luty liczone jako 13. i 14. miesiąc poprzedniego roku
        if (m < 3) {
            m = m + 12;
            y--;
        }

        j = (double) y * 365.25;
        k = (int) j;
        j =  (double) (m + 1) * 30.61;
        wynik = k + (int) j;
        wynik = wynik + g;
        wynik = wynik - 63;
        return wynik;
    }

    /**
     * Reads the payment term from the Kontrah row whose K_Kod is the literal 'ddd ', regardless of
     * any client. iTryb 1 returns the days left: issue day number + term − today's day number, so
     * a document issued 10 days ago with a 14-day term gives 4. iTryb 2 returns the term. Any
     * other mode, a missing row or an unparsable date returns 0.
     */
    public int Platnosci_dniTerminu1 (String sDataWystawienia, int iTryb) {
        // Zwraca różnicę dni do terminu (iTryb = 1) albo liczbę dni terminu (iTryb = 2)
        String sSql ;
        Cursor wynik;
        int iDni;
        int iRoznicaDni;
        int iWynik = 0;
        int iDniTerminu;

        Log.e("BazaDanych-Platnosci_dniTerminu", "sSql: " + "select K_Termin from Kontrah where K_Kod = 'ddd '");
        Log.e("BazaDanych-Platnosci_dniTerminu", "sDataWystawienia: " + sDataWystawienia);

        SQLiteDatabase db = getReadableDatabase();
        try {

            sSql =  "select K_Termin from Kontrah where K_Kod = 'ddd '";

            wynik = db.rawQuery(sSql, null);

            wynik.moveToFirst();

            iDniTerminu = wynik.getInt(0);

            Log.e("BazaDanych-Platnosci_dniTerminu", "dniTerminu: " + iDniTerminu);

            wynik.close();
            try {
                // Przekłada tekstową reprezentację daty na obiekt Date
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                // The issue date must be in yyyy-MM-dd form here, unlike the yyMMdd used on
                // documents.
                Date dataWyst = formatter.parse(sDataWystawienia);
                Log.e("BazaDanych-Platnosci_dniTerminu", "dataWyst: " + dataWyst);


                // Both dates go through dniOd1900, so only their difference matters.
                iDni = dniOd1900 (new Date()) ;
                iRoznicaDni = dniOd1900(dataWyst) + iDniTerminu - iDni;
                Log.e("BazaDanych-Platnosci_dniTerminu", "roznicaDni: " + iRoznicaDni);

                Log.e("BazaDanych-Platnosci_dniTerminu", "dniTerminu: " + iDniTerminu);

                if (iTryb == 1) {
                    iWynik = iRoznicaDni;
                }else
                if (iTryb == 2) {
                    iWynik = iDniTerminu;
                }
                Log.e("BazaDanych-Platnosci_dniTerminu", "iWynik: " + iWynik);
            } catch (Exception ex) {
                Log.e("BazaDanych-Platnosci_Pobierz", "sSql e 1 : " + ex.toString());
            }
        } catch (Exception ex) {

            Log.e("BazaDanych-Platnosci_Pobierz", "sSql e 2 : " + ex.toString());
        }
        return iWynik;
    }


    /**
     * Builds an optional WHERE: the search text matches either the receiver or the payer code, and
     * both date bounds are inclusive. Pl_data is compared as text, so the bounds must use the
     * stored format for the ordering to hold. Rows are sorted by due date; on an error the rows
     * read so far are returned.
     */
    public List <Platnosc> Platnosci_Pobierz (String szukaj, String dataOd, String dataDo) {
        List<Platnosc> listaP = new Vector<Platnosc>();
        List<String> argumenty = new ArrayList<String>();
        String sWhere = "";
        String sSql;


        Cursor wynik;

        if (!"".equals(szukaj)) {
            Klient klient = new Klient (szukaj, 1);
            klient.GetPlatnik();
            sWhere = " ( Pl_odb = ? ";
            sWhere = sWhere + " or PL_kon = ? ) ";
            argumenty.add(String.valueOf(szukaj));
            argumenty.add(String.valueOf(szukaj));
        }

        // dataOd and dataDo must not be null; an empty string means no bound.
        if (dataOd.length() > 0){
            if (sWhere.length() > 0) {
                sWhere = sWhere + " and ";
            }
            sWhere = sWhere + " ( Pl_data >= ? ) ";
            argumenty.add(dataOd);
        }

        if (dataDo.length() > 0){
            if (sWhere.length() > 0) {
                sWhere = sWhere + " and ";
            }
            sWhere = sWhere + " ( Pl_data <= ? ) ";
            argumenty.add(dataDo);
        }

        if (sWhere.length() > 0){
            sWhere = sWhere ;
        }

        if (sWhere.length() > 0){
            sSql = "select Pl_Numer, Pl_Kwota, Pl_Dlug, Pl_data, K_Nazwa_u, Pl_DokId, Pl_odb,Pl_kon,Pl_termin from Platnosci  left join Kontrah on K_Id = Pl_kon ";
            sSql = sSql + " where " + sWhere + " ";
        }else{
            sSql = "select Pl_Numer, Pl_Kwota, Pl_Dlug, Pl_data, K_Nazwa_u, Pl_DokId, Pl_odb,Pl_kon,Pl_termin from Platnosci  left join Kontrah on K_Id = Pl_kon ";
        }

        // Pl_Termin differs only in case from the declared Pl_termin, and SQLite column names are
        // case-insensitive.
        sSql = sSql + "order by Pl_Termin ";

        Log.e("BazaDanych-Platnosci_Pobierz", "sSql: " + sSql);

        SQLiteDatabase db = super.getReadableDatabase();
        try {
            wynik = db.rawQuery(sSql, argumenty.toArray(new String[0]));
            boolean wiele = wynik.moveToFirst();
            if (wiele) {
                do {
                    Platnosc p = new Platnosc(
                            wynik.getString(0),
                            wynik.getString(3),
                            wynik.getDouble(1),
                            wynik.getDouble(2),
                            wynik.getString(4),
                            wynik.getString(5),
                            wynik.getString(6),
                            wynik.getString(7),
                            wynik.getString(8)
                    );

                    listaP.add(p);
                } while (wynik.moveToNext());
            }


            wynik.close();

        } catch (Exception ex) {
            Log.e("BazaDanych-Platnosci_Pobierz", "sSql e: " + ex.toString());
        }

        return listaP;
    }

    /**
     * Plain insert with Pl_Synchro 1. A duplicate payment id within a document makes insert return
     * -1 silently, and the log still says Wpisano.
     */
    public void Platnosci_Dodaj(String sNumer, String sTyp, String sId, String sDokId, Double dFplat, Double dDlug, Double dKwota, String sData, String sTermin, String sKon, String sOdb) {
        SQLiteDatabase db = super.getWritableDatabase();

        ContentValues wartosci = new ContentValues();
        wartosci.put("Pl_Numer", sNumer);
        wartosci.put("Pl_Typ", sTyp);
        wartosci.put("Pl_Id", sId);
        wartosci.put("Pl_DokId", sDokId);
        wartosci.put("Pl_fplat", dFplat);
        wartosci.put("Pl_data", sData);
        wartosci.put("Pl_termin", sTermin);
        wartosci.put("Pl_kon", sKon);
        wartosci.put("Pl_odb", sOdb);
        wartosci.put("Pl_Kwota", dKwota);
        wartosci.put("Pl_Dlug", dDlug);
        wartosci.put("Pl_Synchro", 1);

        try {
            db.insert("Platnosci", null, wartosci);
            Log.e("BazaDanych-Platnosci_Dodaj", "Wpisano");
        } catch (Exception e) {
            Log.e("BazaDanych-Platnosci_Dodaj", "Platnosci_Dodaj E: " + e.toString());
        }
    }
    //#endregion


    //#region Klienci
    public List<Klient> Klienci_PobierzA(String szukaj, int blokada) {

        // Splits the search into at most three words, and each word becomes a %word% pattern. Each
        // pattern is normalised with StringNaUnikod and upper-cased, the same form as the stored
        // K_Nazwa_u. All words must match the name, or all must match the upper-cased code.
        // Example: jan kow gives K_Nazwa_u LIKE %JAN% AND LIKE %KOW%. Words after the third are
        // ignored.
        List<Klient> listaK = new Vector<Klient>();
        String sWhere = "";
        String sWhereSzukaj = "";
        String sWhereZablokowani = "";
        String sSql;
        String[] sTmp;
        String s1 = "";
        String s2 = "";
        String s3 = "";
        List<String> argumenty = new ArrayList<String>();
        Cursor wynik;

        if (szukaj.length() > 0) {
            // Two passes of double-space collapsing reduce runs of up to four spaces to one.
            sTmp = szukaj.trim().replaceAll("  ", " ").replaceAll("  ", " ").split(" ");

            s1 = sTmp[0];
            if (sTmp.length > 1) {
                s2 = sTmp[1];
                s2 = s2.trim();
            } else {
                s2 = "";
            }
            if (sTmp.length > 2) {
                s3 = sTmp[2];
                s3 = s3.trim();
            } else {
                s3 = "";
            }

            // Exactly one of the three branches applies, chosen by how many words were found.
            if (s1.length() > 0 & s2.length() == 0 & s3.length() == 0) {
                String w1 = "%" + StringNaUnikod(s1.toUpperCase().trim()) + "%";
                sWhereSzukaj = " ( K_Nazwa_u like ? OR Upper(K_Kod) like ? ) ";
                argumenty.add(w1);
                argumenty.add(w1);
            }
            if (s1.length() > 0 & s2.length() > 0 & s3.length() == 0) {
                String w1 = "%" + StringNaUnikod(s1.toUpperCase().trim()) + "%";
                String w2 = "%" + StringNaUnikod(s2.toUpperCase().trim()) + "%";
                sWhereSzukaj = " (( K_Nazwa_u like ?  AND K_Nazwa_u like ? ) OR  ( Upper(K_Kod) like ?   AND  Upper(K_Kod) like ? )  ) ";
                argumenty.add(w1);
                argumenty.add(w2);
                argumenty.add(w1);
                argumenty.add(w2);
            }


            if (s1.length() > 0 & s2.length() > 0 & s3.length() > 0) {
                String w1 = "%" + StringNaUnikod(s1.toUpperCase().trim()) + "%";
                String w2 = "%" + StringNaUnikod(s2.toUpperCase().trim()) + "%";
                String w3 = "%" + StringNaUnikod(s3.toUpperCase().trim()) + "%";
                sWhereSzukaj = " (( K_Nazwa_u like ?  AND K_Nazwa_u like ?  AND K_Nazwa_u like ? ) OR  ( Upper(K_Kod) like ?  AND  Upper(K_Kod) like ?   AND  Upper(K_Kod) like ? )  ) ";
                argumenty.add(w1);
                argumenty.add(w2);
                argumenty.add(w3);
                argumenty.add(w1);
                argumenty.add(w2);
                argumenty.add(w3);

            }
            sWhere = sWhereSzukaj;
        }


        // blokada 1 keeps clients blocked for credit or for sales; 2 keeps only clients blocked
        // for neither. Any other value adds no condition.
        if (blokada > 0) {
            switch (blokada) {
                case 1:
                    sWhereZablokowani = " ( K_blok_k = '1' or K_blok_s = '1' ) ";
                    break;
                case 2:
                    sWhereZablokowani = " ( K_blok_k = '0' and K_blok_s = '0' ) ";
                    break;
            }


            Log.e("BazaDanych-Klienci_Pobierz", "sWhereZablokowani: " + sWhereZablokowani);
            if (sWhere.length() > 0) {
                sWhere = sWhere + " and " + sWhereZablokowani;
            } else {
                sWhere = sWhere + sWhereZablokowani;
            }

            Log.e("BazaDanych-Klienci_Pobierz", "sWhere: " + sWhere);

        }

        sSql = "select K_Kod, K_Nazwa, K_Nazwa2, K_Adres1, K_Adres2, K_Kodp, K_Miasto, K_Tel, K_Nip, K_Odb, K_Id, K_blok_k, K_blok_s, K_Email, K_Grupa, K_termin,K_fplat,K_rabat,K_ceny,K_Rabat2 , K_Nazwa_u, K_Synchronizacja, K_Filtr , K_Bilans";
        sSql = sSql + " from Kontrah ";

        if (sWhere.length() > 0) {
            sSql = "select K_Kod, K_Nazwa, K_Nazwa2, K_Adres1, K_Adres2, K_Kodp, K_Miasto, K_Tel, K_Nip, K_Odb, K_Id, K_blok_k, K_blok_s, K_Email, K_Grupa, K_termin,K_fplat,K_rabat,K_ceny,K_Rabat2 , K_Nazwa_u, K_Synchronizacja, K_Filtr , K_Bilans";
            sSql = sSql + " from Kontrah ";
            sSql = sSql + " Where " + sWhere;
        }

        // pole_sort_klienci 0 sorts by normalised name and 1 by code; other values leave the order
        // unspecified. A non-numeric setting throws NumberFormatException out of this method.
        int nPoleSort = Integer.parseInt(MainActivity.dbPolaczenie.Parametry_Get("pole_sort_klienci", "0"));
        switch (nPoleSort) {
            case 0:
                sSql = sSql + " order by K_Nazwa_u";
                break;
            case 1:
                sSql = sSql + " order by K_Kod";
                break;
        }

        Log.e("BazaDanych-Klienci_Pobierz", "sSql: " + sSql);

        SQLiteDatabase db = super.getReadableDatabase();
        try {
            // argumenty fills the placeholders in the order they appear in sWhere.
            wynik = db.rawQuery(sSql, argumenty.toArray(new String[0]));
            boolean wiele = wynik.moveToFirst();
            if (wiele) {
                do {
                    // Cursor columns are passed in the Klient constructor's parameter order, not
                    // in SELECT order. That is why columns 5 and 6 come before 3 and 4.
                    Klient k = new Klient(
                            wynik.getString(0),
                            wynik.getString(1),
                            wynik.getString(2),
                            wynik.getString(5),
                            wynik.getString(6),
                            wynik.getString(3),
                            wynik.getString(4),
                            wynik.getString(8),
                            wynik.getString(7),
                            wynik.getString(9),
                            wynik.getString(10),
                            wynik.getInt(11),
                            wynik.getInt(12),
                            wynik.getString(13),
                            wynik.getString(14),
                            wynik.getInt(15),
                            wynik.getInt(16),
                            wynik.getInt(17),
                            wynik.getString(18),
                            wynik.getDouble(19),
                            wynik.getString(wynik.getColumnIndex("K_Nazwa_u")),
                            wynik.getInt(wynik.getColumnIndex("K_Synchronizacja")),
                            wynik.getString(wynik.getColumnIndex("K_Filtr")),
                            wynik.getString(wynik.getColumnIndex("K_Bilans"))
                    );

                    listaK.add(k);
                } while (wynik.moveToNext());
            }
            wynik.close();
        } catch (Exception ex) {
            Log.e("BazaDanych-Klienci_Pobierz", "e_sSql: " + ex.getMessage());
        }
        return listaK;
    }

    /**
     * K_Id is unique, so at most one row matches. Returns null when none does or the query fails.
     */
    public Klient Klienci_PobierzJednegoWgId(String id) {
        Klient klient = null;
        String sSql;
        Cursor wynik;

        sSql = "select K_Kod, K_Nazwa, K_Nazwa2, K_Adres1, K_Adres2, K_Kodp, K_Miasto, K_Tel, K_Nip, K_Odb, K_Id, K_blok_k, K_blok_s, K_Email,K_Grupa,K_Termin,K_fplat,K_rabat,K_Ceny, K_Rabat2 , K_Nazwa_u, K_Synchronizacja, K_Filtr, K_Bilans";
        sSql = sSql + " from Kontrah where K_Id = ?";
        String[] argumenty = new String[] { id.trim() };

        Log.e("BazaDanych-Klienci_PobierzJednego", "sSql: " + sSql);

        SQLiteDatabase db = super.getReadableDatabase();
        try {
            wynik = db.rawQuery(sSql, argumenty);
            boolean wiele = wynik.moveToFirst();
            if (wiele) {
                do {
                    Klient k = new Klient(
                            wynik.getString(0),
                            wynik.getString(1),
                            wynik.getString(2),
                            wynik.getString(5),
                            wynik.getString(6),
                            wynik.getString(3),
                            wynik.getString(4),
                            wynik.getString(8),
                            wynik.getString(7),
                            wynik.getString(9),
                            wynik.getString(10),
                            wynik.getInt(11),
                            wynik.getInt(12),
                            wynik.getString(13),
                            wynik.getString(14),
                            wynik.getInt(15),
                            wynik.getInt(16),
                            wynik.getInt(17),
                            wynik.getString(18),
                            wynik.getDouble(19),
                            wynik.getString(wynik.getColumnIndex("K_Nazwa_u")),
                            wynik.getInt(wynik.getColumnIndex("K_Synchronizacja")),
                            wynik.getString(wynik.getColumnIndex("K_Filtr")),
                            wynik.getString(wynik.getColumnIndex("K_Bilans"))
                    );
                    klient = k;
                } while (wynik.moveToNext());
            }
            wynik.close();
        } catch (Exception ex) {
            Log.e("BazaDanych-Klienci_Pobierz", "e_sSql: " + ex.getMessage());
        }
        return klient;
    }

    /**
     * Same lookup by K_Kod, which also has a unique index. The code is trimmed, but its letter
     * case must match.
     */
    public Klient Klienci_PobierzJednegoWgKodu(String kod) {
        Klient klient = null;
        String sWhere;
        String sSql;
        Cursor wynik;

        sWhere = " K_Kod = ?";
        String[] argumenty = new String[] { kod.trim() };
        sSql = "select K_Kod, K_Nazwa, K_Nazwa2, K_Adres1, K_Adres2, K_Kodp, K_Miasto, K_Tel, K_Nip, K_Odb, K_Id, K_blok_k, K_blok_s, K_Email,K_Grupa,K_Termin,K_fplat,K_rabat,K_Ceny, K_Rabat2 , K_Nazwa_u, K_Synchronizacja, K_Filtr, K_Bilans";

        sSql = sSql + " from Kontrah where" + sWhere;

        Log.e("BazaDanych-Klienci_PobierzJednego", "sSql: " + sSql);

        SQLiteDatabase db = super.getReadableDatabase();
        try {
            wynik = db.rawQuery(sSql, argumenty);
            boolean wiele = wynik.moveToFirst();
            if (wiele) {
                do {
                    Klient k = new Klient(
                            wynik.getString(0),
                            wynik.getString(1),
                            wynik.getString(2),
                            wynik.getString(5),
                            wynik.getString(6),
                            wynik.getString(3),
                            wynik.getString(4),
                            wynik.getString(8),
                            wynik.getString(7),
                            wynik.getString(9),
                            wynik.getString(10),
                            wynik.getInt(11),
                            wynik.getInt(12),
                            wynik.getString(13),
                            wynik.getString(14),
                            wynik.getInt(15),
                            wynik.getInt(16),
                            wynik.getInt(17),
                            wynik.getString(18),
                            wynik.getDouble(19),
                            wynik.getString(wynik.getColumnIndex("K_Nazwa_u")),
                            wynik.getInt(wynik.getColumnIndex("K_Synchronizacja")),
                            wynik.getString(wynik.getColumnIndex("K_Filtr")),
                            wynik.getString(wynik.getColumnIndex("K_Bilans"))
                    );
                    klient = k;
                } while (wynik.moveToNext());
            }
            wynik.close();
        } catch (Exception ex) {
            Log.e("BazaDanych-Klienci_Pobierz", "e_sSql: " + ex.getMessage());
        }
        return klient;
    }

    /**
     * Delivery locations per client. The constructor creates this table on dbPolaczenie; onCreate
     * does not.
     */
    private void KontrahLokalizacje_TworzTabele(SQLiteDatabase db) {
        try {
            String sql = "CREATE table if not exists KontrahLokalizacje (ID INTEGER PRIMARY KEY AUTOINCREMENT , K_Id int , K_Kod nvarchar (255), L_Id int , Kod nvarchar (255), Nazwa nvarchar (80) NOT NULL  , Uwagi nvarchar (255) , Adres1 nvarchar (255) , Adres2 nvarchar (255) , KodPocztowy nvarchar (255) , Miejscowosc nvarchar (255) , Telefon nvarchar (255) , Aktywna int)";
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * K_Kod is the key Klienci_Dodaj updates by, and both K_Kod and K_ID are unique, so no two
     * clients can share either value.
     */
    public void Klienci_TworzTabele(SQLiteDatabase oBaza) {

        String sZapytanie = "CREATE TABLE Kontrah ( K_Id int, K_Kod nvarchar (255), K_Kod_u nvarchar (255),  K_Odb nvarchar (255), K_Odb_u nvarchar (255),  K_grupaCenowa nvarchar (60),  K_Nazwa nvarchar (255),  K_Nazwa_u nvarchar (255),  K_Grupa nvarchar (255), K_Nazwa2 nvarchar (255) ,  K_Adres1 nvarchar (255) ,  K_Adres2 nvarchar (255) ,  K_Uwagi nvarchar (255) ,  K_Kodp nvarchar (10) ,  K_Miasto nvarchar (255) ,  K_Tel nvarchar (30) ,  K_Email nvarchar (250) ,  K_Nip nvarchar (20) ,  K_Ceny nvarchar (60) ,  K_Osoba nvarchar (255) ,  K_Rabat int, K_Rabat2 float, K_Termin int, K_fplat int, K_Synchro nvarchar (250),K_blok_k int, K_blok_s int, K_Synchronizacja INT(2) NULL,K_Filtr TEXT, K_Bilans int  ) ";
        oBaza.execSQL(sZapytanie);

        sZapytanie = "create table GKon (Kod nvarchar (60) NOT NULL  Primary Key , synchro bit NOT NULL)";
        oBaza.execSQL(sZapytanie);


        sZapytanie = "create unique index    PK_Kontrah   on Kontrah (K_Kod)";
        oBaza.execSQL(sZapytanie);

        sZapytanie = "create unique index    PK_KontrahId   on Kontrah (K_ID)";
        oBaza.execSQL(sZapytanie);

    }



/**
 * Database helper of the application: client records, document records
 * and printing of warehouse lists.
 */


    public void Klienci_Aktualizuj(String sKod_puste, String sKod_wypelnione, String sOdb, String sGrupa, String sNazwa, String sNazwa2, String sAdres1, String sAdres2, String sKodp, String sMiasto, String sTel, String sNIP, String sCeny, String sOsoba, String sRabat, String sTermin, String sFormaPlatnosci, String sSynchronizacja, String sId, String BlokadaKredytu, String BlokadaSprzedazy, String sGrupaCenowa, double dRabat2, String sKontrahent_Email, int iKontrahent_Synchronizacja, String sKontrahent_Bilans) {
        /*
        Aktualizuje wybranego klienta o podane parametry
         */
        SQLiteDatabase db;
        // sKod_puste selects the row and sKod_wypelnione becomes its new code, so a client's code
        // can be changed. Renaming to a code another client already has violates the unique index,
        // and the error is only logged. K_Filtr is left unchanged.
        ContentValues wartosci;
        db = super.getWritableDatabase();
        wartosci = new ContentValues();
        wartosci.put("K_Id", sId);

        wartosci.put("K_Kod", sKod_wypelnione);
        // The _u copies are stored after StringNaUnikod, upper-casing and trimming, the form the
        // searches and promotion lookups use.
        wartosci.put("K_Kod_u", BazaDanych.StringNaUnikod(sKod_wypelnione).toUpperCase().trim());

        wartosci.put("K_Odb", sOdb);
        wartosci.put("K_Odb_u", BazaDanych.StringNaUnikod(sOdb).toUpperCase().trim());

        wartosci.put("K_grupaCenowa", sGrupaCenowa);
        wartosci.put("K_Grupa", sGrupa);


        wartosci.put("K_Nazwa", sNazwa);
        wartosci.put("K_Nazwa_u", BazaDanych.StringNaUnikod(sNazwa).toUpperCase().trim());

        wartosci.put("K_Nazwa2", sNazwa2);
        wartosci.put("K_Adres1", sAdres1);
        wartosci.put("K_Adres2", sAdres2);
        wartosci.put("K_Kodp", sKodp);
        wartosci.put("K_Miasto", sMiasto);
        wartosci.put("K_Tel", sTel);
        wartosci.put("K_Nip", sNIP);
        wartosci.put("K_Ceny", sCeny);
        wartosci.put("K_Osoba", sOsoba);
        wartosci.put("K_Rabat", sRabat);
        wartosci.put("K_Rabat2", dRabat2);
        wartosci.put("K_Termin", sTermin);
        wartosci.put("K_fplat", sFormaPlatnosci);
        wartosci.put("K_Synchro", sSynchronizacja);
        wartosci.put("K_blok_k", BlokadaKredytu);
        wartosci.put("K_blok_s", BlokadaSprzedazy);
        wartosci.put("K_Email", sKontrahent_Email);
        wartosci.put("K_Synchronizacja", iKontrahent_Synchronizacja);
        wartosci.put("K_Bilans", sKontrahent_Bilans);


        try {
            db.update("Kontrah", wartosci, "K_Kod = ? ", new String[]{sKod_puste});
        } catch (Exception e) {
            Log.e("BazaDanych-Klienci_Dodaj", "e: " + e.toString());
        }
    }

    /**
     * Upsert by K_Kod. The update runs first, and only when it changes no row is K_Kod added and
     * the row inserted. A null sFiltr leaves any stored K_Filtr as it was.
     */
    public void Klienci_Dodaj(String sKod, String sOdb, String sGrupa, String sNazwa, String sNazwa2, String sAdres1, String sAdres2, String sKodp, String sMiasto, String sTel, String sNIP, String sCeny, String sOsoba, String sRabat,
                              String sTermin, String sFormaPlatnosci, String sSynchronizacja, String sId, String BlokadaKredytu, String BlokadaSprzedazy, String sGrupaCenowa, double dRabat2, String sKontrahent_Email, int iKontrahent_Synchronizacja, String sFiltr, String sKontrahent_Bilans) {
        /*
        Aktualizuje klienta o podane parametry, a gdy go nie ma - dodaje go
         */
        SQLiteDatabase db;
        ContentValues wartosci;
        db = super.getWritableDatabase();
        wartosci = new ContentValues();
        wartosci.put("K_Id", sId);
        wartosci.put("K_Kod_u", BazaDanych.StringNaUnikod(sKod).toUpperCase().trim());
        wartosci.put("K_Odb", sOdb);
        wartosci.put("K_Odb_u", BazaDanych.StringNaUnikod(sOdb).toUpperCase().trim());
        wartosci.put("K_grupaCenowa", sGrupaCenowa);
        wartosci.put("K_Grupa", sGrupa);

        wartosci.put("K_Nazwa", sNazwa);
        wartosci.put("K_Nazwa_u", BazaDanych.StringNaUnikod(sNazwa).toUpperCase().trim());

        wartosci.put("K_Nazwa2", sNazwa2);
        wartosci.put("K_Adres1", sAdres1);
        wartosci.put("K_Adres2", sAdres2);
        wartosci.put("K_Kodp", sKodp);
        wartosci.put("K_Miasto", sMiasto);
        wartosci.put("K_Tel", sTel);
        wartosci.put("K_Nip", sNIP);
        wartosci.put("K_Ceny", sCeny);
        wartosci.put("K_Osoba", sOsoba);
        wartosci.put("K_Rabat", sRabat);
        wartosci.put("K_Rabat2", dRabat2);
        wartosci.put("K_Termin", sTermin);
        wartosci.put("K_fplat", sFormaPlatnosci);
        wartosci.put("K_Synchro", sSynchronizacja);
        wartosci.put("K_blok_k", BlokadaKredytu);
        wartosci.put("K_blok_s", BlokadaSprzedazy);
        wartosci.put("K_Email", sKontrahent_Email);
        wartosci.put("K_Synchronizacja", iKontrahent_Synchronizacja);
        wartosci.put("K_Bilans", sKontrahent_Bilans);
        if (sFiltr != null) {
            wartosci.put("K_Filtr", sFiltr);
        }

        try {
            if (db.update("Kontrah", wartosci, "K_Kod = ? ", new String[]{sKod}) == 0) {
                wartosci.put("K_Kod", sKod);
                db.insert("Kontrah", null, wartosci);
            }
        } catch (Exception e) {
            Log.e("BazaDanych-Klienci_Dodaj", "e: " + e.toString());
        }
    }

    /**
     * Returns K_Rabat for the code, or -1 when the client is missing or the query fails.
     */
    public double Klienci_Bonus(String sKod) {
        String sSql = "select K_Rabat from Kontrah  where K_Kod = ?";
        SQLiteDatabase db;
        double tmpResult = -1;
        try {
            db = super.getReadableDatabase();
            Log.e("BazaDanych-Klienci_Bonus", "Przed: " + sSql);
            Cursor c = db.rawQuery(sSql, new String[]{sKod});
            if (c.moveToFirst() == true) {
                tmpResult = c.getDouble(0);
                Log.e("BazaDanych-Klienci_Bonus", "tmpResult: " + tmpResult);
            }
            Log.e("BazaDanych-Klienci_Bonus", "Po");
        } catch (Exception e) {
            Log.e("BazaDanych-Klienci_Bonus", "e: " + e.toString());
        }
        return tmpResult;
    }


    /**
     * The Dok definition already contains the columns that later upgrade steps add. The unique
     * index allows each number only once per type and series.
     */
    public void Dokumenty_TworzTabele(SQLiteDatabase database) {
        //-----Dokumenty---------
        String[] Table = new String[8];
        Table[0] = "CREATE TABLE Dok ( D_Id INT(10)  NOT NULL primary key ," +
                " D_typ INT(2)  NOT NULL ," +
                " D_Numer nvarchar (60)  NOT NULL ," +
                " D_NumerKolejny int(10)  NOT NULL ," +
                " D_Seria nvarchar (20) NOT NULL ," +
                " D_Opis nvarchar (255) NOT NULL ," +
                " D_kon nvarchar (60) NOT NULL ," +
                " D_Odb nvarchar (60) NOT NULL ," +
                " D_fplat INT(2)  NOT NULL ," +
                " D_termin DATE NOT NULL ," +
                " D_TerminPlatnosci DATE NULL ," +
                " D_FormaPlatnosci INT(2) NULL ," +
                " D_data DATE NOT NULL ," +
                " D_rozliczono INT(2)  NOT NULL ," +
                " D_Netto money  NOT NULL ," +
                " D_Wartosc money  NOT NULL ," +
                " D_Wplaty money NOT NULL ," +
                " D_Zysk money NOT NULL ," +
                " D_Mag nvarchar (60) NOT NULL ," +
                " D_SynStanDok INT(1) not null," +
                "D_SynPotwierdzony INT(1) not null" +
                " ,D_Nazwa nvarchar (255)" +
                " ,  D_Uwagi nvarchar (255)" +
                " ,  D_Nazwa2 nvarchar (255)" +
                " ,  D_Adres1 nvarchar (255)" +
                " ,  D_Adres2 nvarchar (255)" +
                " ,  D_Miasto nvarchar (60)" +
                ", D_DT0 DATE " +
                ",D_DT1 DATE" +
                ", D_DT2 DATE" +
                ", D_Lokalizacja int" +
                ", D_DTUtworzenia DATETIME " +
                ",D_DTDodaniaOstPoz DATETIME" +
                ", D_DTZapisu DATETIME" +
                ", D_nrListu nvarchar (250)" +
                ",D_kurier nvarchar (250)" +
                ", D_Wydrukowany bit  NOT NULL default 0" +
                ", D_zfiskalizowany bit NOT NULL default 0" +
                ", D_Anulowany BOOLEAN default 0" +
                ", liczVatOdBrutto int" +
                ", D_DodInformacja nvarchar (255)" +
                ",  D_IDENOVA nvarchar (60)" +
                ",D_MagazynZ nvarchar(60)" +
                ",  D_MagazynDo nvarchar(60)" +
                "   ) ";

        Table[1] = "create unique index    I_Dok   on Dok (D_typ,D_numer,D_seria)";

        database.execSQL(Table[0]);
        database.execSQL(Table[1]);
        //-----PozycjeDokumentow---------
        PozycjeTable.onCreate(database);
    }

    /**
     * Filters combine with and. An iTypDok or iStanDokumentu of -1 adds no condition. D_data is
     * compared as yyMMdd text, so month filters match it by prefix with LIKE. The client filter
     * sits inside the iStanDokumentu branch, so with -1 the sKon argument is ignored.
     */
    public List<Dokument> Dokumenty_Pobierz(int iTypDok, int iStanDokumentu, String sKon) {
        Vector<Dokument> result = new Vector<Dokument>();
        String sSql = "", sWarunki = "", sDoWarunku = "";
        String[] sArgumenty = null;

        if (iTypDok > -1) {
            sWarunki = " D_typ = '" + iTypDok + "' ";
        }

        if (iStanDokumentu > -1) {
            switch (iStanDokumentu) {
                case 1:
                    //dzisiaj
                    sDoWarunku = " D_data = '" + DateFormat.format("yyMMdd", new Date()) + "' ";
                    break;
                case 2:
                    //wczoraj
                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyMMdd");
                    Calendar c1 = Calendar.getInstance();
                    c1.add(Calendar.DAY_OF_MONTH, -1);
                    sDoWarunku = " D_data = '" + sdf1.format(c1.getTime()) + "' ";
                    break;
                case 3:
                    //ten miesiąc
                    sDoWarunku = " D_data like '" + DateFormat.format("yyMM", new Date()) + "%' ";
                    break;
                case 4:
                    //zeszły miesiąc
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyMM");
                    Calendar c = Calendar.getInstance();
                    c.add(Calendar.MONTH, -1);
                    sDoWarunku = " D_data like '" + sdf2.format(c.getTime()) + "%' ";
                    break;
                case 5:
                    sDoWarunku = " D_SynStanDok = '1' ";
                    break;
                case 6:
                    sDoWarunku = " D_SynStanDok = '0' ";
                    break;
            }

            Log.e("Dokumenty_Pobierz", "iStanDokumentu / sStanDok: " + iStanDokumentu + " / " + sDoWarunku);


            if (sDoWarunku.length() > 0) {
                if (sWarunki.length() > 0) {
                    sWarunki += " and " + sDoWarunku;
                } else {
                    sWarunki = sDoWarunku;
                }

            }

            if (sKon != null && sKon.length() > 0) {
                sArgumenty = new String[]{sKon};
                if (sWarunki.length() > 0) {
                    sWarunki += " and D_Kon = ?";
                } else {
                    sWarunki = "D_Kon = ?";
                }
            }
        }


        if (sWarunki.length() > 0) {
            // Documents with a negative sync state never appear. GROUP BY D_Id keeps one row per
            // document when several cash entries link to it.
            sSql = "select D_Id, D_Numer, D_Kon, D_Netto, D_Wartosc, D_typ, D_NumerKolejny, D_SynStanDok, D_data, D_Opis, D_Uwagi, D_DT0, KA_Id, D_zfiskalizowany  from Dok LEFT JOIN KasaDok USING(D_Id) where (D_SynStanDok > -1)  and " + sWarunki;
        } else {
            sSql = "select D_Id, D_Numer, D_Kon, D_Netto, D_Wartosc, D_typ, D_NumerKolejny, D_SynStanDok, D_data, D_Opis, D_Uwagi, D_DT0, KA_Id, D_zfiskalizowany  from Dok LEFT JOIN KasaDok USING(D_Id) where (D_SynStanDok > -1) ";

        }
        sSql += " GROUP BY D_Id  ";

        // pole_sort_doki picks the order. Values outside 0 to 5 leave it unspecified, and a
        // non-numeric setting throws.
        int sort = Integer.parseInt(MainActivity.dbPolaczenie.Parametry_Get("pole_sort_doki", "0"));

        switch (sort) {
            case 0:
                //default
                sSql += " order by D_Numer desc";
                break;
            case 1:
                //NUMER KOLEJNY
                sSql += " order by D_NumerKolejny desc";
                break;
            case 2:
                //OSTATNIE -PIERWSZE (wg daty dokumentu)
                sSql += " order by D_data desc, D_NumerKolejny desc";
                break;
            case 3:
                //pierwsze - ostatnie (wg daty dokumentu)
                sSql += " order by D_data asc, D_NumerKolejny asc";
                break;
            case 4:
                //Stworzone pierwsze - stworzone ostatnie
                sSql += " order by D_DTUtworzenia asc, D_NumerKolejny asc";
                break;
            case 5:
                //Stworzone ostatnie - stworzone pierwsze
                sSql += " order by D_DTUtworzenia DESC, D_NumerKolejny asc";
                break;

        }

        Log.e("Dokumenty_Pobierz", "sSql: " + sSql);
        SQLiteDatabase db = super.getReadableDatabase();
        try {
            Cursor k = db.rawQuery(sSql, sArgumenty);
            try {
                for (boolean next = k.moveToFirst(); next; next = k.moveToNext()) {
                    Dokument dt = new Dokument(k.getInt(0));
                    // A non-null KA_Id from the left join means at least one cash entry is linked
                    // to the document. Only the id is read here.
                    dt.posiadaKP = k.getString(12) != null;
                    result.add(dt);
                }
            } finally {
                k.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Dokumenty Lista", "Błąd pobierania: " + e.getMessage());
        }


        return result;
    }

    /**
     * Inserts with the caller's id. D_Id is the primary key, so a duplicate makes insert return -1
     * and the document is not stored, with nothing logged. Waybill and courier start as a single
     * space, and fiscal status as 0.
     */
    public void Dokumenty_Dodaj(int idDokumentu, int iTyp, String sNumer, int iNumerKolejny, String sSeria, String sOpis, String sKontrahent, String sOdbiorca, int iFormaPlatnosci,
                                String sTermin, String sData, int iRozliczono, double dWartoscNetto, double dWartoscBrutto, double dWplacono, double dZysk, String sMagazyn, int iStanDokumentu, int iStatusSynPotwierdzony,
                                String sNazwaKon, String sNazwaOdb, String sAdres1Kon, String sAdres2Kon, String sMiastoKon, String sDT0, String sDT1) {
        /*
            Dodaje do bazy danych dokument.
         */
        SQLiteDatabase dn;
        ContentValues wartosci;

        dn = super.getReadableDatabase();
        wartosci = new ContentValues();
        wartosci.put("D_Id", idDokumentu);
        wartosci.put("D_typ", iTyp);
        wartosci.put("D_Numer", sNumer);
        wartosci.put("D_NumerKolejny", iNumerKolejny);
        wartosci.put("D_Seria", sSeria);
        wartosci.put("D_Opis", sOpis);
        wartosci.put("D_kon", sKontrahent);
        wartosci.put("D_Odb", sOdbiorca);

        wartosci.put("D_fplat", iFormaPlatnosci);
        wartosci.put("D_termin", sTermin);

        wartosci.put("D_data", sData);
        wartosci.put("D_rozliczono", iRozliczono);
        wartosci.put("D_Netto", dWartoscNetto);
        wartosci.put("D_Wartosc", dWartoscBrutto);
        wartosci.put("D_Wplaty", dWplacono);
        wartosci.put("D_Zysk", dZysk);
        wartosci.put("D_Mag", sMagazyn);
        wartosci.put("D_SynStanDok", iStanDokumentu);
        wartosci.put("D_SynPotwierdzony", iStatusSynPotwierdzony);
        wartosci.put("D_Nazwa", sNazwaKon);
        wartosci.put("D_Nazwa2", sNazwaOdb);
        wartosci.put("D_Adres1", sAdres1Kon);
        wartosci.put("D_Adres2", sAdres2Kon);
        wartosci.put("D_Miasto", sMiastoKon);
        wartosci.put("D_DT0", sDT0);
        wartosci.put("D_DT1", sDT1);
        wartosci.put("D_nrListu", " ");
        wartosci.put("D_kurier", " ");
        wartosci.put("D_zfiskalizowany", 0);

        try {
            dn.insert("Dok", null, wartosci);
        } catch (Exception e) {
            Log.e("Dokument", "e_Dokumenty_Dodaj: " + e.toString());
        }
    }

    /**
     * MAX over an empty table is NULL, and getInt reads it as 0. The initial 1 is kept only when
     * the query fails.
     */
    public int Dokumenty_GetLastID() {
        /*
        Zwraca najwyższy identyfikator dokumentu
         */
        int tmpResult = 1;
        SQLiteDatabase db;
        String sSql = "select Max(D_Id) from Dok";
        Cursor c;
        db = super.getReadableDatabase();
        Log.e("BazaDanych-Dokumenty_GetLastID", "sSql: " + sSql);
        try {
            c = db.rawQuery(sSql, null);
            if (c.moveToFirst()) {
                tmpResult = c.getInt(0);
            }
            c.close();
        } catch (Exception e) {
            Log.e("BazaDanych-Dokumenty_GetLastID", "E: " + e.toString());
        }
        return tmpResult;
    }

    /**
     * D_SynStanDok drives the list filters in Dokumenty_Pobierz. Negative values hide a document,
     * and 0 and 1 are the two sync states that filters 6 and 5 select.
     */
    public void Dokument_AktualizujStan(int idDokumentu, int iStatus) {
        /* AKTUALIZUJE STAN SYNCHRONIZACJI DOKUMENTU
         */
        SQLiteDatabase db;
        // The id and status are concatenated as quoted text. SQLite converts them when comparing
        // with the integer columns.
        String sSql = "update Dok set D_SynStanDok = '" + iStatus + "' where D_Id = '" + idDokumentu
                + "'";

        db = super.getWritableDatabase();
        try {
            Log.e("Dokument_AktualizujStan", "Przed: " + sSql);
            db.execSQL(sSql);
            Log.e("Dokument_AktualizujStan", "Po: " + sSql);
        } catch (Exception e) {
            Log.e("Dokument_AktualizujStan", "E: " + e.toString());
        }
    }

    /**
     * The non-empty check runs on the untrimmed values, so a value made only of spaces passes and
     * is stored empty. The courier is stored upper-cased.
     */
    public void Dokument_AktualizujKuriera(int idDokumentu, String sNrListu, String sKurier) {
        /* AKTUALIZUJE NUMER LISTU PRZEWOZOWEGO I KURIERA DOKUMENTU
         */
        Log.i("BazaDanych", "Dokument_AktualizujKuriera");
        SQLiteDatabase db;
        String sSql = "update Dok set D_nrListu = ?, D_kurier = ? where D_Id = '" + idDokumentu + "'";
        Object[] sArgumenty = new Object[]{sNrListu.trim(), sKurier.trim().toUpperCase()};

        db = super.getWritableDatabase();
        try {
            if (sNrListu.length() > 0 && sKurier.length() > 0) {
                Log.e("Dokument_AktualizujKuriera", "Przed: " + sSql);
                db.execSQL(sSql, sArgumenty);
                Log.e("Dokument_AktualizujKuriera", "Po: " + sSql);
            } else {
                Log.e("Dokument_AktualizujKuriera", "PUSTE: sNrListu/sKurier" + sNrListu + "/" + sKurier);
            }
        } catch (Exception e) {
            Log.e("Dokument_AktualizujStan", "E: " + e.toString());
        }
    }

    public void Dokument_AnalizujKuriera(String sResp) {
        String[] sPart;
        String[] sValues;
        String s, sKurier, sNrListu;
        int idDokumentu;
        try {
            Log.i("BAzaDanych-Dokument_AnalizujKuriera", "Log przed: " + sResp);
            s = sResp.replaceAll("<data_end>", "");
            s = s.trim();
            Log.i("BAzaDanych-Dokument_AnalizujKuriera", "Log po: " + s);

            // ^ and | are regex metacharacters, hence the escaped splits.
            sPart = s.split("\\^");

            sValues = sPart[1].split("\\|");
            sNrListu = sValues[0];
            sKurier = sValues[1];

            // The # before the id is removed before parsing.
            idDokumentu = Integer.parseInt((sPart[2].replace("#", "")));

            //Zaaktualizuj dokument
            Dokument_AktualizujKuriera(idDokumentu, sNrListu, sKurier);

        } catch (Exception e) {
            Log.e("BAzaDanych-Wiadomosci_Analiza", "Dokument_AnalizujKuriera E: " + e.toString());
        }
    }

    /**
     * Fills the goods template line by line, taking seller placeholders from Parametry. Lines
     * after auto_pozycje_lista_poczatek are collected. At auto_pozycje_lista_koniec they are
     * repeated once per product with its number, name, stock to two places and unit. The result is
     * returned and written to the temporary print file. Markers are found with indexOf greater
     * than 0, so a marker at the very start of a line is not recognised.
     */
    public String Magazyn_przygotujDoDruku(List<Towar> towar) {
        File file = new File(BazaDanych.getTowarySzablonHtml(tmpContext));
        String tekst;
        StringBuilder text = new StringBuilder();

        String sPozycje;
        // true, gdy czytane linie szablonu należą do wzoru pozycji listy
        boolean CzytanieListyPozycji = false;
        List<String> sPozycja = new ArrayList<>();
        String DodajDoWydruku;

        try {
            // If the template cannot be read, the result is empty, and that empty text still
            // overwrites the temporary file.
            BufferedReader br = new BufferedReader(new FileReader(file));
            String line;

            while ((line = br.readLine()) != null) {
                DodajDoWydruku = line;

                if (line.indexOf("auto_data_wystawienia") > 0) {
                    Date date = new Date();
                    SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                    String sDate = format.format(date);
                    DodajDoWydruku = line.replaceAll("auto_data_wystawienia", sDate);
                }

                DodajDoWydruku = DodajDoWydruku.replaceAll("auto_sprzedawca_nazwa", Parametry_Get("dane_firmy_nazwa", ""));
                DodajDoWydruku = DodajDoWydruku.replaceAll("auto_sprzedawca_ulica", Parametry_Get("dane_firmy_ulicaNumer", ""));
                DodajDoWydruku = DodajDoWydruku.replaceAll("auto_sprzedawca_miejscowosc", Parametry_Get("dane_firmy_kodMiasto", ""));
                DodajDoWydruku = DodajDoWydruku.replaceAll("auto_sprzedawca_nip", Parametry_Get("dane_firmy_NIP", ""));
                DodajDoWydruku = DodajDoWydruku.replaceAll("auto_sprzedawca_bdo", Parametry_Get("dane_firmy_BDO", ""));
                DodajDoWydruku = DodajDoWydruku.replaceAll("auto_sprzedawca_bank", Parametry_Get("dane_firmy_bank", ""));
                DodajDoWydruku = DodajDoWydruku.replaceAll("auto_sprzedawca_konto", Parametry_Get("dane_firmy_konto", ""));
                DodajDoWydruku = DodajDoWydruku.replaceAll("auto_osoba_wystawiajaca", Parametry_Get("dane_firmy_osobawystawiajaca", ""));
                DodajDoWydruku = DodajDoWydruku.replaceAll("auto_magazyn_nazwa", Parametry_Get("nazwa_magazynu", ""));

                if (DodajDoWydruku.indexOf("auto_pozycje_lista_koniec") > 0) {
                    if (towar != null) {
                        for (int i = 0; i < towar.size(); i++) {
                            for (int p = 0; p < sPozycja.size(); p++) {
                                sPozycje = sPozycja.get(p);

                                Log.i("BAzaDanych Wydruk", "LISTA POZYCJI: " + sPozycje);
                                DodajDoWydruku = sPozycje.replaceAll("auto_pozycja_lp", Integer.toString(i + 1));

                                DodajDoWydruku = DodajDoWydruku.replaceAll("auto_pozycja_nazwa", towar.get(i).Nazwa);
                                // String.format uses the default locale, so the decimal separator
                                // follows the device language.
                                DodajDoWydruku = DodajDoWydruku.replaceAll("auto_pozycja_ilosc", String.format("%.2f", towar.get(i).StanMag));
                                DodajDoWydruku = DodajDoWydruku.replaceAll("auto_pozycja_jm", towar.get(i).Jednostka);

                                Log.i("BAzaDanych Wydruk", "DODAJE DO WYDRUKU 2: " + DodajDoWydruku);
                                text.append(DodajDoWydruku);
                            }
                        }
                    }
                    CzytanieListyPozycji = false;
                }

                if (CzytanieListyPozycji) {
                    sPozycja.add(DodajDoWydruku);
                }

                // The start-marker line itself is not copied to the output, because collection is
                // switched on before the final append test.
                if (DodajDoWydruku.indexOf("auto_pozycje_lista_poczatek") > 0) {
                    sPozycja = new ArrayList<>();
                    CzytanieListyPozycji = true;
                }

                if (DodajDoWydruku.indexOf("auto_vat_lista_poczatek") > 0) {
                    sPozycja = new ArrayList<>();
                    CzytanieListyPozycji = true;
                }


                if (!CzytanieListyPozycji) {
                    text.append(DodajDoWydruku);
                }

            }
        } catch (IOException e) {
        }
        tekst = text.toString();
        try {
            FileWriter fw = new FileWriter(BazaDanych.getDrukowanyDokTmp(tmpContext));
            fw.write(tekst);
            fw.close();
        } catch (IOException e) {
            Log.e("BazaDanych", "Zapis dokumentu: " + e.toString());
        }

        return tekst;
    }




////////////////////////////////////////////////////////////////////////////////////////////////////////
    //**** drukowanie
    public Intent DrukujDokument(final Activity activity) throws Exception
    {
        // program_drukujacy picks the printing path. 0 returns an intent carrying the HTML text
        // for an external print app. 1 writes the temporary HTML file and returns a view intent
        // for another app with a content URI. 2 to 5 and 7 print immediately through DrukDokument
        // with a printer code set, and 6 prints on the fiscal device. Paths that print themselves,
        // and unknown values, return null, so the caller starts only a non-null intent.
        Intent intent;
        // A non-numeric setting throws NumberFormatException, which passes out through the throws
        // clause.
        int program_drukujacy  = Integer.parseInt(MainActivity.dbPolaczenie.Parametry_Get("program_drukujacy", "0"));

        switch (program_drukujacy) {

            case 0: //PrintBot
                intent = new Intent("net.jsecurity.printbot.action.PRINT");
                intent.setType("text/html");
                // Builds the printout now and passes the HTML text in EXTRA_TEXT.
                intent.putExtra(Intent.EXTRA_TEXT, MainActivity.dbPolaczenie.Dokument_przygotujDoDruku());
                return intent;

            case 1: //PrinterShare
                Log.i("DokumentLista", "Drukuj b1");
                // The URI below points at the file this call writes, so the call must come first.
                MainActivity.dbPolaczenie.Dokument_przygotujDoDruku();
                Log.i("DokumentLista","Drukuj b2");
                intent = new Intent(Intent.ACTION_VIEW);
                // FLAG_GRANT_READ_URI_PERMISSION lets the target app read the content URI;
                // NO_HISTORY keeps its activity off the back stack.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setPackage("com.dynamixsoftware.printershare");
                File file = new File(getDrukowanyDokTmp(tmpContext));
                Uri path;
                // Below API 21 a plain file URI is used. From API 21 on a FileProvider URI is
                // used, and its authority must match the provider declared in the manifest.
                if(Build.VERSION.SDK_INT < 21)
                {
                    path = Uri.fromFile(file);
                }
                else
                {
                    path = FileProvider.getUriForFile(Objects.requireNonNull(activity.getApplicationContext()), "com.dalrabex.handlowiec.provider", file);
                }
                intent.setDataAndType(path, "text/html");
                return intent;
            case 2: //RAW EPSON
            {
                DrukKodyEpson drukKody = new DrukKodyEpson();
                // Each direct-print case pairs DrukDokument with a different printer code set. The
                // third argument differs between cases and is passed through unchanged.
                DrukDokument drukDokument = new DrukDokument(wybranyDokument, drukKody, true);
                drukDokument.Drukuj(tmpContext);
                return null;
            }
            case 3: //RAW PCL
            {
                DrukKodyPCL drukKody = new DrukKodyPCL();
                DrukDokument drukDokument = new DrukDokument(wybranyDokument, drukKody, true);
                String wydruk = drukDokument.DajWydruk(tmpContext);
                Log.e("BBB", wydruk);
                drukDokument.Drukuj(tmpContext);
                return null;
            }
            case 4: //RAW PCL
            {
                DrukKodyPCL drukKody = new DrukKodyPCL();
                DrukDokument drukDokument = new DrukDokument(wybranyDokument, drukKody, false);
                drukDokument.Drukuj(tmpContext);
                return null;
            }
            case 5: //RAW Zebra
            {
                DrukKodyZebra drukKody = new DrukKodyZebra();
                DrukDokument drukDokument = new DrukDokument(wybranyDokument, drukKody, true);
                drukDokument.Drukuj(tmpContext);
                return null;
            }
            case 6: {
                drukujNaDrukarceFiskalnej(activity);
                return null;
            }
            case 7:
            {
                DrukKodyEpsonDatecs drukKody = new DrukKodyEpsonDatecs();
                DrukDokument drukDokument = new DrukDokument(wybranyDokument, drukKody, false);
                drukDokument.Drukuj(tmpContext);
                return null;
            }



        }
        return null;
    }

    /**
     * Runs the fiscal-print task with two callbacks. Success shows a Toast; failure shows a dialog
     * and a Toast with the exception message. Both appear on the given activity.
     */
    private void drukujNaDrukarceFiskalnej(final Activity activity) {
        new KasaFiskalna.DrukujFaktureSync(wybranyDokument)
        {
            @Override
            public void finishedOK() {
                try
                {
                    Toast.makeText(activity, "Wydrukowano",
                            Toast.LENGTH_LONG).show();
                }
                catch (ClassCastException e)
                {
                    Log.e("BazaDanych", "Drukowanie fiskalne", e);
                }
            }

            @Override
            public void finiszhedFail(Exception e) {
                try
                {
                    new AlertDialog.Builder(activity)
                            .setTitle("Błąd drukowania faktury na urządzeniu fiskalnym")
                            .setMessage(e.getMessage())
                            .setPositiveButton("OK", null)
                            .show();
                    Toast.makeText(activity, "Błąd drukowania: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
                catch (ClassCastException e2)
                {
                    Log.e("BazaDanych", "Drukowanie fiskalne", e2);
                }
            }
        }.run();
    }

    /**
     * Builds the invoice printout from the template that Common.DokumentPlikWydruku picks for the
     * document's type code. Each line has its placeholders replaced. Marked blocks for items, VAT
     * rates and the receiver are collected or blanked, and are expanded at their end markers. The
     * text is returned and written to the temporary print file; if reading the template fails,
     * what was built so far is kept.
     */
    public String Dokument_przygotujDoDruku()
    {
        File fWydruku;
        String sLinia;
        String wydruk;
        StringBuilder strBuf;
        double wartosc_zaplacono = 0;
        double wartosc_brutto = 0;
        BufferedReader br;
        ArrayList<String> tmpPozycjaSzablon = new ArrayList<>();
        boolean pozycjaJest = false;
        boolean vatJest = false;
        boolean odbiorcaJest = false;

        fWydruku = new File(Common.DokumentPlikWydruku(getFakturaSzablon(tmpContext), wybranyDokument.parametryDok.Kod));
        strBuf = new StringBuilder();

        Klient kontrahentPlatnik = wybranyDokument.GetPlatnik();
        Klient kontrahentOdbiorca = wybranyDokument.GetOdbiorca();
        // A receiver with the same id as the payer, ignoring case, is dropped, so the receiver
        // block is blanked instead of repeating the payer.
        if(kontrahentOdbiorca != null)
        {
            if(kontrahentPlatnik !=null)
            {
                if(kontrahentOdbiorca.Id.equalsIgnoreCase(kontrahentPlatnik.Id))
                {
                    kontrahentOdbiorca = null; //nie ma odbiorcy innego niz platnik ... dam null
                }
            }
        }

        try {
                br = new BufferedReader(new FileReader(fWydruku));
                // wybranyDokument is dereferenced here, before the null checks below, so it must
                // be set.
                StawkaVatLista mStawkaVat = wybranyDokument.getStawkaVatLista();
                ParametryDok parametryDok = new ParametryDok();
                if(wybranyDokument != null)
                {
                    wartosc_brutto = mStawkaVat.SumaBrutto();
                    // The document-type settings supply the document name used by the
                    // auto_dokument_nazwa placeholders.
                    parametryDok.loadFromDb(wybranyDokument.TypDokumentu);
                }
                while ((sLinia = br.readLine()) != null)
                {
                    if(wybranyDokument != null)
                    {
                        // The receiver block ends at the end-marker line, which is checked before
                        // any replacement, so that line itself is printed normally.
                        if(sLinia.indexOf("auto_odbiorca_koniec") > 0)
                        {
                            odbiorcaJest = false;
                        }
                        if(sLinia.indexOf("auto_data_wystawienia") > 0)
                        {
                            String sDataWyst = wybranyDokument.dtDataWyst;
                            // A six-character yyMMdd date is rewritten as dd-MM-20yy; a date of
                            // any other length is printed as stored.
                            if(sDataWyst.length() == 6)
                                sDataWyst = sDataWyst.substring(4,6) + "-" + sDataWyst.substring(2,4) + "-20" + sDataWyst.substring(0,2);

                            sLinia = sLinia.replaceAll("auto_data_wystawienia", sDataWyst);
                        }

                        // Seller data is fetched from Parametry for every template line, one query
                        // per placeholder.
                        sLinia = sLinia.replaceAll("auto_sprzedawca_nazwa", Parametry_Get("dane_firmy_nazwa", ""));
                        sLinia = sLinia.replaceAll("auto_sprzedawca_ulica", Parametry_Get("dane_firmy_ulicaNumer", ""));
                        sLinia = sLinia.replaceAll("auto_sprzedawca_miejscowosc", Parametry_Get("dane_firmy_kodMiasto", ""));
                        sLinia = sLinia.replaceAll("auto_sprzedawca_nip", Parametry_Get("dane_firmy_NIP", ""));
                        sLinia = sLinia.replaceAll("auto_sprzedawca_bdo", Parametry_Get("dane_firmy_BDO", ""));
                        sLinia = sLinia.replaceAll("auto_sprzedawca_bank", Parametry_Get("dane_firmy_bank", ""));
                        sLinia = sLinia.replaceAll("auto_sprzedawca_konto", Parametry_Get("dane_firmy_konto", ""));
                        sLinia = sLinia.replaceAll("auto_osoba_wystawiajaca", Parametry_Get("dane_firmy_osobawystawiajaca", ""));



                        // Longer placeholders must be replaced before shorter ones they start
                        // with. Here the _pelna form comes before auto_forma_platnosci, and _pelny
                        // before auto_termin_platnosci; otherwise the short replacement would eat
                        // the start of the long one. This test uses indexOf greater than -1, so
                        // the placeholder may start the line.
                        if(sLinia.indexOf("auto_forma_platnosci_pelna") > -1)
                        {
                            // Payment form 5 prints as paid by card, without looking at any
                            // payments.
                            if(wybranyDokument.D_FormaPlatnosci==5)
                            {
                                sLinia = sLinia.replaceAll("auto_forma_platnosci_pelna", "ZAPŁACONO KARTĄ");
                            }
                            else
                            {
                                // Cash paid is summed from the document's cash entries. For form 1
                                // it is compared with the gross total using exact double equality,
                                // so 99.99 paid on 100.00 prints the remaining-cash text. Once
                                // form 1 has replaced the placeholder, the generic replacement
                                // below has nothing left to replace.
                                wartosc_zaplacono = new KasaDok(wybranyDokument.IdDokumentu).policzWplaty();

                                String sFormaPlatnosci = "Gotówka";
                                switch (wybranyDokument.D_FormaPlatnosci) {
                                    case 1:
                                        sFormaPlatnosci = "Gotówka";
                                        if (wartosc_zaplacono == wartosc_brutto) {
                                            sLinia = sLinia.replaceAll("auto_forma_platnosci_pelna", "ZAPŁACONO GOTÓWKĄ");
                                        } else
                                            sLinia = sLinia.replaceAll("auto_forma_platnosci_pelna", "Pozostało do zapłaty: Gotówka");
                                        break;
                                    case 2:
                                        sFormaPlatnosci = "Przelew";
                                        break;
                                    default:
                                        sFormaPlatnosci = wybranyDokument.FormaPlatnosciDlaId(wybranyDokument.D_FormaPlatnosci);
                                        break;
                                }
                                sLinia = sLinia.replaceAll("auto_forma_platnosci_pelna", "Forma płatności: " + sFormaPlatnosci);
                            }
                        }
                        // Blank when the document is fully paid, with card counting as paid.
                        // Otherwise prints "Termin płatności:" followed by the due date formatted
                        // by FormatujDateWydruk.
                        if(sLinia.indexOf("auto_termin_platnosci_pelny") > -1)
                        {
                            String sTerminPlatnosci = "";
                            // Each payment placeholder recomputes the cash sum, so a template with
                            // several of them queries several times.
                            wartosc_zaplacono = new KasaDok(wybranyDokument.IdDokumentu).policzWplaty();
                            double wartosc_zaplacono_tmp = wartosc_zaplacono;
                            //dla formy karta zawsze chcemy uznawać, że wszystko zapłacono
                            if(wybranyDokument.D_FormaPlatnosci==5)
                                wartosc_zaplacono_tmp=wartosc_brutto;
                            Log.i("BazaDanych", "zaplacono: " + wartosc_zaplacono_tmp);
                            if(wartosc_brutto == wartosc_zaplacono_tmp)
                                sTerminPlatnosci = "";
                            else
                                sTerminPlatnosci = "Termin płatności: " +FormatujDateWydruk(wybranyDokument.D_TerminPlatnosci);

                            sLinia = sLinia.replaceAll("auto_termin_platnosci_pelny", sTerminPlatnosci);
                        }

                        // Example: gross 123.00 with 100.00 paid prints "Pozostało do zapłaty:
                        // 23.00 zł", using the default locale's decimal separator. Card payment or
                        // full payment prints nothing.
                        if(sLinia.indexOf("auto_dokument_kwota_pozostalo_pelna") > -1)
                        {

                            String sKwotaPozostalo = "";
                            wartosc_zaplacono = new KasaDok(wybranyDokument.IdDokumentu).policzWplaty();
                            double wartosc_zaplacono_tmp = wartosc_zaplacono;
                            //dla formy karta zawsze chcemy uznawać, że wszystko zapłacono
                            if(wybranyDokument.D_FormaPlatnosci==5)
                                wartosc_zaplacono_tmp=wartosc_brutto;

                            if(wartosc_zaplacono_tmp == wartosc_brutto)
                                sKwotaPozostalo = "";
                            else
                                sKwotaPozostalo = "Pozostało do zapłaty: " +String.format("%.2f",(wartosc_brutto  - wartosc_zaplacono_tmp)) + " zł";

                            sLinia = sLinia.replaceAll("auto_dokument_kwota_pozostalo_pelna", sKwotaPozostalo);
                        }

                        // Short form: 2 prints Przelew, 5 prints Karta, and every other value
                        // prints Gotówka. Unlike the full form, no payment sums are consulted.
                        if (sLinia.indexOf("auto_forma_platnosci") > 0)
                        {
                            String sFormaPlatnosci = "Gotówka";
                            switch(wybranyDokument.D_FormaPlatnosci)
                            {
                                case 2:
                                    sFormaPlatnosci = "Przelew";
                                    break;
                                case 5:
                                    sFormaPlatnosci = "Karta";
                                    break;
                            }
                            sLinia = sLinia.replaceAll("auto_forma_platnosci", sFormaPlatnosci);
                        }
                        if (sLinia.indexOf("auto_termin_platnosci") > 0)
                        {
                            sLinia = sLinia.replaceAll("auto_termin_platnosci", FormatujDateWydruk(wybranyDokument.D_TerminPlatnosci));
                        }

                        // The amount in words is replaced before auto_dokument_kwota_brutto,
                        // because its name starts with that placeholder.
                        sLinia = sLinia.replaceAll("auto_dokument_kwota_brutto_slownie", Common.KwotaSlownie(wartosc_brutto));

                        sLinia = sLinia.replaceAll("auto_dokument_kwota_brutto", String.format("%.2f", wartosc_brutto));
                        // Payer placeholders are left as they are when the document has no payer.
                        if(kontrahentPlatnik != null)
                        {
                            sLinia = sLinia.replaceAll("auto_nabywca_nazwa", kontrahentPlatnik.Nazwa);
                            sLinia = sLinia.replaceAll("auto_nabywca_ulica", kontrahentPlatnik.Adres);
                            sLinia = sLinia.replaceAll("auto_nabywca_miejscowosckod", kontrahentPlatnik.KodP + " " + kontrahentPlatnik.Miasto);
                            sLinia = sLinia.replaceAll("auto_nabywca_miejscowosc", kontrahentPlatnik.Miasto);
                            sLinia = sLinia.replaceAll("auto_nabywca_nip", kontrahentPlatnik.Nip);
                        }

                        // Inside the receiver block, lines get the receiver's data, or become
                        // empty when there is no separate receiver.
                        if(odbiorcaJest)
                        {
                            if(kontrahentOdbiorca != null)
                            {
                                sLinia = sLinia.replaceAll("auto_odbiorca_nazwa", kontrahentOdbiorca.Nazwa);
                                sLinia = sLinia.replaceAll("auto_odbiorca_ulica", kontrahentOdbiorca.Adres);
                                sLinia = sLinia.replaceAll("auto_odbiorca_miejscowosckod", kontrahentOdbiorca.KodP + " " + kontrahentOdbiorca.Miasto);
                                sLinia = sLinia.replaceAll("auto_odbiorca_miejscowosc", kontrahentOdbiorca.Miasto);
                            }
                            else
                            {
                                sLinia = "";
                            }
                        }

                        // auto_dokument_nazwa_dok gives the type name alone. It must be replaced
                        // before auto_dokument_nazwa, which adds the number.
                        sLinia = sLinia.replaceAll("auto_dokument_nazwa_dok", parametryDok.Nazwa);
                        sLinia = sLinia.replaceAll("auto_dokument_nazwa", parametryDok.Nazwa + " " + wybranyDokument.sNumer);
                        sLinia = sLinia.replaceAll("auto_dokument_numer", wybranyDokument.sNumer);
                        sLinia = sLinia.replaceAll("auto_dokument_uwagi", wybranyDokument.sUwagi);

                        // The end-marker line is saved so that, after the item rows are appended,
                        // it can be restored and printed itself once the collection flags are
                        // cleared.
                        String sKoniec = sLinia;
                        if(sLinia.indexOf("auto_pozycje_lista_koniec") > 0)
                        {
                            pozycjaJest = false;
                            vatJest = false;
                            if(wybranyDokument.mListaPozycji != null)
                            {
                                // The whole collected template is repeated for each item, so a
                                // three-line row template and four items give twelve lines. The
                                // line number comes from the stored iLp, not from the loop index.
                                for (int i=0; i<wybranyDokument.mListaPozycji.size(); i++)
                                {

                                    for (int da=0; da<tmpPozycjaSzablon.size(); da++)
                                    {
                                        sLinia = tmpPozycjaSzablon.get(da);
                                        Log.i("BAzaDanych Wydruk", "LISTA POZYCJI: " + sLinia);
                                        sLinia = sLinia.replaceAll("auto_pozycja_lp", Integer.toString(wybranyDokument.mListaPozycji.get(i).iLp));
                                        sLinia = sLinia.replaceAll("auto_pozycja_kod", wybranyDokument.mListaPozycji.get(i).Kod);
                                        sLinia = sLinia.replaceAll("auto_pozycja_nazwa", wybranyDokument.mListaPozycji.get(i).Nazwa);
                                        if(sLinia.indexOf("auto_pozycja_sww") > 0)
                                            sLinia = sLinia.replaceAll("auto_pozycja_sww",(wybranyDokument.mListaPozycji.get(i).Towar!=null)? wybranyDokument.mListaPozycji.get(i).Towar.M_Sww : "");
                                        sLinia = sLinia.replaceAll("auto_pozycja_opis", wybranyDokument.mListaPozycji.get(i).Opis);
                                        sLinia = sLinia.replaceAll("auto_pozycja_ilosc", Double.toString(wybranyDokument.mListaPozycji.get(i).Ile));
                                        sLinia = sLinia.replaceAll("auto_pozycja_jm", wybranyDokument.mListaPozycji.get(i).Jednostka);
                                        sLinia = sLinia.replaceAll("auto_pozycja_rabat", String.format("%.2f", wybranyDokument.mListaPozycji.get(i).Rabat));
                                        sLinia = sLinia.replaceAll("auto_pozycja_cena_netto", String.format("%.2f", wybranyDokument.mListaPozycji.get(i).CenaJn));
                                        sLinia = sLinia.replaceAll("auto_pozycja_proc_vat", Integer.toString(wybranyDokument.mListaPozycji.get(i).Vat) );
                                        sLinia = sLinia.replaceAll("auto_pozycja_wart_netto", String.format("%.2f", wybranyDokument.mListaPozycji.get(i).WartoscN));
                                        sLinia = sLinia.replaceAll("auto_pozycja_wart_brutto", String.format("%.2f", wybranyDokument.mListaPozycji.get(i).WartoscB));
                                        Log.i("BAzaDanych Wydruk", "DODAJE DO WYDRUKU 2: " + sLinia);
                                        strBuf.append(sLinia);
                                    }
                                }
                            }
                            sLinia = sKoniec;
                        }

                        // The VAT block is expanded the same way, once per rate in the document's
                        // rate list.
                        if(sLinia.indexOf("auto_vat_lista_koniec") > 0)
                        {
                            vatJest = false;
                            pozycjaJest = false;
                            if(mStawkaVat != null)
                            {
                                for (int i=0; i<mStawkaVat.count(); i++)
                                {

                                    for (int da=0; da<tmpPozycjaSzablon.size(); da++)
                                    {
                                        sLinia = tmpPozycjaSzablon.get(da);
                                        Log.i("BAzaDanych Wydruk", "LISTA POZYCJI: " + sLinia);
                                        sLinia = sLinia.replaceAll("auto_vat_stawka", Integer.toString(mStawkaVat.get(i).Vat));
                                        sLinia = sLinia.replaceAll("auto_vat_wart_netto", String.format("%.2f", mStawkaVat.get(i).WartoscN));
                                        sLinia = sLinia.replaceAll("auto_vat_wart_vat", String.format("%.2f", mStawkaVat.get(i).WartoscV));
                                        sLinia = sLinia.replaceAll("auto_vat_wart_brutto", String.format("%.2f", mStawkaVat.get(i).WartoscB));
                                        Log.i("BazaDanych Wydruk", "DODAJE DO WYDRUKU 3: " + sLinia);
                                        strBuf.append(sLinia);
                                    }
                                }
                            }
                            sLinia = sKoniec;
                        }

                        // linie szablonu pozycji i stawek VAT są zbierane i drukowane dopiero przy znaczniku końca
                        if(pozycjaJest || vatJest)
                            tmpPozycjaSzablon.add(sLinia);


                        // A start marker clears the collected lines. The marker line itself is
                        // neither collected nor printed, because the flag is set after the
                        // collection step and before the final append test.
                        if(sLinia.indexOf("auto_pozycje_lista_poczatek") > 0)
                        {
                            tmpPozycjaSzablon = new ArrayList<>();
                            pozycjaJest = true;
                        }
                        if(sLinia.indexOf("auto_vat_lista_poczatek") > 0)
                        {
                            tmpPozycjaSzablon = new ArrayList<>();
                            vatJest = true;
                        }

                        // Unlike the item markers, the receiver start line is printed, because
                        // odbiorcaJest does not stop appending.
                        if(sLinia.indexOf("auto_odbiorca_poczatek") > 0)
                        {
                            odbiorcaJest = true;
                        }



                    }
                    // Lines inside an item or VAT block are held back until their end marker
                    // expands them. With no open document every line is copied unchanged.
                    if(!pozycjaJest && !vatJest)
                        strBuf.append(sLinia);
                }
            } catch (IOException e) {
                // błąd odczytu szablonu - zapisujemy to, co udało się zebrać
            }

        wydruk = strBuf.toString();

        try
        {
            // The temporary file is overwritten on every call, and the print paths that use a file
            // read it from there.
            FileWriter fWright = new FileWriter(getDrukowanyDokTmp(tmpContext));
            fWright.write(wydruk);
            fWright.close();
        }
        catch (IOException e)
        {
            Log.e("BazaDanych", "Zapis dokumentu: " + e.toString());

        }

        return wydruk;
    }


    /**
     * Characters 4–5 become the day, 2–3 the month and 0–1 the year after the prefix 20, each
     * padded to two digits. Null or fewer than six characters gives an empty string. Non-digits in
     * those positions throw NumberFormatException.
     */
    public static String FormatujDateWydruk(String sData)
    {
        String sWynik = "";
        if ((sData != null) && (sData.length() >= 6))
        {
            int iDzien = Integer.parseInt("" + sData.charAt(4) + sData.charAt(5));
            int iMiesiac = Integer.parseInt("" + sData.charAt(2) + sData.charAt(3));
            int iRok = Integer.parseInt("20" + sData.charAt(0) + sData.charAt(1));
            String sMiesiac = Integer.toString(iMiesiac);
            String sDzien = Integer.toString(iDzien);
            if (iMiesiac < 10) sMiesiac = "0" + sMiesiac;
            if (iDzien < 10) sDzien = "0" + sDzien;
            sWynik = sDzien + "-" + sMiesiac + "-" + iRok;
        }
        return sWynik;
    }





//<editor-fold defaultstate="collapsed" desc="Dokumenty - KP, KW">

    public String Dokument_KP_KW_przygotujDoDruku(KasaRow dokument)
    {
        // Fills the KP/KW template line by line, with no repeated blocks. It inserts the issue
        // date, the seller data, the client found by treating KA_kon as a K_Id, and the entry's
        // number, description and amount. The gross and net placeholders both print KA_Kwota to
        // two places. The result is returned and saved to the temporary print file.
        Log.i("Dokument_KP_KW_przygotujDoDruku", "Dokument_KP_KW_przygotujDoDruku");
        String tmpResult = "";

        File plik = new File(getKpkwSzablon(tmpContext));
        StringBuilder text = new StringBuilder();
        String tmpLinia;
        new ArrayList<>();

        Log.i("Dokument_KP_KW_przygotujDoDruku", dokument.KA_kon);

        Klient klient = Klienci_PobierzJednegoWgId(dokument.KA_kon);

        try
        {
            BufferedReader reader = new BufferedReader(new FileReader(plik));

            while ((tmpLinia = reader.readLine()) != null)
            {
                // Dane dokumentu
                if (tmpLinia.indexOf("auto_data_wystawienia") > 0)
                {
                    Log.i("Dokument_KP_KW_przygotujDoDruku", "data");
                    // With no date on the entry, the placeholder stays in the text.
                    if (dokument.KA_data != null)
                    {
                        SimpleDateFormat sdf = new SimpleDateFormat("dd / MM / yyyy");
                        tmpLinia = tmpLinia.replaceAll("auto_data_wystawienia", sdf.format(dokument.KA_data));
                        Log.i("Dokument_KP_KW_przygotujDoDruku", sdf.format(dokument.KA_data));
                    }
                }

                // Dane sprzedawcy
                tmpLinia = tmpLinia.replaceAll("auto_sprzedawca_nazwa", Parametry_Get("dane_firmy_nazwa", ""));
                tmpLinia = tmpLinia.replaceAll("auto_sprzedawca_ulica", Parametry_Get("dane_firmy_ulicaNumer", ""));
                tmpLinia = tmpLinia.replaceAll("auto_sprzedawca_miejscowosc", Parametry_Get("dane_firmy_kodMiasto", ""));
                tmpLinia = tmpLinia.replaceAll("auto_sprzedawca_nip", Parametry_Get("dane_firmy_NIP", ""));
                tmpLinia = tmpLinia.replaceAll("auto_sprzedawca_bdo", Parametry_Get("dane_firmy_BDO", ""));

                // Dane nabywcy. Pobierane z podanego rekordu klienta
                if (klient != null)
                {
                    tmpLinia = tmpLinia.replaceAll("auto_nabywca_nazwa", klient.Nazwa);
                    tmpLinia = tmpLinia.replaceAll("auto_nabywca_ulica", klient.Adres);
                    tmpLinia = tmpLinia.replaceAll("auto_nabywca_miejscowosckod", klient.KodP + " " + klient.Miasto);
                    tmpLinia = tmpLinia.replaceAll("auto_nabywca_miejscowosc", klient.Miasto);
                    tmpLinia = tmpLinia.replaceAll("auto_nabywca_nip", klient.Nip);
                }

                // Dodatkowe dane dokumentu
                tmpLinia = tmpLinia.replaceAll("auto_dokument_nazwa", dokument.KA_DokNumer);
                tmpLinia = tmpLinia.replaceAll("auto_dokument_powiazane", dokument.KA_Opis);
                tmpLinia = tmpLinia.replaceAll("auto_dokument_opis", dokument.KA_Opis);
                tmpLinia = tmpLinia.replaceAll("auto_dokument_kwota_brutto", String.format("%.2f", Double.valueOf(dokument.KA_Kwota)));
                tmpLinia = tmpLinia.replaceAll("auto_dokument_kwota_netto", String.format("%.2f", Double.valueOf(dokument.KA_Kwota)));

                Log.i("Dokument_KP_KW_przygotujDoDruku", "Append: " + tmpLinia);
                text.append(tmpLinia);
            }
        } catch (IOException e)
        {

        }
        tmpResult = text.toString();
        try
        {
            FileWriter fw = new FileWriter(getDrukowanyDokTmp(tmpContext));
            fw.write(tmpResult);
            fw.close();
        } catch (IOException e)
        {
            Log.e("BazaDanych", "Zapis dokumentu: " + e.toString());
        }

        return tmpResult;
    }


//</editor-fold>

//<editor-fold defaultstate="collapsed" desc="Towary">

    public void Towary_TworzTabele(SQLiteDatabase db)
    {
        // Materia is keyed by M_Guid, and its _f columns hold normalised upper-case copies of the
        // name and groups for searching and sorting. Ean1 has two unique indexes: I_Ean1 on type,
        // barcode, warehouse and product, and the narrower PK_Ean on type, barcode and warehouse.
        // Because of PK_Ean, one barcode per type and warehouse can point to only one product.
        db.execSQL(
                "create table Materia ("
                        + "M_Guid nvarchar (60) NOT NULL primary key , "
                        + "M_Kod nvarchar (160) NOT NULL , "
                        + "M_Nazwa nvarchar (255) NOT NULL , "
                        + "M_Grupa nvarchar (80) NOT NULL default ' ', "
                        + "M_Grupa2 nvarchar (80) NOT NULL default ' ' , "
                        + "M_Grupa3 nvarchar (180) NOT NULL default ' ', "
                        + "M_Obrazek int NOT NULL default 0, "
                        + "M_Stan numeric (10,4) NOT NULL , "
                        + "M_Stan2 numeric (10,4) NOT NULL , "
                        + "M_Jm nvarchar (15) NOT NULL , "
                        + "M_Op numeric (10,4) NOT NULL , "
                        + "M_Jm2 nvarchar (15) NOT NULL , "
                        + "M_Sww nvarchar (30)  , "
                        + "M_Ean nvarchar (40)  , "
                        + "M_EanLista nvarchar (255)  , "
                        + "M_C1 numeric (10,2) NOT NULL , "
                        + "M_C2 numeric (10,2) NOT NULL , "
                        + "M_C3 numeric (10,2) NOT NULL , "
                        + "M_Cz numeric (10,2) NOT NULL , "
                        + "M_C1B numeric (10,2) NOT NULL , "
                        + "M_C2B numeric (10,2) NOT NULL , "
                        + "M_C3B numeric (10,2) NOT NULL , "
                        + "M_CzB numeric (10,2) NOT NULL , "
                        + "M_Vat int NOT NULL , "
                        + "M_Usluga int NOT NULL , "
                        + "M_synchro int NOT NULL, "
                        + "M_Nazwa_f nvarchar (255) NOT NULL , "
                        + "M_Grupa_f nvarchar (80) NOT NULL default ' ', "
                        + "M_Grupa2_f nvarchar (80) NOT NULL default ' ', "
                        + "M_cenaMin numeric (10,2) NOT NULL , "
                        + "M_cenaMax numeric (10,2) NOT NULL, "
                        + "M_Wal1 nvarchar (10) NOT NULL default 'PLN', "
                        + "M_Wal2 nvarchar (10) NOT NULL default 'PLN', "
                        + "M_Wal3 nvarchar (10) NOT NULL default 'PLN', "
                        + "M_Walz nvarchar (10) NOT NULL default 'PLN'"
                        + "  )"
        );

        db.execSQL(
                "create table Ean1 ("
                        + "E_Kod nvarchar (160) NOT NULL , "
                        + "E_Opis nvarchar (250) NOT NULL , "
                        + "E_Ilosc numeric (10,4) NOT NULL , "
                        + "E_Jm"
                        + " nvarchar (15) NOT NULL , "
                        + "E_Ean nvarchar (40) NOT NULL , "
                        + "E_Mag"
                        + " nvarchar (50) NOT NULL , "
                        + "E_Typ int  NOT NULL , "
                        + "E_synchro int NOT NULL)"
        );
        db.execSQL("create unique index I_Ean1 on Ean1 (E_Typ,E_Ean,E_Mag,E_Kod)");

        db.execSQL("create table GMat ("
                + "Kod nvarchar (60) NOT NULL primary key , "
                + "synchro bit NOT NULL)"
        );

        db.execSQL("create unique index    PK_Ean   on Ean1 ( E_TYP,E_EAN,E_Mag)");
        db.execSQL("create unique index    IK_Tow   on Materia ( M_Guid)");
        db.execSQL("create  index    IM_TKod   on Materia ( M_Kod)");
        db.execSQL("create  index    IM_TNaz   on Materia ( M_Nazwa)");

        // MateriaPozycje keeps stock per warehouse. IF NOT EXISTS matches the 109 upgrade step.
        db.execSQL("create table if not exists MateriaPozycje ("
                + "ID INTEGER PRIMARY KEY AUTOINCREMENT , "
                + "MagazynSymbol nvarchar (60) NOT NULL , "
                + "TowarId nvarchar (60) NOT NULL , "
                + "TowarKod nvarchar (255) NOT NULL default ' ', "
                + "Stan nvarchar (255) NOT NULL , "
                + "Jednostka nvarchar (80) NOT NULL"
                + ")");
    }

    /**
     * Towary - pobranie towaru wg kodu (bez rozrozniania wielkosci liter)
     */
    public Towar Towary_PobierzJeden(String kod)
    {
        // Compares Upper(M_Kod) with the code upper-cased in Java. SQLite's upper() folds only
        // ASCII letters, so a code stored with lower-case non-ASCII letters does not match.
        // Returns null when nothing matches or the query fails.
        String sSql = "select M_Kod, M_Nazwa, M_C1, M_C2, M_C3"
                + ", M_Vat, M_Guid, M_Stan, M_JM, M_Ean"
                + ", M_Grupa,M_Jm2,M_Op , "
                + "M_Nazwa_f, M_Grupa_f, M_Grupa2_f,"
                + "M_Cz,M_Grupa3,M_EanLista,M_Sww,"
                + "M_Obrazek,M_Wal1,M_Wal2,"
                + "M_Wal3,M_Walz"
                + " from Materia"
                + " where Upper(M_Kod) = ?";

        Log.e("Towary_PobierzJeden", "sSql: " + sSql);
        SQLiteDatabase db = super.getReadableDatabase();
        Towar towar = null;
        try
        {
            // Only the first matching row is used.
            Cursor cursor = db.rawQuery(sSql, new String[]{kod.toUpperCase()});
            if (cursor.moveToFirst())
            {
                towar = new Towar(cursor.getString(0), cursor.getString(1), cursor.getDouble(2), cursor.getDouble(3), cursor.getDouble(4), cursor.getInt(5),
                        cursor.getInt(6), cursor.getDouble(7), cursor.getString(8), cursor.getString(9),
                        cursor.getString(10), cursor.getString(11), cursor.getDouble(12),
                        cursor.getString(cursor.getColumnIndex("M_Nazwa_f")),
                        cursor.getString(cursor.getColumnIndex("M_Grupa_f")),
                        cursor.getString(cursor.getColumnIndex("M_Grupa2_f")),
                        cursor.getDouble(cursor.getColumnIndex("M_Cz")),
                        cursor.getString(cursor.getColumnIndex("M_Grupa3")),
                        cursor.getString(cursor.getColumnIndex("M_EanLista")),
                        cursor.getString(cursor.getColumnIndex("M_Sww")),
                        cursor.getInt(cursor.getColumnIndex("M_Obrazek")),
                        cursor.getString(cursor.getColumnIndex("M_Wal1")),
                        cursor.getString(cursor.getColumnIndex("M_Wal2")),
                        cursor.getString(cursor.getColumnIndex("M_Wal3")),
                        cursor.getString(cursor.getColumnIndex("M_Walz"))
                );
            }
            cursor.close();
        } catch (Exception e)
        {
            Log.e("Towary_PobierzJeden", "e: " + e.toString());
        }

        return towar;
    }

    /**
     * Pobiera towar obslugujac zeskanowany kod kreskowy
     */
    public Towar Towary_PobierzJedenWgEANSkan(String kod)
    {
        // Scanned codes shorter than four characters return null. A barcode starting with the
        // whole scan is looked up first, then one starting with the scan's first six characters;
        // E_Kod of the first match is read as an integer product id. Example: ABCDEFGH with no
        // full match tries ABCDEF%. With no match at all, id -1000 is looked up, which returns
        // null unless a product has that id.
        if (kod.trim().length() < 4) return null;
        int requestId = -1000;
        String sSql = "select E_Kod from EAN1 where e_ean like ?";
        SQLiteDatabase db = super.getReadableDatabase();
        try
        {
            Cursor cursor = db.rawQuery(sSql, new String[]{kod.trim() + "%"});
            if (cursor.moveToFirst())
            {
                // E_Kod holds the product guid. getInt reads non-numeric text as 0.
                requestId = cursor.getInt(0);
                cursor.close();
                return Towary_PobierzJedenWgId(requestId);
            }
            cursor.close();

            // Brak dopasowania - ponowna proba po pierwszych 6 znakach kodu
            if (kod.trim().length() > 6)
            {
                Cursor cursor2 = db.rawQuery("select E_Kod from EAN1 where e_ean like ?", new String[]{kod.substring(0, 6).trim() + "%"});
                if (cursor2.moveToFirst())
                {
                    requestId = cursor2.getInt(0);
                    cursor2.close();
                    return Towary_PobierzJedenWgId(requestId);
                } else
                {
                    cursor2.close();
                }
            }
        } catch (Exception e)
        {
            Log.e("Towary_PobierzJeden", "e: " + e.toString());
        }
        return Towary_PobierzJedenWgId(requestId);
    }

    /**
     * Towary - pobranie towaru wg identyfikatora
     */
    public Towar Towary_PobierzJedenWgId(int guid)
    {
        // The numeric id is placed directly in the SQL. M_Guid has text affinity, so SQLite
        // compares it with the number's text form.
        String sSql = "select M_Kod, M_Nazwa, M_C1, M_C2, M_C3"
                + ", M_Vat, M_Guid, M_Stan, M_JM, M_Ean"
                + ", M_Grupa,M_Jm2,M_Op , "
                + "M_Nazwa_f, M_Grupa_f, M_Grupa2_f,"
                + "M_Cz,M_Grupa3,M_EanLista,M_Sww,"
                + "M_Obrazek,M_Wal1,M_Wal2,"
                + "M_Wal3,M_Walz"
                + " from Materia"
                + " where M_Guid = " + guid;

        Log.e("Towary_PobierzJeden", "sSql: " + sSql);
        SQLiteDatabase db = super.getReadableDatabase();
        Towar towar = null;
        try
        {
            Cursor cursor = db.rawQuery(sSql, null);
            if (cursor.moveToFirst())
            {
                towar = new Towar(cursor.getString(0), cursor.getString(1), cursor.getDouble(2), cursor.getDouble(3), cursor.getDouble(4), cursor.getInt(5),
                        cursor.getInt(6), cursor.getDouble(7), cursor.getString(8), cursor.getString(9),
                        cursor.getString(10), cursor.getString(11), cursor.getDouble(12),
                        cursor.getString(cursor.getColumnIndex("M_Nazwa_f")),
                        cursor.getString(cursor.getColumnIndex("M_Grupa_f")),
                        cursor.getString(cursor.getColumnIndex("M_Grupa2_f")),
                        cursor.getDouble(cursor.getColumnIndex("M_Cz")),
                        cursor.getString(cursor.getColumnIndex("M_Grupa3")),
                        cursor.getString(cursor.getColumnIndex("M_EanLista")),
                        cursor.getString(cursor.getColumnIndex("M_Sww")),
                        cursor.getInt(cursor.getColumnIndex("M_Obrazek")),
                        cursor.getString(cursor.getColumnIndex("M_Wal1")),
                        cursor.getString(cursor.getColumnIndex("M_Wal2")),
                        cursor.getString(cursor.getColumnIndex("M_Wal3")),
                        cursor.getString(cursor.getColumnIndex("M_Walz"))
                );
            }
            cursor.close();
        } catch (Exception e)
        {
            Log.e("Towary_PobierzJeden", "e: " + e.toString());
        }

        return towar;
    }

    /**
     * Only the main M_Ean column is searched, for an exact match on the trimmed, upper-cased
     * value. Returns an empty string when nothing matches.
     */
    public String Towary_PobierzPoEan(String EAN)
    {
        String kod = "";
        String sSql = "select M_Kod from Materia"
                + " where M_Ean = ?";

        Log.e("Towary_PobierzPoEan", "sSql: " + sSql);
        SQLiteDatabase db = super.getReadableDatabase();
        try
        {
            Cursor cursor = db.rawQuery(sSql, new String[]{EAN.trim().toUpperCase()});
            if (cursor.moveToFirst())
            {
                kod = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e)
        {
            Log.e("Towary_PobierzPoEan", "e: " + e.toString());
        }
        return kod;
    }

    /**
     * Dodaje jeden rekord towaru lub aktualizuje istniejacy o tym samym guid
     */
    public void Towary_Dodaj(String guid, String kod, String nazwa, String grupa, String grupa2, String grupa3,
                             float stan, float stan2,
                             String jm,
                             float op, String jm2,
                             String sww,
                             String ean,
                             double c1, double c2, double c3, double cz,
                             float c1b, float c2b, float c3b, float czb,
                             int vat,
                             int usluga,
                             int synchro, double cenaMin, double cenaMax, int grafika, String w1, String w2, String w3, String wz)
    {
        // Upsert by M_Guid: the update runs first, and M_Guid is added only for the insert.
        SQLiteDatabase db = super.getReadableDatabase();
        ContentValues values = new ContentValues();

        values.put("M_Kod", kod);
        values.put("M_Nazwa", nazwa);
        values.put("M_Grupa", grupa);
        values.put("M_Grupa2", grupa2);

        // The _f copies are derived here from the name and groups, so they stay in step with the
        // raw columns. Towary_Grupy filters and sorts on them.
        values.put("M_Grupa_f", StringNaUnikod(grupa).toUpperCase().trim());
        values.put("M_Grupa2_f", StringNaUnikod(grupa2).toUpperCase().trim());
        values.put("M_Nazwa_f", StringNaUnikod(nazwa).toUpperCase().trim());
        values.put("M_Grupa3", grupa3);
        values.put("M_Obrazek", grafika);

        values.put("M_Stan", stan);
        values.put("M_Stan2", stan2);
        values.put("M_Jm", jm);
        values.put("M_Op", op);
        values.put("M_Jm2", jm2);
        values.put("M_Sww", sww);
        values.put("M_Ean", ean);
        values.put("M_C1", c1);
        values.put("M_C2", c2);
        values.put("M_C3", c3);
        values.put("M_Cz", cz);
        values.put("M_C1B", c1b);
        values.put("M_C2B", c2b);
        values.put("M_C3B", c3b);
        values.put("M_CzB", czb);
        values.put("M_Vat", vat);
        values.put("M_Usluga", usluga);
        values.put("M_synchro", synchro);
        values.put("M_cenaMin", cenaMin);
        values.put("M_cenaMax", cenaMax);
        values.put("M_Wal1", w1);
        values.put("M_Wal2", w2);
        values.put("M_Wal3", w3);
        values.put("M_Walz", wz);

        try
        {

            if (db.update("Materia", values, "M_Guid = ? ", new String[]{guid}) == 0)
            {
                values.put("M_Guid", guid);
                db.insert("Materia", null, values);
            }
        } catch (Exception e)
        {
            Log.e("BazaDanych-Klienci_Dodaj", "e: " + e.toString());
        }
    }

    /**
     * Aktualizuje stany i ceny towaru
     */
    public void Towary_Aktualizuj(String guid, float stan, float stan2, double c1, double c2, double c3, double cz)
    {
        // Values are concatenated into the SQL after widening to double, so a float 1.1 is written
        // as 1.100000023841858. Only the guid is bound.
        SQLiteDatabase db = super.getReadableDatabase();
        String sSql = "update Materia set M_Stan = " + Double.toString(stan) + ", "
                + "M_Stan2 = " + Double.toString(stan2) + ", "
                + "M_C1 = " + Double.toString(c1) + ", "
                + "M_C2 = " + Double.toString(c2) + ", "
                + "M_C3 = " + Double.toString(c3) + ", "
                + "M_Cz = " + Double.toString(cz)
                + " where M_Guid = ?";
        try
        {
            db.execSQL(sSql, new Object[]{guid});
        } catch (Exception e)
        {
            Log.e("BazaDanych-Towary_Aktualizuj", "E: " + e.toString());
        }
    }

    /**
     * Pobiera z bazy informacje o stanie i jednostce towaru
     */
    public String Towary_Stan_nazwa(String guid)
    {
        // Returns stock and unit joined by a space, or "0" when the product is not found.
        String result = "0";
        String sSql = "Select M_Stan, M_Jm from Materia where M_Guid = ?";
        SQLiteDatabase db = super.getReadableDatabase();
        Cursor cursor;
        try
        {
            cursor = db.rawQuery(sSql, new String[]{guid});
            Log.e("BazaDanych-Towary_Stan", "sSql: " + sSql);
            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    result = cursor.getString(0) + " " + cursor.getString(1);
                    Log.e("BazaDanych-Towary_Stan", "tmpResult: " + result);
                }
            }
            cursor.close();
        } catch (Exception e)
        {
            Log.e("BazaDanych-Towary_Stan", "E: " + e.toString());
        }
        return result;
    }

    /**
     * Pobiera z bazy stan towaru
     */
    public float Towary_Stan(String guid)
    {
        // Returns 0 both for a product with no stock and for one that is not found.
        float result = 0;
        String sSql = "Select M_Stan, M_Jm from Materia where M_Guid = ?";
        SQLiteDatabase db = super.getReadableDatabase();
        Cursor cursor;
        try
        {
            cursor = db.rawQuery(sSql, new String[]{guid});
            if (cursor != null)
            {
                if (cursor.moveToFirst())
                {
                    result = cursor.getFloat(0);
                }
            }
            cursor.close();
        } catch (Exception e)
        {
            Log.e("BazaDanych-Towary_Stan", "E: " + e.toString());
        }
        return result;
    }

    /**
     * Pobiera liste grup towarow bez filtra nazwy
     */
    public ArrayList<String> Towary_Grupy(int grupaNumer)
    {
        // An empty search adds no name filter.
        return Towary_Grupy(grupaNumer, "");
    }

    /**
     * Pobiera liste grup towarow
     */
    public ArrayList<String> Towary_Grupy(int grupaNumer, String szukaj)
    {
        // grupaNumer 1 lists M_Grupa values, narrowed to the remembered second-level group when
        // one is set. 2 lists M_Grupa2 values, narrowed by the remembered first-level group. Other
        // values list M_Grupa unfiltered. Empty and single-space groups are skipped, a search adds
        // a prefix match on the normalised _f column, and results are sorted by that column.
        ArrayList<String> lista = new ArrayList<>();
        ArrayList<String> argumenty = new ArrayList<>();
        Log.e("BazaDanych-Towary_Grupy", "typGrupy: " + grupaNumer);
        String sNazGrupa = "M_Grupa", sSql = "", sSubSzukaj = "";
        switch (grupaNumer)
        {
            case 1:
                if (MainActivity.dbPolaczenie.Towary.ZapamietajGrupa2.length() > 0)
                {
                    sSubSzukaj = " and M_Grupa2 = ? ";
                    argumenty.add(MainActivity.dbPolaczenie.Towary.ZapamietajGrupa2);
                }
                break;
            case 2:
                if (MainActivity.dbPolaczenie.Towary.ZapamietajGrupa1.length() > 0)
                {
                    sSubSzukaj = " and M_Grupa = ? ";
                    argumenty.add(MainActivity.dbPolaczenie.Towary.ZapamietajGrupa1);
                }
                sNazGrupa = "M_Grupa2";
                break;
        }

        // Only column names are concatenated, and they come from code; user values are bound.
        sSql = "select DISTINCT " + sNazGrupa + " from Materia where " +
                sNazGrupa + " not null and " + sNazGrupa + " <> ' ' and " + sNazGrupa + " <> '' " +
                sSubSzukaj;

        if ((szukaj.length() > 0) & (szukaj.trim().length() > 0))
        {
            sSql += "and " + sNazGrupa + "_f like ? ";
            argumenty.add(StringNaUnikod(szukaj.trim()).toUpperCase() + "%");
        }

        sSql += " order by " + sNazGrupa + "_f";

        Log.e("BazaDanych-Towary_Grupy", "sSql: " + sSql);
        SQLiteDatabase db = MainActivity.dbPolaczenie.getReadableDatabase();
        Cursor cursor;
        try
        {
            cursor = db.rawQuery(sSql, argumenty.toArray(new String[0]));
            // When the query succeeds, an empty string is the first entry, offering "no group".
            lista.add("");
            for (boolean jest = cursor.moveToFirst(); jest; jest = cursor.moveToNext())
            {
                lista.add(cursor.getString(0));
            }
            cursor.close();
        } catch (Exception e)
        {
            Log.e("BazaDanych-Towary_Grupy", "E: " + e.toString());
        }
        return lista;
    }


//</editor-fold>

//<editor-fold defaultstate="collapsed" desc="Pozycje">

    public String Pozycje_InfoHistoryczne(String sTowar, String sPrzychKod)
    {
        // Describes the client's most recent sale of this product on another document, as text
        // with quantity, date and price with currency. The last row of the unordered result is
        // taken. With no row, the cursor access throws and an empty string is returned.
        // wybranyDokument is read before the try, so it must be set.
        String sResult = "";
        String sSql = "select P_cj, D_data, P_ile,P_Wal from Pozycje left join Dok on D_Id = P_Id where P_id <> ?"
                + " and P_tow = ? and D_kon = ?";
        String[] argumenty = new String[]{"" + sPrzychKod, "" + sTowar, "" + wybranyDokument.KlientId};
        SQLiteDatabase db = this.getReadableDatabase();
        try
        {
            Cursor cursor = db.rawQuery(sSql, argumenty);
            cursor.moveToLast();
            // Data zapisana jako rrmmdd - zamiana na dd.mm.20rr
            String sData = cursor.getString(1);
            sData = " " + sData.charAt(4) + sData.charAt(5) + "." + sData.charAt(2) + sData.charAt(3) + ".20" + sData.charAt(0) + sData.charAt(1);

            sResult = "Ostatnio sprzedano " + cursor.getString(2) + " sztuk dnia" + sData + "r. za " + cursor.getString(0) + " " + cursor.getString(3);
            Log.e("Pozycje_InfoHistoryczne", "sResult: " + sResult);
            cursor.close();
        } catch (Exception e)
        {
            Log.e("Pozycje_InfoHistoryczne", "e: " + e.toString());
        }

        return sResult;
    }

//</editor-fold>


/*
 * SQLite helper that reads and writes the sales database: document line items, price and
 * discount promotions, characteristic values, EAN codes, and number rounding/formatting helpers.
 */


    //Pobrac poprzednia/historyczna cene pozycji dokumentu
    public Double Pozycje_InfoHistoryczne2( String sTow, String sP_id ) {
        // Price P_cj from the last row of the client's other lines for this product; sP_id
        // excludes the current document. Returns 0.0 when no row exists, because the cursor access
        // throws and is caught.
        Double tmpWynik = 0.0;
        String sSql = "select P_cj, D_data, P_ile,P_Wal from Pozycje left join Dok on D_Id = P_Id where P_id <> ? and P_tow = ? and D_kon = ?";
        SQLiteDatabase db = getReadableDatabase();
        try {
            Cursor kursor = db.rawQuery( sSql, new String[]{ sP_id, sTow, String.valueOf( wybranyDokument.KlientId ) } );

            kursor.moveToLast();
            tmpWynik = kursor.getDouble( 0 );
            Log.e("Pozycje_InfoHistoryczne","sResult: " + tmpWynik );
            kursor.close();

        } catch ( Exception e ) {
            Log.e("Pozycje_InfoHistoryczne","e: " + e.toString());
        }

        return tmpWynik;
    }

    //Pobrac poprzednia/historyczna cene netto przed rabatem pozycji dokumentu
    public Double Pozycje_InfoHistoryczneNettoPrzedRabatem( String sTow, String sP_id ) {
        // Same lookup, returning the pre-discount net price.
        Double tmpWynik = 0.0;
        String sSql = "select P_cPrzedRabatem, D_data, P_ile,P_Wal from Pozycje left join Dok on D_Id = P_Id where P_id <> ? and P_tow = ? and D_kon = ?";
        SQLiteDatabase db = getReadableDatabase();
        try {
            Cursor kursor = db.rawQuery( sSql, new String[]{ sP_id, sTow, String.valueOf( wybranyDokument.KlientId ) } );

            kursor.moveToLast();
            tmpWynik = kursor.getDouble( 0 );
            Log.e("Pozycje_InfoHistoryczne","sResult: " + tmpWynik );
            kursor.close();

        } catch ( Exception e ) {
            Log.e("Pozycje_InfoHistoryczne","e: " + e.toString());
        }

        return tmpWynik;
    }

    //Pobrac poprzedni/historyczny rabat pozycji dokumentu
    public Double Pozycje_InfoHistoryczneRabat( String sTow, String sP_id ) {
        // Same lookup, returning the discount percentage.
        Double tmpWynik = 0.0;
        String sSql = "select P_rabat, D_data, P_ile,P_Wal from Pozycje left join Dok on D_Id = P_Id where P_id <> ? and P_tow = ? and D_kon = ?";
        SQLiteDatabase db = getReadableDatabase();
        try {
            Cursor kursor = db.rawQuery( sSql, new String[]{ sP_id, sTow, String.valueOf( wybranyDokument.KlientId ) } );

            kursor.moveToLast();
            tmpWynik = kursor.getDouble( 0 );
            Log.e("Pozycje_InfoHistoryczne","sResult: " + tmpWynik );
            kursor.close();

        } catch ( Exception e ) {
            Log.e("Pozycje_InfoHistoryczne","e: " + e.toString());
        }

        return tmpWynik;
    }

    /**
     * Adds a placeholder line: quantity, prices and discount are zero, the stored price is the
     * product's Cena1, and the description is a dot. The deprecated Date(year − 1900, month, day)
     * constructor gives a fixed early date, stored as GMT text. The unique (P_Id, P_Lp) index
     * makes insert return -1 silently if the line number is taken.
     */
    public void Pozycje_Dodaj( Towar tTowar, int iDokument_id, int iPoz_Numer_NA ) {
        Float fWartosc = 0.0f;

        SQLiteDatabase db = super.getReadableDatabase();
        ContentValues values = new ContentValues();
        Date tmpData = new Date( 12, 1, 1 );

        values.put( "P_Id", iDokument_id );
        values.put( "P_Typ", 1 );
        values.put( "P_kon", "." );
        values.put( "P_data", tmpData.toGMTString() );
        values.put( "P_Lp", iPoz_Numer_NA );
        values.put( "P_tow", tTowar.Kod );
        values.put( "P_towGuid", tTowar.Tow_id );
        values.put( "P_Nazwa", tTowar.Nazwa );
        values.put( "P_ile", fWartosc );
        values.put( "P_vat", tTowar.Vat );
        values.put( "P_rabat", fWartosc );
        values.put( "P_cz", tTowar.Cena1 );
        values.put( "P_cj", 0.00 );
        values.put( "P_cjB", fWartosc );
        values.put( "P_op", fWartosc );
        values.put( "P_opis", "." );
        values.put( "P_cPrzedRabatem", fWartosc );

        try {
            db.insert( "Pozycje", null, values );

        } catch ( Exception e ) {
        }
    }

    public void Pozycje_RenumeracjaLP( int iDokument_id ) {
        SQLiteDatabase db2 = getReadableDatabase();
        SQLiteDatabase db3 = getWritableDatabase();
        String sSqlUpdate = "";

        String sSql = "select * from Pozycje where P_Id = '" + iDokument_id + "'";
        Cursor kursor2 = null;

        try {
            kursor2 = db2.rawQuery( sSql, null );

            int i = 1;

            for ( boolean jestRekord = kursor2.moveToFirst();
                  jestRekord;
                  jestRekord = kursor2.moveToNext() ) {

                // Values are concatenated as quoted text, and SQLite converts them for the integer
                // columns.
                sSqlUpdate = "update Pozycje set P_Lp = '" + i + "' where P_Lp = '" + kursor2.getString( kursor2.getColumnIndex( "P_Lp" ) ) + "' " +
                        "AND P_towGuid = '" + kursor2.getString( kursor2.getColumnIndex( "P_towGuid" ) ) + "' " +
                        "AND P_Id = '" + kursor2.getString( kursor2.getColumnIndex( "P_Id" ) ) + "' ";

                Log.e("Pozycje_RenumeracjaLP","sSqlUpdate: " + sSqlUpdate );
                db3.execSQL( sSqlUpdate );
                i = i + 1;
            }

            kursor2.close();

        } catch ( Exception e ) {
            Log.e("Pozycje_RenumeracjaLP","E: " + e.toString() );
        }
    }

    /**
     * Leaves a gap in the numbering; Pozycje_RenumeracjaLP closes it.
     */
    public void Pozycje_Usun( int iDokument_id, int iPoz_LP ) {
        SQLiteDatabase db2 = super.getWritableDatabase();
        String sSql = "delete from Pozycje where P_Lp = '" + iPoz_LP + "' AND P_Id = '" + iDokument_id + "'";

        try {
            Log.e("Pozycje_Usun","Przed: " + sSql );

            db2.execSQL( sSql );
            Log.e("Pozycje_Usun","Po: " + sSql );
        } catch ( Exception e ) {
            Log.e("Pozycje_Usun","E: " + e.toString() );
        }
    }

    /**
     * Also creates Upusty, the discount table, with a unique key on type, client and product and a
     * lookup index on product and type.
     */
    public void Promocje2_TworzTabele( SQLiteDatabase db ) {
        db.execSQL( "create table Promocje2 (Pr2_klient nvarchar (60) NOT NULL, Pr2_klient_u nvarchar (60) NOT NULL, Pr2_grupaCenowa nvarchar (60) NOT NULL, Pr2_idTow nvarchar (160) NOT NULL, Pr2_cenaPrzed numeric (10,4) NOT NULL, Pr2_cenaPo numeric (10,4) NOT NULL, Pr2_rabat numeric (10,4) NOT NULL ) " );
        db.execSQL( "create unique index    PK_Promocje   on Promocje2 (Pr2_idTow,Pr2_klient_u,Pr2_grupaCenowa)" );
        db.execSQL( "create table Upusty (U_Typ int not null,U_Priorytet int not null default 0,U_Znacznik nvarchar (40) NOT NULL default ' ',U_Kon nvarchar (40) NOT NULL,U_Opis nvarchar (40) NOT NULL,U_Tow nvarchar (40) NOT NULL,U_Cena float,U_CenaB float,U_Wal nvarchar (10) NOT NULL default 'PLN')" );
        db.execSQL( " create unique index PK_Upusty on Upusty (U_Typ,U_Kon,U_Tow)" );
        db.execSQL( " create  index I_Upusty on Upusty (U_Tow,U_Typ)" );
    }


    public void Promocje3_TworzTabele( SQLiteDatabase db ) {
        db.execSQL( "create table Promocje3 (Pr2_klient nvarchar (60) NOT NULL, Pr2_klient_u nvarchar (60) NOT NULL, Pr2_grupaCenowa nvarchar (60) NOT NULL, Pr2_idTow nvarchar (160) NOT NULL, Pr2_cenaPrzed numeric (10,4) NOT NULL, Pr2_cenaPo numeric (10,4) NOT NULL, Pr2_rabat numeric (10,4) NOT NULL ) " );
        db.execSQL( "create unique index    PK_Promocje   on Promocje2 (Pr2_idTow,Pr2_klient_u,Pr2_grupaCenowa)" );
    }

    /**
     * All inserts run in one transaction and are committed together. A row rejected by the unique
     * index makes insert return -1 and is skipped. The ContentValues is reused, but every key is
     * overwritten on each pass, so nothing carries over between rows.
     */
    public void Promocje2_Dodaj( List<Cennik> promocje ) {
        SQLiteDatabase db = super.getWritableDatabase();
        db = super.getReadableDatabase();

        db.beginTransaction();

        ContentValues zapiszPromocjeDlaKontrahentow = new ContentValues();

        int iLp = 0;
        for (  Cennik ceny : promocje ) {
            iLp = iLp + 1;
            Log.e( "BazaDanych-Promocje2_Dodaj33", "e: " + iLp );

            zapiszPromocjeDlaKontrahentow.put( "Pr2_klient", ceny.klient );
            // The client is normalised the same way Promocje2_Pobierz normalises it for lookups.
            zapiszPromocjeDlaKontrahentow.put( "Pr2_klient_u", StringNaUnikod( ceny.klient.trim() ).toUpperCase() );
            zapiszPromocjeDlaKontrahentow.put( "Pr2_grupaCenowa", ceny.grupa );
            zapiszPromocjeDlaKontrahentow.put( "Pr2_idTow", ceny.idTow );
            zapiszPromocjeDlaKontrahentow.put( "Pr2_cenaPrzed", ceny.cenaPrzed );
            zapiszPromocjeDlaKontrahentow.put( "Pr2_cenaPo", ceny.cenaPo );
            zapiszPromocjeDlaKontrahentow.put( "Pr2_rabat", ceny.Rabat );
            try {
                db.insert( "Promocje2", null, zapiszPromocjeDlaKontrahentow );
            } catch ( Exception e ) {
                Log.e( "BazaDanych-Promocje2_Dodaj", "e: " + e.toString() );
            }
        }

        db.setTransactionSuccessful();
        db.endTransaction();
    }



    /**
     * Row fields: 1 is the type, 2 the id, 3 the name and 4 the value; with no fifth field the
     * stored value is empty. The upsert uses the same key as the I_WC unique index.
     */
    public void DopiszWartoscCechy( String[] wiersz ) {
        SQLiteDatabase db = MainActivity.dbPolaczenie.getWritableDatabase();

        values2.clear();

        if (  wiersz.length > 4  ) {
            values2.put( "WC_Wartosc", wiersz[4] );
        } else {
            values2.put( "WC_Wartosc", "" );
        }

        try {
            int update = db.update( "WartosciCech", values2, "WC_Typ = ? and WC_ID=?  and WC_Nazwa=? ", new String[]{ wiersz[1], wiersz[2], wiersz[3] } ) ;
            if (  update == 0  ) {
                values2.put( "WC_Typ", wiersz[1] );
                values2.put( "WC_ID", wiersz[2] );
                values2.put( "WC_Nazwa", wiersz[3] );
                db.insert( "WartosciCech", null, values2 );
            }
        } catch ( Exception e ) {
            Log.e("BazaDanych-WartosciCech", "e: " + e.toString());
        }
    }

    /**
     * Type 21 is stored as 301. Upsert on type, trimmed client and product guid, matching the
     * PK_Upusty unique key. Both price columns get the same value.
     */
    public void Upusty_Dodaj( String sKlient, String sTow, String sTowGuid, String sTyp, double dCena, String sOpis, String sZnacznik, int iPriorytet, String sWaluta ) {
        SQLiteDatabase db = MainActivity.dbPolaczenie.getWritableDatabase();

        values2.clear();
        sKlient = sKlient.trim();

        values2.put( "U_Cena", dCena );
        values2.put( "U_CenaB", dCena );
        values2.put( "U_Opis", sOpis );
        values2.put( "U_Znacznik", sZnacznik );
        values2.put( "U_Priorytet", iPriorytet );
        values2.put( "U_Wal", sWaluta );

        if (  sTyp.equals( "21" )  ) {
            sTyp = "301";
        }

        try {
            int wynik = db.update( "Upusty", values2, "U_Typ = ? and U_Kon=?  and U_Tow=? ", new String[]{ sTyp, sKlient, sTowGuid } );
            if (  wynik == 0  ) {
                values2.put( "U_Typ", sTyp );
                values2.put( "U_Kon", sKlient );
                values2.put( "U_Tow", sTowGuid );
                db.insert( "Upusty", null, values2 );
            }

        } catch ( Exception e ) {
            Log.e("BazaDanych-Promocje2_Dodaj", "e: " + e.toString());
        }
    }

    /**
     * First appends the barcode to the product's semicolon-separated list: an empty list becomes
     * ;X, then ;X;Y. This happens only when the text is not already in the list and the result
     * fits in 255 characters; contains is a plain substring test. Then upserts Ean1 by type,
     * barcode and warehouse, the PK_Ean key.
     */
    public void Ean1_Dodaj( String sEan, String sEanMag, String sTowGuid, double fEanIlosc, String sEanJm, String sEanOpis, int iEanTyp ) {
        SQLiteDatabase db = MainActivity.dbPolaczenie.getWritableDatabase();
        Cursor kursor = null;

        try {
            kursor = db.rawQuery( "select M_EanLista from Materia where M_Guid=?", new String[]{ sTowGuid } );

            if (  kursor.moveToFirst() ) {
                String sEanLista = kursor.getString( kursor.getColumnIndex( "M_EanLista" ) );
                if (  sEanLista == null  ) {
                    sEanLista = "";
                }
                if (  !sEanLista.contains( sEan )  ) {
                    sEanLista = sEanLista + ";" + sEan;
                    // 255 is the declared width of M_EanLista. A list that would grow past it is
                    // left as it was.
                    if (  sEanLista.length() <= 255  ) {
                        ContentValues values = new ContentValues();
                        values.clear();
                        values.put( "M_EanLista", sEanLista );
                        db.update( "Materia", values, "M_Guid = ?", new String[]{ sTowGuid } );
                    }
                }
            }

            values2.clear();

            values2.put( "E_Kod", sTowGuid );
            values2.put( "E_Opis", sEanOpis );
            values2.put( "E_Ilosc", fEanIlosc );
            values2.put( "E_Jm", sEanJm );
            values2.put( "E_synchro", 1 );
            try {
                // E_Typ is an int placed into the clause; the barcode and warehouse are bound.
                int update = db.update( "Ean1", values2, "E_Typ = " + iEanTyp + " and  E_Ean = ? and E_Mag=?", new String[]{ sEan, sEanMag } ) ;
                if (  update == 0  ) {
                    values2.put( "E_Mag", sEanMag );
                    values2.put( "E_Typ", iEanTyp );
                    values2.put( "E_Ean", sEan );
                    db.insert( "Ean1", null, values2 );
                }

            } catch ( Exception e ) {
                Log.e("BazaDanych-Promocje2_Dodaj","e: " + e.toString());
            }
        } catch ( Exception e ) {
            return;
        } finally {
            kursor.close();
        }
    }

    /**
     * Upsert by normalised client and product. The price group is among the updated columns, so an
     * existing row can change group.
     */
    public void Promocje2_Dodaj( String sKlient, String sGrupaCenowa, String sIdTow, double fCenaPrzed, double fCenaPo, double fRabat ) {
        SQLiteDatabase db = MainActivity.dbPolaczenie.getWritableDatabase();

        values2.clear();
        String sKlientU = StringNaUnikod( sKlient.trim() ).toUpperCase();

        values2.put( "Pr2_klient", sKlient );
        values2.put( "Pr2_grupaCenowa", sGrupaCenowa );
        values2.put( "Pr2_cenaPrzed", fCenaPrzed );
        values2.put( "Pr2_cenaPo", fCenaPo );
        values2.put( "Pr2_rabat", fRabat );


        try {
            int iZapis = db.update( "Promocje2", values2, "Pr2_klient_u = ? and Pr2_idTow=?", new String[]{ sKlientU, sIdTow } ) ;
            if (  iZapis == 0  ) {
                values2.put( "Pr2_idTow", sIdTow );
                values2.put( "Pr2_klient_u", sKlientU );
                db.insert( "Promocje2", null, values2 );
            }

        } catch ( Exception e ) {
            Log.e("BazaDanych-Promocje2_Dodaj","e: " + e.toString());
        }
    }

    // Buduje zapytanie usuwajace promocje i tylko je loguje; nie jest wykonywane
    public void Promocje2_Usun ( String sTow, String sKontrahent, String sGrupaCenowa )
    {
        sTow.contains( "8685" );

        String sSql = "delete from Promocje2 where Pr2_idTow = '" + sTow + "' and ";

        if ( sKontrahent.length() > 0 ) {
            sSql = sSql + "Pr2_klient_u = '" + StringNaUnikod( sKontrahent.trim().toUpperCase() ) + "'";
        } else if ( sGrupaCenowa.length() > 0 ) {
            sSql = sSql + "Pr2_grupaCenowa = '" + sGrupaCenowa.trim() + "'";
        }

        try {
            Log.e("BazaDanych-Promocje2_UsunPozycje","sSql: " + sSql );
        } catch ( Exception e ) {
            Log.e("BazaDanych-Promocje2_UsunPozycje","e: " + e.toString() );
        }
    }

    /**
     * Column 0 is the pre-promotion price, 1 the promotional price and 2 the discount. The group
     * is matched with LIKE %group%, so group A also matches AB. Returns -1.0 when no row matches.
     */
    public Double Promocje2_Pobierz_dlaGrupy ( String a_sTow, String sGrupaTmp, int a_iTmpKolumn ) {
        Double tmpWynik = -1.0;

        String sSqlGrupa = "Select Pr2_cenaPrzed, Pr2_cenaPo, Pr2_rabat from Promocje2 where Pr2_grupaCenowa like ? and Pr2_idTow = ?";

        try {
            Log.e("BazaDanych-Promocje2_Pobierz_dlaGrupy","sSqlGrupa: " + sSqlGrupa );
            SQLiteDatabase db = super.getReadableDatabase();
            Cursor kursor = db.rawQuery( sSqlGrupa, new String[]{ "%" + sGrupaTmp + "%", a_sTow } );

            kursor.moveToFirst();

            tmpWynik = kursor.getDouble( a_iTmpKolumn );

            Log.e("BazaDanych-Promocje2_Pobierz_dlaGrupy","tmpWynik: " + tmpWynik );

            kursor.close();

        } catch ( Exception e ) {
            Log.e("BazaDanych-Promocje2_Pobierz_dlaGrupy","sSqlGrupa e: " + e.toString() );
        }

        return  tmpWynik;
    }

    /**
     * a_iTryb 0 looks up the client's own row. Mode 1 reads the client's K_grupaCenowa and tries
     * each #-separated group in order until one gives a value above zero. Mode 2 looks for rows
     * with an empty client and group. Example: groups G1#G2, where only G2 has 12.5, return 12.5.
     * Any result above 99 is divided by 100, whichever column was read, so 1250 becomes 12.5
     * before rounding to two places.
     */
    public Double Promocje2_Pobierz( String sTow, String sKontrahent, int iTypKolumny, int a_iTryb ) {
        Double tmpWynik = -1.0;
        int iCzyPobrac = 0;
        String sSql = "Select Pr2_cenaPrzed, Pr2_cenaPo, Pr2_rabat from Promocje2 where Pr2_idTow = ? and ";
        String[] sSqlArgs = new String[]{ sTow };

        if (  a_iTryb == 0  ) {
            // Dla kontrahenta
            sSql = sSql + "Pr2_klient_u = ?";
            // Both lookups apply StringNaUnikod after trimming and upper-casing, matching how the
            // promotion keys were stored.
            sSqlArgs = new String[]{ sTow, StringNaUnikod( sKontrahent.trim().toUpperCase() ) };
            iCzyPobrac = 1;
        } else if (  a_iTryb == 1  )  {
            // Dla grupy kontrahenta
            // w trybie 1 uzyskuje ceny w grupie kontrahenta i robi petle po wszystkich grupach
            //Pobierz grupe dla kontrahenta
            String sSqlGrupa = "select K_grupaCenowa from Kontrah where K_Kod_u = ?";
            String sGrupaCenowa = "";

            try {
                Log.e("BazaDanych-Promocje2_PobierzPromocje","sSqlGrupa: " + sSqlGrupa );
                SQLiteDatabase db = super.getReadableDatabase();
                Cursor kursor = db.rawQuery( sSqlGrupa, new String[]{ StringNaUnikod( sKontrahent.trim().toUpperCase() ) } );

                kursor.moveToFirst();
                sGrupaCenowa = kursor.getString( 0 );

                Log.e("BazaDanych-Promocje2_PobierzPromocje","sGrupaCenowa: " + sGrupaCenowa );

                kursor.close();

            } catch ( Exception e ) {
                Log.e("BazaDanych-Promocje2_PobierzPromocje","sSqlGrupa e: " + e.toString() );
            }

            // Dla grupy kontrahenta
            if (  sGrupaCenowa.trim().length() > 0  ) {
                if (  sGrupaCenowa.contains( "#" )  ) {
                    // Jesli grupa kontrahenta ma kilka podgrup rozdzielonych znakiem #
                    String[] sGrupy = sGrupaCenowa.split( "#" );
                    for ( int i = 0; i < sGrupy.length; i++ ) {
                        Log.e("BazaDanych-Promocje2_PobierzPromocje","sGrupy.length: " + sGrupy.length );
                        Log.e("BazaDanych-Promocje2_PobierzPromocje","i: " + i );

                        // A test of <= 0 treats both "no row" (-1) and a zero value as not found,
                        // so a zero promotion in an earlier group does not stop the search.
                        if (  tmpWynik <= 0.0  ) {
                            Log.e("BazaDanych-Promocje2_PobierzPromocje","( tmpWynik < 0.0 ) PRZED: " + tmpWynik );

                            tmpWynik = Promocje2_Pobierz_dlaGrupy( sTow, sGrupy[i], iTypKolumny );

                            Log.e("BazaDanych-Promocje2_PobierzPromocje","( tmpWynik < 0.0 ) PO: " + tmpWynik );
                        }
                    }
                } else {
                    // Jesli grupa kontrahenta ma tylko jedna grupe
                    tmpWynik = Promocje2_Pobierz_dlaGrupy( sTow, sGrupaCenowa, iTypKolumny );
                }
            }

        } else {
            if (  a_iTryb == 2  ) {
                // Bez kontrahenta i grupy
                sSql = sSql + " ( ( Pr2_klient_u = null ) or ( Pr2_klient_u = '' ) ) and  ( ( Pr2_grupaCenowa = null ) or ( Pr2_grupaCenowa = '' ) )";
            }
            iCzyPobrac = 1;
        }

        if (  iCzyPobrac == 1  ) {

            try {
                Log.e("BazaDanych-Promocje2_PobierzPromocje","sSql: " + sSql );
                SQLiteDatabase db = super.getReadableDatabase();
                Cursor kursor = db.rawQuery( sSql, sSqlArgs );

                kursor.moveToFirst();

                tmpWynik = kursor.getDouble( iTypKolumny );

                Log.e("BazaDanych-Promocje2_PobierzPromocje","tmpWynik: " + tmpWynik );

                kursor.close();

            } catch ( Exception e ) {
                Log.e("BazaDanych-Promocje2_PobierzPromocje","e: " + e.toString() );
            }
        }
        if (  tmpWynik > 99.0  ) {
            tmpWynik = tmpWynik / 100.0;
        }
        return Zaokraglanie( tmpWynik );
    }

    /**
     * The float is unboxed and widened, so 0.1f is rounded from 0.10000000149011612.
     */
    public double Zaokraglanie( Float fWartosc, int a_iDokladnosc ) {
        return Zaokraglanie( fWartosc.floatValue(), a_iDokladnosc );
    }

    /**
     * Two decimal places is the default used for prices throughout this class.
     */
    public double Zaokraglanie( double fWartosc  ) {
        return Zaokraglanie( fWartosc, 2 );
    }

    /**
     * Formats with the default locale's NumberFormat at a fixed number of fraction digits, then
     * parses the text back. DecimalFormat rounds half-even, so 0.125 gives 0.12 and 0.375 gives
     * 0.38. If parsing fails, the unrounded value is returned.
     */
    public double Zaokraglanie( double fWartosc, int a_iDokladnosc ) {
        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMaximumFractionDigits( a_iDokladnosc );
        formatter.setMinimumFractionDigits( a_iDokladnosc );

        // Spaces are stripped before parsing back. The parse uses the same locale formatter that
        // produced the text.
        String sZaokraglony = formatter.format( fWartosc ).replaceAll( " ","" );

        double dZaokraglonyRozny = fWartosc;
        try {
            dZaokraglonyRozny = formatter.parse( sZaokraglony ).doubleValue();
        } catch ( Exception e2 ) {
            Log.e( "BazaDanych-Zaokraglanie", "e_Z 1: " + e2.toString() );

            try {
                formatter.format( fWartosc ).replaceAll( ",",".");
            } catch ( Exception e ) {
                Log.e( "BazaDanych-Zaokraglanie","e_Z 2: " + e.toString() );
            }
        }

        return dZaokraglonyRozny;
    }

    /**
     * Pads a single decimal to two. Double.toString gives 12.0 or 12.5, whose third-last character
     * is not a dot, so a 0 is appended, giving 12.00 and 12.50; 12.25 is left as it is.
     */
    public String KwotaNaString( double fWartosc, int a_iDokladnosc  ) {
        String sKwota;
        sKwota = Double.toString( Zaokraglanie( fWartosc, a_iDokladnosc ) );

        if (  !String.valueOf( sKwota.charAt( sKwota.length() - 3 ) ).contains(".")  ){
            sKwota = sKwota + "0";
        }

        return sKwota;
    }

    /**
     * ł and Ł are replaced first because NFD does not split them into a letter and a mark. NFD
     * then separates the other accented letters, and the marks are removed. Example: Łódź becomes
     * Lodz. Null input throws.
     */
    public static String StringNaUnikod( String znaki ) {
        String string = Normalizer.normalize( znaki.replace( '\u0142', 'l' ).replace( "\u0141", "L" ), Normalizer.Form.NFD );
        Pattern pattern = Pattern.compile( "\\p{InCombiningDiacriticalMarks}+" );
        return pattern.matcher( string ).replaceAll( "" );
    }

    /**
     * Maps only the 18 Polish accented letters to their base letters. Other accented characters,
     * such as é, are left unchanged, unlike in StringNaUnikod.
     */
    public static String StringNaUnikodFast( String znaki ) {
        return znaki.replace( '\u0105', 'a' ).replace( '\u0107', 'c' ).replace( '\u0119', 'e' ).replace( '\u0142', 'l' )
                .replace( '\u0144', 'n' ).replace( '\u00f3', 'o' ).replace( '\u015b', 's' ).replace( '\u017c', 'z' )
                .replace( '\u017a', 'z' ).replace( '\u0104', 'A' ).replace( '\u0106', 'C' ).replace( '\u0118', 'E' )
                .replace( '\u0141', 'L' ).replace( '\u0143', 'N' ).replace( '\u00d3', 'O' ).replace( '\u015a', 'S' )
                .replace( '\u017b', 'Z' ).replace( '\u0179', 'Z' );
    }


    public String KodNaKatalog(String kod, Context context)  //np. przy tow_iloscZnakow = 2 i kod = AB123X zwraca <katalog>/AB/AB123X.JPG
    {

        String katalogObrazkow = "";
        // tow_sciezka overrides the image folder; its default depends on the Android version.
        if(!sprawdzCzyWersjaAndroidaJestWiekszaNiz9())
            katalogObrazkow = MainActivity.dbPolaczenie.Parametry_Get("tow_sciezka","/sdcard/Obrazki");
        else
            katalogObrazkow = MainActivity.dbPolaczenie.Parametry_Get("tow_sciezka",context.getExternalFilesDir(null).getAbsolutePath() + "/Obrazki");

        // A non-numeric tow_iloscZnakow throws NumberFormatException; 0 means no subfolder.
        int iloscZnakow = Integer.parseInt(MainActivity.dbPolaczenie.Parametry_Get("tow_iloscZnakow","0"));

        String katalogPodw = "";
        if(iloscZnakow > 0)
        {
            // Takes the first iloscZnakow characters of the code as the subfolder name. A code
            // shorter than that makes copyValueOf throw.
            katalogPodw = String.copyValueOf((kod.toCharArray()), 0, iloscZnakow);
        }

        if (katalogPodw.length() > 0)
            katalogObrazkow = katalogObrazkow + "/" + katalogPodw + "/" + kod + ".JPG";
        else
            katalogObrazkow = katalogObrazkow + "/" + kod + ".JPG";

        return katalogObrazkow;
    }

    /**
     * Imports konfiguracja.xml. Each Parametry/Parametr with a Nazwa is upserted into Parametry,
     * and each Dokumenty/Dokument into ParametryDok by D_Typ. Element names are matched ignoring
     * case. Returns false when the file is missing or cannot be parsed, and true once the document
     * has been walked, even if it held nothing.
     */
    public boolean konfiguracjaImportZPliku()
    {
        File plik =  new File(getPlikUstawien(tmpContext));
        if (!plik.exists())
        {
            return false;
        }

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try
        {
            DocumentBuilder db = dbf.newDocumentBuilder();

            try
            {
                Document doc = db.parse(new FileInputStream(plik));

                SQLiteDatabase bazaD = this.getReadableDatabase();

                NodeList nodeL = doc.getDocumentElement().getChildNodes();
                for (int i = 0; i < nodeL.getLength(); i++)
                {
                    Node node = nodeL.item(i);
                    if (node instanceof Element)
                    {
                        Element element = (Element) node;

                        if (element.getNodeName().equalsIgnoreCase("Parametry"))
                        {
                            NodeList nodeLTMP = element.getChildNodes();
                            for (int iTMP = 0; iTMP < nodeLTMP.getLength(); iTMP++)
                            {
                                Node nodeTMP = nodeLTMP.item(iTMP);
                                if (nodeTMP instanceof Element)
                                {
                                    Element elementTMP = (Element) nodeTMP;
                                    if (elementTMP.getNodeName().equalsIgnoreCase("Parametr"))
                                    {
                                        NodeList nodeLTMPlpm = elementTMP.getChildNodes();
                                        String nazwa =  "";
                                        String wartosc =  "";
                                        String wartosc2 = "";

                                        for (int iTMPlpm = 0; iTMPlpm < nodeLTMPlpm.getLength(); iTMPlpm++)
                                        {
                                            Node nodeTMPlpm = nodeLTMPlpm.item(iTMPlpm);
                                            if (nodeTMPlpm instanceof Element)
                                            {
                                                Element elementtmpp = (Element) nodeTMPlpm;
                                                String tmpNazwaa = elementtmpp.getNodeName();

                                                if (tmpNazwaa.equalsIgnoreCase("Nazwa"))
                                                {
                                                    nazwa = elementtmpp.getTextContent();
                                                }
                                                else if (tmpNazwaa.equalsIgnoreCase("Wartosc"))
                                                {
                                                    wartosc = elementtmpp.getTextContent();
                                                }
                                                else if (tmpNazwaa.equalsIgnoreCase("Wartosc2"))
                                                {
                                                    wartosc2 = elementtmpp.getTextContent();
                                                }
                                            }
                                        }

                                        if(nazwa.length() > 0)
                                        {
                                            ContentValues wartosci = new ContentValues();
                                            wartosci.put("Nazwa", nazwa);
                                            wartosci.put("Wartosc", wartosc);
                                            wartosci.put("Wartosc2", wartosc2);

                                            // update returns the number of changed rows. Below 1
                                            // means the name is new, so the row is inserted.
                                            if (bazaD.update("Parametry",  wartosci,"Nazwa=?", new String[] { nazwa }) < 1)
                                            {
                                                bazaD.insert("Parametry", null, wartosci);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        if (element.getNodeName().equalsIgnoreCase("Dokumenty"))
                        {
                            NodeList nodeLTMP = element.getChildNodes();
                            for (int iTMP = 0; iTMP < nodeLTMP.getLength(); iTMP++)
                            {
                                Node nodeTMP = nodeLTMP.item(iTMP);
                                if (nodeTMP instanceof Element)
                                {
                                    Element elementTMP = (Element) nodeTMP;
                                    if (elementTMP.getNodeName().equalsIgnoreCase("Dokument"))
                                    {
                                        NodeList nodeLTMPlpm = elementTMP.getChildNodes();
                                        String nazwa = "";
                                        String kod = "";
                                        String schematNumeracji = "";
                                        int nrDok = 0;
                                        int D_Typ = 0;
                                        int CzyGenerowacAutoKP = 0;
                                        int CzyWplywaNaStany = 0;
                                        int BlokadaStanowUjemnych = 0;
                                        int DrukujAutomatycznie = 0;

                                        int CzyMozliwaEdycja = 0;
                                        int PozwalacEdycjaPoWydruku = 0;
                                        int LiczycVatOdBrutto = 0;
                                        int PozwalajNaEdycjeCen = 0;
                                        int PozwalajZerowaIlosc = 0;
                                        int PozwalajZerowaWartosc = 0;

                                        int NiePozwPustyOpisDokumentu = 0;
                                        int NiePozwPustyOpisPozycjiDokumentu = 0;
                                        int PokazKomunikatORozrachynku = 0;
                                        int BlokujSprzedazPrzeterminowanych = 0;
                                        int AutomatycznieFiskalizujDok = 0;

                                        String DomyslnyMagazyn = "";
                                        String DomyslnyMagazynDodatkowy = "";

                                        for (int iTMPlpm = 0; iTMPlpm < nodeLTMPlpm.getLength(); iTMPlpm++)
                                        {
                                            Node nodeTMPlpm = nodeLTMPlpm.item(iTMPlpm);
                                            if (nodeTMPlpm instanceof Element)
                                            {
                                                Element elementtmpp = (Element) nodeTMPlpm;
                                                String tmpNazwaa = elementtmpp.getNodeName();

                                                if (tmpNazwaa.equalsIgnoreCase("Nazwa")) nazwa = elementtmpp.getTextContent();
                                                else if (tmpNazwaa.equalsIgnoreCase("Kod")) kod = elementtmpp.getTextContent();
                                                else if (tmpNazwaa.equalsIgnoreCase("SchematNumeracji")) schematNumeracji = elementtmpp.getTextContent();
                                                else if (tmpNazwaa.equalsIgnoreCase("NrDok"))
                                                {
                                                    // A non-numeric number falls back to 0.
                                                    try { nrDok = Integer.parseInt(elementtmpp.getTextContent());} catch (NumberFormatException e) {nrDok=0;}
                                                }
                                                else if (tmpNazwaa.equalsIgnoreCase("D_Typ"))
                                                {
                                                    try { D_Typ = Integer.parseInt(elementtmpp.getTextContent());} catch (NumberFormatException e) {D_Typ=0;}
                                                }
                                                else if (tmpNazwaa.equalsIgnoreCase("CzyGenerowacAutoKP"))
                                                {
                                                    try { CzyGenerowacAutoKP = Integer.parseInt(elementtmpp.getTextContent());} catch (NumberFormatException e) {CzyGenerowacAutoKP=0;}
                                                }
                                                else if (tmpNazwaa.equalsIgnoreCase("CzyWplywaNaStany"))
                                                {
                                                    try { CzyWplywaNaStany = Integer.parseInt(elementtmpp.getTextContent());} catch (NumberFormatException e) {CzyWplywaNaStany=0;}
                                                }
                                                else if (tmpNazwaa.equalsIgnoreCase("BlokadaStanowUjemnych"))
                                                {
                                                    try { BlokadaStanowUjemnych = Integer.parseInt(elementtmpp.getTextContent());} catch (NumberFormatException e) {BlokadaStanowUjemnych=0;}
                                                }
                                                else if (tmpNazwaa.equalsIgnoreCase("DomyslnyMagazyn"))
                                                {
                                                    try { DomyslnyMagazyn = elementtmpp.getTextContent();} catch (NumberFormatException e) {DomyslnyMagazyn="";}
                                                }
                                                else if (tmpNazwaa.equalsIgnoreCase("DomyslnyMagazynDodatkowy"))
                                                {
                                                    try { DomyslnyMagazynDodatkowy = elementtmpp.getTextContent();} catch (NumberFormatException e) {DomyslnyMagazynDodatkowy="";}
                                                }
                                                else if (tmpNazwaa.equalsIgnoreCase("DrukujAutomatycznie"))
                                                {
                                                    try { DrukujAutomatycznie = Integer.parseInt(elementtmpp.getTextContent());} catch (NumberFormatException e) {DrukujAutomatycznie=0;}
                                                }
                                                else if (tmpNazwaa.equalsIgnoreCase("CzyMozliwaEdycja"))
                                                {
                                                    try { CzyMozliwaEdycja = Integer.parseInt(elementtmpp.getTextContent());} catch (NumberFormatException e) {CzyMozliwaEdycja=0;}
                                                }
                                                else if (tmpNazwaa.equalsIgnoreCase("PozwalacEdycjaPoWydruku"))
                                                {
                                                    try { PozwalacEdycjaPoWydruku = Integer.parseInt(elementtmpp.getTextContent());} catch (NumberFormatException e) {PozwalacEdycjaPoWydruku=0;}
                                                }
                                                else if (tmpNazwaa.equalsIgnoreCase("LiczycVatOdBrutto"))
                                                {
                                                    try { LiczycVatOdBrutto = Integer.parseInt(elementtmpp.getTextContent());} catch (NumberFormatException e) {LiczycVatOdBrutto=0;}
                                                }
                                                else if (tmpNazwaa.equalsIgnoreCase("PozwalajNaEdycjeCen"))
                                                {
                                                    try { PozwalajNaEdycjeCen = Integer.parseInt(elementtmpp.getTextContent());} catch (NumberFormatException e) {PozwalajNaEdycjeCen=0;}
                                                }
                                                else if (tmpNazwaa.equalsIgnoreCase("PozwalajZerowaIlosc"))
                                                {
                                                    try { PozwalajZerowaIlosc = Integer.parseInt(elementtmpp.getTextContent());} catch (NumberFormatException e) {PozwalajZerowaIlosc=0;}
                                                }
                                                else if (tmpNazwaa.equalsIgnoreCase("PozwalajZerowaWartosc"))
                                                {
                                                    try { PozwalajZerowaWartosc = Integer.parseInt(elementtmpp.getTextContent());} catch (NumberFormatException e) {PozwalajZerowaWartosc=0;}
                                                }
                                                else if (tmpNazwaa.equalsIgnoreCase("NiePozwPustyOpisDokumentu"))
                                                {
                                                    try { NiePozwPustyOpisDokumentu = Integer.parseInt(elementtmpp.getTextContent());} catch (NumberFormatException e) {NiePozwPustyOpisDokumentu=0;}
                                                }
                                                else if (tmpNazwaa.equalsIgnoreCase("NiePozwPustyOpisPozycjiDokumentu"))
                                                {
                                                    try { NiePozwPustyOpisPozycjiDokumentu = Integer.parseInt(elementtmpp.getTextContent());} catch (NumberFormatException e) {NiePozwPustyOpisPozycjiDokumentu=0;}
                                                }
                                                else if (tmpNazwaa.equalsIgnoreCase("PokazKomunikatORozrachynku"))
                                                {
                                                    try { PokazKomunikatORozrachynku = Integer.parseInt(elementtmpp.getTextContent());} catch (NumberFormatException e) {PokazKomunikatORozrachynku=0;}
                                                }
                                                else if (tmpNazwaa.equalsIgnoreCase("BlokujSprzedazPrzeterminowanych"))
                                                {
                                                    try { BlokujSprzedazPrzeterminowanych = Integer.parseInt(elementtmpp.getTextContent());} catch (NumberFormatException e) {BlokujSprzedazPrzeterminowanych=0;}
                                                }
                                                else if (tmpNazwaa.equalsIgnoreCase("AutomatycznieFiskalizujDok"))
                                                {
                                                    // niepoprawna wartość zostawia poprzednią
                                                    try { AutomatycznieFiskalizujDok = Integer.parseInt(elementtmpp.getTextContent());} catch (NumberFormatException e) {}
                                                }
                                            }
                                        }

                                        // Every listed column is written even when its element was
                                        // absent, so a missing element stores 0 or an empty
                                        // string. Columns not listed, such as ObrotyDoAnalizy,
                                        // keep their stored value on update.
                                        ContentValues wartosci = new ContentValues();
                                        wartosci.put("Nazwa", nazwa);
                                        wartosci.put("Kod", kod);
                                        wartosci.put("SchematNumeracji", schematNumeracji);
                                        wartosci.put("NrDok", nrDok);
                                        wartosci.put("D_Typ", D_Typ);
                                        wartosci.put("CzyGenerowacAutoKP", CzyGenerowacAutoKP);
                                        wartosci.put("CzyWplywaNaStany", CzyWplywaNaStany);
                                        wartosci.put("DrukujAutomatycznie", DrukujAutomatycznie);
                                        wartosci.put("CzyMozliwaEdycja", CzyMozliwaEdycja);
                                        wartosci.put("DomyslnyMagazyn", DomyslnyMagazyn);
                                        wartosci.put("DomyslnyMagazynDodatkowy", DomyslnyMagazynDodatkowy);
                                        wartosci.put("BlokadaStanowUjemnych", BlokadaStanowUjemnych);
                                        wartosci.put("PozwalacEdycjaPoWydruku", PozwalacEdycjaPoWydruku);
                                        wartosci.put("LiczycVatOdBrutto", LiczycVatOdBrutto);
                                        wartosci.put("PozwalajNaEdycjeCen", PozwalajNaEdycjeCen);
                                        wartosci.put("PozwalajZerowaIlosc", PozwalajZerowaIlosc);
                                        wartosci.put("PozwalajZerowaWartosc", PozwalajZerowaWartosc);

                                        wartosci.put("NiePozwPustyOpisDokumentu", NiePozwPustyOpisDokumentu);
                                        wartosci.put("NiePozwPustyOpisPozycjiDokumentu", NiePozwPustyOpisPozycjiDokumentu);
                                        wartosci.put("PokazKomunikatORozrachynku", PokazKomunikatORozrachynku);
                                        wartosci.put("BlokujSprzedazPrzeterminowanych", BlokujSprzedazPrzeterminowanych);
                                        wartosci.put("AutomatycznieFiskalizujDok", AutomatycznieFiskalizujDok);

                                        // The update is keyed by D_Typ alone, so an element
                                        // without D_Typ updates or creates the type 0 row.
                                        String klauzulaW = "D_Typ=" + D_Typ;

                                        if (bazaD.update("ParametryDok",  wartosci, klauzulaW, null) < 1)
                                        {
                                            bazaD.insert("ParametryDok", null, wartosci);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return true;

            }
            catch (SAXException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        catch (ParserConfigurationException e)
        {
            e.printStackTrace();
        }

        return false;
    }



    /**
     * The base class throws on a downgrade. This empty override lets an older app build open a
     * newer database and leaves the schema as it is.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }


    /**
     * Returns the client's locations sorted by name. On an error, the locations read so far are
     * returned.
     */
    public List<KontrahLokalizacja> PobierzLokalizacje(int K_ID) {
        Cursor cursor;
        List<KontrahLokalizacja> promocje = new Vector<>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery("select * from KontrahLokalizacje where K_ID = " + K_ID + " order by Nazwa", null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                KontrahLokalizacja P = new KontrahLokalizacja();

                P.ID = cursor.getInt(cursor.getColumnIndex("ID"));
                P.K_Id = cursor.getInt(cursor.getColumnIndex("K_Id"));
                P.K_Kod = cursor.getString(cursor.getColumnIndex("K_Kod"));
                P.L_Id = cursor.getInt(cursor.getColumnIndex("L_Id"));
                P.Kod = cursor.getString(cursor.getColumnIndex("Kod"));
                P.Nazwa = cursor.getString(cursor.getColumnIndex("Nazwa"));
                P.Uwagi = cursor.getString(cursor.getColumnIndex("Uwagi"));
                P.Adres1 = cursor.getString(cursor.getColumnIndex("Adres1"));
                P.Adres2 = cursor.getString(cursor.getColumnIndex("Adres2"));
                P.KodPocztowy = cursor.getString(cursor.getColumnIndex("KodPocztowy"));
                P.Miejscowosc = cursor.getString(cursor.getColumnIndex("Miejscowosc"));
                P.Telefon = cursor.getString(cursor.getColumnIndex("Telefon"));
                P.Aktywna = cursor.getInt(cursor.getColumnIndex("Aktywna"));
                promocje.add(P);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            Log.e("BazaDanych-Promocje2_PobierzPromocje", "e: " + e.toString());
        }

        return promocje;
    }

    /**
     * Quantity on the newest line for this client and product, ordered by P_Data and then P_Id,
     * both descending. Returns 0.0 when there is no such line.
     */
    public Double IloscTowaruNaPoprzednikmDok(String P_kon, int P_towGuid) {
        Cursor cursor;
        Double ilosc = 0.0;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            cursor = db.rawQuery("select P_Ile, P_Data from Pozycje where P_Kon = ? and P_towGuid = " + P_towGuid + " order by P_Data desc, P_Id desc", new String[]{String.valueOf(P_kon)});
            if (cursor.moveToFirst())
                ilosc = cursor.getDouble(0);
            cursor.close();
        } catch (Exception e) {
            Log.e("BazaDanych-Promocje2_PobierzPromocje", "e: " + e.toString());
        }

        return ilosc;
    }



    public static void setCustomDatabaseFiles(Context context) {
    }

    /** Klasa obsługująca tabelę SlownikPozycjiDok */
    public static class SlownikPozycjiDokPozycjeTable{

        /**
         * The table this class manages is SlownikPozycjiDok. The value table,
         * SlownikPozycjiDokPozycje, is created in SlownikiPozycjiDok_TworzTabele.
         */
        public static final String TABLE_NAME = "SlownikPozycjiDok";
        public static final String IDENT_POLA = "IdentPola";

        public static void tworzTabele(SQLiteDatabase db)
        {
            try
            {
                Log.i("Bazadanych", "SlownikiPozycjiDok_TworzTabele A");
                db.execSQL("CREATE table if not exists "+TABLE_NAME+
                   " (ID INTEGER PRIMARY KEY AUTOINCREMENT , Nazwa nvarchar (80) NOT NULL  , Typ nvarchar (80) NOT NULL  , CzySlownik INT  , TylkoWartosciSlownika INT,IdentPola nvarchar(255) )");
                Log.i("Bazadanych", "SlownikiPozycjiDok_TworzTabele b");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        /**
         * Tables created by tworzTabele already have IdentPola, so on them the ALTER only logs.
         */
        public static void onUpgrade97(SQLiteDatabase db) {
            //Dodanie pola IdentPola
            try {
                db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+IDENT_POLA+" nvarchar(255);");
            } catch (RuntimeException e) {
                logErrorUpdateTable(97, TABLE_NAME, e);
            }
        }
    }

    /**
     * Holds the Pozycje schema and its column upgrades. The unique index lets each line number
     * occur only once per document.
     */
    public static class PozycjeTable{
        public static final String TABLE_NAME="Pozycje";
        /**
         * This string is the real column name, used by both CREATE TABLE and the 93 upgrade, so
         * the two must change together.
         */
        public static final String CENA_BRUTTO_PRZED_RABATEM = "P_cenaBruttoPrzedRabate";
        public static final String IDENT_POLA = "P_identPola";
        public static void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE "+TABLE_NAME+" ( P_Id int NOT NULL , P_Typ int NOT NULL , P_kon nvarchar (60) NOT NULL , P_data datetime NOT NULL , P_Lp int NOT NULL , P_tow nvarchar (60) NOT NULL" +
                    " , P_towGuid nvarchar (60) NOT NULL , P_Nazwa nvarchar (250) NOT NULL , P_ile float NOT NULL , P_PobranoStan float NULL , P_vat int NOT NULL , P_rabat float NOT NULL " +
                    ", P_cPrzedRabatem float NOT NULL, P_cz float NOT NULL , P_cj float NOT NULL, P_cjB float NOT NULL, P_op float not null, P_opis nvarchar (250) not null" +
                    ", P_cenaBruttoPrzedRabate FLOAT,  P_identPola nvarchar(255), P_Wal nvarchar (10) default 'PLN' )");
            db.execSQL("create unique index    I_Pozycje   on Pozycje (P_Id,P_Lp)");
        }
        static void onUpgrade93(SQLiteDatabase db) {
            try {
                db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+CENA_BRUTTO_PRZED_RABATEM+" FLOAT");
            } catch (SQLiteException e) {
                logErrorUpdateTable(93, TABLE_NAME, e);
            }
        }
        static void onUpgrade98(SQLiteDatabase db) {
            //Dodanie pola IdentPola
            try {
                db.execSQL("ALTER TABLE "+TABLE_NAME+" ADD COLUMN "+IDENT_POLA+" nvarchar(255);");
            } catch (SQLiteException e) {
                logErrorUpdateTable(98, TABLE_NAME, e);
            }
        }
    }

    /**
     * Column names of Dok used elsewhere. Each must equal the name in Dokumenty_TworzTabele and in
     * the upgrade step that adds it.
     */
    public static class TableDok {
        public static final String LICZ_VAT_OD_BRUTTO = "liczVatOdBrutto";
        public static final String DOK_IDENOVA  = "D_IDENOVA";
        public static final String ANULOWANY    = "D_Anulowany";
        public static final String MAGAZYN_Z    = "D_MagazynZ";
        public static final String MAGAZYN_DO   = "D_MagazynDo";
        public static final String DOD_INDORMACJA   = "D_DodInformacja";
    }

    /** Klasa obsługująca tabele Magazyny */
    public static class MagazynDao {
        public  static final String TABLE_NAME  = "Magazyny";
        public  static final String KOL_SYMBOL  = "Symbol";
        public  static final String KOL_MAGAZYN = "Magazyn";

        static void tworzTabele(SQLiteDatabase db) {
            try {
                Log.i("Bazadanych", "MagazynDao A");
                // Symbol is the primary key, so insertOrReplace overwrites a warehouse with the
                // same symbol.
                db.execSQL("CREATE table if not exists " + TABLE_NAME + " (" + KOL_SYMBOL + " TEXT PRIMARY KEY , " + KOL_MAGAZYN + " nvarchar (80) NOT NULL  )");

            } catch (Exception e) {

                e.printStackTrace();
            }
        }

        /**
         * Reads every warehouse, in table order.
         */
        public static List<Magazyn> loadAll(SQLiteDatabase db) {
            Cursor cursor = db.query(TABLE_NAME, new String[]{KOL_SYMBOL, KOL_MAGAZYN}, null, null, null, null, null);
            List<Magazyn> magazyny = new ArrayList<>();
            if (cursor.moveToFirst()) {
                do
                    magazyny.add(new Magazyn(cursor.getString(0), cursor.getString(1)));

                while (cursor.moveToNext());
            }
            return magazyny;
        }

        /**
         * replace deletes and reinserts a row with the same Symbol. It returns -1 on failure, and
         * a plain insert is then tried.
         */
        public static void insertOrReplace(SQLiteDatabase db, Magazyn magazyn) {
            ContentValues values = new ContentValues();
            values.put(KOL_MAGAZYN, magazyn.getMagazyn());
            values.put(KOL_SYMBOL, magazyn.getSymbol());
            if (db.replace(TABLE_NAME, null, values) == -1)
                db.insert(TABLE_NAME, null, values);
        }

        /**
         * Deletes every warehouse row.
         */
        public static void deleteAll(SQLiteDatabase db) {
            db.delete(TABLE_NAME, null, null);
        }
    }


    /** Klasa obsługująca tabelę ParametryDok */
    public static class ParametryDokTable {

        public static final String TABLE_NAME = "ParametryDok";

        /**
         * Column names of ParametryDok used by the upgrade steps and elsewhere. Each must match
         * the name in onCreate.
         */
        public static final String CENA_Z_OSTATNIEGO_DOKUMENTU = "CenaZOstatniegoDokumentu";
        public static final String PRZYCISK_ZAPISZ_I_ROZLICZ_GOTOWKA = "PrzyciskZapiszIRozliczGotowka";
        public static final String POKAZ_CENA_MIN_MAX = "PokazCenaMinMax";
        public static final String POKAZ_CENA_ZAKUPU = "PokazCenaZekupu";
        public static final String BLOKUJ_SPRZEDAZ_PRZETERMINOWANYCH = "BlokujSprzedazPrzeterminowanych";
        public static final String MOZLIWOSC_ZMIANY_KWOTY_DLA_KP_KW = "MozlZmianyKwotyKpKw";
        public static final String NIE_ZEZWALAJ_NA_BRAK_POZYCJI = "NieZezwalajNaBrakPozycji";
        public static final String DOK_MM = "DokMM";
        public static final String POKAZ_KOMUNIKAT_O_ROZRACHUNKU = "PokazKomunikatORozrachynku";
        public static final String AUTOMATYCZNIE_FISKALIZUJ_DOK = "AutomatycznieFiskalizujDok";
        public static final String DOK_MAGAZYN = "DOK_MAGAZYN";
        public static final String PONOWNE_WYBRANIE_TEGO_SAMEG0_TOWARU = "PonowneWybranieTegoSamegoTowaru";
        public static final String PYTANIE_O_POWTORNY_WYDRUK = "PytanieOPowtornyWydruk";
        public static final String DATA_REALIZACJI_NASTEPNY_DZIEN = "DataRealizacjiNastepnyDzien";

        /**
         * A new document-type setting must be added both here and as a guarded upgrade step,
         * because this only creates tables that do not exist yet.
         */
        public static void onCreate(SQLiteDatabase db)
        {

            try {
                db.execSQL("CREATE table if not exists ParametryDok" +
                        " (ID INTEGER PRIMARY KEY AUTOINCREMENT , " +
                        "Nazwa nvarchar (80) NOT NULL  , " +
                        "Kod nvarchar (80) NOT NULL  , " +
                        "D_Typ INT  , " +
                        "SchematNumeracji nvarchar (80) NOT NULL  , " +
                        "NrDok INT, " +
                        "CzyGenerowacAutoKP INT, " +
                        "CzyWplywaNaStany INT " +
                        ", DrukujAutomatycznie INT " +
                        ", CzyMozliwaEdycja INT " +
                        ", BlokadaStanowUjemnych INT " +
                        ", DomyslnyMagazyn nvarchar (150)" +
                        ", DomyslnyMagazynDodatkowy nvarchar (150)" +
                        ", PozwalacEdycjaPoWydruku INT " +
                        ", LiczycVatOdBrutto INT " +
                        ", PozwalajZerowaIlosc INT " +
                        ", PozwalajZerowaWartosc INT " +
                        ", ObrotyDoAnalizy INT DEFAULT 1" +
                        ", NiePozwPustyOpisDokumentu INT" +
                        ", NiePozwPustyOpisPozycjiDokumentu INT" +
                        ", PozwalajNaEdycjeCen INT" +
                        ",   PokazKomunikatORozrachynku INT" +
                        ",   AutomatycznieFiskalizujDok  INT " +
                        " , PokazCenaMinMax INT " +
                        " , PokazCenaZekupu INT " +
                        " , NieZezwalajNaBrakPozycji INT " +
                        " , MozlZmianyKwotyKpKw INT" +
                        " , PrzyciskZapiszIRozliczGotowka INT" +
                        " , DokMM INT" +
                        " , DOK_MAGAZYN INT" +
                        " , PytajOMagazyn INT" +
                        " , BlokujSprzedazPrzeterminowanych INT" +
                        ", CenaZOstatniegoDokumentu INT" +
                        " , PonowneWybranieTegoSamegoTowaru nvarchar (150)" +
                        " , PytanieOPowtornyWydruk INT" +
                        " , DataRealizacjiNastepnyDzien INT )");
            } catch (Exception e) {
                e.printStackTrace();
            }


        }


        /**
         * All three columns share one try, so an existing DokMM column stops the other two.
         */
        static void onUpgrade105(SQLiteDatabase db) {
            try {
                db.execSQL("ALTER TABLE "+ TABLE_NAME+" ADD COLUMN DokMM INT");
                db.execSQL("ALTER TABLE "+ TABLE_NAME+" ADD COLUMN MagazynZ TEXT");
                db.execSQL("ALTER TABLE "+ TABLE_NAME+" ADD COLUMN MagazynDo TEXT");

            } catch (SQLiteException e) {
                logErrorUpdateTable(105, TABLE_NAME, e);
            }
        }

        /**
         * A null where clause updates every row, so all existing types get 0.
         */
        static void onUpgrade102(SQLiteDatabase db) {
            try {
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + PRZYCISK_ZAPISZ_I_ROZLICZ_GOTOWKA + " INT");
                ContentValues values = new ContentValues();
                values.put( PRZYCISK_ZAPISZ_I_ROZLICZ_GOTOWKA, 0);
                db.update(TABLE_NAME,values,null,null);
            } catch (SQLiteException e) {
                logErrorUpdateTable(102, TABLE_NAME, e);
            }
        }

        /**
         * Android treats an empty where clause as no clause, so every row is set to 0.
         */
        static void onUpgrade100(SQLiteDatabase db) {
            try {
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + MOZLIWOSC_ZMIANY_KWOTY_DLA_KP_KW + " INT");
                ContentValues values = new ContentValues();
                values.put( MOZLIWOSC_ZMIANY_KWOTY_DLA_KP_KW, 0);
                db.update(TABLE_NAME,values,"",null);
            } catch (SQLException e) {
                logErrorUpdateTable(99, TABLE_NAME, e);
            }
        }

        /**
         * Both columns are added and then set to 1 on every row; the empty where clause means all
         * rows.
         */
        static void onUpgrade95(SQLiteDatabase db) {
            try {
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + POKAZ_CENA_MIN_MAX + " INT; ");
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + POKAZ_CENA_ZAKUPU + " INT; ");
                ContentValues values = new ContentValues();
                values.put( POKAZ_CENA_MIN_MAX, 1);
                values.put( POKAZ_CENA_ZAKUPU, 1);
                db.update(TABLE_NAME, values, "", null);
            } catch (SQLException e) {
                logErrorUpdateTable(95, TABLE_NAME, e);
            }
        }
        static void onUpgrade99(SQLiteDatabase db) {
            try {
                Log.i("Baza", "onUpgrade99");
                db.execSQL("ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + NIE_ZEZWALAJ_NA_BRAK_POZYCJI + " INT; ");

            } catch (SQLException e) {
                logErrorUpdateTable(96, TABLE_NAME, e);
            }
        }

        /**
         * If any of types 0, 1 or 2 has more than one row, the whole table is deleted, other types
         * included. An empty table is then seeded with four types: 0 FV, 1 PZ, 2 ZO and 5 KO.
         * Example: two rows of type 1 delete everything and bring back the four defaults.
         */
        static void uzupelnijTablele(SQLiteDatabase db, BazaDanych bazaDanych) {
            Cursor mCursor = db.rawQuery("select * from ParametryDok where D_Typ = 0", null);
            Integer il_rek = 0;
            if (mCursor.moveToFirst()) {
                do {
                    il_rek++;

                } while (mCursor.moveToNext());
            }
            mCursor.close();


            // Deleting all rows here makes the emptiness check below true, which triggers
            // reseeding.
            if (il_rek > 1)
                db.execSQL("delete  from ParametryDok ");

            Cursor mCursor2 = db.rawQuery("select * from ParametryDok where D_Typ = 1", null);
            Integer il_rek2 = 0;
            if (mCursor2.moveToFirst()) {
                do {
                    il_rek2++;
                } while (mCursor2.moveToNext());
            }
            mCursor2.close();

            if (il_rek2 > 1)
                db.execSQL("delete  from ParametryDok ");


            Cursor mCursor3 = db.rawQuery("select * from ParametryDok where D_Typ = 2", null);
            Integer il_rek3 = 0;
            if (mCursor3.moveToFirst()) {
                do {
                    il_rek3++;
                } while (mCursor3.moveToNext());
            }
            mCursor3.close();


            if (il_rek3 > 1)
                db.execSQL("delete  from ParametryDok ");


            Cursor cursor = db.rawQuery("select * from ParametryDok", null);
            boolean czy_tabela_pusta = !cursor.moveToFirst();

            if (czy_tabela_pusta) {
                ContentValues values = new ContentValues();
                values.put("Nazwa", "Faktura");
                values.put("Kod", "FV");
                values.put("D_Typ", 0);
                // Masks and next numbers come from old Parametry entries when present, otherwise
                // from the given defaults. A non-numeric number falls back to 1.
                values.put("SchematNumeracji", bazaDanych.Parametry_Get("maska_dok_fv", "FV/#ZN/????/#R4"));
                int nr_dok = 1;
                try {
                    nr_dok = Integer.parseInt(bazaDanych.Parametry_Get("nr_dok_fv", "1"));
                } catch (NumberFormatException e) {
                    System.out.println("Could not parse " + e);
                }
                values.put("NrDok", nr_dok);
                // AutomatyczneKP and PilnujStanow are parsed without a fallback. A non-numeric
                // stored value throws out of this method and out of the constructor.
                values.put("CzyGenerowacAutoKP", Integer.parseInt(bazaDanych.Parametry_Get("AutomatyczneKP", "0")));
                values.put("CzyWplywaNaStany", Integer.parseInt(bazaDanych.Parametry_Get("PilnujStanow", "0")));
                values.put("PozwalacEdycjaPoWydruku", 1);
                values.put("LiczycVatOdBrutto", 0);
                values.put("PozwalajNaEdycjeCen",  1);

                values.put("PokazKomunikatORozrachynku", 1);

                values.put("PokazCenaMinMax", 1);
                db.insert("ParametryDok", null, values);

                ContentValues values2 = new ContentValues();
                values2.put("Nazwa", "Przyjęcie zewnętrzne");
                values2.put("Kod", "PZ");
                values2.put("D_Typ", 1);
                values2.put("SchematNumeracji", bazaDanych.Parametry_Get("maska_dok_pz", "PZ/#ZN/????/#R4"));
                int nr_dok2 = 1;
                try {
                    nr_dok2 = Integer.parseInt(bazaDanych.Parametry_Get("nr_dok_pz", "1"));
                } catch (NumberFormatException e) {
                    System.out.println("Could not parse " + e);
                }
                values2.put("NrDok", nr_dok2);
                values2.put("CzyGenerowacAutoKP", 0);
                values2.put("CzyWplywaNaStany", 0);
                values2.put("PozwalacEdycjaPoWydruku", 1);
                values2.put("LiczycVatOdBrutto", 0);
                values2.put("PozwalajNaEdycjeCen",  1);
                values2.put("PokazCenaMinMax", 1);
                db.insert("ParametryDok", null, values2);


                ContentValues values3 = new ContentValues();
                values3.put("Nazwa", "Zamówienie odbiorcy");
                values3.put("Kod", "ZO");
                values3.put("D_Typ", 2);
                values3.put("SchematNumeracji", bazaDanych.Parametry_Get("maska_dok_zo", "ZO/#ZN/????/#R4"));
                int nr_dok3 = 1;
                try {
                    nr_dok3 = Integer.parseInt(bazaDanych.Parametry_Get("nr_dok_zo", "1"));
                } catch (NumberFormatException e) {
                    System.out.println("Could not parse " + e);
                }
                values3.put("NrDok", nr_dok3);
                values3.put("CzyGenerowacAutoKP", 0);
                values3.put("CzyWplywaNaStany", 0);
                values3.put("PozwalacEdycjaPoWydruku", 1);
                values3.put("LiczycVatOdBrutto", 0);
                values3.put("PozwalajNaEdycjeCen",  1);
                values3.put("PokazCenaMinMax", 1);
                db.insert("ParametryDok", null, values3);

                // Type 5 is seeded with automatic fiscalisation explicitly off.
                ContentValues values4 = new ContentValues();
                values4.put("Nazwa", "Kontroling");
                values4.put("Kod", "KO");
                values4.put("D_Typ", 5);
                values4.put("SchematNumeracji", bazaDanych.Parametry_Get("maska_dok_ko", "KO/#ZN/????/#R4"));
                int nr_dok4 = 1;
                try {
                    nr_dok4 = Integer.parseInt(bazaDanych.Parametry_Get("nr_dok_ko", "1"));
                } catch (NumberFormatException e) {
                    System.out.println("Could not parse " + e);
                }
                values4.put("NrDok", nr_dok4);
                values4.put("CzyGenerowacAutoKP", 0);
                values4.put("CzyWplywaNaStany", 0);
                values4.put("PozwalacEdycjaPoWydruku", 1);
                values4.put("LiczycVatOdBrutto", 0);
                values4.put("PozwalajNaEdycjeCen",  1);
                values4.put("AutomatycznieFiskalizujDok", 0);
                values4.put("PokazCenaMinMax", 1);


                db.insert("ParametryDok", null, values4);

            }
        }
    }






}
