/*
 * Holds the settings for one document type, taken from one row of the ParametryDok table. The int
 * constructor and loadFromDb look that row up by D_Typ, while the Cursor constructor and
 * loadFromCursor copy whatever row the caller's cursor points at. Most flags stay as ints, and a
 * few become booleans that are true only for the value 1. Columns read through the private getInt
 * helper may be absent and fall back to a default, while the other columns are read straight from
 * the cursor.
 */
package com.dalrabex.handlowiec;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ParametryDok
{
    public int ID;
    public String Nazwa;
    public String Kod;
    public int D_Typ;
    public String SchematNumeracji;
    public String DomyslnyMagazyn;
    public String DomyslnyMagazynDodatkowy;
    public int NrDok;
    public int CzyGenerowacAutoKP;
    public int CzyWplywaNaStany;
    public int BlokadaStanowUjemnych;
    public String PonowneWybranieTegoSamegoTowaru;
    public boolean PytanieOPowtornyWydruk;
    public boolean DataRealizacjiNastepnyDzien;
    // zwraca wartość domyślną, gdy kolumny nie ma w tabeli
    private int getInt(Cursor cursor, String fieldName,int def){
        // Any exception from the lookup or the read, not only a missing column, ends in def.
        try {
            return cursor.getInt(cursor.getColumnIndex(fieldName));
        }catch (Exception e){
            return def;
        }
    }
    /**
     * If no row has this D_Typ, every field keeps its Java default (0, null or false).
     */
    public ParametryDok(int iDokTyp)
    {
        loadFromDb(iDokTyp);
    }

    /**
     * Leaves all fields at their defaults, so loadFromDb or loadFromCursor can fill them later.
     */
    public ParametryDok()
    {
    }

    public void loadFromDb(int iDokTyp){
        // Only the first matching row is used, and when there is none the fields are left exactly
        // as they were before the call.
        SQLiteDatabase sqLiteDb = MainActivity.dbPolaczenie.getWritableDatabase();
        Cursor cur = sqLiteDb.rawQuery("select * from ParametryDok where D_Typ = " + Integer.toString(iDokTyp), null);
        if (cur.moveToFirst())
        {
            loadFromCursor(cur);
        }
        cur.close();
    }
    /**
     * Reads the row the cursor currently points at, so the caller must have moved it onto a row
     * first; the cursor is neither moved nor closed here.
     */
    public void loadFromCursor(Cursor cursor){
        ID = cursor.getInt(cursor.getColumnIndex("ID"));
        Nazwa = cursor.getString(cursor.getColumnIndex("Nazwa"));
        Kod = cursor.getString(cursor.getColumnIndex("Kod"));
        D_Typ = cursor.getInt(cursor.getColumnIndex("D_Typ"));
        SchematNumeracji = cursor.getString(cursor.getColumnIndex("SchematNumeracji"));
        DomyslnyMagazyn = cursor.getString(cursor.getColumnIndex("DomyslnyMagazyn"));
        DomyslnyMagazynDodatkowy = cursor.getString(cursor.getColumnIndex("DomyslnyMagazynDodatkowy"));
        NrDok = cursor.getInt(cursor.getColumnIndex("NrDok"));
        CzyGenerowacAutoKP = cursor.getInt(cursor.getColumnIndex("CzyGenerowacAutoKP"));
        CzyWplywaNaStany = cursor.getInt(cursor.getColumnIndex("CzyWplywaNaStany"));
        BlokadaStanowUjemnych = cursor.getInt(cursor.getColumnIndex("BlokadaStanowUjemnych"));
        DomyslnyMagazyn = cursor.getString(cursor.getColumnIndex("DomyslnyMagazyn"));
        DomyslnyMagazynDodatkowy = cursor.getString(cursor.getColumnIndex("DomyslnyMagazynDodatkowy"));
        CzyMozliwaEdycja =  cursor.getInt(cursor.getColumnIndex("CzyMozliwaEdycja"));
        DrukujAutomatycznie =  cursor.getInt(cursor.getColumnIndex("DrukujAutomatycznie"));
        PozwalacEdycjaPoWydruku =  cursor.getInt(cursor.getColumnIndex("PozwalacEdycjaPoWydruku"));
        LiczycVatOdBrutto = cursor.getInt(cursor.getColumnIndex("LiczycVatOdBrutto"));
        PozwalajNaEdycjeCen = cursor.getInt(cursor.getColumnIndex("PozwalajNaEdycjeCen"));
        PozwalajZerowaIlosc = cursor.getInt(cursor.getColumnIndex("PozwalajZerowaIlosc"));
        PozwalajZerowaWartosc = cursor.getInt(cursor.getColumnIndex("PozwalajZerowaWartosc"));
        ObrotyDoAnalizy = cursor.getInt(cursor.getColumnIndex("ObrotyDoAnalizy"));
        NiePozwPustyOpisDokumentu = cursor.getInt(cursor.getColumnIndex("NiePozwPustyOpisDokumentu"));
        NiePozwPustyOpisPozycjiDokumentu = cursor.getInt(cursor.getColumnIndex("NiePozwPustyOpisPozycjiDokumentu"));
        // Only exactly 1 gives true, so 0, 2 or any other number gives false.
        PytajOMagazyn = cursor.getInt(cursor.getColumnIndex("PytajOMagazyn")) == 1;
        // From here on most columns are optional and a missing one takes the given default, for
        // example 1 here, so the message is on unless the table says otherwise.
        PokazKomunikatORozrachunku=getInt(cursor,"PokazKomunikatORozrachynku",1);
        BlokujSprzedazPrzeterminowanych=getInt(cursor,"BlokujSprzedazPrzeterminowanych",0);
        AutomatycznieFiskalizujDok=getInt(cursor,"AutomatycznieFiskalizujDok",0);
        PokazCeneMinMax=getInt(cursor,"PokazCenaMinMax",1);
        PokazCeneZakupu=getInt(cursor,"PokazCenaZekupu",1);
        NieZezwalajNaBrakPozycji=getInt(cursor,"NieZezwalajNaBrakPozycji",0);
        MozliwoscZmianyKwotyDlaKPKWAutomatycznieGenerowanego=getInt(cursor,"MozlZmianyKwotyKpKw",0);
        PokazPrzyciskZapiszIZawszeRozliczGotowka =getInt(cursor,"PrzyciskZapiszIRozliczGotowka",0);
        // A missing DokMM column gives 0 and so false.
        dokumentMM = getInt(cursor, "DokMM", 0) == 1;
        dokumentMagazyn = getInt(cursor, "DOK_MAGAZYN", 0) == 1;
        CenaZOstatniegoDokumentu =  getInt(cursor, "CenaZOstatniegoDokumentu", 0);
        fakturyZNumeremDluzszymNiz15 = getInt(cursor, "CenaZOstatniegoDokumentu", 0);
        // Read directly, so this column must exist, and the value is kept as text rather than as a
        // flag.
        PonowneWybranieTegoSamegoTowaru = cursor.getString(cursor.getColumnIndex("PonowneWybranieTegoSamegoTowaru"));
        PytanieOPowtornyWydruk = getInt(cursor, "PytanieOPowtornyWydruk", 0) == 1;
        DataRealizacjiNastepnyDzien = getInt(cursor,"DataRealizacjiNastepnyDzien",0)==1;
    }

    public boolean dokumentMagazyn;
    /**
     * Named codes 0 to 3 for the editing rule; CzyMozliwaEdycja holds the int code as stored in
     * the table.
     */
    public static final int DOK_EDYCJA_ZAWSZE = 0;
    public static final int DOK_EDYCJA_NIEMOZLIWA_PO_WYDRUKU = 1;
    public static final int DOK_EDYCJA_NIEMOZLIWA_PO_WYSLANIU = 2;
    public static final int DOK_EDYCJA_NIGDY = 3;
    public int CzyMozliwaEdycja;
    public int DrukujAutomatycznie;
    public int PozwalacEdycjaPoWydruku; //czy pozwalać edycję tego samego dokumentu po wydruku
    /**
     * The initial 0 matters only for an object that is never loaded, because a load overwrites it,
     * again with 0 when the column is missing.
     */
    public int PokazPrzyciskZapiszIZawszeRozliczGotowka = 0;

    public int LiczycVatOdBrutto;
    public int fakturyZNumeremDluzszymNiz15;
    public boolean PytajOMagazyn;
    public int PozwalajNaEdycjeCen; //czy pozwalać na edycjcę ceny pozycji dokumentu
    public int PozwalajZerowaIlosc; //czy pozwalać na zerowy stan ilości pozycji dokumentu
    public int PozwalajZerowaWartosc; //czy pozwalać na zerową wartość pozycji dokumentu
    public int ObrotyDoAnalizy;
    public int NiePozwPustyOpisDokumentu;
    public int NiePozwPustyOpisPozycjiDokumentu;
    public int PokazKomunikatORozrachunku;
    public int BlokujSprzedazPrzeterminowanych;
    public int AutomatycznieFiskalizujDok;
    public int PokazCeneMinMax;
    public int PokazCeneZakupu;
    public int NieZezwalajNaBrakPozycji;
    public int MozliwoscZmianyKwotyDlaKPKWAutomatycznieGenerowanego;

    public int CenaZOstatniegoDokumentu;
    public boolean dokumentMM;
    /**
     * Copies the cursor's current row at construction, and the cursor stays open and owned by the
     * caller.
     */
    public ParametryDok(Cursor cursor) {
        loadFromCursor(cursor);
    }
}
