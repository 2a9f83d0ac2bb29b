package com.dalrabex.handlowiec;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the exchange server answered to "ProtokolKom": its protocol version and licence date.
 * -100 means the server sent no version line.
 */
public class ProtokolKomunikacjiDane {

	public int wersjaProtokolu = -100;
	public String dataLicencji = "";

	// data licencji: yyyy-MM-dd, opcjonalnie z godziną
	private static final Pattern WZORZEC_DATY = Pattern.compile("(\\d{4}-\\d{2}-\\d{2})([ T]\\d{2}:\\d{2}(:\\d{2}(\\.\\d+)?)?)?");

	/**
	 * True only while the server sent a licence date and today is not after it. No date, or one
	 * that can't be read, is no licence.
	 */
	public boolean licencjaAktualna() {
		if (dataLicencji == null)
			return false;
		// matches() needs the whole trimmed text to fit, so a date followed by anything other than
		// a time is rejected.
		Matcher m = WZORZEC_DATY.matcher(dataLicencji.trim());
		if (!m.matches())
			return false;
		// A new formatter on every call, because SimpleDateFormat must not be shared between
		// threads. Locale.US keeps the digits ASCII, so the text compares cleanly with group(1).
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		// The pattern lets through impossible days such as 2024-02-30; strict parsing turns those
		// into "no licence".
		format.setLenient(false);
		try {
			format.parse(m.group(1));
		} catch (ParseException e) {
			return false;
		}
		// obie daty w postaci yyyy-MM-dd, więc porównanie tekstów porównuje dni
		return format.format(new Date()).compareTo(m.group(1)) <= 0;
	}

	@Override
	public String toString() {
		return "wersjaProtokolu: " + wersjaProtokolu + ", dataLicencji: " + dataLicencji;
	}
}
