/*
 * Robolectric tests for the cash-document screens. Before each test two customers are seeded. Each
 * test then writes cash documents straight to storage with kasa() and drives KasaListaActivity and
 * KasaActivity through rows, spinners, date pickers, menus and dialogs. They check the displayed
 * rows, totals, messages and printouts. The helpers read what the adapter and the screens show
 * (wiersze, pola), simulate the date picker and the context menu, and hand a chosen customer back
 * from KlienciListaActivity as an activity result. Dates are given as day offsets from today, so
 * the expected rows never depend on a fixed calendar day.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalrabex.stubs.drukarka.DrukarkaBluetooth;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Kasa: lista KP/KW, nowy i poprawiany dokument, zwrot, usuwanie, wydruk. */
public class KasaTest extends TestAplikacji {

    @Before
    public void klienci() {
        // The seeding lives in the static overload so it can be run against any BazaDanych; here
        // it gets the fixture's database before every test.
        klienci(db);
    }

    /** Dwóch klientów, jak z serwera (płatnikiem jest sam klient): Alfa (K_Id 11) i Beta (12). */
    static void klienci(BazaDanych db) {
        // Each row is code, K_Id, name, street, postcode, city and e-mail. k[1] is passed a second
        // time later in the call, which is how the customer becomes its own payer. Beta gets an
        // empty e-mail.
        for (String[] k : new String[][]{{"ABC01", "11", "Alfa", "Morska 2", "80-001", "Gdańsk", "alfa@example.com"},
                {"BET02", "12", "Beta", "Krótka 3", "30-001", "Kraków", ""}})
            db.Klienci_Dodaj(k[0], k[1], "", k[2], "", k[3], "", k[4], k[5], "", "", "", "", "0", "0", "0", "0", k[1], "0", "0", "", 0.0, k[6], 0, "", "");
        // Runs after all inserts, so the customer set reloaded from the database holds both rows.
        db.Klienci.wczytajZBazy();
    }

    /** Zapisuje dokument kasowy tak jak KasaActivity: numer z maski, potem Zapisz. */
    static KasaRow kasa(int typ, int dni, double kwota, String klient) {
        KasaRow k = new KasaRow();
        k.KA_Typ = typ;
        // KA_Typ is set before NadajNumer so the number is generated for the right document type.
        // zwrotIUsuwanie relies on the same order to predict the next KW number without saving it.
        k.NadajNumer();
        // Negative dni puts the document in the past. For example, -10 is ten days before today,
        // which lies outside the list's default date range in listaDokumentowKasowych.
        k.KA_data = dzien(dni).getTime();
        k.KA_Kwota = kwota;
        // All three customer fields get the K_Id, yet the list shows the code (ABC01 for "11"), so
        // the row resolves the id through the customer table.
        k.KA_kon = k.KA_odb = k.Klient = klient;
        k.Zapisz();
        return k;
    }

    static Calendar dzien(int dni) {
        // Calendar.add carries over month and year boundaries, so an offset of -20 on an early day
        // of the month lands correctly in the previous month.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dni);
        return c;
    }

    /** Numer, kwota i płatnik każdego wiersza listy, jak je pokazuje adapter. */
    static List<String> wiersze(ListView lv) {
        List<String> w = new ArrayList<>();
        ListAdapter a = lv.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            // Each row is built fresh with no recycled view, so the whole adapter is read even
            // when rows are not laid out on screen.
            View v = a.getView(i, null, lv);
            // Joins number, amount text and payer code with single spaces, e.g. "<number> 100.0
            // PLN ABC01"; the amount text already carries the currency.
            w.add(tekst(v, R.id.kasaNrKolejny) + " " + tekst(v, R.id.kasaKwota) + " " + tekst(v, R.id.kasaPlatnik));
        }
        return w;
    }

    static String tekst(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String pole(Activity a, int id) {
        // Searches from the decor view, so any view in the activity's window can be read by id.
        return tekst(a.getWindow().getDecorView(), id);
    }

    /** Numer, kwota, uwagi i kontrahent, jak je pokazuje KasaActivity. */
    static List<String> pola(Activity k) {
        // Same order as the expected lists in the tests: number, amount, remarks, customer label.
        return Arrays.asList(pole(k, R.id.edKasaNumer), pole(k, R.id.edKasaKwota), pole(k, R.id.edKasaUwagi), pole(k, R.id.edKasaKlient));
    }

    static void zawiera(String tekst, String... fragmenty) {
        // The whole text is the failure message, so a missing fragment shows the full printout.
        for (String f : fragmenty) assertTrue(tekst, tekst.contains(f));
    }

    static void wpisz(Activity a, int id, String tekst) {
        ((TextView) a.findViewById(id)).setText(tekst);
    }

    /** Kliknięcie pola daty i wybór dnia (dni od dziś) w okienku; null zamyka okienko bez daty. */
    static void data(View pole, Integer dni) {
        pole.performClick();
        // Clicking the field is what opens the picker; it is then taken as the most recent dialog.
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        if (dni == null) {
            d.cancel();
        } else {
            Calendar c = dzien(dni);
            // DatePicker months are zero-based like Calendar.MONTH, so the values pass through
            // unchanged.
            d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Runs before returning, so the caller's assertions see the list after the date change.
        idle();
    }

    /** Przytrzymuje wiersz listy i wybiera pozycję menu kontekstowego o podanym tytule. */
    static void kontekst(ListView lv, int poz, String tytul) {
        // The list must be measured and laid out, or getChildAt(poz) has no row view to open the
        // menu for. 2000 px of height fits every row these tests create.
        lv.measure(0, 0);
        lv.layout(0, 0, 480, 2000);
        lv.showContextMenuForChild(lv.getChildAt(poz));
        // The context menu comes up as an AlertDialog whose item list is searched by title.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter a = d.getListView().getAdapter();
        for (int i = 0; i < a.getCount(); i++)
            if (a.getItem(i).toString().equals(tytul)) {
                shadowOf(d).clickOnItem(i);
                idle();
                return;
            }
        // An absent title fails the test instead of clicking nothing.
        throw new AssertionError("brak pozycji " + tytul);
    }

    /** Wybiera klienta o danym K_Id w liście klientów otwartej przez z jako wybór i oddaje wynik do z. */
    static void wybierzKlienta(Activity z, String id) {
        // getNextStartedActivity also removes the intent, so each chooser launch is consumed once.
        Intent wybor = shadowOf(z).getNextStartedActivity();
        assertEquals(KlienciListaActivity.class.getName(), wybor.getComponent().getClassName());
        KlienciListaActivity k = Robolectric.buildActivity(KlienciListaActivity.class, wybor).setup().get();
        // The client list fills its adapter later, so the test waits until it has rows before
        // searching.
        czekaj(() -> k.listViewKlienci.getAdapter() != null && k.listViewKlienci.getAdapter().getCount() > 0);
        ListAdapter a = k.listViewKlienci.getAdapter();
        for (int i = 0; i < a.getCount(); i++)
            if (((Klient) a.getItem(i)).Id.equals(id))
                k.listViewKlienci.performItemClick(null, i, i);
        // Picking a row must finish the chooser. Its result code and intent are then passed to z,
        // as onActivityResult would get them.
        assertTrue(k.isFinishing());
        shadowOf(z).receiveResult(wybor, shadowOf(k).getResultCode(), shadowOf(k).getResultIntent());
    }

    @Test
    public void listaDokumentowKasowych() {
        KasaRow kp = kasa(0, 0, 100, "11");
        KasaRow kw = kasa(1, 0, 30, "12");
        // Two documents today and one ten days back, which the default date range hides.
        KasaRow stary = kasa(0, -10, 50, "11");
        KasaListaActivity a = zMenu(R.id.btKasa, KasaListaActivity.class);
        ListView lv = a.findViewById(R.id.listViewKasy);
        // Default view: today's KP and KW only. Totals are KP 100, KW 30, balance 100 - 30 = 70.
        assertEquals(Arrays.asList(kp.KA_DokNumer + " 100.0 PLN ABC01", kw.KA_DokNumer + " 30.0 PLN BET02"), wiersze(lv));
        assertEquals("Suma KP: 100.00 Suma KW: 30.00 Saldo: 70.00", pole(a, R.id.tvPrzeterminowane));

        data(a.findViewById(R.id.edDataRaportuOd), null);
        ((Spinner) a.findViewById(R.id.spinTypDokumentu)).setSelection(1);
        idle();
        assertEquals(Arrays.asList(kp.KA_DokNumer + " 100.0 PLN ABC01"), wiersze(lv));
        ((Spinner) a.findViewById(R.id.spinTypDokumentu)).setSelection(0);
        idle();

        data(a.findViewById(R.id.edDataRaportuOd), -20);
        // With the start date 20 days back, the old KP appears and sorts first under the default
        // order. Totals become 100 + 50 = 150 KP and 150 - 30 = 120.
        assertEquals(stary.KA_DokNumer + " 50.0 PLN ABC01", wiersze(lv).get(0));
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("Suma KP: 150.00 Suma KW: 30.00 Saldo: 120.00", pole(a, R.id.tvPrzeterminowane));

        // Read on the next refresh, triggered here by the spinner change. With "1", today's KP now
        // precedes the older one.
        db.Parametry_Set("kasa_sortowanie", "1", "");
        ((Spinner) a.findViewById(R.id.spinTypDokumentu)).setSelection(1);
        idle();
        assertEquals(Arrays.asList(kp.KA_DokNumer + " 100.0 PLN ABC01", stary.KA_DokNumer + " 50.0 PLN ABC01"), wiersze(lv));

        ((Spinner) a.findViewById(R.id.spinTypDokumentu)).setSelection(2);
        idle();
        assertEquals(Arrays.asList(kw.KA_DokNumer + " 30.0 PLN BET02"), wiersze(lv));
        // The totals count only the shown rows, so with KW alone the balance is 0 - 30 = -30.
        assertEquals("Suma KP: 0.00 Suma KW: 30.00 Saldo: -30.00", pole(a, R.id.tvPrzeterminowane));

        data(a.findViewById(R.id.edDataRaportuDo), -1);
        // Empty because KW is still selected and its only document is dated today. The old
        // document falls inside the range but is a KP.
        assertEquals(0, lv.getAdapter().getCount());
    }

    @Test
    public void nowyKPIZmianaZListy() {
        // The expected numbers show the mask's parts: #ZN becomes the znacznik value H7, ??? a
        // three-digit sequence, and #R2 the last two digits of the year.
        db.Parametry_Set("maska_dok_kp", "KP/#ZN/???/#R2", "");
        db.Parametry_Set("znacznik", "H7", "");
        // Built with sequence 007 to match the later manual change; the first generated number has
        // 001 instead.
        String numer = "KP/H7/007/" + String.valueOf(Calendar.getInstance().get(Calendar.YEAR)).substring(2);
        KasaListaActivity lista = zMenu(R.id.btKasa, KasaListaActivity.class);
        menu(lista, R.id.menu_kasa_dodaj);
        // Item 0 of the add dialog starts a new KP document.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Peeked, not taken, so nastepna can still open the screen while this intent is kept for
        // returning the result to the list.
        Intent nowy = shadowOf(lista).peekNextStartedActivity();
        KasaActivity k = nastepna(lista, KasaActivity.class);
        // The new document screen opens the customer chooser on start, so a customer is picked
        // before any field is checked.
        wybierzKlienta(k, "12");
        assertEquals("Kontrahent: Beta (BET02)", pole(k, R.id.edKasaKlient));
        assertEquals(numer.replace("007", "001"), pole(k, R.id.edKasaNumer));

        k.findViewById(R.id.butZmienNumer).performClick();
        AlertDialog zmiana = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) shadowOf(zmiana).getView()).setText("7");
        zmiana.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(numer, pole(k, R.id.edKasaNumer));

        wpisz(k, R.id.edKasaKwota, "0");
        menu(k, R.id.mi_kasa_zapisz);
        // A zero amount is refused with a toast and the screen stays open.
        assertEquals("Kwota musi być większa od 0.00 zł", ShadowToast.getTextOfLatestToast());
        assertFalse(k.isFinishing());

        wpisz(k, R.id.edKasaKwota, "");
        menu(k, R.id.mi_kasa_drukuj);
        // An empty amount blocks printing, and no print activity is started.
        assertEquals("WPISANO NIE POPRAWNĄ KWOTĘ LUB NUMER DOKUMENTU", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(k).getNextStartedActivity());

        // A decimal comma is accepted; 12,50 is listed as 12.5.
        wpisz(k, R.id.edKasaKwota, "12,50");
        wpisz(k, R.id.edKasaUwagi, "zaliczka");
        menu(k, R.id.mi_kasa_zapisz);
        assertTrue(k.isFinishing());
        // Delivering the result is what makes the list reload and show the new document.
        shadowOf(lista).receiveResult(nowy, shadowOf(k).getResultCode(), null);
        ListView lv = lista.findViewById(R.id.listViewKasy);
        assertEquals(Arrays.asList(numer + " 12.5 PLN BET02"), wiersze(lv));

        lv.performItemClick(null, 0, 0);
        KasaActivity k2 = nastepna(lista, KasaActivity.class);
        // Tapping a row reopens the stored document, with the amount shown to two decimals.
        assertEquals(Arrays.asList(numer, "12.50", "zaliczka", "Kontrahent: Beta (BET02)"), pola(k2));
        wpisz(k2, R.id.edKasaKwota, "15");
        menu(k2, R.id.mi_kasa_zapisz);
        // No result is passed back this time, so the list is refreshed directly to show 15.0.
        lista.OdswiezListeDokKas();
        assertEquals(Arrays.asList(numer + " 15.0 PLN BET02"), wiersze(lv));
    }

    @Test
    public void zwrotIUsuwanie() {
        KasaRow kp = kasa(0, 0, 100, "11");
        KasaRow kw = kasa(1, 0, 30, "12");
        KasaListaActivity lista = zMenu(R.id.btKasa, KasaListaActivity.class);
        ListView lv = lista.findViewById(R.id.listViewKasy);

        kontekst(lv, 1, "Zwrot");
        // Return on the KW row starts nothing; only the KP offers a return screen.
        assertNull(shadowOf(lista).getNextStartedActivity());
        kontekst(lv, 0, "Zwrot");
        Intent zwrot = shadowOf(lista).peekNextStartedActivity();
        KasaActivity k = nastepna(lista, KasaActivity.class);
        // A fresh unsaved KW gets the number the return document should receive, because nothing
        // else was saved in between.
        KasaRow nowyKw = new KasaRow();
        nowyKw.KA_Typ = 1;
        nowyKw.NadajNumer();
        // The return is a KW for the full KP amount, with remarks prefilled as "Zwrot <KP number>:
        // " and the same customer.
        assertEquals(Arrays.asList(nowyKw.KA_DokNumer, "100.00", "Zwrot " + kp.KA_DokNumer + ": ", "Kontrahent: Alfa (ABC01)"), pola(k));
        menu(k, R.id.mi_kasa_anuluj);
        AlertDialog anuluj = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Napewno chcesz anulować zmiany na dokumencie?", shadowOf(anuluj).getMessage());
        // The negative answer keeps the document open, so the save below still goes through.
        anuluj.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        menu(k, R.id.mi_kasa_zapisz);
        shadowOf(lista).receiveResult(zwrot, shadowOf(k).getResultCode(), null);
        assertEquals(nowyKw.KA_DokNumer + " 100.0 PLN ABC01", wiersze(lv).get(2));
        // The return adds 100 to KW: totals 100 KP, 30 + 100 = 130 KW, balance -30.
        assertEquals("Suma KP: 100.00 Suma KW: 130.00 Saldo: -30.00", pole(lista, R.id.tvPrzeterminowane));

        db.Parametry_Set("kasa_czy_mozliwa_edycja", "1", "");
        kp.KA_Wydrukowany = 1;
        // kp is marked printed directly in storage, so the list must be refreshed by hand before
        // its menu is used.
        kp.Zapisz();
        lista.OdswiezListeDokKas();
        kontekst(lv, 0, "Usuń dokument");
        // The printed KP can't be deleted. The unprinted KW below can, after a confirmation naming
        // its number.
        assertEquals("NIE MOŻNA USUNĄĆ TEGO DOKUMENTU!", ShadowToast.getTextOfLatestToast());
        kontekst(lv, 1, "Usuń dokument");
        AlertDialog pytanie = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Skasować dokument " + kw.KA_DokNumer + "?", shadowOf(pytanie).getMessage());
        pytanie.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList(kp.KA_DokNumer + " 100.0 PLN ABC01", nowyKw.KA_DokNumer + " 100.0 PLN ABC01"), wiersze(lv));
    }

    /** Otwiera dokument z listy kasy (dotknięcie wiersza) i drukuje go programem z ustawień. */
    private KasaActivity drukuj(KasaListaActivity lista, int wiersz, String program) {
        // The program parameter is read at print time and selects the output path checked in
        // wydrukKPKW.
        db.Parametry_Set("program_drukujacy", program, "");
        ((ListView) lista.findViewById(R.id.listViewKasy)).performItemClick(null, wiersz, wiersz);
        KasaActivity k = nastepna(lista, KasaActivity.class);
        menu(k, R.id.mi_kasa_drukuj);
        return k;
    }

    @Test
    public void wydrukKPKW() {
        KasaRow kp = kasa(0, 0, 100, "11");
        KasaRow kw = kasa(1, 0, 30.5, "12");
        KasaListaActivity lista = zMenu(R.id.btKasa, KasaListaActivity.class);

        // Program "0" sends an HTML printout to PrintBot as EXTRA_TEXT. The amount is formatted
        // with the default locale, matching the screen's own formatting.
        Intent printBot = shadowOf(drukuj(lista, 0, "0")).getNextStartedActivity();
        assertEquals("net.jsecurity.printbot.action.PRINT", printBot.getAction());
        zawiera(printBot.getStringExtra(Intent.EXTRA_TEXT), "<h2>Dowód kasowy " + kp.KA_DokNumer + "</h2>",
                "<b>Kontrahent:</b><br>Alfa<br>Morska 2<br>80-001 Gdańsk</td>", "<b>Kwota: " + String.format("%.2f", 100.0) + " zł</b>");
        // Reloading by number shows that printing marks the document printed.
        kp.GetWgNumeru(kp.KA_DokNumer);
        assertEquals(1, kp.KA_Wydrukowany);

        DrukarkaBluetooth drukarka = DrukarkaBluetooth.podlacz("Druk1");
        // The printer name parameter must match the name the stub was connected under, or the text
        // would not reach it.
        db.Parametry_Set("drukarka_nazwa", "Druk1", "");
        drukuj(lista, 0, "2");
        String kpTekst = drukarka.odebrane(Charset.defaultCharset());
        zawiera(kpTekst, "KP - Dowód wpłaty\nNr: " + kp.KA_DokNumer + "\n", "Wpłacający:\nAlfa\nMorska 2\n80-001 Gdańsk\n",
                "Kwota: " + String.format("%.2f", 100.0) + " zł\n");

        drukuj(lista, 1, "4");
        // odebrane returns everything received so far, so the KP printout's length is cut off to
        // leave only the KW text.
        String kwTekst = drukarka.odebrane(Charset.defaultCharset()).substring(kpTekst.length());
        // Program "4" pads the amount to a 22-character field, unlike the KP printout above.
        zawiera(kwTekst, "KW - Dowód wypłaty\nNr: " + kw.KA_DokNumer + "\n", "Odbiorca:\nBeta\n",
                "Kwota: " + String.format("%22.2f", 30.5) + " zł\n");
        assertFalse(kwTekst, kwTekst.contains("Dowód wpłaty"));
    }
}
