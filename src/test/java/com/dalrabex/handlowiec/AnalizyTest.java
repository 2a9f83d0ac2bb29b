package com.dalrabex.handlowiec;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Analiza obrotów: Main → Analizy, dwie daty, Wylicz. */
public class AnalizyTest extends TestAplikacji {

    /** Towar zapisany przez aplikację (cena netto c1, VAT 23%). */
    static Towar towar(BazaDanych db, int guid, String ean, double cena) {
        // Price 10 is set in all three price fields, with VAT 23%.
        db.Towary_Dodaj(Integer.toString(guid), "T" + guid, "Towar " + guid, "", "", "", 100f, 0f, "szt", 1f, "", "", ean,
                cena, cena, cena, 0, 0f, 0f, 0f, 0f, 23, 0, 1, 0, 0, 0, "", "", "", "");
        return db.Towary_PobierzJedenWgId(guid);
    }

    static Klient klient(BazaDanych db) {
        // Relies on the first client added to a fresh database getting ID 1.
        db.Klienci_Dodaj("K1", "", "", "Klient", "", "", "", "", "", "", "", "1", "", "0", "0", "0", "0", "1", "0", "0", "", 0, "", 0, "", "0");
        return new Klient("1", 1);
    }

    /** Nowy dokument klienta k, jak go zakłada lista dokumentów (bez pozycji). */
    static Dokument nowyDokument(Klient k, int typ, String data) {
        Dokument d = new Dokument(k, typ);
        d.NarzucNumer(Integer.parseInt(data)); // numeracja liczy dokumenty z bieżącego okresu, nie z data
        d.dtDataWyst = data;
        d.KlientId = k.Id;
        d.PlatnikId = k.Odb;
        d.Nowy = true;
        return d;
    }

    /** Dokument typu typ z dnia data (yyMMdd) z jedną pozycją ile × towar, zapisany przez Dokument.ZapiszDoBazy. */
    static Dokument dokument(Klient k, int typ, String data, Towar t, double ile) {
        Dokument d = nowyDokument(k, typ, data);
        // The document is the selected one only while it is saved, so later documents start with
        // nothing selected.
        MainActivity.dbPolaczenie.wybranyDokument = d;
        DokumentPozycja p = new DokumentPozycja(t, d, 1, 0);
        p.SetIlosc(ile);
        d.mListaPozycji.add(p);
        d.ZapiszDoBazy();
        MainActivity.dbPolaczenie.wybranyDokument = null;
        return d;
    }

    private void data(AnalizyActivity a, int przycisk, int rok, int miesiac, int dzien) {
        a.findViewById(przycisk).performClick();
        // The button opens a DatePickerDialog; its months count from 0.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(rok, miesiac, dzien);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialog's callback write the date into the field.
        idle();
    }

    @Test
    public void obrotyZOkresuITypowDoAnalizy() {
        Klient k = klient(db);
        Towar t = towar(db, 11, "5900000000011", 10.0);
        ParametryDok pz = db.PobierzParametryDok(1);
        // Type 1 (PZ) is left out of the analysis.
        pz.ObrotyDoAnalizy = 0;
        db.UstawParametryDok(pz);
        dokument(k, 0, "240301", t, 2);   // FV w okresie
        dokument(k, 2, "240331", t, 1);   // ZO, ostatni dzień okresu
        dokument(k, 0, "240229", t, 5);   // przed okresem
        dokument(k, 0, "240401", t, 7);   // po okresie
        dokument(k, 1, "240315", t, 11);  // PZ nie liczy się do analizy

        AnalizyActivity a = zMenu(R.id.btAnalizy, AnalizyActivity.class);
        a.findViewById(R.id.btWyliczObroty).performClick();   // bez dat: wszystkie dokumenty typów do analizy
        // With no dates every FV and ZO counts: (2 + 1 + 5 + 7) × 10 = 150.00 net, × 1.23 = 184.50
        // gross. The PZ's 11 pieces are excluded.
        assertEquals("150.00", ((TextView) a.findViewById(R.id.edWartoscNetto)).getText().toString());
        assertEquals("184.50", ((TextView) a.findViewById(R.id.edWartoscBrutton)).getText().toString());
        // Month 2 is March.
        data(a, R.id.btUstawDateDokOd, 2024, 2, 1);
        data(a, R.id.btUstawDateDokDo, 2024, 2, 31);
        assertEquals("01-03-2024", ((TextView) a.findViewById(R.id.edDataDokOd)).getText().toString());
        a.findViewById(R.id.btWyliczObroty).performClick();
        // Both ends of the range are included: (2 + 1) × 10 = 30.00 net, 36.90 gross.
        assertEquals("30.00", ((TextView) a.findViewById(R.id.edWartoscNetto)).getText().toString());
        assertEquals("36.90", ((TextView) a.findViewById(R.id.edWartoscBrutton)).getText().toString());
    }
}
