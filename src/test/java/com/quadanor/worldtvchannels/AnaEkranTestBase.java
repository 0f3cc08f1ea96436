/*
 * Gives the MainActivity tests a shared harness: a local feed HTTP server whose base URL is
 * written into ApplicationStateManager before every test, a launcher-style start that waits for
 * the screen's loads, and helpers that read, lay out and tap the visible list. Bekle is the one
 * wait loop, and Baslat, Sekme and the tests call it after anything that starts a network load,
 * because replies reach the app only as the main looper is advanced. Settings are read and written
 * through a new Db opened with the app's own database name and version, so values written before
 * Baslat are what the activity finds when it starts.
 */
package com.quadanor.worldtvchannels;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.TextView;

import com.quadanor.worldtvchannels.Dal.Db;
import com.quadanor.worldtvchannels.Entities.Kanal;
import com.quadanor.worldtvchannels.Entities.Kategori;
import com.quadanor.worldtvchannels.Entities.Setting;
import com.quadanor.worldtvchannels.Utils.ApplicationStateManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import feed.FeedServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts MainActivity as Android's launcher does, against the feed stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AnaEkranTestBase {

    /**
     * Static, so one server is built by the first test and reused by every later test in the same
     * JVM.
     */
    private static FeedServer feed;
    /**
     * Set by each Baslat call; subclasses use it to recreate, pause, stop or destroy the last
     * activity started.
     */
    protected ActivityController<MainActivity> controller;

    @Before
    public void DurumuSifirla() throws Exception {
        if (feed == null) {
            feed = new FeedServer(0);
        }
        // ApplicationStateManager's static fields outlive a test: set what the tests rely on.
        ApplicationStateManager.BaseUrl = feed.getBaseUrl();
        // Resetting the counter keeps taps from an earlier test out of the interstitial count, and
        // ThemeId 1 is the baseline the theme test compares against.
        ApplicationStateManager.ZapSayisi = 0;
        ApplicationStateManager.ThemeId = 1;
        ApplicationStateManager.TrafikIzlemeBasladi = false;
        ApplicationStateManager.TvdeNevarGoster = false;
    }

    protected MainActivity Baslat() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The intent carries the action and category a home screen sends, limited to this app's
        // package, so resolving it finds the activity the manifest marks as the launcher.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
        // get(0) throws IndexOutOfBoundsException if the manifest declares no launcher activity
        // for this package.
        ResolveInfo info = context.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        // setup() runs the activity through create, start, resume and visible, but the feed
        // replies are not in yet, hence the wait below.
        controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        final MainActivity activity = controller.get();
        Bekle(new Callable<Boolean>() {
            public Boolean call() {
                // Waiting on both the list adapter and the shared KategoriListesi covers the two
                // separate loads the screen starts.
                return Liste(activity).getAdapter() != null && !ApplicationStateManager.KategoriListesi.isEmpty();
            }
        });
        return activity;
    }

    /**
     * Runs the main looper, its clock keeping pace, until the condition holds: Volley answers
     * there, and its image loader a little later.
     */
    protected static void Bekle(Callable<Boolean> kosul) throws Exception {
        // A 15 second wall-clock limit, so a condition that never holds fails with "timed out"
        // instead of hanging the run.
        long son = System.currentTimeMillis() + 15000;
        while (!kosul.call()) {
            assertTrue("timed out", System.currentTimeMillis() < son);
            // idleFor moves the looper's clock 10 ms and runs what is due, while the real sleep
            // gives network threads time to post their replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // A last idle runs whatever the final step posted, so callers see settled views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list widget that is on screen. */
    protected static AbsListView Liste(MainActivity activity) {
        AbsListView grid = activity.findViewById(R.id.listKanal);
        // Any grid visibility other than VISIBLE, including GONE or INVISIBLE, yields the list
        // view, the one shown when the list display option is chosen.
        return grid.getVisibility() == View.VISIBLE ? grid : (AbsListView) activity.findViewById(R.id.listKanalListView);
    }

    /** The names of the rows that the list shows. */
    protected static List<String> Adlar(MainActivity activity) {
        List<String> adlar = new ArrayList<>();
        Adapter adapter = Liste(activity).getAdapter();
        // A null adapter gives an empty list instead of an exception.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Any row that is not a Kanal is cast to Kategori, so an item of another type throws
            // ClassCastException.
            adlar.add(item instanceof Kanal ? ((Kanal) item).getAdi() : ((Kategori) item).getAdi());
        }
        return adlar;
    }

    /**
     * Waits only until an adapter exists, not for its rows, so callers that need the reloaded rows
     * wait again on a row count.
     */
    protected static void Sekme(final MainActivity activity, int id) throws Exception {
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(id);
        Bekle(new Callable<Boolean>() {
            public Boolean call() {
                return Liste(activity).getAdapter() != null;
            }
        });
    }

    protected static Db Dal() {
        // A new Db on each call, opened with the database name and version ApplicationStateManager
        // gives.
        return new Db(RuntimeEnvironment.getApplication(), ApplicationStateManager.LocalDbName, null, ApplicationStateManager.LocalDbVersion);
    }

    protected static void AyarYaz(String name, String value) {
        Setting setting = new Setting();
        setting.setName(name);
        setting.setValue(value);
        // Called before Baslat, this sets what the activity reads at start; called later, it only
        // reaches code that reads the setting again.
        Dal().UpdateSetting(setting);
    }

    /** The message of the dialog on screen. */
    protected static String DialogMetni() {
        // getLatestDialog returns null if no dialog has been shown, which fails with
        // NullPointerException; a dismissed dialog fails the isShowing check.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** From here on only a browser for this scheme (and host, unless null) handles ACTION_VIEW. */
    protected static void YalnizcaAcilir(String scheme, String host) {
        // With checkActivities(true), startActivity throws ActivityNotFoundException for intents
        // nothing resolves, which is how the app's fallback paths are reached.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // A made-up component is registered so that only intents matching the filter built below
        // resolve at all.
        ComponentName tarayici = new ComponentName("org.example.tarayici", "Tarayici");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(tarayici);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme(scheme);
        if (host != null) {
            // A null port lets any port on this host match.
            web.addDataAuthority(host, null);
        }
        pm.addIntentFilterForActivity(tarayici, web);
    }

    /** Row i of the list on screen, laid out as the screen shows it. */
    protected static View Satir(MainActivity activity, int i) {
        AbsListView liste = Liste(activity);
        // Measuring at a fixed 1080 by 4000 px and laying out makes the list create its row views;
        // getChildAt returns null for a row that does not fit.
        liste.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        liste.layout(0, 0, 1080, 4000);
        return liste.getChildAt(i);
    }

    /** Taps row i of the list on screen, as a user does. */
    protected static void Tikla(MainActivity activity, int i) {
        // Position and id are both i, and the row is laid out first so the item click listener
        // gets a real row view.
        Liste(activity).performItemClick(Satir(activity, i), i, i);
    }
}
