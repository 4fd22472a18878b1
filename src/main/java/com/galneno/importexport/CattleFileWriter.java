/*
 * Writes each Cow as one CSV row through CattleCsvMarshaller, then closes the writer.
 */
package com.galneno.importexport;

import au.com.bytecode.opencsv.CSVWriter;

import com.galneno.persistence.Cow;
import com.novoda.notils.logger.Novogger;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

class CattleFileWriter {

	private final CSVWriter writer;
	private final CattleCsvMarshaller marshaller;

	public CattleFileWriter(CSVWriter writer, CattleCsvMarshaller marshaller) {
		this.writer = writer;
		this.marshaller = marshaller;
	}

	/**
	 * Returns true once every row has been handed to the writer. An exception from marshalling
	 * propagates instead of returning false, though the finally block still closes the writer.
	 */
	public boolean write(List<Cow> cattle) {
		boolean result;
		try {
			writeCattle(cattle);
			result = true;
		} finally {
			closeSilently(writer);
		}
		return result;
	}

	private void writeCattle(List<Cow> cattle) {
		for (Cow cow : cattle) {
			writer.writeNext(marshaller.marshall(cow));
		}
	}

	/**
	 * Close errors are only logged, so write() can still return true.
	 */
	private void closeSilently(Closeable closeable) {
		try {
			closeable.close();
		} catch (IOException ignore) {
			Novogger.d("Don't show these to user: " + ignore.getMessage());
		}
	}
}
