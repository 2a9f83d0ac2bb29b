package com.dalrabex.handlowiec;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/**
 * Reguły cen DajCenę / Cennik / CennikParametry (ZO_C1..C3, ZO_R1..R5 = typ^sumowanie^G1^G2^IND),
 * dane jak z serwera: Upusty_Dodaj (@Upust), DopiszWartoscCechy (@WartosciCech), Parametry_Set (@Konfig).
 */
public class CenyTest extends TestAplikacji {

    @Before
    public void dane() {
        Klient.HtGrupy.clear();
        Towar.HtGrupy.clear();
        // klient 1: rabat 5%, cennik "Hurtowy", region PN; towary z grupy MAKI
        db.Klienci_Dodaj("K1", "", "HURT", "Klient", "", "", "", "", "", "", "", "Hurtowy", "", "5", "0", "0", "0", "1",
                "0", "0", "", 0, "", 0, "", "0");
        db.DopiszWartoscCechy(new String[]{"@WartosciCech", "0", "1", "REG", "PN"});
    }

    private Towar towar(int id) {
        db.Towary_Dodaj(Integer.toString(id), "T" + id, "Towar " + id, "", "", "", 10f, 0f, "szt", 1f, "", "", "",
                100, 90, 80, 50, 1f, 1f, 1f, 1f, 23, 0, 1, 0, 0, 0, "PLN", "PLN", "PLN", "PLN");
        db.DopiszWartoscCechy(new String[]{"@WartosciCech", "1", Integer.toString(id), "GRUPA", "MAKI"});
        return db.Towary_PobierzJedenWgId(id);
    }

    private void upust(String kon, int tow, String typ, double wartosc, String opis, String znacznik) {
        db.Upusty_Dodaj(kon, Integer.toString(tow), Integer.toString(tow), typ, wartosc, opis, znacznik, 0, "PLN");
    }

    /** Ustawia sloty cennika (brak = -1^0) i otwiera dokument klienta 1, który je wczytuje. */
    private void cennik(String... sloty) {
        String[] nazwy = {"ZO_C1", "ZO_C2", "ZO_C3", "ZO_R1", "ZO_R2", "ZO_R3", "ZO_R4", "ZO_R5"};
        for (int i = 0; i < nazwy.length; i++)
            db.Parametry_Set(nazwy[i], i < sloty.length ? sloty[i] : "-1^0", "");
        db.CennikPar = null;
        Dokument d = new Dokument(new Klient("1", 1), 0);
        d.KlientId = "1";
        db.wybranyDokument = d;
    }

    private void cena(Towar t, double przed, double rabat, double po) {
        Cennik c = db.DajCenę(t, 0);
        assertEquals("cena", przed, c.cenaPrzed, 0.001);
        assertEquals("rabat", rabat, c.Rabat, 0.001);
        assertEquals("po rabacie", po, c.cenaPo, 0.001);
    }

    @Test
    public void cenyKlientaGrupyICennika() {
        Towar t1 = towar(1), t2 = towar(2), t3 = towar(3), t4 = towar(4);
        upust("1", 1, "101", 80, "", "0");          // cena indywidualna klienta
        upust("REG~PN", 2, "102", 90, "", "0");     // cena grupy klientów (region PN)
        upust("Hurtowy", 3, "80", 95, "", "0");     // cennik klienta (K_Ceny)

        cennik("1^0", "2^0^REG", "6^0");
        cena(t1, 80, 0, 80);        // IND bez rabatu klienta
        cena(t2, 90, 0, 90);        // C1 nic, C2 grupa
        cena(t3, 95, 5, 90.25);     // C3 cennik + rabat klienta 5%
        cena(t4, 100, 5, 95);       // brak cen: cena bazowa z rabatem klienta

        cennik("1^0^^^1");          // cena indywidualna rabatowana (pole IND = 1)
        cena(t1, 80, 5, 76);
    }

    @Test
    public void rabatyISposobySumowania() {
        Towar t1 = towar(1), t2 = towar(2), t3 = towar(3);
        upust("1", 1, "201", 10, "", "0");                                        // klient × towar
        db.Upusty_Dodaj("1", "", "GRUPA~MAKI", "203", 12, "", "0", 0, "PLN");        // klient × grupa towarów
        db.Upusty_Dodaj("REG~PN", "", "GRUPA~MAKI", "204", 8, "", "0", 0, "PLN");    // grupa klientów × grupa towarów

        cennik("-1^0", "-1^0", "-1^0", "4^0^REG^GRUPA");
        cena(t2, 100, 8, 92);
        cennik("-1^0", "-1^0", "-1^0", "3^0^^GRUPA");
        cena(t3, 100, 12, 88);

        // rabat klienta 5 i rabat 10 z R1: UA_ 0 zastąp, 1 większy, 2 mniejszy, 3 suma, 4 kolejno
        double[] oczekiwany = {10, 10, 5, 15, 14.5};
        for (int tryb = 0; tryb <= 4; tryb++) {
            cennik("-1^0", "-1^0", "-1^0", "1^" + tryb);
            cena(t1, 100, oczekiwany[tryb], 100 - oczekiwany[tryb]);
        }
        // zastąpienie (0) kończy naliczanie: R2 już się nie liczy
        cennik("-1^0", "-1^0", "-1^0", "1^0", "4^3^REG^GRUPA");
        cena(t1, 100, 10, 90);
        cennik("-1^0", "-1^0", "-1^0", "1^3", "4^3^REG^GRUPA");
        cena(t1, 100, 23, 77);
    }

    @Test
    public void promocjaOkresowa() {
        Towar t1 = towar(1), t2 = towar(2), t3 = towar(3), t4 = towar(4), t5 = towar(5), t6 = towar(6);
        upust("*", 1, "302", 85, "Zima", "0");    // nierabatowana, dla wszystkich
        upust("*", 2, "21", 85, "Lato", "0");     // rabatowana (typ 21 zapisany jako 301)
        upust("1", 3, "302", 99, "Drozsza", "0"); // droższa od ceny z rabatem: nie wygrywa
        upust("1", 4, "302", 99, "Wymuszona", "1"); // znacznik 1: wymuszona mimo wyższej ceny
        upust("REG^PN", 5, "302", 70, "Region", "0"); // dla grupy klientów
        upust("REG^PN", 6, "302", 75, "Region", "1"); // grupa klienta, znacznik 1: szuka dalej
        db.Upusty_Dodaj("REG^PD", "6", "6", "302", 60, "Inny region", "0", 1, "PLN"); // nie ta grupa

        db.wybranyDokument = null;
        assertEquals(85, db.DajCenę(t1, 0).cenaPrzed, 0.001);
        assertNull(db.DajCenę(t3, 0));

        cennik();
        cena(t1, 85, 0, 85);
        cena(t2, 85, 5, 80.75);
        cena(t3, 100, 5, 95);
        cena(t4, 99, 0, 99);
        cena(t5, 70, 0, 70);
        cena(t6, 75, 0, 75);
        assertEquals("Zima", db.DajCenę(t1, 0).grupa);
    }
}
