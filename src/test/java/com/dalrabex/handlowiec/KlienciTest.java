/*
 * Robolectric tests for the customer screens. @Before inserts three customers and two feature
 * definitions with values. Each test opens KlienciListaActivity from the main screen with lista()
 * and drives it. lista, zadanie and ekran hold the list controller, the last intent the list
 * started and the screen opened from it. dalej() takes that intent, pauses the list, sets up the
 * next screen and stops the list. powrot() brings the list back and delivers the closed screen's
 * result, so dalej must run before powrot for each screen. The tall h800dp screen lets every row
 * be laid out as a child view.
 */
package com.dalrabex.handlowiec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dalrabex.handlowiec.cechy.KonwerterCech;
import com.dalrabex.handlowiec.cechy.WyborCechyActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Klienci: lista i wyszukiwanie, filtr cech, karta klienta, nowy klient, telefon / e-mail / mapa. */
@Config(qualifiers = "h800dp")
public class KlienciTest extends TestAplikacji {

    /**
     * Controller for the list, so tests can move it through pause, stop, restart and resume.
     */
    private ActivityController<KlienciListaActivity> lista;
    /**
     * Intent from the most recent dalej call; powrot returns results against it.
     */
    private Intent zadanie;
    private ActivityController<? extends Activity> ekran;

    @Before
    public void klienci() {
        // Arguments are code, name, city, street, phone, e-mail, K_Id, blocking flag and filter
        // value. Alfa (K_Id 12) is blocked and has no phone or e-mail; Beta has a phone but no
        // e-mail.
        dodaj("GAM03", "Gamma", "Kraków", "Długa 1", "123456789", "gamma@example.com", "11", 0, "H1");
        dodaj("KAL01", "Alfa", "Gdańsk", "Morska 2", "", "", "12", 1, "H2");
        dodaj("BET02", "Beta", "Kraków", "Krótka 3", "555", "", "13", 0, "H1");
        db.Klienci.wczytajZBazy();
        // Cechy kontrahentów tak, jak przychodzą z serwera (@CechyEnova i wartości).
        KonwerterCech.AktualizujDefinicjeCechy(new String[]{"@CechyEnova", "1", "Region", "Kontrahenci", "String", "false", "false", "false", "false"});
        KonwerterCech.AktualizujDefinicjeCechy(new String[]{"@CechyEnova", "2", "Obrót", "Kontrahenci", "Int", "false", "false", "false", "false"});
        // Rows are K_Id, definition id, value. Gamma (11) is Południe and 500, Beta (13) is Północ
        // and 100, and Alfa (12) has only Obrót 900.
        String[][] wartosci = {{"11", "1", "Południe"}, {"13", "1", "Północ"}, {"11", "2", "500"}, {"12", "2", "900"}, {"13", "2", "100"}};
        for (String[] w : wartosci)
            KonwerterCech.AktualizujWartoscCechy(new String[]{"@WartoscCechyEnova", w[0], "", w[1], w[1].equals("1") ? "Region" : "Obrót", w[2]});
    }

    private void dodaj(String kod, String nazwa, String miasto, String ulica, String tel, String email, String id, int blokada, String filtr) {
        // Every customer gets postcode 30-001 and "12,5000" as the last argument, which the Uwagi
        // tab shows as the packaging balance.
        db.Klienci_Dodaj(kod, "", "", nazwa, "", ulica, "", "30-001", miasto, tel, "", "", "", "0", "0", "0", "0", id,
                "0", String.valueOf(blokada), "", 0.0, email, 0, filtr, "12,5000");
    }

    /** Teksty nazw w wierszach, które lista pokazuje. */
    private List<String> wiersze() {
        ListView lv = lista.get().listViewKlienci;
        List<String> w = new ArrayList<>();
        // Only laid-out child rows are read, which is why the tall screen qualifier matters.
        for (int i = 0; i < lv.getChildCount(); i++)
            w.add(((TextView) lv.getChildAt(i).findViewById(R.id.edKlSzczNazwa)).getText().toString());
        return w;
    }

    private View wiersz(String poczatek) {
        ListView lv = lista.get().listViewKlienci;
        for (int i = 0; i < lv.getChildCount(); i++)
            if (((TextView) lv.getChildAt(i).findViewById(R.id.edKlSzczNazwa)).getText().toString().startsWith(poczatek))
                return lv.getChildAt(i);
        throw new AssertionError("brak wiersza " + poczatek);
    }

    /** Main → Klienci; czeka, aż lista pokaże wszystkich klientów. */
    private KlienciListaActivity lista() {
        main.findViewById(R.id.btKlienci).performClick();
        // Built from the intent the main screen's button started, so the list gets the same extras
        // as in the app.
        lista = Robolectric.buildActivity(KlienciListaActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Loading is not immediate, so the test polls until all three customers are shown.
        czekaj(() -> wiersze().size() == 3);
        return lista.get();
    }

    /** Otwiera ekran, który lista właśnie uruchomiła; lista schodzi w tło jak na telefonie. */
    private <T extends Activity> T dalej(Class<T> klasa) {
        zadanie = shadowOf(lista.get()).getNextStartedActivity();
        assertNotNull("nie uruchomiono " + klasa.getSimpleName(), zadanie);
        // The started screen must be the expected class, or the test fails before building it.
        assertEquals(klasa.getName(), zadanie.getComponent().getClassName());
        // Pausing before setup and stopping after it follows the phone's lifecycle order for a
        // screen opening over the list.
        lista.pause();
        ekran = Robolectric.buildActivity(klasa, zadanie).setup();
        lista.stop();
        return klasa.cast(ekran.get());
    }

    /** Zamknięty ekran oddaje wynik; lista wraca na wierzch (onRestart, onStart, wynik, onResume). */
    private void powrot(Activity zamkniety) {
        lista.restart().start();
        // The result arrives after onStart and before onResume, as Android delivers it on return.
        shadowOf(lista.get()).receiveResult(zadanie, shadowOf(zamkniety).getResultCode(), shadowOf(zamkniety).getResultIntent());
        lista.resume();
    }

    /** Przytrzymanie wiersza i wybór pozycji menu kontekstowego. */
    private static void menuKontekstowe(View wiersz, String pozycja) {
        // A long press must be handled, and the context menu then shows as an AlertDialog of
        // items.
        assertTrue(wiersz.performLongClick());
        idle();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ListView lv = d.getListView();
        for (int i = 0; i < lv.getCount(); i++)
            if (lv.getAdapter().getItem(i).toString().equals(pozycja)) {
                shadowOf(d).clickOnItem(i);
                idle();
                return;
            }
        throw new AssertionError("brak pozycji " + pozycja);
    }

    @Test
    public void przegladanieIWyszukiwanie() {
        KlienciListaActivity a = lista();
        // Default rows are "Name (Code)", sorted by name.
        assertEquals(Arrays.asList("Alfa (KAL01)", "Beta (BET02)", "Gamma (GAM03)"), wiersze());

        a.edFiltrKlienci.setText("krak");
        // Lower-case "krak" matches the city Kraków, so the search also covers the city and
        // ignores case.
        czekaj(() -> wiersze().equals(Arrays.asList("Beta (BET02)", "Gamma (GAM03)")));
        a.findViewById(R.id.btFiltrKlienciCzysc).performClick();
        czekaj(() -> wiersze().size() == 3);

        // Blocked Alfa's row is painted with the blocked-for-sale colour.
        assertEquals(db.kolorKlientZablokowanySprzedaz, ((ColorDrawable) wiersz("Alfa").getBackground()).getColor());
        a.spinGrupa1.setSelection(1);
        // Position 1 leaves only Alfa and position 2 Beta and Gamma.
        czekaj(() -> wiersze().equals(Arrays.asList("Alfa (KAL01)")));
        a.spinGrupa1.setSelection(2);
        czekaj(() -> wiersze().equals(Arrays.asList("Beta (BET02)", "Gamma (GAM03)")));
        a.spinGrupa1.setSelection(0);
        Spinner filtr = a.findViewById(R.id.spinFilter);
        assertEquals(3, filtr.getCount());
        filtr.setSelection(2);
        // The filter spinner has three positions; position 2 keeps only Alfa.
        czekaj(() -> wiersze().equals(Arrays.asList("Alfa (KAL01)")));

        // Widok tabletowy "Kod ( Nazwa )" z ulicą, sortowanie po kodzie (ustawienia wyglądu, po ponownym starcie).
        db.Parametry_Set("rodzaj_listy_kli", "2", " ");
        db.Parametry_Set("pole_sort_klienci", "1", " ");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        a = lista();
        assertEquals("Kod ( Nazwa )", ((TextView) a.findViewById(R.id.edNazwaKod)).getText().toString());
        // Tablet rows read "Code (Name)", sorted by code.
        assertEquals(Arrays.asList("BET02 (Beta)", "GAM03 (Gamma)", "KAL01 (Alfa)"), wiersze());
        assertEquals("Długa 1", ((TextView) wiersz("GAM03").findViewById(R.id.edKlSzczUlica)).getText().toString());
    }

    private static void wpisz(Activity a, int pole, String tekst) {
        ((EditText) a.findViewById(pole)).setText(tekst);
    }

    private static String tekst(Activity a, int pole) {
        return ((TextView) a.findViewById(pole)).getText().toString();
    }

    @Test
    public void filtrCech() {
        KlienciListaActivity a = lista();
        DrawerLayout szuflada = a.findViewById(R.id.klienci_drawer_container);
        // The filter menu item opens the left drawer, which contains the add-filter button.
        menu(a, R.id.menu_kontrah_filtr);
        idle();
        assertTrue(szuflada.isDrawerOpen(Gravity.LEFT));
        assertTrue(a.findViewById(R.id.btnAddFilter).isShown());

        a.findViewById(R.id.btnAddFilter).performClick();
        WyborCechyActivity w = dalej(WyborCechyActivity.class);
        // Keeping the default definition (Region) and mode, the value Południe matches Gamma only.
        wpisz(w, R.id.edWyborCechyWartosc, "Południe");
        w.findViewById(R.id.btWyborCechyOk).performClick();
        powrot(w);
        czekaj(() -> wiersze().equals(Arrays.asList("Gamma (GAM03)")));

        a.findViewById(R.id.btnAddFilter).performClick();
        w = dalej(WyborCechyActivity.class);
        ((Spinner) w.findViewById(R.id.spinWyborCechyDefinicja)).setSelection(1);
        ((Spinner) w.findViewById(R.id.spinWyborCechyTryb)).setSelection(2);
        wpisz(w, R.id.edWyborCechyWartosc, "200");
        w.findViewById(R.id.btWyborCechyOk).performClick();
        powrot(w);
        ListView filtry = a.findViewById(R.id.listViewKlienciFilter);
        czekaj(() -> filtry.getChildCount() == 2);
        assertEquals("Obrót", ((TextView) filtry.getChildAt(1).findViewById(R.id.tvFiltrCechyItemNazwa)).getText().toString());
        assertEquals(">", ((TextView) filtry.getChildAt(1).findViewById(R.id.tvFiltrCechyItemTryb)).getText().toString());
        // Filters combine. Gamma (Południe, 500) passes both, Beta fails Obrót > 200, and Alfa has
        // no Region.
        czekaj(() -> wiersze().equals(Arrays.asList("Gamma (GAM03)")));

        menuKontekstowe(filtry.getChildAt(0), "Usuń");
        // The list is idled 400 ms before polling so delayed main-looper tasks can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // With only Obrót > 200 left, Alfa (900) and Gamma (500) pass.
        czekaj(() -> wiersze().equals(Arrays.asList("Alfa (KAL01)", "Gamma (GAM03)")));

        menuKontekstowe(filtry.getChildAt(0), "Edytuj");
        w = dalej(WyborCechyActivity.class);
        // Edit opens the chooser prefilled with the filter's value.
        assertEquals("200", tekst(w, R.id.edWyborCechyWartosc));
        ((Spinner) w.findViewById(R.id.spinWyborCechyTryb)).setSelection(4);
        wpisz(w, R.id.edWyborCechyWartosc, "600");
        w.findViewById(R.id.btWyborCechyOk).performClick();
        powrot(w);
        // Mode position 4 with 600 keeps Beta (100) and Gamma (500) and drops Alfa (900). One
        // filter remains, so editing replaces the filter instead of adding one.
        czekaj(() -> wiersze().equals(Arrays.asList("Beta (BET02)", "Gamma (GAM03)")));
        assertEquals(1, filtry.getAdapter().getCount());

        a.findViewById(R.id.btnRemoveAllFilters).performClick();
        czekaj(() -> wiersze().size() == 3);
        assertEquals(0, filtry.getAdapter().getCount());

        menu(a, R.id.menu_kontrah_filtr);
        // The same menu item closes the drawer again.
        assertFalse(szuflada.isDrawerOpen(Gravity.LEFT));
        assertFalse(a.findViewById(R.id.btnAddFilter).isShown());
    }

    /** Dotknięcie wiersza i wybór akcji z okna "Akcja:". */
    private void akcja(String wiersz, int pozycja) {
        wiersz(wiersz).performClick();
        idle();
        // In the "Akcja:" dialog these tests use 0 for a new document, 1 for the customer card and
        // 2 for editing.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(pozycja);
        idle();
    }

    /** Zakładka karty tak, jak ją uruchamia TabHost (intencja z TabSpec). */
    private static <T extends Activity> ActivityController<T> zakladka(KlientSzczegolyActivity_Glowna karta, String tag, Class<T> klasa) {
        // The tab's content intent is taken from the TabHost spec and launched by hand, as the
        // TabHost would.
        Intent i = shadowOf(shadowOf(karta.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
        assertEquals(klasa.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(klasa, i).setup();
    }

    @Test
    public void kartaKlienta() {
        // Invoices for K_Id 11 (Gamma) and 13 (Beta); Gamma's payment tab must list only its own
        // one.
        db.Platnosci_Dodaj("FV 1/2024", "1", "1", "1", 1.0, 150.0, 150.0, "2024-01-10", "2024-01-24", "11", "11");
        db.Platnosci_Dodaj("FV 2/2024", "1", "2", "2", 1.0, 80.0, 80.0, "2024-01-10", "2024-01-24", "13", "13");
        lista();
        akcja("Gamma", 1);
        KlientSzczegolyActivity_Glowna karta = dalej(KlientSzczegolyActivity_Glowna.class);
        Activity ogolne = zakladka(karta, "Ogólne", KlientSzczegolyActivity_Ogolne.class).get();
        assertEquals("Gamma", tekst(ogolne, R.id.klient_nazwa));
        assertEquals("Kod: GAM03", tekst(ogolne, R.id.klient_kod));
        assertEquals("Tel.: 123456789", tekst(ogolne, R.id.klient_telefon));
        ogolne.findViewById(R.id.btPokazDokumenty).performClick();
        Intent i = shadowOf(ogolne).getNextStartedActivity();
        assertEquals(DokumentyListaActivity.class.getName(), i.getComponent().getClassName());
        // The documents screen gets the customer's K_Id in the KLT_ID extra.
        assertEquals("11", i.getStringExtra("KLT_ID"));
        ogolne.findViewById(R.id.btPokazNaMapie).performClick();
        // The map query is "geo:0,0?q=" plus city, "+" and street.
        assertEquals("geo:0,0?q=Kraków+Długa 1", shadowOf(ogolne).getNextStartedActivity().getData().toString());

        ListView lp = zakladka(karta, "Płatnosci", PlatnosciListaActivity.class).get().findViewById(R.id.listViewPlatnosci);
        assertEquals(1, lp.getAdapter().getCount());
        // The features text starts with a newline and lists each feature as "name = value".
        assertEquals("\nRegion = Południe\nObrót = 500", tekst(zakladka(karta, "Cechy", KlientSzczegolyActivity_Cechy.class).get(), R.id.cechy_kontrahenta));

        ActivityController<KlientSzczegolyActivity_Uwagi> uwagi = zakladka(karta, "Uwagi", KlientSzczegolyActivity_Uwagi.class);
        assertEquals("12,5000", tekst(uwagi.get(), R.id.bilans_opakowan));
        wpisz(uwagi.get(), R.id.dok_uwagi_edit, "Dostawa po 10:00");
        // The remarks screen is paused, stopped and destroyed. A new instance still shows the
        // typed text, so remarks are saved when the tab is left.
        uwagi.pause().stop().destroy();
        assertEquals("Dostawa po 10:00", tekst(zakladka(karta, "Uwagi", KlientSzczegolyActivity_Uwagi.class).get(), R.id.dok_uwagi_edit));
    }

    /** Menu Dodaj klienta, wpisane pola, Zapisz; zwraca ekran edycji (zamknięty, gdy zapisano). */
    private KlientEdycjaActivity nowyKlient(String kod, String nazwa) {
        menu(lista.get(), R.id.menu_kontrah_dodaj);
        KlientEdycjaActivity e = dalej(KlientEdycjaActivity.class);
        wpisz(e, R.id.edKodKontrahenta, kod);
        wpisz(e, R.id.edNazwa, nazwa);
        wpisz(e, R.id.edMiejscowosc, "Tarnów");
        // On a validation error the screen stays open with a toast; on success it finishes.
        menu(e, R.id.menu_klient_edycja_zapisz);
        return e;
    }

    @Test
    public void nowyKlientIEdycja() {
        lista();
        // Each case is code, name and expected toast: empty code, an existing code (the message
        // names Beta) and a name of only a space, which counts as empty.
        String[][] bledne = {{"", "X", "Wprowadź kod kontrahenta"}, {"BET02", "X", "Kontrahent o podanym kodzie już istnieje: Beta"},
                {"NOW01", " ", "Wprowadź nazwę kontrahenta"}};
        for (String[] b : bledne) {
            KlientEdycjaActivity e = nowyKlient(b[0], b[1]);
            assertEquals(b[2], ShadowToast.getTextOfLatestToast());
            assertFalse(e.isFinishing());
            // A rejected editor doesn't close itself, so it is finished here before the list is
            // brought back.
            e.finish();
            powrot(e);
        }
        powrot(nowyKlient("NOW01", "Nowy Jeden"));
        powrot(nowyKlient("NOW02", "Nowy Dwa"));
        czekaj(() -> wiersze().size() == 5);
        // New customers sort by name, so "Nowy Dwa" comes before "Nowy Jeden".
        assertEquals(Arrays.asList("Alfa (KAL01)", "Beta (BET02)", "Gamma (GAM03)", "Nowy Dwa (NOW02)", "Nowy Jeden (NOW01)"), wiersze());
        Klient k1 = db.Klienci_PobierzJednegoWgKodu("NOW01"), k2 = db.Klienci_PobierzJednegoWgKodu("NOW02");
        // Locally added customers get K_Synchronizacja 2 and distinct ids, and an edit keeps the
        // value 2.
        assertEquals(2, k1.K_Synchronizacja);
        assertEquals(2, k2.K_Synchronizacja);
        assertFalse(k1.Id.equals(k2.Id));
        assertEquals("Nowy Jeden", db.Klienci_PobierzJednegoWgId(k1.Id).Nazwa);

        akcja("Nowy Jeden", 2);
        KlientEdycjaActivity e = dalej(KlientEdycjaActivity.class);
        assertEquals("Tarnów", tekst(e, R.id.edMiejscowosc));
        wpisz(e, R.id.edNazwa, "Nowy Pierwszy");
        menu(e, R.id.menu_klient_edycja_zapisz);
        powrot(e);
        czekaj(() -> wiersze().contains("Nowy Pierwszy (NOW01)"));
        assertEquals("Nowy Pierwszy", db.Klienci_PobierzJednegoWgId(k1.Id).Nazwa);
        assertEquals(2, db.Klienci_PobierzJednegoWgId(k1.Id).K_Synchronizacja);

        // Klienta z serwera edytować nie można.
        akcja("Beta", 2);
        // Beta came from the seeding, not from this screen, so edit is refused with a dialog and
        // nothing starts.
        assertEquals("Edytować można tylko nowego klienta.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(shadowOf(lista.get()).getNextStartedActivity() == null);
    }

    /** Przeciąga wiersz palcem w poziomie o dx pikseli i puszcza. */
    private void przeciagnij(View wiersz, float dx) {
        ListView lv = lista.get().listViewKlienci;
        // The drag runs along the middle height of the row, starting at the list's horizontal
        // centre.
        float y = wiersz.getTop() + wiersz.getHeight() / 2f, x = lv.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 10 ms apart spread dx evenly, then the finger lifts at 110 ms.
        for (int i = 1; i <= 10; i++)
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + dx, y, 0));
        // The 300 ms idle lets the row settle to its open or closed position before checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private Intent uruchomiona() {
        Intent i = shadowOf(lista.get()).getNextStartedActivity();
        assertNotNull("nic nie uruchomiono", i);
        return i;
    }

    @Test
    public void telefonEmailMapa() {
        // Telephony and CALL_PHONE are granted so calls produce ACTION_CALL directly.
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        lista();
        menuKontekstowe(wiersz("Gamma"), "Wyślij e-mail");
        Intent i = uruchomiona();
        assertEquals(Intent.ACTION_CHOOSER, i.getAction());
        // E-mail goes through a chooser wrapping an ACTION_SEND with type message/rfc822 and the
        // customer's address.
        Intent mail = i.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        assertEquals(Arrays.asList("gamma@example.com"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        menuKontekstowe(wiersz("Gamma"), "Przedzwoń");
        i = uruchomiona();
        assertEquals(Intent.ACTION_CALL, i.getAction());
        assertEquals("tel:123456789", i.getDataString());
        menuKontekstowe(wiersz("Alfa"), "Przedzwoń");
        // Alfa has no phone and Beta no e-mail, so each gets a toast instead of an intent.
        assertEquals("BRAK NUMERU TELEFONU W KARTOTECE", ShadowToast.getTextOfLatestToast());
        menuKontekstowe(wiersz("Beta"), "Wyślij e-mail");
        assertEquals("BRAK ADRESU E-MAIL W KARTOTECE", ShadowToast.getTextOfLatestToast());

        // Przyciski wiersza.
        assertEquals(View.GONE, wiersz("Alfa").findViewById(R.id.btCall).getVisibility());
        wiersz("Gamma").findViewById(R.id.btMap).performClick();
        i = uruchomiona();
        assertEquals("geo:0,0?q=Kraków+Długa 1", i.getDataString());
        // The map intent names the Google Maps activity explicitly.
        assertEquals("com.google.android.maps.MapsActivity", i.getComponent().getClassName());
        wiersz("Gamma").findViewById(R.id.btCall).performClick();
        assertEquals("tel:123456789", uruchomiona().getDataString());

        // Przeciągnięcie: krótkie wraca, do końca w lewo odsłania "Zadzwoń" i dzwoni, w prawo otwiera kartę.
        View gamma = wiersz("Gamma"), panel = gamma.findViewById(R.id.klientTablet_dragLeft);
        // A third of the panel width is too short, so the panel snaps back and nothing starts.
        przeciagnij(gamma, -panel.getWidth() / 3f);
        assertEquals(0f, panel.getTranslationX(), 0.1f);
        assertTrue(shadowOf(lista.get()).getNextStartedActivity() == null);
        // 0.8 of the width opens the panel fully (translation -width) and calls Gamma.
        przeciagnij(gamma, -panel.getWidth() * 0.8f);
        assertEquals(-panel.getWidth(), panel.getTranslationX(), 0.1f);
        assertTrue(panel.isShown());
        assertEquals("tel:123456789", uruchomiona().getDataString());
        przeciagnij(wiersz("Alfa"), -panel.getWidth());
        assertEquals("BRAK NUMERU TELEFONU W KARTOTECE", ShadowToast.getTextOfLatestToast());
        // Dragging right opens the card for Beta, with its K_Id 13 in the KLT extra.
        przeciagnij(wiersz("Beta"), panel.getWidth());
        i = uruchomiona();
        assertEquals(KlientSzczegolyActivity_Glowna.class.getName(), i.getComponent().getClassName());
        assertEquals("13", i.getStringExtra("KLT"));
        assertEquals(0f, panel.getTranslationX(), 0.1f); // tryb Single: otwarcie innego wiersza zamyka poprzedni

        // Bez uprawnienia do dzwonienia: komunikat, potem prośba o uprawnienie.
        shadowOf(main.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        wiersz("Gamma").findViewById(R.id.btCall).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Brak uprawnień aplikacji do wykonania połączenia", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(lista.get()).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void nowyDokumentBlokadaPrzeterminowanych() {
        // Gamma (K_Id 11) gets an unpaid invoice whose due date is already past.
        db.Platnosci_Dodaj("FV 1/2024", "1", "1", "1", 1.0, 150.0, 150.0, "2024-01-10", "2024-01-24", "11", "11");
        ParametryDok p = db.PobierzParametryDok(0);
        // Sale blocking for overdue customers is switched on in document parameter set 0.
        p.BlokujSprzedazPrzeterminowanych = 1;
        db.UstawParametryDok(p);
        lista();
        akcja("Gamma", 0);
        // Gamma is stopped with a "Nie można kontynuować" dialog and the list stays open.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Nie można kontynuować"));
        assertFalse(lista.get().isFinishing());
        akcja("Alfa", 0);
        assertTrue(lista.get().isFinishing());
        // Alfa has no payments, so the list finishes and returns its K_Id "12" in the KLT extra.
        assertEquals("12", shadowOf(lista.get()).getResultIntent().getStringExtra("KLT"));
    }
}
