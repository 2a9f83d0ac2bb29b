/*
 * Reads one split record into typed fields, using the same indices as DopiszTowar, but writes
 * nothing to the database. The numeric fields at indices 4 and 8 to 16 are parsed outside any try,
 * so a missing or unparsable value throws out of the constructor.
 */
package com.dalrabex.handlowiec;

import android.util.Log;

  public class Towar2 {



      String M_Kod;
      String M_Nazwa;
      Double M_C1;
      Double M_C2;
      Double M_C3;
      Double M_Cz;
      Double M_C1B;
      Double M_C2B;
      Double M_C3B;
      Double M_CzB;
      int M_Vat;
      int M_Usluga;
      int M_synchro;
      Double M_Stan;
      Double M_Stan2;
      String M_Jm;
      String M_Ean;
      String M_Guid;
      String M_Grupa;
      String M_Grupa2;
      String M_Grupa3;
      Double M_Op;
      String M_Jm2;
      String M_Sww;



   /**
    * When index 18 is missing, M_Grupa2 and M_Grupa3 both stay null; otherwise M_Grupa3 is set to
    * "".
    */
   public Towar2(String[] aa)
      {
          try {

              M_Grupa2 = aa[18];
             M_Grupa3 = "";
          } catch (Exception e)
          {

          }

          // Both stock fields come from index 4, parsed as float and widened to double, with a
          // decimal comma allowed.
          M_Stan = Float.valueOf(aa[4].replace(',','.')).doubleValue();
          M_Stan2 = Float.valueOf(aa[4].replace(',','.')).doubleValue();
          M_C1=MainActivity.dbPolaczenie.Zaokraglanie( Float.valueOf(aa[8].replace(',','.')));
          M_C2 = MainActivity.dbPolaczenie.Zaokraglanie(Float.valueOf(aa[9].replace(',','.')));
          M_C3 = MainActivity.dbPolaczenie.Zaokraglanie(Float.valueOf(aa[10].replace(',','.')));
          M_Cz = MainActivity.dbPolaczenie.Zaokraglanie(Float.valueOf(aa[11].replace(',','.')));
          // The four B fields always start at 1, the same value DopiszTowar writes.
          M_C1B = new Double(1);
          M_C2B = new Double(1);
          M_C3B = new Double(1);
          M_CzB = new Double(1);
          // Parsed as float and truncated, so "23,0" gives 23.
          M_Vat = Float.valueOf(aa[12].replace(',','.')).intValue();
          M_Usluga= Float.valueOf(aa[13].replace(',','.')).intValue();
          M_synchro = Float.valueOf(aa[14].replace(',','.')).intValue();
          M_Guid = aa[15];
          M_Op = Float.valueOf(aa[16].replace(',','.')).doubleValue();
          M_Jm2 = aa[17];
          M_Grupa = aa[3];
          try {
              if (aa[21].length() > 0) {
                  double cenaMin = MainActivity.dbPolaczenie.Zaokraglanie(Float.valueOf(aa[21].replace(',', '.')));
              }
          } catch (Exception e)
          {
              Log.e("SynchroPobieranie","DopiszTowar cenaMin E: "+e.toString());
          }
          try {
              if (aa[22].length() > 0) {
                  double cenaMax = MainActivity.dbPolaczenie.Zaokraglanie(Float.valueOf(aa[22].replace(',', '.')));
              }
          } catch (Exception e)
          {
              Log.e("SynchroPobieranie","DopiszTowar cenaMax E: "+e.toString());
          }

          M_Kod = aa[1];
          M_Nazwa = aa[2];
          M_Jm = aa[5];
          M_Sww = aa[6];
          M_Ean = aa[7];
     }

}
