/*
 * Reads a whole CSV stream into Cow objects, one per row, through CattleCsvMarshaller. The reader
 * is closed whether or not reading succeeds.
 */
package com.galneno.importexport;

import au.com.bytecode.opencsv.CSVReader;

import com.galneno.persistence.Cow;
import com.novoda.notils.logger.Novogger;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CattleFileReader {

	private final CSVReader reader;
	private final CattleCsvMarshaller marshaller;

	public CattleFileReader(CSVReader reader, CattleCsvMarshaller marshaller) {
		this.reader = reader;
		this.marshaller = marshaller;
	}

	public List<Cow> read() {
		try {
			List<String[]> lines = reader.readAll();
			return parseLines(lines);
		} catch (IOException ignore) {
			return Collections.emptyList();
		} finally {
			closeSilently(reader);
		}
	}

	/**
	 * A malformed row throws from the marshaller, which this method does not catch. The exception
	 * leaves read() after the finally block has closed the reader.
	 */
	private List<Cow> parseLines(List<String[]> lines) {
		List<Cow> cattle = new ArrayList<Cow>(lines.size());

		for (String[] line : lines) {
			cattle.add(marshaller.marshall(line));
		}
		return cattle;
	}

	/**
	 * Close errors are only logged, so they never change what read() returns.
	 */
	private void closeSilently(Closeable reader) {
		if (reader != null) {
			try {
				reader.close();
			} catch (IOException ignore) {
				Novogger.d("Don't show these to user: " + ignore.getMessage());
			}
		}
	}
}
