/*
 * Robolectric tests for the receivables screen, run against the database that TestAplikacji
 * provides. The @Before fixture seeds customers through KasaTest and then three payment records.
 * Every test opens PlatnosciListaActivity, either from the main menu or as the payments tab of a
 * customer card. The helpers wiersze and numery read the list back as rendered rows or as Platnosc
 * numbers, so assertions see exactly what filtering left. WidokWeb replaces WebView loading and
 * printing: it records the HTML and writes a PDF header, which the statement test then finds in
 * the saved file and in the mail intent.
 */
package com.dalrabex.handlowiec;

import static com.dalrabex.handlowiec.KasaTest.data;
import static com.dalrabex.handlowiec.KasaTest.kontekst;
import static com.dalrabex.handlowiec.KasaTest.pole;
import static com.dalrabex.handlowiec.KasaTest.tekst;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Płatności: lista należności, filtry, rozliczenie gotówką, zestawienie PDF wysyłane e-mailem. */
public class PlatnosciTest extends TestAplikacji {

    @Before
    public void dane() {
        // Dates are relative to today, so the overdue and days-left texts stay fixed: FV/1 was due
        // 5 days ago, FV/2 is due in 10 days and KOR/3 in 14. FV/1 and KOR/3 belong to customer 11
        // (ALFA) and FV/2 to 12 (BETA). The list shows the sixth argument (150.0), the statement
        // also prints the seventh (200.0), and the correction carries a negative amount.
        KasaTest.klienci(db);
        db.Platnosci_Dodaj("FV/1", "0", "1", "501", 2.0, 150.0, 200.0, dzien(-30), dzien(-5), "11", "11");
        db.Platnosci_Dodaj("FV/2", "0", "2", "502", 2.0, 80.0, 80.0, dzien(-3), dzien(10), "12", "12");
        db.Platnosci_Dodaj("KOR/3", "0", "3", "503", 2.0, -20.0, -20.0, dzien(-1), dzien(14), "11", "11");
    }

    /** Data yyyy-MM-dd przesunięta o podaną liczbę dni od dziś. */
    static String dzien(int dni) {
        // Formats the shifted day as the yyyy-MM-dd text used both when storing payments and in
        // the printed statement, e.g. dzien(-5) is the date five days before today.
        return new SimpleDateFormat("yyyy-MM-dd").format(KasaTest.dzien(dni).getTime());
    }

    /** Numer, klient, dług i dni terminu każdego wiersza, jak je pokazuje adapter. */
    static List<String> wiersze(ListView lv) {
        List<String> w = new ArrayList<>();
        ListAdapter a = lv.getAdapter();
        // Each row is inflated with a null convertView, so no view is reused between positions;
        // the four texts, labels included, are joined with "|".
        for (int i = 0; i < a.getCount(); i++) {
            View v = a.getView(i, null, lv);
            w.add(tekst(v, R.id.platNrDok) + "|" + tekst(v, R.id.platKlient) + "|" + tekst(v, R.id.platKwotaDlugu) + "|" + tekst(v, R.id.platDniTermin));
        }
        return w;
    }

    static List<String> numery(ListView lv) {
        List<String> w = new ArrayList<>();
        // Reads the Platnosc objects behind the list rather than the views, which is enough to
        // check which documents a filter kept.
        for (int i = 0; i < lv.getCount(); i++) w.add(((Platnosc) lv.getItemAtPosition(i)).NrDok);
        return w;
    }

    static String pln(double k) {
        // Builds the expected amount text, e.g. pln(210) gives 210.00 in the default locale
        // followed by " PLN".
        return String.format("%.2f", k) + " PLN";
    }

    @Test
    public void listaNaleznosciZFiltrami() {
        PlatnosciListaActivity p = zMenu(R.id.btPlatnosci, PlatnosciListaActivity.class);
        ListView lv = p.findViewById(R.id.listViewPlatnosci);
        // Positive amounts are labelled Nal. and negative ones Zob.; the total 210 is 150 + 80 -
        // 20, and only FV/1, past its due date, counts as overdue.
        assertEquals(Arrays.asList(
                "Nr.dok: FV/1|Klient: ALFA|Nal.: 150.0 PLN|Po terminie 5 dni",
                "Nr.dok: FV/2|Klient: BETA|Nal.: 80.0 PLN|Do upływu teminu pozostało 10 dni",
                "Nr.dok: KOR/3|Klient: ALFA|Zob.: -20.0 PLN|Do upływu teminu pozostało 14 dni"), wiersze(lv));
        assertEquals("Razem: " + pln(210), pole(p, R.id.tvRazem));
        assertEquals("Przeterminowane: " + pln(150), pole(p, R.id.tvPrzeterminowane));

        p.findViewById(R.id.btKontrahent).performClick();
        // Choosing customer 11 keeps FV/1 and KOR/3, so the total drops to 150 - 20 = 130.
        KasaTest.wybierzKlienta(p, "11");
        assertEquals("Kontrahent: Alfa", pole(p, R.id.tvKontrahent));
        assertEquals(Arrays.asList("FV/1", "KOR/3"), numery(lv));
        assertEquals("Razem: " + pln(130), pole(p, R.id.tvRazem));

        // The filter compares the first date of each payment: from five days ago drops FV/1
        // (issued 30 days ago) and keeps KOR/3 (issued yesterday).
        data(p.findViewById(R.id.btOdDaty), -5);
        assertEquals(Arrays.asList("KOR/3"), numery(lv));
        // Passing null clears the start date, which brings back both of the customer's documents.
        data(p.findViewById(R.id.btOdDaty), null);
        assertEquals("Od: <brak daty>", pole(p, R.id.btOdDaty));
        assertEquals(Arrays.asList("FV/1", "KOR/3"), numery(lv));
        // An end date two days ago keeps FV/1 and drops KOR/3; the overdue total stays 150 because
        // only FV/1 was overdue.
        data(p.findViewById(R.id.btDoDaty), -2);
        assertEquals(Arrays.asList("FV/1"), numery(lv));
        assertEquals("Przeterminowane: " + pln(150), pole(p, R.id.tvPrzeterminowane));
    }

    @Test
    public void rozliczenieGotowka() {
        PlatnosciListaActivity p = zMenu(R.id.btPlatnosci, PlatnosciListaActivity.class);
        ListView lv = p.findViewById(R.id.listViewPlatnosci);
        kontekst(lv, 0, "Rozlicz");
        // Peeked rather than taken, so the same intent can later be matched in receiveResult while
        // nastepna still builds KasaActivity from it.
        Intent rozlicz = shadowOf(p).peekNextStartedActivity();
        KasaActivity k = nastepna(p, KasaActivity.class);
        // A KA_Typ 0 entry numbered the same way gives the number the cash screen is expected to
        // propose for 150.00 against FV/1.
        KasaRow kp = new KasaRow();
        kp.KA_Typ = 0;
        kp.NadajNumer();
        assertEquals(Arrays.asList(kp.KA_DokNumer, "150.00", "FV/1", "Kontrahent: Alfa (ABC01)"), KasaTest.pola(k));
        menu(k, R.id.mi_kasa_zapisz);
        // Delivering the cash screen's result by hand makes the list reload, and the settled FV/1
        // disappears.
        shadowOf(p).receiveResult(rozlicz, shadowOf(k).getResultCode(), null);
        assertEquals(Arrays.asList("FV/2", "KOR/3"), numery(lv));
        // Loading the saved entry by its number shows it is linked to payment document 501,
        // customer 11 and the full 150.0.
        kp.GetWgNumeru(kp.KA_DokNumer);
        assertEquals("501 11 150.0", kp.KA_DokId + " " + kp.KA_kon + " " + kp.KA_Kwota);

        // After the reload row 1 is KOR/3; its negative amount yields a KW/ document for the
        // absolute value, 20.00.
        kontekst(lv, 1, "Rozlicz");
        KasaActivity kw = nastepna(p, KasaActivity.class);
        assertTrue(pole(kw, R.id.edKasaNumer).startsWith("KW/"));
        assertEquals("20.00", pole(kw, R.id.edKasaKwota));
        menu(kw, R.id.mi_kasa_zapisz);
        // No result is delivered this time, so a freshly opened list is used to check that KOR/3
        // is settled too.
        assertEquals(Arrays.asList("FV/2"), numery(zMenu(R.id.btPlatnosci, PlatnosciListaActivity.class).findViewById(R.id.listViewPlatnosci)));
    }

    /** WebView, który "rysuje" stronę: zapamiętuje HTML, kończy ładowanie, a jego adapter wydruku zapisuje plik PDF. */
    @Implements(WebView.class)
    public static class WidokWeb extends ShadowWebView {
        /**
         * Static so the test can read the last loaded page after the print flow finishes; each
         * load overwrites it.
         */
        static String html;

        @Implementation
        protected void loadDataWithBaseURL(String url, String dane, String typ, String kodowanie, String historia) {
            html = dane;
            // Page-finished callbacks run before the load itself so the app's print path continues
            // without waiting for rendering.
            performSuccessfulPageLoadClientCallbacks();
            super.loadDataWithBaseURL(url, dane, typ, kodowanie, historia);
        }

        @Implementation
        protected PrintDocumentAdapter createPrintDocumentAdapter(String nazwa) {
            return new PrintDocumentAdapter() {
                @Override
                public void onLayout(PrintAttributes s, PrintAttributes n, CancellationSignal c, LayoutResultCallback w, Bundle b) {
                    // Reports layout as done with no document info and changed content, which lets
                    // the framework go on to onWrite.
                    w.onLayoutFinished(null, true);
                }

                @Override
                public void onWrite(PageRange[] strony, ParcelFileDescriptor plik, CancellationSignal c, WriteResultCallback w) {
                    try {
                        // Only the PDF header bytes are written; the test compares the saved file
                        // to exactly this text.
                        new FileOutputStream(plik.getFileDescriptor()).write("%PDF-1.4".getBytes());
                        w.onWriteFinished(strony);
                    } catch (IOException e) {
                        w.onWriteFailed(e.toString());
                    }
                }
            };
        }
    }

    @Test
    @Config(shadows = WidokWeb.class)
    public void zestawieniePdfZKartyKlienta() throws Exception {
        Intent karta = new Intent(main, KlientSzczegolyActivity_Glowna.class).putExtra("KLT", "11").putExtra("TAB", 1);
        KlientSzczegolyActivity_Glowna k = Robolectric.buildActivity(KlientSzczegolyActivity_Glowna.class, karta).setup().get();
        // The payments tab is not started by the TabHost here, so its activity is built from the
        // tab's content intent.
        Intent zakladka = shadowOf(shadowOf(k.getTabHost()).getSpecByTag("Płatnosci")).getContentAsIntent();
        PlatnosciListaActivity p = Robolectric.buildActivity(PlatnosciListaActivity.class, zakladka).setup().get();
        // Inside a customer card the customer is fixed, so the picker button is hidden and only
        // that customer's documents are listed.
        assertEquals(View.GONE, p.findViewById(R.id.btKontrahent).getVisibility());
        assertEquals(Arrays.asList("FV/1", "KOR/3"), numery(p.findViewById(R.id.listViewPlatnosci)));
        data(p.findViewById(R.id.btOdDaty), -60);

        // The start-date dialog is still the latest one; waiting until a different dialog appears
        // means printing has finished.
        AlertDialog dataOd = ShadowAlertDialog.getLatestAlertDialog();
        p.findViewById(R.id.btPrintToPDF).performClick();
        KasaTest.czekaj(() -> ShadowAlertDialog.getLatestAlertDialog() != dataOd);
        String html = WidokWeb.html;
        // With no end date the header prints the escaped "<zawsze>", and the FV/1 row shows both
        // amounts, 200.0 and 150.0.
        KasaTest.zawiera(html, "<p>Kontrahent: Alfa<br>\nOkres od: " + dzien(-60) + " do: &lt;zawsze&gt;</p>", "<td>KOR/3</td>",
                "<tr><td>FV/1</td><td>ALFA</td><td>" + dzien(-30) + "</td><td>" + dzien(-5) + "</td><td class=\"k\">200.0</td><td class=\"k\">150.0</td></tr>");
        assertFalse(html, html.contains("FV/2"));

        AlertDialog ok = ShadowAlertDialog.getLatestAlertDialog();
        // Stripping the fixed message prefix leaves only the saved file path.
        String pdf = shadowOf(ok).getMessage().toString().replace("Zapisano poprawnie wygenerowany wydruk.\nNazwa pliku:\n", "");
        // The file goes into a wydruki folder and is named with an eight-digit date and six-digit
        // time stamp.
        assertTrue(pdf, pdf.matches(".*/wydruki/Platnosci_\\d{8}_\\d{6}\\.pdf"));
        assertEquals("%PDF-1.4", new String(Files.readAllBytes(new File(pdf).toPath())));
        ok.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After confirming, the started activity wraps the ACTION_SEND intent in EXTRA_INTENT,
        // addressed to the customer's e-mail with the PDF attached as a file URI.
        Intent mail = shadowOf(p).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"alfa@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("file://" + pdf, mail.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }
}
