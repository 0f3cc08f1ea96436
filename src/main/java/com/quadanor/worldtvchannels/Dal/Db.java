/*
 * Keeps the app's settings as name and value text rows and the favourite channels as rows keyed by
 * channel Id, all in one SQLite file. onCreate seeds every setting with a default, and
 * UpdateSetting only changes rows that already exist. Favourites are saved and read back as Kanal
 * objects carrying seven of their fields.
 */
package com.quadanor.worldtvchannels.Dal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quadanor.worldtvchannels.Entities.Kanal;
import com.quadanor.worldtvchannels.Entities.Setting;

import java.util.ArrayList;

/**
 * The local database: the settings (one row per setting that the app reads) and the favourite
 * channels.
 */
public class Db extends SQLiteOpenHelper {

    /**
     * Every setting the app reads is seeded here. A name missing from this table can never be
     * stored later, because UpdateSetting only updates rows and never inserts them.
     */
    private static final String[][] VARSAYILAN_AYARLAR = {
            {"ListeGosterimSekli", "grid"},
            {"Kota", "5000"},
            {"KotaKontroluYap", "0"},
            {"KullanilanKota", "0"},
            {"KotaSifirlamaIcinDusulecekMiktar", "0"},
            {"SesliAramadanSonraTvOynat", "1"},
            {"AcilistaTumKanallariGoster", "1"},
            {"AcilistaKategorileriGoster", "0"},
            {"AcilistaFavorileriGoster", "0"},
            {"KanalLogoSuanTvdeNeVar", "0"},
            {"KanalLogoKanalLogo", "1"},
            {"KanalLogoGosterme", "0"},
            {"YayinKaldirGoster", "1"},
            {"ThemeId", "1"},
            {"PuanIstendi", "0"},
            {"BildirimKonuList", ""}
    };

    public Db(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Settings (Name TEXT PRIMARY KEY, Value TEXT)");
        // Id is an INTEGER PRIMARY KEY, so it is the rowid itself and each channel appears at most
        // once.
        db.execSQL("CREATE TABLE Favorites (Id INTEGER PRIMARY KEY, KategoriId INTEGER, Adi TEXT, "
                + "ImageUrl TEXT, KanalSuanUrl TEXT, ServerUrl TEXT, PlayerType TEXT)");
        for (String[] ayar : VARSAYILAN_AYARLAR) {
            ContentValues values = new ContentValues();
            values.put("Name", ayar[0]);
            values.put("Value", ayar[1]);
            db.insert("Settings", null, values);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Setting GetSettingByName(String name) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT Value FROM Settings WHERE Name = ?", new String[]{name});
        // Stays null when no row has this name; callers get null, not a Setting with an empty
        // value.
        Setting setting = null;
        if (cursor.moveToFirst()) {
            setting = new Setting();
            setting.setName(name);
            setting.setValue(cursor.getString(0));
        }
        cursor.close();
        return setting;
    }

    public void UpdateSetting(Setting setting) {
        ContentValues values = new ContentValues();
        values.put("Value", setting.getValue());
        // If no row has this name, the update matches zero rows and nothing is stored.
        getWritableDatabase().update("Settings", values, "Name = ?", new String[]{setting.getName()});
    }

    public ArrayList<Object> GetAllFavorites() {
        ArrayList<Object> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT Id, KategoriId, Adi, ImageUrl, KanalSuanUrl, "
                + "ServerUrl, PlayerType FROM Favorites ORDER BY rowid", null);
        while (cursor.moveToNext()) {
            Kanal kanal = new Kanal();
            kanal.setId(cursor.getInt(0));
            kanal.setKategoriId(cursor.getInt(1));
            kanal.setAdi(cursor.getString(2));
            kanal.setImageUrl(cursor.getString(3));
            kanal.setKanalSuanUrl(cursor.getString(4));
            kanal.setServerUrl(cursor.getString(5));
            kanal.setPlayerType(cursor.getString(6));
            list.add(kanal);
        }
        cursor.close();
        return list;
    }

    public void AddFavorite(Kanal kanal) {
        ContentValues values = new ContentValues();
        values.put("Id", kanal.getId());
        values.put("KategoriId", kanal.getKategoriId());
        values.put("Adi", kanal.getAdi());
        values.put("ImageUrl", kanal.getImageUrl());
        values.put("KanalSuanUrl", kanal.getKanalSuanUrl());
        values.put("ServerUrl", kanal.getServerUrl());
        values.put("PlayerType", kanal.getPlayerType());
        // On an Id that is already present, the old row is replaced with the current fields, so
        // adding again refreshes the row and never duplicates it.
        getWritableDatabase().insertWithOnConflict("Favorites", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void DeleteFavorite(int id) {
        // Deleting an Id that is not stored affects no rows and reports nothing.
        getWritableDatabase().delete("Favorites", "Id = ?", new String[]{String.valueOf(id)});
    }
}
