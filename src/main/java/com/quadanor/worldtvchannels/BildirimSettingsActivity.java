/*
 * Builds one check box per notification topic from two string arrays that must be the same length
 * and in the same order. The boxes start from the stored BildirimKonuList setting, and any change
 * rewrites the whole setting from the current state of every box.
 */
package com.quadanor.worldtvchannels;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.quadanor.worldtvchannels.Dal.Db;
import com.quadanor.worldtvchannels.Entities.Setting;
import com.quadanor.worldtvchannels.Utils.ApplicationStateManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The notification topics as check boxes. The chosen keys are stored as the BildirimKonuList
 * setting, comma separated, and kept with their labels in ApplicationStateManager.
 */
public class BildirimSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bildirim_settings);
        final Db dal = new Db(this, ApplicationStateManager.LocalDbName, null, ApplicationStateManager.LocalDbVersion);
        final String[] labels = getResources().getStringArray(R.array.BildirimKonuLabels);
        final String[] keys = getResources().getStringArray(R.array.BildirimKonuKeys);
        // The stored default is empty, and splitting it gives one empty string, so no box starts
        // checked unless a key is itself empty.
        List<String> secilenler = Arrays.asList(dal.GetSettingByName("BildirimKonuList").getValue().split(","));

        LinearLayout llKonular = (LinearLayout) findViewById(R.id.llKonular);
        // The array is filled by the loop below before any box can fire, and the listener reads it
        // as a whole.
        final CheckBox[] kutular = new CheckBox[keys.length];
        // One listener serves all boxes and rebuilds the list from scratch, so the order follows
        // the keys array, not the click order: keys a,b,c with c ticked and then a give "a,c".
        CompoundButton.OnCheckedChangeListener kaydet = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                ArrayList<String> secilenKeys = new ArrayList<>();
                ArrayList<String> secilenLabels = new ArrayList<>();
                for (int i = 0; i < kutular.length; i++) {
                    if (kutular[i].isChecked()) {
                        secilenKeys.add(keys[i]);
                        secilenLabels.add(labels[i]);
                    }
                }
                // Keys and labels are joined in the same order, so the n-th label names the n-th
                // key.
                ApplicationStateManager.BildirimKonuList = TextUtils.join(",", secilenKeys);
                ApplicationStateManager.BildirimKonuListLabel = TextUtils.join(",", secilenLabels);
                Setting setting = new Setting();
                setting.setName("BildirimKonuList");
                setting.setValue(ApplicationStateManager.BildirimKonuList);
                dal.UpdateSetting(setting);
            }
        };
        for (int i = 0; i < keys.length; i++) {
            kutular[i] = new CheckBox(this);
            kutular[i].setText(labels[i]);
            // The initial state is set before the listener is attached, so opening the screen
            // writes nothing.
            kutular[i].setChecked(secilenler.contains(keys[i]));
            kutular[i].setOnCheckedChangeListener(kaydet);
            llKonular.addView(kutular[i]);
        }
    }
}
