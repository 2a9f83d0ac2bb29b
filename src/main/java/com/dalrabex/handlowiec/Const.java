/*
 * Public static final int codes grouped into regions by the existing comments; other code compares
 * them by value. Within each prefix family (U_, UR_, UA_, TYP_DOKUMENTU_) every value is distinct,
 * so no two codes of one family can be confused.
 */
package com.dalrabex.handlowiec;

/**
 * Handlowiec
 * Const. Stałe aplikacji Handlowca.
 */

public class Const {
    //region ===== PROGRAMY=====
    public static final int PROGRAM_DRUKUJACY_DRUKARKA_FISKALNA = 6;
    //endregion

    //region ===== DOKUMENTY =====
    /** Sortowanie dokumentów po dacie i godzinie rosnąco. */
    public static final int DOKUMENT_SORTOWANIE_DATA_I_GODZINA_ROSNACO = 5;
    //endregion

    //region ===== RODZAJE CEN/RABATÓW =====
    public static final int U_IndywidualnaCenaKlienta = 101;
    public static final int U_IndywidualnaCenaGrupyKlienta = 102;
    public static final int U_Cennik = 80;
    public static final int U_IndywidualnyRabatKlienta = 201;
    public static final int U_IndywidualnyRabatGrupyKlienta = 202;
    public static final int U_GrupowyRabatGrupyTowNaKlienta = 203;
    public static final int U_GrupowyRabatGrupyTowNaGrupeKlt = 204;
    public static final int U_OkresowaRabatowana = 301;
    public static final int U_OkresowaNieRabatowana = 302;

    // Rodzaj stosowanego rabatu
    public static final int UR_Brak = 0;
    public static final int UR_IndywidualnyKażdegoTowaru = 1;
    public static final int UR_GrupowyKażdegoTowaru = 2;
    public static final int UR_IndywidualnyGrupyTowarowej = 3;
    public static final int UR_GrupowyGrupyTowarowej = 4;
    /**
     * UR_IndywidualnyWszystkichTowarów is 6 and UR_GrupowyWszystkichTowarów is 5, so declaration
     * order is not numeric order; comparisons use the values only.
     */
    public static final int UR_IndywidualnyWszystkichTowarów = 6;
    public static final int UR_GrupowyWszystkichTowarów = 5;
    public static final int UR_OkresowyKażdegoTowaru = 7;

    // Sposób obliczania rabatu
    public static final int UA_PrzepiszDoPozycjiDokumentu = 0;
    public static final int UA_MaksymalnyRabatPozycjiDokumentu = 1;
    public static final int UA_MinimalnyRabatPozycjiDokumentu = 2;
    public static final int UA_SumujRabatyPozycjiDokumentu = 3;
    public static final int UA_NaliczajKolejnoRabatyPozycjiDokumentu = 4;

    /**
     * The four document type codes run from 0 to 3 with no gaps.
     */
    public static final int TYP_DOKUMENTU_FV = 0;
    public static final int TYP_DOKUMENTU_PZ = 1;
    public static final int TYP_DOKUMENTU_ZO = 2;
    public static final int TYP_DOKUMENTU_KO = 3;
    //endregion

    public static final int ACT_RESULT_SYNCHROPOBIERANIE = 100;
}
