/*
 * Builds a date picker dialog that starts on today's date, overridden by the DAY, MONTH and YEAR
 * arguments and then by a DATE string of the form year-month-day. The hosting activity must
 * implement DatePickerDialog.OnDateSetListener, and the picker carries this fragment's tag so the
 * listener can tell which fragment opened it.
 */
package com.dalrabex.handlowiec;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Klasa obsluguje wyswietlanie okienka dialogowego wyboru daty dokumentu.

public class DatePickerFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		
		int year;
		int month;
	    int day;
		
	    Calendar c = Calendar.getInstance();
	    year = c.get(Calendar.YEAR);
	    month = c.get(Calendar.MONTH);
	    day = c.get(Calendar.DAY_OF_MONTH);	    

	    Pattern p = Pattern.compile("(\\d+)-(\\d+)-(\\d+)");
	    
	    String date;
	    
		Bundle args = getArguments();
		if (args != null) {
			
			if(args.containsKey("DAY")) {
				day = args.getInt("DAY");
			}
			
			if(args.containsKey("MONTH")) { 
				month = args.getInt("MONTH");
				// Arguments count months from 1 and the picker from 0, so MONTH 3 opens as index
				// 2.
				month -=1;
			}
			
			if(args.containsKey("YEAR")) { 
				year = args.getInt("YEAR");
			}
			
			if(args.containsKey("DATE")) {
				date= args.getString("DATE");
				
				Matcher m = p.matcher(date);	
				// A DATE that does not match keeps the earlier values; because DATE is read last,
				// a match overrides the separate keys.
				if(m.matches()) {
					
					String dayString, monthString, yearString;
					
					dayString = m.group(3);
					monthString = m.group(2);
					yearString  = m.group(1);
					
					day = Integer.parseInt(dayString);
					month = Integer.parseInt(monthString);
					month -=1;
					year = Integer.parseInt(yearString);

				}				
			}
		}
		
		DatePickerDialog datePicker = new DatePickerDialog(getActivity(), (DatePickerDialog.OnDateSetListener) getActivity(), year, month, day);
		
		datePicker.getDatePicker().setTag(this.getTag());
		
		return datePicker;
	}

}
