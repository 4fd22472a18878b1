/*
 * Writes the cattle returned by the export query to a timestamped CSV file on external storage and
 * reports the outcome through Callbacks. newInstance opens the file, wires a CattleLoader to a
 * CattleFileWriter that shares one CattleCsvMarshaller-based format with import, and returns the
 * exporter. export() then loads and writes on an AsyncTask and reports back on the main thread.
 */
package com.galneno.importexport;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import au.com.bytecode.opencsv.CSVWriter;

import com.galneno.persistence.Cow;
import com.galneno.util.ErmTime;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

public class CattleExporter {

	private final CattleLoader cattleLoader;
	private final CattleFileWriter cattleFileWriter;

	private static final String FILENAME_PREFIX = "cattle_";
	private static final String FILENAME_EXTENSION = ".csv";

	public interface Callbacks {
		void onExportSucceeded(File file);
		void onExportFailed();
	}

	private Callbacks listener;
	private final File file;

	CattleExporter(CattleLoader cattleLoader, CattleFileWriter cattleFileWriter, File file) {
		this.cattleLoader = cattleLoader;
		this.cattleFileWriter = cattleFileWriter;
		this.file = file;
	}

	/**
	 * The file is opened here, before export() runs. An open failure calls onExportFailed at once
	 * and returns null, so callers must check the result before calling export().
	 */
	public static CattleExporter newInstance(Context context, Callbacks listener) {
		String filepath = makeFilepath(new ErmTime(System.currentTimeMillis()).asFileTimestamp());
		FileWriter fileWriter;

		try {
			fileWriter = new FileWriter(filepath);
		} catch (IOException e) {
			listener.onExportFailed();
			return null;
		}

		CattleFileWriter writer = new CattleFileWriter(
				new CSVWriter(fileWriter),
				new CattleCsvMarshaller()
		);

		CattleLoader cattleLoader = new CattleLoader(context, new CattleExportQueryGenerator().getQuery());
		File file = new File(filepath);
		CattleExporter exporter = new CattleExporter(cattleLoader, writer, file);
		exporter.setResultListener(listener);
		return exporter;
	}

	public void setResultListener(Callbacks listener) {
		this.listener = listener;
	}

	public void export() {
		// Loading and writing run off the main thread. onPostExecute runs back on it, so listener
		// methods may update the UI.
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				List<Cow> cattle = cattleLoader.load();
				return cattleFileWriter.write(cattle);
			}

			@Override
			protected void onPostExecute(Boolean successful) {
				// With no listener set, the result is dropped.
				if (listener != null) {
					if (successful) {
						listener.onExportSucceeded(file);
					} else {
						listener.onExportFailed();
					}
				}
			}
		}.execute();
	}

	/**
	 * For a timestamp T this yields the external storage root followed by cattle_T.csv.
	 */
	private static String makeFilepath(String timestamp) {
		return Environment.getExternalStorageDirectory().getAbsolutePath()
				+ File.separator + FILENAME_PREFIX
				+ timestamp + FILENAME_EXTENSION;
	}
}
