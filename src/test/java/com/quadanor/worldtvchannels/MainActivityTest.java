/*
 * Checks MainActivity's main screen end to end against the feed: list contents per bottom tab,
 * category filtering, text and voice search, sorting, favourites, themes, menu actions, back
 * handling, the notice panel, quota tracking and app-indexing logs. Each test starts the activity
 * through Baslat, acts through views, menus or activity results as a user would, and reads the
 * rows through Adlar. TUM_KANALLAR and KATEGORILER hold the order the feed yields on screen, and
 * row numbers given to Tikla and Satir are indexes into them. Some tests change
 * ApplicationStateManager.BaseUrl, package resolution or TrafficStats to reach failure and
 * fallback paths.
 */
package com.quadanor.worldtvchannels;

import android.content.DialogInterface;
import android.os.Looper;
import android.content.Intent;
import android.net.TrafficStats;
import android.speech.RecognizerIntent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import com.quadanor.worldtvchannels.Utils.ApplicationStateManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AnaEkranTestBase {

    /**
     * Channels in the order the first tab shows them at start; row numbers in these tests are
     * indexes into this list.
     */
    static final List<String> TUM_KANALLAR = Arrays.asList("Gündem Haber", "Ekonomi Haber", "Çizgi Film Kanalı",
            "Minik Bilgin", "Şehir TV", "Anadolu Kültür", "Müzik Dünyası", "Eğlence TV", "Dünya Radyoları");
    /**
     * Category order on the categories tab; the last one, Diğer Uygulamalar, opens an app link
     * instead of listing channels.
     */
    static final List<String> KATEGORILER = Arrays.asList("Haber Kanalları", "Çocuk Kanalları", "Ulusal Kanallar",
            "Müzik ve Eğlence", "Diğer Uygulamalar");

    static CharSequence Baslik(MainActivity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle();
    }

    static void Ara(MainActivity activity, String metin) {
        ((SearchView) activity.findViewById(R.id.txtArama)).setQuery(metin, false);
    }

    @Test
    public void AcilistaKanallarKategoriSirasindaGruplanir() throws Exception {
        MainActivity activity = Baslat();
        assertEquals("Kanallar", Baslik(activity));
        assertEquals(TUM_KANALLAR, Adlar(activity));
    }

    @Test
    public void KanallarSekmesiTumKanallariGeriGetirir() throws Exception {
        MainActivity activity = Baslat();
        // No favourite has been added in this test, so the favourites tab is empty.
        Sekme(activity, R.id.botnav_favoriler);
        assertEquals(Collections.emptyList(), Adlar(activity));
        Sekme(activity, R.id.botnav_kanallar);
        Bekle(() -> Adlar(activity).size() == 9);
        assertEquals(TUM_KANALLAR, Adlar(activity));
    }

    @Test
    public void KategorilerSiraylaListelenirVeKanallariniAcar() throws Exception {
        final MainActivity activity = Baslat();
        Sekme(activity, R.id.botnav_kategoriler);
        Bekle(() -> Adlar(activity).size() == 5);
        assertEquals(KATEGORILER, Adlar(activity));

        Tikla(activity, 0);
        // Tapping the first category loads its channels and shows the filter bar with its name.
        Bekle(() -> Adlar(activity).size() == 2);
        assertEquals(Arrays.asList("Gündem Haber", "Ekonomi Haber"), Adlar(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llFilter).getVisibility());
        assertEquals("Haber Kanalları", ((TextView) activity.findViewById(R.id.txtFilter)).getText().toString());

        // Clearing the filter goes back to all nine channels and hides the bar.
        activity.findViewById(R.id.btnFilterClear).performClick();
        Bekle(() -> Adlar(activity).size() == 9);
        assertEquals(View.GONE, activity.findViewById(R.id.llFilter).getVisibility());

        // A category above 9000 opens its AppUrl.
        Sekme(activity, R.id.botnav_kategoriler);
        Bekle(() -> Adlar(activity).size() == 5);
        // Row 4 is Diğer Uygulamalar.
        Tikla(activity, 4);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://apps.example.com/dunya-radyolari", intent.getDataString());
    }

    @Test
    public void KanallarYuklenemezseBekletmePencereleriKapanirIstekYinelenmez() throws Exception {
        final MainActivity activity = Baslat();
        Sekme(activity, R.id.botnav_kategoriler);
        Bekle(() -> Adlar(activity).size() == 5);
        // Appending a path segment the feed lacks makes every later request fail.
        ApplicationStateManager.BaseUrl = ApplicationStateManager.BaseUrl + "yok/";
        Tikla(activity, 0);
        // The category's channels fail, then the whole channel list does.
        Bekle(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()));
        // The count of dialogs shown so far must not grow over another second of looper time, so
        // the failed load is not retried with a new wait dialog.
        int gosterilen = ShadowDialog.getShownDialogs().size();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(gosterilen, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void KategorilerKanallardanSonraGelinceKanallarYineListelenir() throws Exception {
        // Held at 1 until the test releases it; the finally block counts down again so a failing
        // test leaves no server thread blocked.
        final CountDownLatch kategoriler = new CountDownLatch(1);
        final String feed = ApplicationStateManager.BaseUrl;
        // Sends each request on to the feed, the categories only once the test lets them.
        HttpServer gecikmeli = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        gecikmeli.setExecutor(Executors.newCachedThreadPool());
        gecikmeli.createContext("/", ex -> {
            // The path without its leading slash is the feed file name, which the redirect appends
            // to the feed's base URL.
            String ad = ex.getRequestURI().getPath().substring(1);
            try {
                if (ad.equals("Kategoriler.txt")) kategoriler.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ex.getResponseHeaders().set("Location", feed + ad);
            // A 302 with length -1 sends headers and no body; the client follows Location to the
            // real feed.
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        gecikmeli.start();
        try {
            ApplicationStateManager.BaseUrl = "http://127.0.0.1:" + gecikmeli.getAddress().getPort() + "/";
            // Built without Baslat because Baslat waits for categories, which are held back here.
            final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The wait dialog closes once the channels load while categories are still blocked;
            // releasing them only then makes categories arrive second.
            Bekle(() -> !ShadowDialog.getLatestDialog().isShowing());
            kategoriler.countDown();
            Bekle(() -> !Adlar(activity).isEmpty());
            assertEquals(TUM_KANALLAR, Adlar(activity));
        } finally {
            kategoriler.countDown();
            gecikmeli.stop(0);
        }
    }

    @Test
    public void FavoriEklenirListelenirSilinir() throws Exception {
        final MainActivity activity = Baslat();
        // Row 2 is Çizgi Film Kanalı; its star button marks it a favourite without opening the
        // channel.
        Satir(activity, 2).findViewById(R.id.btnFavori).performClick();

        Sekme(activity, R.id.botnav_favoriler);
        assertEquals(Collections.singletonList("Çizgi Film Kanalı"), Adlar(activity));

        // On the favourites tab the same button removes it, from the list at once and from the
        // database.
        Satir(activity, 0).findViewById(R.id.btnFavori).performClick();
        assertEquals(Collections.emptyList(), Adlar(activity));
        assertTrue(Dal().GetAllFavorites().isEmpty());
    }

    @Test
    public void AramaSekmeyiSuzerBosKutuGeriGetirir() throws Exception {
        final MainActivity activity = Baslat();
        // Matching ignores case, so HABER finds both Haber channels, and later "çocuk" finds Çocuk
        // Kanalları.
        Ara(activity, "HABER");
        assertEquals(Arrays.asList("Gündem Haber", "Ekonomi Haber"), Adlar(activity));
        Ara(activity, "");
        assertEquals(TUM_KANALLAR, Adlar(activity));

        Sekme(activity, R.id.botnav_kategoriler);
        Bekle(() -> Adlar(activity).size() == 5);
        Ara(activity, "çocuk");
        assertEquals(Collections.singletonList("Çocuk Kanalları"), Adlar(activity));
        Ara(activity, "");
        assertEquals(KATEGORILER, Adlar(activity));

        Sekme(activity, R.id.botnav_kanallar);
        Bekle(() -> Adlar(activity).size() == 9);
        // Row 4 is Şehir TV; "kanal" does not match it, so the favourites tab filters to empty,
        // and an empty query restores only that favourite.
        Satir(activity, 4).findViewById(R.id.btnFavori).performClick();
        Sekme(activity, R.id.botnav_favoriler);
        Ara(activity, "kanal");
        assertEquals(Collections.emptyList(), Adlar(activity));
        Ara(activity, "");
        assertEquals(Collections.singletonList("Şehir TV"), Adlar(activity));
    }

    @Test
    public void KategorilerleAcilinctaAramaKategorileriSuzer() throws Exception {
        // Both settings go in before start so the screen opens on the categories.
        AyarYaz("AcilistaTumKanallariGoster", "0");
        AyarYaz("AcilistaKategorileriGoster", "1");
        final MainActivity activity = Baslat();
        Bekle(() -> Adlar(activity).size() == 5);
        assertEquals("Kategoriler", Baslik(activity));
        Ara(activity, "ulusal");
        assertEquals(Collections.singletonList("Ulusal Kanallar"), Adlar(activity));
    }

    @Test
    public void GecisReklamiSayacaUlasincaGosterilirSonraKanalAcilir() throws Exception {
        MainActivity activity = Baslat();
        // Each tap below the limit opens the player and adds one to ZapSayisi, which DurumuSifirla
        // set to 0.
        for (int i = 0; i < ApplicationStateManager.ReklamIcinZapSayisi; i++) {
            Tikla(activity, 0);
            assertEquals(VideoViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(ApplicationStateManager.ReklamIcinZapSayisi, ApplicationStateManager.ZapSayisi);

        // The interstitial shows (the stand-in closes it at once) and the channel opens after it.
        Tikla(activity, 0);
        assertEquals(VideoViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The counter restarts, with this tap counted as the first of the next round.
        assertEquals(1, (int) ApplicationStateManager.ZapSayisi);
    }

    /**
     * Presses the microphone, checks that a speech recognition request was started for a result,
     * then returns one recognised phrase with RESULT_OK.
     */
    static void SesliSonuc(MainActivity activity, String sonuc) {
        activity.findViewById(R.id.btnSpeak).performClick();
        Intent istek = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, istek.getAction());
        Intent data = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
                new ArrayList<>(Collections.singletonList(sonuc)));
        shadowOf(activity).receiveResult(istek, MainActivity.RESULT_OK, data);
    }

    @Test
    public void SesliAramaIlkEslesmeyiOynatirKategorideKanallariListeler() throws Exception {
        final MainActivity activity = Baslat();
        // On the channels tab the first match is both listed and played.
        SesliSonuc(activity, "Şehir");
        assertEquals(Collections.singletonList("Şehir TV"), Adlar(activity));
        assertEquals("http://yayin.example.com/sehirtv/playlist.m3u8", ApplicationStateManager.Kanal.getServerUrl());
        assertEquals(VideoViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Sekme(activity, R.id.botnav_kategoriler);
        Bekle(() -> Adlar(activity).size() == 5);
        // On the categories tab the phrase picks the matching category, and its two channels are
        // listed.
        SesliSonuc(activity, "Müzik");
        Bekle(() -> Adlar(activity).size() == 2);
        assertEquals(Arrays.asList("Müzik Dünyası", "Eğlence TV"), Adlar(activity));

        // With unresolved intents now failing, the recognizer intent has no handler and the app
        // reports this with a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.findViewById(R.id.btnSpeak).performClick();
        assertEquals(activity.getString(R.string.speech_not_supported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void SiralamaAdanZyeZdenAyaSonraEskiSira() throws Exception {
        MainActivity activity = Baslat();
        List<String> az = new ArrayList<>(TUM_KANALLAR);
        // Natural String order puts Anadolu Kültür first; the button cycles through A to Z, Z to
        // A, then the feed order.
        Collections.sort(az);
        shadowOf(activity).clickMenuItem(R.id.action_mode_sort_button);
        assertEquals(az, Adlar(activity));
        assertEquals("Anadolu Kültür", az.get(0));
        shadowOf(activity).clickMenuItem(R.id.action_mode_sort_button);
        Collections.reverse(az);
        assertEquals(az, Adlar(activity));
        shadowOf(activity).clickMenuItem(R.id.action_mode_sort_button);
        assertEquals(TUM_KANALLAR, Adlar(activity));
    }

    @Test
    public void TemaSecimiKaydedilirEkranOTemadaYenidenKurulur() throws Exception {
        MainActivity activity = Baslat();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.botnav_temadegistir);
        ViewGroup secimler = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.rlThemeContainer)).getChildAt(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlThemeContainer).getVisibility());
        // Seven theme options; the one tagged "3" is picked, and ThemeId is stored as "3".
        assertEquals(7, secimler.getChildCount());

        secimler.findViewWithTag("3").performClick();
        assertEquals("3", Dal().GetSettingByName("ThemeId").getValue());
        // recreate rebuilds the activity in the same process, and the new one must show theme 3.
        TemaUc(controller.recreate().get());

        // A new process starts with the class default; the stored setting brings theme 3 back.
        controller.pause().stop().destroy();
        // Resets the statics to what a new process would hold, so only the database can bring
        // theme 3 back.
        ApplicationStateManager.ThemeId = 1;
        ApplicationStateManager.ThemeColor = 0;
        TemaUc(Baslat());
    }

    private static void TemaUc(MainActivity activity) {
        // The header background and logo are checked by the resource ids they were made from, each
        // the theme 3 variant.
        assertEquals(activity.getResources().getColor(R.color.colorPrimaryDark3), ApplicationStateManager.ThemeColor);
        View navTop = ((android.support.design.widget.NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals(R.drawable.side_nav_bar3, shadowOf(navTop.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.tv_primary3, shadowOf(((ImageView) navTop.findViewById(R.id.imageView)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void MenuPuanVerPaylasCikis() throws Exception {
        MainActivity activity = Baslat();
        // The package-specific store path shared by the market link, the web fallback and the
        // share text.
        String magaza = "details?id=" + activity.getPackageName();
        shadowOf(activity).clickMenuItem(R.id.action_puanver);
        assertEquals("market://" + magaza, shadowOf(activity).getNextStartedActivity().getDataString());

        // With no store app, the store's web page opens.
        YalnizcaAcilir("http", null);
        shadowOf(activity).clickMenuItem(R.id.action_puanver);
        assertEquals("http://play.google.com/store/apps/" + magaza, shadowOf(activity).getNextStartedActivity().getDataString());
        // Turned off again so the share and exit actions below can start activities that nothing
        // resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        shadowOf(activity).clickMenuItem(R.id.action_paylas);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent paylas = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(paylas.getStringExtra(Intent.EXTRA_TEXT).endsWith(magaza));

        shadowOf(activity).clickMenuItem(R.id.action_cikis);
        // Exit first asks for a rating, shown with PuanIsteTxt.
        assertEquals(activity.getString(R.string.PuanIsteTxt), DialogMetni());
    }

    @Test
    public void GeriCekmeceyiKapatirSekmedenKanallaraDonerPuanIsterCikar() throws Exception {
        MainActivity activity = Baslat();
        final DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened with no animation, while the close after back is animated.
        drawer.openDrawer(Gravity.START, false);
        activity.onBackPressed();
        // The drawer slides shut as the clock runs.
        Bekle(() -> {
            // computeScroll steps the drawer's slide each time the wait loop checks.
            drawer.computeScroll();
            return !drawer.isDrawerOpen(Gravity.START);
        });
        assertEquals(TUM_KANALLAR, Adlar(activity));

        Sekme(activity, R.id.botnav_kategoriler);
        // Back from another tab returns to the channels tab instead of leaving.
        activity.onBackPressed();
        assertEquals("Kanallar", Baslik(activity));

        activity.onBackPressed();
        assertEquals(activity.getString(R.string.PuanIsteTxt), DialogMetni());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + activity.getPackageName(), shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("1", Dal().GetSettingByName("PuanIstendi").getValue());

        // Asked once: the next back leaves.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void YayinKaldirmaDuyurusuGosterilirBirDahaGosterilmez() throws Exception {
        MainActivity activity = Baslat();
        String metin = activity.getString(R.string.YayinKaldirmaTalebiTxt);
        // The panel shows the first 225 characters, then an ellipsis and a read-more line.
        assertEquals(metin.substring(0, 225) + "...\nDevamını Oku.", ((TextView) activity.findViewById(R.id.txtYayinKaldirTxt)).getText().toString());
        // The image comes from the service in place of the placeholder.
        final ImageView imgDmca = activity.findViewById(R.id.imgDMCA);
        // A drawable made from a resource reports that id; -1 means it came from elsewhere, here
        // the downloaded image.
        Bekle(() -> shadowOf(imgDmca.getDrawable()).getCreatedFromResId() == -1);

        activity.findViewById(R.id.llYayinKaldirmaTalebi).performClick();
        assertEquals(metin, DialogMetni());
        ShadowDialog.getLatestDialog().dismiss();

        // Ticking "do not show again" stores "0" for YayinKaldirGoster and hides the panel.
        activity.findViewById(R.id.cbxYayinKaldirBirdahaGosterme).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", Dal().GetSettingByName("YayinKaldirGoster").getValue());
        assertEquals(View.GONE, activity.findViewById(R.id.llYayinKaldirmaTalebi).getVisibility());
    }

    /** The app's traffic, as TrafficStats would count it; Robolectric's own gives -1. */
    @Implements(TrafficStats.class)
    public static class TrafikShadow {
        /**
         * Fixed byte counts for the app's own uid only; any other uid gets 0.
         */
        @Implementation
        protected static long getUidRxBytes(int uid) {
            return uid == RuntimeEnvironment.getApplication().getApplicationInfo().uid ? 3072 : 0;
        }

        @Implementation
        protected static long getUidTxBytes(int uid) {
            return uid == RuntimeEnvironment.getApplication().getApplicationInfo().uid ? 1024 : 0;
        }
    }

    @Test
    @Config(shadows = TrafikShadow.class)
    public void KotaIzlemeUygulamaninTrafiginiKaydeder() throws Exception {
        AyarYaz("KotaKontroluYap", "1");
        Baslat();
        try {
            // 3072 bytes received plus 1024 sent is 4096, which the tracker is expected to store
            // as "4.0"; its Timer is cancelled in finally so it does not outlive the test.
            Bekle(() -> "4.0".equals(Dal().GetSettingByName("KullanilanKota").getValue()));
        } finally {
            ApplicationStateManager.Timer.cancel();
        }
        assertEquals(4f, ApplicationStateManager.KullanilanKota, 0f);
    }

    @Test
    public void UygulamaIndekslemeBaslarVeBiter() throws Exception {
        Baslat();
        // App indexing logs a start when the activity starts and an end when it stops, under this
        // log tag.
        assertTrue(ShadowLog.getLogsForTag("FirebaseUserActions").get(0).msg.startsWith("start ViewAction"));
        controller.pause().stop();
        assertTrue(ShadowLog.getLogsForTag("FirebaseUserActions").get(1).msg.startsWith("end ViewAction"));
    }
}
