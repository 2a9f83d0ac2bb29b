/*
 * Robolectric tests of fiscal printing driven through the app's screens against simulated Posnet
 * and Cydavan devices. Each test stores printer settings with drukarka, creates a customer, two
 * products and a saved invoice with dokument, then works the UI (document list, the editor's
 * summary tab, the cash screen, report menu items). Assertions check what the simulated device
 * recorded (wydruki, formatki, raporty, otwarty) and the document flags read back from the
 * database. zadaniaOdRazu makes AsyncTasks run inline on the test thread, and wylacz stops any
 * device a test started.
 */
package com.dalrabex.handlowiec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.dalrabex.stubs.fiskalna.DrukarkaFiskalna;

import java.io.BufferedReader;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Drukarka fiskalna (Posnet, Cydavan): paragon, faktura, KP, raporty, błędy. */
public class FiskalnaTest extends TestAplikacji {

    /**
     * Passes Utility.isTaxValid: the weighted sum of 526000124 is 30+10+42+0+0+0+5+12+28 = 127,
     * and 127 mod 11 = 6, the last digit.
     */
    static final String NIP = "5260001246";
    /**
     * Set only when drukarka creates a paired device; otherwise it stays null for the whole test.
     */
    DrukarkaFiskalna drukarka;

    @Before
    public void zadaniaOdRazu() {
        // AsyncTask wykonuje się w wątku testu; drukarka odpowiada ze swojego wątku
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void wylacz() throws InterruptedException {
        // The simulated device answers from its own thread, so it is stopped so that it does not
        // outlive the test.
        if (drukarka != null)
            drukarka.stop();
    }

    /** Ustawienia drukarki fiskalnej i (gdy jest) sparowane urządzenie o tej nazwie. */
    DrukarkaFiskalna drukarka(String protokol, boolean sparowana) {
        // The device name must match the name given to the simulated device below for lookup to
        // find it.
        db.Parametry_Set("drukarkaFiskalna_urzadzenie", "KASA-BT", " ");
        db.Parametry_Set("drukarkaFiskalna_protokol", protokol, " ");
        if (sparowana)
            drukarka = protokol.equals("POSNET") ? new DrukarkaFiskalna.Posnet("KASA-BT") : new DrukarkaFiskalna.Cydavan("KASA-BT");
        return drukarka;
    }

    /** Kontrahent, towary i formy płatności (przez parser synchronizacji), dokument FV z pozycjami {towar, ilość, cena netto}. */
    Dokument dokument(String nip, double[]... pozycje) throws Exception {
        db.Klienci_Dodaj("PODLIPA", "1", "HURT", "Sklep Pod Lipą", "", "ul. Lipowa 5", "", "00-950", "Warszawa", "", nip,
                "Hurtowy", "", "0", "14", "1", "1", "1", "0", "0", "HURT", 0, "", 1, null, "");
        db.Towary_Dodaj("101", "KAWA-01", "Kawa ziarnista", "Kawa", "", "", 25, 0, "szt", 1, "szt", "", "", 45, 42, 40, 30, 0, 0, 0, 0, 23, 0, 1, 0, 0, 0, "PLN", "PLN", "PLN", "PLN");
        db.Towary_Dodaj("103", "CUKIER-1", "Cukier", "Spożywcze", "", "", 140, 0, "kg", 1, "kg", "", "", 4, 4, 4, 3, 0, 0, 0, 0, 5, 0, 1, 0, 0, 0, "PLN", "PLN", "PLN", "PLN");
        // Payment methods go through the sync parser's private WpiszDoBazy via reflection, so they
        // are stored as a real download would store them; the records are tab-separated.
        SynchroPobieranie.SynchroPobieranieWatek watek = Robolectric.buildActivity(SynchroPobieranie.class).get().new SynchroPobieranieWatek(new ProgressDialog(main));
        Method wpisz = watek.getClass().getDeclaredMethod("WpiszDoBazy", BufferedReader.class);
        wpisz.setAccessible(true);
        wpisz.invoke(watek, new BufferedReader(new StringReader("@SposobZaplatyXD\t1\tGotówka\t1\n@SposobZaplatyXD\t2\tPrzelew\t2\n")));

        Klient k = new Klient("1", 1);
        Dokument d = new Dokument(k, 0);
        d.KlientId = k.Id;
        d.PlatnikId = k.Odb;
        d.Nowy = true;
        db.wybranyDokument = d;
        for (double[] p : pozycje) {
            // Positions are numbered from 1 in array order; p[0] is the product id, p[1] the
            // quantity and p[2] the net price after discount.
            DokumentPozycja poz = new DokumentPozycja(db.Towary_PobierzJedenWgId((int) p[0]), d, d.mListaPozycji.size() + 1, 0);
            poz.SetIlosc(p[1]);
            poz.SetCenaPoRabacie(p[2]);
            d.mListaPozycji.add(poz);
        }
        d.ZapiszDoBazy();
        db.wybranyDokument = null;
        return d;
    }

    Dokument dokument(String nip) throws Exception {
        // 2 × coffee at 45 net with 23% and 2.5 kg sugar at 4 net with 5%: gross 2 × 55.35 + 2.5 ×
        // 4.20 = 121.20, the 12120 grosze asserted later.
        return dokument(nip, new double[]{101, 2, 45}, new double[]{103, 2.5, 4});
    }

    DokumentyListaActivity lista() {
        DokumentyListaActivity lista = zMenu(R.id.btDokumenty, DokumentyListaActivity.class);
        // The list loads asynchronously; it is polled up to 200 times at 20 ms (about 4 s) and
        // returned even if still empty.
        for (int i = 0; i < 200 && lista.listviewDokumenty.getCount() == 0; i++) {
            try { Thread.sleep(20); } catch (InterruptedException e) { }
            idle();
        }
        return lista;
    }

    /** Dokumenty → pierwszy dokument → edytor, zakładka Podsumowanie. */
    DokumentActivity_Glowna edytor;
    DokumentActivity_Podsumowanie podsumowanie() {
        DokumentyListaActivity lista = lista();
        ListView lv = lista.listviewDokumenty;
        // Opens row 0, the only document these tests create.
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        edytor = nastepna(lista, DokumentActivity_Glowna.class);
        // zakładka startuje swoją aktywność (LocalActivityManager nie działa pod Robolectric)
        return Robolectric.buildActivity(DokumentActivity_Podsumowanie.class, new Intent(edytor, DokumentActivity_Podsumowanie.class)).setup().get();
    }

    /**
     * Depth-first search by exact button text; returns null when nothing matches.
     */
    static Button przycisk(View v, String tekst) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(tekst))
            return (Button) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = przycisk(((ViewGroup) v).getChildAt(i), tekst);
                if (b != null)
                    return b;
            }
        return null;
    }

    /**
     * Reads the latest alert without closing it, for errors that need no answer.
     */
    static String komunikat() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Potwierdza ostatnie pytanie (OK) i zwraca jego treść. */
    static String potwierdz() {
        // Takes the latest dialog, so it must run right after the action that opened the question.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        String tresc = shadowOf(d).getMessage().toString();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return tresc;
    }

    /** "Drukuj paragon" w podsumowaniu, potwierdzony. */
    static String drukujParagon(DokumentActivity_Podsumowanie p) {
        przycisk(p.getWindow().getDecorView(), "Drukuj paragon").performClick();
        idle();
        return potwierdz();
    }

    void paragon(String protokol, String nip) throws Exception {
        DrukarkaFiskalna kasa = drukarka(protokol, true);
        Dokument d = dokument(nip);
        DokumentActivity_Podsumowanie p = podsumowanie();
        // The confirmation question must mention fiscalising again before printing.
        assertTrue(drukujParagon(p).contains("ponownie zafiskalizować"));

        assertEquals(1, kasa.wydruki.size());
        DrukarkaFiskalna.Wydruk w = kasa.wydruki.get(0);
        assertFalse(w.anulowany);
        // Each item reads name|VAT letter|unit gross in grosze|quantity: 5535 = 45 × 1.23 and 420
        // = 4 × 1.05.
        assertEquals(Arrays.asList("Kawa ziarnista|A|5535|2", "Cukier|C|420|2.5"), w.pozycje);
        assertEquals(12120, w.suma);
        // The buyer NIP reaches the device only when it passes the checksum; otherwise the field
        // is empty.
        assertEquals(Utility.isTaxValid(nip) ? nip : "", w.nip);
        // zapis dokumentu utrwala fiskalizację
        menu(edytor, R.id.miDokZapiszZamknij);
        assertTrue(new Dokument(d.IdDokumentu).zfiskalizowano);
    }

    @Test
    public void paragonPosnet() throws Exception {
        paragon("POSNET", NIP);
        DrukarkaFiskalna.Wydruk w = drukarka.wydruki.get(0);
        assertEquals("ty0", w.platnosc); // gotówka
        assertEquals(12120, w.wplacono);
    }

    @Test
    public void paragonCydavanBezNipu() throws Exception {
        // The weighted sum gives check digit 6 but the number ends in 5, so the NIP is rejected.
        paragon("CYDAVAN", "5260001245"); // błędna cyfra kontrolna: bez NIP-u nabywcy
    }

    void faktura(String protokol) throws Exception {
        DrukarkaFiskalna kasa = drukarka(protokol, true);
        // With this setting the document print action is expected to reach the fiscal device, as
        // the kasa.wydruki checks show.
        db.Parametry_Set("program_drukujacy", "6", " ");
        Dokument d = dokument(NIP);
        DokumentyListaActivity lista = lista();
        // Chooses "Drukuj dokument" from the context menu of list row 0, given by the menu info.
        lista.onContextItemSelected(new RoboMenuItem() {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, 0, 0);
            }
        }.setTitle("Drukuj dokument"));
        idle();
        assertEquals("Wydrukowano", ShadowToast.getTextOfLatestToast());
        DrukarkaFiskalna.Wydruk w = kasa.wydruki.get(0);
        assertEquals(Arrays.asList("Kawa ziarnista|A|5535|2", "Cukier|C|420|2.5"), w.pozycje);
        assertEquals(12120, w.suma);
        assertEquals(NIP, w.nip);
        assertTrue(w.nabywca, w.nabywca.startsWith("Sklep Pod Lipą"));
        // A successful print marks the stored document as printed.
        assertEquals(1, new Dokument(d.IdDokumentu).D_Wydrukowany);
    }

    @Test
    public void fakturaPosnet() throws Exception {
        faktura("POSNET");
        DrukarkaFiskalna.Wydruk w = drukarka.wydruki.get(0);
        assertTrue(w.numer, w.numer.startsWith("FV/"));
        assertEquals("Sklep Pod Lipą\nul. Lipowa 5\n00-950 Warszawa", w.nabywca);
        assertEquals("Gotówka", w.platnosc);
    }

    @Test
    public void fakturaCydavan() throws Exception {
        faktura("CYDAVAN");
    }

    @Test
    public void kpNaDrukarceFiskalnej() throws Exception {
        DrukarkaFiskalna kasa = drukarka("POSNET", true);
        db.Parametry_Set("program_drukujacy", "6", " ");
        dokument(NIP);
        KasaListaActivity kasy = zMenu(R.id.btKasa, KasaListaActivity.class);
        menu(kasy, R.id.menu_kasa_dodaj);
        // Picks the first document kind offered; the form checked below shows it is a KP.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        KasaActivity kp = nastepna(kasy, KasaActivity.class);
        Intent wybor = shadowOf(kp).getNextStartedActivity();
        // Answers the customer picker that KasaActivity starts, returning customer "1".
        shadowOf(kp).receiveResult(wybor, Activity.RESULT_OK, new Intent().putExtra("KLT", "1"));
        ((EditText) kp.findViewById(R.id.edKasaKwota)).setText("123,45");
        menu(kp, R.id.mi_kasa_drukuj);

        // Form lines start with a field number (5 title, 12 number, 25/26 buyer, 28 amount); the
        // amount uses the default locale format.
        assertEquals(1, kasa.formatki.size());
        String f = kasa.formatki.get(0);
        assertTrue(f, f.contains("5 KP (KASA PRZYJMIE)\n12 KP/"));
        assertTrue(f, f.contains("25 Sklep Pod Lipą\n26 ul. Lipowa 5\n26 00-950 Warszawa\n26 Nip: " + NIP));
        assertTrue(f, f.contains("28 " + String.format("%.2f zł", 123.45)));
    }

    void raporty(String protokol) {
        DrukarkaFiskalna kasa = drukarka(protokol, true);
        DokumentyListaActivity lista = lista();
        Date dzis = new Date();
        menu(lista, R.id.menu_dok_raportStanuKasy);
        assertEquals("Wydrukować raport stanu kasy?", potwierdz());
        menu(lista, R.id.menu_dok_raportDobowy);
        // The question shows today as dd.MM.yyyy, while the device records the report date as
        // yyyy-MM-dd.
        assertTrue(potwierdz().contains(new SimpleDateFormat("dd.MM.yyyy").format(dzis)));
        menu(lista, R.id.menu_dok_raportMiesieczny);
        assertTrue(potwierdz().endsWith("raport miesięczny z miesiąca: " + new SimpleDateFormat("MM.yyyy").format(dzis) + "r."));
        // Reports are recorded in the order the three menu actions were run.
        assertEquals(Arrays.asList("stan kasy", "dobowy " + new SimpleDateFormat("yyyy-MM-dd").format(dzis),
                "miesięczny " + new SimpleDateFormat("yyyy-MM").format(dzis)), kasa.raporty);
    }

    @Test
    public void raportyPosnet() {
        raporty("POSNET");
    }

    @Test
    public void raportyCydavan() {
        raporty("CYDAVAN");
    }

    @Test
    public void bezDrukarki() throws Exception {
        dokument(NIP);
        // With no printer configured only an error appears, no question, so the unconfirmed
        // variant is used.
        drukujParagonBezPotwierdzenia(podsumowanie());
        assertEquals("Drukarka fiskalna nie została skonfigurowana.", komunikat());
        menu(lista(), R.id.menu_dok_raportDobowy);
        assertEquals("Kasa fiskalna nie została skonfigurowana", komunikat());

        // Settings exist but no device was created: the question still appears, then device lookup
        // fails and the document stays unfiscalised.
        drukarka("POSNET", false); // ustawiona, ale nie sparowana
        assertTrue(drukujParagon(podsumowanie()).contains("zafiskalizować"));
        assertEquals("Nie znaleziono urządzenia drukującego", komunikat());
        assertFalse(db.wybranyDokument.zfiskalizowano);
    }

    static void drukujParagonBezPotwierdzenia(DokumentActivity_Podsumowanie p) {
        przycisk(p.getWindow().getDecorView(), "Drukuj paragon").performClick();
        idle();
    }

    @Test
    public void bladDrukarkiPosnetAnulujeParagon() throws Exception {
        DrukarkaFiskalna kasa = drukarka("POSNET", true);
        // 3 × 0,33 netto przy 23%: dokument liczy 1,22 brutto, drukarka z cen brutto 3 × 0,41 = 1,23
        dokument(NIP, new double[]{101, 3, 0.33});
        // The 1.22 vs 1.23 gross mismatch makes the Posnet check fail; the receipt is cancelled
        // and none is left open.
        drukujParagon(podsumowanie());
        assertTrue(komunikat(), komunikat().startsWith("Błąd weryfikacji wartości fiskalnej."));
        assertTrue(kasa.wydruki.get(0).anulowany); // trcancel
        assertNull(kasa.otwarty);
        assertFalse(db.wybranyDokument.zfiskalizowano);
    }

    @Test
    public void bladDrukarkiCydavan() throws Exception {
        DrukarkaFiskalna kasa = drukarka("CYDAVAN", true);
        dokument(NIP);
        DokumentActivity_Podsumowanie p = podsumowanie();
        // After this awaria call the next print fails, and the app reports "Brak papieru", as
        // asserted below.
        kasa.awaria("LIT", 9);
        drukujParagon(p);
        assertEquals("Brak papieru", komunikat());
        assertFalse(db.wybranyDokument.zfiskalizowano);
        // paragon zostaje otwarty; następne połączenie go anuluje i drukuje od nowa
        assertNotNull(kasa.otwarty);
        // A second attempt on the same summary screen cancels the open receipt, prints a complete
        // new one and fiscalises the document.
        drukujParagon(p);
        assertTrue(kasa.wydruki.get(0).anulowany);
        assertFalse(kasa.wydruki.get(1).anulowany);
        assertTrue(db.wybranyDokument.zfiskalizowano);
    }
}
