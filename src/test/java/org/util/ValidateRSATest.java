/*
 * JUnit 4 tests of ValidateRSA: each builds a validator from one string and asserts what
 * validate() returns for valid, wrong-check-digit, impossible-date and malformed numbers.
 */
package org.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ValidateRSATest {
	@Test
	public void acceptsAValidNumberAndTheLeapDayOf2000() {
		assertTrue(new ValidateRSA("8001015009087").validate());
		assertTrue(new ValidateRSA("0002295009084").validate());
	}

	@Test
	public void refusesAWrongCheckDigit() {
		// Differs from the first valid number only in its last digit.
		assertFalse(new ValidateRSA("8001015009088").validate());
	}

	@Test
	public void refusesAnImpossibleDate() {
		// month 13, and 29 February of a year that is not leap; both pass the Luhn check
		assertFalse(new ValidateRSA("8013015009082").validate());
		assertFalse(new ValidateRSA("0102295009082").validate());
	}

	@Test
	public void refusesAShortOrLongOrNonDigitNumber() {
		// Twelve digits here, fourteen next, then thirteen characters with a letter among them.
		assertFalse(new ValidateRSA("800101500908").validate());
		assertFalse(new ValidateRSA("80010150090870").validate());
		assertFalse(new ValidateRSA("80010150090a7").validate());
	}
}
