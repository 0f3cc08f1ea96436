package com.quadanor.worldtvchannels;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class MainActivityTest extends AnaEkranTestBase {

    @Test
    public void AcilistaKanallarKategoriSirasindaGruplanir() throws Exception {
        MainActivity activity = Baslat();
        assertEquals(activity.getString(R.string.title_kanallar), ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        assertEquals(Arrays.asList("Gündem Haber", "Ekonomi Haber", "Çizgi Film Kanalı", "Şehir TV", "Anadolu Kültür",
                "Müzik Dünyası", "Eğlence TV", "Dünya Radyoları"), Adlar(activity));
    }
}
