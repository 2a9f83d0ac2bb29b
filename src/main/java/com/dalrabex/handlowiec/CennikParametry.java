/*
 * Loads price-list settings for three C slots and five R slots from the parameter store held in
 * MainActivity.dbPolaczenie. Each slot gets an integer typ and sumowanie (-1 when unset) and two
 * group strings, G1 and G2. The constructor first tries the packed layout in
 * CennikParametryNew2015, which keeps one caret-separated string per slot. If that throws
 * anything, the catch block reads an older layout with separate keys per value, which also sets
 * the three boolean flags. All results are public fields that callers read after construction.
 */
package com.dalrabex.handlowiec;

public class CennikParametry {
    /**
     * These defaults are what callers see after a successful packed read, because only the
     * fallback path assigns the three flags.
     */
    public boolean OdNetto = true, CenaPlatnik = true, CenaKartaKlienta = false;
    /**
     * -1 marks a value that was never loaded; the fallback also uses typ > -1 to decide whether to
     * read a slot's groups.
     */
    public int C1_typ = -1, C1_sumowanie = -1, C2_typ = -1, C2_sumowanie = -1, C3_typ = -1, C3_sumowanie = -1;
    public int R1_typ = -1, R1_sumowanie = -1, R2_typ = -1, R2_sumowanie = -1, R3_typ = -1, R3_sumowanie = -1, R4_typ = -1, R4_sumowanie = -1, R5_typ = -1, R5_sumowanie = -1;
    /**
     * Group codes stay "" when the fallback finds typ -1, or when the packed string has too few
     * fields.
     */
    public String C1_G1 = "", C1_G2 = "", C2_G1 = "", C2_G2 = "", C3_G1 = "", C3_G2 = "";
    public String R1_G1 = "", R1_G2 = "", R2_G1 = "", R2_G2 = "", R3_G1 = "", R3_G2 = "", R4_G1 = "", R4_G2 = "", R5_G1 = "", R5_G2 = "";
    /*
    ?_C1_, ?_C1_ALGTYP, ?_C1_ALGTYP2, ?_C2_, ?_C2_ALGTYP, ?_C2_ALGTYP2, ?_C3_, ?_C3_ALGTYP, ?_C3_ALGTYP2, ?_R1_, ?_R1_ALGTYP, ?_R1_ALGTYP2, ?_R2_, ?_R2_ALGTYP, ?_R2_ALGTYP2,
    ?_R3_, ?_R3_ALGTYP, ?_R3_ALGTYP2, ?_R4_, ?_R4_ALGTYP, ?_R4_ALGTYP2, ?_R5_, ?_R5_ALGTYP, ?_R5_ALGTYP2
     */
    public BazaDanych db;
    /**
     * Nothing in this class compares typ or sumowanie against these codes, and they are not final,
     * so any code can reassign them.
     */
    public static int IndywidualnyGrupyTowarowej = 3;
    public static int GrupowyKażdegoTowaru = 2;
    public static int IndywWszystkich = 1;
    public static int GrupowyGrupyTowarowej = 4;
    public static int Przypisz = 0;
    public static int Sumuj = 1;
    /**
     * Kept as text and never parsed here; "0" remains unless the packed string has a fifth field.
     * The fallback never sets these, but values assigned before a failed packed read stay.
     */
    public String C1_cena_rabatowana_indywidualnie = "0", C2_cena_rabatowana_indywidualnie = "0", C3_cena_rabatowana_indywidualnie = "0";
    public String R1_cena_rabatowana_indywidualnie = "0", R2_cena_rabatowana_indywidualnie = "0", R3_cena_rabatowana_indywidualnie = "0", R4_cena_rabatowana_indywidualnie = "0", R5_cena_rabatowana_indywidualnie = "0";

    public CennikParametry(String pref_typ) {
        // db must be set before either loader runs, because both read through it.
        db = MainActivity.dbPolaczenie;
        try {
            // The packed layout is read under the fixed prefix "ZO"; pref_typ is used only by the
            // fallback keys below.
            CennikParametryNew2015("ZO");

        } catch (Exception e) {
            // fallback to the older per-key parameter layout
            if (db.Parametry_Get(pref_typ + "OdNetto", "N").contains("NETTO")) {
                OdNetto = true;
            } else {
                OdNetto = false;
            }
            // This is a substring test, so any value containing "0", such as "10", turns the card
            // price off; the default "1" leaves it on.
            if (db.Parametry_Get(pref_typ + "_CenaZKartyKlienta", "1").contains("0")) {

                CenaKartaKlienta = false;
            } else {
                CenaKartaKlienta = true;
            }
            // This inverts the test above: a value containing "0" sets CenaPlatnik true, and the
            // default "1" sets it false.
            if (db.Parametry_Get(pref_typ + "_CenaOdbiorcy", "1").contains("0")) {
                CenaPlatnik = true;
            } else {
                CenaPlatnik = false;
            }
            // A non-numeric stored value makes parseInt throw here, and because this runs inside
            // the catch block, the exception leaves the constructor.
            C1_typ = Integer.parseInt(db.Parametry_Get(pref_typ + "_C1_ALGTYP", "-1"));
            // G1 and G2 come from the same key through Parametry_Get and Parametry_Get2; when typ
            // is -1 both stay "".
            if (C1_typ > -1) {
                C1_G1 = db.Parametry_Get(pref_typ + "_C1_", "-1");
                C1_G2 = db.Parametry_Get2(pref_typ + "_C1_", "-1");
            }
            // sumowanie is read whatever typ is, so a slot can have typ -1 and a set sumowanie.
            C1_sumowanie = Integer.parseInt(db.Parametry_Get(pref_typ + "_C1_ALGTYP2", "-1"));

            // C2, C3 and R1 to R5 repeat the C1 pattern under their own key stems.
            C2_typ = Integer.parseInt(db.Parametry_Get(pref_typ + "_C2_ALGTYP", "-1"));
            if (C2_typ > -1) {
                C2_G1 = db.Parametry_Get(pref_typ + "_C2_", "-1");
                C2_G2 = db.Parametry_Get2(pref_typ + "_C2_", "-1");
            }
            C2_sumowanie = Integer.parseInt(db.Parametry_Get(pref_typ + "_C2_ALGTYP2", "-1"));


            C3_typ = Integer.parseInt(db.Parametry_Get(pref_typ + "_C3_ALGTYP", "-1"));
            if (C3_typ > -1) {
                C3_G1 = db.Parametry_Get(pref_typ + "_C3_", "-1");
                C3_G2 = db.Parametry_Get2(pref_typ + "_C3_", "-1");
            }
            C3_sumowanie = Integer.parseInt(db.Parametry_Get(pref_typ + "_C3_ALGTYP2", "-1"));


            R1_typ = Integer.parseInt(db.Parametry_Get(pref_typ + "_R1_ALGTYP", "-1"));
            if (R1_typ > -1) {
                R1_G1 = db.Parametry_Get(pref_typ + "_R1_", "-1");
                R1_G2 = db.Parametry_Get2(pref_typ + "_R1_", "-1");
            }
            R1_sumowanie = Integer.parseInt(db.Parametry_Get(pref_typ + "_R1_ALGTYP2", "-1"));

            R2_typ = Integer.parseInt(db.Parametry_Get(pref_typ + "_R2_ALGTYP", "-1"));
            if (R2_typ > -1) {
                R2_G1 = db.Parametry_Get(pref_typ + "_R2_", "-1");
                R2_G2 = db.Parametry_Get2(pref_typ + "_R2_", "-1");
            }
            R2_sumowanie = Integer.parseInt(db.Parametry_Get(pref_typ + "_R2_ALGTYP2", "-1"));

            R3_typ = Integer.parseInt(db.Parametry_Get(pref_typ + "_R3_ALGTYP", "-1"));
            if (R3_typ > -1) {
                R3_G1 = db.Parametry_Get(pref_typ + "_R3_", "-1");
                R3_G2 = db.Parametry_Get2(pref_typ + "_R3_", "-1");
            }
            R3_sumowanie = Integer.parseInt(db.Parametry_Get(pref_typ + "_R3_ALGTYP2", "-1"));

            R4_typ = Integer.parseInt(db.Parametry_Get(pref_typ + "_R4_ALGTYP", "-1"));
            if (R4_typ > -1) {
                R4_G1 = db.Parametry_Get(pref_typ + "_R4_", "-1");
                R4_G2 = db.Parametry_Get2(pref_typ + "_R4_", "-1");
            }
            R4_sumowanie = Integer.parseInt(db.Parametry_Get(pref_typ + "_R4_ALGTYP2", "-1"));

            R5_typ = Integer.parseInt(db.Parametry_Get(pref_typ + "_R5_ALGTYP", "-1"));
            if (R5_typ > -1) {
                R5_G1 = db.Parametry_Get(pref_typ + "_R5_", "-1");
                R5_G2 = db.Parametry_Get2(pref_typ + "_R5_", "-1");
            }
            R5_sumowanie = Integer.parseInt(db.Parametry_Get(pref_typ + "_R5_ALGTYP2", "-1"));
        }

    }

    // each parameter is stored as "typ^sumowanie[^G1[^G2[^cena_rabatowana_indywidualnie]]]"
    public void CennikParametryNew2015(String pref_typ) {
        // The caret must be escaped because split takes a regex. split drops trailing empty
        // fields, so "3^1^^" gives length 2 and leaves G1 unchanged, while "3^1^^B" gives G1 ""
        // and G2 "B".
        String k[] = db.Parametry_Get(pref_typ + "_C1", "").split("\\^");
        // Fields 0 and 1 are required. For example, "4^0^A^B" sets typ 4, sumowanie 0, G1 "A" and
        // G2 "B", and keeps the price text "0". A throw here ends the method, so later slots are
        // not read.
        C1_typ = Integer.parseInt(k[0]);
        C1_sumowanie = Integer.parseInt(k[1]);
        if (k.length > 2) {
            C1_G1 = k[2];
        }
        if (k.length > 3) {
            C1_G2 = k[3];
        }
        if (k.length > 4) {
            C1_cena_rabatowana_indywidualnie = k[4];
        }

        // The other seven slots are parsed the same way; these keys have no trailing underscore,
        // unlike the fallback's "_C1_" stems.
        k = db.Parametry_Get(pref_typ + "_C2", "").split("\\^");
        C2_typ = Integer.parseInt(k[0]);
        C2_sumowanie = Integer.parseInt(k[1]);
        if (k.length > 2) {
            C2_G1 = k[2];
        }
        if (k.length > 3) {
            C2_G2 = k[3];
        }
        if (k.length > 4) {
            C2_cena_rabatowana_indywidualnie = k[4];
        }

        k = db.Parametry_Get(pref_typ + "_C3", "").split("\\^");
        C3_typ = Integer.parseInt(k[0]);
        C3_sumowanie = Integer.parseInt(k[1]);
        if (k.length > 2) {
            C3_G1 = k[2];
        }
        if (k.length > 3) {
            C3_G2 = k[3];
        }
        if (k.length > 4) {
            C3_cena_rabatowana_indywidualnie = k[4];
        }

        k = db.Parametry_Get(pref_typ + "_R1", "").split("\\^");
        R1_typ = Integer.parseInt(k[0]);
        R1_sumowanie = Integer.parseInt(k[1]);
        if (k.length > 2) {
            R1_G1 = k[2];
        }
        if (k.length > 3) {
            R1_G2 = k[3];
        }
        if (k.length > 4) {
            R1_cena_rabatowana_indywidualnie = k[4];
        }

        k = db.Parametry_Get(pref_typ + "_R2", "").split("\\^");
        R2_typ = Integer.parseInt(k[0]);
        R2_sumowanie = Integer.parseInt(k[1]);
        if (k.length > 2) {
            R2_G1 = k[2];
        }
        if (k.length > 3) {
            R2_G2 = k[3];
        }
        if (k.length > 4) {
            R2_cena_rabatowana_indywidualnie = k[4];
        }

        k = db.Parametry_Get(pref_typ + "_R3", "").split("\\^");
        R3_typ = Integer.parseInt(k[0]);
        R3_sumowanie = Integer.parseInt(k[1]);
        if (k.length > 2) {
            R3_G1 = k[2];
        }
        if (k.length > 3) {
            R3_G2 = k[3];
        }
        if (k.length > 4) {
            R3_cena_rabatowana_indywidualnie = k[4];
        }

        k = db.Parametry_Get(pref_typ + "_R4", "").split("\\^");
        R4_typ = Integer.parseInt(k[0]);
        R4_sumowanie = Integer.parseInt(k[1]);
        if (k.length > 2) {
            R4_G1 = k[2];
        }
        if (k.length > 3) {
            R4_G2 = k[3];
        }
        if (k.length > 4) {
            R4_cena_rabatowana_indywidualnie = k[4];
        }

        // R5 is read last, so this point is reached only if every earlier slot parsed; otherwise
        // the constructor has already switched to the fallback.
        k = db.Parametry_Get(pref_typ + "_R5", "").split("\\^");
        R5_typ = Integer.parseInt(k[0]);
        R5_sumowanie = Integer.parseInt(k[1]);
        if (k.length > 2) {
            R5_G1 = k[2];
        }
        if (k.length > 3) {
            R5_G2 = k[3];
        }
        if (k.length > 4) {
            R5_cena_rabatowana_indywidualnie = k[4];
        }
    }

}
