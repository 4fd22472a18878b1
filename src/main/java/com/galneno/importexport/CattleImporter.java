/*
 * Imports cattle from a CSV file the user picks. openFileChooser starts a picker for a result, and
 * the caller passes the returned Uri to importCattleFrom. That method opens and parses the file on
 * an AsyncTask background thread and hands the cows to CattlePersister. It then reports success or
 * failure to Callbacks on the main thread.
 */
package com.galneno.importexport;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.AsyncTask;

import au.com.bytecode.opencsv.CSVReader;

import com.galneno.persistence.CattlePersister;
import com.galneno.persistence.Cow;
import com.novoda.notils.logger.Novogger;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class CattleImporter {

    private final CsvFileChooser fileChooser;
    private final CattlePersister cattlePersister;
    private final ContentResolver contentResolver;

    public interface Callbacks {
        void onImportSucceeded();

        void onImportFailed();
    }

    private final Callbacks listener;

    CattleImporter(CattlePersister cattlePersister,
                   CsvFileChooser fileChooser,
                   Callbacks listener,
                   ContentResolver contentResolver) {
        this.cattlePersister = cattlePersister;
        this.contentResolver = contentResolver;
        this.fileChooser = fileChooser;
        this.listener = listener;
    }

    /**
     * One ContentResolver backs both the persister and the opening of picked Uris.
     */
    public static CattleImporter newInstance(Activity activity, Callbacks listener) {
        CsvFileChooser fileSelector = CsvFileChooser.newInstance(activity.getPackageManager());
        CattlePersister cattlePersister = new CattlePersister(activity.getContentResolver());
        return new CattleImporter(cattlePersister, fileSelector, listener, activity.getContentResolver());
    }

    /**
     * The activity gets this requestCode back in onActivityResult, which lets it match the
     * picker's result before passing the Uri to importCattleFrom.
     */
    public void openFileChooser(Activity activity, int requestCode) {
        fileChooser.openFileChooser(activity, requestCode);
    }

    public void importCattleFrom(Uri uri) {
        new AsyncTask<Uri, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Uri... uris) {
                Novogger.i("Importing: " + uris[0]);
                InputStream stream;
                try {
                    // Opened through the content resolver, which reads a picker's content Uri as
                    // well as a file Uri.
                    stream = contentResolver.openInputStream(uris[0]);
                } catch (FileNotFoundException e) {
                    // An unopenable Uri reports failure without reaching the persister.
                    return false;
                }
                CattleFileReader fileReader = new CattleFileReader(
                        new CSVReader(new InputStreamReader(stream)),
                        new CattleCsvMarshaller());
                List<Cow> cattle = fileReader.read();

                // An empty list covers both an empty file and a read IOException. Either case is
                // reported as failure, and nothing is persisted.
                if (cattle.size() == 0) {
                    return false;
                }

                // Only reached when at least one row was parsed.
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
