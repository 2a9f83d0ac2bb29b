/*
 * Enumerates four table kinds with fixed int codes 0 to 3, each also reachable by a text key.
 * GetById and GetByName both look up through a fresh map from GetDictionary and return null when
 * nothing matches.
 */
package com.dalrabex.handlowiec.cechy;

import java.util.HashMap;
import java.util.Map;

public enum TabelaCechy {
    Kontrahenci(0),
    TOWARY(1),
    D0K_HANDLOWE(2),
    POZYCJA_D0K_HAND(3);

    private final int value;

    private TabelaCechy(int valueOption) {
        this.value = valueOption;
    }

    public int getInt() {
        return value;
    }

    /**
     * The text keys differ from the constant names except for Kontrahenci: GetByName("Towary")
     * yields TOWARY, while GetByName("TOWARY") yields null.
     */
    public static Map<String, TabelaCechy> GetDictionary() {
        Map<String, TabelaCechy> d = new HashMap<>();
        d.put("Kontrahenci", TabelaCechy.Kontrahenci);
        d.put("Towary", TabelaCechy.TOWARY);
        d.put("DokHandlowe", TabelaCechy.D0K_HANDLOWE);
        d.put("PozycjeDokHan", TabelaCechy.POZYCJA_D0K_HAND);
        return d;
    }

    public static TabelaCechy GetById(int ID) {
        Map<String, TabelaCechy> dict = GetDictionary();
        for(TabelaCechy val : dict.values())
        {
            if(val.getInt() == ID)
                return val;
        }
        return null;
    }

    public static TabelaCechy GetByName(String TypName) { //pobierz typ danych po nazwie
        Map<String, TabelaCechy> dict = GetDictionary();
        if(dict.containsKey(TypName))
            return dict.get(TypName);
        return null;
    }
}
