package com.dalrabex.handlowiec;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class BazaDanych extends SQLiteOpenHelper
{
    Context tmpContext;        //stores context it was called with for use in other methods as necessary

    public String KodNaKatalog(String kod, Context context)  //np. przy tow_iloscZnakow = 2 i kod = AB123X zwraca <katalog>/AB/AB123X.JPG
    {

        String katalogObrazkow = "";
        if(!sprawdzCzyWersjaAndroidaJestWiekszaNiz9())
            katalogObrazkow = MainActivity.dbPolaczenie.Parametry_Get("tow_sciezka","/sdcard/Obrazki");
        else
            katalogObrazkow = MainActivity.dbPolaczenie.Parametry_Get("tow_sciezka",context.getExternalFilesDir(null).getAbsolutePath() + "/Obrazki");

        int iloscZnakow = Integer.parseInt(MainActivity.dbPolaczenie.Parametry_Get("tow_iloscZnakow","0"));

        String katalogPodw = "";
        if(iloscZnakow > 0)
        {
            katalogPodw = String.copyValueOf((kod.toCharArray()), 0, iloscZnakow);
        }

        if (katalogPodw.length() > 0)
            katalogObrazkow = katalogObrazkow + "/" + katalogPodw + "/" + kod + ".JPG";
        else
            katalogObrazkow = katalogObrazkow + "/" + kod + ".JPG";

        return katalogObrazkow;
    }

    public boolean konfiguracjaImportZPliku()
    {
        File plik =  new File(getPlikUstawien(tmpContext));
        if (!plik.exists())
        {
            return false;
        }

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        try
        {
            DocumentBuilder db = dbf.newDocumentBuilder();

            try
            {
                Document doc = db.parse(new FileInputStream(plik));

                SQLiteDatabase bazaD = this.getReadableDatabase();

                NodeList nodeL = doc.getDocumentElement().getChildNodes();
                for (int i = 0; i < nodeL.getLength(); i++)
                {
                    Node node = nodeL.item(i);
                    if (node instanceof Element)
                    {
                        Element element = (Element) node;

                        if (element.getNodeName().equalsIgnoreCase("Parametry"))
                        {
                            NodeList nodeLTMP = element.getChildNodes();
                            for (int iTMP = 0; iTMP < nodeLTMP.getLength(); iTMP++)
                            {
                                Node nodeTMP = nodeLTMP.item(iTMP);
                                if (nodeTMP instanceof Element)
                                {
                                    Element elementTMP = (Element) nodeTMP;
                                    if (elementTMP.getNodeName().equalsIgnoreCase("Parametr"))
                                    {
                                        NodeList nodeLTMPlpm = elementTMP.getChildNodes();
                                        String nazwa =  "";
                                        String wartosc =  "";
                                        String wartosc2 = "";

                                        for (int iTMPlpm = 0; iTMPlpm < nodeLTMPlpm.getLength(); iTMPlpm++)
                                        {
                                            Node nodeTMPlpm = nodeLTMPlpm.item(iTMPlpm);
                                            if (nodeTMPlpm instanceof Element)
                                            {
                                                Element elementtmpp = (Element) nodeTMPlpm;
                                                String tmpNazwaa = elementtmpp.getNodeName();

                                                if (tmpNazwaa.equalsIgnoreCase("Nazwa"))
                                                {
                                                    nazwa = elementtmpp.getTextContent();
                                                }
                                                else if (tmpNazwaa.equalsIgnoreCase("Wartosc"))
                                                {
                                                    wartosc = elementtmpp.getTextContent();
                                                }
                                                else if (tmpNazwaa.equalsIgnoreCase("Wartosc2"))
                                                {
                                                    wartosc2 = elementtmpp.getTextContent();
                                                }
                                            }
                                        }

                                        if(nazwa.length() > 0)
                                        {
                                            ContentValues wartosci = new ContentValues();
                                            wartosci.put("Nazwa", nazwa);
                                            wartosci.put("Wartosc", wartosc);
                                            wartosci.put("Wartosc2", wartosc2);

                                            if (bazaD.update("Parametry",  wartosci,"Nazwa=?", new String[] { nazwa }) < 1)
                                            {
                                                bazaD.insert("Parametry", null, wartosci);
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        if (element.getNodeName().equalsIgnoreCase("Dokumenty"))
                        {
                            NodeList nodeLTMP = element.getChildNodes();
                            for (int iTMP = 0; iTMP < nodeLTMP.getLength(); iTMP++)
                            {
                                Node nodeTMP = nodeLTMP.item(iTMP);
                                if (nodeTMP instanceof Element)
                                {
                                    Element elementTMP = (Element) nodeTMP;
                                    if (elementTMP.getNodeName().equalsIgnoreCase("Dokument"))
                                    {
                                        NodeList nodeLTMPlpm = elementTMP.getChildNodes();
                                        String nazwa = "";
                                        String kod = "";
                                        String schematNumeracji = "";
                                        int nrDok = 0;
                                        int D_Typ = 0;
                                        int CzyGenerowacAutoKP = 0;
                                        int CzyWplywaNaStany = 0;
                                        int BlokadaStanowUjemnych = 0;
                                        int DrukujAutomatycznie = 0;

                                        int CzyMozliwaEdycja = 0;
                                        int PozwalacEdycjaPoWydruku = 0;
                                        int LiczycVatOdBrutto = 0;
                                        int PozwalajNaEdycjeCen = 0;
                                        int PozwalajZerowaIlosc = 0;
                                        int PozwalajZerowaWartosc = 0;

                                        int NiePozwPustyOpisDokumentu = 0;
                                        int NiePozwPustyOpisPozycjiDokumentu = 0;
                                        int PokazKomunikatORozrachynku = 0;
                                        int BlokujSprzedazPrzeterminowanych = 0;
                                        int AutomatycznieFiskalizujDok = 0;

                                        String DomyslnyMagazyn = "";
                                        String DomyslnyMagazynDodatkowy = "";

                                        for (int iTMPlpm = 0; iTMPlpm < nodeLTMPlpm.getLength(); iTMPlpm++)
                                        {
                                            Node nodeTMPlpm = nodeLTMPlpm.item(iTMPlpm);
                                            if (nodeTMPlpm instanceof Element)
                                            {
                                                Element elementtmpp = (Element) nodeTMPlpm;
                                                String tmpNazwaa = elementtmpp.getNodeName();

                                                if (tmpNazwaa.equalsIgnoreCase("Nazwa")) nazwa = elementtmpp.getTextContent();
                                                else if (tmpNazwaa.equalsIgnoreCase("Kod")) kod = elementtmpp.getTextContent();
                                                else if (tmpNazwaa.equalsIgnoreCase("SchematNumeracji")) schematNumeracji = elementtmpp.getTextContent();
                                                else if (tmpNazwaa.equalsIgnoreCase("NrDok"))
                                                {
                                                    try { nrDok = Integer.parseInt(elementtmpp.getTextContent());} catch (NumberFormatException e) {nrDok=0;}
                                                }
                                                else if (tmpNazwaa.equalsIgnoreCase("D_Typ"))
                                                {
                                                    try { D_Typ = Integer.parseInt(elementtmpp.getTextContent());} catch (NumberFormatException e) {D_Typ=0;}
                                                }
                                                else if (tmpNazwaa.equalsIgnoreCase("CzyGenerowacAutoKP"))
                                                {
                                                    try { CzyGenerowacAutoKP = Integer.parseInt(elementtmpp.getTextContent());} catch (NumberFormatException e) {CzyGenerowacAutoKP=0;}
                                                }
                                                else if (tmpNazwaa.equalsIgnoreCase("CzyWplywaNaStany"))
                                                {
                                                    try { CzyWplywaNaStany = Integer.parseInt(elementtmpp.getTextContent());} catch (NumberFormatException e) {CzyWplywaNaStany=0;}
                                                }
                                                else if (tmpNazwaa.equalsIgnoreCase("BlokadaStanowUjemnych"))
                                                {
                                                    try { BlokadaStanowUjemnych = Integer.parseInt(elementtmpp.getTextContent());} catch (NumberFormatException e) {BlokadaStanowUjemnych=0;}
                                                }
                                                else if (tmpNazwaa.equalsIgnoreCase("DomyslnyMagazyn"))
                                                {
                                                    try { DomyslnyMagazyn = elementtmpp.getTextContent();} catch (NumberFormatException e) {DomyslnyMagazyn="";}
                                                }
                                                else if (tmpNazwaa.equalsIgnoreCase("DomyslnyMagazynDodatkowy"))
                                                {
                                                    try { DomyslnyMagazynDodatkowy = elementtmpp.getTextContent();} catch (NumberFormatException e) {DomyslnyMagazynDodatkowy="";}
                                                }
                                                else if (tmpNazwaa.equalsIgnoreCase("DrukujAutomatycznie"))
                                                {
                                                    try { DrukujAutomatycznie = Integer.parseInt(elementtmpp.getTextContent());} catch (NumberFormatException e) {DrukujAutomatycznie=0;}
                                                }
                                                else if (tmpNazwaa.equalsIgnoreCase("CzyMozliwaEdycja"))
                                                {
                                                    try { CzyMozliwaEdycja = Integer.parseInt(elementtmpp.getTextContent());} catch (NumberFormatException e) {CzyMozliwaEdycja=0;}
                                                }
                                                else if (tmpNazwaa.equalsIgnoreCase("PozwalacEdycjaPoWydruku"))
                                                {
                                                    try { PozwalacEdycjaPoWydruku = Integer.parseInt(elementtmpp.getTextContent());} catch (NumberFormatException e) {PozwalacEdycjaPoWydruku=0;}
                                                }
                                                else if (tmpNazwaa.equalsIgnoreCase("LiczycVatOdBrutto"))
                                                {
                                                    try { LiczycVatOdBrutto = Integer.parseInt(elementtmpp.getTextContent());} catch (NumberFormatException e) {LiczycVatOdBrutto=0;}
                                                }
                                                else if (tmpNazwaa.equalsIgnoreCase("PozwalajNaEdycjeCen"))
                                                {
                                                    try { PozwalajNaEdycjeCen = Integer.parseInt(elementtmpp.getTextContent());} catch (NumberFormatException e) {PozwalajNaEdycjeCen=0;}
                                                }
                                                else if (tmpNazwaa.equalsIgnoreCase("PozwalajZerowaIlosc"))
                                                {
                                                    try { PozwalajZerowaIlosc = Integer.parseInt(elementtmpp.getTextContent());} catch (NumberFormatException e) {PozwalajZerowaIlosc=0;}
                                                }
                                                else if (tmpNazwaa.equalsIgnoreCase("PozwalajZerowaWartosc"))
                                                {
                                                    try { PozwalajZerowaWartosc = Integer.parseInt(elementtmpp.getTextContent());} catch (NumberFormatException e) {PozwalajZerowaWartosc=0;}
                                                }
                                                else if (tmpNazwaa.equalsIgnoreCase("NiePozwPustyOpisDokumentu"))
                                                {
                                                    try { NiePozwPustyOpisDokumentu = Integer.parseInt(elementtmpp.getTextContent());} catch (NumberFormatException e) {NiePozwPustyOpisDokumentu=0;}
                                                }
                                                else if (tmpNazwaa.equalsIgnoreCase("NiePozwPustyOpisPozycjiDokumentu"))
                                                {
                                                    try { NiePozwPustyOpisPozycjiDokumentu = Integer.parseInt(elementtmpp.getTextContent());} catch (NumberFormatException e) {NiePozwPustyOpisPozycjiDokumentu=0;}
                                                }
                                                else if (tmpNazwaa.equalsIgnoreCase("PokazKomunikatORozrachynku"))
                                                {
                                                    try { PokazKomunikatORozrachynku = Integer.parseInt(elementtmpp.getTextContent());} catch (NumberFormatException e) {PokazKomunikatORozrachynku=0;}
                                                }
                                                else if (tmpNazwaa.equalsIgnoreCase("BlokujSprzedazPrzeterminowanych"))
                                                {
                                                    try { BlokujSprzedazPrzeterminowanych = Integer.parseInt(elementtmpp.getTextContent());} catch (NumberFormatException e) {BlokujSprzedazPrzeterminowanych=0;}
                                                }
                                                else if (tmpNazwaa.equalsIgnoreCase("AutomatycznieFiskalizujDok"))
                                                {
                                                    // niepoprawna wartość zostawia poprzednią
                                                    try { AutomatycznieFiskalizujDok = Integer.parseInt(elementtmpp.getTextContent());} catch (NumberFormatException e) {}
                                                }
                                            }
                                        }

                                        ContentValues wartosci = new ContentValues();
                                        wartosci.put("Nazwa", nazwa);
                                        wartosci.put("Kod", kod);
                                        wartosci.put("SchematNumeracji", schematNumeracji);
                                        wartosci.put("NrDok", nrDok);
                                        wartosci.put("D_Typ", D_Typ);
                                        wartosci.put("CzyGenerowacAutoKP", CzyGenerowacAutoKP);
                                        wartosci.put("CzyWplywaNaStany", CzyWplywaNaStany);
                                        wartosci.put("DrukujAutomatycznie", DrukujAutomatycznie);
                                        wartosci.put("CzyMozliwaEdycja", CzyMozliwaEdycja);
                                        wartosci.put("DomyslnyMagazyn", DomyslnyMagazyn);
                                        wartosci.put("DomyslnyMagazynDodatkowy", DomyslnyMagazynDodatkowy);
                                        wartosci.put("BlokadaStanowUjemnych", BlokadaStanowUjemnych);
                                        wartosci.put("PozwalacEdycjaPoWydruku", PozwalacEdycjaPoWydruku);
                                        wartosci.put("LiczycVatOdBrutto", LiczycVatOdBrutto);
                                        wartosci.put("PozwalajNaEdycjeCen", PozwalajNaEdycjeCen);
                                        wartosci.put("PozwalajZerowaIlosc", PozwalajZerowaIlosc);
                                        wartosci.put("PozwalajZerowaWartosc", PozwalajZerowaWartosc);

                                        wartosci.put("NiePozwPustyOpisDokumentu", NiePozwPustyOpisDokumentu);
                                        wartosci.put("NiePozwPustyOpisPozycjiDokumentu", NiePozwPustyOpisPozycjiDokumentu);
                                        wartosci.put("PokazKomunikatORozrachynku", PokazKomunikatORozrachynku);
                                        wartosci.put("BlokujSprzedazPrzeterminowanych", BlokujSprzedazPrzeterminowanych);
                                        wartosci.put("AutomatycznieFiskalizujDok", AutomatycznieFiskalizujDok);

                                        String klauzulaW = "D_Typ=" + D_Typ;

                                        if (bazaD.update("ParametryDok",  wartosci, klauzulaW, null) < 1)
                                        {
                                            bazaD.insert("ParametryDok", null, wartosci);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return true;

            }
            catch (SAXException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        catch (ParserConfigurationException e)
        {
            e.printStackTrace();
        }

        return false;
    }
}
