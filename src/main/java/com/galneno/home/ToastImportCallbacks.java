/*
 * Reports the outcome of a cattle import to the user as a short toast, with one message for
 * success and one for failure.
 */
package com.galneno.home;

import android.content.Context;
import android.widget.Toast;

import com.galneno.R;
import com.galneno.importexport.CattleImporter;

class ToastImportCallbacks implements CattleImporter.Callbacks {

    private Context context;

    /**
     * The context is kept for making toasts, and HomeActivity passes itself.
     */
    ToastImportCallbacks(Context context) {
        this.context = context;
    }

    @Override
    public void onImportSucceeded() {
        Toast.makeText(context, R.string.cattle_import_message_success, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onImportFailed() {
        Toast.makeText(context, R.string.cattle_import_message_failure, Toast.LENGTH_SHORT).show();
    }

}
