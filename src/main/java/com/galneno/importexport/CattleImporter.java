package com.galneno.importexport;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;

import au.com.bytecode.opencsv.CSVReader;

import com.galneno.persistence.CattlePersister;
import com.galneno.persistence.Cow;
import com.novoda.notils.logger.Novogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.util.List;

public class CattleImporter {

    private final CsvFileChooser fileChooser;
    private final CattlePersister cattlePersister;

    public interface Callbacks {
        void onImportSucceeded();

        void onImportFailed();
    }

    private final Callbacks listener;

    CattleImporter(CattlePersister cattlePersister,
                   CsvFileChooser fileChooser,
                   Callbacks listener) {
        this.cattlePersister = cattlePersister;
        this.fileChooser = fileChooser;
        this.listener = listener;
    }

    public static CattleImporter newInstance(Activity activity, Callbacks listener) {
        CsvFileChooser fileSelector = CsvFileChooser.newInstance(activity.getPackageManager());
        CattlePersister cattlePersister = new CattlePersister(activity.getContentResolver());
        return new CattleImporter(cattlePersister, fileSelector, listener);
    }

    /**
     * The chosen file comes back to the activity's onActivityResult under requestCode. Its Uri is
     * then passed to importCattleFrom.
     */
    public void openFileChooser(Activity activity, int requestCode) {
        fileChooser.openFileChooser(activity, requestCode);
    }

    /**
     * Runs on a background thread and reports to the listener on the main thread.
     */
    public void importCattleFrom(Uri uri) {
        new AsyncTask<Uri, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Uri... uris) {
                Novogger.i("Importing: " + uris[0]);
                FileInputStream stream;
                try {
                    // The Uri's path is opened as a local file.
                    stream = new FileInputStream(new File(uris[0].getPath()));
                } catch (FileNotFoundException e) {
                    return false;
                }
                CattleFileReader fileReader = new CattleFileReader(
                        new CSVReader(new InputStreamReader(stream)),
                        new CattleCsvMarshaller());
                List<Cow> cattle = fileReader.read();

                // An empty list covers both an empty file and a read error. Either way nothing is
                // persisted and the import reports failure.
                if (cattle.size() == 0) {
                    return false;
                }

                cattlePersister.importCattle(cattle);
                return true;
            }

            @Override
            protected void onPostExecute(Boolean successful) {
                if (listener != null) {
                    if (successful) {
                        listener.onImportSucceeded();
                    } else {
                        listener.onImportFailed();
                    }
                }
            }
        }.execute(uri);
    }
}
