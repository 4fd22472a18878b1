/*
 * Base class for the screen tests. It keeps every activity it starts so they can be torn down in
 * reverse order, and after each test it fails if the app left a cursor open. Tests store rows
 * through the app's persisters and start Home. They then move from screen to screen with follow,
 * pick, clickMenu and returnTo, each of which ends by draining the main looper. storedCow reads
 * back what the screens saved.
 */
package com.galneno;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ListView;

import com.galneno.home.HomeActivity;
import com.galneno.injections.Injection;
import com.galneno.persistence.CattleCursorMarshaller;
import com.galneno.persistence.CattlePersister;
import com.galneno.persistence.CattleType;
import com.galneno.persistence.Cow;
import com.galneno.persistence.GalneNoProvider;
import com.galneno.persistence.InjectionPersister;
import com.galneno.util.ErmTime;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app from its launcher and follows the intents it sends as the system would: the
 * intent's type from the app's provider, then the activity from the manifest. Background work
 * runs inline, so each step has finished when the main looper is idle.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HerdTestCase {

    /**
     * The Robolectric application; its content resolver reaches the app's own provider, so rows
     * stored here are the ones the screens read.
     */
    protected final Context context = RuntimeEnvironment.getApplication();
    /**
     * Controllers in the order start() made them; teardown walks this list backwards.
     */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    @Before
    public void runBackgroundWorkInline() {
        // Swaps AsyncTask's executor before every test; a task's result is still posted to the
        // main looper, so it lands on the next idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void destroyActivities() {
        // The last started screen goes first, as when leaving a back stack; screens that are
        // already destroyed are skipped so none is destroyed twice.
        for (int i = started.size() - 1; i >= 0; i--) {
            if (!started.get(i).get().isDestroyed()) {
                started.get(i).pause().stop().destroy();
            }
        }
        // Lets destroy-time work queued on the main looper finish before open cursors are counted.
        idle();
        // Comparing with an empty list puts every leak site in the failure message.
        assertEquals("cursors left open", List.of(), cursorsLeftOpen());
    }

    /**
     * Where the app (not a test's own read) opened a cursor that is still open once its screens are
     * destroyed. Robolectric tracks each open CloseGuard; a cursor's opens when its window fills.
     */
    private static List<String> cursorsLeftOpen() {
        List<String> places = new ArrayList<>();
        // Each error is a throwable made when a CloseGuard opened, so its stack trace is the
        // opening call.
        for (Throwable opened : ShadowCloseGuard.getErrors()) {
            String place = null;
            boolean cursor = false;
            for (StackTraceElement frame : opened.getStackTrace()) {
                // Any frame in a class whose name starts with android.database.Cursor, such as
                // CursorWindow or CursorWrapper, marks the error as a cursor's.
                cursor |= frame.getClassName().startsWith("android.database.Cursor");
                // Stack traces list the innermost call first, so the first app frame is the app
                // code nearest to the open.
                if (place == null && frame.getClassName().startsWith("com.galneno.")) {
                    place = frame.toString();
                }
            }
            // Places whose text contains Test. are a test's own reads and are skipped, e.g. a
            // CowScreensTest method or its CowScreensTest.java file. Errors with no app frame at
            // all are skipped too.
            if (cursor && place != null && !place.contains("Test.")) {
                places.add(place);
            }
        }
        return places;
    }

    protected static void idle() {
        // Runs every message queued on the main looper, including results posted by background
        // tasks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected HomeActivity startHome() {
        // Uses the launch intent the manifest declares; the cast fails if the launcher stops being
        // HomeActivity.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return (HomeActivity) start(launch);
    }

    /**
     * Starts the activity that the manifest resolves for this intent.
     */
    protected Activity start(Intent intent) {
        // Works on a copy, so the caller's intent is left unchanged.
        Intent resolvable = new Intent(intent);
        // Mirrors the system: a URI with no type gets its mime type from the app's provider, and
        // the manifest's mime filters need that type. For example, Navigator.toDetailsFor(cow)
        // sends ACTION_VIEW on the COW URI plus the ear tag, and the type the provider gives for
        // it selects the details screen.
        if (intent.getType() == null && intent.getData() != null) {
            resolvable.setDataAndType(intent.getData(), context.getContentResolver().getType(intent.getData()));
        }
        ResolveInfo info = context.getPackageManager().resolveActivity(resolvable, 0);
        assertNotNull("no activity for " + resolvable, info);
        try {
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            // The screen gets the intent as it was sent, without the type added for resolving;
            // setup() takes it through create, start, resume and visible.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, new Intent(intent)).setup();
            started.add(controller);
            // Lets the screen's first loads and posted work finish before the test looks at it.
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            // A resolved class that can't be loaded fails the test, instead of making callers
            // declare a checked exception.
            throw new AssertionError(e);
        }
    }

    /**
     * Starts the activity for the next intent that this activity (or one of its fragments) sent.
     */
    protected Activity follow(Activity from) {
        // Takes the intent off the shadow's queue, so each call moves on to the next one sent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        return start(intent);
    }

    /**
     * Opens the pick screen the requester asked for, taps the cow with this ear tag and hands the
     * result back to the requester. Returns the ear tags the pick screen listed.
     */
    protected List<String> pick(Activity requester, String earTag) {
        // Consumed from its queue like getNextStartedActivity; it also carries the request code
        // used when the result is handed back.
        ShadowActivity.IntentForResult request = shadowOf(requester).getNextStartedActivityForResult();
        assertNotNull("no pick requested", request);
        Activity pick = start(request.intent);
        ListView cows = pick.findViewById(android.R.id.list);
        List<String> listed = new ArrayList<>();
        // Reads every adapter item, not only rows on screen, so the returned tags show exactly
        // what the pick screen filtered.
        for (int i = 0; i < cows.getCount(); i++) {
            listed.add(((Cow) cows.getItemAtPosition(i)).earTag);
        }
        int position = listed.indexOf(earTag);
        assertTrue(earTag + " not offered in " + listed, position >= 0);
        // getChildAt(position) matches the adapter position only while the list is scrolled to the
        // top; the id passed is the row's id from the adapter.
        cows.performItemClick(cows.getChildAt(position), position, cows.getItemIdAtPosition(position));
        idle();
        // Delivers the pick's result code and intent to the requester's onActivityResult under the
        // original request code, as the system does when the pick screen finishes.
        shadowOf(requester).receiveResult(request.intent, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // Lets whatever the requester does with the result finish before returning.
        idle();
        return listed;
    }

    /**
     * Clicks an item of the options menu the activity and its shown fragments build now.
     */
    protected static void clickMenu(Activity activity, int itemId) {
        // Builds a new menu each time, so visibility reflects the activity's state now rather than
        // a kept menu.
        Menu menu = new RoboMenu(activity);
        // The panel calls also reach the shown fragments' menu callbacks, so their items are
        // included.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        MenuItem item = menu.findItem(itemId);
        // Both an absent item and a hidden one fail, since a user could tap neither.
        assertTrue("menu item not shown", item != null && item.isVisible());
        // Dispatching through the panel also gives fragments their onOptionsItemSelected.
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        idle();
    }

    /**
     * Brings a started screen back to the front, as when the screen it opened closes.
     */
    protected void returnTo(Activity activity) {
        // Matched by identity; an activity that start() didn't make is ignored.
        for (ActivityController<? extends Activity> controller : started) {
            if (controller.get() == activity) {
                // Pausing and then resuming makes onResume run again, so whatever a screen does
                // there happens again.
                controller.pause().resume();
            }
        }
        idle();
    }

    protected Cow storeCow(String earTag, CattleType type, ErmTime dob) {
        // Stores a cow with neither sire nor dam.
        return storeCow(earTag, type, dob, null, null);
    }

    /**
     * The first of January of that year, at midnight.
     */
    protected static ErmTime born(int year) {
        // Built in the default time zone, so toShortString shows 1 Jan 2010 for born(2010).
        return new ErmTime(new DateTime(year, 1, 1, 0, 0));
    }

    protected Cow storeCow(String earTag, CattleType type, ErmTime dob, String sireEarTag, String damEarTag) {
        // The breed is always Angus, which the tests rely on for breed suggestions and expected
        // text.
        Cow cow = new Cow.Builder().earTag(earTag).breed("Angus").cattleType(type).dob(dob)
                .sireEarTag(sireEarTag).damEarTag(damEarTag).build();
        // Written straight through the persister. The returned cow is the one built here, not read
        // back, so use storedCow to see the saved row.
        new CattlePersister(context.getContentResolver()).create(cow);
        // Drains whatever the write posted to the main looper before the next step.
        idle();
        return cow;
    }

    /**
     * The cow stored under this ear tag, read through the provider's COW view, or null.
     */
    protected Cow storedCow(String earTag) {
        // A null projection asks for all columns, and the ear tag is bound as an argument rather
        // than pasted into the selection.
        Cursor cursor = context.getContentResolver().query(GalneNoProvider.URIs.COW.uri(), null,
                GalneNoProvider.Cow.earTag.name() + " = ?", new String[]{earTag}, null);
        try {
            // Only the first row is read; when there is no row, the result is null.
            return cursor.moveToFirst() ? new CattleCursorMarshaller().marshall(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    protected void storeInjection(String name, String earTag, ErmTime due) {
        // Stores an injection with only a name, an ear tag and a due date.
        new InjectionPersister(context.getContentResolver())
                .create(new Injection.Builder().name(name).earTag(earTag).due(due).build());
        idle();
    }
}
