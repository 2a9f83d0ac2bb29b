package com.dalrabex.handlowiec;

import java.util.ArrayList;
import java.util.List;

/**
 * Positions of a document grouped by VAT rate, one DokumentStawkaVat per rate. The Brutto list
 * sums gross values and derives net from them; the Netto list sums net values and adds VAT.
 */
public abstract class StawkaVatLista {

	/**
	 * One entry per VAT rate, in the order in which the rates first appear.
	 */
	protected List<DokumentStawkaVat> mStawki = new ArrayList<DokumentStawkaVat>();

	public abstract void DodajPozycje(DokumentPozycja poz);

	// zwraca wiersz danej stawki, dodaje go gdy jeszcze go nie ma
	protected DokumentStawkaVat DajStawke(int iVat) {
		// Linear search is enough for the few rates a document has.
		for (DokumentStawkaVat sv : mStawki) {
			if (sv.Vat == iVat)
				return sv;
		}
		// A rate seen for the first time starts from zero totals.
		DokumentStawkaVat sv = new DokumentStawkaVat(iVat);
		mStawki.add(sv);
		return sv;
	}

	public int count() {
		return mStawki.size();
	}

	public DokumentStawkaVat get(int i) {
		return mStawki.get(i);
	}

	/**
	 * Each rate is already rounded; the sum is rounded again to drop floating-point residue.
	 */
	public double SumaNetto() {
		double suma = 0;
		for (DokumentStawkaVat sv : mStawki)
			suma += sv.WartoscN;
		return Common.Zaokraglanie(suma);
	}

	public double SumaBrutto() {
		double suma = 0;
		for (DokumentStawkaVat sv : mStawki)
			suma += sv.WartoscB;
		return Common.Zaokraglanie(suma);
	}

	public double SumaVat() {
		double suma = 0;
		for (DokumentStawkaVat sv : mStawki)
			suma += sv.WartoscV;
		return Common.Zaokraglanie(suma);
	}

	/** Per rate: gross summed, net = gross*100/(100+vat), VAT = gross - net. */
	public static class StawkaVatBruttoLista extends StawkaVatLista {
		@Override
		public void DodajPozycje(DokumentPozycja poz) {
			DokumentStawkaVat sv = DajStawke(poz.Vat);
			// Net is always derived from the running gross total, never summed per position.
			// Example: gross 123.00 at 23% gives net 100.00 and VAT 23.00.
			sv.WartoscB = Common.Zaokraglanie(sv.WartoscB + poz.GetWartoscBrutto());
			sv.WartoscN = Common.Zaokraglanie(sv.WartoscB * 100 / (100 + (double) sv.Vat));
			sv.WartoscV = Common.Zaokraglanie(sv.WartoscB - sv.WartoscN);
		}
	}

	/** Per rate: net summed, VAT = net*vat/100, gross = net + VAT. */
	public static class StawkaVatNettoLista extends StawkaVatLista {
		@Override
		public void DodajPozycje(DokumentPozycja poz) {
			DokumentStawkaVat sv = DajStawke(poz.Vat);
			// Example: net 100.00 at 8% gives VAT 8.00 and gross 108.00; VAT is recomputed from
			// the whole net total on every add.
			sv.WartoscN = Common.Zaokraglanie(sv.WartoscN + poz.GetWartoscNetto());
			sv.WartoscV = Common.Zaokraglanie(sv.WartoscN * sv.Vat / 100);
			sv.WartoscB = Common.Zaokraglanie(sv.WartoscN + sv.WartoscV);
		}
	}
}
