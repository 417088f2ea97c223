/*
 * Robolectric tests of the settings app and the quick-settings tile, run against the settings file
 * at Config.CONF. Each test writes or omits that file, opens MainActivity, drives views by id, and
 * checks the screen, the toasts, the launcher entry's component state and the file's text. Loading
 * and saving run on su threads, so open() and the button tests wait through settle, and the tile
 * tests wait through tap. The Device rule sets the file and the am log aside around every test, so
 * each test starts with neither.
 */
package io.github.alranex.antiburn;

import static io.github.alranex.antiburn.Device.AM_LOG;
import static io.github.alranex.antiburn.Device.CONF;
import static io.github.alranex.antiburn.Device.read;
import static io.github.alranex.antiburn.Device.settle;
import static io.github.alranex.antiburn.Device.write;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.service.quicksettings.Tile;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings app and the tile, and the rules of reading and writing the file. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Moves any existing settings file and am log aside before each test and puts them back after,
     * deleting whatever the test wrote.
     */
    @Rule public final Device device = new Device();

    /**
     * Set by open(); text, checked, type, click and iconState all read it, so open() must come
     * first in any test that uses them.
     */
    private MainActivity main;

    private MainActivity open() throws Exception {
        // setup() runs the activity through resume, which starts the load; settle then waits while
        // tv_status still starts with 正在, so the assertions see the loaded values.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(main);
        return main;
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private boolean checked(int id) {
        return ((CompoundButton) main.findViewById(id)).isChecked();
    }

    private void type(int id, String s) {
        ((TextView) main.findViewById(id)).setText(s);
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    private int iconState() {
        // Reads the package manager's enabled setting for IconActivity, the launcher entry; it
        // stays DEFAULT until the app sets it.
        return main.getPackageManager().getComponentEnabledSetting(new ComponentName(main, IconActivity.class));
    }

    @Test
    public void launcherEntryOpensMainActivityAndFinishes() {
        // After setup() IconActivity has already started MainActivity and finished, so the started
        // intent is taken from its shadow and replayed to open MainActivity as the launcher would.
        IconActivity icon = Robolectric.buildActivity(IconActivity.class).setup().get();
        Intent next = shadowOf(icon).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(icon.isFinishing());
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(main.findViewById(R.id.page_home).isShown());
        assertEquals("防 OLED 烧屏 · LSPosed 模块 v2.2", text(R.id.tv_about_title));
    }

    @Test
    public void openShowsTheSettingsFile() throws Exception {
        // Every switch is on except status and live, so the loop checks the on side and the two
        // asserts after it check the off side.
        write(CONF, "enable_status=0\nenable_navigation=1\nenable_douyin_top=1\nenable_douyin_bottom=1\n"
                + "enable_douyin_like=1\nenable_douyin_right_top=1\nenable_douyin_left_top=1\n"
                + "enable_drama_top=1\nenable_drama_bottom=1\nenable_drama_like=1\nenable_drama_right_top=1\n"
                + "enable_drama_left_top=1\nenable_live=0\nenable_ball=1\nenable_poem=1\n"
                + "custom_poems=春眠不觉晓,处处闻啼鸟\nenable_icon=1\nenable_log=1\nhide_duration=7\n"
                + "show_duration=3\nwhitelist=com.a,com.b\n");
        open();
        for (int id : new int[] {R.id.sw_nav, R.id.sw_douyin_top, R.id.sw_douyin_bottom, R.id.sw_douyin_like,
                R.id.sw_douyin_rt, R.id.sw_douyin_lt, R.id.sw_drama_top, R.id.sw_drama_bottom, R.id.sw_drama_like,
                R.id.sw_drama_rt, R.id.sw_drama_lt, R.id.sw_ball, R.id.sw_poem, R.id.sw_icon, R.id.sw_log}) {
            assertTrue(main.getResources().getResourceEntryName(id), checked(id));
        }
        assertFalse(checked(R.id.sw_status));
        assertFalse(checked(R.id.sw_live));
        assertEquals("春眠不觉晓,处处闻啼鸟", text(R.id.et_custom_poems));
        assertEquals("7", text(R.id.et_hide));
        assertEquals("3", text(R.id.et_show));
        assertEquals("com.a,com.b", text(R.id.et_whitelist));
        assertEquals("已读取现有配置", text(R.id.tv_status));
        assertEquals("隐藏 7s · 显示 3s", text(R.id.tv_cycle_summary));
        assertEquals("状态栏 关", text(R.id.chip_status));
        assertEquals("导航栏 开", text(R.id.chip_nav));
        assertEquals("抖音 开", text(R.id.chip_dyin));
        assertEquals("追剧 开", text(R.id.chip_drama));
        assertEquals("诗词 开", text(R.id.chip_poem));
        assertEquals("小球 开", text(R.id.chip_ball));
    }

    @Test
    public void openWithoutFileShowsDefaults() throws Exception {
        open();
        // With no file, the screen shows the defaults (status and live on, navigation and icon
        // off, 30 s and 10 s), and opening must not create the file.
        assertEquals("未找到配置文件，将按默认值保存（状态栏隐藏30s/显示10s）", text(R.id.tv_status));
        assertTrue(checked(R.id.sw_status));
        assertTrue(checked(R.id.sw_live));
        assertFalse(checked(R.id.sw_nav));
        assertFalse(checked(R.id.sw_icon));
        assertEquals("30", text(R.id.et_hide));
        assertEquals("10", text(R.id.et_show));
        assertFalse(CONF.exists());
    }

    @Test
    public void loadRules() throws Exception {
        // Each line tests one rule: "true" is not "1", so status stays off; enable_poem given
        // twice keeps its last value 0; custom_poems=a=b splits at the first = only; mystery_key
        // and the line without = are passed over; abc and an empty value fall back to 30 and 10.
        String file = "# comment\nenable_status=true\nenable_navigation=1\nenable_poem=1\nenable_poem=0\n"
                + "custom_poems=a=b\nmystery_key=1\nno equals sign\nhide_duration=abc\nshow_duration=\n";
        write(CONF, file);
        open();
        assertFalse("only \"1\" is on", checked(R.id.sw_status));
        assertTrue(checked(R.id.sw_nav));
        assertFalse("a key given twice keeps the last", checked(R.id.sw_poem));
        assertEquals("a=b", text(R.id.et_custom_poems));
        assertEquals("30", text(R.id.et_hide));
        assertEquals("10", text(R.id.et_show));
        assertEquals("已读取现有配置", text(R.id.tv_status));
        // A load leaves the file byte for byte as written, the comment and odd lines included.
        assertEquals(file, read(CONF));
    }

    @Test
    public void saveWritesWhatTheScreenShows() throws Exception {
        open();
        // Starting from the defaults, one click turns status off and one turns navigation on; live
        // is left at its default of on.
        click(R.id.sw_status);
        click(R.id.sw_nav);
        // Surrounding spaces are expected to be trimmed on save; hide 0 is expected to be saved as
        // 1, and an empty show as the default 10.
        type(R.id.et_custom_poems, " 床前明月光,白日依山尽 ");
        type(R.id.et_whitelist, "com.x");
        type(R.id.et_hide, "0");
        type(R.id.et_show, "");
        click(R.id.btn_save);
        settle(main);
        String saved = read(CONF);
        for (String line : new String[] {"enable_status=0", "enable_navigation=1", "enable_live=1",
                "custom_poems=床前明月光,白日依山尽", "whitelist=com.x", "hide_duration=1", "show_duration=10"}) {
            // Each expected line is matched together with its newline, so that hide_duration=1
            // cannot match a saved hide_duration=10.
            assertTrue(line, saved.contains(line + "\n"));
        }
        assertTrue(text(R.id.tv_status), text(R.id.tv_status).startsWith("已保存：状态栏关 导航栏开"));
        assertTrue(text(R.id.tv_status).endsWith("隐藏1s/显示10s"));
        assertEquals("配置已保存，下个周期自动生效", ShadowToast.getTextOfLatestToast());
        assertEquals("导航栏 开", text(R.id.chip_nav));
    }

    @Test
    public void failedSaveSaysSo() throws Exception {
        open();
        // A directory at the settings path makes the write fail, so the save takes its failure
        // branch.
        assertTrue(CONF.mkdir());
        click(R.id.btn_save);
        settle(main);
        assertTrue(text(R.id.tv_status), text(R.id.tv_status).startsWith("保存失败："));
        assertEquals("保存失败，请确认 root 授权", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bottomNavigationSwitchesPages() throws Exception {
        open();
        ViewGroup nav = main.findViewById(R.id.bottom_nav);
        int[] pages = {R.id.page_home, R.id.page_software, R.id.page_about};
        // Tabs are visited in the order 1, 2, 0, so each page is reached from another page and
        // home is reached last; child index i of bottom_nav is taken to open pages[i].
        for (int tab : new int[] {1, 2, 0}) {
            nav.getChildAt(tab).performClick();
            for (int p = 0; p < pages.length; p++) {
                assertEquals(p == tab ? View.VISIBLE : View.GONE, main.findViewById(pages[p]).getVisibility());
            }
        }
    }

    @Test
    public void douyinHeaderCollapsesAndExpands() throws Exception {
        open();
        View body = main.findViewById(R.id.group_dyin_body);
        assertEquals(View.GONE, body.getVisibility());
        click(R.id.group_dyin_header);
        assertEquals(View.VISIBLE, body.getVisibility());
        assertEquals("收起 ▾", text(R.id.tv_group_arrow));
        click(R.id.group_dyin_header);
        assertEquals(View.GONE, body.getVisibility());
        assertEquals("展开 ▸", text(R.id.tv_group_arrow));
    }

    @Test
    public void iconSwitchTogglesLauncherEntryAndSaves() throws Exception {
        String file = "enable_icon=1\n";
        write(CONF, file);
        open();
        assertTrue(checked(R.id.sw_icon));
        // A load neither saves nor touches the component, which stays DEFAULT.
        assertEquals("a load saves nothing", file, read(CONF));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, iconState());

        click(R.id.sw_icon);
        settle(main);
        // Turning the switch off disables the launcher entry and saves enable_icon=0; turning it
        // on again sets ENABLED explicitly rather than going back to DEFAULT.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, iconState());
        assertTrue(read(CONF).contains("enable_icon=0\n"));
        click(R.id.sw_icon);
        settle(main);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, iconState());
        assertTrue(read(CONF).contains("enable_icon=1\n"));
    }

    @Test
    public void restartCrashesSystemUi() throws Exception {
        open();
        click(R.id.btn_restart);
        assertEquals("正在重启系统界面，稍等", ShadowToast.getTextOfLatestToast());
        // The restart runs off the main thread, so this polls up to 100 × 50 ms = 5 s for a
        // complete line in the am log.
        for (int i = 0; i < 100 && !read(AM_LOG).contains("\n"); i++) Thread.sleep(50);
        assertEquals("crash com.android.systemui\n", read(AM_LOG));
    }

    @Test
    public void donateShowsQrDialog() throws Exception {
        open();
        click(R.id.btn_donate);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("支持捐赠", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("微信扫一扫"));
        assertNotNull(((ImageView) shadowOf(dialog).getView()).getDrawable());
    }

    /** Taps the tile and lets its su thread finish and its toast show. */
    private static void tap(AntiburnTile tile) throws InterruptedException {
        // Counts the toasts first, so the loop waits for a new one; each pass sleeps 25 ms and
        // runs the main looper, for at most 400 × 25 ms = 10 s.
        int toasts = ShadowToast.shownToastCount();
        tile.onClick();
        for (int i = 0; i < 400 && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void tileShowsAndFlipsEnableStatus() throws Exception {
        // The service is set up before the file is written, because onStartListening is the step
        // that reads the file and sets the tile.
        AntiburnTile tile = Robolectric.setupService(AntiburnTile.class);
        write(CONF, "# kept\nenable_status=1\nhide_duration=5\n");
        tile.onStartListening();
        Tile t = tile.getQsTile();
        assertEquals(Tile.STATE_ACTIVE, t.getState());
        assertEquals("防止烧屏", t.getLabel().toString());
        assertEquals("已开启", t.getSubtitle().toString());

        tap(tile);
        // Only the enable_status line changes; the comment and the other line keep their place.
        assertEquals("# kept\nenable_status=0\nhide_duration=5\n", read(CONF));
        assertEquals(Tile.STATE_INACTIVE, t.getState());
        assertEquals("已关闭", t.getSubtitle().toString());
        assertEquals("防止烧屏已关闭，下个周期生效", ShadowToast.getTextOfLatestToast());

        write(CONF, "hide_duration=5\n");
        tap(tile);
        assertEquals("a missing line reads as on, and is appended", "hide_duration=5\nenable_status=0\n", read(CONF));

        assertTrue(CONF.delete());
        // With no file, enable_status reads as on, so the tap writes 0 to a new file and the tile
        // goes inactive.
        tap(tile);
        assertEquals("a missing file is made", "enable_status=0\n", read(CONF));
        assertEquals(Tile.STATE_INACTIVE, t.getState());
    }
}
