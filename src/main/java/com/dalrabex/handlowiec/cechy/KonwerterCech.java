/*
 * Turns imported rows, given as string arrays, into feature definitions, feature values and
 * dictionary entries, and stores them. Each Aktualizuj method converts the row, looks for an
 * existing record, and then either inserts the converted object or copies its fields onto the
 * stored one and updates it. Index 0 of a row is never read.
 */
package com.dalrabex.handlowiec.cechy;

import android.util.Log;

public class KonwerterCech {
    /**
     * Rows are matched by the definition ID in wiersz[1]; the ID itself is not copied because it
     * already matches.
     */
    public static void AktualizujDefinicjeCechy(String[] wiersz){
        DefinicjaCechy d = DefinicjaCechy.GetFromDbByID(Integer.parseInt(wiersz[1]));
        DefinicjaCechy nd = KonwertujDefinicjeCechy(wiersz);
        if(d == null){
            nd.WriteToDb();
        }else{
            d.Nazwa = nd.Nazwa;
            d.Tabela = nd.Tabela;
            d.Typ = nd.Typ;
            d.Historyczna = nd.Historyczna;
            d.TylkoDoOdczytu = nd.TylkoDoOdczytu;
            d.Slownikowa = nd.Slownikowa;
            d.JedynieSlownikowa = nd.JedynieSlownikowa;

            d.UpdateInDb();
        }
    }

    /**
     * Row layout: [1] ID, [2] name, [3] table name, [4] type name, [5]..[8] flags.
     */
    public static DefinicjaCechy KonwertujDefinicjeCechy(String[] wiersz){
        DefinicjaCechy d = new DefinicjaCechy();
        d.ID = Integer.parseInt(wiersz[1]);
        d.Nazwa = wiersz[2];
        d.Tabela = TabelaCechy.GetByName(wiersz[3]);
        d.Typ = TypCechy.GetByName(wiersz[4]);
        // Boolean.valueOf returns true only for "true" in any case; text such as "1" yields false.
        d.Historyczna = Boolean.valueOf(wiersz[5]);
        d.TylkoDoOdczytu = Boolean.valueOf(wiersz[6]);
        d.Slownikowa = Boolean.valueOf(wiersz[7]);
        d.JedynieSlownikowa = Boolean.valueOf(wiersz[8]);

        return d;
    }

    public static void AktualizujWartoscCechy(String[] wiersz){
        // An existing value is identified by ObjectID, DefinicjaID and row name, taken from
        // indices 1, 3 and 4.
        Integer rodzic = WartoscCechy.SearchRowID(Integer.parseInt(wiersz[1]),Integer.parseInt(wiersz[3]),wiersz[4]);

        WartoscCechy d = KonwertujWartoscCechy(wiersz);
        if(rodzic == null){
            d.WriteToDb();
        }else{
            WartoscCechy cecha = WartoscCechy.GetFromDbByRowID(rodzic);
            cecha.ObjectID = d.ObjectID;
            cecha.Definicja = d.Definicja;
            cecha.Nazwa = d.Nazwa;
            cecha.Wartosc = d.Wartosc;
            cecha.WartoscDodatkowa = d.WartoscDodatkowa;
            cecha.DataObowiazywania = d.DataObowiazywania;

            cecha.UpdateInDb();
        }
    }

    /**
     * Usage: [1]ObjectID
     *        [3]DefinicjaID
     *        [4]NazwaWiersza
     *        [5]TekstWartosci
     *        [6]WartoscDodatkowa
     *        [7]DataObowiazywania
     */
    public static WartoscCechy KonwertujWartoscCechy(String[] wiersz){
        try{
            WartoscCechy c = new WartoscCechy();
            c.ObjectID = Integer.parseInt(wiersz[1]);
            c.Definicja = DefinicjaCechy.GetFromDbByID(Integer.parseInt(wiersz[3]));
            c.Nazwa = wiersz[4];
            // Trailing columns are optional: a missing value becomes the empty string, while the
            // extra value and the validity date stay unset.
            if(wiersz.length > 5) c.Wartosc = wiersz[5];
            else c.Wartosc = "";
            if(wiersz.length > 6) c.WartoscDodatkowa = wiersz[6];
            if(wiersz.length > 7) c.DataObowiazywania = WartoscCechy.getDateFromString(wiersz[7]);
            return c;
        }catch (Exception ex){
            Log.e("KonwertujWartoscCechy",ex.getMessage());
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Inserts only when no entry with the same definition ID and value exists, and leaves existing
     * entries untouched. Returns null in every case.
     */
    public static SlownikCechy AktualizujSlownikCechy(String[] wiersz){
        SlownikCechy cecha = KonwertujSlownikiCechy(wiersz);

        if(SlownikCechy.SearchRowID(cecha.Definicja.ID, cecha.Wartosc) == null){
            cecha.WriteToDb();
        }
        return null;
    }

    /**
     * Usage: [1]DefinicjaID
     *        [3]Wartosc
     */
    public static SlownikCechy KonwertujSlownikiCechy(String[] wiersz){
        try{
            SlownikCechy c = new SlownikCechy();
            // -1 marks an entry not yet stored; WriteToDb does not write ID, so SQLite assigns the
            // rowid.
            c.ID = -1;
            c.Definicja = DefinicjaCechy.GetFromDbByID(Integer.parseInt(wiersz[1]));
            c.Wartosc = wiersz[3];
            return c;
        }catch (Exception ex){
            Log.e("KonwertujSlownikCechy",ex.getMessage());
            ex.printStackTrace();
            return null;
        }
    }
}
