/*
 * Represents one row of the DefinicjaCechy table: a feature definition with its name, target
 * table, value type and four flags. Static loaders build instances from the database, and
 * WriteToDb and UpdateInDb persist an instance back. Every method comes in two forms: one takes an
 * SQLiteDatabase, and the other passes the shared connection from MainActivity.dbPolaczenie. Flags
 * are read back from integer columns, where any nonzero value means true.
 */
package com.dalrabex.handlowiec.cechy;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalrabex.handlowiec.MainActivity;

import java.util.ArrayList;

public class DefinicjaCechy {
    public int          ID;
    public String       Nazwa;
    public TabelaCechy  Tabela;
    public TypCechy     Typ;
    public Boolean      Historyczna;
    public Boolean      TylkoDoOdczytu;
    public Boolean      Slownikowa;
    public Boolean      JedynieSlownikowa;

    public DefinicjaCechy(int ID, String Nazwa, TabelaCechy Tabela, TypCechy Typ, Boolean Historyczna, Boolean TylkoDoOdczytu, Boolean Slownikowa, Boolean JedynieSlownikowa)
    {
        this.ID=ID;
        this.Nazwa=Nazwa;
        this.Tabela=Tabela;
        this.Typ=Typ;
        this.Historyczna=Historyczna;
        this.TylkoDoOdczytu=TylkoDoOdczytu;
        this.Slownikowa=Slownikowa;
        this.JedynieSlownikowa=JedynieSlownikowa;
    }

    /**
     * Leaves all fields unset; GetFromDbByID fills them in one by one.
     */
    public DefinicjaCechy(){

    }

    public static ArrayList<DefinicjaCechy> GetAllFromDb() {
        return GetAllFromDb(MainActivity.dbPolaczenie.getReadableDatabase());
    }

    /**
     * Loads the definitions in two steps: first every ID, then a separate GetFromDbByID query per
     * ID, so N definitions cost N+1 queries. IDs whose lookup returns null are skipped. An
     * exception yields null instead of a list, while an empty table yields an empty list.
     */
    public static ArrayList<DefinicjaCechy> GetAllFromDb(SQLiteDatabase db) {
        ArrayList<DefinicjaCechy> lista = new ArrayList<DefinicjaCechy>();
        try {
            Cursor kursor = db.rawQuery("select ID from DefinicjaCechy",null);
            if (kursor.moveToFirst()) {
                do {
                    DefinicjaCechy obj = GetFromDbByID(kursor.getInt(kursor.getColumnIndex("ID")), db);
                    if (!(obj == null)) { lista.add(obj); }
                } while (kursor.moveToNext());
            }
            return lista;
        } catch (Exception e) {
            Log.e("DefinicjaCechy",e.getMessage());
            e.printStackTrace();
            return null;
        }
    }

    public static DefinicjaCechy GetFromDbByID(int id) {
        return GetFromDbByID(id,MainActivity.dbPolaczenie.getReadableDatabase());
    }

    public static DefinicjaCechy GetFromDbByID(int id, SQLiteDatabase db) {
        // The id is an int formatted with %d, so only digits and a possible minus sign reach the
        // SQL text.
        String sql = String.format("select * from DefinicjaCechy where ID = %d", id);
        Cursor kursor = null;
        try {
            kursor = db.rawQuery(sql,null);
            // With no matching row, the method falls through and returns null.
            if (kursor.moveToFirst()) {
                DefinicjaCechy obj = new DefinicjaCechy();
                obj.ID = kursor.getInt(kursor.getColumnIndex("ID"));
                obj.Nazwa = kursor.getString(kursor.getColumnIndex("Nazwa"));
                // Stored integers are turned back into TabelaCechy and TypCechy values through
                // their GetById lookups.
                obj.Tabela  = TabelaCechy.GetById(kursor.getInt(kursor.getColumnIndex("TabelaCechy")));
                obj.Typ  = TypCechy.GetById(kursor.getInt(kursor.getColumnIndex("TypCechy")));
                // Any nonzero stored value counts as true, so 1 and 2 both give true.
                obj.Historyczna = (kursor.getInt(kursor.getColumnIndex("Historyczna")) != 0);
                obj.TylkoDoOdczytu = (kursor.getInt(kursor.getColumnIndex("TylkoDoOdczytu")) != 0);
                obj.Slownikowa = (kursor.getInt(kursor.getColumnIndex("Slownikowa")) != 0);
                obj.JedynieSlownikowa = (kursor.getInt(kursor.getColumnIndex("JedynieSlownikowa")) != 0);
                return obj;
            }
        } catch (Exception e) {
            Log.e("DefinicjaCechy",e.getMessage());
            e.printStackTrace();
        } finally {
            // Closed in finally, so the cursor is released alike on a found row, on no row and on
            // an exception.
            if (kursor != null) { kursor.close(); }
        }
        return null;
    }

    public boolean WriteToDb() {
        return WriteToDb(MainActivity.dbPolaczenie.getReadableDatabase());
    }

    public boolean WriteToDb(SQLiteDatabase db) {
        ContentValues nowaCecha = new ContentValues();
        // ID is written explicitly, so the caller chooses the key rather than the database.
        nowaCecha.put("ID",             this.ID);
        nowaCecha.put("Nazwa",          this.Nazwa);
        // Tabela and Typ must be set before writing, since their codes are read here.
        nowaCecha.put("TabelaCechy",    this.Tabela.getInt());
        nowaCecha.put("TypCechy",       this.Typ.getInt());
        nowaCecha.put("Historyczna",    this.Historyczna);
        nowaCecha.put("TylkoDoOdczytu", this.TylkoDoOdczytu);
        nowaCecha.put("Slownikowa",     this.Slownikowa);
        nowaCecha.put("JedynieSlownikowa", this.JedynieSlownikowa);
        db.insert("DefinicjaCechy", null, nowaCecha);
        return true;
    }

    public boolean UpdateInDb() {
        return UpdateInDb(MainActivity.dbPolaczenie.getReadableDatabase());
    }

    public boolean UpdateInDb(SQLiteDatabase db) {
        ContentValues nowaCecha = new ContentValues();
        nowaCecha.put("Nazwa",          this.Nazwa);
        nowaCecha.put("TabelaCechy",    this.Tabela.getInt());
        nowaCecha.put("TypCechy",       this.Typ.getInt());
        nowaCecha.put("Historyczna",    this.Historyczna);
        nowaCecha.put("TylkoDoOdczytu", this.TylkoDoOdczytu);
        nowaCecha.put("Slownikowa",     this.Slownikowa);
        nowaCecha.put("JedynieSlownikowa", this.JedynieSlownikowa);
        // ID is left out of the values and used only in the where clause, so an update never
        // changes a row's key; if no row has this ID, nothing changes.
        db.update("DefinicjaCechy", nowaCecha, "ID=?", new String[]{String.valueOf(this.ID)});
        return true;
    }

}
