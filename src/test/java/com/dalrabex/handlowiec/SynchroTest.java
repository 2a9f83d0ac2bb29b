/*
 * Drives download and upload synchronization against a local SerwerWymiany, which serves a
 * per-test copy of the data files on a free port. Each exchange runs in two stages. First, the
 * activity that the app code launches stops at the licence check. Then the test calls pobierz() or
 * wyslij() on a new worker of that same activity to reach the server. Helpers read counts straight
 * from the database, render list texts and build fake context-menu items, while the server records
 * the commands and lines it receives for assertions. The fields dane and serwer are shared, and
 * nowySerwer rebuilds the server and points the app's parameters at its port.
 */
package com.dalrabex.handlowiec;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrabex.stubs.serwer.SerwerWymiany;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Synchronizacja z zastępczym serwerem wymiany. Serwer nie ma licencji, więc przebieg od przycisku kończy się
 * komunikatem o licencji; część za sprawdzeniem (pobierz(), wyslij()) biegnie wprost na tej samej aktywności.
 */
public class SynchroTest extends TestAplikacji {

    /**
     * These constants are compared with assertEquals against the whole dialog message, so the
     * message must end right after the colon.
     */
    private static final String LICENCJA_POBIERANIE = "Nie można odebrać danych. Licencja aktualna do: ";
    private static final String LICENCJA_WYSYLANIE = "Nie można wysłać danych. Licencja aktualna do: ";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File dane;
    private SerwerWymiany serwer;

    @Before
    public void startSerwera() throws Exception {
        // Copying the stub data into a temporary folder lets a test rewrite MAT.tsv without
        // touching the stored files. The path is relative, so the tests must run from the project
        // root; if the folder is missing, listFiles returns null and setup fails.
        dane = tmp.newFolder();
        for (File f : new File("stubs/hosts/serwer-dane").listFiles())
            Files.copy(f.toPath(), new File(dane, f.getName()).toPath());
        nowySerwer(null);
    }

    @After
    public void stopSerwera() throws Exception {
        serwer.stop();
    }

    private void nowySerwer(String klucz) throws Exception {
        // The old instance is stopped first, so only one server runs at a time. The new one binds
        // an ephemeral port through start(0), which lets changed files or a new key take effect.
        if (serwer != null)
            serwer.stop();
        serwer = new SerwerWymiany(dane, klucz);
        serwer.start(0);
        db.Parametry_Set("serwer_ip", "127.0.0.1", " ");
        db.Parametry_Set("serwer_port", String.valueOf(serwer.getPort()), " ");
    }

    /** Czeka, aż zadanie synchronizacji odmówi i aktywność się zakończy. */
    private static void czekaj(Activity a) {
        // The synchronization activity finishes itself after refusing on the licence, so
        // isFinishing tells the test that the background task is done.
        czekaj(a::isFinishing);
    }

    /** Uruchamia ekran synchronizacji wystartowany przez z, czeka na odmowę, oddaje wynik do z. */
    private static <T extends Activity> T synchro(Activity z, Class<T> klasa) throws InterruptedException {
        // A start for result is preferred over a plain start. Only in that case is the result
        // passed back into z, as the system would do when returning to the caller. The final
        // idle() lets z react to the result before the caller asserts.
        ShadowActivity.IntentForResult i = shadowOf(z).getNextStartedActivityForResult();
        Intent intent = i != null ? i.intent : shadowOf(z).getNextStartedActivity();
        assertEquals(klasa.getName(), intent.getComponent().getClassName());
        T a = Robolectric.buildActivity(klasa, intent).setup().get();
        czekaj(a);
        if (i != null)
            shadowOf(z).receiveResult(i.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        idle();
        return a;
    }

    private static String komunikat() {
        // Reads the most recent alert dialog, whichever activity showed it.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void poLicencji(SynchroPobieranie a) throws Exception {
        // Builds the inner worker directly and runs pobierz() synchronously on the test thread, so
        // it reaches the server part that the licence check stopped.
        a.new SynchroPobieranieWatek(new ProgressDialog(a)).pobierz();
    }

    private SynchroPobieranie pobierz(String polecenie) throws Exception {
        // The command goes through the shared db field, so it is set before the activity is built.
        db.polecenieSynchronizacja = polecenie;
        SynchroPobieranie a = Robolectric.buildActivity(SynchroPobieranie.class).setup().get();
        czekaj(a);
        poLicencji(a);
        return a;
    }

    private static String wyslij(SynchroWysylanie a) throws Exception {
        // Returns the worker's result; the tests treat "" as full success and pass any other text
        // on to onPostExecute as an error report.
        return a.new SynchroWysylanieWatek(new ProgressDialog(a)).wyslij();
    }

    private int ile(String sql) {
        // Accepts a table name or a full select. For example, ile("Kontrah") runs select count(*)
        // from Kontrah, while a select returns that column parsed as int. An empty result gives
        // null, which Integer.parseInt rejects with NumberFormatException.
        return Integer.parseInt(pole(sql.startsWith("select") ? sql : "select count(*) from " + sql));
    }

    private String liczby(String... tabele) {
        StringBuilder sb = new StringBuilder();
        for (String t : tabele)
            sb.append(ile(t)).append(' ');
        // Counts are joined with single spaces so that a whole download can be checked as one
        // string; three tables with 3, 0 and 3 rows give "3 0 3".
        return sb.toString().trim();
    }

    private String pole(String sql) {
        Cursor c = db.getReadableDatabase().rawQuery(sql, null);
        // Returns the first column of the first row as text, or null if there are no rows; the
        // cursor is closed before returning.
        String s = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return s;
    }

    /** Teksty widoku; listy: wszystkich jej wierszy. */
    private static String lista(View v) {
        // Every TextView adds its text plus "|", even when empty, so two fields holding a and b
        // give "a|b|". A ListView is rendered through its adapter for every row, not only the
        // children that are currently attached.
        String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
        if (v instanceof ListView)
            for (int i = 0; i < ((ListView) v).getCount(); i++)
                s += lista(((ListView) v).getAdapter().getView(i, null, (ListView) v));
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                s += lista(((ViewGroup) v).getChildAt(i));
        return s;
    }

    /** Pozycja menu kontekstowego listy. */
    private static MenuItem kontekst(String tytul, int pozycja) {
        // onContextItemSelected takes the row from getMenuInfo, so this item supplies an
        // AdapterContextMenuInfo whose position and id are both pozycja and whose target view is
        // null.
        RoboMenuItem m = new RoboMenuItem() {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, pozycja, pozycja);
            }
        };
        m.setTitle(tytul);
        return m;
    }

    /** Dokument typu 0 klienta o K_Id kon z jedną pozycją towaru 101, niewysłany. */
    private int dokument(int nr, String kon) {
        // The new id is the last id plus one. The number becomes FV/And1/nr, both dates are today
        // in yyMMdd, and kon fills both customer fields, so dokument(2, "9") refers to customer 9.
        int id = db.Dokumenty_GetLastID() + 1;
        String dzis = new SimpleDateFormat("yyMMdd").format(new Date());
        db.Dokumenty_Dodaj(id, 0, "FV/And1/" + nr, nr, "And1", "", kon, kon, 1, dzis, dzis, 0, 100, 123, 0, 0, "MAG", 0, 0,
                "", "", "", "", "", "", "");
        // One unit of product 101 is added, so the product data must already be downloaded; every
        // caller runs pobierz("Magazyn") first.
        db.Pozycje_Dodaj(db.Towary_PobierzJedenWgId(101), id, 1);
        return id;
    }

    /** Lista dokumentów wczytuje się w wątku: czeka na nowy adapter. */
    private static void czekajNaListe(DokumentyListaActivity l, Object stary) throws InterruptedException {
        // Polls up to 400 times, sleeping 10 ms each time (about 4 s plus idle time), until the
        // adapter is set and differs from stary. It does not fail on timeout, so later assertions
        // catch a list that never reloaded.
        for (int i = 0; i < 400 && (l.adapterListy == null || l.adapterListy == stary); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    private DokumentyListaActivity dokumenty() throws InterruptedException {
        DokumentyListaActivity l = zMenu(R.id.btDokumenty, DokumentyListaActivity.class);
        // A null old adapter means waiting for the first load.
        czekajNaListe(l, null);
        return l;
    }

    private static int pozycjaDok(DokumentyListaActivity l, int id) {
        // The row is found by IdDokumentu, because the row index need not match the order in which
        // documents were inserted.
        for (int i = 0; i < l.adapterListy.getCount(); i++)
            if (((Dokument) l.adapterListy.getItem(i)).IdDokumentu == id)
                return i;
        throw new AssertionError("brak dokumentu " + id + " na liście");
    }

    @Test
    public void pobieranieZSerwera() throws Exception {
        main.findViewById(R.id.btPobierz).performClick();
        // The first stage sends only the protocol command with the device serial and stores no
        // data, hence zero customers below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Wszystko
        SynchroPobieranie sp = synchro(main, SynchroPobieranie.class);
        assertEquals(LICENCJA_POBIERANIE, komunikat());
        assertEquals(List.of("ProtokolKom#" + db.SN), serwer.polecenia());
        assertEquals(0, ile("Kontrah"));

        poLicencji(sp);
        // In the second stage the worker sends Calosc as the second command. The counts that
        // follow are the row totals the stub data gives each table, with documents counted only
        // where D_SynStanDok = 1.
        assertEquals("Calosc", serwer.polecenia().get(1));
        assertEquals("3 3 4 5 5 10 1 6 4 6 7 3 2 3 2 3 2", liczby("Kontrah", "KontrahLokalizacje", "Materia", "MateriaPozycje",
                "Ean1", "Upusty", "Promocje2", "WartosciCech", "DefinicjaCechy", "SlownikCechy", "WartoscCechy", "Platnosci",
                "Magazyny", "SposobyPlatnosci", "select count(*) from Dok where D_SynStanDok = 1", "Pozycje", "Wiadomosci"));
        assertEquals("Hurtownia Przykładowa Sp. z o.o.", db.Parametry_Get("dane_firmy_nazwa", ""));
        // After a full download the activity starts the messages list, and nastepna checks that
        // start.
        nastepna(sp, WiadomosciListaActivity.class);

        KlienciListaActivity kl = zMenu(R.id.btKlienci, KlienciListaActivity.class);
        assertTrue(lista(kl.listViewKlienci).contains("Sklep Pod Lipą Sp. z o.o."));
        TowaryListaActivity tl = zMenu(R.id.btTowary, TowaryListaActivity.class);
        assertTrue(lista(tl.listaTowarow).contains("Kawa ziarnista 1 kg"));
    }

    @Test
    public void regulyParsera() throws Exception {
        // błędna liczba przerywa całe pobieranie: linie przed nią są w bazie, dalsze znaczniki nie
        File mat = new File(dane, "MAT.tsv");
        byte[] dobryMat = Files.readAllBytes(mat.toPath());
        // The appended row has non-numeric text in a numeric column, so parsing throws
        // NumberFormatException out of pobierz(). The four rows before it are stored, but the
        // later positions tag is never reached.
        Files.write(mat.toPath(), "ZLY\tZły\tKawa\tdużo\tszt\t\t\t1\t1\t1\t1\t23\t0\t1\t105\t1\tszt\t\t\t\t0\t0\t-\n"
                .getBytes(UTF_8), StandardOpenOption.APPEND);
        // The server is restarted after each file change so that it serves the new content.
        nowySerwer(null);
        try {
            pobierz("Magazyn");
            fail("pobieranie nie przerwane");
        } catch (NumberFormatException e) {
            assertEquals(4, ile("Materia"));
            assertEquals(0, ile("MateriaPozycje"));
        }
        // The original bytes are restored so that the rest of this test sees valid data.
        Files.write(mat.toPath(), dobryMat);
        nowySerwer(null);

        // linia na wiersz, tabela czyszczona przy pierwszej linii znacznika; ponownie pobrany dokument historii
        // zastępuje poprzedni razem z pozycjami
        db.Klienci_Dodaj("LOKALNY", "", "", "Klient z telefonu", "", "", "", "", "", "", "", "", "", "0", "0", "0", "0", "0",
                "0", "0", "", 0.0, "", 0, null, "");
        pobierz("Calosc");
        // A second identical download must not add rows: 3 customers, 2 documents and 3 positions
        // remain, and no position is left without its document.
        pobierz("Calosc");
        assertEquals("3 0 3 2 3 0", liczby("Kontrah", "select count(*) from Kontrah where K_Kod = 'LOKALNY'", "KontrahLokalizacje",
                "Dok", "Pozycje", "select count(*) from Pozycje where P_Id not in (select D_Id from Dok)"));

        // towary kasowane przed @MAT tylko w wariancie KASUJ
        db.Towary_Dodaj("999", "LOK", "Towar z telefonu", "", "", "", 1, 0, "szt", 1, "szt", "", "", 1, 1, 1, 1, 1, 1, 1, 1,
                23, 0, 0, 0, 0, 0, "PLN", "PLN", "PLN", "PLN");
        pobierz("Magazyn");
        // 5 products are the 4 downloaded plus the local 999, which Magazyn keeps. MagazynKASUJ
        // removes the local one, leaving 4.
        assertEquals(5, ile("Materia"));
        pobierz("MagazynKASUJ");
        assertEquals(4, ile("Materia"));
    }

    @Test
    public void poleceniaPobierania() throws Exception {
        SynchroPobieranie a = pobierz("PobierzKonfigUrzadzenia");
        // This command writes the device settings file, which must contain the code element
        // checked here.
        assertTrue(new String(Files.readAllBytes(new File(BazaDanych.getPlikUstawien(a)).toPath()), UTF_8).contains("<Kod>ZO</Kod>"));
        a.new SynchroPobieranieWatek(new ProgressDialog(a)).onPostExecute("");
        // onPostExecute with an empty result, then main's onActivityResult, are both run by hand.
        // Only after both does the history-days parameter read 90.
        main.onActivityResult(Const.ACT_RESULT_SYNCHROPOBIERANIE, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertEquals("90", db.Parametry_Get("hist_sprzedazy_dni_wstecz", ""));

        pobierz("CechaOpisPozycji");
        pobierz(BazaDanych.POLECENIE_SYNCHRONIZACJA_MAGAZANY);
        pobierz("PlatnosciAndroid");
        // Kontrah stays 0 because none of these four commands loads customers.
        assertEquals("2 2 2 3 0", liczby("SlownikPozycjiDok", "SlownikPozycjiDokPozycje", "Magazyny", "Platnosci", "Kontrah"));
    }

    @Test
    public void wyslanieDokumentu() throws Exception {
        pobierz("Magazyn");
        int id = dokument(1, "1"), id2 = dokument(2, "2");
        DokumentyListaActivity dl = dokumenty();
        Object stary = dl.adapterListy;
        // Choosing send reloads the list before starting the send screen, so the wait uses the old
        // adapter as its reference.
        dl.onContextItemSelected(kontekst("Wyślij dokument", pozycjaDok(dl, id)));
        czekajNaListe(dl, stary); // lista wczytywana ponownie
        SynchroWysylanie sw = synchro(dl, SynchroWysylanie.class);
        assertEquals(LICENCJA_WYSYLANIE, komunikat());
        // The first stage stops at the licence check, and no document package reaches the server.
        assertFalse(serwer.polecenia().contains("DokumentyPak"));

        // A direct send returns "". The server gets a control line counting one document, then its
        // D line and one P line for product 101.
        assertEquals("", wyslij(sw));
        List<String> linie = serwer.odebraneLinie();
        assertEquals("KontrolD^1", linie.get(0));
        assertTrue(linie.get(1).startsWith("D^" + id + "^" + id + "^0^1^And1^1^1^"));
        assertTrue(linie.get(2).startsWith("P^" + id + "^1^101^"));
        assertEquals(3, linie.size());
        // After sending, the document's state becomes 2 and it holds 503, the value the stub
        // returns; pdfZSerwera relies on that value for the file name.
        assertEquals(2, ile("select D_SynStanDok from Dok where D_Id = " + id));
        assertEquals("503", pole("select D_IDENOVA from Dok where D_Id = " + id));

        // zaznaczone dokumenty z menu
        ((Dokument) dl.adapterListy.getItem(pozycjaDok(dl, id))).iZaznaczony = 1;
        ((Dokument) dl.adapterListy.getItem(pozycjaDok(dl, id2))).iZaznaczony = 1;
        // Sending the two marked rows from the options menu, then confirming, sets typDokWysylka
        // to 1 and idWybranyDok to both ids joined by commas in any order, and starts
        // SynchroWysylanie for result.
        menu(dl, R.id.menu_dok_wyslij);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, db.typDokWysylka);
        assertEquals(Set.of(id + "", id2 + ""), Set.of(db.idWybranyDok.split(",")));
        assertEquals(SynchroWysylanie.class.getName(), shadowOf(dl).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void wyslanieWszystkiego() throws Exception {
        pobierz("Magazyn");
        // The second document refers to customer 9, which the downloaded data lacks, so that
        // document must be rejected while the first one goes through.
        int ok = dokument(1, "1"), zly = dokument(2, "9");
        db.Klienci_Dodaj("NOWY", "", "", "Nowy klient", "", "ul. Nowa 1", "", "00-001", "Warszawa", "111", "5250000000", "", "",
                "0", "0", "0", "0", "0", "0", "0", "", 0.0, "nowy@example.com", 2, null, "");
        KasaRow kp = kasa(0, 1);
        main.findViewById(R.id.btWyslij).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // dokumenty, nowi kontrahenci i kasa
        SynchroWysylanie sw = synchro(main, SynchroWysylanie.class);
        assertEquals(LICENCJA_WYSYLANIE, komunikat());

        String wynik = wyslij(sw);
        List<String> linie = serwer.odebraneLinie();
        // The first control line counts both documents, even though only one is accepted. The
        // new-customer line follows KontrolD^1, and the cash line is found by its KA_id.
        assertEquals("KontrolD^2", linie.get(0));
        String knew = linie.get(linie.indexOf("KontrolD^1") + 1);
        assertTrue(knew.startsWith("KNEW^NOWY^Nowy klient^5250000000^111^nowy@example.com^ul. Nowa 1^^^00-001^Warszawa^0^^^0^"));
        assertTrue(linie.stream().anyMatch(l -> l.startsWith("KAN^" + kp.KA_id + "^")));
        // Expected results: the accepted document has state 2, the rejected one 0, the new
        // customer gets K_Id 4 with K_Synchronizacja 0, and the cash entry has KA_synchro 2.
        assertEquals("2 0 4 2", liczby("select D_SynStanDok from Dok where D_Id = " + ok, "select D_SynStanDok from Dok where D_Id = " + zly,
                "select K_Id from Kontrah where K_Kod = 'NOWY' and K_Synchronizacja = 0", "select KA_synchro from Kasa where KA_id = " + kp.KA_id));

        // The worker's result string goes back through onPostExecute and main's onActivityResult,
        // which makes main show the per-document error.
        sw.new SynchroWysylanieWatek(new ProgressDialog(sw)).onPostExecute(wynik);
        main.onActivityResult(MainActivity.SYNCHRO_WYSYLANIE, shadowOf(sw).getResultCode(), shadowOf(sw).getResultIntent());
        assertEquals("Dokument FV/And1/2: nieznany kontrahent 9", komunikat());
    }

    @Test
    public void wyslanieKasy() throws Exception {
        // Three cash entries: one from yesterday and unsent, one from today already marked 2, and
        // one from today unsent.
        KasaRow wczoraj = kasa(-1, 0), wyslany = kasa(0, 2), dzis = kasa(0, 0);
        SynchroWysylanie sw = Robolectric.buildActivity(SynchroWysylanie.class).setup().get();
        czekaj(sw);
        String dzien = new SimpleDateFormat("yyMMdd").format(new Date());
        // Type 4 with today's date sends both entries from today, including the one already marked
        // 2, in creation order. Type 6 with a single KA_id sends only that entry.
        assertEquals(List.of(wyslany.KA_id, dzis.KA_id), kasaWyslana(sw, 4, dzien));             // raport dnia
        assertEquals(List.of(wczoraj.KA_id), kasaWyslana(sw, 6, "" + wczoraj.KA_id));           // jeden dokument
    }

    private KasaRow kasa(int dni, int synchro) {
        KasaRow k = new KasaRow();
        k.KA_Typ = 0;
        // The date is dni days from now at 86400000 ms per day, so -1 means yesterday. Numbering
        // is requested after the date is set.
        k.KA_data = new Date(System.currentTimeMillis() + dni * 86400000L);
        k.NadajNumer();
        k.KA_kon = "1";
        k.KA_odb = "1";
        k.KA_Kwota = 50;
        k.KA_Synchro = synchro;
        k.Zapisz();
        return k;
    }

    /** KA_id dokumentów kasowych wysłanych przy wysyłce typu typ. */
    private List<Integer> kasaWyslana(SynchroWysylanie sw, int typ, String dzien) throws Exception {
        // The server's line count is noted first so that only lines from this send are parsed; the
        // second "^"-separated field of each line is read as a KA_id.
        int n = serwer.odebraneLinie().size();
        db.typDokWysylka = typ;
        db.RaportKasyDzien = dzien;
        wyslij(sw);
        List<Integer> id = new java.util.ArrayList<>();
        for (String l : serwer.odebraneLinie().subList(n, serwer.odebraneLinie().size()))
            id.add(Integer.valueOf(l.split("\\^")[1]));
        return id;
    }

    @Test
    public void obrazkiZSerwera() throws Exception {
        pobierz("Magazyn");
        TowaryListaActivity tl = zMenu(R.id.btTowary, TowaryListaActivity.class);
        int poz = 0;
        // Scans for the row of product 101 instead of assuming a position.
        while (((Towar) tl.adapterListy.getItem(poz)).Tow_id != 101)
            poz++;
        tl.onContextItemSelected(kontekst("Pobierz obrazek z serwera", poz));
        SynchroPobieranie sp = synchro(tl, SynchroPobieranie.class);
        // When the download was started for a result, the licence message comes back in the result
        // extra "message" instead of a dialog.
        assertEquals(LICENCJA_POBIERANIE, shadowOf(sp).getResultIntent().getStringExtra("message"));
        poLicencji(sp);
        // The last command requests one image by product id, code and serial. The file lands where
        // KodNaKatalog maps the code, and it must not be empty.
        assertEquals("GetObrazek#101^KAWA-01^" + db.SN, serwer.polecenia().get(serwer.polecenia().size() - 1));
        File jpg = new File(db.KodNaKatalog("KAWA-01", sp));
        assertTrue(jpg.length() > 0);

        // wszystkie towary z ustawień
        UstawieniaActivity_Glowna ug = zMenu(R.id.btUstawienia, UstawieniaActivity_Glowna.class);
        // The settings screen is a tab host, so the content intent of the Ogólne tab is taken from
        // its spec and built as a separate activity.
        Activity og = Robolectric.buildActivity(UstawieniaActivity_Ogolne.class,
                shadowOf(shadowOf(ug.getTabHost()).getSpecByTag("Ogólne")).getContentAsIntent()).setup().get();
        og.findViewById(R.id.btPobierzZdjecia).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming queues one image command per product, four here, in
        // polecenieSynchronizacjaArray.
        assertEquals(4, db.polecenieSynchronizacjaArray.size());
        assertTrue(db.polecenieSynchronizacjaArray.contains("GetObrazek#102^HERB-01^" + db.SN));
        sp = synchro(og, SynchroPobieranie.class);
        assertEquals(LICENCJA_POBIERANIE, shadowOf(sp).getResultIntent().getStringExtra("message"));
    }

    @Test
    public void pdfZSerwera() throws Exception {
        pobierz("Magazyn");
        int id = dokument(1, "1");
        db.typDokWysylka = 1;
        db.idWybranyDok = String.valueOf(id);
        SynchroWysylanie sw = Robolectric.buildActivity(SynchroWysylanie.class).setup().get();
        czekaj(sw);
        // The document is sent first so that it carries the server number 503, which names the PDF
        // file.
        wyslij(sw);

        DokumentyListaActivity dl = dokumenty();
        dl.onContextItemSelected(kontekst("Pobierz pdf-a", pozycjaDok(dl, id)));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // W1
        SynchroPobieranie sp = synchro(dl, SynchroPobieranie.class);
        assertEquals(LICENCJA_POBIERANIE, shadowOf(sp).getResultIntent().getStringExtra("message"));
        poLicencji(sp);
        // The file goes to the tow_sciezka parameter, or to Obrazki under the external files
        // folder by default. It must match the server's dokument.pdf byte for byte, and it is then
        // opened with ACTION_VIEW and the PDF type.
        File pdf = new File(db.Parametry_Get("tow_sciezka", sp.getExternalFilesDir(null).getAbsolutePath() + "/Obrazki"), "503_W1.PDF");
        assertArrayEquals(Files.readAllBytes(new File(dane, "dokument.pdf").toPath()), Files.readAllBytes(pdf.toPath()));
        Intent podglad = shadowOf(sp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " application/pdf " + pdf, podglad.getAction() + " " + podglad.getType() + " " + podglad.getData().getPath());
    }

    @Test
    public void przesylka() throws Exception {
        pobierz("Magazyn");
        int id = dokument(1, "1");
        DokumentyListaActivity dl = dokumenty();
        dl.onContextItemSelected(kontekst("Sprawdź przesyłkę", pozycjaDok(dl, id)));
        ActivityController<DokumentPrzesylkaActivity> c =
                Robolectric.buildActivity(DokumentPrzesylkaActivity.class, shadowOf(dl).getNextStartedActivity()).setup();
        DokumentPrzesylkaActivity p = c.get();
        p.clickAktualizuj(null);
        SynchroPobieranie sp = synchro(p, SynchroPobieranie.class);
        assertEquals(LICENCJA_POBIERANIE, komunikat());

        poLicencji(sp);
        // The update sends the document as a D5 line in the second stage and sets its state to 2.
        assertTrue(serwer.odebraneLinie().get(0).startsWith("D5^" + id + "^0^1^And1^"));
        assertEquals(2, ile("select D_SynStanDok from Dok where D_Id = " + id));
        // Running the lifecycle again makes the screen reload the fields, which then show the
        // courier and tracking number from the download.
        c.pause().stop().restart().start().resume();
        assertEquals("DHL|1234567890|", lista(p.findViewById(R.id.edKurier)) + lista(p.findViewById(R.id.edNumerListu)));
        p.clickSledz(null);
        Intent www = shadowOf(p).getNextStartedActivity();
        // Tracking opens a browser intent whose address is db.sDhl followed by the number.
        assertEquals(Intent.ACTION_VIEW + " " + db.sDhl + "1234567890", www.getAction() + " " + www.getDataString());
    }

    @Test
    public void wiadomosci() throws Exception {
        SynchroPobieranie sp = pobierz("Calosc");
        assertEquals(WiadomosciListaActivity.class.getName(), shadowOf(sp).getNextStartedActivity().getComponent().getClassName());
        WiadomosciListaActivity w = zMenu(R.id.btWiadomosci, WiadomosciListaActivity.class);
        idle();
        assertTrue(lista(w.findViewById(R.id.listViewWiadomosci)).contains("Nowa promocja na herbatę od poniedziałku."));
        // After the download both messages have W_Sync 1, and filter position 1 shows none of
        // them.
        assertEquals(2, ile("select count(*) from Wiadomosci where W_Sync = 1"));
        w.spinFiltr.setSelection(1); // Potwierdzone
        idle();
        assertEquals(0, ((ListView) w.findViewById(R.id.listViewWiadomosci)).getAdapter().getCount());

        // potwierdzenia idą dopiero za sprawdzeniem licencji
        main.findViewById(R.id.btPobierz).performClick();
        // Item 4 runs a download whose second stage first sends the confirmation command, then one
        // line per message with its read date.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4); // Kontrahenci
        sp = synchro(main, SynchroPobieranie.class);
        assertFalse(serwer.polecenia().contains("PowierdzeniaWiadomosci"));
        poLicencji(sp);
        assertTrue(serwer.polecenia().contains("PowierdzeniaWiadomosci"));
        assertTrue(serwer.odebraneLinie().get(0).startsWith("Wiad^1^" + pole("select W_DataOdczytania from Wiadomosci where W_Id = 1")));
        // After the confirmations are sent, both rows have W_Sync 2 and the reloaded list shows
        // two.
        assertEquals(2, ile("select count(*) from Wiadomosci where W_Sync = 2"));
        w.OdswiezListeWiadomosci();
        assertEquals(2, ((ListView) w.findViewById(R.id.listViewWiadomosci)).getAdapter().getCount());
    }

    @Test
    public void szyfrowanie() throws Exception {
        String klucz = "klucz-dluzszy-niz-16";
        db.Parametry_Set("klucz_szyfrujacy", klucz, " ");
        // klucz czytany jest przy starcie aplikacji: nowy proces
        db.close();
        ReflectionHelpers.setField(main.getApplication(), "bazadanych", null);
        startAplikacji();
        // The server is restarted with the same key.
        nowySerwer(klucz);

        SynchroPobieranie sp = pobierz("Kontrah");
        assertEquals("Sklep Pod Lipą Sp. z o.o.", pole("select K_Nazwa from Kontrah where K_Id = 1"));
        String odebrane = new String(Files.readAllBytes(new File(BazaDanych.getPlickCacheDoPobieraniaDanych(sp)).toPath()), UTF_8);
        // The customer name decodes into the table correctly, yet the raw cache file does not
        // contain the customer code in plain text.
        assertFalse(odebrane.contains("PODLIPA"));
    }
}
