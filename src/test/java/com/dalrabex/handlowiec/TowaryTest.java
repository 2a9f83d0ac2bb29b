/*
 * Exercises the goods screens under Robolectric. Before each test, three goods and two period
 * promotions for every customer are inserted, and the goods list is rebuilt. Tests open the list
 * from the main menu, wait for its adapter or filter thread through `czekaj`, and read rows as
 * text with `teksty`. The same list also drives the per-warehouse stock view, context menus with
 * details and image, the paged gallery and stock printing. Printing is checked through PrintBot
 * and PrinterShare intents and through the bytes a stub Bluetooth printer receives.
 */
package com.dalrabex.handlowiec;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrabex.stubs.drukarka.DrukarkaBluetooth;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;

/** Towary: lista w układach 0–3 z cenami i filtrami, szczegóły i obrazek, galeria, wydruk stanów. */
public class TowaryTest extends TestAplikacji {

    @Before
    public void towary() {
        // Stocks are 25, 0 and 140. The zero-stock herbata matters for the stock filters.
        towar(101, "KAWA-01", "Kawa ziarnista", "Napoje", "Import", 25, 45, "5901234123457");
        towar(102, "HERB-01", "Herbata czarna", "Napoje", "Krajowe", 0, 12.5, "5901234123464");
        towar(103, "CUKIER-1", "Cukier biały", "Spożywcze", "Kryształ", 140, 4.2, "5901234123471");
        // promocje okresowe dla wszystkich, jak z serwera (@Upust 302, kontrahent '*')
        db.Upusty_Dodaj("*", "101", "101", "302", 39.99, "Zima", "0", 0, "PLN");
        db.Upusty_Dodaj("*", "102", "102", "302", 11.00, "IND hurt", "0", 0, "PLN");
        // Goods inserted here go into the cached goods list through this rebuild. Tests that add
        // more goods call it again.
        db.Towary.ustalListe();
    }

    private void towar(int guid, String kod, String nazwa, String grupa, String grupa2, float stan, double cena, String ean) {
        // The four prices are derived from `cena` as cena, cena - 1, cena - 2 and cena / 2. For
        // kawa at 45 that gives 45, 44, 43 and 22.5, and 22.50 is shown on its details screen.
        db.Towary_Dodaj(Integer.toString(guid), kod, nazwa, grupa, grupa2, "", stan, 0f, "szt", 1f, "", "", ean,
                cena, cena - 1, cena - 2, cena / 2, 1f, 1f, 1f, 1f, 23, 0, 1, 0, 0, 0, "PLN", "PLN", "PLN", "PLN");
    }

    /**
     * Walks the view tree depth-first and joins the text of every TextView, subclasses included,
     * each followed by "|". The separator lets assertions match a whole field, such as "|7.5 kg|".
     */
    static String teksty(View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(teksty(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    private TowaryListaActivity lista() {
        TowaryListaActivity a = zMenu(R.id.btTowary, TowaryListaActivity.class);
        czekaj(() -> a.adapterListy != null);
        return a;
    }

    /** Nazwy pokazywanych towarów po przefiltrowaniu (czeka na wątek filtra). */
    private static String pokazane(TowaryListaActivity a, int ile) {
        // Waits until the adapter holds exactly `ile` rows, so the caller must pass the count it
        // expects. The codes are then joined with spaces in display order.
        czekaj(() -> a.adapterListy.getCount() == ile);
        StringBuilder sb = new StringBuilder();
        for (Towar t : a.adapterListy.towaryWyswietlane()) sb.append(t.Kod).append(' ');
        return sb.toString().trim();
    }

    @Test
    public void listaWKazdymUkladzieZCenami() {
        // Layouts 0–2 are lists and 3 is the gallery grid, which must use the same adapter. Every
        // layout shows all three goods.
        for (int uklad = 0; uklad <= 3; uklad++) {
            db.Parametry_Set("rodzaj_listy_tow", Integer.toString(uklad), "");
            TowaryListaActivity a = lista();
            assertEquals(3, a.adapterListy.getCount());
            if (uklad == 3) {
                assertSame(a.adapterListy, ((GridView) a.findViewById(R.id.gridview)).getAdapter());
                continue;
            }
            // sortowanie po nazwie: Cukier, Herbata, Kawa; Kawa w promocji "Zima" (cena z DajCenę)
            String kawa = teksty(a.adapterListy.getView(2, null, null));
            // Rows are sorted by name, so row 2 is kawa and must show the 39.99 promotion price.
            // Row 0 is cukier, with its 140.0 stock.
            assertTrue(kawa, kawa.contains("Kawa ziarnista (KAWA-01)") && kawa.contains("39.99 PLN"));
            assertTrue(teksty(a.adapterListy.getView(0, null, null)).contains("140.0 szt"));
        }
    }

    /** Wpisuje początek nazwy grupy i wybiera drugą podpowiedź (pierwsza to pusta "bez grupy"). */
    private static void wybierzGrupe(AutoCompleteTextView pole, String tekst, int podpowiedzi, String grupa) {
        pole.setText(tekst);
        // Waits for the suggestion count, because suggestions are built asynchronously.
        czekaj(() -> pole.getAdapter().getCount() == podpowiedzi);
        pole.showDropDown();
        idle();
        // The dropdown list is reached through the private `mPopup` field, and position 1 is
        // clicked because position 0 is the empty entry.
        ListView lista = ((ListPopupWindow) ReflectionHelpers.getField(pole, "mPopup")).getListView();
        lista.performItemClick(lista.getChildAt(1), 1, 1);
        assertEquals(grupa, pole.getText().toString());
    }

    @Test
    public void filtryTekstuGrupIStanow() {
        towar(104, "SER-01", "Ser żółty Gouda", "Nabiał", "Żytnie", 0, 20, "");
        db.Towary.ustalListe();
        TowaryListaActivity a = lista();
        // Text filtering is case-insensitive here, so "herb" matches "Herbata". The clear button
        // brings all four goods back.
        a.edFiltrTow.setText("herb");
        assertEquals("HERB-01", pokazane(a, 1));
        a.findViewById(R.id.btOpisPozycjiCzysc).performClick();
        assertEquals(4, pokazane(a, 4).split(" ").length);

        // polskie litery: grupy z podpowiedzi i wpisany tekst
        wybierzGrupe(a.spinGrupa01, "Nab", 2, "Nabiał");
        assertEquals("SER-01", pokazane(a, 1));
        a.spinGrupa01.setText("");
        pokazane(a, 4);
        wybierzGrupe(a.spinGrupa02, "Żyt", 2, "Żytnie");
        assertEquals("SER-01", pokazane(a, 1));
        a.spinGrupa02.setText("");
        pokazane(a, 4);
        a.edFiltrTow.setText("żółty");
        assertEquals("SER-01", pokazane(a, 1));
        a.edFiltrTow.setText("");
        pokazane(a, 4);

        // grupa 1 z listy podpowiedzi, potem grupa 2 (podpowiedzi zawężone do grupy 1)
        wybierzGrupe(a.spinGrupa01, "Nap", 2, "Napoje");
        assertEquals("HERB-01 KAWA-01", pokazane(a, 2));
        // After Napoje is chosen, group 2 suggestions are limited to Napoje's subgroups. So "K"
        // gives only Krajowe and not Kryształ, which belongs to cukier.
        wybierzGrupe(a.spinGrupa02, "K", 2, "Krajowe");
        assertEquals("HERB-01", pokazane(a, 1));
        a.spinGrupa01.setText("");
        a.spinGrupa02.setText("");
        pokazane(a, 4);

        String[] stany = new String[a.spinTowaryStanyFiltrowanie.getCount()];
        for (int i = 0; i < stany.length; i++) stany[i] = a.spinTowaryStanyFiltrowanie.getItemAtPosition(i).toString();
        // The filter entries are: total, zero stock, positive stock, individual prices,
        // promotions, and one entry per promotion description.
        assertArrayEquals(new String[]{"Razem", "0 Stany", "+ Stany", "Ceny indywidualne", "Promocje", "IND hurt", "Zima"}, stany);
        String[] oczekiwane = {null, "HERB-01 SER-01", "CUKIER-1 KAWA-01", "HERB-01", "HERB-01 KAWA-01", "HERB-01", "KAWA-01"};
        // Entry 0 ("Razem") is skipped because it is the default. Each expected list gives its row
        // count through `split(" ")`.
        for (int i = 1; i < stany.length; i++) {
            a.spinTowaryStanyFiltrowanie.setSelection(i);
            assertEquals(stany[i], oczekiwane[i], pokazane(a, oczekiwane[i].split(" ").length));
        }
    }

    /** Długie przytrzymanie wiersza: menu kontekstowe listy (okno z pozycjami). */
    private static AlertDialog menuKontekstowe(TowaryListaActivity a, int wiersz) {
        ListView lv = a.listaTowarow;
        // Waits until the row is laid out, since `getChildAt` is null before then. The context
        // menu then opens as an alert dialog.
        czekaj(() -> lv.getChildCount() > wiersz);
        lv.showContextMenuForChild(lv.getChildAt(wiersz));
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void szczegolyIObrazek() throws Exception {
        TowaryListaActivity a = lista();
        // Row 2 is kawa. Without an image file, the menu has only two items.
        assertEquals("[Szczegóły towaru, Pobierz obrazek z serwera]", pozycje(menuKontekstowe(a, 2)));
        // obrazek <tow_sciezka>/<kod>.JPG: menu proponuje "Pokaż obrazek", który otwiera ten plik
        File plik = new File(db.KodNaKatalog("KAWA-01", a));
        plik.getParentFile().mkdirs();
        Files.copy(new File("stubs/hosts/serwer-dane/obrazek.jpg").toPath(), plik.toPath());
        AlertDialog menu = menuKontekstowe(a, 2);
        assertEquals("[Szczegóły towaru, Pokaż obrazek, Pobierz obrazek z serwera]", pozycje(menu));
        shadowOf(menu).clickOnItem(1);
        idle();
        assertEquals(plik.getPath(), nastepna(a, TowarSzczegolyObraz.class).getIntent().getStringExtra("filename"));

        shadowOf(menuKontekstowe(a, 2)).clickOnItem(0);
        idle();
        TowarSzczegoly sz = nastepna(a, TowarSzczegoly.class);
        String pola = teksty(sz.getWindow().getDecorView());
        // The details screen shows the 39.99 promotion price, stock 25, the EAN and the fourth
        // price, 45 / 2 = 22.50.
        for (String p : new String[]{"Kawa ziarnista (KAWA-01)", "39.99 zł", "25 szt", "5901234123457", "22.50 zł"})
            assertTrue(pola, pola.contains(p));
        // Tapping the image opens the same file path.
        sz.findViewById(R.id.imgObrazekTowSzcz).performClick();
        assertEquals(plik.getPath(), nastepna(sz, TowarSzczegolyObraz.class).getIntent().getStringExtra("filename"));
    }

    private static String pozycje(AlertDialog menu) {
        List<String> p = new ArrayList<>();
        // Collects the item texts in list form, for example "[a, b]", so the whole menu is
        // compared in one assertion.
        for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) p.add(menu.getListView().getAdapter().getItem(i).toString());
        return p.toString();
    }

    @Test
    public void stanyMagazynu() {
        BazaDanych.MagazynDao.insertOrReplace(db.dbPolaczenie, new Magazyn("MAG", "Główny"));
        BazaDanych.MagazynDao.insertOrReplace(db.dbPolaczenie, new Magazyn("MAG2", "Sklep"));
        // Stock records per warehouse, as the server sends them. "7,5" uses a comma decimal, and
        // every record uses the unit kg.
        String[][] stany = {{"101", "KAWA-01", "MAG", "20"}, {"101", "KAWA-01", "MAG2", "5"}, {"102", "HERB-01", "MAG2", "7,5"}, {"103", "CUKIER-1", "MAG2", "0"}};
        for (String[] p : stany)
            TowarPozycja.DopiszPozycjeTowaru(new String[]{"@StanMagTow", p[0], p[1], p[2], p[3], "kg"});
        // jak z dokumentu z wybranym magazynem (indeks na liście magazynów)
        TowaryListaActivity a = Robolectric.buildActivity(TowaryListaActivity.class,
                TowaryListaActivity.newInsntace(main, new TowaryListaActivity.DataIntent(null, 1))).setup().get();
        czekaj(() -> a.adapterListy != null);
        // The rows show the MAG2 values: 7.5 kg for herbata (row 1) and 5.0 kg for kawa (row 2).
        // MAG's 20 for kawa is not shown.
        assertTrue(teksty(a.adapterListy.getView(1, null, null)).contains("|7.5 kg|"));
        assertTrue(teksty(a.adapterListy.getView(2, null, null)).contains("|5.0 kg|"));
    }

    @Test
    public void galeriaStronyFiltrIDodanieDoDokumentu() {
        // 52 extra goods plus the three from setup make 55.
        for (int i = 0; i < 52; i++) towar(200 + i, "X" + i, "Extra " + i, "Inne", "", 1, 1, "");
        TowaryListaGaleriaActivity g = zMenu(R.id.btGaleria, TowaryListaGaleriaActivity.class);
        GridView siatka = g.findViewById(R.id.gridview);
        // Pages hold 50 items, so the second page has 5. A second "next" click leaves the page
        // number at 2, and "previous" goes back to the full page of 50.
        assertEquals(50, siatka.getAdapter().getCount());
        g.findViewById(R.id.btTowGaleNastStrona).performClick();
        assertEquals(5, siatka.getAdapter().getCount());
        g.findViewById(R.id.btTowGaleNastStrona).performClick();
        assertEquals(2, g.stronaNumer);
        g.findViewById(R.id.btTowGalePoprzStrona).performClick();
        assertEquals(50, siatka.getAdapter().getCount());
        // "biały" matches only cukier, and "kawa" only kawa. The grid's image path for kawa is the
        // one `KodNaKatalog` returns.
        g.edFiltrTow.setText("biały");
        assertEquals(1, siatka.getAdapter().getCount());
        g.edFiltrTow.setText("kawa");
        assertEquals(1, siatka.getAdapter().getCount());
        assertEquals(db.KodNaKatalog("KAWA-01", g), g.listaKodowGrid.get(0));
        // Paging and filtering the gallery leave all 55 goods in the shared goods list.
        assertEquals("galeria nie czyści listy towarów", 55, db.Towary.mLista.size());

        // dotknięcie obrazka przy otwartym dokumencie dodaje towar jak lista towarów
        db.Klienci_Dodaj("K1", "", "", "Klient", "", "", "", "", "", "", "", "", "", "0", "0", "0", "0", "1", "0", "0", "", 0, "", 0, "", "0");
        Dokument dok = new Dokument(new Klient("1", 1), 0);
        dok.KlientId = "1";
        db.wybranyDokument = dok;
        // With a document selected, tapping item 0 (kawa) opens the position editor with quantity
        // 1.
        siatka.performItemClick(null, 0, 0);
        nastepna(g, DokumentPozycjaSzczegolyActivity_Glowna.class);
        assertEquals("KAWA-01", db.wybranaPozycja.Towar.Kod);
        assertEquals(1.0, db.wybranaPozycja.Ile, 0.0001);
    }

    @Test
    public void wydrukStanowPrzezProgramyDrukujace() throws Exception {
        db.Parametry_Set("dane_firmy_nazwa", "Hurtownia Łódź", "");
        TowaryListaActivity a = lista();
        menu(a, R.id.mi_tow_drukuj);
        Intent printBot = shadowOf(a).getNextStartedActivity();
        assertEquals("net.jsecurity.printbot.action.PRINT", printBot.getAction());
        String html = printBot.getStringExtra(Intent.EXTRA_TEXT);
        // The HTML holds the company name and a stock row for kawa, with 25.00 in its
        // right-aligned cell.
        for (String p : new String[]{"Hurtownia Łódź", "<td>Kawa ziarnista</td><td class=\"k\">25.00</td><td>szt</td>", "Cukier biały"})
            assertTrue(html, html.contains(p));

        db.Parametry_Set("program_drukujacy", "1", "");
        menu(a, R.id.mi_tow_drukuj);
        Intent printerShare = shadowOf(a).getNextStartedActivity();
        assertEquals("com.dynamixsoftware.printershare", printerShare.getPackage());
        assertEquals("content", printerShare.getData().getScheme());
        // PrinterShare receives a file with exactly the same HTML that PrintBot got.
        assertEquals(html, new String(Files.readAllBytes(new File(BazaDanych.getDrukowanyDokTmp(a)).toPath()), "UTF-8"));
    }

    @Test
    public void wydrukStanowNaDrukarceBluetooth() {
        DrukarkaBluetooth drukarka = DrukarkaBluetooth.podlacz("Druk1");
        db.Parametry_Set("drukarka_nazwa", "Druk1", "");
        TowaryListaActivity a = lista();
        // "+ Stany" keeps only goods with positive stock, so herbata (stock 0) must not be
        // printed.
        a.spinTowaryStanyFiltrowanie.setSelection(2);   // + Stany: drukuje pokazane towary
        pokazane(a, 2);
        // program (2 ESC/P, 3 PCL, 5 Zebra) i kodowanie: 3 Mazovia, 4 CP852, 2 Windows-1250
        // (tekst odczytany w tym kodowaniu ma polskie litery tylko, gdy bajty są w nim zapisane)
        Object[][] przypadki = {{2, 3, new DOSCharsetProvider().charsetForName("mazovia")},
                {5, 4, Charset.forName("IBM852")}, {3, 2, Charset.forName("windows-1250")}};
        // The stub printer keeps every byte it has received. `od` marks where the previous
        // printout ended, so each case is decoded only from its own bytes.
        int od = 0;
        for (Object[] p : przypadki) {
            db.Parametry_Set("program_drukujacy", p[0].toString(), "");
            db.Parametry_Set("drukowanie_kodowanie", p[1].toString(), "");
            menu(a, R.id.mi_tow_drukuj);
            byte[] wszystko = drukarka.odebrane();
            byte[] wydruk = Arrays.copyOfRange(wszystko, od, wszystko.length);
            od = wszystko.length;
            String tekst = new String(wydruk, (Charset) p[2]);
            assertTrue(tekst, tekst.contains("Ilość J.m. Nazwa"));
            // The lines are numbered, with codes and quantities in fixed-width columns.
            assertTrue(tekst, tekst.contains("   1  CUKIER-1             140.00 szt  Cukier biały\n"));
            assertTrue(tekst, tekst.contains("   2  KAWA-01               25.00 szt  Kawa ziarnista\n"));
            assertFalse(tekst, tekst.contains("Herbata"));
        }
        // With the printer off, the next print must end in the error dialog.
        drukarka.wylacz();
        menu(a, R.id.mi_tow_drukuj);
        assertEquals("Błąd wydruku", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
