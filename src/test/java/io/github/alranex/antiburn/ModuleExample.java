package io.github.alranex.antiburn;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.systemui.navigationbar.NavigationBarView;
import com.android.systemui.statusbar.window.StatusBarWindowView;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.io.InputStream;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's example of the module under Robolectric. It does the hosts' part only: LSPosed's
 * (load the class that assets/xposed_init names and hand it com.android.systemui) and SystemUI's
 * (add its status bar window and navigation bar to the window manager). Then the main looper runs
 * for two whole hide/show periods of /data/local/tmp/antiburn.conf, printing each change of the
 * bars' alpha and of the poem window. Run by name only; not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleExample {
    @Test
    public void run() throws Throwable {
        Context systemUi = RuntimeEnvironment.getApplication();
        String entry;
        try (InputStream in = systemUi.getAssets().open("xposed_init")) {
            // The entry class is read from the asset, as LSPosed does, so renaming XposedInit
            // cannot leave this example calling a stale name.
            entry = new String(in.readAllBytes()).trim();
        }
        XC_LoadPackage.LoadPackageParam lpparam = new XC_LoadPackage.LoadPackageParam();
        lpparam.packageName = "com.android.systemui";
        // The test's own class loader also loads the com.android.systemui view classes imported
        // here.
        lpparam.classLoader = getClass().getClassLoader();
        ((IXposedHookLoadPackage) Class.forName(entry, true, lpparam.classLoader)
                .getDeclaredConstructor().newInstance()).handleLoadPackage(lpparam);

        StatusBarWindowView statusBar = new StatusBarWindowView(systemUi);
        // Three children give the hide something to act on inside the status bar window.
        for (String icon : new String[] {"12:00", "5G", "80%"}) {
            TextView child = new TextView(systemUi);
            child.setText(icon);
            statusBar.addView(child);
        }
        NavigationBarView navBar = new NavigationBarView(systemUi);
        WindowManager wm = systemUi.getSystemService(WindowManager.class);
        // The windows are added after the hook is in place, as SystemUI does at start. The window
        // type tells the status bar from the navigation bar.
        wm.addView(statusBar, new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_STATUS_BAR));
        wm.addView(navBar, new WindowManager.LayoutParams(WindowManager.LayoutParams.TYPE_NAVIGATION_BAR));

        // Each duration counts as at least 1 s. For example, hide 30 and show 10 give 40 000 ms.
        long period = (Math.max(1, Config.hideSec) + Math.max(1, Config.showSec)) * 1000L;
        System.out.println("settings: hide " + Config.hideSec + "s, show " + Config.showSec + "s, status "
                + Config.enableStatus + ", navigation " + Config.enableNav + ", poem " + Config.enablePoem);
        // poemScroll is a private static of Controller, read by reflection at every step.
        Field poem = Controller.class.getDeclaredField("poemScroll");
        poem.setAccessible(true);
        String last = "";
        // Allows the 3 s before the first cycle plus two whole periods.
        long end = SystemClock.elapsedRealtime() + 3000 + 2 * period;
        while (SystemClock.elapsedRealtime() < end) {
            // Advances the clock straight to the next due main-looper task and runs it, so the
            // loop jumps between events instead of sleeping.
            shadowOf(Looper.getMainLooper()).runToNextTask();
            View overlay = (View) poem.get(null);
            String now = "status alpha " + statusBar.getAlpha() + ", navigation alpha " + navBar.getAlpha()
                    + ", poem window " + (overlay != null && overlay.isAttachedToWindow() ? "up" : "down");
            // Prints only changes, so each line marks a phase edge or a poem window coming or
            // going.
            if (!now.equals(last)) {
                System.out.printf("%9.3fs  %s%n", SystemClock.elapsedRealtime() / 1000.0, now);
                last = now;
            }
        }
    }
}
