package io.github.alranex.antiburn;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start of the settings app under Robolectric, as the launcher does it: IconActivity,
 * then the MainActivity it starts, resumed, with the settings file loaded. Prints tv_status and
 * saves the screen to target/antiburn-app.png. Run by name only; not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        IconActivity icon = Robolectric.buildActivity(IconActivity.class).setup().get();
        // IconActivity only forwards, and the intent it started is the one MainActivity is built
        // with, as the launcher would do.
        Intent next = shadowOf(icon).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Waits until tv_status no longer reads "正在…", so the printed status is the load's result.
        Device.settle(main);
        System.out.println("tv_status: " + ((TextView) main.findViewById(R.id.tv_status)).getText());

        View screen = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size. NATIVE graphics mode makes draw()
        // produce real pixels.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory the test runs in.
        try (FileOutputStream out = new FileOutputStream("target/antiburn-app.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/antiburn-app.png");
    }
}
