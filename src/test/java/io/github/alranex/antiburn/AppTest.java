package io.github.alranex.antiburn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void launcherEntryOpensMainActivityAndFinishes() {
        IconActivity icon = Robolectric.buildActivity(IconActivity.class).setup().get();
        Intent next = shadowOf(icon).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(icon.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertNotNull(main.findViewById(R.id.bottom_nav));
        assertEquals("正在读取配置...", ((TextView) main.findViewById(R.id.tv_status)).getText().toString());
    }
}
