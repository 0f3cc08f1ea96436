/*
 * Holds one channel's data. The adapters read its name and image URLs, Db saves and restores seven
 * of its fields as a favourite, and VideoViewActivity plays its ServerUrl.
 */
package com.quadanor.worldtvchannels.Entities;

/**
 * equals is not overridden, so list.remove and contains match only the same instance; two Kanal
 * objects for one channel Id are different.
 */
public class Kanal {
    /**
     * The Favorites primary key, so it decides which favourite an add replaces and which a delete
     * removes.
     */
    private int Id;
    private int KategoriId;
    private String KategoriAdi;
    /**
     * Shown in place of the logo when LogoSuanTvdeNeVar is set.
     */
    private String KanalSuanUrl;
    private String ImageUrl;
    /**
     * Public as well as reachable through its getter and setter; it is the row label and the
     * player's title.
     */
    public String Adi;
    /**
     * The stream address that VideoViewActivity parses into a URI and plays.
     */
    private String ServerUrl;
    private int Sira;
    private int NavSira;
    /**
     * Saved with the favourite and restored by GetAllFavorites.
     */
    private String PlayerType;
    private String PlayerControl;
    private String OpenType;
    private String PatternText;
    private String StaticText;
    private String LinkIndex;
    private String Headers;
    private String UserAgent;
    private int Yabanci;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public int getKategoriId() {
        return KategoriId;
    }

    public void setKategoriId(int kategoriId) {
        this.KategoriId = kategoriId;
    }

    public void setKategoriAdi(String kategoriAdi) {
        this.KategoriAdi = kategoriAdi;
    }

    public String getKanalSuanUrl() {
        return KanalSuanUrl;
    }

    public void setKanalSuanUrl(String kanalSuanUrl) {
        this.KanalSuanUrl = kanalSuanUrl;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.ImageUrl = imageUrl;
    }

    public String getAdi() {
        return Adi;
    }

    public void setAdi(String adi) {
        this.Adi = adi;
    }

    public String getServerUrl() {
        return ServerUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.ServerUrl = serverUrl;
    }

    public int getSira() {
        return Sira;
    }

    public void setSira(int sira) {
        this.Sira = sira;
    }

    public void setNavSira(int navSira) {
        this.NavSira = navSira;
    }

    public String getPlayerType() {
        return PlayerType;
    }

    public void setPlayerType(String playerType) {
        this.PlayerType = playerType;
    }

    public void setPlayerControl(String playerControl) {
        this.PlayerControl = playerControl;
    }

    public void setOpenType(String openType) {
        this.OpenType = openType;
    }

    public void setPatternText(String patternText) {
        this.PatternText = patternText;
    }

    public void setStaticText(String staticText) {
        this.StaticText = staticText;
    }

    public void setLinkIndex(String linkIndex) {
        this.LinkIndex = linkIndex;
    }

    public void setHeaders(String headers) {
        this.Headers = headers;
    }

    public void setUserAgent(String userAgent) {
        this.UserAgent = userAgent;
    }

    public void setYabanci(int yabanci) {
        this.Yabanci = yabanci;
    }
}
