/*
 * Shows each general setting from its value in ApplicationStateManager and, on every change,
 * updates that value and writes it to the Settings row of the same name. Each control's state is
 * set before its listener is attached, so opening the screen writes nothing. Booleans are stored
 * as "1" or "0", matching the defaults seeded in Db.
 */
package com.quadanor.worldtvchannels;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.quadanor.worldtvchannels.Dal.Db;
import com.quadanor.worldtvchannels.Entities.Setting;
import com.quadanor.worldtvchannels.Utils.ApplicationStateManager;

/**
 * The general settings that MainActivity.TercihleriGetir reads: each is stored under the same name
 * and set in ApplicationStateManager as soon as it is changed.
 */
public class SettingsActivity extends AppCompatActivity {

    private Db dal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        dal = new Db(this, ApplicationStateManager.LocalDbName, null, ApplicationStateManager.LocalDbVersion);

        RadioGroup rgListeGosterim = (RadioGroup) findViewById(R.id.rgListeGosterim);
        // Any value other than "grid" selects the list button.
        rgListeGosterim.check(ApplicationStateManager.ListeGosterimSekli.equals("grid") ? R.id.rbIzgara : R.id.rbListe);
        rgListeGosterim.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only "grid" and "list" are ever written, so the check above always sees one of
                // them.
                ApplicationStateManager.ListeGosterimSekli = checkedId == R.id.rbIzgara ? "grid" : "list";
                Kaydet("ListeGosterimSekli", ApplicationStateManager.ListeGosterimSekli);
            }
        });

        RadioGroup rgAcilis = (RadioGroup) findViewById(R.id.rgAcilis);
        // All channels wins over categories, and favourites is the fallback, so if no flag is set,
        // favourites shows as chosen.
        rgAcilis.check(ApplicationStateManager.AcilistaTumKanallariGoster ? R.id.rbTumKanallar
                : ApplicationStateManager.AcilistaKategorileriGoster ? R.id.rbKategoriler : R.id.rbFavoriler);
        rgAcilis.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Exactly one of the three flags becomes true for whichever button is checked.
                ApplicationStateManager.AcilistaTumKanallariGoster = checkedId == R.id.rbTumKanallar;
                ApplicationStateManager.AcilistaKategorileriGoster = checkedId == R.id.rbKategoriler;
                ApplicationStateManager.AcilistaFavorileriGoster = checkedId == R.id.rbFavoriler;
                // The three rows are written one by one, each with its own update.
                Kaydet("AcilistaTumKanallariGoster", ApplicationStateManager.AcilistaTumKanallariGoster);
                Kaydet("AcilistaKategorileriGoster", ApplicationStateManager.AcilistaKategorileriGoster);
                Kaydet("AcilistaFavorileriGoster", ApplicationStateManager.AcilistaFavorileriGoster);
            }
        });

        CheckBox cbxSesliAramaOynat = (CheckBox) findViewById(R.id.cbxSesliAramaOynat);
        cbxSesliAramaOynat.setChecked(ApplicationStateManager.SesliAramadanSonraTvOynat);
        cbxSesliAramaOynat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                ApplicationStateManager.SesliAramadanSonraTvOynat = b;
                Kaydet("SesliAramadanSonraTvOynat", b);
            }
        });

        // "On TV now" is offered only while TvdeNevarGoster is on; TercihleriGetir drops it
        // otherwise.
        findViewById(R.id.rbLogoSuanTvde).setVisibility(ApplicationStateManager.TvdeNevarGoster ? View.VISIBLE : View.GONE);
        RadioGroup rgKanalResmi = (RadioGroup) findViewById(R.id.rgKanalResmi);
        // "On TV now" wins over "no logo", and the channel logo is the fallback when neither flag
        // is set.
        rgKanalResmi.check(ApplicationStateManager.LogoSuanTvdeNeVar ? R.id.rbLogoSuanTvde
                : ApplicationStateManager.LogoYok ? R.id.rbLogoGosterme : R.id.rbKanalLogo);
        rgKanalResmi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Exactly one of the three image flags becomes true, matching the checked button.
                ApplicationStateManager.LogoSuanTvdeNeVar = checkedId == R.id.rbLogoSuanTvde;
                ApplicationStateManager.LogoKanalLogo = checkedId == R.id.rbKanalLogo;
                ApplicationStateManager.LogoYok = checkedId == R.id.rbLogoGosterme;
                Kaydet("KanalLogoSuanTvdeNeVar", ApplicationStateManager.LogoSuanTvdeNeVar);
                Kaydet("KanalLogoKanalLogo", ApplicationStateManager.LogoKanalLogo);
                Kaydet("KanalLogoGosterme", ApplicationStateManager.LogoYok);
            }
        });

        CheckBox cbxYayinKaldirGoster = (CheckBox) findViewById(R.id.cbxYayinKaldirGoster);
        cbxYayinKaldirGoster.setChecked(ApplicationStateManager.YayinKaldirGoster);
        cbxYayinKaldirGoster.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                ApplicationStateManager.YayinKaldirGoster = b;
                Kaydet("YayinKaldirGoster", b);
            }
        });
    }

    /**
     * Stores a boolean in the same "1"/"0" form that the defaults in Db use.
     */
    private void Kaydet(String name, boolean value) {
        Kaydet(name, value ? "1" : "0");
    }

    /**
     * As in Db.UpdateSetting, only names that already have a row are saved.
     */
    private void Kaydet(String name, String value) {
        Setting setting = new Setting();
        setting.setName(name);
        setting.setValue(value);
        dal.UpdateSetting(setting);
    }
}
