/*
 * Supplies the rows of a product list, building each row in one of four layouts picked by the
 * stored "rodzaj_listy_tow" parameter and wrapping it in a SwipeLayout whose side panel, once
 * fully pulled out, asks the listener to open that product's picture. getView colours each row by
 * promotion, skip flag, stock and presence in the selected document. It fills prices either from
 * the Cennik returned by DajCenę or from the product's own three prices, and shows stock either
 * from the product or from a warehouse map. The Filter builds a sublist of the full list on a
 * worker thread and swaps it in as the displayed list only when its constraint is still the latest
 * one requested.
 */
package com.dalrabex.handlowiec;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.SwipeLayout.DragEdge;
import com.daimajia.swipe.SwipeLayout.OnRevealListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rows are read from the displayed list, so getCount, getItem, getView and the swipe listener all
 * index the filtered list, not the full one.
 */
public class TowaryListaAdapter extends BaseAdapter{
    /**
     * Implemented by the owner to react when a row's swipe panel is fully revealed.
     */
    public  interface TowaryListaAdapterListener {
        void otworzObraz(Towar towar);
    }
    /**
     * Full source list that every filter pass scans; it is never changed here.
     */
    private List<Towar> mListaTowarow;
    /**
     * Starts as the same reference as the full list and is replaced by each published filter
     * result.
     */
    private List<Towar> mListaTowarowWyswietlana;

    // To przechowuje referncję do layoutu (inicjalizacja jednorazowo)
    private LayoutInflater mInflater;

    /**
     * Called from each row's reveal listener, so it must be non-null by the time a user swipes.
     */
    private TowaryListaAdapterListener mCallback;
    /**
     * Passed unchanged to Towar.Szukaj as the search mode.
     */
    int mFiltrowanieTowary;
    /**
     * Passed unchanged to DajCenę to choose how the price is computed.
     */
    int mUstawienieObliczCene;
    private Context context;

    /**
     * Layout selector read once in the constructor: 0 and 1 are text layouts, 2 adds the picture
     * and labels, 3 shows the picture only.
     */
    private int iObrazekTowary;
    /**
     * Picture edge is this value plus 100, e.g. a stored 50 gives a 150 by 150 image.
     */
    private int iTowaryObrazekWielkosc;

    /**
     * Both fields are set only by the warehouse constructor; when the flag is false the stock
     * shown comes from the product itself.
     */
    private boolean ilosciZMagazynu = false;
    private String magazynSymbol= "";

    /**
     * Keyed by the product id written as a decimal string; may be null, in which case getView
     * reloads it on first use.
     */
    private   HashMap<String, TowarPozycja> pozycjeMagazyn;

    /*
     * Ponieważz findViewById to ciężka operacja, będziemy wykorzystywać metodę
     * opakowującą każdy element (w tym przypadku TextView)
     */
    public class ViewItem{
        TextView towarNazwa;
        TextView cena1;
        TextView cena2;
        TextView cena3;
        TextView cenaz;
        TextView promocja;
        TextView stan;
        TextView vat;
        ImageView obrazek;
        /**
         * Rewritten on every getView call, so a recycled row's listener opens the product now
         * shown, not the one first bound.
         */
        int position; //pozycja swipe listy

        /**
         * Fires the callback once per full swipe. It needs the fraction to reach 1 straight after
         * a value above 0.7, then locks until the panel closes below 0.5. For example, 0.6, 0.8,
         * 1.0 fires; further 1.0 events are ignored; 0.4 unlocks.
         */
        OnRevealListener revealListener = new OnRevealListener() {
            boolean lock = false;
            float lastFraction = 0;
            @Override
            public void onReveal(View child, DragEdge edge,
                                 float fraction, int distance) {
                if(!lock && fraction == 1f && lastFraction > 0.7f){
                    lock = true;
                    mCallback.otworzObraz(mListaTowarowWyswietlana.get(position));
                }else if(fraction < 0.5f){
                    lock = false;
                }
                lastFraction = fraction;
            }
        };
    }
    public List<Towar> towaryWyswietlane(){

        return mListaTowarowWyswietlana;
    }
    /**
     * Parses two stored parameters with Integer.parseInt, so a non-numeric stored value throws
     * NumberFormatException here.
     */
    public TowaryListaAdapter( List<Towar> listaTowarow, LayoutInflater inflater, int filtrowanieTowary, int ustawienieObliczCene,
                               TowaryListaAdapterListener listener, Context context){
        this.mListaTowarow = listaTowarow;
        this.mInflater = inflater;
        this.context=context;
        this.iObrazekTowary = Integer.parseInt( MainActivity.dbPolaczenie.Parametry_Get("rodzaj_listy_tow","0").toString());
        this.iTowaryObrazekWielkosc = Integer.parseInt(MainActivity.dbPolaczenie.Parametry_Get("TowaryObrazekWielkosc","0").toString());
        this.mFiltrowanieTowary = filtrowanieTowary;
        this.mUstawienieObliczCene = ustawienieObliczCene;
        // Shares the reference rather than copying, so before any filtering both fields point to
        // the caller's list.
        this.mListaTowarowWyswietlana = mListaTowarow;
        mCallback = listener;
    }

    //adaptery z ilosciami
    public TowaryListaAdapter( List<Towar> listaTowarow, LayoutInflater inflater, int filtrowanieTowary, int ustawienieObliczCene,
                               TowaryListaAdapterListener listener,String magazyn, Context context){
        // Runs the base constructor first, then turns on warehouse stock. It refreshes the
        // warehouse positions before reading them so the map reflects the latest synchronisation.
        this(listaTowarow,inflater,filtrowanieTowary,ustawienieObliczCene,listener,context);
        this.ilosciZMagazynu=true;
        this.magazynSymbol = magazyn;
        // stany wczytywane od nowa, bo mogły się zmienić po synchronizacji
        Magazyn.AktualizujPozycjeMagazynow();
        pozycjeMagazyn = Magazyn.GetPozycje(magazyn);
        this.context = context;

    }

    @Override
    public int getCount(){
        // A null displayed list yields zero rows instead of an exception.
        return (mListaTowarowWyswietlana != null) ? mListaTowarowWyswietlana.size() : 0;
    }

    @Override
    public Object getItem (int i){
        return mListaTowarowWyswietlana.get(i);
    }

    @Override
    public long getItemId (int i){

        // The id is just the position, so it identifies a different product after each filter
        // change.
        return i;
    }

    /**
     * Creates or reuses the row and then fills it in two separate try blocks, text and colours
     * first and picture second. A failure in one is logged and does not stop the other or the
     * return of the view.
     */
    @Override
    public View getView (int i, View view, ViewGroup viewGroup) {

        ViewItem viewItem=null;
        View v = view;
        TextView tEtykieta1=null;
        TextView tEtykieta2=null;
        TextView tEtykieta3=null;

        // A fresh row is inflated for the current layout, its views are cached in a new holder and
        // it is wrapped in a SwipeLayout.
        if(view==null){
            switch (iObrazekTowary) {
                case 0:
                        v = mInflater.inflate(R.layout.towar_txt_kom, null);
                        viewItem = new ViewItem();
                        viewItem.towarNazwa = (TextView) v.findViewById(R.id.edTowListNazwaKod);
                        viewItem.cena1 = (TextView) v.findViewById(R.id.edTowListCena1);
                        viewItem.cena2 = (TextView) v.findViewById(R.id.edTowListCena2);
                        viewItem.cena3 = (TextView) v.findViewById(R.id.edTowListCena3);
                        viewItem.cenaz = (TextView) v.findViewById(R.id.edTowListCenaMin);
                        viewItem.stan = (TextView) v.findViewById(R.id.edTowStanMag);
                    break;
                case 1:
                        v = mInflater.inflate(R.layout.towar_txt_tab, null);
                        viewItem = new ViewItem();
                        viewItem.towarNazwa = (TextView) v.findViewById(R.id.edTowListNazwaKodTT);
                        viewItem.cena1 = (TextView) v.findViewById(R.id.edTowListCena1TT);
                        viewItem.cena2 = (TextView) v.findViewById(R.id.edTowListCena2TT);
                        viewItem.cena3 = (TextView) v.findViewById(R.id.edTowListCena3TT);
                        viewItem.cenaz = (TextView) v.findViewById(R.id.edTowListCenaMin);
                        viewItem.stan = (TextView) v.findViewById(R.id.edTowStanMagTT);
                        viewItem.vat = (TextView) v.findViewById(R.id.edTowVatTT);
                        viewItem.promocja = (TextView) v.findViewById(R.id.edPromocja);
                        break;
                case 2:
                        v = mInflater.inflate(R.layout.towar_obrazek, null);
                        viewItem = new ViewItem();
                        viewItem.towarNazwa = (TextView) v.findViewById(R.id.edLpTowList2);
                        viewItem.cena1 = (TextView) v.findViewById(R.id.edCena1TowList2);
                        viewItem.cena2 = (TextView) v.findViewById(R.id.edCena2TowList2);
                        viewItem.cena3 = (TextView) v.findViewById(R.id.edCena3TowList2);
                        viewItem.cenaz = (TextView) v.findViewById(R.id.tvCenaZakupu);
                        viewItem.stan = (TextView) v.findViewById(R.id.edStanMagTowList2);
                        viewItem.vat = (TextView) v.findViewById(R.id.edVat1TowList2);
                        viewItem.promocja = (TextView) v.findViewById(R.id.edPromocja);
                        viewItem.obrazek = (ImageView) v.findViewById(R.id.obrazekTowList2);
                        // The inflated ImageView's layout params are resized in place before the
                        // view is attached to a parent.
                        viewItem.obrazek.getLayoutParams().height = iTowaryObrazekWielkosc+100;
                        viewItem.obrazek.getLayoutParams().width = iTowaryObrazekWielkosc+100;

                        // Price labels exist only in layout 2 and are not kept in the holder, so
                        // they are looked up again on reuse.
                        tEtykieta1 = (TextView) v.findViewById(R.id.edKlSzczNazwa);
                        tEtykieta2 = (TextView) v.findViewById(R.id.TextView01);
                        tEtykieta3 = (TextView) v.findViewById(R.id.TextView02);

                    break;

                    // Gallery layout: only the picture is bound, and every text field stays null
                    // so the text steps below skip them.
                    case 3:
                        v = mInflater.inflate(R.layout.towar_obrazek_galerii, null);
                        viewItem = new ViewItem();
                        viewItem.towarNazwa = null;
                        viewItem.cena1 = null;
                        viewItem.cena2 = null;
                        viewItem.cena3 = null;
                        viewItem.cenaz = null;
                        viewItem.stan =null;
                        viewItem.vat = null;
                        viewItem.obrazek = (ImageView) v.findViewById(R.id.obrazekTowList2);
                        viewItem.obrazek.getLayoutParams().height = iTowaryObrazekWielkosc+100;
                        viewItem.obrazek.getLayoutParams().width = iTowaryObrazekWielkosc+100;
                        break;
            }
            // The SwipeLayout becomes the returned row, so the tag, background colour and id-based
            // reveal listener all apply to it and not to the inflated content.
            SwipeLayout swipeLayout = new SwipeLayout(mInflater.getContext());
            View zawartosc = v;
            v=swipeLayout;
            FrameLayout obrazLayout = new FrameLayout(mInflater.getContext());
            TextView obrazLabel = new TextView(mInflater.getContext());
            obrazLabel.setText("Pokaż obraz");
            obrazLabel.setGravity(Gravity.CENTER);
            obrazLabel.setBackgroundColor(Color.rgb(0, 221, 255));
            obrazLayout.addView(obrazLabel, LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);
            // The panel needs an id for addRevealListener; View.generateViewId exists only from
            // API 17, so older systems use one fixed resource id.
            int id;
            if(Build.VERSION.SDK_INT >= 17){
                id = View.generateViewId();
            }else{
                id = R.id.towaryListaAdapterSwipeLayoutId;
            }
            obrazLayout.setId(id);
            // The 250 px panel is added before the content, so the content is the layer the user
            // drags to uncover it.
            swipeLayout.addView(obrazLayout, 250,
                    LayoutParams.FILL_PARENT);
            swipeLayout.addView(zawartosc);
            swipeLayout.addRevealListener(id, viewItem.revealListener);
            v.setTag(viewItem);
            viewItem.position = i;
        }else{
            // A reused row keeps the holder and layout it was built with; only its position is
            // refreshed.
            viewItem = (ViewItem) v.getTag();
            viewItem.position = i;
            if (iObrazekTowary == 2) {
                tEtykieta1 = (TextView) v.findViewById(R.id.edKlSzczNazwa);
                tEtykieta2 = (TextView) v.findViewById(R.id.TextView01);
                tEtykieta3 = (TextView) v.findViewById(R.id.TextView02);
            }
        }

        //uzupelnienie viewItem
        try {
            // Any exception while binding is logged, and the row keeps whatever a reused view last
            // showed.
            final Towar curProduct = mListaTowarowWyswietlana.get(i);
            boolean WyswietlajTowarStandard = true;
            // Products for which Pomin returns true are shown with a red background.
            if (MainActivity.dbPolaczenie.Pomin(curProduct)) {
                WyswietlajTowarStandard = false;
            }
            Cennik curPrice =  MainActivity.dbPolaczenie.DajCenę(curProduct,mUstawienieObliczCene);
            Double TowarStan = curProduct.PodajStan();
            if (curPrice != null) {
               // The price group overwrites Promocja, so any product with a non-empty group is
               // coloured as a promotion.
               curProduct.Promocja = curPrice.grupa;
            }
            // Background order: a promotion uses the IND colour or the general promotion colour, a
            // skipped product is red, otherwise stock decides; the document check below overrides
            // all of these.
            if (curProduct.Promocja.length() > 0) {
                if (WyswietlajTowarStandard) {
                    if (curProduct.Promocja.trim().contains("IND"))
                    {
                        v.setBackgroundColor(MainActivity.dbPolaczenie.kolorTowarPrzecenaIND);
                    }
                    else
                    {
                    v.setBackgroundColor(MainActivity.dbPolaczenie.kolorTowarPrzecena);
                    }
                } else {
                    WyswietlajTowarStandard = !MainActivity.dbPolaczenie.Pomin(curProduct);
                    v.setBackgroundColor(Color.RED);
                }
            } else {
                if (WyswietlajTowarStandard) {
                    // The small threshold treats floating residue as no stock, e.g. 0.0000005 is
                    // shown in the zero-stock colour.
                    if (TowarStan > 0.000001) {
                        v.setBackgroundColor(MainActivity.dbPolaczenie.kolorTla);
                    } else {
                        v.setBackgroundColor(MainActivity.dbPolaczenie.kolorTowarStanZero);

                    }
                } else {
                    v.setBackgroundColor(Color.RED);

                }
            }
            // wyróznij towary ktore sa juz na liscie
            if (MainActivity.dbPolaczenie.wybranyDokument!= null&&MainActivity.dbPolaczenie.wybranyDokument.Zawiera(curProduct.Tow_id)) {
                // Set last so that products already in the selected document are always marked,
                // whatever colour was chosen above.
                v.setBackgroundColor(MainActivity.dbPolaczenie.kolorJestNaLiscie);
            }
            // Only layouts 1 and 2 bind a VAT view; the other layouts leave it null.
            if(iObrazekTowary == 1 || iObrazekTowary == 2){
                viewItem.vat.setText(curProduct.Vat + "%");
            }

            if (viewItem.towarNazwa != null)
            viewItem.towarNazwa.setText(curProduct.Nazwa + " (" + curProduct.Kod + ")");

            // Without a Cennik the three columns show the product's own prices and currencies.
            // With one they show the price before discount, the discount percentage, the price
            // after discount and the product's CenaZ in the Cennik currency.
            if (curPrice == null)
            {

                if (tEtykieta1!=null) tEtykieta1.setText("Cena 1:");
                if (tEtykieta2!=null) tEtykieta2.setText("Cena 2:");
                if (tEtykieta3!=null) tEtykieta3.setText("Cena 3:");
                if (viewItem.cena1!= null) viewItem.cena1.setText(MainActivity.dbPolaczenie.KwotaNaString(curProduct.Cena1, 2) + " " + curProduct.Wal1 + "‚");

                if (viewItem.cena2!= null) viewItem.cena2.setText(MainActivity.dbPolaczenie.KwotaNaString(curProduct.Cena2, 2) + " " + curProduct.Wal2 + "‚");

                if (viewItem.cena3!= null) viewItem.cena3.setText(MainActivity.dbPolaczenie.KwotaNaString(curProduct.Cena3, 2) + " " + curProduct.Wal3 + "‚");
                if (viewItem.cenaz!= null) viewItem.cenaz.setText("");

            } else {
                if (tEtykieta1!=null) tEtykieta1.setText("Cena:");
                if (tEtykieta2!=null) tEtykieta2.setText("Rabat:");
                if (tEtykieta3!=null) tEtykieta3.setText("Po rab.:");

                if (viewItem.cena1!= null) viewItem.cena1.setText(MainActivity.dbPolaczenie.KwotaNaString(curPrice.cenaPrzed, 2) + " " + curPrice.waluta + "‚ ");
                if (viewItem.cena2!= null) viewItem.cena2.setText(MainActivity.dbPolaczenie.KwotaNaString(curPrice.Rabat, 2) + " %"  +"‚" );
                if (viewItem.cena3!= null) viewItem.cena3.setText(MainActivity.dbPolaczenie.KwotaNaString(curPrice.cenaPo, 2) +" " + curPrice.waluta + "‚ ") ;
                if (viewItem.cenaz!= null) viewItem.cenaz.setText(MainActivity.dbPolaczenie.KwotaNaString(curProduct.CenaZ, 2) + " " + curPrice.waluta + "‚ ");
            }

            if (viewItem.stan!= null) {
                if (ilosciZMagazynu) {

                    // Retries the warehouse load when the constructor got no map, for example
                    // because positions were not yet available.
                    if (pozycjeMagazyn==null) {
                        Magazyn.AktualizujPozycjeMagazynow();
                        pozycjeMagazyn = Magazyn.GetPozycje(magazynSymbol);
                    }
                    // A product with no entry in the warehouse, e.g. id 42 missing under key "42",
                    // shows an empty stock field.
                    TowarPozycja pozycja = pozycjeMagazyn.get(Integer.toString(curProduct.Tow_id));
                    if (pozycja != null) {
                        viewItem.stan.setText(MainActivity.dbPolaczenie.Zaokraglanie(Double.valueOf(pozycja.stan),2) + " " + pozycja.jednostka);
                    } else {
                        viewItem.stan.setText("");
                    }

                } else {

                    viewItem.stan.setText(MainActivity.dbPolaczenie.Zaokraglanie(Double.valueOf(TowarStan),2) + " " + curProduct.Jednostka);
                }
            }
            if (viewItem.promocja!= null) {
                viewItem.promocja.setText(curProduct.Promocja);
            }

        } catch (Exception ex) {

           Log.e("TowaryListaAdapter","Towar curProduct e: "+ex.toString());

        }

        //obrazek towaru

        try {
            // Only layouts 2 and 3 have an ImageView, so text-only rows skip file access entirely.
            if(iObrazekTowary == 2 || iObrazekTowary == 3) {
                final Towar curProduct = mListaTowarowWyswietlana.get(i);
                // The file name comes from the field chosen by "pole_obrazek_towary": 0 code, 1
                // name, 2 id, 3 EAN; any other value keeps an empty string.
                int PoleTowarID = Integer.parseInt(MainActivity.dbPolaczenie.Parametry_Get("pole_obrazek_towary", "0").toString());
                String kod ="";
                switch (PoleTowarID) {
                    case 0:
                        kod= curProduct.Kod;
                        break;
                    case 1:
                        kod = curProduct.Nazwa;
                        break;
                    case 2:
                        kod = Integer.toString(curProduct.Tow_id);
                        break;
                    case 3:
                        kod = curProduct.Ean;
                        break;

                }

                String nazwaPliku = MainActivity.dbPolaczenie.KodNaKatalog(kod,context);

                // Gives the same path with a lowercase extension, used when the uppercase file is
                // absent.
                String strFolder3jpg = nazwaPliku.replace(".JPG", ".jpg");

                File fileKarta= new File(nazwaPliku);
                if (fileKarta.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(nazwaPliku);
                viewItem.obrazek.setImageBitmap(myBitmap);
                }
                else {
                    File fileKarta2= new File(strFolder3jpg);
                    if (fileKarta2.exists())
                    {
                        Bitmap myBitmap = BitmapFactory.decodeFile(strFolder3jpg);
                        viewItem.obrazek.setImageBitmap(myBitmap);
                    }
                    else {
                        // When neither file exists a placeholder is shown, and which one depends
                        // on whether M_Grupa3 is longer than one character.
                        if (curProduct.M_Grupa3.length()>1) {

                            viewItem.obrazek.setImageResource(R.drawable.i6_32);
                        } else {
                            viewItem.obrazek.setImageResource(R.drawable.ic_launcher);

                        }
                    }
                }
            }

        }catch (Exception ex) {
            Log.e("TowaryListaAdapter","obrazekTowar curProduct e: "+ex.toString());

            }
        return v;
    }

    /**
     * Klasa Filter pozwala na wykonanie filtrowania (wyszukiwania towaru) w osobnym wątku
     * co jest koniecznie, gdy bazad anych jest wystarczająco duża
     */
    String lastConstraint = "";
    /**
     * The worker thread sets lastConstraint in performFiltering, and publishResults on the UI
     * thread compares against it. Results from an older, slower query are thus dropped when a
     * newer one has started.
     */
    public Filter getFilter(){

        return new Filter(){
            @Override
            protected void publishResults (CharSequence constraint, FilterResults results){
                Log.d("", "**** TRY PUBLISHING RESULTS for: "+constraint);
                // Publishes only when the constraint matches the latest one requested; e.g.
                // results for "MLE" arriving after "MLEK" started are discarded.
                if(lastConstraint.equals(constraint.toString()) ){
                    Log.d("", "**** PUBLISHING RESULTS for: "+constraint);
                    mListaTowarowWyswietlana = (List<Towar>) results.values;
                    notifyDataSetChanged();
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint){
                Log.d("", "**** PERFORM FILTERING for: "+constraint);
                lastConstraint = constraint.toString();
                FilterResults results = new FilterResults();
                // With no text or groups and no stock filter, the full list itself is returned and
                // no copy is built.
                if ((constraint == null || constraint.length() == 0 || constraint.equals("::::")) & (MainActivity.dbPolaczenie.Towary.TowaryStanyFiltrowanie == 0) ) {
                    results.values = mListaTowarow;
                    results.count = mListaTowarow.size();
                } else {
                    // The constraint has the form name::price-group::stock-group; e.g.
                    // "MLEKO::A::" splits into two parts because split drops trailing empty
                    // strings, so the stock group becomes "".
                    int TowaryStanyFiltrowanie = MainActivity.dbPolaczenie.Towary.TowaryStanyFiltrowanie;
                    /****
                     *  Pobieramy filtr
                     *
                     *  ***/
                    String[] filtr = constraint.toString().split("::");
                    // The text and both groups take the form of the _f columns (StringNaUnikod, upper case).
                    String szukajNazwa = (filtr.length>0?BazaDanych.StringNaUnikod(filtr[0]).toUpperCase():"");
                    String szukajNazwaCena = (filtr.length>1?BazaDanych.StringNaUnikod(filtr[1]).toUpperCase():"");
                    String szukajNazwaStan =(filtr.length>2?BazaDanych.StringNaUnikod(filtr[2]).toUpperCase():"");

                    List<Towar> FilteredArrayNames = new ArrayList<Towar>();
                    /***
                     * Aplikowanie filtru dla każdego obiektu w bieżącej liście obiektów
                     */
                    Log.d("", "rodzaj filtrowania: "+Integer.toString(mFiltrowanieTowary) );
                    // Each product decides for itself in Szukaj whether it matches, using the
                    // three search strings, the adapter's mode and the global stock filter.
                    for (Towar lObiekt : mListaTowarow) {

                        //aplikowanie
                        if(lObiekt.Szukaj( szukajNazwa,szukajNazwaCena,szukajNazwaStan, mFiltrowanieTowary, TowaryStanyFiltrowanie)) {
                            FilteredArrayNames.add(lObiekt);
                        }
                    }

                    // Assign the data to the FilterResults
                    results.values = FilteredArrayNames;
                    results.count = FilteredArrayNames.size();
                }
                // Either the shared full list or a new list is returned; publishResults installs
                // it as the displayed list and refreshes the view.
                return results;
            }
        };
    }
}
