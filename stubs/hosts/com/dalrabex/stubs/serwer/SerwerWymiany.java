// Zastępczy serwer wymiany danych biura (stand-in for the office's exchange server), napisany dla tej budowy:
// mówi protokołem TCP aplikacji (SynchroPobieranie / SynchroWysylanie), odpowiada z małego zbioru danych w serwer-dane/
// (plik <tag>.tsv = pola linii @<tag>) i zachowuje to, co aplikacja wysłała. Nie ma licencji.
package com.dalrabex.stubs.serwer;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.*;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.zip.GZIPInputStream;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SerwerWymiany {

    private static final byte[] KONIEC = "<data_en2>".getBytes(UTF_8);
    private static final String[] KLIENCI = {"Kontrah", "LokalizacjeKontrah"};
    private static final String[] TOWARY = {"MAT", "StanMagTow", "Ean1", "Upust", "CennikiCale", "WartosciCech"};
    private static final String[] CECHY = {"CechyEnova", "SlownikiCechEnova", "WartosciCechEnova"};

    private final File daneDir;
    private final String klucz;
    private final Map<String, List<String[]>> dane = new HashMap<>();
    private final List<String> polecenia = Collections.synchronizedList(new ArrayList<>());
    private final List<String> odebrane = Collections.synchronizedList(new ArrayList<>());
    // przyjęte dokumenty: D_Id w telefonie, typ, numer kolejny, seria, id na serwerze
    private final List<String[]> odebraneDok = new ArrayList<>();
    private final Set<String> potwierdzoneWiadomosci = new HashSet<>();
    private int licznikDok, licznikKlientow;
    private ServerSocket gniazdo;

    /** Czyta pliki *.tsv z daneDir; klucz pusty lub null = linie bez szyfrowania. */
    public SerwerWymiany(File daneDir, String klucz) throws IOException {
        this.daneDir = daneDir;
        this.klucz = klucz == null || klucz.trim().isEmpty() ? null : klucz;
        File[] pliki = daneDir.listFiles((d, n) -> n.endsWith(".tsv"));
        if (pliki == null)
            throw new FileNotFoundException(daneDir.getPath());
        for (File f : pliki) {
            List<String[]> wiersze = new ArrayList<>();
            for (String l : Files.readAllLines(f.toPath(), UTF_8))
                if (!l.isBlank() && !l.startsWith("#"))
                    wiersze.add(l.split("\t", -1));
            dane.put(f.getName().replace(".tsv", ""), wiersze);
        }
        licznikDok = maks("DokOdsylane", 0);
        licznikKlientow = maks("Kontrah", 17);
    }

    /** Nasłuch na 127.0.0.1; port 0 = dowolny wolny (getPort()). */
    public void start(int port) throws IOException {
        gniazdo = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        watek(() -> {
            while (!gniazdo.isClosed()) {
                try {
                    Socket s = gniazdo.accept();
                    watek(() -> obsluz(s));
                } catch (IOException e) {
                    // gniazdo zamknięte przez stop()
                }
            }
        });
    }

    public int getPort() {
        return gniazdo.getLocalPort();
    }

    public void stop() throws IOException {
        gniazdo.close();
    }

    /** Polecenia w kolejności nadejścia (tekst przed <data_en2>), także ProtokolKom#SN. */
    public List<String> polecenia() {
        synchronized (polecenia) { return new ArrayList<>(polecenia); }
    }

    /** Linie rozpakowanych przesyłek (DokumentyPak, PowierdzeniaWiadomosci, PDF) w kolejności nadejścia. */
    public List<String> odebraneLinie() {
        synchronized (odebrane) { return new ArrayList<>(odebrane); }
    }

    private static void watek(Runnable r) {
        Thread t = new Thread(r, "serwer-wymiany");
        t.setDaemon(true);
        t.start();
    }

    private void obsluz(Socket s) {
        try (s) {
            s.setSoTimeout(60000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String polecenie = new String(czytajDoZnacznika(in), UTF_8);
            polecenia.add(polecenie);
            List<String> odp;
            boolean szyfrowac = true;
            if (polecenie.startsWith("ProtokolKom#")) {
                // protokół 8; serwer nie ma licencji, więc nie wysyła żadnej @DataLicencji
                odp = List.of("@ProtokolKomunikacji\t8");
            } else if (polecenie.equals("DokumentyPak") || polecenie.equals("PDF") || polecenie.equals("PowierdzeniaWiadomosci")) {
                out.write(6); // jeden znak potwierdzenia, potem gzip do <data_en2>
                out.flush();
                String paczka = rozpakuj(czytajDoZnacznika(in));
                synchronized (this) { odp = odbierz(polecenie, paczka); }
                // SynchroWysylanie nie odszyfrowuje odpowiedzi; zapytanie D5 czyta SynchroPobieranie (odszyfrowuje)
                szyfrowac = paczka != null && paczka.startsWith("D5^");
            } else {
                synchronized (this) { odp = pobieranie(polecenie); }
            }
            Writer w = new OutputStreamWriter(out, UTF_8);
            for (String l : odp)
                // pierwsza linia XML (PobierzKonfigUrzadzenia, CechaOpisPozycji) jest czytana bez odszyfrowania
                w.write((szyfrowac && klucz != null && !l.startsWith("<") ? szyfruj(l) : l) + "\r\n");
            w.flush();
        } catch (Exception e) {
            System.err.println("SerwerWymiany: " + e);
        }
    }

    private static byte[] czytajDoZnacznika(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c, n = 0;
        while ((c = in.read()) >= 0) {
            b.write(c);
            n = c == KONIEC[n] ? n + 1 : (c == KONIEC[0] ? 1 : 0);
            if (n == KONIEC.length)
                return Arrays.copyOf(b.toByteArray(), b.size() - KONIEC.length);
        }
        return b.toByteArray();
    }

    /** "" dla pustej przesyłki, null gdy to nie jest gzip. */
    private static String rozpakuj(byte[] b) {
        if (b.length == 0)
            return "";
        try (InputStream g = new GZIPInputStream(new ByteArrayInputStream(b))) {
            return new String(g.readAllBytes(), UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    private String szyfruj(String l) throws GeneralSecurityException {
        // jak Hashing.DecryptV2: klucz = pierwsze 16 bajtów UTF-8 dopełnione zerami, IV = klucz
        byte[] k = Arrays.copyOf(klucz.getBytes(UTF_8), 16);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"), new IvParameterSpec(k));
        return Base64.getEncoder().encodeToString(c.doFinal(l.getBytes(UTF_8)));
    }

    //*********************************************************************** pobieranie
    private List<String> pobieranie(String polecenie) throws IOException {
        List<String> odp = new ArrayList<>();
        if (polecenie.startsWith("GetObrazek#")) { // GetObrazek#Tow_id^klucz^SN
            String[] p = polecenie.substring(11).split("\\^", -1);
            String[] tow = wiersz("MAT", 14, p[0]);
            if (tow != null && pole(tow, 22).contains("ZD"))
                odp.add("@ZBIOR\t" + pole(p, 1) + "\t" + Base64.getEncoder().encodeToString(plik("obrazek.jpg")));
        } else if (polecenie.startsWith("GetPDF#")) { // GetPDF#id_serwera^SN^wariant
            String[] p = polecenie.substring(7).split("\\^", -1);
            if (znanyDokument(p[0]))
                odp.add("@PDF\t" + (p[0] + "_" + pole(p, 2)).replaceAll("[^\\p{L}\\p{N}]", "_") + "\t"
                        + Base64.getEncoder().encodeToString(plik("dokument.pdf")));
        } else if (polecenie.equals("PobierzKonfigUrzadzenia")) {
            odp.add(xml("konfiguracja.xml"));
        } else if (polecenie.equals("CechaOpisPozycji")) {
            odp.add(xml("CechaOpisPozycji.xml"));
        } else if (polecenie.equals("dane#MagazynyLista")) {
            tagi(odp, "Magazyny");
        } else if (polecenie.contains("PlatnosciAndroid")) {
            tagi(odp, "Platnosci");
        } else {
            boolean calosc = polecenie.contains("Calosc");
            boolean klienci = calosc || polecenie.contains("Kontrah");
            boolean towary = calosc || polecenie.contains("Magazyn"); // także MagazynKASUJ: kasuje telefon
            if (calosc)
                tagi(odp, "Konfig", "Magazyny", "SposobZaplatyXD");
            if (klienci)
                tagi(odp, KLIENCI);
            if (towary)
                tagi(odp, TOWARY);
            if (klienci || towary)
                tagi(odp, CECHY);
            if (calosc) {
                tagi(odp, "Platnosci");
                for (String[] d : tabela("DokOdsylane")) {
                    odp.add("@DokOdsylane\t" + String.join("\t", d));
                    for (String[] p : tabela("PozycjeOdsylane"))
                        if (pole(p, 15).equals(d[0]))
                            odp.add("@PozycjeOdsylane\t" + String.join("\t", p));
                }
                for (String[] w : tabela("Wiadomosci"))
                    if (!potwierdzoneWiadomosci.contains(w[0]))
                        odp.add("ME^" + w[1] + "^" + w[2] + "^" + w[0] + "#");
                for (String[] d : odebraneDok)
                    przesylki(d[0], d[1], d[2], d[3], odp, false);
            }
            if (!calosc && !klienci && !towary)
                System.err.println("SerwerWymiany: nieznane polecenie " + polecenie);
        }
        return odp;
    }

    private void tagi(List<String> odp, String... nazwy) {
        for (String n : nazwy)
            for (String[] w : tabela(n))
                odp.add("@" + n + "\t" + String.join("\t", w));
    }

    /** UslK (numer listu|kurier) i PO (rozliczony) dla dokumentu znanego z Przesylki.tsv. */
    private void przesylki(String dId, String typ, String nr, String seria, List<String> odp, boolean listy) {
        for (String[] p : tabela("Przesylki"))
            if (p[0].equals(typ) && p[1].equals(nr) && p[2].equals(seria)) {
                if (listy && !p[3].isEmpty())
                    odp.add("UslK^" + p[3] + "|" + p[4] + "^" + dId + "#");
                if (p[5].equals("1"))
                    odp.add("PO^" + dId + "!1#");
            }
    }

    //*********************************************************************** odbieranie
    private List<String> odbierz(String polecenie, String paczka) throws IOException {
        List<String> odp = new ArrayList<>();
        if (paczka == null) {
            zapisz(polecenie, List.of("(nie można rozpakować)"));
            odp.add("ERROR^Serwer nie mógł odczytać przesłanych danych#");
            return odp;
        }
        List<String> linie = new ArrayList<>();
        for (String l : paczka.split("\r?\n"))
            if (!l.isEmpty())
                linie.add(l);
        odebrane.addAll(linie);
        zapisz(polecenie, linie);
        for (String l : linie) {
            String[] p = l.split("\\^", -1);
            if (polecenie.equals("PowierdzeniaWiadomosci")) { // Wiad^W_Id^data odczytu^
                if (p[0].equals("Wiad"))
                    potwierdzoneWiadomosci.add(pole(p, 1));
            } else if (polecenie.equals("PDF")) { // treść = D_IDENOVA
                if (!znanyDokument(l.trim()))
                    odp.add("ERROR^Na serwerze nie ma dokumentu " + l.trim() + "#");
            } else if (p[0].equals("D5")) { // D5^D_Id^typ^nr^seria^data^1
                przesylki(pole(p, 1), pole(p, 2), pole(p, 3), pole(p, 4), odp, true);
            } else if (p[0].equals("D")) {
                odbierzDokument(p, odp);
            } else if (p[0].equals("KAN")) {
                odp.add("KASOWYOK^" + pole(p, 1) + "#");
            } else if (p[0].equals("KNEW")) {
                odbierzKlienta(p, odp);
            }
        }
        return odp;
    }

    private void odbierzDokument(String[] p, List<String> odp) {
        if (wiersz("Kontrah", 17, pole(p, 6)) == null) {
            odp.add("DOKERR^" + pole(p, 1) + "^0#");
            odp.add("ERROR^Dokument " + pole(p, 27) + ": nieznany kontrahent " + pole(p, 6) + "#");
            return;
        }
        String id = null;
        for (String[] d : odebraneDok) // ponownie wysłany dokument zachowuje swoje id
            if (d[1].equals(pole(p, 3)) && d[2].equals(pole(p, 4)) && d[3].equals(pole(p, 5)))
                id = d[4];
        if (id == null) {
            id = String.valueOf(++licznikDok);
            odebraneDok.add(new String[]{pole(p, 1), pole(p, 3), pole(p, 4), pole(p, 5), id});
        }
        odp.add("DOKOK^" + pole(p, 1) + "^" + id + "#");
    }

    // KNEW^K_Kod^K_Nazwa^K_Nip^K_Tel^K_Email^K_Adres1^^^K_Kodp^K_Miasto^K_fplat^^^K_Termin^K_Uwagi^K_Kod^
    private void odbierzKlienta(String[] p, List<String> odp) {
        String kod = pole(p, 1);
        if (wiersz("Kontrah", 0, kod) != null) {
            odp.add("NowyKInfo^x^" + kod + "^Kontrahent o tym kodzie już istnieje^^0#");
            return;
        }
        String id = String.valueOf(++licznikKlientow);
        String[] k = new String[28];
        Arrays.fill(k, "");
        k[0] = kod;
        k[2] = pole(p, 2);
        k[4] = pole(p, 6);
        k[6] = pole(p, 9);
        k[7] = pole(p, 10);
        k[8] = pole(p, 4);
        k[9] = pole(p, 3);
        k[12] = "0";
        k[13] = liczba(pole(p, 11));
        k[14] = liczba(pole(p, 14));
        k[16] = id;
        k[17] = id;
        k[18] = "0";
        k[19] = "0";
        k[24] = "0";
        tabela("Kontrah").add(k);
        odp.add("NowyKInfo^x^" + kod + "^ok^" + id + "^1#");
    }

    private void zapisz(String polecenie, List<String> linie) throws IOException {
        File katalog = new File(daneDir, "odebrane");
        katalog.mkdirs();
        StringBuilder sb = new StringBuilder("=== " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " + polecenie + "\n");
        for (String l : linie)
            sb.append(l).append('\n');
        Files.write(new File(katalog, "odebrane.txt").toPath(), sb.toString().getBytes(UTF_8),
                java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
    }

    //*********************************************************************** dane
    private List<String[]> tabela(String nazwa) {
        return dane.computeIfAbsent(nazwa, n -> new ArrayList<>());
    }

    private String[] wiersz(String tabela, int kolumna, String wartosc) {
        for (String[] w : tabela(tabela))
            if (pole(w, kolumna).equals(wartosc))
                return w;
        return null;
    }

    private boolean znanyDokument(String id) {
        if (wiersz("DokOdsylane", 0, id) != null)
            return true;
        for (String[] d : odebraneDok)
            if (d[4].equals(id))
                return true;
        return false;
    }

    private int maks(String tabela, int kolumna) {
        int m = 0;
        for (String[] w : tabela(tabela))
            m = Math.max(m, Integer.parseInt(liczba(pole(w, kolumna))));
        return m;
    }

    private static String pole(String[] p, int i) {
        return i < p.length ? p[i] : "";
    }

    private static String liczba(String s) {
        return s.trim().matches("-?\\d+") ? s.trim() : "0";
    }

    private byte[] plik(String nazwa) throws IOException {
        return Files.readAllBytes(new File(daneDir, nazwa).toPath());
    }

    private String xml(String nazwa) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String l : Files.readAllLines(new File(daneDir, nazwa).toPath(), UTF_8))
            sb.append(l.trim());
        return sb.toString();
    }

    /** Argumenty: [port=10200] [katalog danych=stubs/hosts/serwer-dane] [klucz_szyfrujacy]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 10200;
        File dane = new File(args.length > 1 ? args[1] : "stubs/hosts/serwer-dane");
        SerwerWymiany serwer = new SerwerWymiany(dane, args.length > 2 ? args[2] : null);
        serwer.start(port);
        System.out.println("Serwer wymiany (zastępczy) na 127.0.0.1:" + serwer.getPort() + ", dane: " + dane);
        Thread.currentThread().join();
    }
}
