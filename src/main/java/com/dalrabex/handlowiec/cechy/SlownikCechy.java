/*
 * Holds dictionary entries, the listed values of a feature definition, in the SlownikCechy table,
 * whose ObjectID column stores the definition ID. Static lookups first find matching rowids by
 * definition, optionally narrowed by value, and then load each row into an object whose definition
 * is fetched by ID. Instance methods insert or update a row from the object's fields. Overloads
 * without a database argument take their connection from MainActivity.dbPolaczenie.
 */
package com.dalrabex.handlowiec.cechy;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalrabex.handlowiec.MainActivity;

import java.util.ArrayList;

public class SlownikCechy {
    /**
     * The SQLite rowid once loaded; -1 while created by the converter and not yet stored.
     */
    public int ID;
    public DefinicjaCechy Definicja;
    public String Wartosc;

    /**
     * objID is a definition ID, compared against the ObjectID column.
     */
    public static Integer SearchRowID(int objID, String wartosc){
        SQLiteDatabase aktualna_db = MainActivity.dbPolaczenie.getReadableDatabase();
        return SearchRowID(objID,wartosc,aktualna_db);
    }

    public static ArrayList<SlownikCechy> GetAllForDefinition(DefinicjaCechy d){
        SQLiteDatabase aktualna_db = MainActivity.dbPolaczenie.getReadableDatabase();
        return GetAllForDefinition(d,aktualna_db);
    }

    /**
     * Returns null when the rowid lookup fails or an exception occurs, and an empty list when the
     * definition has no entries. Rows that fail to load are left out.
     */
    public static ArrayList<SlownikCechy> GetAllForDefinition(DefinicjaCechy d, SQLiteDatabase db){
        try{
            ArrayList<Integer> cecha_did = SearchAllRowsID(d,db);
            if(cecha_did != null){
                ArrayList<SlownikCechy> cechy = new ArrayList<SlownikCechy>();
                for (Integer id:
                        cecha_did) {
                    SlownikCechy s = GetFromDbByRowID(id,db);
                    if(s != null)cechy.add(s);
                }
                return cechy;
            }else{
                return null;
            }
        }catch (Exception ex){
            Log.e("GetAllForDefinition", ex.getMessage());
            ex.printStackTrace();
            return null;
        }
    }

    public static ArrayList<Integer> SearchAllRowsID(DefinicjaCechy d){
        SQLiteDatabase aktualna_db = MainActivity.dbPolaczenie.getReadableDatabase();
        return SearchAllRowsID(d,aktualna_db);
    }

    /**
     * On a query error this logs and returns null rather than an empty list.
     */
    public static ArrayList<Integer> SearchAllRowsID(DefinicjaCechy d, SQLiteDatabase db){
        String query_row_ids =
                String.format("select SlownikCechy.rowid as ID from SlownikCechy where SlownikCechy.ObjectID = %d",
                        d.ID);

        try{
            ArrayList<Integer> row_ids = new ArrayList<>();
            Cursor cur = db.rawQuery(query_row_ids, null);
            if (cur.moveToFirst()) {
                do {
                    row_ids.add(cur.getInt(cur.getColumnIndex("ID")));
                } while (cur.moveToNext());
            }
            cur.close();
            return row_ids;
        }catch(Exception ex){
            Log.e("SlownikCechy",ex.getMessage());
            ex.printStackTrace();
        }
        return null;
    }

    public static Integer SearchRowID(int objID, String wartosc, SQLiteDatabase db){

        // The value is bound as a query parameter. String.valueOf turns a null value into the text
        // "null", which is then searched literally.
        String query_row_ids =
                String.format("select SlownikCechy.rowid as ID from SlownikCechy where SlownikCechy.ObjectID = %d and SlownikCechy.Wartosc = ?",
                        objID);

        try{
            Cursor cur = db.rawQuery(query_row_ids, new String[]{String.valueOf(wartosc)});
            // With duplicate entries, only the first row returned is used.
            if (cur.moveToFirst()) {
                int rowId = cur.getInt(cur.getColumnIndex("ID"));
                cur.close();
                return rowId;
            }
            cur.close();
        }catch(Exception ex){
            Log.e("SlownikCechy",ex.getMessage());
            ex.printStackTrace();
        }
        return null;
    }

    public static SlownikCechy GetFromDbByRowID(int id, SQLiteDatabase db){
        String query_object =
                String.format("select rowid as ID, * from SlownikCechy where rowid = %d",
                        id);

        try{
            // Selects rowid under the alias ID alongside all columns. The cursor is closed before
            // the definition is loaded, and ObjectID is read as the definition ID.
            Cursor cur = db.rawQuery(query_object, null);
            if (cur.moveToFirst())
            {
                SlownikCechy s = new SlownikCechy();
                s.ID = cur.getInt(cur.getColumnIndex("ID"));
                int dID = cur.getInt(cur.getColumnIndex("ObjectID"));
                s.Wartosc = cur.getString(cur.getColumnIndex("Wartosc"));
                cur.close();
                s.Definicja = DefinicjaCechy.GetFromDbByID(dID);

                Log.i("SlownikCechy",s.toString());

                return s;
            }
            cur.close();
        }catch (Exception ex){
            Log.e("WartoscCechy", ex.getMessage());
            ex.printStackTrace();
            return null;
        }
        return null;
    }

    public boolean WriteToDb(){
        SQLiteDatabase aktualna_db = MainActivity.dbPolaczenie.getWritableDatabase();
        return WriteToDb(aktualna_db);
    }

    /**
     * Writes the definition's ID and name along with the value; the rowid is left for SQLite to
     * assign.
     */
    public boolean WriteToDb(SQLiteDatabase db){
        ContentValues cv = new ContentValues();
        cv.put("ObjectID",this.Definicja.ID);
        cv.put("NazwaCechy", Definicja.Nazwa);
        cv.put("Wartosc",this.Wartosc);
        db.insert("SlownikCechy", null, cv);
        return true;
    }

    public boolean UpdateInDb(){
        SQLiteDatabase aktualna_db = MainActivity.dbPolaczenie.getReadableDatabase();
        return UpdateInDb(aktualna_db);
    }

    /**
     * Updates the row whose rowid equals ID, so the entry must have been loaded from the database
     * first.
     */
    public boolean UpdateInDb(SQLiteDatabase db){
        ContentValues cv = new ContentValues();
        cv.put("ObjectID",this.Definicja.ID);
        cv.put("NazwaCechy", Definicja.Nazwa);
        cv.put("Wartosc",this.Wartosc);
        db.update("SlownikCechy",cv,"rowid=?",new String[]{String.valueOf(this.ID)});
        return true;
    }

    @Override
    public String toString(){
        return String.format("[%s] {ID: %d, DefinicjaID: %d, Nazwa: %s, Wartość: %s, }",
                super.toString(),
                this.ID,
                this.Definicja.ID, this.Definicja.Nazwa,
                this.Wartosc);
    }
}
