/*
 * Validates an identity number entirely inside validate: first the format, then the date in the
 * first six digits, then a Luhn checksum over all 13 digits. Any failure returns false.
 */
package org.util;

/**
 * Checks a South African identity number: 13 digits, the first six a real YYMMDD birth date and
 * the last the Luhn check digit over the number.
 */
public class ValidateRSA {
	/**
	 * February allows 29 here; the leap-year rule is applied separately in validate.
	 */
	private static final int[] DAYS_IN_MONTH = { 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

	private final String idNumber;

	public ValidateRSA(String idNumber) {
		this.idNumber = idNumber;
	}

	/** false, not an exception, for any number that fails a rule. */
	public boolean validate() {
		// The regex rules out null, non-digits and any length but 13, so the parseInt calls below
		// cannot throw.
		if (idNumber == null || !idNumber.matches("[0-9]{13}")) {
			return false;
		}
		// Only two digits, 0 to 99, and no century is chosen; that suffices for both the day and
		// leap-year checks.
		int year = Integer.parseInt(idNumber.substring(0, 2));
		int month = Integer.parseInt(idNumber.substring(2, 4));
		int day = Integer.parseInt(idNumber.substring(4, 6));
		if (month < 1 || month > 12 || day < 1 || day > DAYS_IN_MONTH[month - 1]) {
			return false;
		}
		// 29 February: 00 stands for 2000, a leap year, and any other YY is leap in either century
		// only when divisible by 4
		if (month == 2 && day == 29 && year % 4 != 0) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 13; i++) {
			int digit = idNumber.charAt(12 - i) - '0';
			// Counting from the right, i = 0 is the check digit and stays as is, and every second
			// digit is doubled. A 7 doubled gives 14, minus 9 gives 5, which is the digit sum of
			// 14.
			if (i % 2 == 1) {
				digit *= 2;
				if (digit > 9) {
					digit -= 9;
				}
			}
			sum += digit;
		}
		return sum % 10 == 0;
	}
}
