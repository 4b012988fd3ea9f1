/*
 * Static checks on user-entered data that return a boolean and print progress to standard output.
 * dateValidate rejects impossible or future birth dates, then works out the age in years, months
 * and days and accepts only ages from 18 to 119 years. The e-mail, cell-number and device-id
 * checks are independent pattern tests that share no state.
 */
package com.calvivio.smamobile.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * This is a tool class to validate user entry data.
 * 
 */
public class Validator {

    /**
     * To validate date of birth.
     */
    public static boolean dateValidate(int intYear, int intMonth, int intDay)
	    throws Exception {
	System.out.println("Validator.dateValidate()");
	// Rejections that only print, with no return of their own, reach the final return with this
	// still false.
	boolean blnValid = false;
	// Get today's date.
	Calendar caltoday = Calendar.getInstance();
	try {
	    if (intYear > caltoday.get(Calendar.YEAR)) {
		System.out.print("Invalid date of birth.");
	    } else {
		// The month is checked while still 1-based, then shifted to Calendar's 0-based index, so
		// 12 becomes 11.
		if ((intMonth < 1) || (intMonth > 12)) {
		    System.out.print("Please enter monthe between 1 to 12.");
		} else {
		    // For 0-Jan, 1-Feb etc...
		    intMonth = intMonth - 1;
		    if (intYear == caltoday.get(Calendar.YEAR)
			    && intMonth > caltoday.get(Calendar.MONTH)) {
			System.out.print("Invalid month!");
		    } else {
			// These 0-based indices are the 31-day months; indices 3, 5, 8 and 10 have 30 days,
			// and the remaining index 1, February, is checked against the leap-year test.
			if ((intMonth == 0) || (intMonth == 2) || (intMonth == 4)
				|| (intMonth == 6) || (intMonth == 7)
				|| (intMonth == 9) || (intMonth == 11)) {
			    if ((intDay > 31) || (intDay < 1)) {
				System.out
					.print("Please enter day between 1 to 31.");
				return false;
			    }

			} else if ((intMonth == 3) || (intMonth == 5)
				|| (intMonth == 8) || (intMonth == 10)) {
			    if ((intDay > 30) || (intDay < 1)) {
				System.out
					.print("Please enter day between 1 to 30.");
				return false;
			    }

			} else {
			    if (new GregorianCalendar().isLeapYear(intYear)) {
				if ((intDay < 1) || (intDay > 29)) {
				    System.out
					    .print("Please enter day between 1 to 29.");
				    return false;
				}

			    } else {
				if ((intDay < 1) || (intDay > 28)) {
				    System.out
					    .print("Please enter day between 1 to 28.");
				    return false;
				}

			    }
			}
			if (intYear == caltoday.get(Calendar.YEAR)
				&& intMonth == caltoday.get(Calendar.MONTH)
				&& intDay > caltoday.get(Calendar.DAY_OF_MONTH)) {
			    System.out.print("Invalid date!");
			    return false;
			}
			Calendar caldob = new GregorianCalendar(intYear,
				intMonth, intDay);
			int intyeardiff = caltoday.get(Calendar.YEAR)
				- caldob.get(Calendar.YEAR);
			int intmonthdiff = 0;
			int intdaydiff = 0;
			// Days in the month before today's. In January the index -1 rolls back to December of
			// the previous year, because GregorianCalendar is lenient by default.
			int intlastmonthdays = new GregorianCalendar(caltoday.get(Calendar.YEAR),
				caltoday.get(Calendar.MONTH) - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
			// The birthday is not yet reached this year, so one year comes off. Example: birth
			// month index 4 and day 20, today index 2 and day 10, previous month of 29 days:
			// months are 12-4+2=10, then 9 because 20>10, and days are (29-20)+10=19.
			if (caltoday.before(new GregorianCalendar(caltoday
				.get(Calendar.YEAR), intMonth, intDay))) {
			    intyeardiff -= 1;
			    intmonthdiff = 12 - caldob.get(Calendar.MONTH)
				    + caltoday.get(Calendar.MONTH);
			    if (intDay > caltoday.get(Calendar.DAY_OF_MONTH)) {
				intmonthdiff -= 1;
				intdaydiff = Math.max(intlastmonthdays - intDay, 0)
					+ caltoday.get(Calendar.DAY_OF_MONTH);
			    } else if (intDay < caltoday
				    .get(Calendar.DAY_OF_MONTH)) {
				intdaydiff = caltoday
					.get(Calendar.DAY_OF_MONTH)
					- intDay;
			    }
			} else if (caltoday.after(new GregorianCalendar(caltoday
				.get(Calendar.YEAR), intMonth, intDay))) {
			    intmonthdiff = caltoday.get(Calendar.MONTH)
				    - caldob.get(Calendar.MONTH);
			    if (intDay > caltoday.get(Calendar.DAY_OF_MONTH)) {
				intmonthdiff -= 1;
				intdaydiff = Math.max(intlastmonthdays - intDay, 0)
					+ caltoday.get(Calendar.DAY_OF_MONTH);
			    } else if (intDay < caltoday
				    .get(Calendar.DAY_OF_MONTH)) {
				intdaydiff = caltoday
					.get(Calendar.DAY_OF_MONTH)
					- intDay;
			    }
			} else {
			    intyeardiff = caltoday.get(Calendar.YEAR)
				    - caldob.get(Calendar.YEAR);
			}
			System.out.print("Age of the person : " + intyeardiff
				+ " year, " + intmonthdiff + " months and "
				+ intdaydiff + " days.");

			// Months and days are only printed; the result rests on whole years alone.
			if (intyeardiff >= 18 && intyeardiff < 120) {
			    blnValid = true;
			}

		    }
		}
	    }
	} catch (NumberFormatException fm) {
	    System.out.print(fm.getMessage() + " is not a legal entry!");
	    System.out.print("Please enter number.");
	    throw new Exception(fm.getMessage());
	}
	return blnValid;
    }

    /**
     * To validate email.
     */
    public static boolean emailValidate(String strEmail) {
	boolean isvalid = false;
	// One alphanumeric first character, then letters, digits, _, - or ., an @, one or more
	// dot-terminated labels and an ending of two or more letters. A null argument throws
	// NullPointerException.
	String EMAIL_REGEX = "^([a-zA-Z0-9])([a-zA-Z0-9_\\-\\.]*)@(((([a-zA-Z0-9\\-]+)\\.)+))([a-zA-Z]{2,})$";

	if (strEmail.matches(EMAIL_REGEX)) {
	    System.out.println("Valid Email");
	    isvalid = true;
	}
	return isvalid;
    }

    public static boolean cellNumberValidateNew(String strCellNum) {
	// Regex explanation: 1 to 3 digits, 2 digits, 7 digits
	boolean isvalid = false;
	String CELL_REGEX = "^(\\d{1}|\\d{2}|\\d{3})(\\d{2})(\\d{7})$";

	Pattern ptn = Pattern.compile(CELL_REGEX);
	Matcher mtch = ptn.matcher(strCellNum);

	// ^ and $ without MULTILINE anchor the whole input, so find passes only strings of 10 to 12
	// digits.
	if (mtch.find()) {
	    System.out.println("cellno valid");
	    isvalid = true;
	} else {
	    System.out.println("cellno invalid");
	}
	return isvalid;

    }

    /**
     * Cell numbers cannot be nine repeated digits (e.g. 000000000) or a run
     * of consecutive digits in ascending or descending order.
     */
    public static boolean cellNumberValidate(String strCellNum) {
	boolean isvalid = false;
	String[] arrCellRegEx = { "1{9}", "2{9}", "3{9}", "4{9}", "5{9}",
		"6{9}", "7{9}", "8{9}", "9{9}", "0{9}", "123456789{1}",
		"0123456789{1}", "012345678{1}", "0987654321{1}", "876543210{1}",
		"9876543210{1}", "987654321{1}" };
	// matches needs the whole string, and {1} only repeats the last digit once, so only these
	// exact strings are rejected. Any other input returns true, including other lengths.
	if (!strCellNum.matches(arrCellRegEx[0])
		&& !strCellNum.matches(arrCellRegEx[1])
		&& !strCellNum.matches(arrCellRegEx[2])
		&& !strCellNum.matches(arrCellRegEx[3])
		&& !strCellNum.matches(arrCellRegEx[4])
		&& !strCellNum.matches(arrCellRegEx[5])
		&& !strCellNum.matches(arrCellRegEx[6])
		&& !strCellNum.matches(arrCellRegEx[7])
		&& !strCellNum.matches(arrCellRegEx[8])
		&& !strCellNum.matches(arrCellRegEx[9])
		&& !strCellNum.matches(arrCellRegEx[10])
		&& !strCellNum.matches(arrCellRegEx[11])
		&& !strCellNum.matches(arrCellRegEx[12])
		&& !strCellNum.matches(arrCellRegEx[13])
		&& !strCellNum.matches(arrCellRegEx[14])
		&& !strCellNum.matches(arrCellRegEx[15])
		&& !strCellNum.matches(arrCellRegEx[16])) {
	    System.out.println("Valid cellnumber");
	    isvalid = true;
	}
	return isvalid;
    }

    public static boolean deviceIdValidate(String strDeviceId) {
	boolean valid = true;
	// Any character other than a letter, digit or apostrophe makes the id invalid; an empty id
	// passes.
	String DEVICE_REGEX = "[^A-Za-z0-9']";
	Pattern ptn = Pattern.compile(DEVICE_REGEX, Pattern.CASE_INSENSITIVE);
	Matcher mtch = ptn.matcher(strDeviceId);
	if (mtch.find()) {
	    System.out.println("both found");
	    valid = false;
	}
	return valid;
    }

    public static boolean cellNoCheckZero(String strCellno) {
	// An empty string throws StringIndexOutOfBoundsException, and a non-digit first character
	// throws NumberFormatException.
	int i = Integer.parseInt(String.valueOf(strCellno.charAt(0)));
	System.out.println("i : " + i);
	return i != 0;
    }
}
