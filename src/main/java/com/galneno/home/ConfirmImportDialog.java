/*
 * Asks the user to confirm a cattle import from one chosen file Uri, and runs it only on the
 * positive button.
 */
package com.galneno.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import com.galneno.R;
import com.galneno.importexport.CattleImporter;

class ConfirmImportDialog {

    private final AlertDialog dialog;
    private final CattleImporter importer;
    private final Uri uri;

    /**
     * The importer and Uri are kept until the user answers. The dialog is built once here, so show
     * only displays it.
     */
    ConfirmImportDialog(Context context, AlertDialog.Builder builder, CattleImporter importer, Uri uri) {
        this.importer = importer;
        this.uri = uri;

        builder.setMessage(context.getString(R.string.warning_import_will_delete));
        builder.setPositiveButton(context.getString(R.string.confirm_import), new OnConfirmClickListener());
        builder.setNegativeButton(context.getString(R.string.cancel_import), new OnDismissClickListener());

        dialog = builder.create();
    }

    public void show() {
        dialog.show();
    }

    private class OnDismissClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Cancelling only closes the dialog and never touches the importer.
            dialog.dismiss();
        }
    }

    private class OnConfirmClickListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The positive button starts the import with the stored Uri. Closing is left to the
            // AlertDialog's own button handling.
            importer.importCattleFrom(uri);
        }
    }


}
