/*
 * Tests three barcode inputs on the goods list and the position screen: a camera scan through the
 * zxing intent, DataWedge broadcasts on a Zebra device, and a Bluetooth scanner sending digits as
 * key events. A rule picks the Zebra tests by method name, and with the application loaded lazily
 * the manufacturer is set before the app starts. Each test opens the list through listaTowarow,
 * sends a scan and checks the filter, the started activity or the position quantity. With
 * db.wybranyDokument set, a scan leads to a document position instead of the product details.
 */
package com.dalrabex.handlowiec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.InputDevice;
import android.view.KeyEvent;

import com.google.zxing.integration.android.IntentIntegrator;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** Skanowanie kodów: aparat (zxing), Zebra DataWedge, skaner Bluetooth (klawiatura). */
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SkanerTest extends TestAplikacji {

    /** Testy "zebra…" biegną na urządzeniu Zebra: producent ustawiony, zanim aplikacja wystartuje. */
    @Rule
    public TestRule urzadzenie = (test, opis) -> {
        // The statement is returned unchanged; only the manufacturer setting is added.
        if (opis.getMethodName().startsWith("zebra")) ShadowBuild.setManufacturer("Zebra Technologies");
        return test;
    };

    /** Jak na telefonie: ekran, z którego otwarto następny, przechodzi w pauzę. */
    private static void pauza(Activity a) {
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
    }

    /** Skan DataWedge, jak go rozsyła profil mMagazynier (intent_delivery 2: broadcast). */
    private static void skanZebra(String kod) {
        // Action, category and extra keys follow the DataWedge broadcast format; idle lets the
        // receiver handle the scan before the test continues.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.dalrabex.mmagazynier.ACTION")
                .addCategory(Intent.CATEGORY_DEFAULT).putExtra("com.symbol.datawedge.data_string", kod)
                .putExtra("com.symbol.datawedge.label_type", "LABEL-TYPE-EAN13"));
        idle();
    }

    private static String pokazane(TowaryListaActivity a) {
        StringBuilder sb = new StringBuilder();
        // Joins the codes of the products the adapter currently shows; an empty list gives "".
        for (Towar t : a.adapterListy.towaryWyswietlane()) sb.append(t.Kod).append(' ');
        return sb.toString().trim();
    }

    private TowaryListaActivity listaTowarow() {
        // Two products, 21 and 22, with different EAN codes; the product list is rebuilt before
        // the screen opens.
        AnalizyTest.towar(db, 21, "5901234123457", 10.0);
        AnalizyTest.towar(db, 22, "5901234123464", 20.0);
        db.Towary.ustalListe();
        main.findViewById(R.id.btTowary).performClick();
        pauza(main);
        TowaryListaActivity a = nastepna(main, TowaryListaActivity.class);
        // The adapter may be filled after the activity starts, so the test polls until both
        // products are listed.
        czekaj(() -> a.adapterListy != null && a.adapterListy.getCount() == 2);
        return a;
    }

    @Test
    public void skanAparatemFiltrujeListeLubZglaszaBrakKodu() {
        // aplikacja Barcode Scanner zainstalowana na telefonie
        Intent skan = new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT);
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new android.content.pm.ActivityInfo();
        ri.activityInfo.packageName = "com.google.zxing.client.android";
        ri.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
        // Registering an activity for the SCAN action makes the zxing intent resolve, so the scan
        // button can start it.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(skan, ri);

        TowaryListaActivity a = listaTowarow();
        a.findViewById(R.id.btSkanujKod).performClick();
        Intent wyslany = shadowOf(a).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", wyslany.getAction());

        // A known EAN puts the product code into the filter and the list narrows to that product.
        shadowOf(a).receiveResult(wyslany, Activity.RESULT_OK, wynik("5901234123464"));
        assertEquals("T22", a.edFiltrTow.getText().toString());
        czekaj(() -> pokazane(a).equals("T22"));

        a.findViewById(R.id.btSkanujKod).performClick();
        // An unknown EAN leaves a visible dialog naming the code.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, wynik("4000000000000"));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Nie znaleziono kodu EAN: 4000000000000", shadowOf(d).getMessage().toString());
        assertTrue(d.isShowing());
    }

    @Test
    public void zebraProfilISkanNaLiscieIPozycji() {
        // mHandlowiec przy starcie zakłada profil DataWedge "mMagazynier" dla tej aplikacji
        boolean profil = false;
        // Searches every broadcast sent so far for a SET_CONFIG bundle for profile mMagazynier
        // whose first app entry is this package; the last matching one decides.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            android.os.Bundle b = i.getBundleExtra("com.symbol.datawedge.api.SET_CONFIG");
            if (b != null && "mMagazynier".equals(b.getString("PROFILE_NAME")) && b.getParcelableArray("APP_LIST") != null)
                profil = main.getPackageName().equals(((android.os.Bundle) b.getParcelableArray("APP_LIST")[0]).getString("PACKAGE_NAME"));
        }
        assertTrue("profil DataWedge nie ustawiony", profil);

        // kody Ean1 towaru 21, jak je zapisuje parser odpowiedzi serwera (@Ean1)
        SynchroPobieranie.SynchroPobieranieWatek parser = Robolectric.buildActivity(SynchroPobieranie.class).get().new SynchroPobieranieWatek(null);
        parser.DopiszEan1A(new String[]{"@Ean1", "5901234123457", "21", "", "1", "szt", "", "0", "MAG"});
        TowaryListaActivity a = listaTowarow();
        // With no document open, scanning a known code opens the details of product 21.
        skanZebra("5901234123457");
        Intent szczegoly = shadowOf(a).getNextStartedActivity();
        assertEquals(TowarSzczegoly.class.getName(), szczegoly.getComponent().getClassName());
        assertEquals(21, szczegoly.getIntExtra("TOW_ID", 0));

        // z otwartym dokumentem skan dodaje pozycję; na ekranie pozycji kod wagowy dodaje wagę, inny kod 1
        db.wybranyDokument = AnalizyTest.nowyDokument(AnalizyTest.klient(db), 0, "240301");
        // With a document open the scan opens the position screen for product 21 instead.
        skanZebra("5901234123457");
        DokumentPozycjaSzczegolyActivity_Dane dane = pozycja(a);
        assertEquals(21, db.wybranaPozycja.Towar.Tow_id);
        // A weighed code adds its weight, 1.234, and the next ordinary scan adds 1, giving 2.234.
        skanZebra("2123456012345");
        assertEquals(1.234, db.wybranaPozycja.Ile, 1e-9);
        skanZebra("5901234123457");
        assertEquals("2.234", dane.edIloscDokSzcz.getText().toString());
    }

    @Test
    public void skanerBluetoothNaLiscieIPozycji() {
        // skaner wybrany w ustawieniach: urządzenie wejściowe o tej nazwie
        db.Parametry_Set("skaner_bluetooth", "Skaner BT", " ");
        // The scanner is recognised by input device name, the value stored under skaner_bluetooth.
        InputDevice skaner = ShadowInputDevice.makeInputDeviceNamed("Skaner BT");

        TowaryListaActivity a = listaTowarow();
        klawisze(a, skaner, "5901234123457");
        // The keys count as a scan, not typing, so the filter stays empty.
        assertEquals("", a.edFiltrTow.getText().toString());
        Intent szczegoly = shadowOf(a).getNextStartedActivity();
        assertEquals(TowarSzczegoly.class.getName(), szczegoly.getComponent().getClassName());
        assertEquals(21, szczegoly.getIntExtra("TOW_ID", 0));

        db.wybranyDokument = AnalizyTest.nowyDokument(AnalizyTest.klient(db), 0, "240301");
        klawisze(a, skaner, "5901234123464");
        DokumentPozycjaSzczegolyActivity_Dane dane = pozycja(a);
        assertEquals(22, db.wybranaPozycja.Towar.Tow_id);
        assertEquals(1.0, db.wybranaPozycja.Ile, 1e-9);
        // Scanning the position's own EAN again raises the quantity from 1 to 2; another product's
        // EAN only shows a toast and leaves 2.
        klawisze(dane, skaner, "5901234123464");
        assertEquals("2.0", dane.edIloscDokSzcz.getText().toString());
        klawisze(dane, skaner, "5901234123457");
        assertEquals("To nie jest ean tej pozycji: 5901234123457", ShadowToast.getTextOfLatestToast());
        assertEquals(2.0, db.wybranaPozycja.Ile, 1e-9);
    }

    /** Skaner Bluetooth "pisze" kod jak klawiatura i kończy go klawiszem Enter. */
    private static void klawisze(Activity a, InputDevice skaner, String kod) {
        for (char c : (kod + "\n").toCharArray()) {
            // kod must be digits: each maps to KEYCODE_0 plus its value, e.g. '5' to KEYCODE_5,
            // and the added newline to Enter.
            int klawisz = c == '\n' ? KeyEvent.KEYCODE_ENTER : KeyEvent.KEYCODE_0 + (c - '0');
            for (int akcja : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                KeyEvent k = new KeyEvent(0, 0, akcja, klawisz, 0);
                // Each down and up event carries the scanner device so the app can tell it from an
                // ordinary keyboard.
                shadowOf(k).setDevice(skaner);
                a.dispatchKeyEvent(k);
            }
        }
        // idle runs work posted while handling the Enter key before assertions.
        idle();
    }

    /** Otwiera ekran pozycji, który lista uruchomiła po skanie (zakładka Dane). */
    private static DokumentPozycjaSzczegolyActivity_Dane pozycja(TowaryListaActivity a) {
        // The list is paused first, as it would be when the position screen covers it.
        pauza(a);
        DokumentPozycjaSzczegolyActivity_Glowna g = nastepna(a, DokumentPozycjaSzczegolyActivity_Glowna.class);
        // Robolectric nie osadza aktywności zakładek: zakładka Dane startuje z intencji zakładki
        Intent i = shadowOf(shadowOf(g.getTabHost()).getSpecByTag("Dane")).getContentAsIntent();
        return Robolectric.buildActivity(DokumentPozycjaSzczegolyActivity_Dane.class, i).setup().get();
    }

    private static Intent wynik(String ean) {
        // SCAN_RESULT and SCAN_RESULT_FORMAT are the extras a zxing result intent carries and
        // IntentIntegrator reads.
        return new Intent().putExtra("SCAN_RESULT", ean).putExtra("SCAN_RESULT_FORMAT", "EAN_13");
    }
}
