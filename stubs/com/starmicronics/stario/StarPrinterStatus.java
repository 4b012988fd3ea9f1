// Stand-in for the StarIO printer SDK (not served by any reachable registry): a printer's status.
package com.starmicronics.stario;

/**
 * Only three of StarIO's status flags are kept here.
 */
public class StarPrinterStatus {
	public boolean offline;
	public boolean coverOpen;
	public boolean receiptPaperEmpty;
}
