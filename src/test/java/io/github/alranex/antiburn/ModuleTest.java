/*
 * Robolectric tests of the module inside SystemUI. Each test writes the settings, loads the module
 * through XposedInit, and adds fake status bar and navigation bar windows to the window manager.
 * It then moves the main looper's clock to points just inside phase edges and checks view alpha
 * and the poem window. Static state in Controller, PoemProvider, Config and XposedBridge's hook
 * map is reset by reflection before each test, and again inside a test to start a second process.
 * The ForegroundApp shadow supplies the task list, so one static field sets the foreground app.
 */
package io.github.alranex.antiburn;

import static io.github.alranex.antiburn.Device.CONF;
import static io.github.alranex.antiburn.Device.write;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityTaskManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.systemui.navigationbar.NavigationBarFrame;
import com.android.systemui.navigationbar.NavigationBarView;
import com.android.systemui.statusbar.window.StatusBarWindowView;

import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

/**
 * The module in SystemUI, through XposedInit as LSPosed calls it, and the rules
 * under them. Each test starts from a fresh SystemUI process: the static state that Controller,
 * PoemProvider, Config and the hook record keep in one process is set back to its start.
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = ModuleTest.ForegroundApp.class)
public class ModuleTest {
    @Rule public final Device device = new Device();

    private final Context systemUi = RuntimeEnvironment.getApplication();
    private StatusBarWindowView statusBar;
    private View navBar;

    /** The host's ActivityTaskManager: the foreground app is top, or there is no task. */
    @Implements(value = ActivityTaskManager.class, isInAndroidSdk = false)
    public static class ForegroundApp {
        /**
         * Package of the single top task; null means there is no task. It is reset to null before
         * each test.
         */
        static String top;

        @Implementation
        protected List<ActivityManager.RunningTaskInfo> getTasks(int maxNum, boolean filterOnlyVisibleRecents) {
            if (top == null) return Collections.emptyList();
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = new ComponentName(top, top + ".Main");
            return Collections.singletonList(task);
        }
    }

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Before
    public void freshProcess() throws Exception {
        // Nulls the views and poem window that Controller holds, because static fields outlive a
        // single test; without this, a later test could act on an earlier test's views.
        for (String f : new String[] {"statusView", "navView", "notifyArea", "poemScroll"}) {
            field(Controller.class, f).set(null, null);
        }
        // started and hidden go back to false, as in a process where the cycle has not begun.
        field(Controller.class, "started").set(null, false);
        field(Controller.class, "hidden").set(null, false);
        field(PoemProvider.class, "cache").set(null, null);
        ((Map<?, ?>) field(XposedBridge.class, "hooks").get(null)).clear();
        field(Config.class, "lastRead").set(null, 0L);
        ForegroundApp.top = null;
    }

    /** Writes the settings file so that the next reload reads it. */
    private static void settings(String conf) throws Exception {
        write(CONF, conf);
        // Config.reload skips the file if it was read within the last 3 s, as configRules shows;
        // zeroing lastRead forces the next reload to read it.
        field(Config.class, "lastRead").set(null, 0L);
    }

    private static void loadInto(String packageName) {
        XC_LoadPackage.LoadPackageParam lpparam = new XC_LoadPackage.LoadPackageParam();
        lpparam.packageName = packageName;
        // The test class loader, which also holds the com.android.systemui view classes imported
        // above.
        lpparam.classLoader = ModuleTest.class.getClassLoader();
        new XposedInit().handleLoadPackage(lpparam);
    }

    private void show(View window, int type) {
        systemUi.getSystemService(WindowManager.class).addView(window, new WindowManager.LayoutParams(type));
        // Runs the main-looper work posted while the window is added, before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** SystemUI adds its status bar window, holding two icons, and its navigation bar. */
    private void systemUiStarts() {
        statusBar = new StatusBarWindowView(systemUi);
        statusBar.addView(new TextView(systemUi));
        statusBar.addView(new TextView(systemUi));
        show(statusBar, WindowManager.LayoutParams.TYPE_STATUS_BAR);
        navBar = new NavigationBarView(systemUi);
        show(navBar, WindowManager.LayoutParams.TYPE_NAVIGATION_BAR);
    }

    /**
     * Runs the main looper until elapsedRealtime reaches ms. Robolectric runs a task a few ms
     * after it is due, so the checks stand 100 ms either side of a phase edge.
     */
    private static void at(long ms) {
        // Advances the clock by the gap from now to ms, running every task that falls due on the
        // way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms - SystemClock.elapsedRealtime()));
    }

    /** The start of the next hide phase at least 3 s from now (the cycle's start delay, or a poll). */
    private static long nextPeriod(long period) {
        // Assumes hide phases start at whole multiples of period on elapsedRealtime; for a period
        // of 7000 at 10 000 ms it returns (13 000 / 7000) × 7000 + 7000 = 14 000.
        return (SystemClock.elapsedRealtime() + 3000) / period * period + period;
    }

    private void assertAlpha(float status, float nav) {
        // A delta of 0 demands exactly 0 or 1, with no value in between.
        assertEquals("status bar", status, statusBar.getAlpha(), 0f);
        assertEquals("navigation bar", nav, navBar.getAlpha(), 0f);
    }

    @Test
    public void loadsIntoSystemUiOnlyAndFindsBothBars() throws Exception {
        settings("enable_navigation=1\nhide_duration=60\nshow_duration=10\n");
        // Loaded into another package, the module hooks nothing, so after 10 s both bars still
        // show.
        loadInto("com.android.settings");
        systemUiStarts();
        at(SystemClock.elapsedRealtime() + 10_000);
        assertAlpha(1, 1);

        // A second fresh process, this time SystemUI; the navigation bar is added 2 s after the
        // status bar, and both still hide together once the cycle starts about 3 s after the load.
        freshProcess();
        loadInto("com.android.systemui");
        long start = SystemClock.elapsedRealtime();
        statusBar = new StatusBarWindowView(systemUi);
        show(statusBar, WindowManager.LayoutParams.TYPE_STATUS_BAR);
        at(start + 2000);
        navBar = new NavigationBarView(systemUi);
        show(navBar, WindowManager.LayoutParams.TYPE_NAVIGATION_BAR);
        at(start + 2900);
        assertAlpha(1, 1);
        at(start + 3100);
        assertAlpha(0, 0);
    }

    @Test
    public void cycleFollowsDurationsAndSwitches() throws Exception {
        settings("enable_status=1\nenable_navigation=1\nhide_duration=5\nshow_duration=2\n");
        loadInto("com.android.systemui");
        systemUiStarts();
        // Period 5 + 2 = 7 s: hidden from p to p+5000 and shown until p+7000, with each edge
        // checked 100 ms to either side.
        long p = nextPeriod(7000);
        at(p + 100);
        assertAlpha(0, 0);
        at(p + 4900);
        assertAlpha(0, 0);
        at(p + 5100);
        assertAlpha(1, 1);
        at(p + 6900);
        assertAlpha(1, 1);

        // New settings written during the show phase take effect at the next hide start, p+7000:
        // status stays and navigation hides.
        settings("enable_status=0\nenable_navigation=1\nhide_duration=5\nshow_duration=2\n");
        at(p + 7100);
        assertAlpha(1, 0);
        // Each further change is checked at the following hide start, 7 s later.
        settings("enable_status=1\nenable_navigation=0\nhide_duration=5\nshow_duration=2\n");
        at(p + 14_100);
        assertAlpha(0, 1);
        settings("enable_status=0\nenable_navigation=0\nhide_duration=5\nshow_duration=2\n");
        at(p + 21_100);
        assertAlpha(1, 1);
        settings("enable_status=1\nenable_navigation=1\nhide_duration=3\nshow_duration=1\n");
        // The durations change to 3 + 1 = 4 s, so the next phase start is worked out afresh for
        // the new period.
        long q = nextPeriod(4000);
        at(q + 100);
        assertAlpha(0, 0);
        at(q + 3100);
        assertAlpha(1, 1);
    }

    @Test
    public void barsComeBackWhileScreenOffOrWhitelistedAppInFront() throws Exception {
        settings("enable_navigation=1\nhide_duration=5\nshow_duration=5\nwhitelist=com.example.reader\n");
        loadInto("com.android.systemui");
        systemUiStarts();
        long p = nextPeriod(10_000);
        PowerManager power = systemUi.getSystemService(PowerManager.class);
        // With the screen off, the bars stay shown through the hide phase; once the screen is back
        // on after p+1000, they are hidden again by p+3000, within the same phase.
        shadowOf(power).setIsInteractive(false);
        at(p + 1000);
        assertAlpha(1, 1);
        shadowOf(power).setIsInteractive(true);
        at(p + 3000);
        assertAlpha(0, 0);

        // At p+11 000, 1 s into the next hide phase, a whitelisted app in front keeps the bars
        // shown; a different app in front lets them hide by p+13 000.
        ForegroundApp.top = "com.example.reader";
        at(p + 11_000);
        assertAlpha(1, 1);
        ForegroundApp.top = "com.example.game";
        at(p + 13_000);
        assertAlpha(0, 0);
    }

    @Test
    public void poemWindowLiesOverTheHiddenStatusBar() throws Exception {
        // The blank middle entry is dropped, so the poem shown must be 甲诗 or 乙诗.
        settings("enable_poem=1\ncustom_poems=甲诗, ,乙诗\nhide_duration=5\nshow_duration=5\n");
        loadInto("com.android.systemui");
        systemUiStarts();
        long p = nextPeriod(10_000);
        at(p + 100);
        View poem = (View) field(Controller.class, "poemScroll").get(null);
        assertTrue(poem.isAttachedToWindow());
        assertEquals(0f, statusBar.getAlpha(), 0f);
        Set<String> custom = Set.of("甲诗", "乙诗");
        assertTrue(custom.contains((String) field(poem.getClass(), "text").get(poem)));
        at(p + 5100);
        // When the show phase begins, the poem window is removed and Controller's field is
        // cleared.
        assertNull(field(Controller.class, "poemScroll").get(null));
        assertFalse(poem.isAttachedToWindow());

        at(p + 10_100);
        poem = (View) field(Controller.class, "poemScroll").get(null);
        PowerManager power = systemUi.getSystemService(PowerManager.class);
        // The screen goes off during the second hide; the third hide at p+20 000 keeps the status
        // bar shown and puts up no poem, and the earlier window is gone.
        shadowOf(power).setIsInteractive(false);
        at(p + 20_100);
        assertEquals(1f, statusBar.getAlpha(), 0f);
        assertNull("no poem while the screen is off", field(Controller.class, "poemScroll").get(null));
        assertFalse(poem.isAttachedToWindow());
        shadowOf(power).setIsInteractive(true);
        // With the screen turned on at p+20 100, a poem window is up again before that hide phase
        // ends at p+25 000.
        at(p + 24_900);
        assertTrue(((View) field(Controller.class, "poemScroll").get(null)).isAttachedToWindow());

        settings("enable_status=0\nenable_navigation=1\nenable_poem=1\nhide_duration=5\nshow_duration=5\n");
        at(p + 30_100);
        assertAlpha(1, 0);
        assertNull("no poem over a status bar that stays", field(Controller.class, "poemScroll").get(null));
    }

    @Test
    public void notificationIconsNestedInAContainerStayWhileTheRestHides() throws Exception {
        int contentsId = View.generateViewId(), iconsId = View.generateViewId();
        Resources base = systemUi.getResources();
        // getIdentifier answers only the two names, with the generated ids, and 0 for any other,
        // so only lookups by these names find the views built below.
        Resources res = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override public int getIdentifier(String name, String type, String pkg) {
                return name.equals("status_bar_contents") ? contentsId : name.equals("notification_icon_area") ? iconsId : 0;
            }
        };
        Context ids = new ContextWrapper(systemUi) {
            @Override public Resources getResources() { return res; }
        };
        settings("hide_duration=5\nshow_duration=5\n");
        loadInto("com.android.systemui");
        statusBar = new StatusBarWindowView(ids);
        LinearLayout contents = new LinearLayout(ids), startSide = new LinearLayout(ids);
        contents.setId(contentsId);
        TextView clock = new TextView(ids), systemIcons = new TextView(ids);
        FrameLayout icons = new FrameLayout(ids);
        icons.setId(iconsId);
        startSide.addView(clock);
        startSide.addView(icons);
        contents.addView(startSide);
        contents.addView(systemIcons);
        statusBar.addView(contents);
        show(statusBar, WindowManager.LayoutParams.TYPE_STATUS_BAR);
        long p = nextPeriod(10_000);
        at(p + 100);
        // The notification icon area and every container on its path keep alpha 1, while their
        // siblings, the clock and the system icons, go to 0.
        for (View v : new View[] {statusBar, contents, startSide, icons}) assertEquals(1f, v.getAlpha(), 0f);
        assertEquals(0f, clock.getAlpha(), 0f);
        assertEquals(0f, systemIcons.getAlpha(), 0f);
        at(p + 5100);
        // The show phase puts the hidden siblings back to 1.
        assertEquals(1f, clock.getAlpha(), 0f);
        assertEquals(1f, systemIcons.getAlpha(), 0f);
    }

    @Test
    public void diagLinesReachTheXposedLogOnlyWithLogSwitch() throws Exception {
        settings("enable_log=0\n");
        loadInto("com.android.systemui");
        // With the switch off, loading writes nothing under the Xposed tag; with it on, the first
        // line is the SYSINIT one.
        assertTrue(ShadowLog.getLogsForTag("Xposed").isEmpty());
        freshProcess();
        settings("enable_log=1\n");
        loadInto("com.android.systemui");
        assertTrue(ShadowLog.getLogsForTag("Xposed").get(0).msg.startsWith("Antiburn: SYSINIT sdk=35"));
    }

    @Test
    public void configRules() throws Exception {
        // Rules: "true" counts as off; hide x falls back to 30; 99999999999 is past int range and
        // falls back to 10; whitelist entries are trimmed, blanks are dropped, and a repeated key
        // adds to the set, giving a, b, c.
        settings("enable_status=true\nenable_navigation=1\nhide_duration=x\nshow_duration=99999999999\n"
                + "whitelist= a , ,b,\nwhitelist=c\n");
        Config.reload();
        assertFalse("only \"1\" is on", Config.enableStatus);
        assertTrue(Config.enableNav);
        assertEquals(30, Config.hideSec);
        assertEquals(10, Config.showSec);
        assertEquals(Set.of("a", "b", "c"), Config.whitelist);

        // Written without zeroing lastRead, so a reload within 3 s keeps 30, and one after a 3 s
        // sleep reads 5.
        write(CONF, "hide_duration=5\n");
        Config.reload();
        assertEquals("read again within 3 s", 30, Config.hideSec);
        Thread.sleep(3000);
        Config.reload();
        assertEquals(5, Config.hideSec);

        // With the file gone and lastRead zeroed, the read fails and 5 is kept.
        assertTrue(CONF.delete());
        field(Config.class, "lastRead").set(null, 0L);
        Config.reload();
        assertEquals("a failed read keeps the last values", 5, Config.hideSec);
    }

    @Test
    public void navigationBarFrameAloneStillCycles() throws Exception {
        settings("enable_navigation=1\nenable_poem=1\nhide_duration=5\nshow_duration=5\n");
        loadInto("com.android.systemui");
        navBar = new NavigationBarFrame(systemUi);
        // Only a NavigationBarFrame is added, with no status bar window; it still hides and shows,
        // and no poem appears.
        show(navBar, WindowManager.LayoutParams.TYPE_NAVIGATION_BAR);
        long p = nextPeriod(10_000);
        at(p + 100);
        assertEquals(0f, navBar.getAlpha(), 0f);
        assertNull("no poem without a status bar", field(Controller.class, "poemScroll").get(null));
        at(p + 5100);
        assertEquals(1f, navBar.getAlpha(), 0f);
    }
}
