/*
 * Prints a list of goods to a paired Bluetooth printer. It reads a text template, fills in its
 * ##...## fields and writes each line over an RFCOMM socket. Drukuj connects, streams the template
 * through DajWydruk, closes the socket and then rethrows the first write error stored in
 * bladDruku. Template lines between the position-section markers are buffered and repeated for
 * every Towar, with PodmienPozycja filling item fields. All other lines go through Podmien, which
 * fills in printer codes from KS, company parameters from DB and today's date. The socket bs is
 * set by BluetoothPolacz, and the send and close methods use it, so they must run only after a
 * successful connect.
 */
package com.dalrabex.handlowiec;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class DrukTowary {
    private BluetoothAdapter mBluetoothAdapter = null;
    private BluetoothSocket bs;
    // blad zapisu na drukarke podczas ostatniego wydruku
    private IOException bladDruku = null;
    private Set<BluetoothDevice> pairedDevices;
    private BazaDanych DB = MainActivity.dbPolaczenie;
    private String drukarkaNazwa = "";
    private List<Towar> listTowar;
    /**
     * Supplies the printer control sequences and the line terminator that is appended to every
     * sent line.
     */
    DrukKody KS;

    public DrukTowary(DrukKody NKS, List<Towar> NlistTowar) {
        KS = NKS;
        listTowar = NlistTowar;
        // A null parameter becomes an empty name, and an empty name makes BluetoothPolacz accept
        // any bonded device.
        String x = MainActivity.dbPolaczenie.Parametry_Get("drukarka_nazwa","");
        if (x == null) x = "";
        drukarkaNazwa = x;
    }

    /**
     * When Bluetooth is missing, disabled or the socket connect fails, nothing is printed and no
     * exception reaches the caller. Only a missing printer or a recorded write error is thrown.
     */
    public void Drukuj(Context c) throws IOException {
        boolean connected = BluetoothPolacz();
        if (connected) {
            DajWydruk(c);
            BluetoothZamknij();
            if (bladDruku != null)
                throw bladDruku;
        }
    }

    private boolean BluetoothPolacz() throws IOException{
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            return false;
        } else if (!mBluetoothAdapter.isEnabled()) {
            return false;
        }

        boolean connected = true;
        pairedDevices = mBluetoothAdapter.getBondedDevices();

        BluetoothDevice device = null;
        // The loop does not stop at a match, so the last matching bonded device wins. With no name
        // configured, the last device in the set is used.
        for (BluetoothDevice iterator : pairedDevices) {
            if( drukarkaNazwa.length()>0 ) {
                if (iterator.getName().equals(drukarkaNazwa)) {
                    device = iterator;
                }
            }
            else device = iterator;
        }
        if (device == null) {
            Log.i("DrukDokument","device not found");
            if( drukarkaNazwa.length()>0 ) {
                throw new IOException("Nie znaleziono drukarki: "+drukarkaNazwa);
            }
            else throw new IOException("Nie żadnej znaleziono drukarki");
        }
        UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"); //Standard SerialPortService ID
        // A connect failure is only logged and turned into a false result, unlike the not-found
        // case above, which throws.
        try {
            bs = device.createRfcommSocketToServiceRecord(uuid);
            bs.connect();

        } catch (IOException e) {
            connected = false;
            e.printStackTrace();
        }
        return connected;
    }
    private void BluetoothWyslij(String text) {
        byte[] msg = text.getBytes();
        try {
            // Encoding codes 0 to 4 pick the charset. Any other number keeps the default-charset
            // bytes taken before the try block.
            int kodowanie = Integer.parseInt(DB.Parametry_Get("drukowanie_kodowanie","0").toString());
            switch (kodowanie) {
                case 0: msg = text.getBytes(); /* domyślne kodowanie */ break ;
                case 1: msg = text.getBytes("UTF8");  break ;
                case 2: msg = text.getBytes("Windows-1250");  break ;
                case 3: msg = text.getBytes(new DOSCharsetProvider().charsetForName("mazovia"));  break ;
                case 4: msg = text.getBytes(new DOSCharsetProvider().charsetForName("cp-852"));  break ;
            }
            bs.getOutputStream().write(msg);
            try {
                // Each line is followed by a 100 ms pause, so a 40-line printout spends at least 4
                // seconds sleeping.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (bladDruku == null)
                bladDruku = e;
        }
    }
    private void BluetoothZamknij()
    {
        try{
            bs.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    String PodmienPozycja(String field,Towar towar, int LPos)
    {
        // The end index equals the length, so only the leading two characters are cut here, and
        // the trailing ## is removed by the replaceAll. For example, "##A10.L.TKOD##" becomes
        // "A10.L.TKOD": the width is 10 (the first character is skipped), "L" sets the alignment
        // and "TKOD" is the flag.
        String wyraz = field.substring(2,field.length()+2-2);
        String w = "";
        wyraz = wyraz.replaceAll("##","");
        String[] val = wyraz.split("\\.");
        int width = Integer.parseInt(val[0].substring(1));
        String Flaga = val[2].trim();

        // The flags are substring tests applied in sequence, so when several match, the later one
        // decides. If none match, the field's own inner text is printed.
        if (Flaga.contains("LP"))
			wyraz = Integer.toString(LPos);
        if (Flaga.contains("TKOD"))
			wyraz = towar.Kod;
		if (Flaga.contains("TSWW"))
			wyraz = towar.M_Sww;
        if (Flaga.contains("TNAZWA"))
			wyraz = towar.Nazwa;
		if (Flaga.contains("PILE"))
			wyraz = String.format("%.2f", towar.StanMag);
		if (Flaga.contains("JM"))
			wyraz = towar.Jednostka;
        if (wyraz == null) wyraz = w;
        // L appends spaces and R prepends them until the width is reached. A value that is already
        // longer than the width is not cut.
        while(wyraz.length()<width) {
            if (val[1].contains("L"))
                wyraz+= " ";
            if (val[1].contains("R"))
                wyraz = " " + wyraz;
        }
        return wyraz;
    }

    String Podmien(String field)
    {
        Log.i("Wydruk","Podmień "+field);
        String wyraz = field.substring(2,field.length()+2-2);

        String w = "";
        wyraz = wyraz.replaceAll("##","");
        String[] val = wyraz.split("\\.");
        int width = Integer.parseInt(val[0].substring(1));
        String Flaga = val[2].trim();

        // CPI17COND and CPI20COND must be tested before CPI17 and CPI20, because those shorter
        // names are contained in the longer ones. These tests look at the whole field, not just
        // the flag part.
        if( field.contains("CPI17COND"))
        {
            wyraz = KS.cpi17condensed();
        }
        else
        if( field.contains("CPI20COND"))
            wyraz = KS.cpi20condensed();
        else
        if( field.contains("CPI10"))
            wyraz = KS.cpi10();
        else
        if( field.contains("CPI12"))
            wyraz = KS.cpi12();
        else
        if( field.contains("CPI17"))
            wyraz = KS.cpi17();
        else
        if( field.contains("CPI20"))
            wyraz = KS.cpi20();
        else
        if( field.contains("FF"))
            wyraz = KS.GetFF();
        // A company or date flag overrides any control code chosen above. The padding below
        // applies to control codes as well.
        if( Flaga.contains("FNAZ"))
            wyraz = DB.Parametry_Get("dane_firmy_nazwa","").toString();
        if( Flaga.contains("FULICA"))
            wyraz = DB.Parametry_Get("dane_firmy_ulicaNumer","").toString();
        if( Flaga.contains("FMIEJSCOWOSC"))
            wyraz = DB.Parametry_Get("dane_firmy_kodMiasto","").toString();
        if( Flaga.contains("FNIP"))
            wyraz = DB.Parametry_Get("dane_firmy_NIP","").toString();
        if( Flaga.contains("FBDO"))
            wyraz = DB.Parametry_Get("dane_firmy_BDO","").toString();
        if( Flaga.contains("FBANK_NAZWA"))
            wyraz = DB.Parametry_Get("dane_firmy_bank","").toString();
        if( Flaga.contains("FBANK_KONTO"))
            wyraz = DB.Parametry_Get("dane_firmy_konto","").toString();
        if( Flaga.contains("OSOBA_WYSTAWIAJACA"))
            wyraz = DB.Parametry_Get("dane_firmy_osobawystawiajaca","").toString();
        if( Flaga.contains("NAZWA_MAGAZYNU"))
            wyraz = DB.Parametry_Get("nazwa_magazynu","").toString();
        if( Flaga.contains("DWYS")) {
            Date d = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            wyraz = sdf.format(d);
        }
        if (wyraz == null) wyraz = w;
        while(wyraz.length()<width) {
            if (val[1].contains("L"))
                wyraz+= " ";
            if (val[1].contains("R"))
                wyraz = " " + wyraz;
        }
        Log.i("Wydruk","Podmień na: "+wyraz);
        return wyraz;
    }

    /**
     * Streams the template line by line straight to the printer while reading it. The returned
     * string carries no content, and a read error is only logged, which ends printing at the
     * failing line.
     */
    String DajWydruk(Context c)
    {
        Log.i("Wydruk","DajWydruk towar start");
        File file = new File(BazaDanych.getTowarySzablonTxt(c));
        List<String> ApozPrzekaz = new ArrayList<String>();
        String line;

        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            boolean pozycja=false;
            while ((line = br.readLine()) != null) {
                boolean przetwarzaj = true;

                //-- odbierz pozycje
                //1. Sprawdz czy jest koniec pozycji
                int markerpoz = line.indexOf("?SEKCJA.POZYCJE.KONIEC?");
                // The end marker is checked before the buffering step, so the marker line itself
                // is never stored as an item line.
                if (markerpoz >= 0) {
                    pozycja = false;
                    przetwarzaj = false;

                    //2. Wydrukuj zebrane wiersze pozycji dla każdego towaru
                    if( listTowar != null ) {
                        // Output is grouped per item: for 3 items and 2 buffered lines, item 1's
                        // two lines are sent first, then item 2's, then item 3's, making 6 lines
                        // with position numbers 1 to 3.
                        for (int j = 0; j < listTowar.size(); j++) {
                            for (int i = 0; i < ApozPrzekaz.size(); i++) {
                                String wpoz = ApozPrzekaz.get(i);
                                int markerstart = wpoz.indexOf("##");
                                while(markerstart>-1) {
                                    // Each field runs from one ## to the next. replace substitutes
                                    // every identical occurrence at once, and the search then
                                    // restarts from the beginning of the line.
                                    int markeredd = wpoz.indexOf("##", markerstart + 2);
                                    String wyraz = wpoz.substring(markerstart, markeredd + 2);
                                    String w = PodmienPozycja(wyraz,listTowar.get(j),j+1);
                                    wpoz = wpoz.replace(wyraz,w);
                                    markerstart = wpoz.indexOf("##");
                                }

                                BluetoothWyslij(wpoz + KS.GetLF());
                                Log.i("Druk", "POZ :: " + wpoz);
                            }
                        }
                    }
                }

                // The start marker is tested only after this step, so the start line is not
                // buffered, while every line after it is held back until the end marker.
                if( pozycja )
                {
                    przetwarzaj = false;
                    ApozPrzekaz.add(line);
                }

                //Sprawdz czy jest początek pozycji
                markerpoz = line.indexOf("?SEKCJA.POZYCJE.START?");
                if (markerpoz >= 0) {
                    Log.i("Druk", "?SEKCJA.POZYCJE.START?");
                    przetwarzaj = false;
                    pozycja = true;
                    // A new start marker discards any lines collected by an earlier, unfinished
                    // section.
                    ApozPrzekaz = new ArrayList<String>();
                }

                // Lines outside a section, apart from the marker lines, are filled and sent
                // immediately, in template order.
                if( przetwarzaj ) {

                    int markerstart = line.indexOf("##");
                    while(markerstart>-1) {
                        int markeredd = line.indexOf("##", markerstart + 2);
                        String wyraz = line.substring(markerstart, markeredd + 2);
                        String w = Podmien(wyraz);
                        line = line.replace(wyraz,w);
                        markerstart = line.indexOf("##");
                    }

                    BluetoothWyslij(line + KS.GetLF());
                    Log.i("Druk","INT :: "+line);
                }
            }

        } catch (IOException e) {
            Log.i("Wydruk","DajWydruk e: "+e.getMessage());
        }
        Log.i("Wydruk","koniec");
        return " ";
    }
}
