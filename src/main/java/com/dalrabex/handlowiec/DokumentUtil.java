/*
 * Deletes documents that have no lines, limited to unsynchronized ones (D_SynStanDok 0) dated
 * within a range whose document type has NieZezwalajNaBrakPozycji set to 1. The first query finds
 * candidates through a left join on Pozycje; each candidate is then checked again with an explicit
 * count before its Dok row is deleted. The date bounds are formatted as yyMMdd text and compared
 * to D_data.
 */
package com.dalrabex.handlowiec;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DokumentUtil {
    private static final String TAG = DokumentUtil.class.getSimpleName();

    public static void usunPusteDokumentyJesliBrakPozycji(SQLiteDatabase db, Date dtMin, Date dtMax) {
        Cursor cursor = null;

        try {
            // BETWEEN includes both bounds, so documents dated on dtMin's or dtMax's day qualify.
            SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd", Locale.getDefault());

            String sSql = "" +
                    "    SELECT T.D_Id, T.D_Numer    \n" +
                    "    FROM Dok T    \n" +
                    "    JOIN ParametryDok T0    \n" +
                    "        ON T0.D_Typ = T.D_typ    \n" +
                    "    LEFT JOIN Pozycje T1    \n" +
                    "        ON T1.P_Id = T.D_Id     \n" +
                    "    WHERE   \n" +
                    "        T1.P_Id is null    \n" +
                    "        AND T.D_data BETWEEN ? AND ?    \n" +
                    "        AND T0.NieZezwalajNaBrakPozycji = 1      " +
                    "    AND T.D_SynStanDok = 0" +
                    "";//niezsynchronizowane
            //D_SynStanDok - Stan dokumentu: (<>0) - Przesłany i zatwierdzony, (=0) - Nie przesłany, (=-1) - Przesłany i niezatwierdzony
            cursor = db.rawQuery(sSql, new String[]{sdf.format(dtMin), sdf.format(dtMax)});

            // Each candidate is handed to a separate count-and-delete step while this cursor stays
            // open.
            if (cursor.moveToFirst()) {
                // jadziem po dokumentach
                do {
                    int dId = cursor.getInt(0);
                    usunJesliNaPewnoBrakPozycji(db, dId);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Deletes only the Dok row, and only when the count is zero, so a document that gained lines
     * since the first query is kept.
     */
    private static void usunJesliNaPewnoBrakPozycji(SQLiteDatabase db, int dId) {
        Cursor cursor = null;

        try {
            String sSql = "" +
                    "    SELECT Count(*)     \n" +
                    "    FROM Pozycje    \n" +
                    "    WHERE P_Id = ?" +  "";
            cursor = db.rawQuery(sSql, new String[]{Integer.toString(dId)});

            // COUNT(*) always yields one row; moveToNext on a fresh cursor moves onto it.
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);

                if (count == 0) {
                    Log.i(TAG, "Usuwam dokument: " + dId);
                    db.delete("Dok", "D_Id = " + dId, null);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
