/*
 * Runs the app's main screen: a drawer, a bottom bar with channel, category, favorite and theme
 * tabs, a search box with voice input, and one list shown either as a grid or as a plain list.
 * Channel and category feeds are fetched as JSON through a shared Volley queue and kept in static
 * lists on ApplicationStateManager, which the search filters, the sort menu and the player launch
 * all read. The channel loader needs the category feed before it can build rows, so GetKanalList
 * and GetKategoriList coordinate through KanallarKategorileriBekliyor. A tap on a channel goes
 * through ReklamGoster, which counts zaps in ApplicationStateManager to decide when an
 * interstitial ad shows before KanalAc starts playback. Theme, list style, start tab and quota
 * settings live in the local Db and are read in onCreate before any view is built.
 */
package com.quadanor.worldtvchannels;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import com.quadanor.worldtvchannels.Adapters.FavoriteKanalAdapter;
import com.quadanor.worldtvchannels.Adapters.KanalAdapter;
import com.quadanor.worldtvchannels.Adapters.KategoriAdapter;
import com.quadanor.worldtvchannels.Dal.Db;
import com.quadanor.worldtvchannels.Entities.Kanal;
import com.quadanor.worldtvchannels.Entities.Kategori;
import com.quadanor.worldtvchannels.Entities.Setting;
import com.quadanor.worldtvchannels.Utils.ApplicationItem;
import com.quadanor.worldtvchannels.Utils.ApplicationStateManager;
import com.quadanor.worldtvchannels.Utils.Common;
import com.quadanor.worldtvchannels.Utils.CustomRequest;
import com.quadanor.worldtvchannels.Utils.CustomVolleyRequestQueue;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives drawer item selections, search text and search close itself; the bottom bar uses a
 * separate listener held in mOnNavigationItemSelectedListener.
 */
public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    private static final String TAG = MainActivity.class.getName();
    public static String LOG_TAG = "Main Activity";
    public Context ctx;
    public Handler handler;
    /**
     * Replaced in onCreate by ApplicationStateManager.IndexText, and from then on used as the
     * title of the App Indexing action built in getAction.
     */
    String TITLE = "Mobil TV, Canlı Yayın, Yerli ve Yabancı Canlı Televizyon Yayınları";
    public Db dal;
    private FavoriteKanalAdapter favoritesAdapter;
    /**
     * Matches from the last channel or favorite search. onActivityResult opens its first entry
     * after a voice search. Each search replaces it with a new list, and an empty query leaves it
     * empty.
     */
    private ArrayList<Object> kanalSearchSonuc;
    /**
     * Matches from the last category search, read by onActivityResult to open the first matching
     * category after a voice search.
     */
    private ArrayList<Object> kategoriSearchSonuc;
    /**
     * The tab or mode the screen is in. The query listeners filter only for Kanallar, Kategoriler
     * and Favoriler, so typed text changes nothing in KategoriBazindaKanallar or TemaDegistir.
     * ThemeSayfasiniGosterGizle(false) also brings the lists back only for those three.
     */
    protected enum SekmeSecim {
        Kanallar,
        KategoriBazindaKanallar,
        Kategoriler,
        Favoriler,
        TemaDegistir
    }
    /**
     * Read by the search listeners, the voice result, onBackPressed and ThemeSayfasiniGosterGizle.
     * onCreate gives it its first value when it picks the start tab.
     */
    private SekmeSecim SecilenSekme;
    private ImageLoader mImageLoader;
    /**
     * Store search address passed to the App Indexing action in getAction; no request is sent to
     * it here.
     */
    private static final String BASE_URL = "https://play.google.com/store/search";
    private GridView listGrid;
    private ListView listList;
    private KategoriAdapter kategoriAdapter;
    private KanalAdapter kanalAdapter;
    /**
     * One progress dialog slot shared by all three loaders. Each loader stores its new dialog
     * here, so a cancel always hits the dialog shown most recently.
     */
    private ProgressDialog loading;
    // Set when the channel answer came before the category answer; GetKategoriList then asks again.
    private boolean KanallarKategorileriBekliyor;
    private Menu menu;
    private AdView mAdView;
    private InterstitialAd interstitialOpenChannel;
    private float alinanToplamMb;
    private RelativeLayout rlThemeContainer;
    private long mStartRX;
    private BottomNavigationView navigation;
    private NavigationView navigationView;
    private TextView txtFilter;
    private ImageView btnFilterClear;
    private LinearLayout llFilter;
    private View llYayinKaldirmaTalebi;
    private Toolbar toolbar;
    private DrawerLayout drawer;
    private SearchView searchView;
    private NativeContentAd mNativeAdContent ;
    private ImageView btnSpeak;
    /**
     * Request code that onActivityResult matches to recognize the answer from the speech
     * recognizer.
     */
    private final int REQ_CODE_SPEECH_INPUT = 100;

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Submitting runs the same filter as typing. Returning false leaves the SearchView's own
     * submit handling in place.
     */
    @Override
    public boolean onQueryTextSubmit(String s) {
        switch(SecilenSekme){
            case Kanallar:
                KanalListeleBySearch(s);
                break;
            case Kategoriler:
                KategoriListeleBySearch(s);
                break;
            case Favoriler:
                FavoriKanalListeleBySearch(s);
                break;
            default:
                break;
        }

        return false;
    }
    /**
     * Filters on every keystroke, choosing the filter by SecilenSekme. When the box is cleared,
     * the empty text brings back the full list of the current tab.
     */
    @Override
    public boolean onQueryTextChange(String s) {
        switch(SecilenSekme){
            case Kanallar:
                KanalListeleBySearch(s);
                break;
            case Kategoriler:
                KategoriListeleBySearch(s);
                break;
            case Favoriler:
                FavoriKanalListeleBySearch(s);
                break;
            default:
                break;
        }

        return false;
    }
    /**
     * Returning false lets the SearchView clear and collapse itself in its usual way.
     */
    @Override
    public boolean onClose() {
        return false;
    }

    /**
     * Builds a new KategoriAdapter over the categories whose name contains s, ignoring case, and
     * sets it on whichever view ListeGosterimSekli selects. If the query is empty, or no category
     * list exists yet, the full KategoriListesi is shown instead. Example: the query "SPOR"
     * matches a category named "Spor Kanalları", because both sides are lowercased before contains
     * runs.
     */
    private void KategoriListeleBySearch(String s){
        kategoriSearchSonuc = new ArrayList<>();

        if(ApplicationStateManager.KategoriListesi != null && s.length() > 0) {
            @SuppressWarnings("unchecked")
            ArrayList<Object> list = (ArrayList<Object>) ApplicationStateManager.KategoriListesi.clone();
            for (int i = 0; i < list.size(); i++) {
                if (((Kategori) list.get(i)).getAdi().toLowerCase().contains(s.toLowerCase())) {
                    kategoriSearchSonuc.add(list.get(i));
                }
            }
            kategoriAdapter = new KategoriAdapter(this, this, kategoriSearchSonuc);
            if (ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
                listGrid.setAdapter(kategoriAdapter);
            } else {
                listList.setAdapter(kategoriAdapter);
            }
        }
        else{
            kategoriAdapter = new KategoriAdapter(this, this, ApplicationStateManager.KategoriListesi);
            if (ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
                listGrid.setAdapter(kategoriAdapter);
            } else {
                listList.setAdapter(kategoriAdapter);
            }
        }
    }
    /**
     * Same filter for channels, over KanalListesi. That list holds whatever the last loader put
     * there: all channels, one category's channels or, after FavorileriListele, the favorites. The
     * result goes into kanalSearchSonuc and a new KanalAdapter.
     */
    private void KanalListeleBySearch(String s){
        kanalSearchSonuc = new ArrayList<>();
        if(s.length() > 0) {
            @SuppressWarnings("unchecked")
            ArrayList<Object> list = (ArrayList<Object>) ApplicationStateManager.KanalListesi.clone();
            for (int i = 0; i < list.size(); i++) {
                if (((Kanal) list.get(i)).getAdi().toLowerCase().contains(s.toLowerCase())) {
                    kanalSearchSonuc.add(list.get(i));
                }
            }
            kanalAdapter = new KanalAdapter(this, this, kanalSearchSonuc);
            if (ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
                listGrid.setAdapter(kanalAdapter);
            } else {
                listList.setAdapter(kanalAdapter);
            }
        }
        else{
            kanalAdapter = new KanalAdapter(this, this, ApplicationStateManager.KanalListesi);
            if (ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
                listGrid.setAdapter(kanalAdapter);
            } else {
                listList.setAdapter(kanalAdapter);
            }
        }
    }
    /**
     * Filters KanalListesi as well, which on the favorites tab holds the rows FavorileriListele
     * read from Db, and wraps the result in a FavoriteKanalAdapter. It shares kanalSearchSonuc
     * with the channel search, which lets a voice search on this tab open its first match.
     */
    private void FavoriKanalListeleBySearch(String s){
        kanalSearchSonuc = new ArrayList<>();
        if(s.length() > 0) {
            @SuppressWarnings("unchecked")
            ArrayList<Object> list = (ArrayList<Object>) ApplicationStateManager.KanalListesi.clone();
            for (int i = 0; i < list.size(); i++) {
                if (((Kanal) list.get(i)).getAdi().toLowerCase().contains(s.toLowerCase())) {
                    kanalSearchSonuc.add(list.get(i));
                }
            }
            favoritesAdapter = new FavoriteKanalAdapter(this, this, kanalSearchSonuc);
            if (ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
                listGrid.setAdapter(favoritesAdapter);
            } else {
                listList.setAdapter(favoritesAdapter);
            }
        }
        else{
            favoritesAdapter = new FavoriteKanalAdapter(this, this, ApplicationStateManager.KanalListesi);
            if (ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
                listGrid.setAdapter(favoritesAdapter);
            } else {
                listList.setAdapter(favoritesAdapter);
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Releases the banner ad; mAdView stays null on days without ads, hence the check.
        if (mAdView != null) {
            mAdView.destroy();
        }
        // The usage timer posts to this activity's handler: it is stopped here, and the next
        // onCreate starts a new one while KotaKontroluYap is on.
        if (ApplicationStateManager.Timer != null) {
            ApplicationStateManager.Timer.cancel();
            ApplicationStateManager.TrafikIzlemeBasladi = false;
        }
        super.onDestroy();
    }
    /**
     * Filled from ApplicationStateManager.UygulamaKimligi on every onCreate, just before Mobile
     * Ads is initialized with it.
     */
    private static String ADMOB_APP_ID = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView, because views inflated
        // afterwards take their colors from it. ThemeSec relies on recreate() coming back through
        // this point to apply a newly chosen ThemeId. The stored ThemeId is read first, so that a new
        // start keeps the chosen theme.
        ApplicationStateManager.ThemeId = Integer.parseInt(new Db(this, ApplicationStateManager.LocalDbName, null, ApplicationStateManager.LocalDbVersion).GetSettingByName("ThemeId").getValue());
        // ThemeGetir maps that number to a style; numbers outside 1 to 7 fall back to the first
        // theme.
        ThemeGetir();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        ADMOB_APP_ID = ApplicationStateManager.UygulamaKimligi;
        // Mobile Ads is started before the banner or the interstitial below is created.
        MobileAds.initialize(this, ADMOB_APP_ID);

        TITLE = ApplicationStateManager.IndexText;

        ctx = this;
        cmn = new Common(this);

        listGrid = (GridView) findViewById(R.id.listKanal);
        listList = (ListView) findViewById(R.id.listKanalListView);
        rlThemeContainer = (RelativeLayout)findViewById(R.id.rlThemeContainer);

        // Ads are set up only when BugunReklamYok is false. Otherwise mAdView and
        // interstitialOpenChannel stay null, and the ad code further on checks the same flag
        // before touching them.
        if(!ApplicationStateManager.BugunReklamYok) {
            mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("8A5E16441D6C016CEFD811F79555A928")
                    .build();
            mAdView.loadAd(adRequest);

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
        }
        if(!ApplicationStateManager.BugunReklamYok) {
            interstitialOpenChannel = new InterstitialAd(MainActivity.this);
            interstitialOpenChannel.setAdUnitId(ApplicationStateManager.AdUnitOpenChannelInterstitial);
            // When the interstitial closes, the next one is requested and then the channel the
            // user tapped opens. ReklamGoster does not call KanalAc when it shows the ad, so
            // playback after an ad starts only from here.
            interstitialOpenChannel.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    requestNewInterstitialOpenChannel();
                    KanalAc();
                }
            });
            // Whether anything loads at start depends on the zap count, as
            // requestNewInterstitialOpenChannel loads only when the next zap reaches the
            // threshold.
            requestNewInterstitialOpenChannel();
        }
        // dal is the Db handle used later by the listeners, ThemeSec, the rating checks and the
        // usage timer; TercihleriGetir opens its own handle.
        dal = new Db(this, ApplicationStateManager.LocalDbName, null, ApplicationStateManager.LocalDbVersion);
        // Created here on the main thread, so the Runnables the usage timer posts to it run on the
        // main thread.
        handler = new Handler();
        // Set up navigation view
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Preferences must be loaded before the code below reads YayinKaldirGoster,
        // ListeGosterimSekli or the start-tab flags.
        TercihleriGetir();

        llYayinKaldirmaTalebi = findViewById(R.id.llYayinKaldirmaTalebi);
        // The takedown-notice box stays visible on every start until the user ticks its checkbox.
        if(ApplicationStateManager.YayinKaldirGoster) {
            llYayinKaldirmaTalebi.setVisibility(View.VISIBLE);


            NetworkImageView imgDmca = (NetworkImageView) findViewById(R.id.imgDMCA);
            String url = ApplicationStateManager.BaseUrl + "/KategoriImages/cc.jpg";
            mImageLoader = CustomVolleyRequestQueue.getInstance(ctx.getApplicationContext()).getImageLoader();
            // tv_primary serves as both the placeholder and the error image while the shared
            // Volley ImageLoader fetches the picture.
            mImageLoader.get(url, ImageLoader.getImageListener(
                    imgDmca, R.drawable.tv_primary, R.drawable.tv_primary));
            imgDmca.setImageUrl(url, mImageLoader);


            final TextView txtYayinKaldirmaTxt = (TextView) findViewById(R.id.txtYayinKaldirTxt);
            // Shows the first 225 characters of the notice, then a read-more line. The string
            // resource must be at least 225 characters long, because substring throws for a
            // shorter one.
            txtYayinKaldirmaTxt.setText(getString(R.string.YayinKaldirmaTalebiTxt).substring(0,225)+"...\nDevamını Oku.");
            // Tapping the box shows the whole notice in a dialog that only its OK button closes,
            // since setCancelable(false) ignores back and outside taps.
            llYayinKaldirmaTalebi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle(getString(R.string.YayinKaldirmaTxt))
                            .setMessage(getString(R.string.YayinKaldirmaTalebiTxt))
                            .setPositiveButton(R.string.OkText, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    if(dialog != null) {
                                        try {
                                            dialog.dismiss();
                                        }
                                        catch(Exception e){
                                            //do nothing
                                        }
                                    }
                                }
                            })
                            .setCancelable(false);
                    builder.create();
                    builder.show();
                }
            });

            final AppCompatCheckBox cbx = (AppCompatCheckBox)findViewById(R.id.cbxYayinKaldirBirdahaGosterme);
            if(cbx != null) {
                // Only the checked state does anything: it stores "0" for YayinKaldirGoster in Db
                // and in ApplicationStateManager, and hides the box. Unticking afterwards does not
                // bring the box back in this run.
                cbx.setOnCheckedChangeListener(new AppCompatCheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if(b){
                            Setting settingYayinKaldirGosterme = new Setting();
                            settingYayinKaldirGosterme.setName("YayinKaldirGoster");
                            settingYayinKaldirGosterme.setValue("0");
                            dal.UpdateSetting(settingYayinKaldirGosterme);
                            ApplicationStateManager.YayinKaldirGoster = false;

                            // This listener already runs on the UI thread, where runOnUiThread
                            // executes the Runnable at once.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    llYayinKaldirmaTalebi.setVisibility(View.GONE);

                                }
                            });

                        }
                    }
                });
            }
        }
        else{
            llYayinKaldirmaTalebi.setVisibility(View.GONE);
        }

        // Set up navigation drawer
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the toolbar's home button to the drawer and shows the open and close
        // state; syncState sets its icon for the current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();


        LinearLayout navTop = (LinearLayout) navigationView.getHeaderView(0).findViewById(R.id.navTop);
        // The drawer header is colored and given an image to match ThemeId.
        ThemeUygulaNavTop(navTop);

        txtFilter = (TextView)findViewById(R.id.txtFilter);
        btnFilterClear = (ImageView)findViewById(R.id.btnFilterClear);
        llFilter = (LinearLayout)findViewById(R.id.llFilter);
        // Clearing the category filter hides the filter bar, allows the sort button again and
        // reloads the full channel list.
        btnFilterClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(llFilter != null) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            llFilter.setVisibility(View.GONE);
                            SortButtonGizle = false;
                            KanallariListele();
                        }
                    });

                }
            }
        });
        // Shows the grid or the list view according to the stored style and hides the filter bar.
        ListeGoster();

        // TrafikIzlemeBasladi is static and onDestroy clears it when it cancels the timer, so each
        // new activity starts a single timer when quota checking is on.
        if(!ApplicationStateManager.TrafikIzlemeBasladi) {
            TrafikIzle();
        }

        // Set up bottom navigation view
        navigation = (BottomNavigationView) findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        searchView = (SearchView)findViewById(R.id.txtArama);
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        btnSpeak = (ImageView)findViewById(R.id.btnSpeak);
        // Voice search starts the system recognizer in free-form mode with the device language,
        // and the answer comes back to onActivityResult under REQ_CODE_SPEECH_INPUT. If no
        // recognizer is installed, a short toast appears instead.
        btnSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Speech input for search
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
                        getString(R.string.speech_prompt));
                try {
                    startActivityForResult(intent, REQ_CODE_SPEECH_INPUT);
                } catch (ActivityNotFoundException a) {
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.speech_not_supported),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Categories are fetched quietly first, with no dialog and no adapter, so that the channel
        // loader can group its rows by category.
        GetKategoriList(false);

        // The start tab follows the stored preference, and favorites open when neither channels
        // nor categories was chosen.
        if(ApplicationStateManager.AcilistaTumKanallariGoster) {
            // Load kanal data
            SecilenSekme = SekmeSecim.Kanallar;
            toolbar.setTitle(getString(R.string.title_kanallar));
            setSupportActionBar(toolbar);
            navigation.getMenu().findItem(R.id.botnav_kanallar).setChecked(true);
            KanallariListele();
        }
        else if(ApplicationStateManager.AcilistaKategorileriGoster) {
            toolbar.setTitle(getString(R.string.title_kategoriler));
            setSupportActionBar(toolbar);
            navigation.getMenu().findItem(R.id.botnav_kategoriler).setChecked(true);
            KategorileriListele();
            // SecilenSekme is set after KategorileriListele, because that method sets it to
            // Kanallar whenever a list view exists.
            SecilenSekme = SekmeSecim.Kategoriler;
        }
        else{
            SecilenSekme = SekmeSecim.Favoriler;
            toolbar.setTitle(getString(R.string.title_favoriler));
            setSupportActionBar(toolbar);
            navigation.getMenu().findItem(R.id.botnav_favoriler).setChecked(true);
            FavorileriListele();
        }
    }
    /**
     * Makes the toolbar's navigation button open the drawer from the start edge. It takes the
     * first ImageButton among the toolbar's children, so the toolbar must already hold its
     * navigation button; each caller runs it right after setSupportActionBar. This button only
     * opens the drawer, never closes it.
     */
    private void setNavButtonView(Toolbar toolbar) {
        ImageButton imgToggle = null;
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                imgToggle = (ImageButton) toolbar.getChildAt(i);
                break;
            }
        }

        assert imgToggle != null;
        imgToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!drawer.isDrawerOpen(Gravity.START)) {
                    drawer.openDrawer(Gravity.START);
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CODE_SPEECH_INPUT: {
                if (resultCode == RESULT_OK && null != data) {
                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    final SearchView txtArama = (SearchView)findViewById(R.id.txtArama);
                    // setQuery fires onQueryTextChange, so the same filter runs once more below
                    // with the lowercased phrase; matching ignores case, so both runs give the
                    // same result.
                    txtArama.setQuery(result.get(0), false);
                    switch(SecilenSekme){
                        case Kanallar:
                            KanalListeleBySearch(result.get(0).toLowerCase());
                            break;
                        case Kategoriler:
                            KategoriListeleBySearch(result.get(0).toLowerCase());
                            break;
                        case Favoriler:
                            FavoriKanalListeleBySearch(result.get(0).toLowerCase());
                            break;
                        default:
                            KanalListeleBySearch(result.get(0).toLowerCase());
                            break;
                    }


                    // With SesliAramadanSonraTvOynat on, a voice search on the channel or favorite
                    // tab plays the first match straight away through KanalAc, bypassing
                    // ReklamGoster and its interstitial. Example: saying "news" when two channels
                    // match opens the one that comes first in KanalListesi order.
                    if(SecilenSekme == SekmeSecim.Kanallar) {
                        if(ApplicationStateManager.SesliAramadanSonraTvOynat) {
                            if (!kanalSearchSonuc.isEmpty()) {
                                ApplicationStateManager.Kanal = (Kanal) kanalSearchSonuc.get(0);
                                KanalAc();
                            }
                        }
                    }
                    else if(SecilenSekme == SekmeSecim.Favoriler){
                        if(ApplicationStateManager.SesliAramadanSonraTvOynat) {
                            if (!kanalSearchSonuc.isEmpty()) {
                                ApplicationStateManager.Kanal = (Kanal) kanalSearchSonuc.get(0);
                                KanalAc();
                            }
                        }
                    }
                    else if(SecilenSekme == SekmeSecim.Kategoriler){
                        if(!kategoriSearchSonuc.isEmpty()) {
                            ApplicationStateManager.Kategori = (Kategori)kategoriSearchSonuc.get(0);
                            KategoriBazindaKanallariListele();
                        }
                    }

                }
                break;
            }

        }
    }

    /**
     * Each list tab loads its data and then sets SecilenSekme before
     * ThemeSayfasiniGosterGizle(false), which brings the list back only for the three list tabs.
     * SortButtonGizle is read only in onCreateOptionsMenu, so the sort item follows it when the
     * menu is next built.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.botnav_kanallar:
                    toolbar.getChildAt(1).setVisibility(View.VISIBLE);

                    KanallariListele();

                    SecilenSekme = SekmeSecim.Kanallar;
                    ThemeSayfasiniGosterGizle(false);
                    searchView.setQueryHint(getString(R.string.aramaHintKanalTxt));
                    ListeGoster();

                    navigation.getMenu().findItem(R.id.botnav_kanallar).setChecked(true);
                    setSupportActionBar(toolbar);
                    setNavButtonView(toolbar);
                    SortButtonGizle = false;
                    return true;
                case R.id.botnav_kategoriler:
                    KategorileriListele();

                    SecilenSekme = SekmeSecim.Kategoriler;
                    ThemeSayfasiniGosterGizle(false);
                    searchView.setQueryHint(getString(R.string.aramaHintKategoriTxt));
                    ListeGoster();

                    navigation.getMenu().findItem(R.id.botnav_kategoriler).setChecked(true);
                    setSupportActionBar(toolbar);
                    setNavButtonView(toolbar);
                    SortButtonGizle = true;
                    return true;
                case R.id.botnav_favoriler:
                    FavorileriListele();

                    SecilenSekme = SekmeSecim.Favoriler;
                    ThemeSayfasiniGosterGizle(false);
                    searchView.setQueryHint(getString(R.string.aramaHintKanalTxt));
                    ListeGoster();

                    navigation.getMenu().findItem(R.id.botnav_favoriler).setChecked(true);
                    setSupportActionBar(toolbar);
                    setNavButtonView(toolbar);
                    SortButtonGizle = false;
                    return true;
                // The theme tab keeps the loaded data and only swaps the list for the theme
                // picker. The channels item is checked first, and ThemeSayfasiniGosterGizle(true)
                // then checks the theme item.
                case R.id.botnav_temadegistir:
                    toolbar.setTitle(getString(R.string.title_temadegistir));
                    SecilenSekme = SekmeSecim.TemaDegistir;
                    navigation.getMenu().findItem(R.id.botnav_kanallar).setChecked(true);
                    setSupportActionBar(toolbar);
                    setNavButtonView(toolbar);

                    ThemeSayfasiniGosterGizle(true);
                    SortButtonGizle = true;
                    return true;
            }
            // Returning false for an unknown item id keeps the bottom bar from marking that item
            // selected.
            return false;
        }
    };
    // Refresh kanal data

    private void KanallariListele(){
        toolbar.setTitle(getString(R.string.title_kanallar));
        navigation.getMenu().findItem(R.id.botnav_kanallar).setChecked(true);
        setSupportActionBar(toolbar);
        setNavButtonView(toolbar);

        llFilter.setVisibility(View.GONE);
        if(ApplicationStateManager.YayinKaldirGoster)
            llYayinKaldirmaTalebi.setVisibility(View.VISIBLE);

        if (ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
            if (listGrid != null) {
                listGrid.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                listGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The channel comes from the clicked view's tag, not from position i, so
                        // the click works the same on filtered and sorted adapters.
                        ApplicationStateManager.Kanal = (Kanal) view.getTag();

                        // Channels in categories above 9000 are links, not streams: their
                        // ServerUrl opens as a view intent in a separate task that leaves no
                        // history. If no app can handle it, a fixed Play Store developer page
                        // opens instead. Every other channel goes through ReklamGoster.
                        if(ApplicationStateManager.Kanal.getKategoriId() > 9000) {
                            Uri uri = Uri.parse(ApplicationStateManager.Kanal.getServerUrl());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            try {
                                ctx.startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper")));
                            }
                        }
                        else
                            ReklamGoster();
                    }
                });
            }
        } else {
            if (listList != null) {
                listList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                listList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // In the list view, any exception during the click, such as a tag that is
                        // not a Kanal, reloads the channel tab instead of reaching the user.
                        try {
                            ApplicationStateManager.Kanal = (Kanal) view.getTag();
                            if(ApplicationStateManager.Kanal.getKategoriId() > 9000) {
                                Uri uri = Uri.parse(ApplicationStateManager.Kanal.getServerUrl());
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                try {
                                    ctx.startActivity(goToMarket);
                                } catch (ActivityNotFoundException e) {
                                    ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper")));
                                }
                            }
                            else
                                ReklamGoster();
                        }
                        catch(Exception ex){
                            KanallariListele();
                            navigation.getMenu().findItem(R.id.botnav_kanallar).setChecked(true);
                            setNavButtonView(toolbar);
                        }

                    }
                });
            }
        }

        // The click handler is in place before the data, so rows can be tapped as soon as the
        // answer fills the adapter.
        GetKanalList();
    }
    /**
     * Shows the favorites tab from the local Db, with no network call. It sets the same click
     * handling as the channel tab and fills a FavoriteKanalAdapter from GetAllFavorites.
     * Afterwards KanalListesi holds the favorites, which the favorites search and the sort menu
     * then work on.
     */
    private void FavorileriListele(){
        toolbar.setTitle(getString(R.string.title_favoriler));
        navigation.getMenu().findItem(R.id.botnav_favoriler).setChecked(true);
        setSupportActionBar(toolbar);
        setNavButtonView(toolbar);

        llFilter.setVisibility(View.GONE);
        if(ApplicationStateManager.YayinKaldirGoster)
            llYayinKaldirmaTalebi.setVisibility(View.VISIBLE);

        if (ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
            if (listGrid != null) {
                listGrid.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                listGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        ApplicationStateManager.Kanal = (Kanal) view.getTag();
                        if(ApplicationStateManager.Kanal.getKategoriId() > 9000) {
                            Uri uri = Uri.parse(ApplicationStateManager.Kanal.getServerUrl());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            try {
                                ctx.startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper")));
                            }
                        }
                        else
                            ReklamGoster();
                    }
                });
            }
        } else {
            if (listList != null) {
                listList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                listList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        try {
                            ApplicationStateManager.Kanal = (Kanal) view.getTag();
                            if(ApplicationStateManager.Kanal.getKategoriId() > 9000) {
                                Uri uri = Uri.parse(ApplicationStateManager.Kanal.getServerUrl());
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                try {
                                    ctx.startActivity(goToMarket);
                                } catch (ActivityNotFoundException e) {
                                    ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper")));
                                }
                            }
                            else
                                ReklamGoster();
                        }
                        catch(Exception ex){
                            KanallariListele();
                            navigation.getMenu().findItem(R.id.botnav_kanallar).setChecked(true);
                            setNavButtonView(toolbar);
                        }

                    }
                });
            }
        }

        // A fresh Db handle replaces dal, so later calls through dal use this one.
        dal = new Db(this, ApplicationStateManager.LocalDbName, null, ApplicationStateManager.LocalDbVersion);
        ApplicationStateManager.KanalListesi = dal.GetAllFavorites();
        // A copy, as the network loaders fill two separate lists, so sorting keeps the saved order.
        ApplicationStateManager.KanalListesiPreSort = new ArrayList<>(ApplicationStateManager.KanalListesi);
        favoritesAdapter = new FavoriteKanalAdapter(this, this, ApplicationStateManager.KanalListesi);
        if (ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
            listGrid.setAdapter(favoritesAdapter);
        } else {
            listList.setAdapter(favoritesAdapter);
        }

    }
    /**
     * Loads the next interstitial only when the coming zap reaches the threshold. Example: with
     * ReklamIcinZapSayisi 3, a ZapSayisi of 2 gives 2 + 1 >= 3 and starts a load, while a
     * ZapSayisi of 1 does nothing. The work is posted with runOnUiThread, so the load starts on
     * the UI thread whoever calls this.
     */
    private void requestNewInterstitialOpenChannel() {
        if(!ApplicationStateManager.BugunReklamYok) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (ApplicationStateManager.ZapSayisi + 1 >= ApplicationStateManager.ReklamIcinZapSayisi) {
                        AdRequest adRequest = new AdRequest.Builder()
                                .addTestDevice("8A5E16441D6C016CEFD811F79555A928")
                                .build();
                        interstitialOpenChannel.loadAd(adRequest);
                    }
                }
            });
        }
    }
    /**
     * Chooses between showing the interstitial and opening the channel at once. Trace with
     * threshold 3 and no ad loaded: the taps at counts 0 and 1 just open the channel; at count 2 a
     * load is requested and the channel opens, raising the count to 3. On the next tap, if the ad
     * has loaded, the count resets to 0, the ad shows, and the channel opens when onAdClosed runs.
     * If the ad has not loaded, the channel opens without waiting.
     */
    private void ReklamGoster(){
        if(!ApplicationStateManager.BugunReklamYok) {
            if(interstitialOpenChannel.isLoaded()){
                if(ApplicationStateManager.ZapSayisi >= ApplicationStateManager.ReklamIcinZapSayisi)
                {
                    ApplicationStateManager.ZapSayisi = 0;
                    interstitialOpenChannel.show();
                }
                else{
                    KanalAc();
                }
            }
            else {
                if (ApplicationStateManager.ZapSayisi + 1 >= ApplicationStateManager.ReklamIcinZapSayisi) {
                    requestNewInterstitialOpenChannel();
                }
                    KanalAc();
            }
        }
        else{
            KanalAc();
        }
    }
    /**
     * Opens ApplicationStateManager.Kanal according to its PlayerType, compared in lowercase.
     * "defaultplayer" starts VideoViewActivity with an intent that carries no extras, and "web"
     * opens ServerUrl in whatever app handles it. Any other type, or a null ServerUrl, opens
     * nothing, yet the zap count still rises and KanalAc is still set true. Exceptions, such as
     * one raised by a null PlayerType, are swallowed.
     */
    private void KanalAc()
    {
        ApplicationStateManager.ZapSayisi = ApplicationStateManager.ZapSayisi + 1;

        ApplicationStateManager.KanalAc = true;
        Kanal kanal = ApplicationStateManager.Kanal;
        if(kanal.getServerUrl() != null) {
            try {
                if (kanal.getPlayerType().toLowerCase().equals("defaultplayer")) {
                    Intent intent = new Intent(ctx, VideoViewActivity.class);
                    ctx.startActivity(intent);
                } else if (kanal.getPlayerType().toLowerCase().equals("web")) {
                    Uri uri = Uri.parse(kanal.getServerUrl());
                    Intent goToWeb = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(goToWeb);
                }
            }
            catch(Exception ex){
                //do nothing
            }
        }

    }
    /**
     * Shows the category tab: it sets the category click handler, then reloads categories with
     * GetKategoriList(true), which also fills the adapter. Categories above 9000 open their AppUrl
     * as a link, and the others open that category's channels. SecilenSekme is set to Kanallar
     * here, so callers set the tab they want after the call.
     */
    private void KategorileriListele(){
        toolbar.setTitle(getString(R.string.title_kategoriler));
        if (ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
            if (listGrid != null) {
                SecilenSekme = SekmeSecim.Kanallar;
                listGrid.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                listGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                            ApplicationStateManager.Kategori = (Kategori)view.getTag();

                            if(ApplicationStateManager.Kategori.getId() > 9000) {
                            Uri uri = Uri.parse(ApplicationStateManager.Kategori.getAppUrl());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                            try {
                                ctx.startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper")));
                            }
                        } else {
                            KategoriBazindaKanallariListele();
                        }
                    }
                });
            }
        } else {
            if (listList != null) {
                SecilenSekme = SekmeSecim.Kanallar;
                listList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                listList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            ApplicationStateManager.Kategori = (Kategori)view.getTag();

                            if(ApplicationStateManager.Kategori.getId() > 9000) {
                                Uri uri = Uri.parse(ApplicationStateManager.Kategori.getAppUrl());
                                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                try {
                                    ctx.startActivity(goToMarket);
                                } catch (ActivityNotFoundException e) {
                                    ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                                            Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper")));
                                }
                            } else {
                                KategoriBazindaKanallariListele();
                            }
                    }
                });
            }
        }
        GetKategoriList(true);
    }
    /**
     * Shows the channels of ApplicationStateManager.Kategori. The filter bar shows the category's
     * name, and the whole channel feed is fetched again and reduced to the rows whose KategoriNo
     * equals the category id, kept in feed order. While this mode is on, typing in the search box
     * filters nothing, because SecilenSekme is KategoriBazindaKanallar.
     */
    private void KategoriBazindaKanallariListele() {
        SortButtonGizle = false;
        final Kategori kategori = ApplicationStateManager.Kategori;
        txtFilter.setText(kategori.getAdi());
        llFilter.setVisibility(View.VISIBLE);
        if(ApplicationStateManager.YayinKaldirGoster)
            llYayinKaldirmaTalebi.setVisibility(View.VISIBLE);
        toolbar.setTitle(kategori.getAdi());
        SecilenSekme = SekmeSecim.KategoriBazindaKanallar;

        // KanalListesi is replaced before the request is sent, so the sort menu and searches see
        // an empty list until the answer arrives.
        ApplicationStateManager.KanalListesi = new ArrayList<>();
        // The dialog is indeterminate and cancelable, so back dismisses it without stopping the
        // request.
        loading = ProgressDialog.show(this, getString(R.string.PleaseWaitTxt),
                getString(R.string.KanallarYukleniyorTxt), true, true);

        // Same feed file as GetKanalList; the category filter is applied on the device, not by the
        // server.
        String kanalUrl = ApplicationStateManager.BaseUrl + "WorldChannels100.txt";

        RequestQueue queue = CustomVolleyRequestQueue.getInstance(ctx.getApplicationContext()).getRequestQueue();
        queue.add(new CustomRequest(Request.Method.GET,
                kanalUrl,
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            JSONArray jsonArray = response.getJSONArray("Kanallar");
                            int i = jsonArray.length();
                            // PreSort receives the same rows, so the third press of the sort
                            // button brings back feed order.
                            ApplicationStateManager.KanalListesiPreSort = new ArrayList<>();
                            for (int j = 0; j < i; j++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(j);
                                // KategoriNo is parsed for every row. A non-numeric value throws
                                // NumberFormatException, which is not one of the caught types and
                                // leaves the callback.
                                if (kategori.getId() == Integer.parseInt(jsonObject.getString("KategoriNo"))) {
                                    Kanal kanal = new Kanal();
                                    kanal.setId(Integer.parseInt(jsonObject.getString("KanalNo")));
                                    kanal.setKategoriId(Integer.parseInt(jsonObject.getString("KategoriNo")));
                                    kanal.setKanalSuanUrl(jsonObject.getString("KanalSuanUrl"));
                                    kanal.setImageUrl(jsonObject.getString("KanalLogo"));
                                    // The name is turned back into bytes as Latin-1 and read again
                                    // as UTF-8, which restores UTF-8 text that had been decoded as
                                    // Latin-1. Example: "ç" is the two bytes C3 A7 in UTF-8; read
                                    // as Latin-1 it shows as "Ã§", and this line yields "ç" again.
                                    kanal.setAdi(new String(jsonObject.getString("KanalAdi").getBytes("ISO-8859-1"), "UTF-8"));
                                    kanal.setServerUrl(jsonObject.getString("ServerUrl"));
                                    // Sira comes from the loaded category list and is 0 when that
                                    // list lacks the category. NavSira is the row's index in the
                                    // whole feed, not in the filtered list. Example: a matching
                                    // channel at feed index 41 gets NavSira 41, even if it is the
                                    // third match.
                                    kanal.setSira(GetKategoriSira(kanal.getKategoriId()));
                                    kanal.setNavSira(j);
                                    kanal.setPlayerType(jsonObject.getString("PlayerType"));
                                    kanal.setPlayerControl(jsonObject.getString("PlayerControl"));
                                    kanal.setOpenType(jsonObject.getString("OpenType"));
                                    kanal.setPatternText(jsonObject.getString("PatternText"));
                                    kanal.setStaticText(jsonObject.getString("StaticText"));
                                    kanal.setLinkIndex(jsonObject.getString("LinkIndex"));
                                    kanal.setHeaders(jsonObject.getString("Headers"));
                                    kanal.setUserAgent(jsonObject.getString("UserAgent"));
                                    kanal.setYabanci(0);
                                    ApplicationStateManager.KanalListesi.add(kanal);
                                    ApplicationStateManager.KanalListesiPreSort.add(kanal);

                                }
                            }
                            kanalAdapter = new KanalAdapter(MainActivity.this, MainActivity.this, ApplicationStateManager.KanalListesi);
                            if (ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
                                // The old adapter is removed before the new one is set, and the
                                // click handler is attached again for this view.
                                listGrid.setAdapter(null);
                                listGrid.setAdapter(kanalAdapter);
                                listGrid.deferNotifyDataSetChanged();
                                listGrid.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                                listGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


                                        ApplicationStateManager.Kanal = (Kanal) view.getTag();

                                        if(ApplicationStateManager.Kanal.getKategoriId() > 9000) {
                                            Uri uri = Uri.parse(ApplicationStateManager.Kanal.getServerUrl());
                                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                            try {
                                                ctx.startActivity(goToMarket);
                                            } catch (ActivityNotFoundException e) {
                                                ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper")));
                                            }
                                        }
                                        else
                                            ReklamGoster();


                                    }
                                });
                            } else {
                                listList.setAdapter(null);
                                listList.setAdapter(kanalAdapter);
                                listList.deferNotifyDataSetChanged();
                                listList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                                listList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                        ApplicationStateManager.Kanal = (Kanal) view.getTag();
                                        if(ApplicationStateManager.Kanal.getKategoriId() > 9000) {
                                            Uri uri = Uri.parse(ApplicationStateManager.Kanal.getServerUrl());
                                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                            try {
                                                ctx.startActivity(goToMarket);
                                            } catch (ActivityNotFoundException e) {
                                                ctx.startActivity(new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper")));
                                            }
                                        } else
                                            ReklamGoster();
                                    }
                                });
                            }
                            navigation.getMenu().findItem(R.id.botnav_kanallar).setChecked(true);
                            setSupportActionBar(toolbar);
                            setNavButtonView(toolbar);
                            // The dialog is closed only once parsing and setup have succeeded.
                            loading.cancel();
                        } catch (JSONException e) {
                            Log.i("Kanal Listesi", e.toString());
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            // On a network error the full channel list is loaded instead; GetKanalList closes this
            // dialog before it shows its own.
            @Override
            public void onErrorResponse(VolleyError error) {
                // Do something when error occurred
                GetKanalList();
            }
        }
        ));


    }
    /**
     * Fetches the full channel feed and shows every channel whose category is known, grouped by
     * category. KanalListesi is emptied at once and a new progress dialog shown. The answer
     * rebuilds KanalListesi and KanalListesiPreSort and sets a new KanalAdapter. It is called from
     * the tab switches, from the category loader, and from the error paths of both other loaders.
     */
    private void GetKanalList(){

            ApplicationStateManager.KanalListesi = new ArrayList<>();
            // Each call stores a new dialog in loading, so the dialog of the load that led here is
            // closed first.
            if(loading != null) loading.cancel();
            loading = ProgressDialog.show(this, getString(R.string.PleaseWaitTxt),
                    getString(R.string.KanallarYukleniyorTxt), true, true);

            String kanalUrl = ApplicationStateManager.BaseUrl  + "WorldChannels100.txt";

            RequestQueue queue = CustomVolleyRequestQueue.getInstance(ctx.getApplicationContext()).getRequestQueue();
            queue.add(new CustomRequest(Request.Method.GET,
                    kanalUrl,
                    null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                JSONArray jsonArray = response.getJSONArray("Kanallar");
                                // Channel rows need the categories: if their answer has not
                                // arrived yet, the channels are asked for again once it has.
                                if(ApplicationStateManager.KategoriListesi.isEmpty()) {
                                    // The JSON answer is dropped. GetKategoriList asks for the
                                    // feed again once categories are sorted, but only if the
                                    // channel tab is still selected.
                                    KanallarKategorileriBekliyor = true;
                                    loading.cancel();
                                    return;
                                }
                                // PreSort is rebuilt next to KanalListesi with the same rows, so
                                // the sort menu's restore step shows the grouped order of this
                                // answer.
                                ApplicationStateManager.KanalListesiPreSort = new ArrayList<>();
                                int i = jsonArray.length();
                                // Channels are grouped in the order of the already sorted
                                // KategoriListesi, and within one category they keep the order of
                                // the feed. The feed is scanned once per category, so 20
                                // categories and 1,000 channels mean 20,000 KategoriNo parses.
                                // Only channels whose KategoriNo matches a loaded category are
                                // kept.
                                for(Object obj: ApplicationStateManager.KategoriListesi){
                                    if(obj instanceof Kategori){
                                        Kategori kategori = (Kategori)obj;
                                        for (int j = 0; j < i; j++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(j);
                                            int katId =Integer.parseInt(jsonObject.getString("KategoriNo"));
                                            if(kategori.getId() == katId) {
                                                Kanal kanal = new Kanal();
                                                kanal.setKategoriId(katId);
                                                kanal.setId(Integer.parseInt(jsonObject.getString("KanalNo")));
                                                // Here KategoriAdi is also filled from the matching
                                                // category, which the single-category loader leaves
                                                // unset.
                                                kanal.setKategoriAdi(kategori.getAdi());
                                                kanal.setKanalSuanUrl(jsonObject.getString("KanalSuanUrl"));
                                                kanal.setImageUrl(jsonObject.getString("KanalLogo"));
                                                kanal.setAdi(new String(jsonObject.getString("KanalAdi").getBytes("ISO-8859-1"),"UTF-8"));
                                                kanal.setServerUrl(jsonObject.getString("ServerUrl"));
                                                kanal.setSira(GetKategoriSira(kanal.getKategoriId()));
                                                kanal.setNavSira(j);
                                                kanal.setPlayerType(jsonObject.getString("PlayerType"));
                                                kanal.setPlayerControl(jsonObject.getString("PlayerControl"));
                                                kanal.setOpenType(jsonObject.getString("OpenType"));
                                                kanal.setPatternText(jsonObject.getString("PatternText"));
                                                kanal.setStaticText(jsonObject.getString("StaticText"));
                                                kanal.setLinkIndex(jsonObject.getString("LinkIndex"));
                                                kanal.setHeaders(jsonObject.getString("Headers"));
                                                kanal.setUserAgent(jsonObject.getString("UserAgent"));
                                                kanal.setYabanci(0);
                                                ApplicationStateManager.KanalListesi.add(kanal);
                                                ApplicationStateManager.KanalListesiPreSort.add(kanal);
                                            }
                                        }
                                    }
                                }

                                kanalAdapter = new KanalAdapter(MainActivity.this, MainActivity.this, ApplicationStateManager.KanalListesi);
                                if (ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
                                    listGrid.setAdapter(kanalAdapter);
                                } else {
                                    listList.setAdapter(kanalAdapter);
                                }
                                // The dialog closes only on a successful parse; the exception
                                // branches below only log.
                                loading.cancel();
                            } catch (JSONException e) {
                                Log.i("Kanal Listesi", e.toString());
                                e.printStackTrace();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                // On any Volley error the progress dialog is closed and the request is not sent
                // again; a later tab switch asks once more.
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Do something when error occurred
                    loading.cancel();
                }
            }
            ));
        
    }
    /**
     * Fetches the category feed, parses it into KategoriListesi and sorts it by Sira, highest
     * first. With fill true it also shows a progress dialog and sets a KategoriAdapter. With fill
     * false it only refreshes the list that the channel loader and GetKategoriSira read. If a
     * channel answer was parked through KanallarKategorileriBekliyor and the channel tab is still
     * selected, the channel feed is requested again.
     */
    private void GetKategoriList(final boolean fill){

        // Emptied at once, so a channel answer that arrives during this load finds no categories
        // and waits.
        ApplicationStateManager.KategoriListesi = new ArrayList<>();
        if(fill) {
            loading = ProgressDialog.show(this, getString(R.string.PleaseWaitTxt),
                    getString(R.string.KategorilerYukleniyorTxt), true, true);
        }
        String kanalUrl = ApplicationStateManager.BaseUrl  + "Kategoriler.txt";

        RequestQueue queue = CustomVolleyRequestQueue.getInstance(ctx.getApplicationContext()).getRequestQueue();
        queue.add(new CustomRequest(Request.Method.GET,
                kanalUrl,
                null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            JSONArray jsonArray = response.getJSONArray("Kategoriler");
                            // A start on the categories tab has two of these requests in flight:
                            // each answer fills a list of its own, so no category shows twice.
                            ApplicationStateManager.KategoriListesi = new ArrayList<>();
                            int i = jsonArray.length();
                            // Id, KanalSayisi and Sira must be numeric strings. A non-numeric
                            // value raises NumberFormatException, which is not among the caught
                            // types and leaves the callback.
                            for(int j=0;j<i;j++){
                                JSONObject jsonObject = jsonArray.getJSONObject(j);
                                Kategori kategori = new Kategori();
                                kategori.setId(Integer.parseInt(jsonObject.getString("Id")));
                                kategori.setAdi(new String(jsonObject.getString("Adi").getBytes("ISO-8859-1"),"UTF-8"));
                                kategori.setImageUrl(jsonObject.getString("Logo"));
                                kategori.setKanalSayisi(Integer.parseInt(jsonObject.getString("KanalSayisi")));
                                kategori.setSira(Integer.parseInt(jsonObject.getString("Sira")));
                                kategori.setAciklama(jsonObject.getString("Aciklama"));
                                // The category with id -100 and the link categories above 9000,
                                // which open their AppUrl, have it read from the feed.
                                if(kategori.getId() == -100 || kategori.getId() > 9000){
                                    kategori.setAppUrl(jsonObject.getString("AppUrl"));
                                }
                                ApplicationStateManager.KategoriListesi.add(kategori);

                            }
                            // Sorting happens before the waiting channel request is sent, because
                            // channel grouping walks this list in order.
                            Collections.sort(ApplicationStateManager.KategoriListesi, new KategoriComperator());
                            if(KanallarKategorileriBekliyor && SecilenSekme == SekmeSecim.Kanallar) {
                                GetKanalList();
                            }
                            // The flag is cleared whichever tab is open, so a parked channel
                            // answer is dropped if the user has left the channel tab.
                            KanallarKategorileriBekliyor = false;
                            if(fill) {
                                // A fill request always shows the sorted list, and its dialog
                                // closes only here, after a successful parse.
                                kategoriAdapter = new KategoriAdapter(MainActivity.this, MainActivity.this, ApplicationStateManager.KategoriListesi);
                                if (ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
                                    listGrid.setAdapter(kategoriAdapter);
                                } else {
                                    listList.setAdapter(kategoriAdapter);
                                }
                                loading.cancel();
                            }
                        } catch (JSONException e) {
                            Log.i("Kanal Listesi", e.toString());
                            e.printStackTrace();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            // After a category error the channel feed is requested instead. With KategoriListesi
            // emptied above, that answer only sets KanallarKategorileriBekliyor unless a category
            // answer has filled the list by then, so channels appear once a later category request
            // succeeds.
            @Override
            public void onErrorResponse(VolleyError error) {
                // Do something when error occurred
                GetKanalList();
            }
        }
        ));
    }
    /**
     * Orders categories by Sira, highest first. Example: for Sira values 5 and 2,
     * Integer.compare(2, 5) returns -1, so the category with 5 comes first. Equal Sira values keep
     * their feed order, because Collections.sort is stable.
     */
    public class KategoriComperator implements Comparator<Object> {
        public int compare(Object left, Object right) {
            Kategori sol = (Kategori)left;
            Kategori sag = (Kategori)right;
            return Integer.compare(sag.getSira(), sol.getSira());
        }
    }
    public class SortKanalByKategoriSira implements Comparator<Object> {
        public int compare(Object left, Object right) {
            Kanal sol = (Kanal)left;
            Kanal sag = (Kanal)right;
            return sol.getSira() < sag.getSira() ? 1 : 0;
        }
    }
    /**
     * Applies a theme picked on the theme page. The view's tag holds the theme number, which is
     * stored as the ThemeId setting and in ApplicationStateManager before recreate() rebuilds the
     * activity. A tag that is not an integer string throws NumberFormatException.
     */
    public void ThemeSec(View v){

        int themeId = Integer.parseInt(String.valueOf(v.getTag()));
        ApplicationStateManager.ThemeId = themeId;

        // The ThemeId row is read and then updated, not created, so it must already exist in Db.
        Setting theme = dal.GetSettingByName("ThemeId");

        theme.setValue(String.valueOf(themeId));
        dal.UpdateSetting(theme);

        ApplicationStateManager.TemaDegisti = true;

        SecilenSekme = SekmeSecim.Kanallar;

        navigation.getMenu().findItem(R.id.botnav_kanallar).setChecked(true);
        setSupportActionBar(toolbar);
        setNavButtonView(toolbar);
        // recreate() destroys this instance, so onDestroy cancels the usage timer, and the new
        // onCreate reads the stored ThemeId before it inflates anything and opens on the start-tab
        // preference.
        recreate();
    }
    /**
     * Helper for the share and email intents, created in onCreate.
     */
    private Common cmn;
    /**
     * Swaps the lists and the search controls for the theme picker, or back again. Showing the
     * picker also hides the filter bar and the takedown notice and checks the theme item in the
     * bottom bar.
     */
    private void ThemeSayfasiniGosterGizle(boolean goster){
        if(goster){
            searchView.setVisibility(View.GONE);
            btnSpeak.setVisibility(View.GONE);
            listList.setVisibility(View.GONE);
            listGrid.setVisibility(View.GONE);
            llFilter.setVisibility(View.GONE);
            llYayinKaldirmaTalebi.setVisibility(View.GONE);
            rlThemeContainer.setVisibility(View.VISIBLE);
            navigation.getMenu().findItem(R.id.botnav_temadegistir).setChecked(true);
            setSupportActionBar(toolbar);
            setNavButtonView(toolbar);
        }
        else{
            // The lists come back only for the three list tabs, so SecilenSekme must be set before
            // this call; for other values the theme page stays as it is.
            if(SecilenSekme == SekmeSecim.Kanallar || SecilenSekme == SekmeSecim.Kategoriler || SecilenSekme == SekmeSecim.Favoriler) {
                searchView.setVisibility(View.VISIBLE);
                btnSpeak.setVisibility(View.VISIBLE);
                if (ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
                    listGrid.setVisibility(View.VISIBLE);
                    listList.setVisibility(View.GONE);
                } else {
                    listList.setVisibility(View.VISIBLE);
                    listGrid.setVisibility(View.GONE);
                }
                rlThemeContainer.setVisibility(View.GONE);
            }
        }
    }
    /**
     * Any ListeGosterimSekli other than "grid" means the plain list. Both views must already be
     * found, or neither is touched.
     */
    private void ListeGoster() {
        if (ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
            if (listGrid != null && listList != null) {
                listGrid.setVisibility(View.VISIBLE);
                listList.setVisibility(View.GONE);
            }
        } else {
            if (listGrid != null && listList != null) {
                listGrid.setVisibility(View.GONE);
                listList.setVisibility(View.VISIBLE);
            }
        }
        llFilter.setVisibility(View.GONE);
    }
    /**
     * Copies stored preferences into ApplicationStateManager. Every setting read here must exist,
     * and the numeric ones must parse as floats. A flag counts as true only for the exact string
     * "1", so values such as "true" read as false.
     */
    private void TercihleriGetir(){
        Db dal = new Db(this, ApplicationStateManager.LocalDbName, null, ApplicationStateManager.LocalDbVersion);

        ApplicationStateManager.ListeGosterimSekli = dal.GetSettingByName("ListeGosterimSekli").getValue();

        ApplicationStateManager.Kota = Float.parseFloat(dal.GetSettingByName("Kota").getValue());
        ApplicationStateManager.KotaKontroluYap = dal.GetSettingByName("KotaKontroluYap").getValue().equals("1");
        ApplicationStateManager.KullanilanKota = Float.parseFloat(dal.GetSettingByName("KullanilanKota").getValue());
        ApplicationStateManager.KotaSifirlamaDusulecekMiktar = Float.parseFloat(dal.GetSettingByName("KotaSifirlamaIcinDusulecekMiktar").getValue());
        ApplicationStateManager.SesliAramadanSonraTvOynat = dal.GetSettingByName("SesliAramadanSonraTvOynat").getValue().equals("1");
        ApplicationStateManager.AcilistaTumKanallariGoster = dal.GetSettingByName("AcilistaTumKanallariGoster").getValue().equals("1");
        ApplicationStateManager.AcilistaKategorileriGoster = dal.GetSettingByName("AcilistaKategorileriGoster").getValue().equals("1");
        ApplicationStateManager.AcilistaFavorileriGoster = dal.GetSettingByName("AcilistaFavorileriGoster").getValue().equals("1");
        ApplicationStateManager.LogoSuanTvdeNeVar = dal.GetSettingByName("KanalLogoSuanTvdeNeVar").getValue().equals("1");
        ApplicationStateManager.LogoKanalLogo = dal.GetSettingByName("KanalLogoKanalLogo").getValue().equals("1");
        ApplicationStateManager.LogoYok = dal.GetSettingByName("KanalLogoGosterme").getValue().equals("1");
        ApplicationStateManager.YayinKaldirGoster = dal.GetSettingByName("YayinKaldirGoster").getValue().equals("1");

        // When what's-on display is not available, a stored choice of that logo mode is switched
        // to the channel-logo mode and written back, leaving exactly one of the three logo flags
        // true.
        if(!ApplicationStateManager.TvdeNevarGoster){
            if(ApplicationStateManager.LogoSuanTvdeNeVar){
                // One Setting object is reused for three writes, each UpdateSetting call happening
                // before the name and value change.
                Setting setting = new Setting();
                setting.setName("KanalLogoSuanTvdeNeVar");
                setting.setValue("0");
                dal.UpdateSetting(setting);
                ApplicationStateManager.LogoSuanTvdeNeVar = false;

                setting.setName("KanalLogoKanalLogo");
                setting.setValue("1");
                dal.UpdateSetting(setting);
                ApplicationStateManager.LogoKanalLogo = true;

                setting.setName("KanalLogoGosterme");
                setting.setValue("0");
                dal.UpdateSetting(setting);
                ApplicationStateManager.LogoYok = false;
            }
        }
    }
    /**
     * With quota checking on, starts a Timer that runs at once and then every 5000 ms. Each run
     * posts to handler a read of this app's total usage through ApplicationItem, stored as
     * KullanilanKota both in ApplicationStateManager and in Db. Posting keeps the Db and state
     * work on the main thread rather than the timer's thread. The timer is not a daemon and runs
     * until onDestroy cancels it.
     */
    public void TrafikIzle(){
        if(ApplicationStateManager.KotaKontroluYap){
            ApplicationStateManager.TrafikIzlemeBasladi = true;
            // The version check passes from API 8 up; below that no timer starts, though
            // TrafikIzlemeBasladi is already true.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                ApplicationStateManager.Timer = new Timer(false);
                ApplicationStateManager.TimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                // ApplicationItem is built from this app's info on each tick, and
                                // update() refreshes it before getTotalUsageKb is read.
                                ApplicationItem applicationItem = new ApplicationItem(ctx.getApplicationInfo());
                                applicationItem.update();

                                ApplicationStateManager.KullanilanKota = applicationItem.getTotalUsageKb();
                                Setting settingKota = dal.GetSettingByName("KullanilanKota");
                                settingKota.setValue(String.valueOf(ApplicationStateManager.KullanilanKota));
                                dal.UpdateSetting(settingKota);
                            }
                        });
                    }
                };

                // Fixed-rate scheduling: after a delay, missed runs are executed in quick
                // succession to catch up.
                ApplicationStateManager.Timer.scheduleAtFixedRate(ApplicationStateManager.TimerTask, 0, 5000);
            }
        }
    }
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
    /**
     * Sets the drawer header's background and image for themes 1 to 7. For any other id the header
     * keeps its inflated background, and only the first theme's image is set.
     */
    private void ThemeUygulaNavTop(LinearLayout navTop){
        ImageView imgTop = (ImageView)navTop.findViewById(R.id.imageView);
        switch (ApplicationStateManager.ThemeId) {
            case 1:
                navTop.setBackground(getResources().getDrawable(R.drawable.side_nav_bar));
                imgTop.setImageResource(R.drawable.tv_primary);
                break;
            case 2:
                navTop.setBackground(getResources().getDrawable(R.drawable.side_nav_bar2));
                imgTop.setImageResource(R.drawable.tv_primary2);
                break;
            case 3:
                navTop.setBackground(getResources().getDrawable(R.drawable.side_nav_bar3));
                imgTop.setImageResource(R.drawable.tv_primary3);
                break;
            case 4:
                navTop.setBackground(getResources().getDrawable(R.drawable.side_nav_bar4));
                imgTop.setImageResource(R.drawable.tv_primary4);
                break;
            case 5:
                navTop.setBackground(getResources().getDrawable(R.drawable.side_nav_bar5));
                imgTop.setImageResource(R.drawable.tv_primary5);
                break;
            case 6:
                navTop.setBackground(getResources().getDrawable(R.drawable.side_nav_bar6));
                imgTop.setImageResource(R.drawable.tv_primary6);
                break;
            case 7:
                navTop.setBackground(getResources().getDrawable(R.drawable.side_nav_bar7));
                imgTop.setImageResource(R.drawable.tv_primary7);
                break;
            default:
                setTheme(R.style.AppTheme);
                imgTop.setImageResource(R.drawable.tv_primary);
                break;
        }
    }
    /**
     * Sets the activity style and stores its dark primary color in
     * ApplicationStateManager.ThemeColor. Ids outside 1 to 7 get the first theme's style and
     * color.
     */
    private void ThemeGetir(){
        switch(ApplicationStateManager.ThemeId){
            case 1:
                setTheme(R.style.AppTheme);
                ApplicationStateManager.ThemeColor = getResources().getColor(R.color.colorPrimaryDark);
                break;
            case 2:
                setTheme(R.style.AppTheme2);
                ApplicationStateManager.ThemeColor = getResources().getColor(R.color.colorPrimaryDark2);
                break;
            case 3:
                setTheme(R.style.AppTheme3);
                ApplicationStateManager.ThemeColor = getResources().getColor(R.color.colorPrimaryDark3);
                break;
            case 4:
                setTheme(R.style.AppTheme4);
                ApplicationStateManager.ThemeColor = getResources().getColor(R.color.colorPrimaryDark4);
                break;
            case 5:
                setTheme(R.style.AppTheme5);
                ApplicationStateManager.ThemeColor = getResources().getColor(R.color.colorPrimaryDark5);
                break;
            case 6:
                setTheme(R.style.AppTheme6);
                ApplicationStateManager.ThemeColor = getResources().getColor(R.color.colorPrimaryDark6);
                break;
            case 7:
                setTheme(R.style.AppTheme7);
                ApplicationStateManager.ThemeColor = getResources().getColor(R.color.colorPrimaryDark7);
                break;
            default:
                setTheme(R.style.AppTheme);
                ApplicationStateManager.ThemeColor = getResources().getColor(R.color.colorPrimaryDark);
                break;
        }
    }
    /**
     * Stores "1" for PuanIstendi, after which back on the channel tab no longer asks for a rating.
     */
    private void DahaOncePuanIstendiKaydet(){
        Setting setting = new Setting();
        setting.setName("PuanIstendi");
        setting.setValue("1");
        dal.UpdateSetting(setting);
    }
    /**
     * Any stored value other than 1 counts as not yet asked; a non-numeric value throws
     * NumberFormatException.
     */
    private boolean DahaOncePuanIstendi(){
        Setting setting = dal.GetSettingByName("PuanIstendi");
        int dbValue = Integer.parseInt(setting.getValue());
        return dbValue == 1;
    }

    /**
     * Back first closes the drawer, then returns from any other tab or mode to the channel tab,
     * and leaves the app only from the channel tab. Leaving shows a one-time rating dialog. Yes
     * and no both record that the question was asked; later does not, so the dialog comes back
     * next time. No and later finish the activity, while yes opens the store page and keeps the
     * app open.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            if(SecilenSekme != SekmeSecim.Kanallar){
                SecilenSekme = SekmeSecim.Kanallar;
                SortButtonGizle = false;
                toolbar.setTitle(getString(R.string.title_kanallar));
                ThemeSayfasiniGosterGizle(false);
                KanallariListele();
            }
            else {
                if (!DahaOncePuanIstendi()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.PuanIsteBaslikTxt))
                            .setMessage(R.string.PuanIsteTxt)
                            .setPositiveButton(R.string.EvetTxt, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    DahaOncePuanIstendiKaydet();
                                    // The market: scheme opens the store app; if no app handles
                                    // it, the web store page is opened instead.
                                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                    try {
                                        startActivity(goToMarket);

                                        if (dialog != null) {
                                            try {
                                                dialog.dismiss();
                                            } catch (Exception e) {
                                                //do nothing
                                            }
                                        }
                                    } catch (ActivityNotFoundException e) {
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                                    }
                                }
                            })
                            .setNegativeButton(R.string.HayirTxt, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    DahaOncePuanIstendiKaydet();

                                    if (dialog != null) {
                                        try {
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                            //do nothing
                                        }
                                    }
                                    finish();
                                }
                            })
                            .setNeutralButton(getString(R.string.DahaSonraHatirlatTxt), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    if (dialog != null) {
                                        try {
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                            //do nothing
                                        }
                                    }
                                    finish();
                                }
                            })
                            .setCancelable(false);
                    builder.create();
                    builder.show();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }
    /**
     * The sort item is shown or hidden from SortButtonGizle each time the menu is built; menu is
     * kept in a field.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        getMenuInflater().inflate(R.menu.main, menu);

        MenuItem sortButton = menu.findItem(R.id.action_mode_sort_button);
        sortButton.setVisible(!SortButtonGizle);

        return true;
    }
    /**
     * True on the category and theme tabs, false on the list tabs; it is read only when the
     * options menu is built.
     */
    private boolean SortButtonGizle = false;
    /**
     * Position in the three-step sort cycle: 0, 1 or 2.
     */
    private int SortCount = 0;
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        switch (id) {
            case R.id.action_cikis:
                // Exit goes through the back logic, so it may switch tabs or show the rating
                // dialog instead of leaving.
                this.onBackPressed();
                break;
            case R.id.action_puanver:
                Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
                }
                break;
            case R.id.action_paylas:
                // The share text is the recommendation string followed by this package's web store
                // address.
                String msg = getString(R.string.PaylasTavsiyeEtText) + " http://play.google.com/store/apps/details?id=" + this.getPackageName();
                String appName = getString(R.string.app_name);
                String paylasTxt = getString(R.string.PaylasText);
                cmn.ShareApp(msg, appName, paylasTxt);
                break;
            case R.id.action_mode_sort_button:


                // The sort item cycles through three states held in SortCount. State 0 sorts A to
                // Z and shows the Z-to-A icon, 1 sorts Z to A and shows the cancel icon, and 2
                // restores the saved order and shows the A-to-Z icon. KanalListesi is sorted in
                // place, and a new KanalAdapter is built over it.
                if(SortCount == 0){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            item.setIcon(R.drawable.ic_sort_za);
                        }
                    });
                    SortCount++;

                    ArrayList<Object> list = ApplicationStateManager.KanalListesi;

                    Collections.sort(list, new KanalNameComparatorAZ());
                    kanalAdapter = new KanalAdapter(this, this, list);
                    if (ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
                        listGrid.setAdapter(kanalAdapter);
                    } else {
                        listList.setAdapter(kanalAdapter);
                    }

                } else if(SortCount == 1) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            item.setIcon(R.drawable.ic_sort_cancel);
                        }
                    });
                    SortCount++;

                    ArrayList<Object> list = ApplicationStateManager.KanalListesi;

                    Collections.sort(list, new KanalNameComparatorZA());
                    kanalAdapter = new KanalAdapter(this, this, list);
                    if (ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
                        listGrid.setAdapter(kanalAdapter);
                    } else {
                        listList.setAdapter(kanalAdapter);
                    }
                }
                else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            item.setIcon(R.drawable.ic_sort_az);
                        }
                    });
                    SortCount = 0;

                    // The third press does no sorting; it shows a copy of KanalListesiPreSort, so a
                    // later sort leaves the saved order as it is.
                    ApplicationStateManager.KanalListesi = new ArrayList<>(ApplicationStateManager.KanalListesiPreSort);
                    kanalAdapter = new KanalAdapter(this, this, ApplicationStateManager.KanalListesi);
                    if (ApplicationStateManager.ListeGosterimSekli.equals("grid")) {
                        listGrid.setAdapter(kanalAdapter);
                    } else {
                        listList.setAdapter(kanalAdapter);
                    }
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Compares the public Adi field with String.compareTo, which is case-sensitive and goes by
     * UTF-16 code units. Example: "Zeta" sorts before "alpha", because 'Z' is 90 and 'a' is 97. A
     * null Adi on the left side throws.
     */
    public class KanalNameComparatorAZ implements Comparator<Object> {

        public int compare(Object left, Object right) {
            Kanal _left = (Kanal)left;
            Kanal _right = (Kanal)right;

            return _left.Adi.compareTo(_right.Adi);
        }
    }

    /**
     * Same comparison with the arguments swapped, so the order is reversed, uppercase still
     * grouped apart from lowercase.
     */
    public class KanalNameComparatorZA implements Comparator<Object> {

        public int compare(Object left, Object right) {
            Kanal _left = (Kanal)left;
            Kanal _right = (Kanal)right;

            return _right.Adi.compareTo(_left.Adi);
        }
    }

    /**
     * Opens a settings screen, an email draft or the takedown notice, then always closes the
     * drawer and returns true, which marks the item selected. The contact and suggest-a-channel
     * items both open an email to the same address resource.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        switch(id){
            case R.id.nav_ayargenel:
                Intent pref = new Intent(this, SettingsActivity.class);
                startActivity(pref);
                break;
            case R.id.nav_ayarkotayonetimi:
                Intent prefKotaYon = new Intent(this, KotaYonetActivity.class);
                startActivity(prefKotaYon);
                break;
            case R.id.nav_ayarbildirimler:
                Intent intent = new Intent(this, BildirimSettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_bize_ulasin:
                cmn.OpenEmailSend(getString(R.string.email));
                break;
            case R.id.nav_yayinoner:
                cmn.OpenEmailSend(getString(R.string.email));
                break;
            case R.id.nav_yayinkaldir:
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                builder.setTitle(getString(R.string.YayinKaldirmaTxt))
                        .setMessage(getString(R.string.YayinKaldirmaTalebiTxt))
                        .setPositiveButton(R.string.OkText, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                if(dialog != null) {
                                    try {
                                        dialog.dismiss();
                                    }
                                    catch(Exception e){
                                        //do nothing
                                    }
                                }
                            }
                        })
                        .setCancelable(false);
                builder.create();
                builder.show();
                break;
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }
    /**
     * Builds a new App Indexing view action from TITLE and the store search address on every call.
     * It returns null if building throws, and the callers skip the indexing call in that case.
     */
    public Action getAction() {
        try {
            return Actions.newView(TITLE, BASE_URL);
        } catch (Exception ex) {
            //do nothing
        }
        return null;
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Indexing starts when the screen becomes visible; each getAction call builds its own
        // Action.
        if (getAction() != null) {
            FirebaseUserActions.getInstance().start(getAction());
        }
    }
    @Override
    protected void onStop() {
        // Indexing ends before the activity stops, mirroring the start in onStart.
        if (getAction() != null) {
            FirebaseUserActions.getInstance().end(getAction());
        }
        super.onStop();
    }
    /**
     * Looks up a category's Sira by id with a linear scan of KategoriListesi. It returns 0 when
     * the id is absent or the list is empty, such as while GetKategoriList is loading. Example:
     * with category 3 at Sira 7 and category 5 at Sira 2, id 5 gives 2 and id 9 gives 0.
     */
    private int GetKategoriSira(int kategoriId){
        int sira = 0;
        for(Object satir : ApplicationStateManager.KategoriListesi){
            if(satir instanceof Kategori){
                Kategori kategori = (Kategori)satir;
                if(kategoriId == kategori.getId()){
                    sira = kategori.getSira();
                    break;
                }
            }
        }
        return sira;
    }
}
