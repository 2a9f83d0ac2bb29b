/*
 * Checks document rules through the application's own classes and screens. Each test seeds data
 * with DokumentyTest.dane and builds documents with DokumentyTest.dokument; numbering, stock and
 * VAT then depend on ParametryDok rows that tests change through UstawParametryDok or ustawTyp.
 * Screen tests reach the customer picker and the document editor through DokumentyListaActivity,
 * with nowyDokument passing the picker result back by hand.
 */
package com.dalrabex.handlowiec;

import static com.dalrabex.handlowiec.DokumentyTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Calendar;

/** Reguły dokumentów przez kod aplikacji: numeracja, VAT, stany, blokady edycji, zaległe płatności, porzucenie nowego. */
public class RegulyDokumentowTest extends TestAplikacji {

    /**
     * Taken from the current date, matching the year part of generated numbers.
     */
    static final String ROK = Integer.toString(Calendar.getInstance().get(Calendar.YEAR));

    @Test
    public void numeracja() {
        dane(db);
        Dokument a = dokument(db, 0, 1, 40);
        Dokument b = dokument(db, 0, 1, 40);
        Dokument zo = dokument(db, 2, 1, 40);
        // Each document type has its own counter: two invoices get 0001 and 0002, while the first
        // ZO starts again at 0001.
        assertEquals("FV/And1/0001/" + ROK, a.sNumer);
        assertEquals("FV/And1/0002/" + ROK, b.sNumer);
        assertEquals("ZO/And1/0001/" + ROK, zo.sNumer);
        // NrDok holds the next number to use; deleting the latest invoice steps it back to 2, so
        // the following invoice reuses 0002.
        assertEquals(3, db.PobierzParametryDok(0).NrDok);
        b.Usun();
        assertEquals(2, db.PobierzParametryDok(0).NrDok);
        assertEquals("FV/And1/0002/" + ROK, dokument(db, 0, 1, 40).sNumer);

        ParametryDok p = db.PobierzParametryDok(0);
        p.SchematNumeracji = "#ID/#M2/#R2";
        db.UstawParametryDok(p);
        // Calendar.MONTH counts from 0, hence the +1; with #ID/#M2/#R2 the counter, now 3, is
        // followed by the two-digit month and the last two digits of the year.
        String mies = String.format("%02d", Calendar.getInstance().get(Calendar.MONTH) + 1);
        assertEquals("3/" + mies + "/" + ROK.substring(2), new Dokument(new Klient("1", 1), 0).sNumer);
    }

    @Test
    public void przeliczenieIStawkiVat() {
        dane(db);
        // The 23% line is 80 net, so 18.4 VAT; the 5% line is 40 net, 42 gross, 2 VAT; together
        // 120 net, 20.4 VAT and 140.4 gross.
        Dokument d = dokument(db, 0, 2, 40, 10, 4); // 23% i 5%
        StawkaVatLista v = d.getStawkaVatLista();
        assertEquals(2, v.count());
        assertEquals(23, v.get(0).Vat);
        assertEquals(80.0, v.get(0).WartoscN, 0.001);
        assertEquals(18.4, v.get(0).WartoscV, 0.001);
        assertEquals(42.0, v.get(1).WartoscB, 0.001);
        assertEquals(20.4, v.SumaVat(), 0.001);
        assertEquals(120.0, d.WartoscN, 0.001);
        assertEquals(140.4, d.WartoscB, 0.001);

        // Only ZO (type 2) computes VAT from gross, so the invoice and the ZO below differ just in
        // rounding order.
        ParametryDok p = db.PobierzParametryDok(2);
        p.LiczycVatOdBrutto = 1;
        db.UstawParametryDok(p);
        // From net: 3 × 8.12 = 24.36, VAT 5.6028 rounds to 5.60, gross 29.96. From gross: 8.12 ×
        // 1.23 = 9.9876 gives a 9.99 unit price, 3 × 9.99 = 29.97, and 29.97 / 1.23 rounds to
        // 24.37 net.
        Dokument netto = dokument(db, 0, 3, 8.12);
        Dokument brutto = dokument(db, 2, 3, 8.12); // cena brutto 9.99
        assertEquals(29.96, netto.WartoscB, 0.001);
        assertEquals(5.6, netto.getStawkaVatLista().SumaVat(), 0.001);
        assertEquals(29.97, brutto.WartoscB, 0.001);
        assertEquals(24.37, brutto.WartoscN, 0.001);
        // Reloading by id shows the stored gross keeps the gross-based rounding.
        assertEquals(29.97, new Dokument(brutto.IdDokumentu).WartoscB, 0.001);
    }

    @Test
    public void zmianyStanow() {
        dane(db);
        ustawTyp(db, 0, 1, 0); // odejmuje
        ustawTyp(db, 1, 2, 0); // dodaje
        Dokument fv = dokument(db, 0, 5, 40);
        // Stock of product 101 starts at 25, so an invoice of 5 leaves 20.
        assertEquals(20.0, stan(db, "101"), 0.001);
        // Saving an existing invoice again must not take its quantity off a second time.
        fv.ZapiszDoBazy();
        assertEquals(20.0, stan(db, "101"), 0.001);
        Dokument pz = dokument(db, 1, 10, 30);
        assertEquals(30.0, stan(db, "101"), 0.001);
        dokument(db, 2, 7, 40); // ZO nie wpływa
        assertEquals(30.0, stan(db, "101"), 0.001);
        // Positions are fetched before Usun and Kopiuj; deleting the invoice gives back its 5
        // (35), and copying the PZ adds another 10 (45).
        fv.Pozycje_Pobierz();
        fv.Usun();
        assertEquals(35.0, stan(db, "101"), 0.001);
        pz.Pozycje_Pobierz();
        pz.Kopiuj();
        assertEquals(45.0, stan(db, "101"), 0.001);
    }

    boolean edycja(Dokument d, int tryb) {
        ustawTyp(db, 0, 0, tryb);
        // d keeps the parameters it was created with, so they are reloaded after ustawTyp changes
        // the edit mode of type 0.
        d.parametryDok = db.PobierzParametryDok(0);
        return d.CzyMozliwaEdycja();
    }

    @Test
    public void blokadyEdycji() {
        dane(db);
        Dokument d = dokument(db, 0, 1, 40);
        d.D_Wydrukowany = 1;
        // Mode 0 allows editing after printing, mode 1 blocks printed documents, mode 2 blocks
        // only once D_SynStanDok marks it sent, and mode 3 blocks unless the document is Nowy.
        assertTrue(edycja(d, 0));
        assertFalse(edycja(d, 1)); // po wydruku
        assertTrue(edycja(d, 2));
        d.D_SynStanDok = 1;
        assertFalse(edycja(d, 2)); // po wysłaniu
        assertFalse(edycja(d, 3));
        d.Nowy = true;
        assertTrue(edycja(d, 3)); // tylko nowy
    }

    @Test
    public void zaleglePlatnosci() {
        dane(db);
        // A payment whose due date is long past makes the contractor overdue by 200.
        db.Platnosci_Dodaj("FV/0098/2024", "0", "2", "490", 2.0, 200.0, 615.0, "2024-04-02", "2024-04-16", "1", "1");
        DokumentyListaActivity lista = otworz();

        KlienciListaActivity klienci = wybierzKontrahenta(lista); // FV: tylko komunikat
        AlertDialog ostrz = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(ostrz).getMessage().toString().startsWith("Wybrany kontrahent ma przeterminowane płatności na kwotę 200"));
        // For an invoice the warning only informs: the picker stays open until the positive button
        // is pressed, then finishes.
        assertFalse(klienci.isFinishing());
        ostrz.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(klienci.isFinishing());

        ParametryDok p = db.PobierzParametryDok(0);
        p.BlokujSprzedazPrzeterminowanych = 1;
        db.UstawParametryDok(p);
        lista = otworz();
        klienci = wybierzKontrahenta(lista);
        AlertDialog blokada = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(blokada).getMessage().toString().startsWith("Nie można kontynuować ponieważ:"));
        // With the block set, the positive button has no text and the negative one leaves the
        // picker open, so no contractor is accepted.
        assertEquals("", blokada.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        blokada.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(klienci.isFinishing());
    }

    @Test
    public void porzucenieNowegoDokumentu() throws Exception {
        dane(db);
        DokumentActivity_Glowna edytor = nowyDokument();
        // The new document is stored as soon as the editor opens, taking number 1 and moving the
        // counter to 2.
        assertEquals(1, db.Dokumenty_Pobierz(-1, 0, "").size());
        assertEquals(2, db.PobierzParametryDok(0).NrDok);
        // podpis z zakładki Podsumowanie: <D_Id>.png, a następny dokument dostanie ten sam D_Id
        File podpis = new File(BazaDanych.getKatalogPodpisow(edytor), db.wybranyDokument.IdDokumentu + ".png");
        podpis.getParentFile().mkdirs();
        assertTrue(podpis.createNewFile());
        // Cancelling deletes the document, returns its number, clears the selection and removes
        // the signature file, so a later document with the same D_Id starts without it.
        menu(edytor, R.id.miDokAnuluj);
        assertTrue(edytor.isFinishing());
        assertNull(db.wybranyDokument);
        assertEquals(0, db.Dokumenty_Pobierz(-1, 0, "").size());
        assertEquals(1, db.PobierzParametryDok(0).NrDok);
        assertFalse(podpis.exists());

        // "Nie zezwalaj na brak pozycji" (zapisywane przez Ustawienia → Dok.): pusty dokument nie zostaje po "Zapisz i zamknij"
        db.getWritableDatabase().execSQL("update ParametryDok set NieZezwalajNaBrakPozycji = 1 where D_Typ = 0");
        edytor = nowyDokument();
        menu(edytor, R.id.miDokZapiszZamknij);
        assertTrue(edytor.isFinishing());
        assertEquals(0, db.Dokumenty_Pobierz(-1, 0, "").size());
    }

    private DokumentActivity_Glowna nowyDokument() {
        DokumentyListaActivity lista = otworz();
        KlienciListaActivity klienci = wybierzKontrahenta(lista);
        // The picker's result is delivered to the list with the picker's own intent and result
        // intent; the list then starts the editor that nastepna builds.
        shadowOf(lista).receiveResult(klienci.getIntent(), android.app.Activity.RESULT_OK, shadowOf(klienci).getResultIntent());
        return nastepna(lista, DokumentActivity_Glowna.class);
    }
}
