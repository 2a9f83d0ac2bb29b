/*
 * Lists six comparison modes for filtering, coded 0 to 5, with Default as 0. Lookups by code or by
 * text go through a new map built on every call and give null for an unknown code or key.
 */
package com.dalrabex.handlowiec.cechy;

import java.util.HashMap;
import java.util.Map;

public enum TrybFiltraCech {
    Default(0),
    Equal(1),
    Greater(2),
    GreaterOrEqual(3),
    Less(4),
    LessOrEqual(5);

    private final int value;

    private TrybFiltraCech(int valueOption) {
        this.value = valueOption;
    }

    public int getInt() {
        return value;
    }

    /**
     * Keys match the constant names exactly, and the lookup is case-sensitive, so "equal" is not
     * found.
     */
    public static Map<String, TrybFiltraCech> GetDictionary() {
        Map<String, TrybFiltraCech> d = new HashMap<>();
        d.put("Default", TrybFiltraCech.Default);
        d.put("Equal", TrybFiltraCech.Equal);
        d.put("Greater", TrybFiltraCech.Greater);
        d.put("GreaterOrEqual", TrybFiltraCech.GreaterOrEqual);
        d.put("Less", TrybFiltraCech.Less);
        d.put("LessOrEqual", TrybFiltraCech.LessOrEqual);
        return d;
    }

    /**
     * The scan visits map values in hash order, but each code is unique, so at most one constant
     * matches; an ID of 6 returns null.
     */
    public static TrybFiltraCech GetById(int ID) {
        Map<String, TrybFiltraCech> dict = GetDictionary();
        for(TrybFiltraCech val : dict.values())
        {
            if(val.getInt() == ID)
                return val;
        }
        return null;
    }

    public static TrybFiltraCech GetByName(String TypName) { //pobierz typ danych po nazwie
        Map<String, TrybFiltraCech> dict = GetDictionary();
        if(dict.containsKey(TypName))
            return dict.get(TypName);
        return null;
    }
}
