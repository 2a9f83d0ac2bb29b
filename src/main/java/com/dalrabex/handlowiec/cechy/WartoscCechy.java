/*
 * Holds one stored feature value for an object and moves it to and from the SQLite table
 * WartoscCechy. Each database method has an overload taking a database handle and a shorter one
 * that uses the readable database from MainActivity.dbPolaczenie. Loading by rowid fills every
 * field, resolving the definition through DefinicjaCechy.GetFromDbByID and parsing the stored
 * timestamp. Writing inserts a new row, while updating rewrites the row whose rowid equals ID.
 * Dates cross the table as text in the yyyy-MM-dd HH:mm:ss pattern.
 */
package com.dalrabex.handlowiec.cechy;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dalrabex.handlowiec.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WartoscCechy {
    /**
     * Rowid of the stored row, set only by GetFromDbByRowID and used by UpdateInDb to choose which
     * row to overwrite; both constructors leave it 0.
     */
    public int ID;
    public int ObjectID;
    /**
     * Its ID is the value stored in the DefinicjaID column.
     */
    public DefinicjaCechy Definicja;
    public String Nazwa;
    public String Wartosc;
    public String WartoscDodatkowa;
    public Date DataObowiazywania;

    public WartoscCechy(int _ObjectID, DefinicjaCechy _Definicja, String _Nazwa, String _Wartosc, String _WartoscDodatkowa, Date _DataObowiazywania) {
        this.ObjectID = _ObjectID;
        this.Definicja = _Definicja;
        this.Nazwa = _Nazwa;
        this.Wartosc = _Wartosc;
        this.WartoscDodatkowa = _WartoscDodatkowa;
        this.DataObowiazywania = _DataObowiazywania;
    }
    public WartoscCechy() {
    }
    public static WartoscCechy GetFromDbByRowID(int ID){
        return GetFromDbByRowID( ID,MainActivity.dbPolaczenie.getReadableDatabase());
    }

    public static String getDateTimeToString(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return dateFormat.format(date);
    }

    /**
     * Parses text written by getDateTimeToString; when parsing throws, the current time is
     * returned instead, so the result alone cannot tell a bad string from a real timestamp.
     */
    public static Date getDateTimeFromString(String stringDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        try {
            return dateFormat.parse(stringDate);
        } catch (Exception e) {
        }
        return new Date();
    }
    /**
     * Date-only variant with the same fallback to the current time.
     */
    public static Date getDateFromString(String stringDate) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            return dateFormat.parse(stringDate);
        } catch (Exception e) {
        }
        return new Date();
    }
    public static Integer SearchRowID(int ObjectID, int DefinicjaID, String Nazwa) {
        return SearchRowID( ObjectID,  DefinicjaID,  Nazwa,MainActivity.dbPolaczenie.getReadableDatabase());
    }
    public static Integer SearchRowID(int ObjectID, int DefinicjaID, String Nazwa, SQLiteDatabase db) {

        // The two ints are formatted straight into the SQL, while Nazwa is bound through the ?
        // placeholder. Only the first matching row's rowid is returned; null means either no match
        // or a query error, which is logged.
        String query = String.format("select WartoscCechy.rowid as ID from WartoscCechy where WartoscCechy.DefinicjaID = %d and WartoscCechy.ObjectID = %d and WartoscCechy.NazwaCechy = ?", DefinicjaID, ObjectID);
        try{
            Cursor kursorDane = db.rawQuery(query, new String[]{Nazwa});
            if (kursorDane.moveToFirst()){
                return kursorDane.getInt(kursorDane.getColumnIndex("ID"));
            }
            kursorDane.close();
        }
        catch (Exception ex){
            Log.e("WartoscCechy", ex.getMessage());
            ex.printStackTrace();
        }
        return null;
    }
    public static WartoscCechy GetFromDbByRowID(int ID, SQLiteDatabase db) {

        // Returns null when no row has this rowid or when reading any column fails.
        String query = String.format("select rowid as ID, * from WartoscCechy where rowid = %d", ID);
        try{
            Cursor kursorDane = db.rawQuery(query, null);
            if (kursorDane.moveToFirst()){
                WartoscCechy cecha = new WartoscCechy();
                cecha.ID = kursorDane.getInt(kursorDane.getColumnIndex("ID"));
                cecha.ObjectID = kursorDane.getInt(kursorDane.getColumnIndex("ObjectID"));
                // The db handle passed in is not handed on to this lookup.
                cecha.Definicja = DefinicjaCechy.GetFromDbByID(kursorDane.getInt(kursorDane.getColumnIndex("DefinicjaID")));
                cecha.Nazwa = kursorDane.getString(kursorDane.getColumnIndex("NazwaCechy"));
                cecha.Wartosc = kursorDane.getString(kursorDane.getColumnIndex("Wartosc"));
                cecha.WartoscDodatkowa = kursorDane.getString(kursorDane.getColumnIndex("WartoscDodatkowa"));
                // The column name contains ą and must match the schema exactly; WriteToDb and
                // UpdateInDb write the same name.
                cecha.DataObowiazywania = getDateTimeFromString(kursorDane.getString(kursorDane.getColumnIndex("DataObowiązywania")));

                return cecha;
            }
        }
        catch (Exception ex){
            Log.e("WartoscCechy", ex.getMessage());
            ex.printStackTrace();
        }

        return null;
    }

    public boolean WriteToDb()
    {
        return WriteToDb(MainActivity.dbPolaczenie.getReadableDatabase());
    }
    public boolean WriteToDb( SQLiteDatabase db )  {
        // Without a definition there is no DefinicjaID to store, so nothing is written and false
        // is returned. Otherwise true follows the insert, and the new rowid is not copied into ID.
        if(Definicja == null)
            return false;

        ContentValues reg = new ContentValues();
        reg.put("ObjectID", this.ObjectID);
        reg.put("DefinicjaID", this.Definicja.ID);
        reg.put( "NazwaCechy", this.Nazwa );
        reg.put("Wartosc", this.Wartosc );
        reg.put("WartoscDodatkowa", this.WartoscDodatkowa );

        if (this.DataObowiazywania != null) {
            reg.put("DataObowiązywania", getDateTimeToString(this.DataObowiazywania) );
        } else {
            // The cast selects the String overload of ContentValues.put, so the column is stored
            // as SQL NULL.
            reg.put("DataObowiązywania", (String) null );
        }
        db.insert("WartoscCechy", null, reg);
        return true;
    }

    public boolean UpdateInDb()
    {
        return UpdateInDb(MainActivity.dbPolaczenie.getReadableDatabase());
    }
    /**
     * Definicja must be non-null and ID must hold the target rowid; every value column and the
     * date are overwritten.
     */
    public boolean UpdateInDb( SQLiteDatabase db ) {

        ContentValues reg = new ContentValues();
        reg.put("ObjectID", this.ObjectID);
        reg.put("DefinicjaID", this.Definicja.ID);
        reg.put( "NazwaCechy", this.Nazwa );
        reg.put("Wartosc", this.Wartosc );
        reg.put("WartoscDodatkowa", this.WartoscDodatkowa );

        if (this.DataObowiazywania != null) {
            reg.put("DataObowiązywania", getDateTimeToString(this.DataObowiazywania) );
        } else {
            reg.put("DataObowiązywania", (String) null );
        }
        db.update("WartoscCechy", reg,"rowid=?", new String[]{String.valueOf(ID)});
        return true;
    }

    @Override
    public String toString() {
        // super.toString() adds the class name and identity hash; Definicja must be non-null here.
        return String.format("[%s] {ID: %d, DefinicjaID: %d, Nazwa: %s, Wartość: %s, WartośćDodatkowa: %s, Data: %s}", super.toString(), this.ID, this.Definicja.ID, this.Nazwa, this.Wartosc, this.WartoscDodatkowa, String.valueOf(DataObowiazywania));
    }
}
