/*
 * Tests the settings screens under Robolectric by starting each tab activity from the intent its
 * tab spec carries, typing into fields, tearing the activities down and reading the values back
 * through a new settings screen, the database helper db and screens that use the settings. The
 * static helpers drive views and whatever dialog was opened last, so each call must directly
 * follow the action that opened that dialog. Other tests cover the password check in front of the
 * settings, the public and server screens that skip it, export and import of the configuration
 * file, deletion of chosen data before a date with repair of cash links, and sending a log to an
 * in-process FTP server on a free port.
 */
package com.dalrabex.handlowiec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** Ustawienia: zakładki, hasło, ustawienia publiczne i serwera, konfiguracja, kasowanie danych, wysyłanie logu. */
public class UstawieniaTest extends TestAplikacji {

    /** Otwiera zakładkę ekranu ustawień tak, jak ją uruchamia TabHost (intencja z TabSpec). */
    static <T extends Activity> ActivityController<T> zakladka(UstawieniaActivity_Glowna g, String tag, Class<T> klasa) {
        // The intent comes from the TabSpec registered under tag, so the test launches what the
        // tab host would launch; the assert then catches a tag that maps to another class before
        // anything is built.
        Intent i = shadowOf(shadowOf(g.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
        assertEquals(klasa.getName(), i.getComponent().getClassName());
        // Each call builds a new, fully set-up instance, so two calls with the same tag give two
        // independent activities, each reading its values at creation.
        return Robolectric.buildActivity(klasa, i).setup();
    }

    /**
     * With haslo_konfiguracji set, the menu button shows a password dialog first; tests in that
     * state use zMenuZHaslem instead.
     */
    UstawieniaActivity_Glowna ustawienia() {
        return zMenu(R.id.btUstawienia, UstawieniaActivity_Glowna.class);
    }

    static String tekst(Activity a, int id) {
        // EditText extends TextView, so this also reads input fields; an id not found in the
        // activity's layout gives a NullPointerException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Only the view changes; the tests tear the activity down before checking storage, which is
     * where the screens are expected to save.
     */
    static void wpisz(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Naciska przycisk o tym napisie (który z kolei), wiązany w układzie przez android:onClick. */
    static void klik(Activity a, String napis, int ktory) {
        // findViewsWithText with FIND_VIEWS_WITH_TEXT matches case-insensitive substrings, so the
        // filter keeps exact matches only; ktory then counts those in traversal order, e.g. 0 and
        // 1 for the two "Wybierz" buttons on the public settings screen, and a missing index
        // throws IndexOutOfBoundsException.
        ArrayList<View> v = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(v, napis, View.FIND_VIEWS_WITH_TEXT);
        v.removeIf(x -> !napis.equals(((TextView) x).getText().toString()));
        v.get(ktory).performClick();
    }

    /** Sparowane urządzenia Bluetooth, z których ekrany wybierają drukarki. */
    static void sparowane(String... nazwy) {
        // A LinkedHashSet keeps the given order; in the tab test, sparowane(a, b) followed by
        // wybierz(1) ends with b as the printer name.
        Set<BluetoothDevice> s = new LinkedHashSet<>();
        int n = 0;
        for (String nazwa : nazwy) {
            // n counts from 0, giving last address octets 00 to 09, so the scheme covers at most
            // ten names.
            BluetoothDevice d = ShadowBluetoothDevice.newInstance("00:11:22:33:44:0" + n++);
            shadowOf(d).setName(nazwa);
            s.add(d);
        }
        // This replaces the adapter's whole bonded set, so devices from an earlier call are
        // dropped.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(s);
    }

    /** Wybiera pozycję ostatniego okienka z listą. */
    static void wybierz(int poz) {
        // getLatestAlertDialog returns the AlertDialog created last, so this must follow the click
        // that opened the list; the idle() calls keep the dialog's creation and the item's
        // handling apart from the next step.
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(poz);
        idle();
    }

    static void przycisk(int ktory) {
        // ktory is a DialogInterface.BUTTON_* constant; a button the dialog lacks comes back null
        // and the click throws.
        ShadowAlertDialog.getLatestAlertDialog().getButton(ktory).performClick();
        idle();
    }

    /**
     * Meant for one-value queries such as count(*), which always returns exactly one row; the
     * moveToFirst result is not checked.
     */
    int ile(String sql) {
        Cursor c = db.getReadableDatabase().rawQuery(sql, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void zakladkiZapisujaUstawieniaICzytaJeEkranKasy() {
        UstawieniaActivity_Glowna g = ustawienia();
        ActivityController<UstawieniaActivity_Ogolne> og = zakladka(g, "Ogólne", UstawieniaActivity_Ogolne.class);
        wpisz(og.get(), R.id.edZnacznikUrzadzenia2, "TAB9");
        ((Spinner) og.get().findViewById(R.id.cmbUstawienieDrukowanieKodowanie)).setSelection(2);
        // The screen starts a chooser, so the tree-picking intent sits in EXTRA_INTENT rather than
        // being the started intent itself.
        og.get().findViewById(R.id.btUstawKatalogWydrukow).performClick();
        Intent wybor = shadowOf(og.get()).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, ((Intent) wybor.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // Feeding back the tree URI "primary:Wydruki/Handel" must make the field show the external
        // storage directory followed by /Wydruki/Handel, the path built just below.
        shadowOf(og.get()).receiveResult(wybor, Activity.RESULT_OK, new Intent().setData(
                DocumentsContract.buildTreeDocumentUri("com.android.externalstorage.documents", "primary:Wydruki/Handel")));
        String katalog = Environment.getExternalStorageDirectory().getPath() + "/Wydruki/Handel";
        assertEquals(katalog, tekst(og.get(), R.id.edUstawKatalogWydrukow));
        sparowane("Datecs DPP", "Zebra ZQ520");
        // The first "Wybierz" on this tab opens the paired-device list; position 1 is the second
        // name given to sparowane, checked again after the restart.
        klik(og.get(), "Wybierz", 0);
        wybierz(1);

        ActivityController<UstawieniaActivity_Widoki> wyg = zakladka(g, "Wygląd", UstawieniaActivity_Widoki.class);
        wpisz(wyg.get(), R.id.edHistSprzedazyDniWstecz, "30");
        ActivityController<UstawieniaActivity_Doki> doki = zakladka(g, "Dok.", UstawieniaActivity_Doki.class);
        // The spinner is set between idle() calls; after the second one edD_Typ shows the numeric
        // type of the entry at position 1, kept in typ for the database lookup later.
        idle();
        ((Spinner) doki.get().findViewById(R.id.spinnerNazwa)).setSelection(1);
        idle();
        String typ = tekst(doki.get(), R.id.edD_Typ);
        wpisz(doki.get(), R.id.edSchematNumeracji, "X/#ZN/???");
        ((CheckBox) doki.get().findViewById(R.id.cbDrukujAutomatycznie)).setChecked(true);

        ActivityController<UstawieniaActivity_Kasa> kasa = zakladka(g, "Kasa", UstawieniaActivity_Kasa.class);
        wpisz(kasa.get(), R.id.edUstawMaskaKP, "KPX/#ZN/??");
        ActivityController<UstawieniaActivity_DaneFirmy> firma = zakladka(g, "Dane firmy", UstawieniaActivity_DaneFirmy.class);
        wpisz(firma.get(), R.id.edUstawDaneNazwa, "Hurtownia Test");

        // The exit menu item finishes only the main settings activity; the tabs were built outside
        // the tab host, so each is torn down by hand to trigger its own saving.
        menu(g, R.id.menu_ust_wyjscie);
        assertTrue(g.isFinishing());
        og.pause().stop().destroy();
        wyg.pause().stop().destroy();
        doki.pause().stop().destroy();
        kasa.pause().stop().destroy();
        firma.pause().stop().destroy();

        // A new settings screen and new tab instances, so every value checked below must come from
        // storage, not from the old views.
        g = ustawienia();
        Activity a = zakladka(g, "Ogólne", UstawieniaActivity_Ogolne.class).get();
        assertEquals("TAB9", tekst(a, R.id.edZnacznikUrzadzenia2));
        assertEquals(katalog, tekst(a, R.id.edUstawKatalogWydrukow));
        assertEquals(2, ((Spinner) a.findViewById(R.id.cmbUstawienieDrukowanieKodowanie)).getSelectedItemPosition());
        assertEquals("Zebra ZQ520", tekst(a, R.id.edUstawienieNazwaDrukarki));
        assertEquals("30", tekst(zakladka(g, "Wygląd", UstawieniaActivity_Widoki.class).get(), R.id.edHistSprzedazyDniWstecz));
        // The numbering scheme and auto-print flag are read straight from storage by type number,
        // then again through a new Dok. tab.
        ParametryDok pd = db.PobierzParametryDok(Integer.parseInt(typ));
        assertEquals("X/#ZN/???", pd.SchematNumeracji);
        assertEquals(1, pd.DrukujAutomatycznie);
        a = zakladka(g, "Dok.", UstawieniaActivity_Doki.class).get();
        idle();
        ((Spinner) a.findViewById(R.id.spinnerNazwa)).setSelection(1);
        idle();
        assertEquals("X/#ZN/???", tekst(a, R.id.edSchematNumeracji));
        assertTrue(((CheckBox) a.findViewById(R.id.cbDrukujAutomatycznie)).isChecked());
        assertEquals("KPX/#ZN/??", tekst(zakladka(g, "Kasa", UstawieniaActivity_Kasa.class).get(), R.id.edUstawMaskaKP));
        assertEquals("Hurtownia Test", tekst(zakladka(g, "Dane firmy", UstawieniaActivity_DaneFirmy.class).get(), R.id.edUstawDaneNazwa));

        // nowy KP numerowany maską z zakładki Kasa i znacznikiem z zakładki Ogólne
        Activity kp = Robolectric.buildActivity(KasaActivity.class,
                new Intent(main, KasaActivity.class).putExtra("TYP", "KP")).setup().get();
        // The mask KPX/#ZN/?? with device marker TAB9 yields KPX/TAB9/01: #ZN becomes the marker
        // and ?? a two-digit counter, here 01 for the first cash receipt.
        assertEquals("KPX/TAB9/01", tekst(kp, R.id.edKasaNumer));
    }

    @Test
    public void typyDokumentowGdyDomyslnyNieJestPierwszy() {
        UstawieniaActivity_Glowna g = ustawienia();
        db.Parametry_Set("dok_domyslny", "-1", " "); // tak zapisuje Ogólne, gdy nie wybrano typu
        Activity a = zakladka(g, "Dok.", UstawieniaActivity_Doki.class).get();
        idle();
        // With no default type the spinner lists all four types.
        assertEquals(4, ((Spinner) a.findViewById(R.id.spinnerNazwa)).getCount());

        // The tab reads dok_domyslny when it is created, so a new instance is needed to see the
        // changed value.
        db.Parametry_Set("dok_domyslny", "2", " ");
        a = zakladka(g, "Dok.", UstawieniaActivity_Doki.class).get();
        idle();
        assertEquals("Zamówienie odbiorcy", ((Spinner) a.findViewById(R.id.spinnerNazwa)).getSelectedItem());
        // "Domyślny" puts the default type, 2, into the type field.
        klik(a, "Domyślny", 0);
        assertEquals("2", tekst(a, R.id.edD_Typ));
    }

    @Test
    public void hasloUstawionePrzezZmienHasloChroniUstawienia() {
        UstawieniaActivity_Glowna g = ustawienia();
        ActivityController<UstawieniaActivity_Ogolne> og = zakladka(g, "Ogólne", UstawieniaActivity_Ogolne.class);
        // Clicking the password field opens a separate screen instead of editing in place.
        og.get().findViewById(R.id.edHaslo).performClick();
        ZmienHasloActivity zh = nastepna(og.get(), ZmienHasloActivity.class);
        wpisz(zh, R.id.haslo1, "tajne");
        // Different entries give a toast and leave the screen open; only matching entries finish
        // it with RESULT_OK.
        wpisz(zh, R.id.haslo2, "tajny");
        klik(zh, "Zapisz", 0);
        assertEquals("Hasła są różne", ShadowToast.getTextOfLatestToast());
        assertFalse(zh.isFinishing());
        wpisz(zh, R.id.haslo2, "tajne");
        klik(zh, "Zapisz", 0);
        assertTrue(zh.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(zh).getResultCode());
        // Robolectric does not pass the result back by itself, so it is handed to the tab by hand;
        // the tab then shows the new password.
        shadowOf(og.get()).receiveResult(zh.getIntent(), Activity.RESULT_OK, shadowOf(zh).getResultIntent());
        assertEquals("tajne", tekst(og.get(), R.id.edHaslo));
        // Storage under haslo_konfiguracji happens on teardown, not on receiving the result.
        og.pause().stop().destroy();
        assertEquals("tajne", db.Parametry_Get("haslo_konfiguracji", ""));

        // With the password set, the settings button shows a dialog whose view is the password
        // input.
        main.findViewById(R.id.btUstawienia).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText("zle");
        przycisk(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Błędne hasło", ShadowToast.getTextOfLatestToast());
        // A wrong password must not start any activity; the correct one below does.
        assertNull(shadowOf(main).getNextStartedActivity());
        main.findViewById(R.id.btUstawienia).performClick();
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("tajne");
        przycisk(DialogInterface.BUTTON_POSITIVE);
        nastepna(main, UstawieniaActivity_Glowna.class);
    }

    @Test
    public void ustawieniaPubliczneISerweraBezHasla() {
        // Public and server settings are expected to open even with a password set.
        db.Parametry_Set("haslo_konfiguracji", "tajne", " ");
        sparowane("Posnet Temo", "Zebra ZQ520");
        // The activity opened from the menu is rebuilt through a controller from its intent so the
        // test can drive its lifecycle.
        ActivityController<UstawieniaPubliczneActivity> pub = Robolectric.buildActivity(UstawieniaPubliczneActivity.class,
                zMenu(R.id.btUstawieniaPubliczne, UstawieniaPubliczneActivity.class).getIntent()).setup();
        UstawieniaPubliczneActivity p = pub.get();
        // The second "Wybierz" picks the receipt printer and the first the fiscal one, each with
        // the list order given to sparowane.
        klik(p, "Wybierz", 1);
        wybierz(1);
        klik(p, "Wybierz", 0);
        wybierz(0);
        ((Spinner) p.findViewById(R.id.spUstawProtokolDrukarkiFiskalnejPublic)).setSelection(1);
        ((Spinner) p.findViewById(R.id.cmbUstawienieDrukowaniePublic)).setSelection(6);
        ((Spinner) p.findViewById(R.id.cmbUstawienieDrukowanieKodowaniePublic)).setSelection(3);
        // The protocol spinner is stored as a name, while program and encoding are stored as
        // spinner positions, e.g. position 6 as "6".
        pub.pause().stop().destroy();
        assertEquals("Zebra ZQ520", db.Parametry_Get("drukarka_nazwa", ""));
        assertEquals("Posnet Temo", db.Parametry_Get("drukarkaFiskalna_urzadzenie", ""));
        assertEquals("POSNET", db.Parametry_Get("drukarkaFiskalna_protokol", ""));
        assertEquals("6", db.Parametry_Get("program_drukujacy", ""));
        assertEquals("3", db.Parametry_Get("drukowanie_kodowanie", ""));

        ActivityController<UstawieniaActivity_Serwer> ser = Robolectric.buildActivity(UstawieniaActivity_Serwer.class,
                zMenu(R.id.btUstawieniaSerwer, UstawieniaActivity_Serwer.class).getIntent()).setup();
        // Without a stored address the server screen starts with 127.0.0.1.
        assertEquals("127.0.0.1", tekst(ser.get(), R.id.edSerwer3));
        wpisz(ser.get(), R.id.edSerwer3, "127.0.0.2");
        wpisz(ser.get(), R.id.edPort3, "10201");
        // Unlike the other screens, pause alone is enough to store the server address and port.
        ser.pause();
        assertEquals("127.0.0.2", db.Parametry_Get("serwer_ip", ""));
        assertEquals("10201", db.Parametry_Get("serwer_port", ""));

        // to samo widzi zakładka Ogólne
        Activity og = zakladka(zMenuZHaslem(), "Ogólne", UstawieniaActivity_Ogolne.class).get();
        assertEquals("10201", tekst(og, R.id.edPort3));
        assertEquals("Zebra ZQ520", tekst(og, R.id.edUstawienieNazwaDrukarki));
        assertEquals("Posnet Temo", tekst(og, R.id.edUstawDrukarkaFiskalna));
    }

    /**
     * Types "tajne", so the caller must first set haslo_konfiguracji to that value.
     */
    UstawieniaActivity_Glowna zMenuZHaslem() {
        main.findViewById(R.id.btUstawienia).performClick();
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText("tajne");
        przycisk(DialogInterface.BUTTON_POSITIVE);
        return nastepna(main, UstawieniaActivity_Glowna.class);
    }

    @Test
    public void eksportIImportKonfiguracji() throws Exception {
        // Values are seeded straight into storage, then changed after export so the import's
        // effect is visible.
        db.Parametry_Set("znacznik", "EKS1", " ");
        ParametryDok pd = db.PobierzParametryDok(2);
        pd.SchematNumeracji = "ZO/EKS/????";
        db.UstawParametryDok(pd);
        UstawieniaActivity_Glowna g = ustawienia();
        ActivityController<UstawieniaActivity_Ogolne> og = zakladka(g, "Ogólne", UstawieniaActivity_Ogolne.class);
        // Export writes XML to the path from BazaDanych.getPlikUstawien; each parameter appears as
        // a Nazwa line and a Wartosc line separated by CRLF.
        og.get().findViewById(R.id.btKonfEksport).performClick();
        File plik = new File(BazaDanych.getPlikUstawien(og.get()));
        String xml = new String(Files.readAllBytes(plik.toPath()), StandardCharsets.UTF_8);
        assertTrue(xml, xml.contains("<Nazwa>znacznik</Nazwa>\r\n<Wartosc>EKS1</Wartosc>"));
        assertTrue(xml, xml.contains("<SchematNumeracji>ZO/EKS/????</SchematNumeracji>"));

        db.Parametry_Set("znacznik", "INNY", " ");
        pd.SchematNumeracji = "ZO/INNY";
        db.UstawParametryDok(pd);
        // Import asks for confirmation; the positive button restores both the parameter and the
        // document numbering, and refreshes the field on the open tab.
        og.get().findViewById(R.id.btKonfImport).performClick();
        przycisk(DialogInterface.BUTTON_POSITIVE);
        assertEquals("EKS1", db.Parametry_Get("znacznik", ""));
        assertEquals("EKS1", tekst(og.get(), R.id.edZnacznikUrzadzenia2));
        assertEquals("ZO/EKS/????", db.PobierzParametryDok(2).SchematNumeracji);

        // With the file gone, import fails with a toast and no exception.
        plik.delete();
        og.get().findViewById(R.id.btKonfImport).performClick();
        przycisk(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Brak pliku konfiguracji lub nieprawidłowy format!", ShadowToast.getTextOfLatestToast());
    }

    /** Dokument kasowy zapisany tak jak w KasaActivity. */
    static KasaRow kasa(int dniTemu) {
        // KA_Typ is set before NadajNumer, as the number is assigned by type; the date is moved
        // back afterwards, e.g. kasa(10) is dated ten days ago.
        KasaRow k = new KasaRow();
        k.KA_Typ = 0;
        k.NadajNumer();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -dniTemu);
        k.KA_data = c.getTime();
        k.KA_Kwota = 10;
        k.KA_kon = k.KA_odb = "K1";
        k.Zapisz();
        return k;
    }

    void dokument(int id, int dniTemu) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -dniTemu);
        // id doubles as the document number, e.g. FV/2, and the date is stored as yyMMdd of the
        // day dniTemu days back.
        db.Dokumenty_Dodaj(id, 0, "FV/" + id, id, "", "", "K1", "K1", 0, "", new java.text.SimpleDateFormat("yyMMdd").format(c.getTime()),
                0, 10, 12.3, 0, 0, "", 0, 0, "Klient", "", "", "", "", "", "");
    }

    @Test
    public void kasowanieWybranychDanychINaprawaPowiazan() {
        // Seeds one client, one product, a promotion, a message, a document ten days old and one
        // from today, each linked to a cash document of matching age.
        db.Klienci_Dodaj("K1", "", "", "Klient", "", "", "", "", "", "", "", "", "", "0", "0", "0", "0", "1", "0", "0", "", 0, "", 0, null, "");
        db.Towary_Dodaj("1", "T1", "Towar", "", "", "", 1f, 0f, "szt", 1f, "", "", "", 1, 1, 1, 0, 0f, 0f, 0f, 0f, 23, 0, 1, 0, 0, 0, "", "", "", "");
        db.Promocje2_Dodaj("K1", "", "1", 10, 9, 10);
        db.Wiadomosci_Dodaj("W1", "260101", "Treść");
        dokument(1, 10);
        dokument(2, 0);
        KasaRow stary = kasa(10), nowy = kasa(0);
        new KasaDok(1, stary.KA_id).Zapisz();
        new KasaDok(2, nowy.KA_id).Zapisz();

        Activity og = zakladka(ustawienia(), "Ogólne", UstawieniaActivity_Ogolne.class).get();
        og.findViewById(R.id.btSkasujBaze).performClick();
        wybierz(3);   // bez promocji; zostają Dokumenty i Wiadomości
        przycisk(DialogInterface.BUTTON_POSITIVE);
        przycisk(DialogInterface.BUTTON_POSITIVE);   // "Od wybranej daty"
        // The cutoff is five days ago, so the ten-day-old document and its cash link go while
        // today's stay; messages go entirely, and clients, products, promotions and both cash
        // documents remain.
        DatePickerDialog dp = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -5);
        dp.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, ile("select count(*) from Dok where D_Id = 1"));
        assertEquals(1, ile("select count(*) from Dok where D_Id = 2"));
        assertEquals(0, ile("select count(*) from Wiadomosci"));
        assertEquals(1, ile("select count(*) from Kontrah"));
        assertEquals(1, ile("select count(*) from Materia"));
        assertEquals(1, ile("select count(*) from Promocje2"));
        assertEquals(2, ile("select count(*) from Kasa"));
        assertEquals(1, ile("select count(*) from KasaDok where D_Id = 2"));
        assertEquals(1, ile("select count(*) from KasaDok"));

        // powiązanie z nieistniejącym dokumentem kasowym usuwa "Napraw połączenia bazy"
        new KasaDok(2, 999).Zapisz();
        // Repair drops a link whose KA_id has no cash document, leaving only the valid link to
        // document 2.
        klik(og, "Napraw połączenia bazy", 0);
        przycisk(DialogInterface.BUTTON_POSITIVE);
        assertEquals("OK", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ile("select count(*) from KasaDok where KA_id = 999"));
        assertEquals(1, ile("select count(*) from KasaDok"));

        // "Wszystkie": Klienci i Dok. kasowe w całości
        og.findViewById(R.id.btSkasujBaze).performClick();
        // Toggling list items 0, 1, 4 and 5 and choosing the negative button on the date question
        // deletes clients, cash documents and links without any date limit, while documents and
        // products stay.
        wybierz(0);
        wybierz(1);
        wybierz(4);
        wybierz(5);
        przycisk(DialogInterface.BUTTON_POSITIVE);
        przycisk(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(0, ile("select count(*) from Kontrah"));
        assertEquals(0, ile("select count(*) from Kasa"));
        assertEquals(0, ile("select count(*) from KasaDok"));
        assertEquals(1, ile("select count(*) from Dok"));
        assertEquals(1, ile("select count(*) from Materia"));
    }

    @Test
    public void wyslanieLoguNaSerwerFtp() throws Exception {
        // The user's home holds a log directory, which the upload is expected to write into.
        File dom = Files.createTempDirectory("ftp").toFile();
        new File(dom, "log").mkdir();
        FtpServerFactory sf = new FtpServerFactory();
        ListenerFactory lf = new ListenerFactory();
        lf.setServerAddress("127.0.0.1");
        // Port 0 lets the system choose a free port; the actual port is read back from the
        // listener when stored as ftp_port.
        lf.setPort(0);
        sf.addListener("default", lf.createListener());
        PropertiesUserManagerFactory umf = new PropertiesUserManagerFactory();
        // Passwords are stored and compared as plain text.
        umf.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        sf.setUserManager(umf.createUserManager());
        BaseUser u = new BaseUser();
        u.setName("uploader@ftp.example");
        u.setPassword("FTP_PASSWORD");
        u.setHomeDirectory(dom.getAbsolutePath());
        u.setAuthorities(Collections.singletonList(new WritePermission()));
        sf.getUserManager().save(u);
        FtpServer serwer = sf.createServer();
        serwer.start();
        try {
            db.Parametry_Set("ftp_serwer", "127.0.0.1", " ");
            db.Parametry_Set("ftp_port", "" + ((DefaultFtpServer) serwer).getListener("default").getPort(), " ");
            Activity og = zakladka(ustawienia(), "Ogólne", UstawieniaActivity_Ogolne.class).get();

            FTPWysylanie w = wyslijLog(og);
            assertTrue(w.isFinishing());
            File[] pliki = new File(dom, "log").listFiles();
            assertEquals(1, pliki.length);
            // The name must be mHandlowiec followed by a yyyy-MM-dd date, six digits, four digits
            // and _logcat.txt.
            assertTrue(pliki[0].getName(), pliki[0].getName().matches("mHandlowiec\\d{4}-\\d\\d-\\d\\d_\\d{6}_\\d{4}_logcat\\.txt"));
        } finally {
            // Stopping in finally closes the listener even when an assertion fails.
            serwer.stop();
        }
    }

    /** "Wyślij log" i czekanie, aż wysyłanie się skończy (okno postępu znika). */
    FTPWysylanie wyslijLog(Activity og) throws InterruptedException {
        klik(og, "Wyślij log", 0);
        FTPWysylanie w = nastepna(og, FTPWysylanie.class);
        // The progress dialog is taken right after FTPWysylanie starts; the test waits for it to
        // close.
        android.app.Dialog postep = ShadowDialog.getLatestDialog();
        // Polls at most 300 times with 50 ms sleeps, about 15 seconds, calling idle() each round
        // so work posted to the main thread runs; if the dialog still shows after that, the assert
        // fails.
        for (int i = 0; i < 300 && postep.isShowing(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertFalse(postep.isShowing());
        return w;
    }
}
