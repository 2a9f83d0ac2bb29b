/*
 * Looks up prices and discounts for a product in the Upusty table and keeps the result in its
 * fields, where callers read it after the call. Each lookup filters rows by a type code in U_Typ,
 * a customer key in U_kon and a product key in U_Tow. The keys are either plain ids or composite
 * "name~group value" strings built through GetGruapa. Wyliczono is shared by all lookups: any hit
 * sets it, nothing here resets it, and WyliczCenęOkresową skips its later stages once it is true,
 * so a reused instance carries earlier results. Database access goes through
 * MainActivity.dbPolaczenie, and the customer for the non-periodic lookups is the payer of its
 * wybranyDokument.
 */
package com.dalrabex.handlowiec;

import android.database.Cursor;
import android.util.Log;

public class Cennik {







    /**
     * Default currency, replaced by U_Wal of any matched price row.
     */
    String waluta = "PLN";
    /**
     * Becomes 1 when the matched periodic price row has U_Typ 301; no method here sets it back to
     * 0.
     */
    int znacznik = 0;
    /**
     * Parsed from U_Znacznik; if the text is not an integer, the previous value stays. A value of
     * 0 ends the group search in WyliczCenęOkresową.
     */
    int znacznikOkresowej = 0;
    boolean cena_rabatowana_indywidualnie = false;

    boolean Wyliczono = false;
    String klient = "";
    String grupa = "";
    String idTow = "";
    /**
     * The price lookups here always set cenaPrzed and cenaPo to the same value; Rabat is filled
     * separately by WyliczRabat.
     */
    double cenaPrzed=0.0;
    double cenaPo=0.0;
    double Rabat=0.0;

    /**
     * Reads only periodic price rows (U_Typ 301 or 302) bound to this exact customer id, ignoring
     * the '*' rows. Sorting by U_Cena puts the lowest price first, and only that row is used. With
     * a null customer nothing changes.
     */
    public void WyliczCenęOkresowąBlokada(Towar tow, Klient kh){
        BazaDanych polaczenie = MainActivity.dbPolaczenie;

        if(kh != null ) {
            String sSql = "Select U_Cena, U_Opis,U_Typ,U_Znacznik,U_Wal from Upusty where (U_kon = ? ) ";
            sSql = sSql + "  and  U_Tow = ? and ( U_Typ=302 or  U_Typ=301) order by U_Cena,U_kon";

            Cursor c = polaczenie.dbPolaczenie.rawQuery(sSql, new String[]{String.valueOf(kh.Id), String.valueOf(tow.Tow_id)});
            if (c.moveToFirst()) {
                this.cenaPrzed = c.getDouble(0);
                this.cenaPo = this.cenaPrzed;
                this.grupa = c.getString(1);
                int iTmp = c.getInt(2);
                String sTemStr = c.getString(3);
                try {
                    this.znacznikOkresowej = Integer.parseInt(sTemStr);
                }catch(Exception e){
                }
                try {
                    this.waluta = c.getString(4);
                }catch(Exception e){
                }
                if(iTmp==301){
                    this.znacznik = 1;
                }
                this.Wyliczono = true;
            }
            c.close();
        }
    }
    /**
     * Finds a periodic price (U_Typ 301 or 302) in up to three stages. With a customer, rows for
     * that customer id or for '*' are read and the cheapest wins. Without a customer, and only if
     * nothing was found before, the first '*' row is taken, in no set order. Last, if a customer
     * was given and still nothing matched, rows are scanned by priority and matched through group
     * values.
     */
    public void WyliczCenęOkresową(Towar tow, Klient kh){

        BazaDanych polaczenie = MainActivity.dbPolaczenie;

        if(kh != null ) {

                                            String sSql   = "Select U_Cena, U_Opis,U_Typ,U_Znacznik,U_Wal from Upusty where (U_kon = ? or U_kon = '*' ) ";
                                            sSql = sSql + "  and  U_Tow = ? and ( U_Typ=302 or  U_Typ=301) order by U_Cena,U_kon";

            Cursor c = polaczenie.dbPolaczenie.rawQuery(sSql, new String[]{String.valueOf(kh.Id), String.valueOf(tow.Tow_id)});
            if (c.moveToFirst()) {
                this.cenaPrzed = c.getDouble(0);
                this.cenaPo = this.cenaPrzed;
                this.grupa = c.getString(1);
                int iTmp = c.getInt(2);
                String sTemStr = c.getString(3);
                try {
                    this.znacznikOkresowej = Integer.parseInt(sTemStr);
                }catch(Exception e){
                }
                try {
                    this.waluta = c.getString(4);
                }catch(Exception e){
                }
                if(iTmp==301){
                    this.znacznik = 1;
                }
                this.Wyliczono = true;
            }
            c.close();
        }else{
            if(!this.Wyliczono){
                //     -----------------------------------------------    Tutaj  z Klient = * -----------------
                String sSql   = "Select U_Cena, U_Opis,U_Typ,U_Znacznik,U_Wal  from Upusty where U_kon = '*'";
                sSql = sSql + " and  U_Tow = ? and ( U_Typ=302 or  U_Typ=301)";

                Cursor c = polaczenie.dbPolaczenie.rawQuery(sSql, new String[]{String.valueOf(tow.Tow_id)});
                if (c.moveToFirst()) {
                    this.cenaPrzed = c.getDouble(0);
                    this.cenaPo = this.cenaPrzed;
                    this.grupa = c.getString(1);
                    int iTmp = c.getInt(2);
                    String sTemStr = c.getString(3);
                    try {
                        this.znacznikOkresowej = Integer.parseInt(sTemStr);
                        if(this.znacznikOkresowej == 0 ){
                            this.Wyliczono = true;
                        }
                    }catch(Exception e){
                    }

                    try {
                        this.waluta = c.getString(4);
                    }catch(Exception e){
                    }
                    if(iTmp==301){
                        this.znacznik = 1;
                    }
                    this.Wyliczono = true;
                }
                c.close();
            }
        }



        // Runs only for a non-null customer whose first-stage query returned no row, and only when
        // no earlier hit on this instance set Wyliczono.
        if(!this.Wyliczono & kh != null) {
                                        String sSql = "Select U_Cena, U_Opis,U_Typ,U_Znacznik, U_Priorytet ,U_Kon,U_Wal from Upusty where ";
                                        sSql = sSql + "U_Tow = ? and ( U_Typ=302 or  U_Typ=301) order by U_Priorytet";
                                        try {
                Cursor c = polaczenie.dbPolaczenie.rawQuery(sSql, new String[]{String.valueOf(tow.Tow_id)});
                boolean bTmp = c.moveToFirst();
                boolean Stop = false;

                // The loop stops only at a matching row whose U_Znacznik parses to 0; other
                // matches do not stop it, so a later match overwrites an earlier one. Example:
                // matches at priority 1 and priority 2, both with marker 5, leave the priority 2
                // price. If the priority 1 marker were 0, its price would stay.
                while (bTmp && (!Stop)) {
                    int iTmp = c.getInt(2);
                    String sTemStr = c.getString(3);
                    // U_Kon in the form "grupa^wartosc"
                    String sKon = c.getString(5);
                    // Only values with exactly one caret are considered; for example "REGION^PN"
                    // matches when kh.GetGruapa("REGION") returns exactly "PN".
                    String[] parts = sKon.split("\\^");
                    String sTuFiltr = "";

                    if (parts.length == 2) {
                        sTuFiltr = kh.GetGruapa(parts[0]);
                        if (sTuFiltr.contentEquals(parts[1])) {
                            this.cenaPrzed = c.getDouble(0);
                            this.cenaPo = this.cenaPrzed;
                            this.grupa = c.getString(1);
                            try {
                                this.znacznikOkresowej = Integer.parseInt(sTemStr);
                                if(this.znacznikOkresowej == 0 ){
                                    try {
                                        this.Wyliczono = true;
                                    }catch(Exception e){
                                    }
                                    Stop = true;
                                }
                            } catch (Exception e) {
                            }
                            if (iTmp == 301) {
                                this.znacznik = 1;
                            }
                            try {
                                this.waluta = c.getString(6);
                            } catch (Exception e) {
                            }
                            this.Wyliczono = true;
                        }
                    }

                    bTmp = c.moveToNext();
                }
                c.close();
            }catch(Exception e){
                 String sTmp = " E : "+e.toString();
                Log.e("CenOkr_Pobierz",sTmp );
            }
        }
    }


    /**
     * Looks up a fixed price for the document payer, chosen by iTypDok. Type 1 reads U_Typ 101 by
     * customer id. Type 2 reads U_Typ 102 by the composite key and falls back to U_Typ 80 by
     * kh.Grupa. Type 6 reads U_Typ 80 keyed by the trimmed kh.Ceny and also writes the price and
     * currency into tow. Other values, including 3, do no lookup. Only the first matching row is
     * used.
     */
    public void WyliczCenę(Towar tow,int iTypDok,String sKontrah,String IND) {

        BazaDanych polaczenie = MainActivity.dbPolaczenie;

        Klient kh = polaczenie.wybranyDokument.GetPlatnik();
        polaczenie.wybranyDokument.GetOdbiorca();
        // sSql and c are declared in case 1, but the switch shares one scope, so later cases reuse
        // the names and assign them before use.
        switch(iTypDok){
            case 1:
                String sSql   = "Select U_Cena,U_Wal from Upusty where U_kon = ? and  U_Tow = ? and U_Typ=101 ";
                Cursor c = polaczenie.dbPolaczenie.rawQuery(sSql, new String[]{String.valueOf(kh.Id), String.valueOf(tow.Tow_id)});
                if(c.moveToFirst()  ) {

                    this.waluta = c.getString(1);
                    this.cenaPrzed = c.getDouble(0);
                    this.cenaPo = this.cenaPrzed;
                    this.grupa = "IND";
                    this.Wyliczono = true;
                }
                c.close();
                break;
            case 2:
                sSql   = "Select U_Cena,U_Wal from Upusty where U_kon = ? and  U_Tow = ? and U_Typ=102 ";
                // Key example: sKontrah "REG" and a payer whose GetGruapa("REG") returns "PN" give
                // U_kon "REG~PN".
                c = polaczenie.dbPolaczenie.rawQuery(sSql, new String[]{sKontrah + "~" + kh.GetGruapa(sKontrah), String.valueOf(tow.Tow_id)});
                if(c.moveToFirst()  ) {

                    this.cenaPo = c.getDouble(0);
                    this.waluta = c.getString(1);
                    this.cenaPrzed = this.cenaPo;
                    this.grupa = "IND";
                    this.Wyliczono = true;
                }

                c.close();

                // Wyliczono may be true from an earlier call on this instance; in that case this
                // fallback does not run, even though the type 102 query found nothing.
                if(!this.Wyliczono) {
                    sSql = "Select U_Cena,U_Wal from Upusty where U_kon = ? and  U_Tow = ? and U_Typ=80 ";
                    c = polaczenie.dbPolaczenie.rawQuery(sSql, new String[]{String.valueOf(kh.Grupa), String.valueOf(tow.Tow_id)});
                    if (c.moveToFirst()) {
                        this.cenaPo = c.getDouble(0);
                        this.waluta = c.getString(1);
                        this.cenaPrzed = this.cenaPo;
                        this.grupa = "";
                        this.Wyliczono = true;
                    }
                    c.close();
                }
                break;
            case 3:
                break;
            case 6:
                sSql   = "Select U_Cena,U_Wal from Upusty where U_kon = ? and  U_Tow = ? and U_Typ=80 ";
                c = polaczenie.dbPolaczenie.rawQuery(sSql, new String[]{kh.Ceny.trim(), String.valueOf(tow.Tow_id)});
                if(c.moveToFirst()  ) {
                    tow.Wal1 = c.getString(1);
                    tow.Cena1 = c.getDouble(0);
                    this.cenaPrzed =tow.Cena1;
                    this.cenaPo =tow.Cena1;
                    this.waluta = c.getString(1);
                    this.Wyliczono = true;
                }
                c.close();
                break;

        }
        // Any value other than the string "1", null included, clears the flag.
        if("1".equals(IND)){
            this.cena_rabatowana_indywidualnie=true;
        }else{
            this.cena_rabatowana_indywidualnie=false;
        }
    }

    /**
     * Reads a discount from U_Cena into Rabat, chosen by iTypDok. Type 1 is U_Typ 201 for payer id
     * and product id. Type 3 is U_Typ 203 for payer id and the product's composite "sTow~group"
     * key. Type 4 is U_Typ 204 with composite keys on both sides. Other types, and a miss, keep
     * the previous Rabat. A hit also sets the shared Wyliczono flag.
     */
    public void WyliczRabat(Towar tow, int iTypDok,String sKontrah,String sTow) {

        BazaDanych polaczenie = MainActivity.dbPolaczenie;

        Klient kh = polaczenie.wybranyDokument.GetPlatnik();
        polaczenie.wybranyDokument.GetOdbiorca();
        String sSql  ="";

        switch(iTypDok){
            case 1:
                sSql   = "Select U_Cena from Upusty where U_kon = ? and  U_Tow = ? and U_Typ=201 ";
                Cursor c = polaczenie.dbPolaczenie.rawQuery(sSql, new String[]{kh.Id.trim(), String.valueOf(tow.Tow_id)});
                if(c.moveToFirst() ) {
                    this.Rabat = c.getDouble(0);
                    this.Wyliczono = true;
                }
                c.close();
                break;
            case 3:
                sSql   = "Select U_Cena from Upusty where U_kon = ? and  U_Tow = ? and U_Typ=203 ";
                c = polaczenie.dbPolaczenie.rawQuery(sSql, new String[]{kh.Id.trim(), sTow + "~" + tow.GetGruapa(sTow)});
                if(c.moveToFirst()  ) {
                    this.Rabat = c.getDouble(0);
                    this.Wyliczono = true;
                }
                c.close();
                break;
            case 4:
                sSql   = "Select U_Cena from Upusty where U_kon = ? and  U_Tow = ? and U_Typ=204 ";
                c = polaczenie.dbPolaczenie.rawQuery(sSql, new String[]{sKontrah + "~" + kh.GetGruapa(sKontrah), sTow + "~" + tow.GetGruapa(sTow)});
                if(c.moveToFirst()  ) {
                    this.Rabat = c.getDouble(0);
                    this.Wyliczono = true;
                }
                c.close();
                break;

        }
    }








}
