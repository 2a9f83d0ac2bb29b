/*
 * Filters objects by their stored feature values. GetFittingObjectIds loads every WartoscCechy row
 * whose definition belongs to the requested table and groups the values by ObjectID. It then
 * applies each (definition, mode) criterion in ChechyDoFiltrowania in turn, dropping candidate IDs
 * that fail, so the criteria combine as a logical AND. For each candidate, the values of the
 * criterion's definition go to a processor chosen by the definition's TypCechy, which compares the
 * stored text with the filter text under the TrybFiltraCech mode. The processors are stateless
 * static helpers; the only instance state is the criterion list.
 */
package com.dalrabex.handlowiec.cechy;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.github.jknack.handlebars.internal.lang3.ArrayUtils;
import com.dalrabex.handlowiec.MainActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FiltrCech {
    /**
     * Criteria applied in list order; each pair names the definition to inspect and the value and
     * comparison mode it must satisfy. An empty list makes GetFittingObjectIds return null.
     */
    public ArrayList<Pair<DefinicjaCechy,CechaWartoscTryb>> ChechyDoFiltrowania = new ArrayList<>();

    /**
     * Returns the IDs of objects that satisfy every criterion, in the order they first appear
     * among the loaded values. An object with no value for a criterion's definition fails that
     * criterion. Example: objects 5 and 7, criterion A keeps both, criterion B keeps only 7, so
     * the result is [7].
     */
    public static List<Integer> GetFittingObjectIds(TabelaCechy tableType, FiltrCech filt){
        List<WartoscCechy> objects_list = new ArrayList<>();
        SQLiteDatabase db = MainActivity.dbPolaczenie.getReadableDatabase();

        // The join to DefinicjaCechy restricts the rowids to values whose definition belongs to
        // tableType; each row is then loaded separately by rowid.
        String q_get_row_ids = String.format("select WartoscCechy.rowid from WartoscCechy " +
                "left join DefinicjaCechy on DefinicjaCechy.ID = WartoscCechy.DefinicjaID " +
                "where DefinicjaCechy.TabelaCechy = %d", tableType.getInt());

        Cursor cur = db.rawQuery(q_get_row_ids,null);
        List<Integer> row_ids = new ArrayList<>();
        while (cur.moveToNext()) {
            row_ids.add(cur.getInt(cur.getColumnIndex("rowid")));
        }

        for (Integer id : row_ids) {
            // Rows that cannot be loaded come back as null and are skipped.
            WartoscCechy wew = WartoscCechy.GetFromDbByRowID(id,db);
            if(wew  != null) objects_list.add(wew);
        }

        // Groups the loaded values per object so each criterion only scans that object's own
        // values.
        LinkedHashMap<Integer, ArrayList<WartoscCechy>> mapPairs1 = new LinkedHashMap<>();
        for (WartoscCechy wa : objects_list){
            if(!mapPairs1.containsKey(wa.ObjectID)){
                mapPairs1.put(wa.ObjectID,new ArrayList<WartoscCechy>());
            }
            mapPairs1.get(wa.ObjectID).add(wa);
        }

        // Candidate list, starting as every distinct ObjectID in load order and shrinking after
        // each criterion.
        ArrayList<Integer> querry_ids = new ArrayList<>();
        for (WartoscCechy ws : objects_list) {
            if(!querry_ids.contains(ws.ObjectID)) querry_ids.add(ws.ObjectID);
        }

        boolean anything_filtered = false;
        for (Pair<DefinicjaCechy, CechaWartoscTryb> pair_def_tryb : filt.ChechyDoFiltrowania) {
            ArrayList<Integer> local_ids_found = new ArrayList<>();

            for (Integer query_id : querry_ids) {
                // Every candidate came from objects_list, so the map always holds an entry for it.
                ArrayList<WartoscCechy> cechy = mapPairs1.get(query_id);
                ArrayList<WartoscCechy> values = new ArrayList<>();
                for (WartoscCechy wat : cechy) {
                    // Definitions are matched by ID, not by object identity.
                    if(wat.Definicja.ID == pair_def_tryb.first.ID){
                        values.add(wat);
                    }
                }
                // is_found is overwritten for each value, so when an object has several values for
                // one definition only the last one decides. Example: values "3" then "9" with
                // Equal 3 gives true, then false, and the object fails.
                boolean is_found = false;
                for (WartoscCechy wartosc : values) {
                    // Int uses IntegerProcessor; Double, Decimal and Currency share
                    // DoubleProcessor; Time and TimeSec share TimeProcessor; String, Array and
                    // ArrayOfTrees share StringProcessor, which treats '|' as a list separator.
                    if(wartosc.Definicja.Typ.getInt() == TypCechy.Int.getInt()){
                        is_found = IntegerProcessor(wartosc,pair_def_tryb.second);
                        anything_filtered = true;
                    }else if(wartosc.Definicja.Typ.getInt() == TypCechy.Bool.getInt()){
                        is_found = BooleanProcessor(wartosc,pair_def_tryb.second);
                        anything_filtered = true;
                    }else if(wartosc.Definicja.Typ.getInt() == TypCechy.String.getInt()){
                        is_found = StringProcessor(wartosc,pair_def_tryb.second);
                        anything_filtered = true;
                    }else if(wartosc.Definicja.Typ.getInt() == TypCechy.Double.getInt()){
                        is_found = DoubleProcessor(wartosc,pair_def_tryb.second);
                        anything_filtered = true;
                    }else if(wartosc.Definicja.Typ.getInt() == TypCechy.Decimal.getInt()){
                        is_found = DoubleProcessor(wartosc,pair_def_tryb.second);
                        anything_filtered = true;
                    }else if(wartosc.Definicja.Typ.getInt() == TypCechy.Time.getInt()){
                        is_found = TimeProcessor(wartosc,pair_def_tryb.second);
                        anything_filtered = true;
                    }else if(wartosc.Definicja.Typ.getInt() == TypCechy.TimeSec.getInt()){
                        is_found = TimeProcessor(wartosc,pair_def_tryb.second);
                        anything_filtered = true;
                    }else if(wartosc.Definicja.Typ.getInt() == TypCechy.Date.getInt()){
                        is_found = DateProcessor(wartosc,pair_def_tryb.second);
                        anything_filtered = true;
                    }else if(wartosc.Definicja.Typ.getInt() == TypCechy.ArrayOfTrees.getInt()){
                        is_found = StringProcessor(wartosc,pair_def_tryb.second);
                        anything_filtered = true;
                    }else if(wartosc.Definicja.Typ.getInt() == TypCechy.Array.getInt()){
                        is_found = StringProcessor(wartosc,pair_def_tryb.second);
                        anything_filtered = true;
                    }else if(wartosc.Definicja.Typ.getInt() == TypCechy.Currency.getInt()){
                        is_found = DoubleProcessor(wartosc,pair_def_tryb.second);
                        anything_filtered = true;
                    }else{
                        // Other types fall back to exact, case-sensitive equality of the stored
                        // and filter text, ignoring the mode.
                        is_found = wartosc.Wartosc.equals(pair_def_tryb.second.Wartosc);
                        anything_filtered = true;
                    }
                }

                if(is_found){
                    local_ids_found.add(query_id);
                }
            }
            // Walks backwards so that removing by index does not shift entries not yet visited.
            for(int i=querry_ids.size()-1; i >= 0; i--){
                if(!local_ids_found.contains(querry_ids.get(i))) {
                    querry_ids.remove(i);
                }
            }
        }
        // An empty criterion list returns null, while a filter that matched nothing returns an
        // empty list.
        if(!anything_filtered && filt.ChechyDoFiltrowania.size() == 0) return null;

        return querry_ids;
    }

    /**
     * Fails when either text is null or empty. Both sides go through Integer.parseInt, so
     * non-integer text throws NumberFormatException, which is not caught here. Unknown modes fall
     * back to equality.
     */
    private static boolean IntegerProcessor(WartoscCechy cecha, CechaWartoscTryb pair_tryb){
        boolean is_fitting = false;
        if(pair_tryb.Wartosc != null && !pair_tryb.Wartosc.equals("")){
            if(cecha.Wartosc != null && !cecha.Wartosc.equals("")){
                Integer filter_value = Integer.parseInt(pair_tryb.Wartosc);
                Integer current_value = Integer.parseInt(cecha.Wartosc);

                if(pair_tryb.Tryb == TrybFiltraCech.Default.getInt()
                        || pair_tryb.Tryb == TrybFiltraCech.Equal.getInt()){
                    is_fitting = current_value.equals(filter_value);
                }else if(pair_tryb.Tryb == TrybFiltraCech.Less.getInt()){
                    is_fitting = (current_value < filter_value);
                }else if(pair_tryb.Tryb == TrybFiltraCech.LessOrEqual.getInt()){
                    is_fitting = (current_value <= filter_value);
                }else if(pair_tryb.Tryb == TrybFiltraCech.GreaterOrEqual.getInt()){
                    is_fitting = (current_value >= filter_value);
                }else if(pair_tryb.Tryb == TrybFiltraCech.Greater.getInt()){
                    is_fitting = (current_value > filter_value);
                }else{
                    is_fitting = current_value.equals(filter_value);
                }
            }
        }

        return is_fitting;
    }

    private static Integer GetSecondsFromString(String h, String m, String s){
        return GetSeconds(Integer.parseInt(h),Integer.parseInt(m),Integer.parseInt(s));
    }

    /**
     * Converts a clock time to seconds since midnight; for example 1, 30, 15 gives 3600 + 1800 +
     * 15 = 5415.
     */
    private static Integer GetSeconds(int h, int m, int s){
        return (h*60*60) + (m*60) +s;
    }

    /**
     * Both values must have the same shape. Mixing "08:00" with "08:00:30" leaves a seconds value
     * null, so the result is false.
     */
    private static boolean TimeProcessor(WartoscCechy cecha, CechaWartoscTryb pair_tryb) {
        //HH:mm:ss i HH:mm
        boolean is_fitting = false;
        if(pair_tryb.Wartosc != null && !pair_tryb.Wartosc.equals("")) {
            if (cecha.Wartosc != null && !cecha.Wartosc.equals("")) {
                // matches() requires the whole string, so a value fits at most one of these: r3_x
                // for HH:mm and r_x for HH:mm:ss.
                Pattern r3_x = Pattern.compile("(\\d+):(\\d+)");
                Pattern r_x = Pattern.compile("(\\d+):(\\d+):(\\d+)");


                String filter_value = pair_tryb.Wartosc;
                String current_value = cecha.Wartosc;

                Matcher m3_1 = r_x.matcher(filter_value);
                Matcher m3_2 = r_x.matcher(current_value);

                Matcher m1 = r3_x.matcher(filter_value);
                Matcher m2 = r3_x.matcher(current_value);

                Integer filter_secs = null;
                Integer current_secs = null;

                if(m3_1.matches() && m3_2.matches()){
                    filter_secs = GetSecondsFromString(m3_1.group(1),m3_1.group(2),m3_1.group(3));
                    current_secs = GetSecondsFromString(m3_2.group(1),m3_2.group(2),m3_2.group(3));
                }

                if( m1.matches() && m2.matches()){//Checks for HH:mm
                    // HH:mm values count zero seconds; for example "08:30" becomes 30600.
                    filter_secs = GetSecondsFromString(m1.group(1),m1.group(2),"0");
                    current_secs = GetSecondsFromString(m2.group(1),m2.group(2),"0");
                }

                if(current_secs != null && filter_secs != null){

                    if(pair_tryb.Tryb == TrybFiltraCech.Default.getInt()
                            || pair_tryb.Tryb == TrybFiltraCech.Equal.getInt()){
                        is_fitting = current_secs.equals(filter_secs);
                    }else if(pair_tryb.Tryb == TrybFiltraCech.Less.getInt()){
                        is_fitting = (current_secs < filter_secs);
                    }else if(pair_tryb.Tryb == TrybFiltraCech.LessOrEqual.getInt()){
                        is_fitting = (current_secs <= filter_secs);
                    }else if(pair_tryb.Tryb == TrybFiltraCech.GreaterOrEqual.getInt()){
                        is_fitting = (current_secs >= filter_secs);
                    }else if(pair_tryb.Tryb == TrybFiltraCech.Greater.getInt()){
                        is_fitting = (current_secs > filter_secs);
                    }else{
                        is_fitting = current_secs.equals(filter_secs);
                    }
                }
            }
        }
        return is_fitting;
    }

    /**
     * Unlike the other processors, this makes no null or empty check; the stored text goes
     * straight to shouldPass.
     */
    private static boolean StringProcessor(WartoscCechy cecha, CechaWartoscTryb pair_tryb){
        boolean is_fitting = false;

        String filter_value = pair_tryb.Wartosc;
        String current_value = cecha.Wartosc;

        is_fitting = shouldPass(current_value, filter_value, pair_tryb.Tryb);

        return is_fitting;
    }

    /**
     * Splits the stored text on '|'. Equality modes pass as soon as any element equals the filter,
     * for example "x|y" Equal "y". Ordering modes overwrite the result on each element, so only
     * the last element decides: "a|c" Less "b" gives true, then false. Unknown modes give false.
     */
    private static boolean shouldPass(String current_value, String filter_value, int mode){
        String[] munged = current_value.split("\\|");
        boolean is_fitting = false;
        for(String value : munged){
            // Ordering modes ignore case, while equality (below) is case sensitive.
            int res = value.compareToIgnoreCase(filter_value);
            if (mode == TrybFiltraCech.Less.getInt()) {
                is_fitting = (res < 0);
            } else if (mode == TrybFiltraCech.LessOrEqual.getInt()) {
                is_fitting = (res <= 0);
            } else if (mode == TrybFiltraCech.GreaterOrEqual.getInt()) {
                is_fitting = (res >= 0);
            } else if (mode == TrybFiltraCech.Greater.getInt()) {
                is_fitting = (res > 0);
            } else if (mode == TrybFiltraCech.Default.getInt()
                    || mode == TrybFiltraCech.Equal.getInt()) {
                is_fitting = value.equals(filter_value);
                if(is_fitting) return is_fitting;
            } else {
                is_fitting = false;
            }
        }

        return is_fitting;
    }

    /**
     * Both texts are parsed as integers, and any nonzero value counts as true. The mode is
     * ignored, so the check passes whenever both sides agree; for example "2" and "1" both count
     * as true.
     */
    private static boolean BooleanProcessor(WartoscCechy cecha, CechaWartoscTryb pair_tryb){
        boolean is_fitting = false;
        if(pair_tryb.Wartosc != null && !pair_tryb.Wartosc.equals("")) {
            if (cecha.Wartosc != null && !cecha.Wartosc.equals("")) {
                Boolean filter_value = !Integer.valueOf(Integer.parseInt(pair_tryb.Wartosc)).equals(0);
                Boolean current_value = !Integer.valueOf(Integer.parseInt(cecha.Wartosc)).equals(0);
                is_fitting = filter_value.equals(current_value);
            }
        }

        return is_fitting;
    }

    /**
     * Dates use the dd-MM-yyyy format. A parse failure is caught and yields false. Same-day checks
     * compare day-of-year and year, so times of day play no part.
     */
    private static boolean DateProcessor(WartoscCechy cecha, CechaWartoscTryb pair_tryb){
        boolean is_fitting = false;
        if(pair_tryb.Wartosc != null && !pair_tryb.Wartosc.equals("")) {
            if (cecha.Wartosc != null && !cecha.Wartosc.equals("")) {
                String filter_value = pair_tryb.Wartosc;
                String current_value = cecha.Wartosc;

                // Created per call; SimpleDateFormat keeps mutable parse state, so one shared
                // instance would not work across threads.
                SimpleDateFormat dot_format = new SimpleDateFormat("dd-MM-yyyy");
                try
                {
                    Date current_date = dot_format.parse(current_value);
                    Date filter_date = dot_format.parse(filter_value);

                    Calendar current_cal = Calendar.getInstance();
                    Calendar filter_cal = Calendar.getInstance();
                    current_cal.setTime(current_date);
                    filter_cal.setTime(filter_date);

                    //Start Asserting
                    int[] equalCases = {TrybFiltraCech.Default.getInt(),
                            TrybFiltraCech.Equal.getInt(),
                            TrybFiltraCech.LessOrEqual.getInt(),
                            TrybFiltraCech.GreaterOrEqual.getInt()};
                    int[] lessCases = {TrybFiltraCech.LessOrEqual.getInt(), TrybFiltraCech.Less.getInt()};
                    int[] moreCases = {TrybFiltraCech.GreaterOrEqual.getInt(), TrybFiltraCech.Greater.getInt()};

                    // LessOrEqual and GreaterOrEqual are in equalCases, so a same-day match passes
                    // them here. Strict Less and Greater are not, so a same-day value fails those.
                    if(ArrayUtils.contains(equalCases,pair_tryb.Tryb) && ((filter_cal.get(Calendar.DAY_OF_YEAR) == current_cal.get(Calendar.DAY_OF_YEAR))
                            && ((filter_cal.get(Calendar.YEAR) == current_cal.get(Calendar.YEAR))))){
                        is_fitting = true;
                    }

                    // Less passes when the stored date is before the filter date, as in the
                    // numeric processors.
                    if(!is_fitting && ( ArrayUtils.contains(lessCases,pair_tryb.Tryb)
                            && ( current_cal.before(filter_cal) ) ) ){
                        is_fitting = true;
                    }

                    // Greater likewise passes when the stored date is later than the filter.
                    if(!is_fitting && ( ArrayUtils.contains(moreCases,pair_tryb.Tryb)
                            && ( current_cal.after(filter_cal) ) ) ){
                        is_fitting = true;
                    }

                }
                catch (Exception ex)
                {
                    is_fitting = false;
                }
            }
        }

        return is_fitting;
    }

    /**
     * Tolerance for equality after parsing; for example 0.1 + 0.2 against 0.3 differs by about
     * 5.6E-17 and counts as equal.
     */
    private static final double MAX_DOUBLE_DIFF = 1E-06;

    private static boolean DoubleProcessor(WartoscCechy cecha, CechaWartoscTryb pair_tryb){
        boolean is_fitting = false;
        if(pair_tryb.Wartosc != null && !pair_tryb.Wartosc.equals("")){
            if(cecha.Wartosc != null && !cecha.Wartosc.equals("")){
                // A comma decimal separator becomes a dot first, so "12,5" parses as 12.5.
                // Unparseable text throws NumberFormatException, which is not caught here.
                Double filter_value = Double.parseDouble(pair_tryb.Wartosc.replace(",","."));
                Double current_value = Double.parseDouble(cecha.Wartosc.replace(",","."));

                int[] equalCases = {TrybFiltraCech.Default.getInt(),
                        TrybFiltraCech.Equal.getInt(),
                        TrybFiltraCech.LessOrEqual.getInt(),
                        TrybFiltraCech.GreaterOrEqual.getInt()};
                // Equality within tolerance counts for Default, Equal, LessOrEqual and
                // GreaterOrEqual. Example: filter 10 and stored 9.9999999 differ by 1E-7, so
                // GreaterOrEqual passes even though the stored value is smaller. Less is not in
                // equalCases, so it stays strict.
                is_fitting = ArrayUtils.contains(equalCases,pair_tryb.Tryb) && (Math.abs(current_value-filter_value) < MAX_DOUBLE_DIFF);
                if(pair_tryb.Tryb == TrybFiltraCech.Less.getInt()) is_fitting = (current_value < filter_value) || is_fitting;
                if(pair_tryb.Tryb == TrybFiltraCech.LessOrEqual.getInt()) is_fitting = (current_value <= filter_value) || is_fitting;
                if(pair_tryb.Tryb == TrybFiltraCech.GreaterOrEqual.getInt()) is_fitting = (current_value >= filter_value) || is_fitting;

                // Strict comparison with no tolerance. Any mode not handled above leaves the
                // result false.
                if(pair_tryb.Tryb == TrybFiltraCech.Greater.getInt()){
                    is_fitting = current_value > filter_value;
                }

            }
        }

        return is_fitting;
    }
}
