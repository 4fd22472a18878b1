/*
 * Handles export results. A successful export's file is handed to CsvFileSharer to share, and a
 * failure shows a short toast.
 */
package com.galneno.home;

import android.content.Context;
import android.widget.Toast;

import com.galneno.R;
import com.galneno.importexport.CattleExporter;
import com.galneno.importexport.CsvFileSharer;

import java.io.File;

class ShareExportCallbacks implements CattleExporter.Callbacks {

    private Context context;

    ShareExportCallbacks(Context context) {
        this.context = context;
    }

    @Override
    public void onExportSucceeded(File exportedFile) {
        // A new sharer is made for each exported file.
        new CsvFileSharer(context, exportedFile).share();
    }

    @Override
    public void onExportFailed() {
        Toast.makeText(context, R.string.cattle_export_message_failure, Toast.LENGTH_SHORT).show();
    }

}
