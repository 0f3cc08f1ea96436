/*
 * Holds one category: KategoriAdapter shows its name, image and channel count and tags the row
 * with the object itself. equals is not overridden, so lists match only the same instance.
 */
package com.quadanor.worldtvchannels.Entities;

public class Kategori {
    private int Id;
    private String Adi;
    private String ImageUrl;
    /**
     * Shown on the category row as text via String.valueOf.
     */
    private int KanalSayisi;
    private int Sira;
    private String Aciklama;
    private String AppUrl;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public String getAdi() {
        return Adi;
    }

    public void setAdi(String adi) {
        this.Adi = adi;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.ImageUrl = imageUrl;
    }

    public int getKanalSayisi() {
        return KanalSayisi;
    }

    public void setKanalSayisi(int kanalSayisi) {
        this.KanalSayisi = kanalSayisi;
    }

    public int getSira() {
        return Sira;
    }

    public void setSira(int sira) {
        this.Sira = sira;
    }

    public void setAciklama(String aciklama) {
        this.Aciklama = aciklama;
    }

    public String getAppUrl() {
        return AppUrl;
    }

    public void setAppUrl(String appUrl) {
        this.AppUrl = appUrl;
    }
}
