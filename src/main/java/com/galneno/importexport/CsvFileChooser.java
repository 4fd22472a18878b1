/*
 * Lets the user pick a CSV document with any app that handles ACTION_GET_CONTENT for text/csv.
 * When the device has no such app, it shows a dialog offering to install a file manager from the
 * app store instead. newInstance builds the intent once, and the same intent serves both the
 * capability check and the launch. Because of that, the check and the picker always agree on
 * action and MIME type.
 */
package com.galneno.importexport;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.galneno.R;

import java.util.List;

public class CsvFileChooser {

    private static final String MIME_TYPE = "text/csv";
    /**
     * Two links to the same store listing: the market scheme for a store app, and the web address
     * used when no app handles that scheme.
     */
    private static final String PLAY_STORE_URI = "market://details?id=org.openintents.filemanager";
    private static final String BROWSER_URI = "http://play.google.com/store/apps/details?id=org.openintents.filemanager";

    private final PackageManager packageManager;
    private final Intent intent;

    public static CsvFileChooser newInstance(PackageManager packageManager) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(MIME_TYPE);
        return new CsvFileChooser(packageManager, intent);
    }

    /**
     * Package-private, so a PackageManager and Intent can be passed in directly instead of through
     * newInstance.
     */
    CsvFileChooser(PackageManager packageManager, Intent intent) {
        this.packageManager = packageManager;
        this.intent = intent;
    }

    public void openFileChooser(Activity activity, int requestCode) {
        if (deviceHasCapableActivity()) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            promptInstallFileManager(activity);
        }
    }

    /**
     * Asks the PackageManager which activities resolve this exact intent. An empty list means
     * startActivityForResult would throw ActivityNotFoundException, so openFileChooser shows the
     * install prompt instead.
     */
    boolean deviceHasCapableActivity() {
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.GET_ACTIVITIES);
        return list.size() > 0;
    }

    /**
     * The dialog has only a positive button, so dismissing it does nothing further.
     */
    private void promptInstallFileManager(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.getString(R.string.import_cattle_no_file_explorer_found));
        builder.setPositiveButton(activity.getString(R.string.install),
                getOnInstallClickListener(activity));
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * The listener ignores both the dialog and the button index, because the dialog has only one
     * button.
     */
    private DialogInterface.OnClickListener getOnInstallClickListener(final Activity activity) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Fall back to the browser when no Play Store app handles market links
                try {
                    Intent playApp = new Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_STORE_URI));
                    activity.startActivity(playApp);
                } catch (ActivityNotFoundException e) {
                    Intent playSite = new Intent(Intent.ACTION_VIEW, Uri.parse(BROWSER_URI));
                    activity.startActivity(playSite);
                }
            }
        };
    }
}
