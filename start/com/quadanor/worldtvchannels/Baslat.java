package com.quadanor.worldtvchannels;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The start: MainActivity as Android's launcher starts it, against the feed stand-in; prints the
 * title and the rows on screen and writes a screenshot of the window to target/ekran.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class Baslat extends AnaEkranTestBase {

    @Test
    public void Calistir() throws Exception {
        MainActivity activity = Baslat();
        System.out.println("Başlık: " + ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        for (String ad : Adlar(activity)) {
            System.out.println("  " + ad);
        }

        // The images that the rows ask for come a moment later.
        final long son = System.currentTimeMillis() + 1500;
        Bekle(new Callable<Boolean>() {
            public Boolean call() {
                return System.currentTimeMillis() > son;
            }
        });
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/ekran.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Ekran görüntüsü: " + png.getAbsolutePath());
    }
}
