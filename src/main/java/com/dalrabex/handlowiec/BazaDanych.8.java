package com.dalrabex.handlowiec;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;
import androidx.core.content.FileProvider;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

public class BazaDanych extends SQLiteOpenHelper
{
    Context tmpContext;

    public Dokument wybranyDokument = null;


////////////////////////////////////////////////////////////////////////////////////////////////////////
    //**** drukowanie
    public Intent DrukujDokument(final Activity activity) throws Exception
    {
        Intent intent;
        int program_drukujacy  = Integer.parseInt(MainActivity.dbPolaczenie.Parametry_Get("program_drukujacy", "0"));

        switch (program_drukujacy) {

            case 0: //PrintBot
                intent = new Intent("net.jsecurity.printbot.action.PRINT");
                intent.setType("text/html");
                intent.putExtra(Intent.EXTRA_TEXT, MainActivity.dbPolaczenie.Dokument_przygotujDoDruku());
                return intent;

            case 1: //PrinterShare
                Log.i("DokumentLista", "Drukuj b1");
                // This call writes the temporary HTML file that the intent below points to, so it
                // must run first.
                MainActivity.dbPolaczenie.Dokument_przygotujDoDruku();
                Log.i("DokumentLista","Drukuj b2");
                intent = new Intent(Intent.ACTION_VIEW);
                // The read-permission flag lets PrinterShare open the content URI from this app's
                // FileProvider.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setPackage("com.dynamixsoftware.printershare");
                File file = new File(getDrukowanyDokTmp(tmpContext));
                Uri path;
                // Before API 21 a plain file URI is passed. From API 21 on, the URI comes from
                // FileProvider, and the authority string must match the provider declared for this
                // app.
                if(Build.VERSION.SDK_INT < 21)
                {
                    path = Uri.fromFile(file);
                }
                else
                {
                    path = FileProvider.getUriForFile(Objects.requireNonNull(activity.getApplicationContext()), "com.dalrabex.handlowiec.provider", file);
                }
                intent.setDataAndType(path, "text/html");
                return intent;
            case 2: //RAW EPSON
            {
                DrukKodyEpson drukKody = new DrukKodyEpson();
                // The third argument differs between the raw modes. Modes 4 and 7 pass false.
                DrukDokument drukDokument = new DrukDokument(wybranyDokument, drukKody, true);
                drukDokument.Drukuj(tmpContext);
                return null;
            }
            case 3: //RAW PCL
            {
                DrukKodyPCL drukKody = new DrukKodyPCL();
                DrukDokument drukDokument = new DrukDokument(wybranyDokument, drukKody, true);
                String wydruk = drukDokument.DajWydruk(tmpContext);
                Log.e("BBB", wydruk);
                drukDokument.Drukuj(tmpContext);
                return null;
            }
            case 4: //RAW PCL
            {
                DrukKodyPCL drukKody = new DrukKodyPCL();
                DrukDokument drukDokument = new DrukDokument(wybranyDokument, drukKody, false);
                drukDokument.Drukuj(tmpContext);
                return null;
            }
            case 5: //RAW Zebra
            {
                DrukKodyZebra drukKody = new DrukKodyZebra();
                DrukDokument drukDokument = new DrukDokument(wybranyDokument, drukKody, true);
                drukDokument.Drukuj(tmpContext);
                return null;
            }
            case 6: {
                drukujNaDrukarceFiskalnej(activity);
                return null;
            }
            case 7:
            {
                DrukKodyEpsonDatecs drukKody = new DrukKodyEpsonDatecs();
                DrukDokument drukDokument = new DrukDokument(wybranyDokument, drukKody, false);
                drukDokument.Drukuj(tmpContext);
                return null;
            }



        }
        return null;
    }

    private void drukujNaDrukarceFiskalnej(final Activity activity) {
        // Printing is done by the fiscal device object, and the result comes back through one of
        // the two callbacks below. Both show their UI on the activity they were given.
        new KasaFiskalna.DrukujFaktureSync(wybranyDokument)
        {
            @Override
            public void finishedOK() {
                try
                {
                    Toast.makeText(activity, "Wydrukowano",
                            Toast.LENGTH_LONG).show();
                }
                catch (ClassCastException e)
                {
                    // A ClassCastException while showing the toast is only logged, so it cannot
                    // break the printing flow.
                    Log.e("BazaDanych", "Drukowanie fiskalne", e);
                }
            }

            @Override
            public void finiszhedFail(Exception e) {
                try
                {
                    // A failure is reported twice, once in a dialog and once in a toast, both
                    // showing the exception's message.
                    new AlertDialog.Builder(activity)
                            .setTitle("Błąd drukowania faktury na urządzeniu fiskalnym")
                            .setMessage(e.getMessage())
                            .setPositiveButton("OK", null)
                            .show();
                    Toast.makeText(activity, "Błąd drukowania: " + e.getMessage(),
                            Toast.LENGTH_LONG).show();
                }
                catch (ClassCastException e2)
                {
                    Log.e("BazaDanych", "Drukowanie fiskalne", e2);
                }
            }
        }.run();
    }

    public String Dokument_przygotujDoDruku()
    {
        File fWydruku;
        String sLinia;
        String wydruk;
        StringBuilder strBuf;
        double wartosc_zaplacono = 0;
        double wartosc_brutto = 0;
        BufferedReader br;
        ArrayList<String> tmpPozycjaSzablon = new ArrayList<>();
        boolean pozycjaJest = false;
        boolean vatJest = false;
        boolean odbiorcaJest = false;

        // The template file is chosen by the template setting and the document type code, and this
        // line reads wybranyDokument before any null check, so a document must be selected before
        // calling this method.
        fWydruku = new File(Common.DokumentPlikWydruku(getFakturaSzablon(tmpContext), wybranyDokument.parametryDok.Kod));
        strBuf = new StringBuilder();

        Klient kontrahentPlatnik = wybranyDokument.GetPlatnik();
        Klient kontrahentOdbiorca = wybranyDokument.GetOdbiorca();
        // A receiver with the same Id as the payer, compared ignoring case, is dropped. The
        // receiver block of the template is then blanked, so the same company is not printed
        // twice.
        if(kontrahentOdbiorca != null)
        {
            if(kontrahentPlatnik !=null)
            {
                if(kontrahentOdbiorca.Id.equalsIgnoreCase(kontrahentPlatnik.Id))
                {
                    kontrahentOdbiorca = null; //nie ma odbiorcy innego niz platnik ... dam null
                }
            }
        }

        try {
                br = new BufferedReader(new FileReader(fWydruku));
                StawkaVatLista mStawkaVat = wybranyDokument.getStawkaVatLista();
                ParametryDok parametryDok = new ParametryDok();
                if(wybranyDokument != null)
                {
                    wartosc_brutto = mStawkaVat.SumaBrutto();
                    parametryDok.loadFromDb(wybranyDokument.TypDokumentu);
                }
                // The template is processed one line at a time. Each marker and placeholder must
                // sit on a single line, because nothing carries over from one line to the next
                // except the block flags.
                while ((sLinia = br.readLine()) != null)
                {
                    if(wybranyDokument != null)
                    {
                        // Markers are found with indexOf > 0, so a marker only counts when it does
                        // not start the line. Template lines put it after some markup, such as
                        // inside a tag.
                        if(sLinia.indexOf("auto_odbiorca_koniec") > 0)
                        {
                            odbiorcaJest = false;
                        }
                        if(sLinia.indexOf("auto_data_wystawienia") > 0)
                        {
                            String sDataWyst = wybranyDokument.dtDataWyst;
                            // Dates are stored as yyMMdd. A six-character value such as "240315"
                            // becomes "15-03-2024". Any other length is printed unchanged.
                            if(sDataWyst.length() == 6)
                                sDataWyst = sDataWyst.substring(4,6) + "-" + sDataWyst.substring(2,4) + "-20" + sDataWyst.substring(0,2);

                            sLinia = sLinia.replaceAll("auto_data_wystawienia", sDataWyst);
                        }

                        sLinia = sLinia.replaceAll("auto_sprzedawca_nazwa", Parametry_Get("dane_firmy_nazwa", ""));
                        sLinia = sLinia.replaceAll("auto_sprzedawca_ulica", Parametry_Get("dane_firmy_ulicaNumer", ""));
                        sLinia = sLinia.replaceAll("auto_sprzedawca_miejscowosc", Parametry_Get("dane_firmy_kodMiasto", ""));
                        sLinia = sLinia.replaceAll("auto_sprzedawca_nip", Parametry_Get("dane_firmy_NIP", ""));
                        sLinia = sLinia.replaceAll("auto_sprzedawca_bdo", Parametry_Get("dane_firmy_BDO", ""));
                        sLinia = sLinia.replaceAll("auto_sprzedawca_bank", Parametry_Get("dane_firmy_bank", ""));
                        sLinia = sLinia.replaceAll("auto_sprzedawca_konto", Parametry_Get("dane_firmy_konto", ""));
                        sLinia = sLinia.replaceAll("auto_osoba_wystawiajaca", Parametry_Get("dane_firmy_osobawystawiajaca", ""));



                        // Placeholders ending in _pelna or _pelny must be replaced before their
                        // shorter prefixes further down. Otherwise auto_forma_platnosci would
                        // match inside auto_forma_platnosci_pelna and leave a stray suffix.
                        if(sLinia.indexOf("auto_forma_platnosci_pelna") > -1)
                        {
                            // Form of payment 5 is card. It is always printed as paid, and the
                            // payments are not queried.
                            if(wybranyDokument.D_FormaPlatnosci==5)
                            {
                                sLinia = sLinia.replaceAll("auto_forma_platnosci_pelna", "ZAPŁACONO KARTĄ");
                            }
                            else
                            {
                                // Payments are summed per document and compared with the gross
                                // total by exact double equality. Only an exact match prints the
                                // paid wording.
                                wartosc_zaplacono = new KasaDok(wybranyDokument.IdDokumentu).policzWplaty();

                                String sFormaPlatnosci = "Gotówka";
                                switch (wybranyDokument.D_FormaPlatnosci) {
                                    case 1:
                                        sFormaPlatnosci = "Gotówka";
                                        // When this matches, the placeholder is already gone, so
                                        // the generic replacement below has no effect. When it
                                        // does not match, the "remaining" text is used and the
                                        // line stays without the "Forma płatności" prefix.
                                        if (wartosc_zaplacono == wartosc_brutto) {
                                            sLinia = sLinia.replaceAll("auto_forma_platnosci_pelna", "ZAPŁACONO GOTÓWKĄ");
                                        } else
                                            sLinia = sLinia.replaceAll("auto_forma_platnosci_pelna", "Pozostało do zapłaty: Gotówka");
                                        break;
                                    case 2:
                                        sFormaPlatnosci = "Przelew";
                                        break;
                                    default:
                                        sFormaPlatnosci = wybranyDokument.FormaPlatnosciDlaId(wybranyDokument.D_FormaPlatnosci);
                                        break;
                                }
                                sLinia = sLinia.replaceAll("auto_forma_platnosci_pelna", "Forma płatności: " + sFormaPlatnosci);
                            }
                        }
                        if(sLinia.indexOf("auto_termin_platnosci_pelny") > -1)
                        {
                            String sTerminPlatnosci = "";
                            wartosc_zaplacono = new KasaDok(wybranyDokument.IdDokumentu).policzWplaty();
                            // A temporary copy is used so that forcing card payments to count as
                            // paid does not change wartosc_zaplacono.
                            double wartosc_zaplacono_tmp = wartosc_zaplacono;
                            //dla formy karta zawsze chcemy uznawać, że wszystko zapłacono
                            if(wybranyDokument.D_FormaPlatnosci==5)
                                wartosc_zaplacono_tmp=wartosc_brutto;
                            Log.i("BazaDanych", "zaplacono: " + wartosc_zaplacono_tmp);
                            // A fully paid document prints an empty string here, so the payment
                            // deadline disappears from the printout.
                            if(wartosc_brutto == wartosc_zaplacono_tmp)
                                sTerminPlatnosci = "";
                            else
                                sTerminPlatnosci = "Termin płatności: " +FormatujDateWydruk(wybranyDokument.D_TerminPlatnosci);

                            sLinia = sLinia.replaceAll("auto_termin_platnosci_pelny", sTerminPlatnosci);
                        }

                        if(sLinia.indexOf("auto_dokument_kwota_pozostalo_pelna") > -1)
                        {

                            String sKwotaPozostalo = "";
                            wartosc_zaplacono = new KasaDok(wybranyDokument.IdDokumentu).policzWplaty();
                            double wartosc_zaplacono_tmp = wartosc_zaplacono;
                            //dla formy karta zawsze chcemy uznawać, że wszystko zapłacono
                            if(wybranyDokument.D_FormaPlatnosci==5)
                                wartosc_zaplacono_tmp=wartosc_brutto;

                            if(wartosc_zaplacono_tmp == wartosc_brutto)
                                sKwotaPozostalo = "";
                            else
                                sKwotaPozostalo = "Pozostało do zapłaty: " +String.format("%.2f",(wartosc_brutto  - wartosc_zaplacono_tmp)) + " zł";

                            sLinia = sLinia.replaceAll("auto_dokument_kwota_pozostalo_pelna", sKwotaPozostalo);
                        }

                        // Only 2 (transfer) and 5 (card) have their own names here. Every other
                        // code prints as cash, unlike the full variant above, which looks up the
                        // name by id.
                        if (sLinia.indexOf("auto_forma_platnosci") > 0)
                        {
                            String sFormaPlatnosci = "Gotówka";
                            switch(wybranyDokument.D_FormaPlatnosci)
                            {
                                case 2:
                                    sFormaPlatnosci = "Przelew";
                                    break;
                                case 5:
                                    sFormaPlatnosci = "Karta";
                                    break;
                            }
                            sLinia = sLinia.replaceAll("auto_forma_platnosci", sFormaPlatnosci);
                        }
                        if (sLinia.indexOf("auto_termin_platnosci") > 0)
                        {
                            sLinia = sLinia.replaceAll("auto_termin_platnosci", FormatujDateWydruk(wybranyDokument.D_TerminPlatnosci));
                        }

                        // The spelled-out amount must be replaced before
                        // auto_dokument_kwota_brutto, which is a prefix of it.
                        sLinia = sLinia.replaceAll("auto_dokument_kwota_brutto_slownie", Common.KwotaSlownie(wartosc_brutto));

                        sLinia = sLinia.replaceAll("auto_dokument_kwota_brutto", String.format("%.2f", wartosc_brutto));
                        if(kontrahentPlatnik != null)
                        {
                            sLinia = sLinia.replaceAll("auto_nabywca_nazwa", kontrahentPlatnik.Nazwa);
                            sLinia = sLinia.replaceAll("auto_nabywca_ulica", kontrahentPlatnik.Adres);
                            // The city-with-postcode placeholder goes before
                            // auto_nabywca_miejscowosc, its prefix.
                            sLinia = sLinia.replaceAll("auto_nabywca_miejscowosckod", kontrahentPlatnik.KodP + " " + kontrahentPlatnik.Miasto);
                            sLinia = sLinia.replaceAll("auto_nabywca_miejscowosc", kontrahentPlatnik.Miasto);
                            sLinia = sLinia.replaceAll("auto_nabywca_nip", kontrahentPlatnik.Nip);
                        }

                        // Between the receiver start and end markers, each line is either filled
                        // from the receiver or replaced by an empty string when there is no
                        // separate receiver. This drops the whole block from the output.
                        if(odbiorcaJest)
                        {
                            if(kontrahentOdbiorca != null)
                            {
                                sLinia = sLinia.replaceAll("auto_odbiorca_nazwa", kontrahentOdbiorca.Nazwa);
                                sLinia = sLinia.replaceAll("auto_odbiorca_ulica", kontrahentOdbiorca.Adres);
                                sLinia = sLinia.replaceAll("auto_odbiorca_miejscowosckod", kontrahentOdbiorca.KodP + " " + kontrahentOdbiorca.Miasto);
                                sLinia = sLinia.replaceAll("auto_odbiorca_miejscowosc", kontrahentOdbiorca.Miasto);
                            }
                            else
                            {
                                sLinia = "";
                            }
                        }

                        sLinia = sLinia.replaceAll("auto_dokument_nazwa", parametryDok.Nazwa + " " + wybranyDokument.sNumer);
                        sLinia = sLinia.replaceAll("auto_dokument_numer", wybranyDokument.sNumer);
                        sLinia = sLinia.replaceAll("auto_dokument_nazwa_dok", parametryDok.Nazwa);
                        sLinia = sLinia.replaceAll("auto_dokument_uwagi", wybranyDokument.sUwagi);

                        // At the end marker of the item list, the collected template lines are
                        // repeated once for every item, in list order. The flags are cleared
                        // first, so the closing line is not collected as part of the block.
                        if(sLinia.indexOf("auto_pozycje_lista_koniec") > 0)
                        {
                            pozycjaJest = false;
                            vatJest = false;
                            if(wybranyDokument.mListaPozycji != null)
                            {
                                for (int i=0; i<wybranyDokument.mListaPozycji.size(); i++)
                                {

                                    for (int da=0; da<tmpPozycjaSzablon.size(); da++)
                                    {
                                        sLinia = tmpPozycjaSzablon.get(da);
                                        Log.i("BAzaDanych Wydruk", "LISTA POZYCJI: " + sLinia);
                                        sLinia = sLinia.replaceAll("auto_pozycja_lp", Integer.toString(wybranyDokument.mListaPozycji.get(i).iLp));
                                        sLinia = sLinia.replaceAll("auto_pozycja_kod", wybranyDokument.mListaPozycji.get(i).Kod);
                                        sLinia = sLinia.replaceAll("auto_pozycja_nazwa", wybranyDokument.mListaPozycji.get(i).Nazwa);
                                        // SWW is taken from Towar only when the item has one.
                                        // Otherwise it prints as empty.
                                        if(sLinia.indexOf("auto_pozycja_sww") > 0)
                                            sLinia = sLinia.replaceAll("auto_pozycja_sww",(wybranyDokument.mListaPozycji.get(i).Towar!=null)? wybranyDokument.mListaPozycji.get(i).Towar.M_Sww : "");
                                        sLinia = sLinia.replaceAll("auto_pozycja_opis", wybranyDokument.mListaPozycji.get(i).Opis);
                                        // Quantity uses Double.toString, so 2 prints as "2.0".
                                        // Money fields use two decimals.
                                        sLinia = sLinia.replaceAll("auto_pozycja_ilosc", Double.toString(wybranyDokument.mListaPozycji.get(i).Ile));
                                        sLinia = sLinia.replaceAll("auto_pozycja_jm", wybranyDokument.mListaPozycji.get(i).Jednostka);
                                        sLinia = sLinia.replaceAll("auto_pozycja_rabat", String.format("%.2f", wybranyDokument.mListaPozycji.get(i).Rabat));
                                        sLinia = sLinia.replaceAll("auto_pozycja_cena_netto", String.format("%.2f", wybranyDokument.mListaPozycji.get(i).CenaJn));
                                        sLinia = sLinia.replaceAll("auto_pozycja_proc_vat", Integer.toString(wybranyDokument.mListaPozycji.get(i).Vat) );
                                        sLinia = sLinia.replaceAll("auto_pozycja_wart_netto", String.format("%.2f", wybranyDokument.mListaPozycji.get(i).WartoscN));
                                        sLinia = sLinia.replaceAll("auto_pozycja_wart_brutto", String.format("%.2f", wybranyDokument.mListaPozycji.get(i).WartoscB));
                                        Log.i("BAzaDanych Wydruk", "DODAJE DO WYDRUKU 2: " + sLinia);
                                        strBuf.append(sLinia);
                                    }
                                }
                            }
                        }

                        // The VAT summary uses the same collect-then-repeat scheme, with one copy
                        // of the block for each VAT rate in mStawkaVat.
                        if(sLinia.indexOf("auto_vat_lista_koniec") > 0)
                        {
                            vatJest = false;
                            pozycjaJest = false;
                            if(mStawkaVat != null)
                            {
                                for (int i=0; i<mStawkaVat.count(); i++)
                                {

                                    for (int da=0; da<tmpPozycjaSzablon.size(); da++)
                                    {
                                        sLinia = tmpPozycjaSzablon.get(da);
                                        Log.i("BAzaDanych Wydruk", "LISTA POZYCJI: " + sLinia);
                                        sLinia = sLinia.replaceAll("auto_vat_stawka", Integer.toString(mStawkaVat.get(i).Vat));
                                        sLinia = sLinia.replaceAll("auto_vat_wart_netto", String.format("%.2f", mStawkaVat.get(i).WartoscN));
                                        sLinia = sLinia.replaceAll("auto_vat_wart_vat", String.format("%.2f", mStawkaVat.get(i).WartoscV));
                                        sLinia = sLinia.replaceAll("auto_vat_wart_brutto", String.format("%.2f", mStawkaVat.get(i).WartoscB));
                                        Log.i("BazaDanych Wydruk", "DODAJE DO WYDRUKU 3: " + sLinia);
                                        strBuf.append(sLinia);
                                    }
                                }
                            }
                        }

                        // linie szablonu pozycji i stawek VAT są zbierane i drukowane dopiero przy znaczniku końca
                        if(pozycjaJest || vatJest)
                            tmpPozycjaSzablon.add(sLinia);


                        if(sLinia.indexOf("auto_pozycje_lista_poczatek") > 0)
                        {
                            // Each start marker begins a fresh template list, so the item block
                            // and the VAT block do not share lines.
                            tmpPozycjaSzablon = new ArrayList<>();
                            pozycjaJest = true;
                        }
                        if(sLinia.indexOf("auto_vat_lista_poczatek") > 0)
                        {
                            tmpPozycjaSzablon = new ArrayList<>();
                            vatJest = true;
                        }

                        if(sLinia.indexOf("auto_odbiorca_poczatek") > 0)
                        {
                            odbiorcaJest = true;
                        }



                    }
                    // While a block is being collected, its lines go only to the block template
                    // and not straight to the output.
                    if(!pozycjaJest && !vatJest)
                        strBuf.append(sLinia);
                }
            } catch (IOException e) {
                // błąd odczytu szablonu - zapisujemy to, co udało się zebrać
            }

        wydruk = strBuf.toString();

        try
        {
            // The result is also saved to a temporary file, because PrinterShare opens that file
            // rather than the returned text. This write must happen before the intent in case 1 is
            // used.
            FileWriter fWright = new FileWriter(getDrukowanyDokTmp(tmpContext));
            fWright.write(wydruk);
            fWright.close();
        }
        catch (IOException e)
        {
            Log.e("BazaDanych", "Zapis dokumentu: " + e.toString());

        }

        return wydruk;
    }


    /**
     * Converts yyMMdd to dd-MM-20yy. For example, "240305" gives "05-03-2024". Characters after
     * the sixth are ignored. Null or shorter input gives an empty string, and non-digits throw
     * NumberFormatException.
     */
    public static String FormatujDateWydruk(String sData)
    {
        String sWynik = "";
        if ((sData != null) && (sData.length() >= 6))
        {
            int iDzien = Integer.parseInt("" + sData.charAt(4) + sData.charAt(5));
            int iMiesiac = Integer.parseInt("" + sData.charAt(2) + sData.charAt(3));
            int iRok = Integer.parseInt("20" + sData.charAt(0) + sData.charAt(1));
            String sMiesiac = Integer.toString(iMiesiac);
            String sDzien = Integer.toString(iDzien);
            // Zero padding keeps both day and month at two digits after the round trip through
            // int.
            if (iMiesiac < 10) sMiesiac = "0" + sMiesiac;
            if (iDzien < 10) sDzien = "0" + sDzien;
            sWynik = sDzien + "-" + sMiesiac + "-" + iRok;
        }
        return sWynik;
    }



}
