/*
 * Edits the data quota kept in ApplicationStateManager and writes each change to its Settings row
 * at once. Usage is shown as the KullanilanKota total minus a stored offset, so a reset only moves
 * the offset and never touches the counter. Turning tracking off also stops the running traffic
 * timer.
 */
package com.quadanor.worldtvchannels;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quadanor.worldtvchannels.Dal.Db;
import com.quadanor.worldtvchannels.Entities.Setting;
import com.quadanor.worldtvchannels.Utils.ApplicationStateManager;
import com.quadanor.worldtvchannels.Utils.Common;

/**
 * The data quota: its size in MB, whether usage is tracked, and the usage since the last reset.
 */
public class KotaYonetActivity extends AppCompatActivity {

    private Db dal;
    private Common cmn;
    private EditText txtKota;
    private TextView txtKullanim;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kota_yonet);
        // Kaydet needs this helper, so it must be built before any listener can fire.
        dal = new Db(this, ApplicationStateManager.LocalDbName, null, ApplicationStateManager.LocalDbVersion);
        cmn = new Common(this);

        txtKota = (EditText) findViewById(R.id.txtKota);
        txtKota.setText(cmn.RoundFloat(ApplicationStateManager.Kota));
        txtKullanim = (TextView) findViewById(R.id.txtKullanim);
        // Runs only after txtKullanim is assigned, because it writes into that view.
        KullanimGoster();

        CheckBox cbxKotaKontroluYap = (CheckBox) findViewById(R.id.cbxKotaKontroluYap);
        // The stored state is set before the listener is attached, so opening the screen saves
        // nothing and does not cancel the timer.
        cbxKotaKontroluYap.setChecked(ApplicationStateManager.KotaKontroluYap);
        cbxKotaKontroluYap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                ApplicationStateManager.KotaKontroluYap = b;
                Kaydet("KotaKontroluYap", b ? "1" : "0");
                // MainActivity starts the timer again on its next start once tracking is back on.
                if (!b && ApplicationStateManager.Timer != null) {
                    ApplicationStateManager.Timer.cancel();
                    ApplicationStateManager.TrafikIzlemeBasladi = false;
                }
            }
        });

        findViewById(R.id.btnKaydet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TercihleriGetir parses the quota as a float on every start, so nothing else is
                // stored.
                String kota = txtKota.getText().toString().trim();
                try {
                    ApplicationStateManager.Kota = Float.parseFloat(kota);
                } catch (NumberFormatException e) {
                    Toast.makeText(KotaYonetActivity.this, getString(R.string.KotaHataTxt), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The trimmed text is stored as typed: " 2000 " is saved as "2000" and later
                // parsed again.
                Kaydet("Kota", kota);
                KullanimGoster();
                Toast.makeText(KotaYonetActivity.this, getString(R.string.KaydedildiTxt), Toast.LENGTH_SHORT).show();
            }
        });

        findViewById(R.id.btnSifirla).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The offset becomes the whole usage so far, so the figure shown drops to zero:
                // usage 307200 KB with offset 307200 shows 0 MB.
                ApplicationStateManager.KotaSifirlamaDusulecekMiktar = ApplicationStateManager.KullanilanKota;
                Kaydet("KotaSifirlamaIcinDusulecekMiktar", String.valueOf(ApplicationStateManager.KullanilanKota));
                KullanimGoster();
            }
        });
    }

    /**
     * KullanilanKota is in KB; the usage since the last reset is shown in MB against the quota.
     */
    private void KullanimGoster() {
        // Usage 512000 KB with offset 102400 gives 409600 / 1024 = 400 MB.
        float kullanilanMb = (ApplicationStateManager.KullanilanKota - ApplicationStateManager.KotaSifirlamaDusulecekMiktar) / 1024f;
        txtKullanim.setText(getString(R.string.KotaKullanimTxt, cmn.RoundFloat(kullanilanMb), cmn.RoundFloat(ApplicationStateManager.Kota)));
    }

    /**
     * Only rows seeded in Db.onCreate can be changed; any other name is dropped without notice.
     */
    private void Kaydet(String name, String value) {
        Setting setting = new Setting();
        setting.setName(name);
        setting.setValue(value);
        dal.UpdateSetting(setting);
    }
}
