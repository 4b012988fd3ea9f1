// Stand-in for the StarIO printer SDK (not served by any reachable registry). The printer is a
// device that can't be had here: this port is always ready, and what is written to it is
// appended to the file <port name>.prn in the folder named by the system property
// "printer.dir" (default: the temporary folder), where a run can read it.
package com.starmicronics.stario;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class StarIOPort {
	private final File file;

	private StarIOPort(File file) {
		this.file = file;
	}

	public static StarIOPort getPort(String portName, String portSettings, int timeoutMillis)
			throws StarIOPortException {
		File folder = new File(System.getProperty("printer.dir", System.getProperty("java.io.tmpdir")));
		if (!folder.isDirectory() && !folder.mkdirs()) {
			throw new StarIOPortException("no printer at " + folder);
		}
		return new StarIOPort(new File(folder, portName.replaceAll("[^A-Za-z0-9]", "_") + ".prn"));
	}

	/**
	 * StarIO asks the printer for this; here every flag stays false, so the printer always seems
	 * ready.
	 */
	public StarPrinterStatus retreiveStatus() throws StarIOPortException {
		return new StarPrinterStatus();
	}

	public void writePort(byte[] data, int offset, int size) throws StarIOPortException {
		try (FileOutputStream out = new FileOutputStream(file, true)) {
			out.write(data, offset, size);
		} catch (IOException e) {
			throw new StarIOPortException(e.getMessage());
		}
	}

	/**
	 * StarIO frees the port here; this does nothing.
	 */
	public static void releasePort(StarIOPort port) throws StarIOPortException {
	}
}
