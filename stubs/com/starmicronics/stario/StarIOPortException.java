// Stand-in for the StarIO printer SDK (not served by any reachable registry).
package com.starmicronics.stario;

public class StarIOPortException extends Exception {
	public StarIOPortException(String message) {
		super(message);
	}
}
