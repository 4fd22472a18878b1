/*
 * Offers an exported CSV file to other apps through the system share chooser. The file is attached
 * as an EXTRA_STREAM file Uri.
 */
package com.galneno.importexport;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.galneno.R;

import java.io.File;

public class CsvFileSharer {

	private final Context context;
	private final File file;

	public CsvFileSharer(Context context, File file) {
		this.context = context;
		this.file = file;
	}

	public void share() {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		// The type is application/csv, not the text/csv the picker filters on, and this type
		// decides which targets the chooser lists.
		sendIntent.setType("application/csv");
		sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		Intent chooser = Intent.createChooser(sendIntent, context.getString(R.string.cattle_exporter_chooser_heading));
		context.startActivity(chooser);
	}
}
