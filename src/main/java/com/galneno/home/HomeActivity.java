/*
 * Runs the home screen, a two-tab action bar linked to a ViewPager of the cattle and injections
 * pages. Its menu handles adding cows and injections, import, export and the about screen. Import
 * goes from the file chooser to onActivityResult, then to a confirmation dialog, then to the
 * importer built in onCreate. Export builds a fresh exporter each time and either shares the file
 * or shows a toast. The activity is also the callback for colour taps, picked colours and
 * injection clicks, and it saves picked colours through CattlePersister.
 */
package com.galneno.home;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.galneno.R;
import com.galneno.base.ErmActivity;
import com.galneno.cattlelist.CattleListItemView;
import com.galneno.importexport.CattleExporter;
import com.galneno.importexport.CattleImporter;
import com.galneno.injections.Injection;
import com.galneno.injections.InjectionInteractionCallbacks;
import com.galneno.persistence.GalneNoProvider;
import com.galneno.persistence.CattlePersister;
import com.galneno.persistence.Cow;
import com.novoda.notils.caster.Views;

public class HomeActivity extends ErmActivity implements CattleListItemView.ColorPickCallback, InjectionInteractionCallbacks, ColorPickDialogFragment.OnColorPickedCallback {

    /**
     * Request code that ties the file chooser's result back to the import flow in
     * onActivityResult.
     */
    private static final int REQUEST_CSV_FILE = 1;
    private ViewPager viewPager;
    private CattleImporter importer;

    private ColorPickDialogFragment colorPickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cattle);
        setupActionBar();

        // Made once here because the chooser's result arrives later, in onActivityResult, and must
        // reach this same importer through the confirmation dialog.
        importer = CattleImporter.newInstance(this, new ToastImportCallbacks(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Defaults to consumed. Only ids not listed below fall through to the superclass's answer.
        boolean consume = true;
        switch (item.getItemId()) {
            case R.id.menu_item_cow_list_add_new_cow:
                navigate().toAddCow();
                break;
            case R.id.menu_item_import_cattle:
                importCattle();
                break;
            case R.id.menu_item_export_cattle:
                exportCattle();
                break;
            case R.id.menu_item_about:
                navigate().toAbout();
                break;
            case R.id.menu_item_cow_list_add_injection:
                navigate().toAddInjection();
                break;
            default:
                consume = super.onOptionsItemSelected(item);
        }
        return consume;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled chooser is ignored. An OK result with no Intent is reported as a failed
        // picker before the request code is checked.
        if (resultCode == RESULT_OK) {
            if (data == null) {
                popToast(getString(R.string.third_party_file_picker_failed));
            } else if (requestCode == REQUEST_CSV_FILE) {
                confirmImport(data.getData());
            }
        }
    }

    private void setupActionBar() {
        // The pager must exist before the tabs, because setupTabs reads page titles from its
        // adapter and gives the pager to the tab listener.
        setupViewPager();
        setupTabs();
    }

    private void setupViewPager() {
        viewPager = Views.findById(this, R.id.pager);
        viewPager.setAdapter(new HomePagerAdapter(getFragmentManager(), getResources()));
        viewPager.setOnPageChangeListener(new TabMirrorViewPagerSelectionListener(getActionBar()));
    }

    private void setupTabs() {
        getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        ActionBarTabFactory tabFactory = new ActionBarTabFactory(getActionBar(), new ViewPagerMirrorTabSelectionListener(viewPager));

        // Tabs are added in position order 0 then 1, matching the two pages the adapter serves.
        getActionBar().addTab(tabFactory.newTabWithTitle(viewPager.getAdapter().getPageTitle(0)));
        getActionBar().addTab(tabFactory.newTabWithTitle(viewPager.getAdapter().getPageTitle(1)));
    }

    private void exportCattle() {
        CattleExporter exporter = CattleExporter.newInstance(this, new ShareExportCallbacks(this));
        // newInstance has already reported a file that cannot be opened, and gives null then.
        if (exporter != null) {
            exporter.export();
        }
    }

    private void importCattle() {
        importer.openFileChooser(this, REQUEST_CSV_FILE);
    }

    private void confirmImport(Uri uri) {
        new ConfirmImportDialog(this, new AlertDialog.Builder(this), importer, uri).show();
    }

    @Override
    public void onChooseColorClick(Cow cow) {
        // Looks up a dialog already held under the class-name tag, and creates a new one for this
        // cow only when none is found.
        colorPickerDialog = (ColorPickDialogFragment) getFragmentManager().findFragmentByTag(ColorPickDialogFragment.class.getName());

        if (colorPickerDialog == null) {
            colorPickerDialog = ColorPickDialogFragment.newInstance(cow);
        }

        colorPickerDialog.show(getFragmentManager(), ColorPickDialogFragment.class.getName());
    }

    @Override
    public void onColorPick(String earTag, GalneNoColor color) {
        CattlePersister persister = new CattlePersister(getContentResolver());
        // The hex string, not the resource id, is what gets saved against the cow's ear tag.
        persister.updateColor(earTag, color.colorHex);
    }

    @Override
    public void onClickToView(Injection injection) {
        navigate().toDetailsFor(injection);
    }

    @Override
    public void onClickToEdit(Injection injection) {
        // Builds the injection's content Uri by appending its id to the injection base Uri.
        Uri uri = ContentUris.withAppendedId(GalneNoProvider.URIs.INJECTION.uri(), injection.id);
        navigate().toEdit(uri);
    }
}
