// Zastępcza drukarka fiskalna (stand-in for the fiscal printer device), napisana dla tej budowy: urządzenie
// sparowane przez Bluetooth (ShadowBluetoothAdapter) pod nazwą z ustawienia drukarkaFiskalna_urzadzenie. Ramki,
// które aplikacja pisze do gniazda (ShadowBluetoothSocket), czyta własny wątek, sprawdza ich CRC i odpowiada na
// nie model urządzenia: Posnet (STX polecenie TAB parametry #CRC ETX, Windows-1250) albo Cydavan (ramki STX
// z pl.com.cydavan, dane w CP852), każdy z własnego stanu: stawki VAT, otwarty paragon, jego sumy. Zapisuje
// wydrukowane paragony i faktury, raporty i formatki, które testy czytają.
package com.dalrabex.stubs.fiskalna;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

public abstract class DrukarkaFiskalna {

    /** Paragon albo faktura: pozycje "nazwa|litera VAT|cena w groszach|ilość", kwoty w groszach. */
    public static class Wydruk {
        public final List<String> pozycje = new ArrayList<>();
        public String numer = "", nip = "", nabywca = "", platnosc = "";
        public long suma, wplacono;
        public boolean anulowany;
    }

    /** Błąd urządzenia: kod, który odpowiedź niesie. */
    static class Blad extends Exception {
        final int kod;
        Blad(int kod) { this.kod = kod; }
    }

    static final int STX = 2, ETX = 3;

    /** Stawki A–G w procentach ("23,00"); null = stawka nieużywana. */
    public final String[] stawki = {"23,00", "8,00", "5,00", "0,00", null, null, null};
    /** Zamknięte i anulowane paragony/faktury w kolejności wydruku. */
    public final List<Wydruk> wydruki = new CopyOnWriteArrayList<>();
    public final List<String> raporty = new CopyOnWriteArrayList<>();
    /** Formatki niefiskalne, każda jako linie "nr_linii tekst". */
    public final List<String> formatki = new CopyOnWriteArrayList<>();
    public volatile Wydruk otwarty;
    private String awariaPolecenie;
    private int awariaKod;
    private volatile boolean dziala = true;
    private final Thread watek;

    protected DrukarkaFiskalna(String nazwa) {
        BluetoothDevice urzadzenie = ShadowBluetoothDevice.newInstance("00:12:6F:00:00:01");
        shadowOf(urzadzenie).setName(nazwa);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> sparowane = new HashSet<>(adapter.getBondedDevices());
        sparowane.add(urzadzenie);
        shadowOf(adapter).setBondedDevices(sparowane);
        BluetoothSocket pierwsze = noweGniazdo();
        watek = new Thread(() -> obsluguj(pierwsze), "drukarka fiskalna " + nazwa);
        watek.setDaemon(true);
        watek.start();
    }

    /** Urządzenie odpowie raz błędem kod na polecenie (np. koniec papieru przy pozycji). */
    public synchronized void awaria(String polecenie, int kod) {
        awariaPolecenie = polecenie;
        awariaKod = kod;
    }

    public void stop() throws InterruptedException {
        dziala = false;
        watek.join();
    }

    /** Odpowiedź urządzenia na jedną ramkę (od STX do ETX). */
    protected abstract byte[] odpowiedz(byte[] ramka);

    synchronized void sprawdzAwarie(String polecenie) throws Blad {
        if (polecenie.equals(awariaPolecenie)) {
            awariaPolecenie = null;
            throw new Blad(awariaKod);
        }
    }

    /** Gniazdo, które dostanie następne createRfcommSocketToServiceRecord (jedno na połączenie). */
    private static BluetoothSocket noweGniazdo() {
        BluetoothSocket gniazdo = Shadow.newInstanceOf(BluetoothSocket.class);
        ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", gniazdo);
        return gniazdo;
    }

    private void obsluguj(BluetoothSocket gniazdo) {
        while (dziala) {
            if (!gniazdo.isConnected()) {
                pauza();
                continue;
            }
            BluetoothSocket biezace = gniazdo;
            gniazdo = noweGniazdo();
            ShadowBluetoothSocket cien = Shadow.extract(biezace);
            InputStream zAplikacji = cien.getOutputStreamSink();
            OutputStream doAplikacji = cien.getInputStreamFeeder();
            ByteArrayOutputStream ramka = new ByteArrayOutputStream();
            try {
                while (dziala && biezace.isConnected()) {
                    if (zAplikacji.available() == 0) {
                        pauza();
                        continue;
                    }
                    int b = zAplikacji.read();
                    if (b == STX)
                        ramka.reset();
                    ramka.write(b);
                    if (b == ETX) {
                        doAplikacji.write(odpowiedz(ramka.toByteArray()));
                        doAplikacji.flush();
                    }
                }
            } catch (IOException e) {
                // aplikacja zamknęła strumienie
            }
        }
    }

    private static void pauza() {
        try {
            Thread.sleep(1);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static long grosze(String kwota) {
        return new BigDecimal(kwota.replace(',', '.')).movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValue();
    }

    static String ilosc(String ile) {
        return new BigDecimal(ile.replace(',', '.')).stripTrailingZeros().toPlainString();
    }

    static String dzis() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    Wydruk otwarty() throws Blad {
        if (otwarty == null)
            throw new Blad(BRAK_PARAGONU);
        return otwarty;
    }

    void zamknij(boolean anulowany) {
        otwarty.anulowany = anulowany;
        wydruki.add(otwarty);
        otwarty = null;
    }

    static final int BLAD_CRC = 1, NIEZNANE_POLECENIE = 2, BRAK_PARAGONU = 3, ZLA_STAWKA = 4, ZLA_ILOSC = 5, PARAGON_OTWARTY = 6;

    /** Posnet: odpowiedź "polecenie TAB pola #CRC", błąd "ERR TAB ?kod #CRC"; kody transakcji jak w KasaFiskalna. */
    public static class Posnet extends DrukarkaFiskalna {
        private static final Charset CP1250 = Charset.forName("windows-1250");
        private final StringBuilder formatka = new StringBuilder();

        public Posnet(String nazwa) {
            super(nazwa);
        }

        @Override
        protected byte[] odpowiedz(byte[] bajty) {
            String r = new String(bajty, CP1250);
            int krzyzyk = r.lastIndexOf('#');
            String tresc = r.substring(1, krzyzyk);
            String[] pola = tresc.split("\t");
            Map<String, String> p = new HashMap<>();
            for (int i = 1; i < pola.length; i++)
                p.put(pola[i].substring(0, 2), pola[i].substring(2));
            try {
                if (!com.dalrabex.handlowiec.Crc16.formatCRC(tresc).equals(r.substring(krzyzyk + 1, r.length() - 1)))
                    throw new Blad(BLAD_CRC);
                sprawdzAwarie(pola[0]);
                return ramka(pola[0] + "\t" + wykonaj(pola[0], p));
            } catch (Blad b) {
                return ramka("ERR\t?" + b.kod + "\t");
            }
        }

        private byte[] ramka(String tresc) {
            return ((char) STX + tresc + "#" + com.dalrabex.handlowiec.Crc16.formatCRC(tresc) + (char) ETX).getBytes(CP1250);
        }

        /** Pola odpowiedzi, każde zakończone TAB. */
        private String wykonaj(String polecenie, Map<String, String> p) throws Blad {
            switch (polecenie) {
                case "vatget": {
                    StringBuilder s = new StringBuilder();
                    for (int i = 0; i < 7; i++)
                        s.append("v").append((char) ('a' + i)).append(stawki[i] == null ? "100,00" : stawki[i]).append('\t');
                    return s.toString();
                }
                case "trinit":
                case "trfvinit":
                    if (otwarty != null)
                        throw new Blad(2038);
                    Wydruk w = new Wydruk();
                    w.numer = p.getOrDefault("nb", "");
                    w.nip = p.getOrDefault("ni", "");
                    w.nabywca = p.getOrDefault("na", "");
                    w.platnosc = p.getOrDefault("pt", "");
                    otwarty = w;
                    break;
                case "trline": {
                    Wydruk o = otwarty();
                    int vt = Integer.parseInt(p.get("vt"));
                    if (vt < 0 || vt > 6 || stawki[vt] == null)
                        throw new Blad(ZLA_STAWKA);
                    BigDecimal il = new BigDecimal(p.get("il"));
                    long pr = Long.parseLong(p.get("pr"));
                    o.pozycje.add(p.get("na") + "|" + (char) ('A' + vt) + "|" + pr + "|" + ilosc(p.get("il")));
                    o.suma += il.multiply(BigDecimal.valueOf(pr)).setScale(0, RoundingMode.HALF_UP).longValue();
                    break;
                }
                case "trpayment":
                    otwarty().wplacono += Long.parseLong(p.get("wa"));
                    otwarty.platnosc = "ty" + p.get("ty");
                    break;
                case "trnipset":
                    otwarty().nip = p.get("ni");
                    break;
                case "trend":
                    if (Long.parseLong(p.get("to")) != otwarty().suma)
                        throw new Blad(2805);
                    if (p.containsKey("fp") && Long.parseLong(p.get("fp")) != otwarty.wplacono)
                        throw new Blad(2808);
                    zamknij(false);
                    break;
                case "trcancel":
                    if (otwarty != null)
                        zamknij(true);
                    break;
                case "dailyrep":
                    raporty.add("dobowy " + p.get("da"));
                    break;
                case "monthlyrep":
                    raporty.add("miesięczny " + p.get("da").substring(0, 7));
                    break;
                case "cashstaterep":
                    raporty.add("stan kasy");
                    break;
                case "formstart":
                    formatka.setLength(0);
                    break;
                case "formline":
                    formatka.append(p.get("fl")).append(' ').append(p.getOrDefault("s1", "")).append('\n');
                    break;
                case "formcmd":
                    break;
                case "formend":
                    formatki.add(formatka.toString());
                    break;
                default:
                    throw new Blad(NIEZNANE_POLECENIE);
            }
            return "";
        }
    }

    /** Cydavan: odpowiedź "id FS [kod błędu] GS pola CRC", teksty błędów na YER. */
    public static class Cydavan extends DrukarkaFiskalna {
        private static final Charset CP852 = Charset.forName("CP852");
        private static final String GS = "\u001D", RS = "\u001E";
        /** Teksty błędów, które urządzenie podaje na YER. */
        public final Map<Integer, String> teksty = new HashMap<>(Map.of(
                BLAD_CRC, "Błąd sumy kontrolnej", NIEZNANE_POLECENIE, "Nieznane polecenie",
                BRAK_PARAGONU, "Brak otwartego paragonu", ZLA_STAWKA, "Nieprawidłowa stawka VAT",
                ZLA_ILOSC, "Nieprawidłowa ilość lub wartość", PARAGON_OTWARTY, "Paragon jest już otwarty", 9, "Brak papieru"));

        public Cydavan(String nazwa) {
            super(nazwa);
        }

        @Override
        protected byte[] odpowiedz(byte[] b) {
            int fs = 0;
            while (b[fs] != 0x1C)
                fs++;
            String id = new String(b, 1, fs - 1, UTF_8).split(GS)[0];
            String[] pola = new String(b, fs + 1, b.length - fs - 6, CP852).split(GS);
            Map<Character, String> p = new HashMap<>();
            for (int i = 1; i < pola.length; i++)
                p.put(pola[i].charAt(0), pola[i].substring(1));
            String dane;
            try {
                if (!crc(Arrays.copyOfRange(b, 1, b.length - 5)).equals(new String(b, b.length - 5, 4, UTF_8)))
                    throw new Blad(BLAD_CRC);
                sprawdzAwarie(pola[0]);
                dane = wykonaj(pola[0], p);
            } catch (Blad e) {
                dane = Integer.toString(e.kod);
            }
            ByteArrayOutputStream r = new ByteArrayOutputStream();
            byte[] naglowek = (id + "\u001C").getBytes(UTF_8), tresc = dane.getBytes(CP852);
            r.write(STX);
            r.writeBytes(naglowek);
            r.writeBytes(tresc);
            ByteArrayOutputStream doCrc = new ByteArrayOutputStream();
            doCrc.writeBytes(naglowek);
            doCrc.writeBytes(tresc);
            r.writeBytes(crc(doCrc.toByteArray()).getBytes(UTF_8));
            r.write(ETX);
            return r.toByteArray();
        }

        private static String crc(byte[] b) {
            return pl.com.cydavan.stx.stxcomponents.frames.components.Crc16.INSTANCE.compute(b);
        }

        /** Pole z podpolami: GS opis podpole RS podpole ... RS (końcowe RS: zawsze z podpolami). */
        private static String pole(char opis, String... podpola) {
            return GS + opis + String.join(RS, podpola) + RS;
        }

        /** Podpole opis pola wartosc (podpola rozdzielone RS). */
        private static String pod(String wartosc, char opis) {
            for (String s : wartosc.split(RS))
                if (!s.isEmpty() && s.charAt(0) == opis)
                    return s.substring(1);
            return null;
        }

        private String wykonaj(String polecenie, Map<Character, String> p) throws Blad {
            switch (polecenie) {
                case "ySR":
                    // słowo 1, bit 4: paragon otwarty
                    return pole('S', "B00000000" + (otwarty != null ? "00000010" : "00000000"));
                case "FTR": {
                    String[] s = new String[7];
                    for (int i = 0; i < 7; i++)
                        s[i] = (char) ('A' + i) + (stawki[i] == null ? "?" : stawki[i]);
                    return pole('A', s);
                }
                case "LOR":
                    if (otwarty != null)
                        throw new Blad(PARAGON_OTWARTY);
                    otwarty = new Wydruk();
                    return "";
                case "LIT": {
                    Wydruk o = otwarty();
                    String g = p.get('G'), litera = pod(g, 'B');
                    int vt = litera.isEmpty() ? -1 : litera.charAt(0) - 'A';
                    if (vt < 0 || vt > 6 || stawki[vt] == null)
                        throw new Blad(ZLA_STAWKA);
                    BigDecimal il = new BigDecimal(pod(g, 'C').replace(',', '.'));
                    long cena = grosze(pod(g, 'D')), wartosc = grosze(pod(g, 'E'));
                    if (il.signum() <= 0 || il.multiply(BigDecimal.valueOf(cena)).setScale(0, RoundingMode.HALF_UP).longValue() != wartosc)
                        throw new Blad(ZLA_ILOSC);
                    o.pozycje.add(pod(g, 'A') + "|" + litera + "|" + cena + "|" + ilosc(pod(g, 'C')));
                    o.suma += wartosc;
                    return "";
                }
                case "LNP": {
                    Wydruk o = otwarty();
                    o.nip = pod(p.get('O'), 'A');
                    String adres = pod(p.get('O'), 'B');
                    if (adres != null)
                        o.nabywca = adres;
                    return "";
                }
                case "SAR":
                    return pole('D', "E" + BigDecimal.valueOf(otwarty == null ? 0 : otwarty.suma, 2).toPlainString().replace('.', ','));
                case "LCL": {
                    Wydruk o = otwarty();
                    String r = p.get('R');
                    if (pod(r, 'B') != null) {
                        zamknij(true);
                    } else {
                        if (grosze(pod(r, 'A')) != o.suma)
                            throw new Blad(ZLA_ILOSC);
                        zamknij(false);
                    }
                    return "";
                }
                case "RRP":
                    raporty.add(p.get('I').equals("1") ? "dobowy " + dzis() : p.get('I').equals("4") ? "stan kasy" : "raport " + p.get('I'));
                    return "";
                case "RPP": {
                    String miesiac = pod(p.get('F'), 'B');
                    raporty.add("miesięczny 20" + miesiac.substring(0, 2) + "-" + miesiac.substring(2));
                    return "";
                }
                case "YER":
                    return GS + "U" + teksty.getOrDefault(Integer.parseInt(p.get('T')), "Błąd " + p.get('T'));
                default:
                    throw new Blad(NIEZNANE_POLECENIE);
            }
        }
    }
}
