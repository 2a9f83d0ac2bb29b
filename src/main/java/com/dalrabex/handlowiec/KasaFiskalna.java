/*
 * Drives a Bluetooth fiscal printer to print receipts, invoices, cash-in and cash-out confirmation
 * forms and reports. Each job subclasses Polaczenie, whose run looks up the bonded device and
 * protocol named in stored parameters, connects an RFCOMM socket, gives the streams to a
 * ProtokolKomunikacji and calls wykonajPolecenie; failures go to ioException or printerException.
 * The job keeps any failure in an error field and, once run returns, calls finishedOK or
 * finiszhedFail; the AsyncTask wrappers do this on the UI thread behind a progress dialog with the
 * orientation locked. PosnetProtokol sends tab-separated text commands framed by STX, a CRC and
 * ETX and parses the replies, while CydavanProtokol forwards the same calls to the CydavanDr
 * driver. A sale first fetches the device VAT rates and checks every item against them, then opens
 * the transaction, sends the lines, payment and total, and cancels the transaction on a refusal.
 */
package com.dalrabex.handlowiec;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.util.Log;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import kotlin.Pair;

import pl.com.cydavan.CydavanDr;
import pl.com.cydavan.stx.enums.AmountOrPercent;
import pl.com.cydavan.stx.enums.DiscountOrSurcharge;
import pl.com.cydavan.stx.enums.ReceiptItem;
import pl.com.cydavan.stx.enums.TaxRateSymbol;
import pl.com.cydavan.stx.enums.TaxRateValueKind;
import pl.com.cydavan.stx.exceptions.PrinterException;

public class KasaFiskalna {

    /**
     * Returns true only when each item's Vat equals one of the seven device rates by exact double
     * comparison, through getIdVat; an empty list gives true. The print jobs run it after fetching
     * the rates and before opening a transaction, so a mismatch is reported before anything is
     * printed.
     */
    public static boolean sprawdzStawkiVat(StawkiVat stawkiVat, List<DokumentPozycja> listaPozycji) {
        for (DokumentPozycja pozycja : listaPozycji) {
            if (stawkiVat.getIdVat(pozycja) == null)
                return false;
        }
        return true;
    }


    /**
     * Prints a receipt for the given items in the background. onPreExecute and onPostExecute run
     * on the UI thread around doInBackground, which runs the printer connection synchronously. The
     * Polaczenie callbacks only write error, and onPostExecute then calls finishedOK when it is
     * still null, or finiszhedFail with its text.
     */
    public static abstract class DrukujParagonAsync extends AsyncTask<Void, Void, Void> {
        public static final String TAG = "DrukujParagonAsync";
        // Progress Dialog
        private ProgressDialog progressDialog;
        private List<DokumentPozycja> pozycje;
        private Activity activity;
        private final Dokument dokument;
        /**
         * Null means success; any text set here is handed to finiszhedFail. It is written from the
         * anonymous Polaczenie during doInBackground and read afterwards in onPostExecute.
         */
        String error = null;

        public DrukujParagonAsync(Activity activity, Dokument dokument, List<DokumentPozycja> pozycje) {
            this.activity = activity;
            this.pozycje = pozycje;
            this.dokument = dokument;
        }

        @Override
        protected void onPreExecute() {
            // Before the dialog is shown the orientation is locked, because a rotation would
            // normally recreate the activity; onPostExecute returns it to
            // SCREEN_ORIENTATION_SENSOR when the job ends.
            super.onPreExecute();
            // SETTING THE ORIENTATION
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Czekaj...");
            // Not cancelable, so the dialog stays up for the whole connection; only onPostExecute
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        /**
         * Same table as PosnetProtokol.getKodFormyPlatnosci, whose result goes into the trpayment
         * "ty" field: GOTOWKA 0, KARTA 2, CZEK 3, BON 4, KREDYT 5, INNA 6, VOUCHER 7,
         * KONTO_KLIENTA 8. No form maps to 1.
         */
        private int getKodFormyPlatnosci(FormaPlatnosci formaPlatnosci) {
            switch (formaPlatnosci) {
                case GOTOWKA:
                    return 0;
                case KARTA:
                    return 2;
                case CZEK:
                    return 3;
                case BON:
                    return 4;
                case KREDYT:
                    return 5;
                case INNA:
                    return 6;
                case VOUCHER:
                    return 7;
                case KONTO_KLIENTA:
                    return 8;
            }
            return 0;
        }

        /**
         * Turns the document's payment type from Dokument.FormaPlatnosciTyp into the enum: 1 cash,
         * 2 customer account, 3 card. Any other type gives null, which doInBackground reports as
         * an invalid payment form before any transaction is opened.
         */
        private FormaPlatnosci getFormaPlatnosci() {
            int formaPlatnosciTyp = dokument.FormaPlatnosciTyp(dokument.D_FormaPlatnosci);
            switch (formaPlatnosciTyp) {
                case 1:
                    return FormaPlatnosci.GOTOWKA;
                case 2:
                    return FormaPlatnosci.KONTO_KLIENTA;
                case 3:
                    return FormaPlatnosci.KARTA;
                default:
                    return null;
            }
        }


        /**
         * Builds a one-shot Polaczenie and runs it on this background thread; everything the user
         * sees afterwards is decided by error and, as a fallback, by the connection status.
         */
        @Override
        protected Void doInBackground(Void... voids) {

            Polaczenie polaczenie = new Polaczenie() {
                @Override
                public void wykonajPolecenie(ProtokolKomunikacji protokol) throws IOException {
                    Log.i(TAG, "nawiazano połączenie, pobieram stawki VAT");
                    // The rates are read before the payment form is checked, so a document with an
                    // unsupported form still costs one rate request on the device.
                    KasaFiskalna.StawkiVat stawki = protokol.pobierzStawkiVat();

                    FormaPlatnosci formaPlatnosci = getFormaPlatnosci();
                    if (formaPlatnosci == null) {
                        error = "Dokument zawiera nieprawidłową formę płatności";
                        return;
                    }

                    // Three outcomes are checked in order: no rate set (communication failure), an
                    // item whose rate matches no device rate, which is checked against the item
                    // list of the document selected in MainActivity, or a clean path that prints
                    // the pozycje passed to the constructor.
                    if (stawki == null) {
                        error = "Błąd komunikacji, nie można pobrać stawek VAT";
                        Log.e(TAG, error);

                    } else if (!KasaFiskalna.sprawdzStawkiVat(stawki, MainActivity.dbPolaczenie.wybranyDokument.mListaPozycji)) {
                        error = "Kasa fiskalna ma ustawione nieprawidłowe stawki VAT, nie można wydrukować tego paragonu.";
                        Log.e(TAG, error);

                    } else {
                        Log.i(TAG, "rozpoczecie transakcji");
                        try {
                            // Throws WyslijPolecenieException when the device refuses to open a
                            // transaction; that refusal is handled by the catch below, which sends
                            // a cancel.
                            protokol.rozpocznijTransakcjeNew();
                            double bruttoCaly = 0.0;
                            boolean blad = false;
                            for (DokumentPozycja pozycja : pozycje) {
                                Log.i(TAG, "drukuj linie transakcji pozycje" + pozycja.Nazwa);
                                blad = !protokol.liniaTransakcji(pozycja, stawki);
                                // The item value is added before the error check, so after a break
                                // bruttoCaly includes the failed item; in that case it is only
                                // logged, because the transaction is cancelled.
                                bruttoCaly += pozycja.GetWartoscBrutto();
                                if (blad) {
                                    error = "Wystąpił błąd przy dodaniu pozycji: \r\n" + pozycja.Nazwa + " \r\nilość: " + pozycja.Ile + " \r\nwartość: " + pozycja.GetWartoscBrutto();
                                    break;
                                }
                            }

                            // Payment is registered before the total is closed: trpayment with the
                            // whole gross total, then the optional buyer NIP, then trend with both
                            // "to" and "fp" (oplacony true). Example: items worth 10.00, 5.50 and
                            // 4.50 give bruttoCaly 20.0, sent to the device as 2000.
                            if (!blad)
                                protokol.zakonczFormaPlatnosci(formaPlatnosci, bruttoCaly, null, null);
                            Klient klient = dokument.GetOdbiorca();
                            // The buyer's NIP is added only when there is a buyer and
                            // Utility.isTaxValid accepts the number; otherwise the receipt is
                            // printed without a NIP and no error is raised.
                            boolean odbiorcaZNipem = klient != null && Utility.isTaxValid(klient.Nip);
                            if (!blad && odbiorcaZNipem) {
                                protokol.dodajNipOdbiorcy(klient.Nip);
                            }
                            Log.i(TAG, "Wysłano wszystkie pozycje, err: " + blad + "   wartoscBrutto: " + bruttoCaly);
                            // A failed line leaves a transaction open on the device, so it is
                            // cancelled instead of being closed with a total.
                            if (blad) {
                                protokol.anulujTransakcje();

                            } else {
                                Log.i(TAG, "zakoncz transakcje");
                                protokol.zakonczTransakcjeNew(bruttoCaly, true);
                            }
                        } catch (WyslijPolecenieException e) {
                            // A protocol refusal: the open transaction is cancelled and the device
                            // message becomes the user-facing error; the connection then ends
                            // normally and Polaczenie sets WYKONALEM_ZADANIE.
                            protokol.anulujTransakcje();
                            Log.e(TAG, "WyslijPolecenieException" + e.getMessage());
                            error = e.getMessage();
                        } catch (IOException e) {
                            // A communication failure: after the cancel attempt the exception is
                            // rethrown so Polaczenie.run sets BLAD_KOMUNIKACJI and calls
                            // ioException, which fills error.
                            protokol.anulujTransakcje();
                            Log.e(TAG, "IOException" + e.getMessage());
                            throw e;
                        }
                    }
                }

                // Uses the exception text when there is one and a generic communication message
                // otherwise, so error is non-null after this callback in every case.
                @Override
                public void ioException(IOException ex) {
                    if (ex != null && ex.getMessage() != null) {
                        error = ex.getMessage();
                    } else
                        error = "Wystąpił błąd komunikacji";
                }

                // Same rule for printer exceptions: their message, or the generic text when the
                // exception is null.
                @Override
                public void printerException(PrinterException ex) {
                    if (ex != null)
                        error = ex.getMessage();
                    else
                        error = "Wystąpił błąd komunikacji";
                }
            };
            polaczenie.run();
            // If no callback has set error, these connection statuses still turn into the generic
            // communication message so the failure reaches finiszhedFail.
            if (error == null)
                switch (polaczenie.status) {
                    case BRAK_WYBRANEGO_URZADZENIA:
                    case BRAK_PORTU_KOMUNIKACJI:
                    case NIE_ZNALEZIONO_URZADZENIA:
                        error = "Wystąpił błąd komunikacji";
                        break;
                }
            return null;
        }


        /**
         * Dismisses the dialog first, then reports the result, then unlocks the orientation; this
         * runs on the UI thread after doInBackground returns.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            if (error == null)
                finishedOK();
            else
                finiszhedFail(error);

            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

        /**
         * Called on the UI thread with the text from error.
         */
        public abstract void finiszhedFail(String error);

        public abstract void finishedOK();
    }

    //DrukujFakture
    public static abstract class DrukujFakture extends AsyncTask<Void, Void, Void> {
        /**
         * Invoice counterpart of DrukujParagonAsync: the activity is used only for the dialog and
         * the orientation lock, and the printing itself is delegated to a DrukujFaktureSync built
         * in the constructor.
         */
        private final Activity mActivity;
        private ProgressDialog progressDialog;
        /**
         * Its finishedOK does nothing and its finiszhedFail only copies the exception into this
         * task's error, so the result is reported once, from onPostExecute on the UI thread.
         */
        private final DrukujFaktureSync drukujFakture;
        private Exception error;

        public DrukujFakture(Activity activity, Dokument dokument) {
            mActivity = activity;

            drukujFakture = new DrukujFaktureSync(dokument) {
                @Override
                public void finishedOK() {
                }

                @Override
                public void finiszhedFail(Exception error) {
                    DrukujFakture.this.error = error;
                }
            };
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // SETTING THE ORIENTATION
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
            progressDialog = new ProgressDialog(mActivity);
            progressDialog.setMessage("Czekaj...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... voids) {
            // DrukujFaktureSync.run connects, prints and disconnects synchronously on this
            // background thread; its callbacks fire before run returns.
            drukujFakture.run();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            progressDialog.dismiss();

            // error is null only when the synchronous job reported no failure; the stored
            // exception itself goes to finiszhedFail.
            if (error == null)
                finishedOK();
            else
                finiszhedFail(error);

            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

        }

        /**
         * Receives the exception, not a message string, unlike DrukujParagonAsync.finiszhedFail.
         */
        public abstract void finiszhedFail(Exception error);

        public abstract void finishedOK();
    }

    //DrukujFaktureSync
    public static abstract class DrukujFaktureSync implements Runnable {
        /**
         * The invoice source: its number, buyer, payment date, payment form and mListaPozycji
         * become the trfvinit fields and the trline commands.
         */
        private final Dokument mDokument;
        /**
         * Set by the Polaczenie callbacks or by the catch in wykonajPolecenie, then read once the
         * connection has closed to choose the callback.
         */
        private Exception error;

        public DrukujFaktureSync(Dokument dokument) {
            mDokument = dokument;
        }

        /**
         * Runs the whole invoice job on the calling thread: fetch rates, check them, open the
         * invoice with copy number 0, send each line, close the total, then call exactly one of
         * the two callbacks.
         */
        @Override
        public void run() {
            // The anonymous Polaczenie is created and run in one expression; all its callbacks
            // write into this object's error field.
            new Polaczenie() {
                @Override
                public void wykonajPolecenie(ProtokolKomunikacji protokol) throws IOException {
                    StawkiVat stawki;
                    boolean errorNastapil = false;

                    try {
                        stawki = protokol.pobierzStawkiVat();
                        // A missing rate set is turned into an IOException, which leaves
                        // wykonajPolecenie and reaches ioException through Polaczenie.run.
                        if (stawki == null)
                            throw new IOException("Błąd komunikacji, nie można pobrać stawek VAT");

                        // A rate mismatch is thrown before the invoice is opened, so errorNastapil
                        // is still false and the catch sends no cancel.
                        if (!sprawdzStawkiVat(stawki, mDokument.mListaPozycji))
                            throw new WyslijPolecenieException("Kasa fiskala ma ustawione nieodpowiednie stawki VAT, nie mogę wydrukować tej faktury.");

                        protokol.rozpocznijTransakcjeFV(mDokument, 0);
                        // From here on an invoice is open on the device, so a later refusal must
                        // cancel it. The flag is set only after rozpocznijTransakcjeFV returns
                        // because that method cancels its own refused start before throwing.
                        errorNastapil = true;

                        double bruttoWartosc = 0.0;
                        for (DokumentPozycja pozycja : mDokument.mListaPozycji) {
                            bruttoWartosc += pozycja.GetWartoscBrutto();
                            protokol.liniaTransakcjiNew(pozycja, stawki);
                        }
                        // The invoice is closed with "to" only (oplacony false) and without a
                        // trpayment call. Example: lines worth 12.30 and 7.70 give bruttoCaly
                        // 20.0, sent as 2000.
                        protokol.zakonczTransakcjeNew(bruttoWartosc, false);

                    } catch (WyslijPolecenieException e) {
                        // Only protocol refusals are caught here; an IOException from any step
                        // passes on to Polaczenie.run and its ioException callback without this
                        // cancel.
                        if (errorNastapil)
                            anulujTransakcje(protokol);
                        error = e;
                    }
                }

                // A failed cancel is ignored so the error that caused the cancel stays the one
                // reported.
                private void anulujTransakcje(ProtokolKomunikacji protokol) {
                    try {
                        protokol.anulujTransakcje();
                    } catch (IOException ignored) {

                    }
                }

                // A null exception is replaced by a new IOException with a generic
                // printer-communication message, so error is non-null after this callback.
                @Override
                public void ioException(IOException ex) {
                    if (ex != null) {
                        error = ex;
                    } else
                        try {
                            throw new IOException("Błąd komunikacji z drukarką fiskalną");
                        } catch (IOException e) {
                            error = e;
                        }
                }

                // Same fallback for printer exceptions, so error can end up holding either a
                // PrinterException or an IOException.
                @Override
                public void printerException(PrinterException ex) {
                    if (ex != null) {
                        error = ex;
                    } else
                        try {
                            throw new IOException("Błąd komunikacji z drukarką fiskalną");
                        } catch (IOException e) {
                            error = e;
                        }
                }
            }.run();

            // By this point the connection is closed and the socket released; the callbacks run on
            // the thread that called run.
            if (error == null)
                finishedOK();
            else
                finiszhedFail(error);
        }

        public abstract void finishedOK();

        public abstract void finiszhedFail(Exception error);
    }

    /**
     * Dry run of the Posnet invoice commands: the protocol's wyslijDane is overridden to log each
     * framed command and return an empty reply, so no socket or stream is touched.
     */
    public static class DrukujFaktureTest {
        public void test(Dokument dokument) {
            // protokol, ktory zamiast wysylac dane do drukarki tylko je loguje
            PosnetProtokol protokol = new PosnetProtokol() {
                // An empty reply contains neither "2038" nor "ERR", so rozpocznijTransakcjeFV and
                // liniaTransakcjiNew accept every command in this dry run.
                @Override
                protected String wyslijDane(String polecenie) throws IOException {
                    Log.e("KasaFiskalna", "DrukujFakture:  " + polecenie);
                    return "";
                }
            };
            try {
                protokol.rozpocznijTransakcjeFV(dokument, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Only rates A, B and C are set; D to G stay 0.0, so an item with Vat 0 gets id "3",
            // and a rate other than 5, 8, 23 or 0 matches none.
            StawkiVat stawki = new StawkiVat();
            stawki.vatRateA = 5.0;
            stawki.vatRateB = 8.0;
            stawki.vatRateC = 23.0;
            for (DokumentPozycja pozycja : dokument.mListaPozycji) {
                try {
                    protokol.liniaTransakcjiNew(pozycja, stawki);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // Through the deprecated wrapper the empty reply fails isSuccess with an empty
                // error field, so zakonczTransakcjeNew throws its generic message and the wrapper
                // prints the stack trace and returns false; with this stub the closing step is
                // logged as failed on every run.
                protokol.zakonczTransakcje(dokument.WartoscB);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Prints a KP or KW confirmation form for a cash register row through drukujKPKW; like
     * DrukujFaktureSync it runs synchronously on the caller's thread and then calls exactly one
     * callback.
     */
    public static abstract class DrukujKpKW {
        private Exception error = null;
        private final KasaRow mDok;

        public DrukujKpKW(KasaRow dokument) {
            mDok = dokument;
        }

        /**
         * Connects, runs drukujKPKW, closes the connection, then reports; any failure recorded by
         * the callbacks below selects finiszhedFail.
         */
        public void run() {
            new Polaczenie() {
                @Override
                public void wykonajPolecenie(ProtokolKomunikacji protokol) throws IOException {
                    try {
                        protokol.drukujKPKW(mDok);
                    } catch (WyslijPolecenieException e) {
                        // A refused form command is recorded and trcancel is sent. If that cancel
                        // throws an IOException, the exception leaves wykonajPolecenie and
                        // ioException replaces error with it.
                        error = e;
                        protokol.anulujTransakcje();
                    }
                }

                @Override
                public void ioException(IOException ex) {
                    error = ex;
                }

                @Override
                public void printerException(PrinterException ex) {
                    error = ex;
                }
            }.run();

            if (error == null)
                finishedOK();
            else
                finiszhedFail(error);
        }

        public abstract void finishedOK();

        public abstract void finiszhedFail(Exception error);
    }

    /**
     * Carries a user-facing message for a printer refusal or a failed document check.
     * Polaczenie.wykonajPolecenie declares only IOException, so every job catches this type inside
     * its own wykonajPolecenie.
     */
    static class WyslijPolecenieException extends Exception {
        WyslijPolecenieException(String message) {
            super(message);
        }

        public WyslijPolecenieException(PosnetProtokol.Result result) {
            super(getMessage(result));
        }

        /**
         * Builds the text from the reply's error field. Example: err "?484" gives the
         * blocked-sales line followed by "kod błędu: ?484"; another code such as "?100" gives only
         * "kod błędu: ?100".
         */
        static String getMessage(PosnetProtokol.Result result) {
            String err = result.getErr();
            if (err != null) {
                return (err.equals("?484") ? "Minął czas pracy kasy, sprzedaż zablokowana\n" : "") + "kod błędu: " + err;
            }
            return "Nieznany błąd: " + result.getOutput();
        }
    }

    /**
     * Posnet text protocol. Every command is a name plus tab-separated fields, each starting with
     * a two-letter tag, framed by getPolecenie and sent by wyslijDane, which waits for and returns
     * the raw reply. Newer methods parse the reply into Result and throw WyslijPolecenieException
     * on an error field starting with "?"; older ones search the raw reply for "ERR" or a code.
     */
    static class PosnetProtokol extends ProtokolKomunikacji {
        private static final String TAG = "PostentProtokol";

        /**
         * STX opens and ETX closes every frame built by getPolecenie.
         */
        private static final char STX = 2;
        private static final char ETX = 3;
        private static final char TAB = 9;
        private static final char LF = 10;
        /**
         * Must run before any command, since wyslijDane reads and writes these streams;
         * Polaczenie.run calls it right after the socket connects.
         */
        @Override
        public void setSocket(BluetoothSocket socket) throws IOException {
            this.socket = socket;
            in = socket.getInputStream();
            out = socket.getOutputStream();
        }

        @Override
        public StawkiVat pobierzStawkiVat() {
            // The vatget reply is split on tabs and fields 1 to 7 become rates A to G. Fewer than
            // eight fields, which includes an empty reply after a timeout, returns null, as does
            // an IOException.
            String polecenie = getPolecenie("vatget");
            String data = null;
            try {
                data = wyslijDane(polecenie);
                String[] split = data.split("\\t");
                if (split.length < 8) {
                    Log.e(TAG, "split.lenght == " + split.length);
                    return null;
                }
                StawkiVat stawki = new StawkiVat();

                // Each field goes through parseVAT, so a field that cannot be parsed becomes 0.0
                // instead of failing the whole read.
                stawki.vatRateA = parseVAT(split[1]);
                stawki.vatRateB = parseVAT(split[2]);
                stawki.vatRateC = parseVAT(split[3]);
                stawki.vatRateD = parseVAT(split[4]);
                stawki.vatRateE = parseVAT(split[5]);
                stawki.vatRateF = parseVAT(split[6]);
                stawki.vatRateG = parseVAT(split[7]);
                return stawki;

            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * @return 0 jesli blad parsssowania
         */
        private double parseVAT(String myString) {
            // The regex keeps digits, commas, dots and '|' (inside a character class it is
            // literal), then commas become dots: "23,00%" becomes "23.00" and then 23.0. A field
            // with nothing left, or with two dots, throws NumberFormatException and gives 0.
            try {
                myString = myString.replaceAll("([^0-9|,|.])", "").replaceAll("[,]", ".");
                return Double.parseDouble(myString);
            } catch (NumberFormatException err) {
                return 0;
            }
        }


        /**
         * Sends login with "na" plus the cashier name and "dr1". Success means the reply has no
         * "ERR", so an empty reply after a timeout also returns true; an IOException returns
         * false.
         */
        @Override
        public boolean logujKasjera(String kasjer) {

            String polecenie = getPolecenie("login", "na" + kasjer, "dr" + "1");
            try {
                String output = wyslijDane(polecenie);
                boolean error = output.contains("ERR");
                return !error;
            } catch (IOException e) {
                e.printStackTrace();
            }

            return false;
        }


        /**
         * If the trinit reply contains "2038" anywhere, the open transaction is cancelled and
         * trinit sent once more. The second reply is not checked, and the method returns true in
         * both cases.
         */
        @Override
        @Deprecated
        public boolean rozpocznijTransakcje() throws IOException {
            Log.i(TAG, "rozpoczynamTransakcje");
            String output = wyslijDane(getPolecenie("trinit"));

            if (output.contains("2038")) {
                anulujTransakcje();
                wyslijDane(getPolecenie("trinit"));
            }

            return true;
        }

        /**
         * Uses Result instead of a substring search: only an error field exactly equal to "?2038"
         * leads to one cancel and retry. Any other refusal, or a failed retry, throws with the
         * latest reply.
         */
        @Override
        public void rozpocznijTransakcjeNew() throws IOException, WyslijPolecenieException {
            Log.i(TAG, "rozpoczynamTransakcje");
            Result result = wyslijDaneNew(getPolecenie("trinit"));

            if (!result.isSuccess()) {
                if (result.getErr() != null &&  result.getErr().equals("?2038")) {
                    anulujTransakcje();
                    result = wyslijDaneNew(getPolecenie("trinit"));
                    if (result.isSuccess())
                        return;
                }
                throw new WyslijPolecenieException(result);
            }
        }

        /**
         * Builds and sends trfvinit with the fields nb number, ni buyer NIP, na buyer block, pd
         * payment date, pt payment form, cc copy number and ps 0. Every check runs before a byte
         * is sent, so a check failure leaves the device untouched.
         */
        @Override
        public void rozpocznijTransakcjeFV(Dokument dokument, int copyNumber) throws
                WyslijPolecenieException, IOException {
            List<String> polecenia = new ArrayList<>();
            String sNumer = dokument.sNumer;

            if (sNumer == null || sNumer.isEmpty())
                throw new WyslijPolecenieException("Dokument ma nienadany numer faktury");
            else if (sNumer.length() > 15) {
                Context context = mHandlowiec.getAppContext();
                SharedPreferences preferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
                // Invoice numbers longer than 15 characters are refused only when this stored
                // preference is 0; its default of 1 lets them through.
                int dluzszyNumerNr16 = preferences.getInt("FAKTURY_Z_NUMEREM_DLUZSZYM_NIE_15", 1);
                if (dluzszyNumerNr16 == 0) {
                    throw new WyslijPolecenieException("Drukarka nie obsługuje numeru faktury zawierającej więcej niż 15 znaków");
                }
            }

            polecenia.add("nb" + sNumer);

            Klient odbiorca = dokument.GetOdbiorca();
            String nip = odbiorca.Nip;
            if (nip == null || nip.isEmpty())
                throw new WyslijPolecenieException("Nip klienta jest pusty");
            if (nip.length() > 20)
                throw new WyslijPolecenieException("Nip klienta nie może być dłuższy niż 20 znaków");
            polecenia.add("ni" + nip);

            // The buyer block is three lines joined by newlines: name, street address, and
            // postcode with city.
            String adres = odbiorca.Nazwa + "\n" + odbiorca.Adres + "\n" + odbiorca.KodP + " " + odbiorca.Miasto;
            polecenia.add("na" + adres);

            String dokumentDataPlatnosci = dokument.D_TerminPlatnosci;
            // D_TerminPlatnosci is read as characters yymmdd and sent as dd-mm-20yy. Anything
            // shorter than six characters is refused, and characters after the sixth are ignored.
            if (dokumentDataPlatnosci.length() < 6)
                throw new WyslijPolecenieException("Dokument zawiera niepoprawną datę: " + dokumentDataPlatnosci);
            polecenia.add("pd" + "" + dokumentDataPlatnosci.charAt(4) + dokumentDataPlatnosci.charAt(5) + "-" + dokumentDataPlatnosci.charAt(2) + dokumentDataPlatnosci.charAt(3) + "-20" + dokumentDataPlatnosci.charAt(0) + dokumentDataPlatnosci.charAt(1));

            String formaPlatnosciNazwa;
            int formaPlatnosciTyp = dokument.FormaPlatnosciTyp(dokument.D_FormaPlatnosci);
            // Only payment types 1, 2 and 3 are printable, as the cash, transfer and card names;
            // any other type throws before sending.
            switch (formaPlatnosciTyp) {
                case 1:
                    formaPlatnosciNazwa = "Gotówka";
                    break;
                case 2:
                    formaPlatnosciNazwa = "Przelew";
                    break;
                case 3:
                    formaPlatnosciNazwa = "Karta";
                    break;
                default:
                    throw new WyslijPolecenieException("Dokument zawiera niepoprawny formę płatności");
            }
            polecenia.add("pt" + formaPlatnosciNazwa);
            polecenia.add("cc" + copyNumber);
            polecenia.add("ps" + 0);

            String[] strings = new String[polecenia.size()];
            polecenia.toArray(strings);
            // The fields travel as one frame; getPolecenie skips null fields, though none can
            // occur here.
            String output = wyslijDane(getPolecenie("trfvinit", strings));

            // Same single cancel-and-retry on "2038" as rozpocznijTransakcje. After that, any
            // "ERR" cancels and throws with the raw reply, so a caller never has to cancel a
            // refused start.
            if (output.contains("2038")) {
                anulujTransakcje();
                output = wyslijDane(getPolecenie("trfvinit", strings));
            }
            if (output.contains("ERR")) {
                anulujTransakcje();
                throw new WyslijPolecenieException("Nie można rozpocząd drukowania dokumentu: \n" + output);

            }
        }


        /**
         * Sends trcancel and ignores the reply; only an I/O failure reaches the caller.
         */
        @Override
        public void anulujTransakcje() throws IOException {
            String polecenie = getPolecenie("trcancel");
            wyslijDane(polecenie);
        }

        /**
         * Boolean wrapper used by DrukujParagonAsync: a refusal is logged and gives false, while
         * an I/O failure still throws.
         */
        @Override
        @Deprecated
        public boolean liniaTransakcji(DokumentPozycja pozycja, StawkiVat stawki) throws IOException {
            try {
                liniaTransakcjiNew(pozycja, stawki);
                return true;
            } catch (WyslijPolecenieException e) {
                Log.e(TAG, null, e);
                return false;
            }
        }

        @Override
        public void liniaTransakcjiNew(DokumentPozycja pozycja, StawkiVat stawki) throws IOException, WyslijPolecenieException {
            // "#.00##" prints two to four decimals with '.' whatever the locale: 2.5 gives "2.50",
            // 1.23456 gives "1.2346", and 0.5 gives ".50" because '#' prints no leading zero.
            DecimalFormat format = new DecimalFormat("#.00##");
            DecimalFormatSymbols symbole = new DecimalFormatSymbols();
            symbole.setDecimalSeparator('.');
            format.setDecimalFormatSymbols(symbole);

            String nazwa = pozycja.Nazwa;
            // The printed name is cut to 32 characters; the error message below still shows the
            // full name.
            if (nazwa.length() > 32) {
                nazwa = nazwa.substring(0, 32);
            }

            // The price is sent as a string with every dot removed, so a two-decimal amount such
            // as 12.50 goes out as 1250, in hundredths.
            String cena = MainActivity.dbPolaczenie.KwotaNaString(pozycja.CenaJb, 2).replaceAll("\\.", "");

            List<String> polecenia = new ArrayList<>();
            polecenia.add("na" + nazwa);
            // getIdVat gives "0" to "6" for rates A to G; the print jobs run sprawdzStawkiVat
            // first so that every item has a match.
            polecenia.add("vt" + stawki.getIdVat(pozycja));
            polecenia.add("pr" + cena);
            polecenia.add("il" + format.format(pozycja.Ile));
            if (pozycja.Jednostka != null && !pozycja.Jednostka.isEmpty())
                polecenia.add("jm" + pozycja.Jednostka);


            // Any "ERR" in the reply throws with the item name and the raw reply; an empty reply
            // passes.
            String output = wyslijDane(getPolecenie("trline", polecenia));
            if (output.contains("ERR")) {
                throw new WyslijPolecenieException("Wystąpił błąd podczas wydruku pozycji: " + pozycja.Nazwa + "\n\n" + output);
            }

        }

        /**
         * Code for the trpayment "ty" field: GOTOWKA 0, KARTA 2, CZEK 3, BON 4, KREDYT 5, INNA 6,
         * VOUCHER 7, KONTO_KLIENTA 8. No form maps to 1.
         */
        private int getKodFormyPlatnosci(FormaPlatnosci formaPlatnosci) {
            switch (formaPlatnosci) {
                case GOTOWKA:
                    return 0;
                case KARTA:
                    return 2;
                case CZEK:
                    return 3;
                case BON:
                    return 4;
                case KREDYT:
                    return 5;
                case INNA:
                    return 6;
                case VOUCHER:
                    return 7;
                case KONTO_KLIENTA:
                    return 8;
            }
            return 0;
        }

        @Override
        public boolean zakonczFormaPlatnosci(FormaPlatnosci formaPlatnosci, double wartosc, String param2, Boolean param3) throws IOException, WyslijPolecenieException {
            // Sends trpayment with "ty" code, "wa" amount in hundredths and "re0". Example: a card
            // payment of 20.0 sends "ty2" and "wa2000". A refusal is logged and thrown.
            int kod = getKodFormyPlatnosci(formaPlatnosci);
            String brutto = MainActivity.dbPolaczenie.KwotaNaString(wartosc, 2).replaceAll("\\.", "");
            Result result = wyslijDaneNew(getPolecenie("trpayment", "ty" + Integer.toString(kod),
                    "wa" + brutto, "re" + 0));

            if (!result.isSuccess()) {
                Log.e(TAG, result.getErr() + ", " + result.getOutput());
                throw new WyslijPolecenieException(result);
            }
            return true;
        }

        /**
         * Sends trnipset with the NIP as given; the receipt job calls it after trpayment and
         * before trend.
         */
        @Override
        public boolean dodajNipOdbiorcy(String nip) throws IOException, WyslijPolecenieException {
            Result result = wyslijDaneNew(getPolecenie("trnipset", "ni" + nip));
            if (!result.isSuccess()) {
                Log.e(TAG, result.getErr() + ", " + result.getOutput());
                throw new WyslijPolecenieException(result);
            }
            return true;
        }

        /**
         * Deprecated wrapper: closes with "to" only and turns a refusal into false after printing
         * the stack trace; an I/O failure still throws.
         */
        @Override
        @Deprecated
        public boolean zakonczTransakcje(double bruttoCaly) throws IOException {
            try {
                zakonczTransakcjeNew(bruttoCaly, false);
                return true;
            } catch (WyslijPolecenieException e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public void zakonczTransakcjeNew(double bruttoCaly, boolean oplacony) throws IOException, WyslijPolecenieException {
            String brutto = MainActivity.dbPolaczenie.KwotaNaString(bruttoCaly, 2).replaceAll("\\.", "");
            Result result;
            // With oplacony the paid amount "fp" repeats the total, so a fully paid receipt of
            // 20.0 sends "to2000" and "fp2000".
            if (oplacony) {
                result = wyslijDaneNew(getPolecenie("trend", "to" + brutto, "fp" + brutto));
            } else {
                result = wyslijDaneNew(getPolecenie("trend", "to" + brutto));
            }

            if (!result.isSuccess()) {
                // The error field is matched by substring: 2805 and 2808 get their own
                // explanation, everything else a generic one, and each message ends with the raw
                // reply.
                if (result.getErr().contains("2805")) {
                    throw new WyslijPolecenieException("Błąd weryfikacji wartości fiskalnej.\nSprawdź czy dokument jest podliczany według ceny brutto." + result.outString);
                } else if (result.getErr().contains("2808")) {
                    throw new WyslijPolecenieException("Błąd weryfikacji wartości wpłaconych form płatności." + result.outString);
                } else {
                    Log.e(TAG, "zakonczTransakcjeNew err: " + result.getErr());
                    throw new WyslijPolecenieException("Nieudana próba zakończenia zakonczenia transakcji\n\n" + result.outString);
                }
            }
        }

        @Override
        public void drukujRaportDobowy(Date selectedRaport) throws IOException {
            // The report day goes in "da" as yyyy-MM-dd; the monthly report sends the same format.
            String strDate = new SimpleDateFormat("yyyy-MM-dd").format(selectedRaport);
            wyslijDane(getPolecenie("dailyrep", "da" + strDate));
        }

        @Override
        public void drukujRaportMiesieczny(Date selectedRaport) throws IOException {
            String strDate = new SimpleDateFormat("yyyy-MM-dd").format(selectedRaport);
            wyslijDane(getPolecenie("monthlyrep", "da" + strDate));
        }

        /**
         * cashstaterep is sent with no fields, whatever date is passed.
         */
        @Override
        public void drukujRaportStanuKasy(Date selectedRaport) throws IOException {
            String polecenie = getPolecenie("cashstaterep");
            wyslijDane(polecenie);
        }

        /**
         * List form of getPolecenie; order of the list is the order of fields in the frame.
         */
        private String getPolecenie(String komenda, List<String> polecenia) {
            String[] pol = new String[polecenia.size()];
            return getPolecenie(komenda, polecenia.toArray(pol));
        }

        /**
         * Frame layout: STX, the command, a tab before each non-null field, a trailing tab, "#",
         * Crc16.formatCRC of that body, ETX. Example: ("trend", "to2000") gives the body
         * "trend\tto2000\t", and the CRC covers only that body, without STX or "#".
         */
        private String getPolecenie(String komenda, String... polecenia) {
            StringBuilder builder = new StringBuilder(komenda);
            if (polecenia != null)
                for (String s : polecenia) {
                    if (s != null)
                        builder.append('\t').append(s);
                }
            builder.append('\t');

            String s = builder.toString();
            return STX + s + "#" + Crc16.formatCRC(s) + ETX;
        }

        /**
         * Sends formstart with form number "fn" and, when given, header "fh"; a refusal throws
         * with the error field and the raw reply.
         */
        public void rozpoczecieFormatki(int nrFormatki, Integer nrNaglowka) throws IOException, WyslijPolecenieException {
            List<String> polecenia = new ArrayList<>();
            polecenia.add("fn" + nrFormatki);
            if (nrNaglowka != null)
                polecenia.add("fh" + nrNaglowka);

            Result result = wyslijDaneNew(getPolecenie("formstart", polecenia));
            if (!result.isSuccess()) {
                throw new WyslijPolecenieException("Błąd: " + result.getErr() + "\n" + result.outString);
            }
        }

        /**
         * The text goes first as "s1". Empty text is sent as a single space and null omits "s1",
         * leaving only "fn" and "fl", as the dotted lines in drukujKPKW use.
         */
        public void liniaFormatki(int nrFormatki, int nrLinii, String txt) throws IOException, WyslijPolecenieException {
            List<String> polecenia = new ArrayList<>();
            if (txt != null)
                polecenia.add("s1" + (txt.isEmpty() ? " " : txt));
            polecenia.add("fn" + String.valueOf(nrFormatki));
            polecenia.add("fl" + String.valueOf(nrLinii));

            Result result = wyslijDaneNew(getPolecenie("formline", polecenia));
            if (!result.isSuccess()) {
                throw new WyslijPolecenieException("Błąd: " + result.getErr() + "\n" + result.outString);
            }
        }

        /**
         * Sends formend for the form; a refusal throws with the raw reply.
         */
        public void zakonczFormatke(int nrFormatki) throws IOException, WyslijPolecenieException {
            Result result = wyslijDaneNew(getPolecenie("formend", "fn" + nrFormatki));
            if (!result.isSuccess()) {
                throw new WyslijPolecenieException("Błąd drukowania formatki: " + result.outString);
            }
        }

        /**
         * Sends formcmd with "cm" code; unlike the other form calls the reply is not checked, so
         * nothing is thrown on a refusal.
         */
        public void komendaFormatki(int nrFormatki, int kodKomendy) throws IOException, WyslijPolecenieException {
            wyslijDaneNew(getPolecenie("formcmd", "fn" + nrFormatki, "cm" + kodKomendy));
        }

        /**
         * Form number and line ids passed as "fn" and "fl" by drukujKPKW. NAGLOWEK_POTWIERDZENIE
         * serves both as the header number for formstart and as the command code for formcmd.
         */
        static class FormatkaPotwierdzenieBonRabat {
            static final int NR_FORMATKI = 42;
            static final int NAGLOWEK_POTWIERDZENIE = 0;

            static final int LINIA_TYTUL = 5;
            static final int LINIA_NUMER = 12;
            static final int LINIA_DATA = 9;
            static final int LINIA_KLIENT = 25;
            static final int LINIA_OPIS = 10;
            static final int LINIA_CD = 26;
            static final int LINIA_WPLATA = 28;
            static final int LINIA_WYPLATA = 29;
            static final int LINIA_KROPKI = 55;
            static final int LINIA_PODPIS = 56;
            static final int LINIA_SPRAWDZIL = 57;
            static final int LINIA_ZATWIERDZIL = 58;
        }

        /**
         * Fills the form in a fixed order: header fields, client block, amount, description, then
         * three signature labels each followed by a dotted line, and finally formend. Each step
         * throws on refusal, stopping before formend and leaving the cancel to DrukujKpKW.
         */
        @Override
        public void drukujKPKW(KasaRow dokument) throws IOException, WyslijPolecenieException {
            // Every type other than 1 counts as KP and prints the deposit line; type 1 prints the
            // KW title and the payout line.
            boolean kp = dokument.KA_Typ != 1;

            rozpoczecieFormatki(FormatkaPotwierdzenieBonRabat.NR_FORMATKI, 0);

            liniaFormatki(FormatkaPotwierdzenieBonRabat.NR_FORMATKI, FormatkaPotwierdzenieBonRabat.LINIA_TYTUL, getTytul(dokument));
            liniaFormatki(FormatkaPotwierdzenieBonRabat.NR_FORMATKI, FormatkaPotwierdzenieBonRabat.LINIA_NUMER, dokument.KA_DokNumer);

            // Date and time in one field on two lines, following the patterns "dd / MM / yyyy" and
            // "HH:mm".
            String datasText = new SimpleDateFormat("dd / MM / yyyy").format(dokument.KA_data) + "\n" + new SimpleDateFormat("HH:mm").format(dokument.KA_data);
            liniaFormatki(FormatkaPotwierdzenieBonRabat.NR_FORMATKI, FormatkaPotwierdzenieBonRabat.LINIA_DATA, datasText);

            // The same command separates each block of the form: after the header fields, after
            // the client, after the amount and after the description.
            komendaFormatki(FormatkaPotwierdzenieBonRabat.NR_FORMATKI, FormatkaPotwierdzenieBonRabat.NAGLOWEK_POTWIERDZENIE);

            // The client name is always printed; each continuation line below is sent only when
            // its source field is not empty.
            Klient klient = dokument.GetPlatnik();
            liniaFormatki(FormatkaPotwierdzenieBonRabat.NR_FORMATKI, FormatkaPotwierdzenieBonRabat.LINIA_KLIENT, klient.Nazwa);
            if (!klient.Nazwa2.isEmpty())
                liniaFormatki(FormatkaPotwierdzenieBonRabat.NR_FORMATKI, FormatkaPotwierdzenieBonRabat.LINIA_CD, klient.Nazwa2);
            if (!klient.Adres.isEmpty())
                liniaFormatki(FormatkaPotwierdzenieBonRabat.NR_FORMATKI, FormatkaPotwierdzenieBonRabat.LINIA_CD, klient.Adres);
            if (!klient.Kod.isEmpty() || !klient.Miasto.isEmpty())
                liniaFormatki(FormatkaPotwierdzenieBonRabat.NR_FORMATKI, FormatkaPotwierdzenieBonRabat.LINIA_CD, klient.KodP + " " + klient.Miasto);
            if (!klient.Nip.isEmpty())
                liniaFormatki(FormatkaPotwierdzenieBonRabat.NR_FORMATKI, FormatkaPotwierdzenieBonRabat.LINIA_CD, "Nip: " + klient.Nip);

            komendaFormatki(FormatkaPotwierdzenieBonRabat.NR_FORMATKI, FormatkaPotwierdzenieBonRabat.NAGLOWEK_POTWIERDZENIE);

            // String.format uses the default locale, so 12.5 prints as "12,50 zł" under a Polish
            // locale and "12.50 zł" under an English one.
            liniaFormatki(FormatkaPotwierdzenieBonRabat.NR_FORMATKI, kp ? FormatkaPotwierdzenieBonRabat.LINIA_WPLATA : FormatkaPotwierdzenieBonRabat.LINIA_WYPLATA, String.format("%.2f zł", dokument.KA_Kwota));

            komendaFormatki(FormatkaPotwierdzenieBonRabat.NR_FORMATKI, FormatkaPotwierdzenieBonRabat.NAGLOWEK_POTWIERDZENIE);

            liniaFormatki(FormatkaPotwierdzenieBonRabat.NR_FORMATKI, FormatkaPotwierdzenieBonRabat.LINIA_OPIS, dokument.KA_Opis);

            komendaFormatki(FormatkaPotwierdzenieBonRabat.NR_FORMATKI, FormatkaPotwierdzenieBonRabat.NAGLOWEK_POTWIERDZENIE);

            // Each signature label is followed by a dotted line sent with null text, that is a
            // formline with only "fn" and "fl".
            liniaFormatki(FormatkaPotwierdzenieBonRabat.NR_FORMATKI, FormatkaPotwierdzenieBonRabat.LINIA_SPRAWDZIL, "                             .");
            liniaFormatki(FormatkaPotwierdzenieBonRabat.NR_FORMATKI, FormatkaPotwierdzenieBonRabat.LINIA_KROPKI, null);

            liniaFormatki(FormatkaPotwierdzenieBonRabat.NR_FORMATKI, FormatkaPotwierdzenieBonRabat.LINIA_ZATWIERDZIL, "                           .");
            liniaFormatki(FormatkaPotwierdzenieBonRabat.NR_FORMATKI, FormatkaPotwierdzenieBonRabat.LINIA_KROPKI, null);

            liniaFormatki(FormatkaPotwierdzenieBonRabat.NR_FORMATKI, FormatkaPotwierdzenieBonRabat.LINIA_PODPIS, "                                .");
            liniaFormatki(FormatkaPotwierdzenieBonRabat.NR_FORMATKI, FormatkaPotwierdzenieBonRabat.LINIA_KROPKI, null);

            zakonczFormatke(FormatkaPotwierdzenieBonRabat.NR_FORMATKI);
        }

        /**
         * KA_Typ 1 gives the KW title, any other type the KP title, matching the kp flag in
         * drukujKPKW.
         */
        private String getTytul(KasaRow dokument) {
            return dokument.KA_Typ == 1 ? "KW (KASA WYDA)" : "KP (KASA PRZYJMIE)";
        }

        /**
         * Parsed printer reply: outString is the raw text and outArray its tab-separated fields.
         * Field 1 is read as the status, where text starting with "?" is an error code.
         */
        class Result {
            private String outString;
            private String[] outArray;

            /**
             * Splitting on tabs means a reply such as "trend\t?2805\t..." puts "?2805" in field 1.
             */
            public Result(String outString) {
                this.outString = outString;
                outArray = outString.split("\\t");
            }

            public boolean isSuccess() {
                // A reply counts as an error when it is empty, including a timeout from
                // wyslijDane, or when its second tab-separated field starts with "?".
                return !outString.isEmpty() && !getSekwencja(1).startsWith("?");
            }

            /**
             * Returns field 1 whether or not the reply succeeded, and an empty string when the
             * field is missing.
             */
            public String getErr() {
                return getSekwencja(1);
            }

            /**
             * Missing fields read as an empty string, so callers never get null from getErr. Note
             * that an empty reply counts as failure in isSuccess.
             */
            private String getSekwencja(int i) {
                if (outArray.length > i)
                    return outArray[i];
                return "";
            }

            public String getOutput() {
                return outString;
            }
        }

        /**
         * Wraps wyslijDane so callers can use isSuccess and getErr instead of searching the raw
         * text.
         */
        protected Result wyslijDaneNew(String polecenie) throws IOException {
            String wynik = wyslijDane(polecenie);
            return new Result(wynik);
        }
        /**
         * Writes the framed command, waits for a reply, and returns whatever bytes are available;
         * an empty string means nothing arrived in time.
         */
        @Deprecated
        protected String wyslijDane(String polecenie) throws IOException {
            byte[] cmdBuffer;
            Log.i("KasaFiskalna", "Wysyłam dane: " + polecenie);
            try {
                // Commands go out in the Windows-1250 code page; if that charset is unavailable
                // the platform default is used.
                cmdBuffer = polecenie.getBytes("Windows-1250");
            } catch (Exception e) {
                cmdBuffer = polecenie.getBytes();
            }

            out.write(cmdBuffer);
            out.flush();
            Log.i(TAG, "wysłano");
            int i = 0;
            // Polls every 100 ms: with i starting at 0 the break comes after the 22nd sleep, so
            // the wait is about 2.2 s before giving up with an empty reply.
            while (in.available() <= 0) {
                try {
                    Thread.sleep(100);
                    Log.i(TAG, "sleep(100)...");
                } catch (InterruptedException e) {
                    Log.e(TAG, "wyslijDane: " + e.getMessage());
                }
                if (i > 20)
                    break;
                i++;
            }
            try {
                // A further 75 ms lets the rest of the reply arrive, because only bytes already
                // available are read below.
                Thread.sleep(75);
            } catch (InterruptedException e) {
                Log.e(TAG, "wyslijDane: " + e.getMessage());
            }

            StringBuilder resultBuilder = new StringBuilder();
            // Each byte becomes one char directly, so the reply is not decoded as Windows-1250;
            // ASCII text such as error codes reads the same either way.
            while (in.available() > 0) {
                int bajt = in.read();
                if (bajt > -1)
                    resultBuilder.append((char) bajt);
                else
                    break;
            }
            String result = resultBuilder.toString();
            Log.i("KasaFiskalna", "dane odebrane: " + result);
            return result;
        }
    }

    /**
     * Closes each non-null stream; an IOException is printed and the loop goes on to the next one.
     */
    private static void close(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            try {
                if (closeable != null)
                    closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Base for the printer protocols. setSocket must be called first because it fills in, out and
     * socket; Polaczenie.run does so right after connecting. The "New" methods report refusals as
     * WyslijPolecenieException, the deprecated ones as a boolean.
     */
    public static abstract class ProtokolKomunikacji {
        private CydavanDr cydavanDr;
        protected InputStream in;
        protected OutputStream out;
        protected BluetoothSocket socket;

        public abstract void setSocket(BluetoothSocket socket) throws IOException;

        public abstract StawkiVat pobierzStawkiVat();

        /**
         * Logowanie kasjera domyślnie robi to z uprawnieniem 1
         *
         * @return true gdy OK
         */
        public abstract boolean logujKasjera(String kasjer) throws IOException;

        @Deprecated
        public abstract boolean rozpocznijTransakcje() throws IOException;
        public abstract void rozpocznijTransakcjeNew() throws IOException, WyslijPolecenieException;
        public abstract void rozpocznijTransakcjeFV(final Dokument dokument, int copyNumber) throws IOException, WyslijPolecenieException;

        public abstract void anulujTransakcje() throws IOException;

        @Deprecated
        public abstract boolean liniaTransakcji(DokumentPozycja pozycja, StawkiVat stawki) throws IOException;

        public abstract void liniaTransakcjiNew(DokumentPozycja pozycja, StawkiVat stawki) throws IOException, WyslijPolecenieException;

        public abstract boolean zakonczFormaPlatnosci(final FormaPlatnosci formaPlatnosci, double wartosc, String s, Boolean zapamietaj_j) throws WyslijPolecenieException, IOException;

        /**
         * Wysyła NIP Odbiorcy do paragonu
         */
        public abstract boolean dodajNipOdbiorcy(String nip) throws IOException, WyslijPolecenieException;

        @Deprecated
        public abstract boolean zakonczTransakcje(double bruttoCaly) throws IOException;

        public abstract void zakonczTransakcjeNew(double bruttoCaly, boolean oplacony) throws IOException, WyslijPolecenieException;

        public abstract void drukujRaportDobowy(Date selectedRaport) throws IOException;

        public abstract void drukujRaportMiesieczny(Date selectedRaport) throws IOException;

        public abstract void drukujRaportStanuKasy(Date selectedRaport) throws IOException;

        public abstract void drukujKPKW(KasaRow dokument) throws IOException, WyslijPolecenieException;

        /**
         * Closes only the streams; Polaczenie.run closes the socket itself in its finally block.
         */
        public void close() {
            KasaFiskalna.close(in, out);
        }
    }

    /**
     * The seven device rates A to G; each stays 0.0 until a protocol fills it, so an unread rate
     * matches items with Vat 0.
     */
    private static class StawkiVat {
        double vatRateA;
        double vatRateB;
        double vatRateC;
        double vatRateD;
        double vatRateE;
        double vatRateF;
        double vatRateG;

        /**
         * The first exact match in order A to G wins, so when two rates are equal the earlier
         * letter is chosen. Example: A 23, B 8, C 5 and an item with Vat 8 gives "1"; Vat 7 gives
         * null.
         */
        String getIdVat(DokumentPozycja pozycja) {
            if (pozycja.Vat == vatRateA)
                return "0";
            else if (pozycja.Vat == vatRateB)
                return "1";
            else if (pozycja.Vat == vatRateC)
                return "2";
            else if (pozycja.Vat == vatRateD)
                return "3";
            else if (pozycja.Vat == vatRateE)
                return "4";
            else if (pozycja.Vat == vatRateF)
                return "5";
            else if (pozycja.Vat == vatRateG)
                return "6";
            else
                return null;
        }

        /**
         * Same matching as getIdVat, but it returns Cydavan tax symbols. Null means no rate matched.
         */
        TaxRateSymbol getIdVatCydavan(DokumentPozycja pozycja) {
            if (pozycja.Vat == vatRateA)
                return TaxRateSymbol.A;
            else if (pozycja.Vat == vatRateB)
                return TaxRateSymbol.B;
            else if (pozycja.Vat == vatRateC)
                return TaxRateSymbol.C;
            else if (pozycja.Vat == vatRateD)
                return TaxRateSymbol.D;
            else if (pozycja.Vat == vatRateE)
                return TaxRateSymbol.E;
            else if (pozycja.Vat == vatRateF)
                return TaxRateSymbol.F;
            else if (pozycja.Vat == vatRateG)
                return TaxRateSymbol.G;
            else
                return null;
        }
    }

    /**
     * One-shot printer connection. The constructor chooses device and protocol from stored
     * parameters, run does the whole exchange synchronously, and subclasses supply the job in
     * wykonajPolecenie and the failure callbacks.
     */
    abstract static class Polaczenie {
        private static final String TAG = "KasaFiskalna.Polaczenie";
        /**
         * CZEKAM until run; afterwards it tells the caller how run ended, as DrukujParagonAsync
         * reads it.
         */
        private Status status = Status.CZEKAM;
        private BluetoothDevice drukarka;
        private BluetoothSocket socket;

        private ProtokolKomunikacji protokolKomunikacji;

        /**
         * The device name and protocol come from database parameters, so both are read again for
         * every new Polaczenie.
         */
        public Polaczenie() {
            String nazwaUrzadzenia = MainActivity.dbPolaczenie.Parametry_Get("drukarkaFiskalna_urzadzenie", "");
            drukarka = getDevice(nazwaUrzadzenia);

            String protokolKomunikacjiNazwa = MainActivity.dbPolaczenie.Parametry_Get("drukarkaFiskalna_protokol", "");
            // Only "POSNET" and "CYDAVAN" select a protocol. Any other value, including the empty
            // default, leaves it null, and run then reports BRAK_PORTU_KOMUNIKACJI.
            if (protokolKomunikacjiNazwa.equals("POSNET"))
                protokolKomunikacji = new PosnetProtokol();
            if (protokolKomunikacjiNazwa.equals("CYDAVAN"))
                protokolKomunikacji = new CydavanProtokol();
        }

        /**
         * Searches only devices already bonded with the phone and returns the first whose name
         * equals deviceName exactly; null when there is no Bluetooth adapter or no match.
         */
        public BluetoothDevice getDevice(String deviceName) {
            BluetoothDevice result = null;
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                for (BluetoothDevice d : bluetoothAdapter.getBondedDevices())
                    if (deviceName.equals(d.getName()))
                        return result = d;
            }
            return result;
        }

        private void openSocket() throws IOException, PrinterException {
            // An RFCOMM socket for the service record with this UUID; connect blocks until it
            // connects or throws an IOException.
            final UUID colibriServiceUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
            socket = drukarka.createRfcommSocketToServiceRecord(colibriServiceUUID);
            socket.connect();
        }

        /**
         * A missing device or protocol is reported through ioException without touching the
         * socket. Otherwise the order is connect, attach the streams, run the job, close the
         * protocol, and any IOException or PrinterException on the way goes to its callback.
         */
        public void run() {
            if (drukarka == null) {
                Log.e(TAG, "drukarka == null");
                status = Status.NIE_ZNALEZIONO_URZADZENIA;
                ioException(new IOException("Nie znaleziono urządzenia drukującego"));
            } else if (protokolKomunikacji == null) {
                Log.e(TAG, "ProtokolKomunikacji == null");
                status = Status.BRAK_PORTU_KOMUNIKACJI;
                ioException(new IOException("Brak wybranego protokołu komunikacji"));
            } else {
                status = Status.PRACUJE;
                try {
                    Log.i(TAG, "otwieram socket");
                    openSocket();
                    // Only after setSocket are the protocol's streams usable by wykonajPolecenie.
                    protokolKomunikacji.setSocket(socket);
                    wykonajPolecenie(protokolKomunikacji);
                    protokolKomunikacji.close();
                    status = Status.WYKONALEM_ZADANIE;
                } catch (IOException e) {
                    Log.e(TAG, null, e);
                    status = Status.BLAD_KOMUNIKACJI;
                    ioException(e);
                } catch (PrinterException e) {
                    Log.e(TAG, null, e);
                    status = Status.BLAD_KOMUNIKACJI;
                    printerException(e);
                } finally {
                    // The socket is closed whatever happened, including after a failure that
                    // skipped protokolKomunikacji.close.
                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException e) {
                            Log.e(TAG, "run: " + e.getMessage());
                        }
                    }
                }
            }
        }

        /**
         * CZEKAM before run, PRACUJE while connected, WYKONALEM_ZADANIE when the job returned,
         * BLAD_KOMUNIKACJI on an exception, and NIE_ZNALEZIONO_URZADZENIA or
         * BRAK_PORTU_KOMUNIKACJI when run could not start.
         */
        public enum Status {
            CZEKAM, PRACUJE, BRAK_WYBRANEGO_URZADZENIA, BRAK_PORTU_KOMUNIKACJI, NIE_ZNALEZIONO_URZADZENIA, WYKONALEM_ZADANIE, BLAD_KOMUNIKACJI
        }

        /**
         * Called with the protocol already attached to the open socket; an IOException thrown here
         * reaches ioException, and the socket is closed afterwards.
         */
        public abstract void wykonajPolecenie(ProtokolKomunikacji protokol) throws IOException;

        /**
         * Receives PrinterException caught anywhere inside run's connected block.
         */
        public abstract void printerException(PrinterException e);

        public abstract void ioException(IOException e);
    }

    /**
     * Cydavan protocol built on the CydavanDr driver over the same Bluetooth streams. Several
     * operations here send nothing and return false or do nothing.
     */
    static class CydavanProtokol extends ProtokolKomunikacji {
        private static final String TAG = "CydavanProtokol";
        private CydavanDr cydavanDr;

        @Override
        public void setSocket(BluetoothSocket socket) throws IOException {
            this.socket = socket;
            in = socket.getInputStream();
            out = socket.getOutputStream();

            // A new driver is built around this socket's streams for every connection.
            cydavanDr = new CydavanDr(out, in);
            // Any receipt left open on the Cydavan device is cancelled as soon as a connection is
            // made, so every job starts from a closed receipt.
            if (cydavanDr.isReceiptOpen())
                cydavanDr.cancelReceipt();
        }

        /**
         * Never returns null. If a read throws, the rates not yet read stay 0.0 and the error is
         * only logged, so sprawdzStawkiVat then refuses items whose rate was not read, unless
         * their Vat is 0.
         */
        @Override
        public StawkiVat pobierzStawkiVat() {
            StawkiVat stawki = new StawkiVat();

            try {
                stawki.vatRateA = getVat(cydavanDr.readVAT(TaxRateSymbol.A));
                stawki.vatRateB = getVat(cydavanDr.readVAT(TaxRateSymbol.B));
                stawki.vatRateC = getVat(cydavanDr.readVAT(TaxRateSymbol.C));
                stawki.vatRateD = getVat(cydavanDr.readVAT(TaxRateSymbol.D));
                stawki.vatRateE = getVat(cydavanDr.readVAT(TaxRateSymbol.E));
                stawki.vatRateF = getVat(cydavanDr.readVAT(TaxRateSymbol.F));
                stawki.vatRateG = getVat(cydavanDr.readVAT(TaxRateSymbol.G));
            } catch (Exception e) {
                Log.e(TAG, "pobierzStawkiVat: " + e.getMessage());
            }

            return stawki;
        }

        private Double getVat(Pair<TaxRateValueKind, Integer> vatValue) {
            // The rate kind is compared by its enum name, "Defined".
            if (vatValue.component1().name().equals("Defined")) {
                String s = vatValue.component2().toString();
                // The integer from the Cydavan driver has its last two digits dropped, so 2300 gives
                // 23.0. Rate kinds other than "Defined" count as 0.0.
                return Double.parseDouble(s.substring(0, s.length() - 2));
            } else
                return 0.0;
        }

        @Override
        public boolean logujKasjera(String kasjer) throws IOException {
            return false;
        }

        @Override
        public boolean rozpocznijTransakcje() throws IOException {
            return false;
        }

        /**
         * Opens a receipt through the driver; a driver failure surfaces as an exception, not as a
         * WyslijPolecenieException.
         */
        @Override
        public void rozpocznijTransakcjeNew() throws IOException, WyslijPolecenieException {
            cydavanDr.openReceipt();
        }

        /**
         * Same number, length, NIP, date and payment form checks as PosnetProtokol, but the
         * receipt is opened through the driver after the number check and the NIP and purchaser
         * text are passed to the driver.
         */
        @Override
        public void rozpocznijTransakcjeFV(Dokument dokument, int copyNumber) throws IOException, WyslijPolecenieException {
            List<String> polecenia = new ArrayList<>();
            String sNumer = dokument.sNumer;

            if (sNumer == null || sNumer.isEmpty())
                throw new WyslijPolecenieException("Dokument ma nienadany numer faktury");
            else if (sNumer.length() > 15) {
                Context context = mHandlowiec.getAppContext();
                SharedPreferences preferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
                int dluzszyNumerNr16 = preferences.getInt("FAKTURY_Z_NUMEREM_DLUZSZYM_NIE_15", 1);
                if (dluzszyNumerNr16 == 0) {
                    throw new WyslijPolecenieException("Drukarka nie obsługuje numeru faktury zawierającej więcej niż 15 znaków");
                }
            }
            // The receipt is opened before the NIP, date and payment form checks; if one of them
            // throws, the receipt stays open until a later setSocket cancels it.
            cydavanDr.openReceipt();
            polecenia.add("nb" + sNumer);

            Klient odbiorca = dokument.GetOdbiorca();
            String nip = odbiorca.Nip;
            if (nip == null || nip.isEmpty())
                throw new WyslijPolecenieException("Nip klienta jest pusty");
            if (nip.length() > 20)
                throw new WyslijPolecenieException("Nip klienta nie może być dłuższy niż 20 znaków");
            cydavanDr.addNip(odbiorca.Nip);

            polecenia.add("ni" + nip);

            // Unlike the Posnet buyer block, name, address and postcode are joined here without
            // separators; only postcode and city are separated, by a space.
            String adres = odbiorca.Nazwa + odbiorca.Adres + odbiorca.KodP + " " + odbiorca.Miasto;
            cydavanDr.addPurchaserInformation(odbiorca.Nip, adres);

            polecenia.add("na" + adres);

            String dokumentDataPlatnosci = dokument.D_TerminPlatnosci;
            if (dokumentDataPlatnosci.length() < 6)
                throw new WyslijPolecenieException("Dokument zawiera niepoprawną datę: " + dokumentDataPlatnosci);

            polecenia.add("pd" + "" + dokumentDataPlatnosci.charAt(4) + dokumentDataPlatnosci.charAt(5) + "-" +
                    "" + dokumentDataPlatnosci.charAt(2) + dokumentDataPlatnosci.charAt(3) + "-" +
                    "20" + dokumentDataPlatnosci.charAt(0) + dokumentDataPlatnosci.charAt(1));

            String formaPlatnosciNazwa;
            int formaPlatnosciTyp = dokument.FormaPlatnosciTyp(dokument.D_FormaPlatnosci);
            switch (formaPlatnosciTyp) {
                case 1:
                    formaPlatnosciNazwa = "Gotówka";
                    break;
                case 2:
                    formaPlatnosciNazwa = "Przelew";
                    break;
                case 3:
                    formaPlatnosciNazwa = "Karta";
                    break;
                default:
                    throw new WyslijPolecenieException("Dokument zawiera niepoprawny formę płatności");
            }
            polecenia.add("pt" + formaPlatnosciNazwa);
            polecenia.add("cc" + copyNumber);
            polecenia.add("ps" + 0);
        }

        /**
         * Boolean wrapper: a refusal is logged and gives false, while an I/O failure still throws.
         */
        @Override
        public boolean liniaTransakcji(DokumentPozycja pozycja, StawkiVat stawki) throws IOException {
            try {
                liniaTransakcjiNew(pozycja, stawki);
                return true;
            } catch (WyslijPolecenieException e) {
                Log.e(TAG, null, e);
                return false;
            }
        }

        /**
         * Builds one ReceiptItem per line: name cut to 32 characters, the tax symbol, price in
         * hundredths, quantity in thousandths, the optional unit and the computed value.
         */
        @Override
        public void liniaTransakcjiNew(DokumentPozycja pozycja, StawkiVat stawki) throws IOException, WyslijPolecenieException {
            DecimalFormat format = new DecimalFormat("#.00##");
            DecimalFormatSymbols symbole = new DecimalFormatSymbols();
            symbole.setDecimalSeparator('.');
            format.setDecimalFormatSymbols(symbole);

            String nazwa = pozycja.Nazwa;
            if (nazwa.length() > 32) {
                nazwa = nazwa.substring(0, 32);
            }

            String cenaString = MainActivity.dbPolaczenie.KwotaNaString(pozycja.CenaJb, 2).replaceAll("\\.", "");

            // The quantity goes in thousandths (the driver takes whole numbers plus a decimal point
            // count), so 2.5 is 2500 with 3 decimals. The item value is price in hundredths times the
            // quantity, for example 1250 × 2.5 = 3125.
            int ileInt = (int) Math.round(pozycja.Ile * 1000);
            // The price string comes from KwotaNaString with dots removed, for example "1250" for
            // 12.50, and is parsed as a whole number of hundredths.
            int cenaInt = Integer.parseInt(cenaString);

            ReceiptItem reItem = new ReceiptItem();
            reItem.setName(nazwa);
            // getIdVatCydavan gives null when no rate matches; the print jobs run sprawdzStawkiVat
            // first so that every item has a match.
            reItem.setTaxRate(stawki.getIdVatCydavan(pozycja));
            reItem.setPrice(cenaInt);
            reItem.setQuantity(ileInt);
            reItem.setQuantityDecimalPoint(3);

            if (pozycja.Jednostka != null && !pozycja.Jednostka.isEmpty())
                reItem.setUnit(pozycja.Jednostka);
            reItem.setValue((int) Math.round(cenaInt * pozycja.Ile));

            // Sent straight to the driver; a driver refusal surfaces as its own exception.
            cydavanDr.addReceiptItem(reItem, null);

        }

        @Override
        public boolean zakonczFormaPlatnosci(FormaPlatnosci formaPlatnosci, double wartosc, String param2, Boolean param3) throws IOException, WyslijPolecenieException {
            int kod = getKodFormyPlatnosci(formaPlatnosci);
            String brutto = MainActivity.dbPolaczenie.KwotaNaString(wartosc, 2).replaceAll("\\.", "");

            return true;
        }

        /**
         * Same payment code table as PosnetProtokol.getKodFormyPlatnosci; no form maps to 1.
         */
        private int getKodFormyPlatnosci(FormaPlatnosci formaPlatnosci) {
            switch (formaPlatnosci) {
                case GOTOWKA:
                    return 0;
                case KARTA:
                    return 2;
                case CZEK:
                    return 3;
                case BON:
                    return 4;
                case KREDYT:
                    return 5;
                case INNA:
                    return 6;
                case VOUCHER:
                    return 7;
                case KONTO_KLIENTA:
                    return 8;
            }
            return 0;
        }

        /**
         * The NIP goes to the driver as given and the method returns true when the driver call
         * does not throw.
         */
        @Override
        public boolean dodajNipOdbiorcy(String nip) throws IOException, WyslijPolecenieException {
            cydavanDr.addNip(nip);
            return true;
        }

        @Override
        public boolean zakonczTransakcje(double bruttoCaly) throws IOException {
            return false;
        }

        /**
         * Closes the receipt through the driver with a discount of amount 0.
         */
        @Override
        public void zakonczTransakcjeNew(double bruttoCaly, boolean oplacony) throws IOException, WyslijPolecenieException {
            cydavanDr.closeReceipt(0, AmountOrPercent.Amount, DiscountOrSurcharge.Discount);
        }

        /**
         * Cancels the open receipt through the driver; setSocket does the same when a receipt is
         * found open at connection.
         */
        @Override
        public void anulujTransakcje() throws IOException {
            cydavanDr.cancelReceipt();
        }

        /**
         * The daily report goes through the driver; the date passed in is not used here.
         */
        @Override
        public void drukujRaportDobowy(Date selectedRaport) throws IOException {
            cydavanDr.printDailyReport(true);
        }

        @Override
        public void drukujRaportMiesieczny(Date selectedRaport) throws IOException {
            // Date.getYear gives years since 1900 (DateTimeType keeps the last two digits); getMonth
            // is zero-based, the report takes months 1-12.
            cydavanDr.printMonthlyReport(true, selectedRaport.getYear(), selectedRaport.getMonth() + 1);
        }

        /**
         * Prints the driver's status report; the date passed in is not used here.
         */
        @Override
        public void drukujRaportStanuKasy(Date selectedRaport) throws IOException {
            cydavanDr.printStatusReport();
        }

        @Override
        public void drukujKPKW(KasaRow dokument) throws IOException, WyslijPolecenieException {

        }
    }

    /**
     * Payment forms known to the printers. getFormaPlatnosci produces only GOTOWKA, KONTO_KLIENTA
     * and KARTA, while getKodFormyPlatnosci has a code for all eight.
     */
    enum FormaPlatnosci {
        GOTOWKA, KARTA, CZEK, BON, KREDYT, INNA, VOUCHER, KONTO_KLIENTA
    }

}
