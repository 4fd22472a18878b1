/*
 * Covers exporting the herd to a CSV file that is shared through a chooser, and importing a file
 * back through an external file picker. Export is driven from the home menu, and the file path is
 * read off the share intent. For import, the test fakes a picker by registering a resolver entry,
 * feeds the activity a result holding the chosen URI, and answers the confirmation dialog. Herd
 * contents are compared as sorted summary strings loaded with the export query.
 */
package com.galneno.importexport;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.galneno.HerdTestCase;
import com.galneno.R;
import com.galneno.home.HomeActivity;
import com.galneno.persistence.CattleType;
import com.galneno.persistence.Cow;
import com.galneno.util.ErmTime;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ImportExportTest extends HerdTestCase {

    @Test
    public void exportWritesEveryCowAndSharesTheFile() throws Exception {
        storeCow("C3", CattleType.HEIFER, new ErmTime(1000), "A1", "B2");
        HomeActivity home = startHome();

        List<String> rows = Files.readAllLines(export(home).toPath());

        // Every field is quoted, in the order ear tag, birth millis, "Angus", sire, dam, type,
        // "#CCCCCC"; this test sets neither "Angus" nor the colour.
        assertEquals(List.of("\"C3\",\"1000\",\"Angus\",\"A1\",\"B2\",\"HEIFER\",\"#CCCCCC\""), rows);
    }

    @Test
    public void exportThatCannotOpenItsFileToastsFailure() {
        // Pointing external storage at a directory that does not exist makes the export file fail
        // to open.
        ShadowEnvironment.setExternalStorageDirectory(new File(context.getCacheDir(), "missing/dir").toPath());
        HomeActivity home = startHome();

        clickMenu(home, R.id.menu_item_export_cattle);

        assertEquals(context.getString(R.string.cattle_export_message_failure), ShadowToast.getTextOfLatestToast());
        // On failure nothing is shared.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void importOfAnExportedFileReplacesTheHerd() throws Exception {
        storeCow("C3", CattleType.HEIFER, new ErmTime(1000), "A1", "B2");
        storeCow("A1", CattleType.BULL, new ErmTime(500));
        HomeActivity home = startHome();
        File exported = export(home);
        // Z9 is added after the export, so it is absent from the file and must vanish once the
        // import replaces the herd.
        storeCow("Z9", CattleType.COW, new ErmTime(2000));

        importFile(home, exported).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(context.getString(R.string.cattle_import_message_success), ShadowToast.getTextOfLatestToast());
        // A1 was stored without parents, so its null sire and dam were exported as empty fields
        // and came back as empty strings: "A1" + " " + "" + " " + "" + " BULL" gives three spaces.
        assertEquals(List.of("A1   BULL", "C3 A1 B2 HEIFER"), herd());
    }

    @Test
    public void importReadsAFileThePickerGivesAsContent() throws Exception {
        storeCow("C3", CattleType.HEIFER, new ErmTime(1000), "A1", "B2");
        HomeActivity home = startHome();
        Uri picked = Uri.parse("content://org.example.files/document/herd.csv");
        // The shadow resolver serves the exported bytes for a content URI, so import must read
        // through the content resolver rather than a file path.
        shadowOf(context.getContentResolver()).registerInputStream(picked, new FileInputStream(export(home)));
        storeCow("Z9", CattleType.COW, new ErmTime(2000));

        importFile(home, picked).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(context.getString(R.string.cattle_import_message_success), ShadowToast.getTextOfLatestToast());
        // C3 keeps sire A1 and dam B2 even though neither cow exists after the import.
        assertEquals(List.of("C3 A1 B2 HEIFER"), herd());
    }

    @Test
    public void emptyFileOrCancelLeavesTheHerd() throws Exception {
        storeCow("A1", CattleType.BULL, new ErmTime(500));
        HomeActivity home = startHome();
        File empty = new File(context.getCacheDir(), "empty.csv");
        Files.write(empty.toPath(), new byte[0]);

        // Cancel does nothing at all, not even a toast.
        importFile(home, empty).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(ShadowToast.getTextOfLatestToast());

        importFile(home, empty).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(context.getString(R.string.cattle_import_message_failure), ShadowToast.getTextOfLatestToast());
        // The untouched row still has null parents, unlike the empty strings an import writes,
        // which shows the herd was not rewritten.
        assertEquals(List.of("A1 null null BULL"), herd());
    }

    @Test
    public void withoutAFilePickerImportOffersToInstallOne() {
        HomeActivity home = startHome();

        // No picker is registered here, so the import menu offers to install one instead of asking
        // for a file.
        clickMenu(home, R.id.menu_item_import_cattle);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.import_cattle_no_file_explorer_found),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=org.openintents.filemanager", store.getDataString());
    }

    @Test
    public void pickerAnsweringWithoutAFileToastsFailure() {
        HomeActivity home = startHome();
        installFilePicker();
        clickMenu(home, R.id.menu_item_import_cattle);

        // RESULT_OK arrives with a null data intent, meaning the picker answered but gave no file.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, HomeActivity.RESULT_OK, null);

        assertEquals(context.getString(R.string.third_party_file_picker_failed), ShadowToast.getTextOfLatestToast());
    }

    private File export(HomeActivity home) {
        clickMenu(home, R.id.menu_item_export_cattle);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/csv", send.getType());
        // The stream URI is a file URI, so its path names the exported file directly.
        return new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    /**
     * Picks the file through the import menu's chooser and returns the confirmation dialog.
     */
    private AlertDialog importFile(HomeActivity home, File file) {
        return importFile(home, Uri.fromFile(file));
    }

    private AlertDialog importFile(HomeActivity home, Uri picked) {
        installFilePicker();
        clickMenu(home, R.id.menu_item_import_cattle);
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals("text/csv", request.intent.getType());
        // Answers the picker's request with the chosen URI in the result's data. The activity
        // replies with a confirmation dialog warning that the import deletes the herd.
        shadowOf(home).receiveResult(request.intent, HomeActivity.RESULT_OK, new Intent().setData(picked));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(context.getString(R.string.warning_import_will_delete), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    private void installFilePicker() {
        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new ActivityInfo();
        picker.activityInfo.packageName = "org.example.files";
        picker.activityInfo.name = "org.example.files.Picker";
        // Robolectric matches this entry against the queried intent, so the action and type must
        // be the same as in the import menu's request.
        shadowOf(context.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("text/csv"), picker);
    }

    private List<String> herd() {
        List<String> herd = new ArrayList<>();
        for (Cow cow : new CattleLoader(context, new CattleExportQueryGenerator().getQuery()).load()) {
            herd.add(cow.earTag + " " + cow.sireEarTag + " " + cow.damEarTag + " " + cow.cattleType);
        }
        // Sorting in natural order makes the comparison independent of the order in which the
        // export query returns rows.
        herd.sort(null);
        return herd;
    }
}
