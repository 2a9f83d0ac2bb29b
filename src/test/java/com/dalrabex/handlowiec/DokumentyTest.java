/*
 * Drives the document screens under Robolectric, starting each one by hand from the intent the
 * previous screen started. The static helpers first seed one customer, two goods and a warehouse
 * through the app's own insert methods, then save documents the way the editor would, so `dane`
 * must run before `dokument`. Screens and helpers share the selected document in
 * `db.wybranyDokument`, which `dokument` sets and the editors read and change. List screens load
 * on a worker thread, so every opening goes through `czekaj` before rows are read. `kontekst`,
 * `tak` and `zakladka` stand in for long presses, dialog buttons and tab content, which
 * Robolectric does not run by itself.
 */
package com.dalrabex.handlowiec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.dalrabex.stubs.drukarka.DrukarkaBluetooth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** Dokumenty od przycisku Dokumenty: lista, nowy, edycja pozycji, klon, usuwanie, anulowanie, wydruk, historia. */
public class DokumentyTest extends TestAplikacji {

    /** Dane przez zapisy aplikacji: kontrahent, dwa towary, magazyn. */
    static void dane(BazaDanych db) {
        // The documents below are built for customer id "1", and the tests expect this customer's
        // name on their Klient tab and printouts, so this insert is the record that id points to.
        db.Klienci_Dodaj("PODLIPA", "1", "HURT", "Sklep Pod Lipą", "Delikatesy", "ul. Lipowa 5", "", "00-950", "Warszawa", "", "5260001246",
                "Hurtowy", "", "0", "14", "2", "1", "1", "0", "0", "HURT", 0, "", 1, null, "");
        // Kawa, guid 101: stock 25, VAT 23. The tests rely on 30 as its unit cost (the margin
        // test) and on a minimum sale price of 38 (the toast in edycjaPozycji). Example: saving
        // 2.5 units at 40 net on a stock-changing type leaves 25 - 2.5 = 22.5 in stock.
        db.Towary_Dodaj("101", "KAWA-01", "Kawa ziarnista", "Kawa", "", "", 25, 0, "szt", 1, "szt", "", "5901234123457",
                45, 42, 40, 30, 0, 0, 0, 0, 23, 0, 1, 38, 60, 0, "PLN", "PLN", "PLN", "PLN");
        // Cukier, guid 103: stock 140, VAT 5. Example for a document of 2 kawa at 40 and 10 cukier
        // at 4: 80 × 1.23 + 40 × 1.05 = 98.40 + 42.00 = 140.40 gross, the total the print tests
        // look for.
        db.Towary_Dodaj("103", "CUKIER-1", "Cukier", "Spożywcze", "", "", 140, 0, "kg", 1, "kg", "", "5901234123471",
                4, 3.99, 3.8, 3.1, 0, 0, 0, 0, 5, 0, 1, 0, 0, 0, "PLN", "PLN", "PLN", "PLN");
        // Warehouse MAG must exist because `ustawTyp` makes it the default warehouse, and
        // nowyDokumentZPozycjami expects a new document to take it.
        BazaDanych.MagazynDao.insertOrReplace(db.getWritableDatabase(), new Magazyn("MAG", "Magazyn główny"));
        // The goods and customer lists are rebuilt from the tables just written, so that list
        // screens and `stan` see the inserts.
        db.Towary.ustalListe();
        db.Klienci.wczytajZBazy();
    }

    /** Dokument kontrahenta 1 zapisany jak w edytorze: kawa, cukier (ilość, cena netto). */
    static Dokument dokument(BazaDanych db, int typ, double... iloscICena) {
        // The document is selected before its positions are created and saved, which is the same
        // state the editor holds while items are added.
        Dokument d = new Dokument(new Klient("1", 1), typ);
        d.KlientId = "1";
        d.PlatnikId = "1";
        d.Nowy = true;
        d.D_DTUtworzenia = Common.getDateTime();
        db.wybranyDokument = d;
        int[] towary = {101, 103};
        // Values are read as (quantity, net price) pairs, and pair i goes to `towary[i]`. For
        // example, (2, 40, 10, 4) gives 2 kawa at 40 and 10 cukier at 4, numbered 1 and 2. At most
        // two pairs fit, and an odd last value is dropped by the integer division.
        for (int i = 0; i < iloscICena.length / 2; i++) {
            DokumentPozycja p = new DokumentPozycja(db.Towary_PobierzJedenWgId(towary[i]), d, i + 1, 0);
            p.SetIlosc(iloscICena[2 * i]);
            p.SetCenaPoRabacie(iloscICena[2 * i + 1]);
            p.Zapisz(false);
        }
        // Positions are saved one by one above, then the document header is saved last.
        d.ZapiszDoBazy();
        return d;
    }

    static double ile(Dokument d) {
        // The document is reloaded by id, so this returns the saved quantity of the first
        // position, not what an open editor still holds in memory.
        return new Dokument(d.IdDokumentu).Pozycje_Pobierz().get(0).Ile;
    }

    /**
     * Rewrites the stored parameters of one document type. Tests pass 1 for stock impact so that
     * saving and deleting change the `stan` values, and they point new documents at warehouse MAG.
     */
    static void ustawTyp(BazaDanych db, int typ, int wplywNaStany, int edycja) {
        ParametryDok p = db.PobierzParametryDok(typ);
        p.CzyWplywaNaStany = wplywNaStany;
        p.CzyMozliwaEdycja = edycja;
        p.DomyslnyMagazyn = "MAG";
        db.UstawParametryDok(p);
    }

    static double stan(BazaDanych db, String guid) {
        return db.Towary.PodajStan(guid);
    }

    /** Czeka na adapter od wątku wczytującego listę. */
    static void czekaj(ListView lista) {
        // The adapter stays null until the loading thread finishes, so a non-null adapter means
        // the rows are ready.
        czekaj(() -> lista.getAdapter() != null);
    }

    static void klik(ListView lista, int poz) {
        // `performItemClick` needs a row view, so a fresh one is built from the adapter for that
        // position. The call to `idle` lets work posted by the click finish before the caller
        // checks results.
        lista.performItemClick(lista.getAdapter().getView(poz, null, lista), poz, poz);
        idle();
    }

    /** Pozycja menu kontekstowego listy, jak po przytrzymaniu wiersza. */
    static void kontekst(Activity a, ListView lista, int poz, String tytul) {
        View wiersz = lista.getAdapter().getView(poz, null, lista);
        // Only the title and the menu info are filled in, so the activity has to choose the action
        // from the title and the row from `AdapterContextMenuInfo`, just as after a real long
        // press.
        MenuItem item = new RoboMenuItem() {
            @Override public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(wiersz, poz, poz);
            }
        }.setTitle(tytul);
        a.onContextItemSelected(item);
        idle();
    }

    static void tak() {
        // Presses OK on the most recent dialog, so this must follow the action that opened a
        // confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    static DokumentyListaActivity otworz() {
        // Opens the list directly, without the main menu, and waits for its first load.
        DokumentyListaActivity lista = Robolectric.buildActivity(DokumentyListaActivity.class).setup().get();
        czekaj(lista.listviewDokumenty);
        return lista;
    }

    DokumentyListaActivity lista() {
        DokumentyListaActivity lista = zMenu(R.id.btDokumenty, DokumentyListaActivity.class);
        czekaj(lista.listviewDokumenty);
        return lista;
    }

    static void odswiez(DokumentyListaActivity lista) {
        // The adapter is cleared first so that `czekaj` waits for the reload that `onStart`
        // starts, not for the old adapter.
        lista.listviewDokumenty.setAdapter(null);
        lista.onStart();
        czekaj(lista.listviewDokumenty);
    }

    /** menu_dok_dodaj, typ FV, stuknięcie pierwszego kontrahenta. */
    static KlienciListaActivity wybierzKontrahenta(DokumentyListaActivity lista) {
        menu(lista, R.id.menu_dok_dodaj);
        // Item 0 of the type dialog is the invoice (FV) type.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idle();
        // Robolectric does not start the customer chooser, so it is built from the intent the list
        // sent. The caller still has to pass the chooser's result back, as nowyDokumentZPozycjami
        // does.
        Intent wybor = shadowOf(lista).getNextStartedActivity();
        KlienciListaActivity klienci = Robolectric.buildActivity(KlienciListaActivity.class, wybor).setup().get();
        ListView lk = klienci.findViewById(R.id.listViewKlienci);
        czekaj(lk);
        klik(lk, 0);
        return klienci;
    }

    @Test
    public void przegladanieFiltryIZaznaczanie() {
        // Builds three documents: an FV and a ZO for customer 1, plus a ZO re-saved under customer
        // "9". The "9" document is the one the customer filter must leave out.
        dane(db);
        dokument(db, 0, 2, 40);
        dokument(db, 2, 1, 40);
        Dokument obcy = dokument(db, 2, 1, 40);
        obcy.Nowy = true;
        obcy.KlientId = "9";
        obcy.ZapiszDoBazy();
        DokumentyListaActivity lista = lista();
        ListView lv = lista.listviewDokumenty; // numerami malejąco: ZO obcego, ZO, FV
        assertEquals(3, lv.getAdapter().getCount());

        ((Spinner) lista.findViewById(R.id.cmWyborFiltr1)).setSelection(1); // Faktura
        idle();
        assertEquals(1, lv.getAdapter().getCount());
        assertTrue(((Dokument) lv.getAdapter().getItem(0)).sNumer.startsWith("FV/"));
        ((Spinner) lista.findViewById(R.id.spZ_KP)).setSelection(2); // z KP
        idle();
        assertEquals(0, lv.getAdapter().getCount());
        ((Spinner) lista.findViewById(R.id.spZ_KP)).setSelection(0);
        ((Spinner) lista.findViewById(R.id.cmWyborFiltr1)).setSelection(0);
        idle();

        // Select-all must mark every row of the unfiltered list.
        menu(lista, R.id.menu_dok_zaznaszWszystkie);
        for (int i = 0; i < 3; i++)
            assertEquals(1, ((Dokument) lv.getAdapter().getItem(i)).iZaznaczony);

        // Row 2 is customer 1's FV. Its customer filter opens a new list with that customer's two
        // documents.
        kontekst(lista, lv, 2, "Filtruj tego kontrahenta");
        DokumentyListaActivity klienta = nastepna(lista, DokumentyListaActivity.class);
        czekaj(klienta.listviewDokumenty);
        assertEquals(2, klienta.listviewDokumenty.getAdapter().getCount());
    }

    @Test
    public void nowyDokumentZPozycjami() {
        dane(db);
        // Type 0 now changes stock, so adding a position must lower the goods stock.
        ustawTyp(db, 0, 1, 0);
        DokumentyListaActivity lista = lista();
        KlienciListaActivity klienci = wybierzKontrahenta(lista);
        // The chooser result is handed to the list by hand, which then opens the editor for a new
        // document numbered 0001 in warehouse MAG.
        shadowOf(lista).receiveResult(klienci.getIntent(), Activity.RESULT_OK, shadowOf(klienci).getResultIntent());
        DokumentActivity_Glowna edytor = nastepna(lista, DokumentActivity_Glowna.class);
        Dokument dok = db.wybranyDokument;
        assertTrue(dok.sNumer, dok.sNumer.startsWith("FV/And1/0001/"));
        assertEquals("MAG", dok.getMagazynZ());
        // należności płatnika: zakładka edytora, której drugie cofnięcie anuluje nowy dokument
        Intent platnosci = shadowOf(shadowOf(edytor.getTabHost()).getSpecByTag("Płatności")).getContentAsIntent();
        // The Payments tab opens the payer's receivables with the flag that lets backing out
        // cancel a new document.
        assertEquals(dok.GetPlatnik().Id, platnosci.getStringExtra("KLT_ID"));
        assertTrue(platnosci.getBooleanExtra(PlatnosciListaActivity.ARG_ANULUJ_WSZTSTKIE_ZMIANY_JESLI_TO_NOWY_DUKUMENT, false));

        // podpis na zakładce Podsumowanie trafia do katalogu podpisów jako <D_Id>.png
        DokumentActivity_Podsumowanie pods = zakladka(edytor, "Podsumowanie", DokumentActivity_Podsumowanie.class);
        pods.findViewById(R.id.btDokPodpisz).performClick();
        Intent i = shadowOf(pods).getNextStartedActivityForResult().intent;
        PodpisActivity podpis = Robolectric.buildActivity(PodpisActivity.class, i).setup().visible().get();
        View pole = ((ViewGroup) podpis.findViewById(R.id.podpisPole)).getChildAt(0);
        // Action codes 0 (down), 2 (move) and 1 (up) give the points (5,5), (25,21) and (15,13),
        // so a short stroke is drawn before saving.
        for (int a : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            pole.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 5 + 10 * a, 5 + 8 * a, 0));
        podpis.findViewById(R.id.btPodpisZapisz).performClick();
        assertTrue(podpis.isFinishing());
        File png = new File(BazaDanych.getKatalogPodpisow(pods), dok.IdDokumentu + ".png");
        assertTrue(png.getPath(), png.exists());
        // The signature result is passed back to the summary tab as the system would do.
        shadowOf(pods).receiveResult(i, Activity.RESULT_OK, shadowOf(podpis).getResultIntent());

        menu(edytor, R.id.miDokDodajTowar);
        Intent iTow = shadowOf(edytor).getNextStartedActivity();
        TowaryListaActivity towary = Robolectric.buildActivity(TowaryListaActivity.class, iTow).setup().get();
        ListView lt = towary.findViewById(R.id.listViewTow);
        czekaj(lt);
        klik(lt, 0);
        // Row 0 of the goods list is cukier. Saving its position with the default quantity takes
        // stock from 140 to 139.
        DokumentPozycjaSzczegolyActivity_Glowna poz = nastepna(towary, DokumentPozycjaSzczegolyActivity_Glowna.class);
        menu(poz, R.id.miDokSzczZapisz);
        assertEquals(1, dok.mListaPozycji.size());
        assertEquals(139.0, stan(db, "103"), 0.001); // pierwszy na liście: cukier

        odswiez(lista);
        // After the reload, the top row is the new document, with one saved position and the same
        // gross total as the editor's copy.
        Dokument zListy = (Dokument) lista.listviewDokumenty.getAdapter().getItem(0);
        assertEquals(dok.sNumer, zListy.sNumer);
        assertEquals(1, zListy.Pozycje_Pobierz().size());
        assertEquals(dok.WartoscB, zListy.WartoscB, 0.001);
    }

    /** Zakładka: Robolectric nie osadza aktywności zakładek, startuje je z intencji zakładki. */
    static <T extends Activity> T zakladka(android.app.TabActivity host, String tag, Class<T> klasa) {
        Intent i = shadowOf(shadowOf(host.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
        return Robolectric.buildActivity(klasa, i).setup().get();
    }

    /** Edytor pierwszej pozycji ze stuknięcia na zakładce Pozycje. */
    DokumentPozycjaSzczegolyActivity_Glowna edytujPozycje(DokumentActivity_Glowna edytor) {
        // The Pozycje tab is started on its own, but the position editor's start-for-result is
        // read from the host editor, which is the activity the test expects to have received it.
        DokumentActivity_Pozycje pozycje = zakladka(edytor, "Pozycje", DokumentActivity_Pozycje.class);
        klik((ListView) pozycje.findViewById(R.id.listaPozycji), 0);
        Intent i = shadowOf(edytor).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(DokumentPozycjaSzczegolyActivity_Glowna.class, i).setup().get();
    }

    static EditText pole(DokumentPozycjaSzczegolyActivity_Glowna poz, int id, String tekst) {
        // The field sits on the Dane tab of the position editor. Focus and text are set before
        // `idle`, so its listeners have run when the caller reads it back.
        EditText ed = zakladka(poz, "Dane", DokumentPozycjaSzczegolyActivity_Dane.class).findViewById(id);
        ed.requestFocus();
        ed.setText(tekst);
        idle();
        return ed;
    }

    @Test
    public void zakladkiKlientUwagiIOpisPozycji() {
        dane(db);
        dokument(db, 0, 2, 40);
        DokumentyListaActivity lista = lista();
        klik(lista.listviewDokumenty, 0);
        DokumentActivity_Glowna edytor = nastepna(lista, DokumentActivity_Glowna.class);
        android.widget.TextView nazwa = zakladka(edytor, "Klient", DokumentActivity_Klient.class).findViewById(R.id.lblNazwaDokKlient);
        assertTrue(nazwa.getText().toString(), nazwa.getText().toString().contains("Sklep Pod Lipą"));
        ((EditText) zakladka(edytor, "Uwagi", DokumentActivity_Uwagi.class).findViewById(R.id.dok_uwagi_edit)).setText("Dostawa rano");
        // No save step follows the Uwagi edit, because the tab writes the text straight into the
        // shared selected document.
        assertEquals("Dostawa rano", db.wybranyDokument.sUwagi);

        DokumentPozycjaSzczegolyActivity_Glowna poz = edytujPozycje(edytor);
        ((EditText) zakladka(poz, "Opis", DokumentPozycjaSzczegolyActivity_Opis.class).findViewById(R.id.dok_uwagi_edit)).setText("bez folii");
        // The Opis tab likewise writes into `db.wybranaPozycja`, the position being edited.
        assertEquals("bez folii", db.wybranaPozycja.Opis);
        assertNotNull(zakladka(poz, "Zasoby", DokumentPozycjaZasoby.class).findViewById(R.id.listaZasobow));
        assertNotNull(zakladka(poz, "Cechy", com.dalrabex.handlowiec.cechy.DokumentPozycjaCechy.class));
    }

    @Test
    public void edycjaPozycji() {
        dane(db);
        // The type changes stock and edit mode 0 is set, so each saved quantity is reflected in
        // kawa's stock.
        ustawTyp(db, 0, 1, 0);
        Dokument d = dokument(db, 0, 2, 40);
        DokumentyListaActivity lista = lista();
        klik(lista.listviewDokumenty, 0);
        DokumentActivity_Glowna edytor = nastepna(lista, DokumentActivity_Glowna.class);
        DokumentPozycjaSzczegolyActivity_Glowna poz = edytujPozycje(edytor);

        // ilość: trzy miejsca po przecinku (EditTextLocker); cena poniżej minimalnej odrzucona
        assertEquals("2.500", pole(poz, R.id.edDokSzczIlosc2, "2.50049").getText().toString());
        pole(poz, R.id.edDokSzczCenaPoRabacie2, "30");
        menu(poz, R.id.miDokSzczZapisz);
        // A price of 30 is below kawa's minimum of 38. The save is refused with a toast, the
        // editor stays open, and the stored quantity is still 2.
        assertEquals("Cena minimalna wynosi 38.0", ShadowToast.getTextOfLatestToast());
        assertFalse(poz.isFinishing());
        assertEquals(2.0, ile(d), 0.001);

        pole(poz, R.id.edDokSzczCenaPoRabacie2, "40");
        menu(poz, R.id.miDokSzczZapisz);
        assertTrue(poz.isFinishing());
        Dokument zapisany = new Dokument(d.IdDokumentu);
        assertEquals(2.5, ile(d), 0.001);
        // With a price of 40 the save goes through: 2.5 × 40 = 100 net, and 100 × 1.23 = 123
        // gross. Stock falls from 25 to 22.5.
        assertEquals(123.0, zapisany.WartoscB, 0.001);
        assertEquals(22.5, stan(db, "101"), 0.001);

        // anuluj: nic nie zapisane, a otwarty dokument wraca do zapisanej pozycji
        poz = edytujPozycje(edytor);
        pole(poz, R.id.edDokSzczIlosc2, "7");
        // Cancelling after typing 7 asks for confirmation. Once `tak` confirms, the saved quantity
        // stays at 2.5.
        menu(poz, R.id.miDokSzczAnuluj);
        tak();
        assertTrue(poz.isFinishing());
        assertEquals(2.5, ile(d), 0.001);

        // zapisz, zamknij i rozlicz gotówką (przycisk włączony w typie): edytor kończy i otwiera KP
        db.wybranyDokument.parametryDok.PokazPrzyciskZapiszIZawszeRozliczGotowka = 1;
        poz = edytujPozycje(edytor);
        menu(poz, R.id.miDokSzczZapiszZamknijRozliczGotowka);
        // The position editor's result is delivered to the document editor by hand. The editor
        // then opens a KP cash receipt for the 123 gross and finishes.
        shadowOf(edytor).receiveResult(new Intent(edytor, DokumentPozycjaSzczegolyActivity_Glowna.class), Activity.RESULT_OK, null);
        Intent kp = shadowOf(edytor).getNextStartedActivity();
        assertEquals(KasaActivity.class.getName(), kp.getComponent().getClassName());
        assertEquals("KP", kp.getStringExtra("TYP"));
        assertEquals(123.0, kp.getDoubleExtra("KWOTA", 0), 0.001);
        assertTrue(edytor.isFinishing());
        // The quantity and the 22.5 stock show that this save did not change stock a second time.
        assertEquals(2.5, ile(d), 0.001);
        assertEquals(22.5, stan(db, "101"), 0.001);
    }

    @Test
    public void klonowanie() {
        dane(db);
        // Source document: 2 kawa at 40 and 10 cukier at 4.
        Dokument d = dokument(db, 0, 2, 40, 10, 4);
        DokumentyListaActivity lista = lista();
        kontekst(lista, lista.listviewDokumenty, 0, "Klonuj dokument");
        nastepna(lista, DokumentActivity_Glowna.class);
        Dokument kopia = db.wybranyDokument;
        assertNotEquals(d.IdDokumentu, kopia.IdDokumentu);
        // The clone gets its own id and the next number, 0002. Its positions keep their order and
        // quantities, and its gross total matches the source.
        assertTrue(kopia.sNumer, kopia.sNumer.startsWith("FV/And1/0002/"));
        List<DokumentPozycja> poz = new Dokument(kopia.IdDokumentu).Pozycje_Pobierz();
        assertEquals(2, poz.size());
        assertEquals("KAWA-01", poz.get(0).Kod);
        assertEquals(10.0, poz.get(1).Ile, 0.001);
        assertEquals(d.WartoscB, new Dokument(kopia.IdDokumentu).WartoscB, 0.001);
    }

    @Test
    public void usuwanieIAnulowanie() {
        dane(db);
        // The type changes stock, with edit mode 2.
        ustawTyp(db, 0, 1, 2);
        Dokument wyslany = dokument(db, 0, 1, 40);
        // A status of 1 marks the first document as already sent, which the delete action must
        // refuse.
        wyslany.D_SynStanDok = 1;
        wyslany.ZapiszDoBazy();
        Dokument d = dokument(db, 0, 5, 40);
        // Kawa stock is 25 - 1 - 5 = 19 after the two documents.
        assertEquals(19.0, stan(db, "101"), 0.001);
        DokumentyListaActivity lista = lista();
        ListView lv = lista.listviewDokumenty; // numerami malejąco: 0 = d, 1 = wysłany

        kontekst(lista, lv, 1, "Usuń dokument");
        assertEquals("NIE MOŻNA USUNĄĆ WYSŁANEGO DOKUMENTU!", ShadowToast.getTextOfLatestToast());
        menu(lista, R.id.menu_dok_zaznaszWszystkie);
        // Deleting all selected rows names the sent document in the confirmation. The dialog is
        // not confirmed here, so both documents remain.
        menu(lista, R.id.menu_dok_kasuj);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(wyslany.sNumer));
        assertEquals(2, db.Dokumenty_Pobierz(-1, 0, "").size());

        kontekst(lista, lv, 0, "Usuń dokument");
        tak();
        assertEquals(1, db.Dokumenty_Pobierz(-1, 0, "").size());
        // Deleting the 5-unit document gives its stock back: 19 + 5 = 24.
        assertEquals(24.0, stan(db, "101"), 0.001);

        // anulowanie dokumentu z KP otwiera KW na kwotę wpłaty
        Dokument z = dokument(db, 0, 1, 40);
        // The KP receipt of 49.2 equals 40 × 1.23, the gross value of `z`. `KasaDok` links it to
        // the document so the "with KP" filter finds `z`.
        KasaRow kp = new KasaRow();
        kp.KA_Typ = 0; kp.KA_Kwota = 49.2; kp.KA_kon = "1"; kp.KA_DokNumer = z.sNumer; kp.KA_data = new Date();
        kp.Zapisz();
        new KasaDok(z.IdDokumentu, kp.KA_id).Zapisz();
        odswiez(lista);
        ((Spinner) lista.findViewById(R.id.spZ_KP)).setSelection(2);
        idle();
        assertEquals(1, lv.getAdapter().getCount());
        kontekst(lista, lv, 0, "Anuluj dokument");
        tak();
        // Cancelling marks the document as cancelled and starts a KW cash payout for the same
        // amount and document number.
        assertTrue(new Dokument(z.IdDokumentu).anulowanyDokument);
        Intent kw = shadowOf(lista).getNextStartedActivity();
        assertEquals("KW", kw.getStringExtra("TYP"));
        assertEquals(49.2, kw.getDoubleExtra("KWOTA", 0), 0.001);
        assertEquals(z.sNumer, kw.getStringExtra("NUMER"));
    }

    @Test
    public void historiaSprzedazy() {
        dane(db);
        Dokument stary = dokument(db, 0, 1, 40); // sprzed 100 dni
        stary.Nowy = true;
        // The issue date is set 100 days back (86,400,000 ms per day) in yyMMdd form. The document
        // is saved again so that date is stored.
        stary.dtDataWyst = new SimpleDateFormat("yyMMdd").format(new Date(System.currentTimeMillis() - 100L * 86400000));
        stary.ZapiszDoBazy();
        dokument(db, 0, 2, 40);
        dokument(db, 0, 1, 40); // bieżący, pominięty

        DokumentyListaActivity lista = lista();
        // Row 0 is the newest document. It is opened in the editor, and its history must leave it
        // out.
        klik(lista.listviewDokumenty, 0);
        DokumentActivity_Glowna edytor = nastepna(lista, DokumentActivity_Glowna.class);
        menu(edytor, R.id.miDokHistoriaSprzedazy);
        HistSprzedazyActivity hist = nastepna(edytor, HistSprzedazyActivity.class);
        ListView lh = hist.findViewById(R.id.histSprzedazy_listView);
        // The default 60-day window finds only the 2-unit document. Widening it to 120 days also
        // finds the 100-day-old one, and typing alone refreshes the list.
        assertEquals("60", ((EditText) hist.findViewById(R.id.histSprzedazy_edFiltr)).getText().toString());
        assertEquals(1, lh.getAdapter().getCount());
        ((EditText) hist.findViewById(R.id.histSprzedazy_edFiltr)).setText("120");
        assertEquals(2, lh.getAdapter().getCount());
    }

    @Test
    public void wydruk() {
        dane(db);
        Dokument d = dokument(db, 0, 2, 40, 10, 4);
        DokumentyListaActivity lista = lista();
        ListView lv = lista.listviewDokumenty;

        // With program 0, the document goes out as HTML in a PrintBot print intent.
        kontekst(lista, lv, 0, "Drukuj dokument"); // program_drukujacy 0: PrintBot
        Intent printBot = shadowOf(lista).getNextStartedActivity();
        assertEquals("net.jsecurity.printbot.action.PRINT", printBot.getAction());
        String html = printBot.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(html, html.contains("<h2>Faktura " + d.sNumer + "</h2>") && html.contains("Sklep Pod Lipą"));
        // The 140.40 total comes from 98.40 for kawa plus 42.00 for cukier. CUKIER-1 and the 5%
        // VAT cell each appear once.
        assertEquals(html, 1, html.split("CUKIER-1").length - 1);
        assertEquals(html, 1, html.split(">5%<").length - 1);
        assertTrue(html.contains("140,40") || html.contains("140.40"));
        // Printing marks the saved document as printed.
        assertEquals(1, new Dokument(d.IdDokumentu).D_Wydrukowany);

        db.Parametry_Set("program_drukujacy", "1", "");
        kontekst(lista, lv, 0, "Drukuj dokument");
        Intent share = shadowOf(lista).getNextStartedActivity();
        assertEquals("com.dynamixsoftware.printershare", share.getPackage());
        // With program 1, the file is shared with PrinterShare through a content URI.
        assertEquals("content", share.getData().getScheme()); // FileProvider

        // The stub printer named Druk1 records what is sent to it. Setting 2 writes text in
        // Windows-1250, so it is decoded with that charset.
        DrukarkaBluetooth drukarka = DrukarkaBluetooth.podlacz("Druk1");
        db.Parametry_Set("drukarka_nazwa", "Druk1", "");
        db.Parametry_Set("program_drukujacy", "2", "");
        db.Parametry_Set("drukowanie_kodowanie", "2", ""); // Windows-1250
        kontekst(lista, lv, 0, "Drukuj dokument");
        String txt = drukarka.odebrane(Charset.forName("windows-1250"));
        assertTrue(txt, txt.contains(d.sNumer) && txt.contains("Sklep Pod Lipą"));
        assertTrue(txt.contains("Kawa ziarnista") && txt.contains("Cukier"));
        assertTrue(txt.contains("140.40") || txt.contains("140,40"));

        // The printer is switched off, so the next print must end in the error dialog.
        drukarka.wylacz(); // wyłączona w trakcie: błąd zapisu nie jest sukcesem
        kontekst(lista, lv, 0, "Drukuj dokument");
        assertEquals("Błąd wydruku", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void podsumowanieMarzy() {
        dane(db);
        // Kawa is 2 × 40 = 80 net against 2 × 30 = 60 cost. Margin is 20, margin percent is 20 /
        // 80 = 25%, markup is 20, and markup percent is 20 / 60 = 33.33%. The expected text is
        // formatted with `KwotaNaString`, so the separators match the screen.
        dokument(db, 0, 2, 40); // kawa: koszt 2 x 30, sprzedaż 80 netto
        DokumentyListaActivity lista = lista();
        klik(lista.listviewDokumenty, 0);
        DokumentActivity_Glowna edytor = nastepna(lista, DokumentActivity_Glowna.class);
        DokumentActivity_Podsumowanie pods = zakladka(edytor, "Podsumowanie", DokumentActivity_Podsumowanie.class);
        assertEquals("Marża kwotowa: " + db.KwotaNaString(20, 2) + " zł\nMarża procentowa: " + db.KwotaNaString(25, 2)
                        + "%\nNarzut kwotowy: " + db.KwotaNaString(20, 2) + " zł\nNarzut procentowy: " + db.KwotaNaString(100.0 / 3, 2) + "%",
                ((android.widget.TextView) pods.findViewById(R.id.lblWartosciDokPodsumMarza)).getText().toString());
    }

    @Test
    public void ponowneWybranieTowaruBezEan() {
        dane(db);
        // Every EAN is cleared and the goods list rebuilt, so repeated picks can be told apart by
        // goods alone. Type 0 is set to edit the existing position instead of adding another.
        db.getWritableDatabase().execSQL("update Materia set M_Ean = ''");
        db.Towary.ustalListe();
        db.getWritableDatabase().execSQL("update ParametryDok set PonowneWybranieTegoSamegoTowaru = ? where D_Typ = 0",
                new Object[]{"Edytuj istniejącą pozycję"});
        Dokument d = dokument(db, 0, 2, 40); // kawa
        // The goods list is opened directly while `d`, from `dokument`, is still the selected
        // document.
        TowaryListaActivity towary = Robolectric.buildActivity(TowaryListaActivity.class).setup().get();
        ListView lt = towary.findViewById(R.id.listViewTow);
        czekaj(lt);
        klik(lt, 0); // cukier: inny towar, nowa pozycja
        assertEquals("CUKIER-1", db.wybranaPozycja.Kod);
        klik(lt, 1); // kawa: pozycja dokumentu
        // Picking kawa again returns the very position object already in the document.
        assertSame(d.mListaPozycji.get(0), db.wybranaPozycja);
    }

    @Test
    public void kwotaSlownie() {
        dane(db);
        // Gross totals are 100 × 1.23 = 123.00 and 8 × 1.05 = 8.40, which gives 131.40 in words.
        dokument(db, 0, 1, 100, 1, 8); // 123,00 + 8,40 brutto
        DokumentyListaActivity lista = lista();
        kontekst(lista, lista.listviewDokumenty, 0, "Drukuj dokument");
        String html = shadowOf(lista).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(html, html.contains("sto trzydzieści jeden złotych i 40/100"));
    }
}
