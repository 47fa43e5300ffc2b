/*
 * Builds the login activity under Robolectric in a fixed 360×640 dp xhdpi configuration, walks its
 * view tree to print every shown text, then draws the decor view into a bitmap and writes it as a
 * PNG. Native graphics mode is what lets draw produce real pixels rather than an empty image.
 */
package smarter.com.kyokushin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import smarter.com.kyokushin.activity.login.LoginActivity;

/**
 * Run by Start (not by surefire): opens the launcher screen, prints the texts on it and saves it
 * as target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchScreen {
    @Test
    public void show() throws Exception {
        Activity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        // The bitmap takes the decor view's laid-out size, which setup() has already produced; at
        // xhdpi one dp is 2 px, so sizes here are in pixels, not dp.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/launcher.png");
    }

    /**
     * Depth-first walk: a shown TextView (buttons and edit fields included, as subclasses) prints
     * its text, or its hint in brackets when the text is empty, and any ViewGroup recurses into
     * its children in index order.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            TextView text = (TextView) view;
            System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
