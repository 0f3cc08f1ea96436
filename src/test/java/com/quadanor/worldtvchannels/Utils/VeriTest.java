/*
 * Robolectric tests check three pieces of the app on the JVM: Common's uid lookup and float
 * formatting, the local Db's seeded settings and their update, and how CustomRequest turns raw
 * HTTP bytes into JSON. Coz hands a built NetworkResponse straight to the parser, so no network is
 * touched.
 */
package com.quadanor.worldtvchannels.Utils;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.quadanor.worldtvchannels.Dal.Db;
import com.quadanor.worldtvchannels.Entities.Setting;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VeriTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void CommonUidVeYukariYuvarlama() {
        Common cmn = new Common(context);
        assertEquals(context.getApplicationInfo().uid, cmn.GetUid());
        // The expected strings show rounding toward positive infinity at two places: 1.231 goes up
        // to 1.24 and -1.239 goes up to -1.23, while a whole number keeps no trailing zeros.
        assertEquals("1.24", cmn.RoundFloat(1.231f));
        assertEquals("-1.23", cmn.RoundFloat(-1.239f));
        assertEquals("2", cmn.RoundFloat(2f));
    }

    @Test
    public void AyarlarVarsayilanlarlaGelirGuncellenir() {
        // Using the app's own database name and version gives the schema and seeded rows the app
        // gets on first run.
        Db dal = new Db(context, ApplicationStateManager.LocalDbName, null, ApplicationStateManager.LocalDbVersion);
        String[][] varsayilanlar = {{"ListeGosterimSekli", "grid"}, {"Kota", "5000"}, {"KotaKontroluYap", "0"},
                {"KullanilanKota", "0"}, {"KotaSifirlamaIcinDusulecekMiktar", "0"}, {"SesliAramadanSonraTvOynat", "1"},
                {"AcilistaTumKanallariGoster", "1"}, {"AcilistaKategorileriGoster", "0"}, {"AcilistaFavorileriGoster", "0"},
                {"KanalLogoSuanTvdeNeVar", "0"}, {"KanalLogoKanalLogo", "1"}, {"KanalLogoGosterme", "0"},
                {"YayinKaldirGoster", "1"}, {"ThemeId", "1"}, {"PuanIstendi", "0"}};
        for (String[] ayar : varsayilanlar) {
            // Passing the name as the assert message makes a failure report which setting is
            // wrong.
            assertEquals(ayar[0], ayar[1], dal.GetSettingByName(ayar[0]).getValue());
        }
        // An unknown name yields null rather than an exception.
        assertNull(dal.GetSettingByName("Yok"));

        Setting setting = dal.GetSettingByName("Kota");
        setting.setValue("12.5");
        dal.UpdateSetting(setting);
        assertEquals("12.5", dal.GetSettingByName("Kota").getValue());
        // Checks that the update changed only the row it was given.
        assertEquals("0", dal.GetSettingByName("KotaKontroluYap").getValue());
    }

    static Response<JSONObject> Coz(String body, String contentType) {
        // The URL is never fetched, because only parseNetworkResponse is called.
        CustomRequest request = new CustomRequest(0, "http://127.0.0.1/", null, null, null);
        return request.parseNetworkResponse(new NetworkResponse(body.getBytes(StandardCharsets.UTF_8),
                Collections.singletonMap("Content-Type", contentType)));
    }

    @Test
    public void CustomRequestCharsetIleCozerJsonOlmayaniHataSayar() throws Exception {
        // With no charset named, UTF-8 bytes come out as ISO-8859-1 text, which the loaders undo.
        String adi = Coz("{\"Adi\":\"Çocuk\"}", "text/plain").result.getString("Adi");
        // Ç is the two UTF-8 bytes C3 87, which ISO-8859-1 reads as Ã followed by U+0087.
        assertEquals("Ã\u0087ocuk", adi);
        assertEquals("Çocuk", new String(adi.getBytes("ISO-8859-1"), "UTF-8"));
        assertEquals("Çocuk", Coz("{\"Adi\":\"Çocuk\"}", "application/json; charset=utf-8").result.getString("Adi"));

        Response<JSONObject> hata = Coz("<html>Hata</html>", "text/html");
        // A body that isn't JSON comes back as an error response, not a thrown exception.
        assertTrue(hata.error instanceof ParseError);
    }
}
