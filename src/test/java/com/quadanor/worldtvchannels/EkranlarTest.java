/*
 * Drives the screens MainActivity opens from its channel list and navigation drawer, starting each
 * one from the intent MainActivity fires instead of building the intent in the test. Cekmece runs
 * a drawer item and returns the activity intent it started, and Ac checks that intent's target
 * class before building that screen from it. The tests then check effects through the Db helper
 * and ApplicationStateManager statics, which carry state between screens and between starts.
 */
package com.quadanor.worldtvchannels;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.quadanor.worldtvchannels.Utils.ApplicationStateManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Timer;
import java.util.TimerTask;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The screens that MainActivity opens, each started where the user starts it. */
public class EkranlarTest extends AnaEkranTestBase {

    /**
     * performIdentifierAction runs the drawer item's handler as a tap would;
     * getNextStartedActivity consumes that intent, so the next call returns a later one or null.
     */
    static Intent Cekmece(MainActivity activity, int id) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    static <T extends Activity> T Ac(MainActivity activity, int id, Class<T> ekran) {
        Intent intent = Cekmece(activity, id);
        // Fails on the class name before any setup of the wrong screen runs.
        assertEquals(ekran.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ekran, intent).setup().get();
    }

    @Test
    public void KanalAcmaOynaticiWebVeBaglanti() throws Exception {
        MainActivity activity = Baslat();
        // Row indexes follow TUM_KANALLAR in MainActivityTest: 4 is Şehir TV, a stream opened in
        // the player, 1 is Ekonomi Haber, opened as a web page, and 8 is Dünya Radyoları, an app
        // link.
        Tikla(activity, 4);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        VideoViewActivity video = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        assertEquals("http://yayin.example.com/sehirtv/playlist.m3u8",
                shadowOf((VideoView) video.findViewById(R.id.videoView)).getVideoURIString());
        assertEquals("Şehir TV", ((TextView) video.findViewById(R.id.txtKanalAdi)).getText().toString());

        Tikla(activity, 1);
        intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://tv.example.com/ekonomi-haber", intent.getDataString());

        Tikla(activity, 8);
        assertEquals("https://apps.example.com/dunya-radyolari", shadowOf(activity).getNextStartedActivity().getDataString());

        // When nothing handles the link, the developer page opens.
        YalnizcaAcilir("https", "play.google.com");
        Tikla(activity, 8);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/developer"));
    }

    @Test
    public void CekmeceOgeleriEkranlariVeEpostayiAcar() throws Exception {
        MainActivity activity = Baslat();
        assertEquals(SettingsActivity.class.getName(), Cekmece(activity, R.id.nav_ayargenel).getComponent().getClassName());
        assertEquals(KotaYonetActivity.class.getName(), Cekmece(activity, R.id.nav_ayarkotayonetimi).getComponent().getClassName());
        assertEquals(BildirimSettingsActivity.class.getName(), Cekmece(activity, R.id.nav_ayarbildirimler).getComponent().getClassName());

        // Registers an ACTION_SEND text/html handler under the mail client's package, the package
        // the e-mail intents below are checked for.
        ResolveInfo gmail = new ResolveInfo();
        gmail.activityInfo = new ActivityInfo();
        gmail.activityInfo.packageName = "com.google.android.gm";
        gmail.activityInfo.name = "ComposeActivityGmail";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/html"), gmail);
        for (int id : new int[]{R.id.nav_bize_ulasin, R.id.nav_yayinoner}) {
            // Both items start a chooser whose EXTRA_INTENT is the e-mail intent, addressed only
            // to R.string.email.
            Intent eposta = Cekmece(activity, id).getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("com.google.android.gm", eposta.getPackage());
            assertArrayEquals(new String[]{activity.getString(R.string.email)}, eposta.getStringArrayExtra(Intent.EXTRA_EMAIL));
        }

        // This item starts no activity that the test needs; its effect is the notice dialog,
        // checked by its text.
        Cekmece(activity, R.id.nav_yayinkaldir);
        assertEquals(activity.getString(R.string.YayinKaldirmaTalebiTxt), DialogMetni());
    }

    @Test
    public void GenelAyarlarListeGorunumuResimVeAcilisSekmesi() throws Exception {
        final MainActivity activity = Baslat();
        SettingsActivity ayarlar = Ac(activity, R.id.nav_ayargenel, SettingsActivity.class);
        // The option is hidden because DurumuSifirla set TvdeNevarGoster to false.
        assertEquals(View.GONE, ayarlar.findViewById(R.id.rbLogoSuanTvde).getVisibility());
        ayarlar.findViewById(R.id.rbListe).performClick();
        ayarlar.findViewById(R.id.rbLogoGosterme).performClick();
        ayarlar.findViewById(R.id.rbKategoriler).performClick();
        // Each click stores its choice at once, and the list view option is stored as "list".
        assertEquals("list", Dal().GetSettingByName("ListeGosterimSekli").getValue());

        Sekme(activity, R.id.botnav_kanallar);
        // After the tab switch the adapter exists before its rows, so the wait is on all nine
        // channels.
        Bekle(() -> Adlar(activity).size() == 9);
        assertTrue(Liste(activity) instanceof ListView);
        assertEquals(View.GONE, Satir(activity, 0).findViewById(R.id.imgKanal).getVisibility());

        // A second start reads the stored choices, so it opens on categories in the list view.
        MainActivity yeni = Baslat();
        Bekle(() -> Adlar(yeni).size() == 5);
        assertEquals("Kategoriler", MainActivityTest.Baslik(yeni));
        assertTrue(Liste(yeni) instanceof ListView);
    }

    @Test
    public void KotaKaydedilirBosKotaReddedilirSifirlanirIzlemeKapanir() throws Exception {
        // Written before start so the quota screen reads it; 3072 is shown as 3 MB, so the stored
        // usage is 1024 times the MB figure.
        AyarYaz("KullanilanKota", "3072");
        MainActivity activity = Baslat();
        // Set after Baslat so the checkbox starts ticked and there is a live Timer for the screen
        // to cancel.
        ApplicationStateManager.KotaKontroluYap = true;
        ApplicationStateManager.Timer = new Timer();
        KotaYonetActivity kota = Ac(activity, R.id.nav_ayarkotayonetimi, KotaYonetActivity.class);
        TextView kullanim = kota.findViewById(R.id.txtKullanim);
        assertEquals("Kullanılan: 3 MB / 5000 MB", kullanim.getText().toString());

        EditText txtKota = kota.findViewById(R.id.txtKota);
        // A blank entry is rejected with a toast, and the stored quota stays at 5000.
        txtKota.setText(" ");
        kota.findViewById(R.id.btnKaydet).performClick();
        assertEquals(kota.getString(R.string.KotaHataTxt), ShadowToast.getTextOfLatestToast());
        assertEquals("5000", Dal().GetSettingByName("Kota").getValue());
        txtKota.setText("250");
        kota.findViewById(R.id.btnKaydet).performClick();
        assertEquals("250", Dal().GetSettingByName("Kota").getValue());

        kota.findViewById(R.id.btnSifirla).performClick();
        // Reset stores the used amount, 3072, as a float to deduct, and the shown usage drops to 0
        // MB against the new 250 MB quota.
        assertEquals("3072.0", Dal().GetSettingByName("KotaSifirlamaIcinDusulecekMiktar").getValue());
        assertEquals("Kullanılan: 0 MB / 250 MB", kullanim.getText().toString());

        // Unticking stores "0" and cancels ApplicationStateManager.Timer; scheduling on a
        // cancelled Timer throws IllegalStateException, which is how the test detects the cancel.
        kota.findViewById(R.id.cbxKotaKontroluYap).performClick();
        assertEquals("0", Dal().GetSettingByName("KotaKontroluYap").getValue());
        try {
            ApplicationStateManager.Timer.schedule(new TimerTask() {
                public void run() {
                }
            }, 0);
            fail("the timer still runs");
        } catch (IllegalStateException cancelled) {
            // cancelled
        }

        // Zeroing the static and starting again shows that Kota is loaded from the stored 250 at
        // start.
        ApplicationStateManager.Kota = 0;
        Baslat();
        assertEquals(250f, ApplicationStateManager.Kota, 0f);
    }

    @Test
    public void BildirimKonulariKaydedilirYenidenGosterilir() throws Exception {
        MainActivity activity = Baslat();
        BildirimSettingsActivity ekran = Ac(activity, R.id.nav_ayarbildirimler, BildirimSettingsActivity.class);
        LinearLayout konular = ekran.findViewById(R.id.llKonular);
        // Children 0 and 2 are ticked; their keys are stored comma-joined in layout order, and
        // their labels go to BildirimKonuListLabel in the same order.
        konular.getChildAt(0).performClick();
        konular.getChildAt(2).performClick();
        assertEquals("yenikanal,haber", Dal().GetSettingByName("BildirimKonuList").getValue());
        assertEquals("yenikanal,haber", ApplicationStateManager.BildirimKonuList);
        assertEquals("Yeni kanallar,Haber yayınları", ApplicationStateManager.BildirimKonuListLabel);

        // A fresh screen reads the setting again and ticks exactly the stored topics.
        konular = Ac(activity, R.id.nav_ayarbildirimler, BildirimSettingsActivity.class).findViewById(R.id.llKonular);
        assertTrue(((CheckBox) konular.getChildAt(0)).isChecked());
        assertFalse(((CheckBox) konular.getChildAt(1)).isChecked());
        assertTrue(((CheckBox) konular.getChildAt(2)).isChecked());
    }
}
