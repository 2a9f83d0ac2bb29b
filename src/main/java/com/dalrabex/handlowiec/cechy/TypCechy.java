/*
 * Enumerates nineteen value types, coded 0 to 18 in declaration order, each also reachable by a
 * text key equal to its constant name. GetById scans a freshly built map for the matching code and
 * GetByName reads it by key. Both return null for an unknown input, so callers must check before
 * use.
 */
package com.dalrabex.handlowiec.cechy;

import java.util.HashMap;
import java.util.Map;

public enum TypCechy {
    Time(0),
    TimeSec(1),
    YearMonth(2),
    FromTo(3),
    Int(4),
    /**
     * Inside this enum, in expression positions the simple names String, Double and Date refer to
     * these constants rather than to the library types, so static calls on those types written
     * here need fully qualified names; type positions such as Map<String, ...> are unaffected.
     */
    String(5),
    Bool(6),
    Currency(7),
    Decimal(8),
    DoubleCy(9),
    Reference(10),
    Date(11),
    Double(12),
    Tree(13),
    Amount(14),
    Percent(15),
    Fraction(16),
    Array(17),
    ArrayOfTrees(18);

    private final int value;

    private TypCechy(int valueOption) {
        this.value = valueOption;
    }

    public int getInt() {
        return value;
    }

    public static Map<String, TypCechy> GetDictionary() {
        Map<String, TypCechy> d = new HashMap<>();
        d.put("Time", TypCechy.Time);
        d.put("TimeSec", TypCechy.TimeSec);
        d.put("YearMonth", TypCechy.YearMonth);
        d.put("FromTo", TypCechy.FromTo);
        d.put("Int", TypCechy.Int);
        d.put("String", TypCechy.String);
        d.put("Bool", TypCechy.Bool);
        d.put("Currency", TypCechy.Currency);
        d.put("Decimal", TypCechy.Decimal);
        d.put("DoubleCy", TypCechy.DoubleCy);
        d.put("Reference", TypCechy.Reference);
        d.put("Date", TypCechy.Date);
        d.put("Double", TypCechy.Double);
        d.put("Tree", TypCechy.Tree);
        d.put("Amount", TypCechy.Amount);
        d.put("Percent", TypCechy.Percent);
        d.put("Fraction", TypCechy.Fraction);
        d.put("Array", TypCechy.Array);
        d.put("ArrayOfTrees", TypCechy.ArrayOfTrees);
        return d;
    }

    /**
     * For example GetById(10) returns Reference, while a negative code or one above 18 returns
     * null.
     */
    public static TypCechy GetById(int ID) {
        Map<String, TypCechy> dict = GetDictionary();
        for(TypCechy val : dict.values())
        {
            if(val.getInt() == ID)
                return val;
        }
        return null;
    }

    public static TypCechy GetByName(String TypName) { //pobierz typ danych po nazwie
        Map<String, TypCechy> dict = GetDictionary();
        if(dict.containsKey(TypName))
            return dict.get(TypName);
        return null;
    }
}
