/*
 * Stateless static helpers used across the app: choosing a printout path with a prefixed variant,
 * rounding an amount to hundredths, formatting the current time, spelling an amount in Polish
 * words, counting day steps between dates, recolouring tab titles and suggesting a description for
 * a document line. KwotaSlownie splits the formatted amount into fixed digit positions and relies
 * on isBetween to pick plural forms. getPodpowiedzOpisTowaru reads a numeric setting through
 * MainActivity.dbPolaczenie and hands control to one of two private lookups, one reading the
 * document's own line list and one querying the Pozycje and Dok tables. There are no static
 * fields, so no call depends on an earlier one.
 */
package com.dalrabex.handlowiec;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Handlowiec
 * Common. Metody pomocnicze wykorzystywane w dowolnym miejscu programu, pozbawione stanu.
 */

public class Common {

    //region ===== METODY =====

    //zwraca sciezke pliku z dodatkowym "prefixem", jesli taki plik istnieje; w przeciwnym razie sciezke oryginalna
    public static String DokumentPlikWydruku(String katalogIPlikIMD5, String prefix) {
        String sFullPath;
        // With no slash, lastIndexOf gives -1, so beginIndex is 0, the directory part is empty and
        // the prefix goes before the whole name; e.g. "wydruki/abc.pdf" with prefix "K" gives
        // "wydruki/K_abc.pdf".
        int beginIndex = katalogIPlikIMD5.lastIndexOf("/") + 1;
        String sfile = katalogIPlikIMD5.substring(beginIndex);
        String katalog = katalogIPlikIMD5.substring(0, beginIndex);
        sFullPath = katalog + prefix + "_" + sfile;
        File plik = new File(sFullPath);
        // Only the prefixed file's existence is checked; the original path is returned unchanged
        // whether or not that file exists.
        if (!plik.exists())
            sFullPath = katalogIPlikIMD5;

        return sFullPath;
    }

    //Zaokrąglenie do 1 grosza
    public static double Zaokraglanie (double Kwota)
    {
        //Przed zaokrąglaniem obcinamy kwotę do 4 znaków po przecinku.
        DecimalFormat dF = new DecimalFormat("#.####");
        // DecimalFormat rounds half-even at the fourth decimal rather than cutting, writes no
        // grouping for this pattern and uses the default locale's decimal separator; e.g. 2.34567
        // becomes "2.3457" or "2,3457".
        String KwotaStr = dF.format(Kwota);

        //Usuwamy ewentualne spacje
        if (KwotaStr.indexOf(" ") >=0)
        {
            KwotaStr = KwotaStr.replaceAll(" ","");
        }

        //Przecinek dziesiętny zamieniamy na kropkę, aby dało się sparsować liczbę
        if (KwotaStr.indexOf(",") >=0)
        {
            KwotaStr = KwotaStr.replaceAll(",",".");
        }

        Double KwotaDbl = Kwota;
        try {
            KwotaDbl = Double.valueOf(KwotaStr);
        } catch (Exception E)
        {
            //w razie błędu zostaje kwota nieobcięta
        }

        //W tej chwili KwotaDbl powinno być doublem ze zmiennej Kwota obciętej do 4 miejsc po przecinku
        Log.i("stawkavat","Zaokraglanie: " + Double.toString(KwotaDbl));
        Double D005;
        // The offset takes the sign of Kwota so rounding moves away from zero on both sides; the
        // extra 0.0000000001 lifts values that a double stores just below a half grosz, such as
        // 2.345 held as 2.34499999….
        if (Kwota < 0){
            D005 = -0.0050000001;
        } else{
            D005 = 0.0050000001;
        }

        Double Suma = KwotaDbl + D005;

        //Mnożymy przez 100 i obcinamy do INT, a potem wracamy do DOUBLE
        Suma = (double) (int) (Suma*100);
        Suma = Suma/100;

        return Suma;
    }

    //zwraca teraźniejszą datę i czas w postaci stringa postaci 2011-01-26 14:39:50
    public static String getDateTime() {
        Date dt = new Date();
        // A new SimpleDateFormat is built on each call, so no formatter instance is shared between
        // callers; HH gives 24-hour time in the default time zone.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String datetime = sdf.format(dt);
        return datetime;
    }

    /**
     * Spells the whole-złoty part of Kwota in Polish words with the matching plural nouns and
     * appends the grosze as two digits over 100, for amounts up to 999,999,999.99; e.g. 1000000
     * gives "jeden milion złotych i 00/100". Millions, thousands and złote are each built the same
     * way: a units word, a teen override, a tens prefix, a hundreds prefix, then a noun form
     * chosen from the digits.
     */
    public static String KwotaSlownie(double Kwota){
        NumberFormat formatter = NumberFormat.getInstance();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);
        formatter.setGroupingUsed(false);
        // Two fixed decimals and no grouping keep every digit at a known position, whether the
        // locale writes a dot or a comma. NumberFormat rounds half-even to two places. A negative
        // amount puts '-' at a digit position, and Integer.parseInt then throws
        // NumberFormatException.
        String KwotaStr = formatter.format(Kwota);

        //Trzeba teraz z powrotem string zawrócić.
        String KwotaZaw="";
        // Reversing puts the last grosz digit at index 0, so each place value sits at a fixed
        // index however many digits the amount has; "1234.50" becomes "05.4321".
        for(int i=0;i<KwotaStr.length();i++)
        {
            KwotaZaw = KwotaStr.charAt(i) + KwotaZaw;
        }
        //KwotaZaw to jest zrozumiały string do interpretacji.

        String Groszdz="",Groszjt="";
        int Zlotdz=0,Zlotst=0,Zljt=0,Tysjt=0,Tystst=0,Tysdz=0,Milnst=0,Milndz=0,Milnjt=0;
        // Index 2 is the decimal separator and is skipped whatever its character; indexes 3–5 hold
        // units, tens and hundreds of złote, 6–8 of thousands, 9–11 of millions, and anything from
        // index 12 up is ignored. Places past the end of the string stay 0.
        for (int co=0;co<KwotaZaw.length();co++)
        {
            switch (co){
                case 0: Groszjt = Groszjt + KwotaZaw.charAt(co);break;
                case 1: Groszdz = Groszdz + KwotaZaw.charAt(co);break;
                //kropka
                case 3: Zlotdz = Integer.parseInt(KwotaZaw.substring(co, co + 1));break;
                case 4: Zljt = Integer.parseInt(KwotaZaw.substring(co, co + 1));break;
                case 5: Zlotst = Integer.parseInt(KwotaZaw.substring(co, co + 1));break;
                case 6: Tysdz = Integer.parseInt(KwotaZaw.substring(co, co + 1));break;
                case 7: Tysjt = Integer.parseInt(KwotaZaw.substring(co, co + 1));break;
                case 8: Tystst = Integer.parseInt(KwotaZaw.substring(co, co + 1));break;
                case 9: Milndz = Integer.parseInt(KwotaZaw.substring(co, co + 1));break;
                case 10: Milnjt = Integer.parseInt(KwotaZaw.substring(co, co + 1));break;
                case 11: Milnst = Integer.parseInt(KwotaZaw.substring(co, co + 1));break;
            }
        }
        String WartSlownie="",WartSlownieTysiace="",WartSlownieZlote="",JednostkaWlMiliony="",JednostkaWlTysiace="",JednostkaWlZlotych="";
        // Tens digit first, then units digit, so 0.05 gives "05/100" and 3.5 gives "50/100".
        String JednostkaWlGroszach = Groszdz + Groszjt + "/100";

        //Miliony
        switch (Milndz)
        {
            case 0: WartSlownie = ""; break;
            case 1: WartSlownie = "jeden"; break;
            case 2: WartSlownie = "dwa"; break;
            case 3: WartSlownie = "trzy"; break;
            case 4: WartSlownie = "cztery"; break;
            case 5: WartSlownie = "pięć"; break;
            case 6: WartSlownie = "sześć"; break;
            case 7: WartSlownie = "siedem"; break;
            case 8: WartSlownie = "osiem"; break;
            case 9: WartSlownie = "dziewięć"; break;
        }

        // When the tens digit is 1, the teen word replaces the units word, and the tens switch
        // below has no case 1; 13 million therefore reads "trzynaście".
        if (Milnjt==1)
        {
            switch (Milndz){
                case 0: WartSlownie = "dziesięć"; break;
                case 1: WartSlownie = "jedenaście"; break;
                case 2: WartSlownie = "dwanaście"; break;
                case 3: WartSlownie = "trzynaście"; break;
                case 4: WartSlownie = "czternaście"; break;
                case 5: WartSlownie = "piętnaście"; break;
                case 6: WartSlownie = "szesnaście"; break;
                case 7: WartSlownie = "siedemnaście"; break;
                case 8: WartSlownie = "osiemnaście"; break;
                case 9: WartSlownie = "dziewiętnaście"; break;
            }
        }

        switch (Milnjt)
        {
            case 2: WartSlownie = "dwadzieścia " + WartSlownie; break;
            case 3: WartSlownie = "trzydzieści " + WartSlownie; break;
            case 4: WartSlownie = "czterdzieści " + WartSlownie; break;
            case 5: WartSlownie = "pięćdziesiąt " + WartSlownie; break;
            case 6: WartSlownie = "sześćdziesiąt " + WartSlownie; break;
            case 7: WartSlownie = "siedemdziesiąt " + WartSlownie; break;
            case 8: WartSlownie = "osiemdziesiąt " + WartSlownie; break;
            case 9: WartSlownie = "dziewięćdziesiąt " + WartSlownie; break;
        }

        // Tens and then hundreds are prefixed, so 245 million builds "pięć", then "czterdzieści
        // pięć", then "dwieście czterdzieści pięć".
        switch (Milnst)
        {
            case 1: WartSlownie = "sto " + WartSlownie; break;
            case 2: WartSlownie = "dwieście " + WartSlownie; break;
            case 3: WartSlownie = "trzysta " + WartSlownie; break;
            case 4: WartSlownie = "czterysta " + WartSlownie; break;
            case 5: WartSlownie = "pięćset " + WartSlownie; break;
            case 6: WartSlownie = "sześćset " + WartSlownie; break;
            case 7: WartSlownie = "siedemset " + WartSlownie; break;
            case 8: WartSlownie = "osiemset " + WartSlownie; break;
            case 9: WartSlownie = "dziewięćset " + WartSlownie; break;
        }

        // These cover round tens and hundreds whose units digit is 0, which the units-based choice
        // below leaves unmatched; e.g. 200,000,000 keeps "milionów".
        if (Milnjt>0)
        {
            JednostkaWlMiliony = "milionów";
        }
        else if (Milnst>0)
        {
            JednostkaWlMiliony = "milionów";
        }

        // The plural form follows the units digit: 1 takes the singular, 2-4 take the paucal form,
        // and 5-9 take the genitive plural. The overrides after this handle teens and the case
        // where tens or hundreds go with a lone 1, e.g. "sto jeden milionów".
        if (Milndz == 1)
        {
            JednostkaWlMiliony = "milion";
        }
        else if (isBetween(Milndz,2,4))
        {
            JednostkaWlMiliony = "miliony";
        }
        else if (isBetween(Milndz,5,9))
        {
            JednostkaWlMiliony = "milionów";
        }

        if (Milnjt == 1)
        {
            JednostkaWlMiliony = "milionów";
        }

        if ((Milnst > 0 || Milnjt > 0) && Milndz == 1)
        {
            JednostkaWlMiliony = "milionów";
        }

        // When all three million digits are 0 the text stays empty and no noun is added, so
        // amounts under a million have no million part.
        if (WartSlownie.length() > 0)
        {
            WartSlownie = WartSlownie + " " + JednostkaWlMiliony;
        }



        //Tysiące
        if (Tystst > 0)
        {
            JednostkaWlTysiace = "tysięcy";
        }

        // Unlike the million switch, digit 0 goes through default here; both leave the text empty.
        switch (Tysdz)
        {
            case 1: WartSlownieTysiace = "jeden"; break;
            case 2: WartSlownieTysiace = "dwa"; break;
            case 3: WartSlownieTysiace = "trzy"; break;
            case 4: WartSlownieTysiace = "cztery"; break;
            case 5: WartSlownieTysiace = "pięć"; break;
            case 6: WartSlownieTysiace = "sześć"; break;
            case 7: WartSlownieTysiace = "siedem"; break;
            case 8: WartSlownieTysiace = "osiem"; break;
            case 9: WartSlownieTysiace = "dziewięć"; break;
            default: WartSlownieTysiace="";
        }

        if (Tysjt==1)
        {
            switch (Tysdz){
                case 0: WartSlownieTysiace = "dziesięć"; break;
                case 1: WartSlownieTysiace = "jedenaście"; break;
                case 2: WartSlownieTysiace = "dwanaście"; break;
                case 3: WartSlownieTysiace = "trzynaście"; break;
                case 4: WartSlownieTysiace = "czternaście"; break;
                case 5: WartSlownieTysiace = "piętnaście"; break;
                case 6: WartSlownieTysiace = "szesnaście"; break;
                case 7: WartSlownieTysiace = "siedemnaście"; break;
                case 8: WartSlownieTysiace = "osiemnaście"; break;
                case 9: WartSlownieTysiace = "dziewiętnaście"; break;
            }
        }

        switch (Tysjt)
        {
            case 2: WartSlownieTysiace = "dwadzieścia " + WartSlownieTysiace; break;
            case 3: WartSlownieTysiace = "trzydzieści " + WartSlownieTysiace; break;
            case 4: WartSlownieTysiace = "czterdzieści " + WartSlownieTysiace; break;
            case 5: WartSlownieTysiace = "pięćdziesiąt " + WartSlownieTysiace; break;
            case 6: WartSlownieTysiace = "sześćdziesiąt " + WartSlownieTysiace; break;
            case 7: WartSlownieTysiace = "siedemdziesiąt " + WartSlownieTysiace; break;
            case 8: WartSlownieTysiace = "osiemdziesiąt " + WartSlownieTysiace; break;
            case 9: WartSlownieTysiace = "dziewięćdziesiąt " + WartSlownieTysiace; break;
        }

        switch (Tystst)
        {
            case 1: WartSlownieTysiace = "sto " + WartSlownieTysiace; break;
            case 2: WartSlownieTysiace = "dwieście " + WartSlownieTysiace; break;
            case 3: WartSlownieTysiace = "trzysta " + WartSlownieTysiace; break;
            case 4: WartSlownieTysiace = "czterysta " + WartSlownieTysiace; break;
            case 5: WartSlownieTysiace = "pięćset " + WartSlownieTysiace; break;
            case 6: WartSlownieTysiace = "sześćset " + WartSlownieTysiace; break;
            case 7: WartSlownieTysiace = "siedemset " + WartSlownieTysiace; break;
            case 8: WartSlownieTysiace = "osiemset " + WartSlownieTysiace; break;
            case 9: WartSlownieTysiace = "dziewięćset " + WartSlownieTysiace; break;
        }

        // Thousands set the noun in a different order from millions, but every override sets
        // "tysięcy", so the result is the same: 21,000 first gets "tysiąc" from the units digit
        // and then "tysięcy", giving "dwadzieścia jeden tysięcy", while 3,000 gives "trzy
        // tysiące".
        if (Tystst>0)
        {
            JednostkaWlTysiace = "tysięcy";
        }

        if (Tysjt > 0)
        {
            JednostkaWlTysiace = "tysięcy";
        }

        if (Tysdz == 1)
        {
            JednostkaWlTysiace = "tysiąc";
        }
        else if (isBetween(Tysdz,2,4))
        {
            JednostkaWlTysiace = "tysiące";
        }
        else if (isBetween(Tysdz,5,9))
        {
            JednostkaWlTysiace = "tysięcy";
        }

        if ((Tystst > 0 || Tysjt > 0) && Tysdz == 1)
        {
            JednostkaWlTysiace = "tysięcy";
        }

        if (Tysjt == 1)
        {
            JednostkaWlTysiace = "tysięcy";
        }

        if (WartSlownieTysiace.length() > 0)
        {
            WartSlownieTysiace = WartSlownieTysiace + " " + JednostkaWlTysiace;
        }

        //Złote
        switch (Zlotdz){
            case 1: WartSlownieZlote = "jeden"; break;
            case 2: WartSlownieZlote = "dwa"; break;
            case 3: WartSlownieZlote = "trzy"; break;
            case 4: WartSlownieZlote = "cztery"; break;
            case 5: WartSlownieZlote = "pięć"; break;
            case 6: WartSlownieZlote = "sześć"; break;
            case 7: WartSlownieZlote = "siedem"; break;
            case 8: WartSlownieZlote = "osiem"; break;
            case 9: WartSlownieZlote = "dziewięć"; break;
            default: WartSlownieZlote ="";
        }

        if (Zljt == 1)
        {
            switch (Zlotdz) {
                case 0: WartSlownieZlote = "dziesięć"; break;
                case 1: WartSlownieZlote = "jedenaście"; break;
                case 2: WartSlownieZlote = "dwanaście"; break;
                case 3: WartSlownieZlote = "trzynaście"; break;
                case 4: WartSlownieZlote = "czternaście"; break;
                case 5: WartSlownieZlote = "piętnaście"; break;
                case 6: WartSlownieZlote = "szesnaście"; break;
                case 7: WartSlownieZlote = "siedemnaście"; break;
                case 8: WartSlownieZlote = "osiemnaście"; break;
                case 9: WartSlownieZlote = "dziewiętnaście"; break;
            }
        }

        switch (Zljt)
        {
            case 2: WartSlownieZlote = "dwadzieścia " + WartSlownieZlote; break;
            case 3: WartSlownieZlote = "trzydzieści " + WartSlownieZlote; break;
            case 4: WartSlownieZlote = "czterdzieści " + WartSlownieZlote; break;
            case 5: WartSlownieZlote = "pięćdziesiąt " + WartSlownieZlote; break;
            case 6: WartSlownieZlote = "sześćdziesiąt " + WartSlownieZlote; break;
            case 7: WartSlownieZlote = "siedemdziesiąt " + WartSlownieZlote; break;
            case 8: WartSlownieZlote = "osiemdziesiąt " + WartSlownieZlote; break;
            case 9: WartSlownieZlote = "dziewięćdziesiąt " + WartSlownieZlote; break;
        }

        switch (Zlotst)
        {
            case 1: WartSlownieZlote = "sto " + WartSlownieZlote; break;
            case 2: WartSlownieZlote = "dwieście " + WartSlownieZlote; break;
            case 3: WartSlownieZlote = "trzysta " + WartSlownieZlote; break;
            case 4: WartSlownieZlote = "czterysta " + WartSlownieZlote; break;
            case 5: WartSlownieZlote = "pięćset " + WartSlownieZlote; break;
            case 6: WartSlownieZlote = "sześćset " + WartSlownieZlote; break;
            case 7: WartSlownieZlote = "siedemset " + WartSlownieZlote; break;
            case 8: WartSlownieZlote = "osiemset " + WartSlownieZlote; break;
            case 9: WartSlownieZlote = "dziewięćset " + WartSlownieZlote; break;
        }

        // Units 0 and 5–9 fall to "złotych", so 5 reads "pięć złotych", 22 "dwadzieścia dwa złote"
        // and 20 "dwadzieścia złotych".
        if (Zlotdz == 1)
        {
            JednostkaWlZlotych = "złoty";
        }
        else if (isBetween(Zlotdz,2,4))
        {
            JednostkaWlZlotych = "złote";
        }
        else
        {
            JednostkaWlZlotych = "złotych";
        }

        if (Zljt == 1)
        {
            JednostkaWlZlotych = "złotych";
        }

        // The non-short-circuit & and | give the same result as && and || here because every
        // operand is a plain comparison; 101 becomes "sto jeden złotych".
        if ((Zlotdz == 1) & ((Zlotst > 0) | (Zljt > 0)))
        {
            JednostkaWlZlotych = "złotych";
        }

        // When no millions were written, WartSlownie is still empty, so the joined text starts
        // with a space; e.g. 1234.5 gives " jeden tysiąc dwieście trzydzieści cztery złote i
        // 50/100".
        if (WartSlownieTysiace.length() > 0)
        {
            WartSlownie = WartSlownie + " " + WartSlownieTysiace;
        }

        if (WartSlownieZlote.length() > 0)
        {
            WartSlownie = WartSlownie + " " + WartSlownieZlote;
        }

        // An amount below one złoty leaves WartSlownie empty, so no noun is written and 0.50
        // yields " i 50/100".
        if (WartSlownie.length() > 0) {
            WartSlownie = WartSlownie + " " + JednostkaWlZlotych;
        }

        WartSlownie = WartSlownie + " i " + JednostkaWlGroszach;

        return WartSlownie;

    }

    /**
     * Moves the start forward one calendar day at a time until it is no longer before the end, so
     * a leftover part of a day counts as a whole day: from 10:00 on the 1st to 09:00 on the 3rd
     * returns 2. A start at or after the end returns 0, and the loop runs once for each day
     * counted.
     */
    public static long daysBetween(Date startDate, Date endDate) {
        Calendar sDate = Calendar.getInstance();
        sDate.setTime(startDate);
        Calendar eDate = Calendar.getInstance();
        eDate.setTime(endDate);

        long daysBetween = 0;
        while (sDate.before(eDate)) {
            // Adding by calendar day in the default time zone keeps the wall-clock time across
            // daylight-saving changes, which adding a fixed number of milliseconds would not.
            sDate.add(Calendar.DAY_OF_MONTH, 1);
            daysBetween++;
        }
        return daysBetween;
    }

    /** Metoda ustawiająca czarny kolor dla napisów w tabwidget */
    public static void setSetTabWidget(TabWidget _mTabWidget) {
        // A null widget is ignored and nothing is thrown.
        if (_mTabWidget == null) {
            return;
        }
        for (int i = 0; i < _mTabWidget.getChildCount(); i++) {
            View _view = _mTabWidget.getChildAt(i);
            if (_view != null) {
                // Each tab's title is looked up by the platform id android.R.id.title; a tab whose
                // title view is missing or is not a TextView is left unchanged.
                View _tabText = _view.findViewById(android.R.id.title);
                if (_tabText instanceof TextView) {
                    ((TextView) _tabText).setTextColor(Color.BLACK);
                }
            }
        }
    }

    /**
     * Metoda pobierająca podpowiedź opisu pozycji dokumentu.
     * Wariant podpowiadania zależy od parametru "podpowiadajOpisPozycji":
     * 0. brak podpowiadania <br/>
     * 1. z ostatniej pozycji tego samego dokumentu <br/>
     * 2. z ostatniej pozycji tego samego towaru na innym dokumencie <br/>
     *
     * @param dokument Dokument na którym stoimy
     * @param pozycja Pozycja dokumentu do której pobieramy podpowiedź
     * @return String z opisem towaru zgodny z metodą pobierania opisów - albo null, jeśli nie ma jakiego opisu podpowiadać.
     */
    public static String getPodpowiedzOpisTowaru(Dokument dokument, DokumentPozycja pozycja) {
        String podpowiedz = null;
        int podpowiadajOpisPozycji = 0;
        try {
            // The setting comes back as text with "0" as the default; non-numeric text keeps 0,
            // and any number other than 1 or 2 also yields null. Only NumberFormatException is
            // caught here.
            podpowiadajOpisPozycji = Integer.parseInt(MainActivity.dbPolaczenie.Parametry_Get("podpowiadajOpisPozycji", "0"));
        } catch (NumberFormatException nfe) {
            //zostaje brak podpowiadania
        }

        if(podpowiadajOpisPozycji == 1){
            podpowiedz = Common.getPodpowiedzZOstatniejPozycjiTegoDok(dokument);
        }else if (podpowiadajOpisPozycji == 2) {
            podpowiedz = Common.getPodpowiedzZOstatniejPozycjiTegoTowaruNaInnymDok(pozycja);
        }
        return podpowiedz;
    }

    /**
     * Reads up to 30 Pozycje rows joined to Dok where D_Id equals P_Id and P_towGuid equals the
     * line's Guid, newest D_DTZapisu first, and returns the first P_Opis that is not blank. A null
     * pozycja, no usable row or an SQLiteException (whose stack trace is printed) normally gives
     * null.
     */
    private static String getPodpowiedzZOstatniejPozycjiTegoTowaruNaInnymDok(DokumentPozycja pozycja){
        final SQLiteDatabase databaseRead = MainActivity.dbPolaczenie.getReadableDatabase();
        String podpowiedz = null;

        if(pozycja == null) {
            return null;
        }

        try {
            String selectQuery =
                    "SELECT p.P_Opis" +
                    " FROM Pozycje p" +
                    " JOIN Dok d" +
                    " WHERE d.D_Id=p.P_Id" +
                    " AND P_towGuid=?" +
                    " ORDER BY d.D_DTZapisu DESC" +
                    " LIMIT 30"; //przeglądamy tylko ostatnie pozycje
            Cursor cursor = databaseRead.rawQuery(selectQuery, new String[]{String.valueOf(pozycja.Guid)});
            if (cursor.moveToFirst()) {
                do {
                    podpowiedz = cursor.getString(0);

                    // The loop stops at the first non-blank description; if every row is blank,
                    // podpowiedz ends up holding the last row's value, which the check after the
                    // loop turns into null.
                    if(podpowiedz != null && ! podpowiedz.trim().isEmpty()){
                        break;
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();

            if(podpowiedz != null && podpowiedz.trim().isEmpty()) {
                podpowiedz = null;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        return podpowiedz;
    }

    /** Metoda pobierająca podpowiedź z opisu ostatniej pozycji dokumentu */
    private static String getPodpowiedzZOstatniejPozycjiTegoDok(Dokument dokument){
        // Unlike the database lookup, the last line's Opis is returned as it is, so it may be null
        // or blank; dokument and its mListaPozycji are dereferenced without checks, and an empty
        // list gives null.
        List<DokumentPozycja> pozycje = dokument.mListaPozycji;
        String podpowiedz = null;

        final int liczbaPozycji = pozycje.size();
        if(liczbaPozycji > 0){
            podpowiedz = pozycje.get(liczbaPozycji - 1).Opis;
        }

        return podpowiedz;
    }

    /** Metoda sprawdzająca, czy dany napis jest null lub pusty */
    public static boolean isNullOrEmpty(String napis){
        return ((napis == null) || (napis.isEmpty()));
    }

    public static boolean isNullOrWhiteSpaces(String napis){
        // trim strips characters up to U+0020, so a string made only of spaces, tabs or newlines
        // counts as empty.
        return ((napis == null) || (napis.trim().isEmpty()));
    }

    public static boolean isBetween(int Zmienna, int Od, int Do)
    {
        // Both bounds are inclusive: isBetween(2, 2, 4) and isBetween(4, 2, 4) are true,
        // isBetween(5, 2, 4) is false.
        return Zmienna >= Od && Zmienna <= Do;
    }
    //endregion
}
