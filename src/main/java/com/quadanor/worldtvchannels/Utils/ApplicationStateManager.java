/*
 * Holds application-wide state as public static fields that any code can read or overwrite
 * directly, with no accessors or synchronization, so values last only while the process runs.
 * Fields without an initializer start at Java defaults: null for object references such as the
 * lists, Kategori and Kanal; 0 for numbers; false for booleans.
 */
package com.quadanor.worldtvchannels.Utils;

import com.quadanor.worldtvchannels.Entities.Kanal;
import com.quadanor.worldtvchannels.Entities.Kategori;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ApplicationStateManager {

    public static Timer Timer;
    public static TimerTask TimerTask;

    public static String BaseUrl = "http://203.0.113.10:6943/WcfWorldTvChannels/";
    public static String UygulamaKimligi;

    /**
     * Boxed Integer, so ZapSayisi++ unboxes and reboxes; compare these two with equals or
     * intValue, since == on Integer compares references outside the cached -128 to 127 range.
     */
    public static Integer ZapSayisi = 0;
    public static Integer ReklamIcinZapSayisi = 3;

    public static int Uid;

    public static int LocalDbVersion = 1;
    public static String LocalDbName = "WorldTvChannels100.db";

    /**
     * Typed as ArrayList<Object>, so elements need a cast before use as Kategori or Kanal, and the
     * list is null until other code assigns it.
     */
    public static ArrayList<Object> KategoriListesi;

    public static ArrayList<Object> KanalListesi;

    public static ArrayList<Object> KanalListesiPreSort;

    public static String IndexText;

    public static Kategori Kategori;

    public static Kanal Kanal;
    public static int ThemeId = 1;
    public static int ThemeColor;
    public static boolean Onceki = false;

    public static String KategoriAdi = "Channels";
    public static int LastPos = 0;

    public static int KanalResimleriniGoster = -1;

    public static String KarsilamaContentUrl;

    /**
     * Starts as an empty string, unlike KarsilamaContentUrl, which starts null, so checks for a
     * missing URL must handle both cases.
     */
    public static String AktifKanalUrl = "";

    public static boolean KanalAc = false;

    public static boolean VitamioKanalDegis = false;

    public static boolean BugunReklamYok = false;

    public static boolean TemaDegisti = false;

    public static String BildirimKonuList, BildirimKonuListLabel;

    //Açılışta ekranda ne gösterilsin ? (Tüm Kanallar,Favoriler,kategoriler)
    public static boolean AcilistaTumKanallariGoster,
            AcilistaFavorileriGoster = false,
            AcilistaKategorileriGoster = false;
    //Açılışta ekranda ne gösterilsin ? (Tüm Kanallar,Favoriler,kategoriler)

    //Logo ve haberler ayarları
    public static boolean LogoKanalLogo, LogoYok = false;
    //Logo ve haberler ayarları

    //Yayın Kaldır Goster
    public static boolean YayinKaldirGoster = false;

    //Genel
    public static String ListeGosterimSekli = "grid";

    public static boolean KarsilamaEkraniVar = false;
    public static boolean Mute = false;
    public static boolean SesliAramadanSonraTvOynat = true;
    public static int VolumeLevel = 30;

    public static boolean LogoSuanTvdeNeVar = false;
    public static boolean TvdeNevarGoster = false;

    //BANNER Ad Unit ID
    public static String BannerUnitId;


    /**
     * Also empty-string defaults while BannerUnitId starts null, so an unset ad unit ID can appear
     * as either value.
     */
    public static String AdUnitOpenChannelInterstitial = "";
    public static String AdUnitZappingInterstitial = "";

    public static boolean TrafikIzlemeBasladi = false;
    /**
     * The used amount and the amount to subtract both start at 0 against a limit of 5000, all as
     * float, which rounds fractional sums.
     */
    public static float KullanilanKota = 0;
    public static float KotaSifirlamaDusulecekMiktar = 0;
    public static float Kota = 5000;

    public static boolean KotaKontroluYap=false;
}
