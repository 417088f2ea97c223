/*
 * Settings screen that keeps a key=value configuration file in sync with a set of switches, text
 * fields and status chips, reading and writing the file through root shell commands. onCreate
 * binds every view and wires the collapsible group, the bottom tabs and the buttons, then calls
 * loadConfig. loadConfig runs cat through execSu on a worker thread and applies the parsed values
 * on the UI thread. saveConfig rebuilds the whole file from the current widget state and writes it
 * back the same way. The loading flag is shared between loadConfig and the icon switch listener,
 * and updateSummary refreshes the cycle text and chips after each load or successful save.
 */
package io.github.alranex.antiburn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class MainActivity extends Activity {

    /**
     * Both the cat read and the write-then-chmod command use this path, and both run under su
     * rather than with this app's own permissions.
     */
    private static final String CONF = "/data/local/tmp/antiburn.conf";

    private CompoundButton swStatus, swNav;
    /**
     * Each content group has five switches in the same order (top, bottom, like, right-top,
     * left-top), matching the enable_* key pairs that loadConfig parses and saveConfig writes.
     */
    private CompoundButton swDouyinTop, swDouyinBottom, swDouyinLike, swDouyinRt, swDouyinLt;
    private CompoundButton swDramaTop, swDramaBottom, swDramaLike, swDramaRt, swDramaLt;
    private CompoundButton swLive, swBall, swIcon, swLog, swPoem;
    /**
     * Each chip keeps its original label in its view tag (see setChip), so its visible text can
     * change without losing the name.
     */
    private TextView chipStatus, chipNav, chipDyin, chipDrama, chipPoem, chipBall;
    private View groupDyinHeader, groupDyinBody;
    private TextView tvGroupArrow;
    private EditText etCustom, etHide, etShow, etWhitelist;
    private TextView tvStatus, tvCycleSummary;

    // 加载配置期间为 true，开关回调据此跳过，避免把读到的状态写回配置文件
    private boolean loading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        swStatus       = findViewById(R.id.sw_status);
        swNav          = findViewById(R.id.sw_nav);
        swDouyinTop    = findViewById(R.id.sw_douyin_top);
        swDouyinBottom = findViewById(R.id.sw_douyin_bottom);
        swDouyinLike   = findViewById(R.id.sw_douyin_like);
        swDouyinRt     = findViewById(R.id.sw_douyin_rt);
        swDouyinLt     = findViewById(R.id.sw_douyin_lt);
        swDramaTop     = findViewById(R.id.sw_drama_top);
        swDramaBottom  = findViewById(R.id.sw_drama_bottom);
        swDramaLike    = findViewById(R.id.sw_drama_like);
        swDramaRt      = findViewById(R.id.sw_drama_rt);
        swDramaLt      = findViewById(R.id.sw_drama_lt);
        swLive         = findViewById(R.id.sw_live);
        swBall         = findViewById(R.id.sw_ball);
        swIcon         = findViewById(R.id.sw_icon);
        swLog          = findViewById(R.id.sw_log);
        swPoem         = findViewById(R.id.sw_poem);

        etCustom   = findViewById(R.id.et_custom_poems);
        etHide     = findViewById(R.id.et_hide);
        etShow     = findViewById(R.id.et_show);
        etWhitelist = findViewById(R.id.et_whitelist);

        tvStatus        = findViewById(R.id.tv_status);
        tvCycleSummary  = findViewById(R.id.tv_cycle_summary);
        chipStatus      = findViewById(R.id.chip_status);
        chipNav         = findViewById(R.id.chip_nav);
        chipDyin        = findViewById(R.id.chip_dyin);
        chipDrama       = findViewById(R.id.chip_drama);
        chipPoem        = findViewById(R.id.chip_poem);
        chipBall        = findViewById(R.id.chip_ball);
        groupDyinHeader = findViewById(R.id.group_dyin_header);
        groupDyinBody   = findViewById(R.id.group_dyin_body);
        tvGroupArrow    = findViewById(R.id.tv_group_arrow);

        // 分组折叠：点击 header 展开/收起子开关
        groupDyinHeader.setOnClickListener(v -> {
            // expanded is the state after the click: a body that is GONE now becomes VISIBLE and
            // the arrow text flips to match.
            boolean expanded = groupDyinBody.getVisibility() == View.GONE;
            groupDyinBody.setVisibility(expanded ? View.VISIBLE : View.GONE);
            tvGroupArrow.setText(expanded ? "收起 ▾" : "展开 ▸");
        });

        // Runs before loadConfig finishes, so the chips first show the layout's default switch
        // states and are redrawn once the background read completes.
        updateSummary();

        // 底部 Tab 切换
        BottomNavigationView bottomNav = findViewById(R.id.bottom_nav);
        FrameLayout pageHome     = findViewById(R.id.page_home);
        FrameLayout pageSoftware = findViewById(R.id.page_software);
        FrameLayout pageAbout    = findViewById(R.id.page_about);

        // Exactly one page is left visible, the one whose id matches the tapped item; returning
        // true lets the navigation view mark that item as selected.
        bottomNav.setOnItemSelectedListener(item -> {
            int id = item.getItemId();
            pageHome.setVisibility(id == R.id.nav_home ? View.VISIBLE : View.GONE);
            pageSoftware.setVisibility(id == R.id.nav_software ? View.VISIBLE : View.GONE);
            pageAbout.setVisibility(id == R.id.nav_about ? View.VISIBLE : View.GONE);
            return true;
        });

        // 用户切换图标开关时立即切换组件状态并保存；加载配置期间忽略
        swIcon.setOnCheckedChangeListener((b, c) -> {
            // loadConfig calls swIcon.setChecked while filling widgets; without this guard that
            // would toggle the component and run saveConfig with only some widgets updated,
            // writing a mix of old and new values.
            if (loading) return;
            setIconEnabled(c);
            saveConfig();
        });

        // Apart from the icon switch, no switch or field saves on change; other edits reach the
        // file only through this button.
        findViewById(R.id.btn_save).setOnClickListener(v -> saveConfig());
        findViewById(R.id.btn_restart).setOnClickListener(v -> restartSystemUI());
        findViewById(R.id.btn_donate).setOnClickListener(v -> showDonate());

        ((TextView) findViewById(R.id.tv_about_title))
                .setText("防 OLED 烧屏 · LSPosed 模块 v2.2");

        // Called last so every view and listener above is bound before the background read posts
        // its results.
        loadConfig();
    }

    // ====== UI 摘要 ======

    private void updateSummary() {
        // Blank or non-numeric text falls back to 30 and 10, and values below 1 are raised to 1,
        // so "0" shows as 1s and "abc" as 30s, the same clamping saveConfig applies.
        int h = parseInt(etHide.getText().toString().trim(), 30);
        int s = parseInt(etShow.getText().toString().trim(), 10);
        if (h < 1) h = 1;
        if (s < 1) s = 1;
        tvCycleSummary.setText("隐藏 " + h + "s · 显示 " + s + "s");

        setChip(chipStatus,   swStatus.isChecked());
        setChip(chipNav,      swNav.isChecked());

        // The live switch counts toward the Douyin chip, so that chip is on if any one of these
        // six switches is on.
        boolean anyDyin = swDouyinTop.isChecked() || swDouyinBottom.isChecked() ||
                swDouyinLike.isChecked() || swDouyinRt.isChecked() ||
                swDouyinLt.isChecked() || swLive.isChecked();
        setChip(chipDyin,  anyDyin);

        boolean anyDrama = swDramaTop.isChecked() || swDramaBottom.isChecked() ||
                swDramaLike.isChecked() || swDramaRt.isChecked() ||
                swDramaLt.isChecked();
        setChip(chipDrama, anyDrama);

        setChip(chipPoem,    swPoem.isChecked());
        setChip(chipBall,    swBall.isChecked());
    }

    /**
     * The first call copies the chip's text into its tag; later calls rebuild the label from the
     * tag, so "状态栏" becomes "状态栏 开" rather than growing a new suffix on each call.
     */
    private void setChip(TextView chip, boolean on) {
        if (chip.getTag() == null) {
            chip.setTag(chip.getText().toString());
        }
        String name = chip.getTag().toString();
        // Requires the chip's background to be a GradientDrawable; the fill colour is changed on
        // that drawable in place.
        GradientDrawable gd = (GradientDrawable) chip.getBackground();
        if (on) {
            gd.setColor(0xFF10B981);
            chip.setTextColor(0xFFFFFFFF);
            chip.setText(name + " 开");
        } else {
            gd.setColor(0xFFEEEEF0);
            chip.setTextColor(0xFF999999);
            chip.setText(name + " 关");
        }
    }

    // ====== icon 开关 ======
    private void setIconEnabled(boolean on) {
        // Enabling or disabling the IconActivity component with DONT_KILL_APP keeps this process
        // running; any exception is swallowed, so a failure leaves the component state as it was.
        try {
            ComponentName cn = new ComponentName(this, IconActivity.class);
            getPackageManager().setComponentEnabledSetting(cn,
                    on ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                       : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        } catch (Throwable ignored) {}
    }

    /**
     * Shows the donation image inside a dialog; adjustViewBounds keeps the image's aspect ratio
     * when it is scaled to fit, and the null button listener simply dismisses the dialog.
     */
    private void showDonate() {
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.ic_donate_wechat);
        iv.setAdjustViewBounds(true);
        new AlertDialog.Builder(this)
                .setTitle("支持捐赠")
                .setMessage("如果觉得好用，请作者喝杯奶茶 🧋 微信扫一扫即可。\n\n作者：@示例用户")
                .setView(iv)
                .setPositiveButton("好", null)
                .show();
    }

    // ====== 读取 ======

    private void loadConfig() {
        // execSu blocks until the su process exits, so the read runs on a new thread and all
        // widget updates are posted back with runOnUiThread.
        tvStatus.setText("正在读取配置...");
        new Thread(() -> {
            String raw = execSu("cat " + CONF);
            runOnUiThread(() -> {
                // 加载期间开关回调不回写配置文件
                loading = true;
                try {
                    // execSu folds an exception into an "EXC:" string and appends stderr, so a
                    // missing file shows up as cat's "No such file" text rather than as a thrown
                    // error. An empty read, such as a file that exists but is empty, or a read with
                    // only stderr, such as a denied su, also falls back to defaults.
                    if (raw.contains("No such file") || raw.contains("EXC") || raw.isEmpty()
                            || raw.startsWith("\nERR:")) {
                        tvStatus.setText("未找到配置文件，将按默认值保存（状态栏隐藏30s/显示10s）");
                        // These defaults equal the initial values of the parse variables below
                        // (status and live on, everything else off, 30 and 10 seconds), so a
                        // missing file and a file with none of the keys give the same widgets.
                        swStatus.setChecked(true);
                        swNav.setChecked(false);
                        swDouyinTop.setChecked(false);
                        swDouyinBottom.setChecked(false);
                        swDouyinLike.setChecked(false);
                        swDouyinRt.setChecked(false);
                        swDouyinLt.setChecked(false);
                        swDramaTop.setChecked(false);
                        swDramaBottom.setChecked(false);
                        swDramaLike.setChecked(false);
                        swDramaRt.setChecked(false);
                        swDramaLt.setChecked(false);
                        swLive.setChecked(true);
                        swBall.setChecked(false);
                        swIcon.setChecked(false);
                        swLog.setChecked(false);
                        swPoem.setChecked(false);
                        etCustom.setText("");
                        etHide.setText("30");
                        etShow.setText("10");
                        etWhitelist.setText("");
                        updateSummary();
                        // Returning inside try still runs the finally block, so loading is
                        // cleared.
                        return;
                    }
                    // Starting values for keys absent from the file; each recognised line
                    // overwrites one of them.
                    boolean s = true, n = false;
                    boolean dyt=false, dyb=false, dyl=false, dyr=false, dylt=false;
                    boolean dt=false, db=false, dl=false, dr=false, dlt=false;
                    boolean lv = true, bl=false, ic=false, lg=false, poem=false;
                    String custom = "";
                    int hide = 30, show = 10;
                    String wl = "";

                    // Lines are trimmed, so indentation and the trailing newline added by execSu
                    // are harmless; blank lines, # comments and lines without '=' are skipped.
                    for (String rawLine : raw.split("\n")) {
                        String line = rawLine.trim();
                        if (line.isEmpty() || line.startsWith("#")) continue;
                        // Splitting at the first '=' keeps later ones in the value, so
                        // "whitelist=a=b" yields key "whitelist" and value "a=b".
                        int eq = line.indexOf('=');
                        if (eq < 0) continue;
                        String key = line.substring(0, eq).trim();
                        String val = line.substring(eq + 1).trim();
                        // Unknown keys are ignored and a repeated key keeps its last value; only
                        // the exact value "1" turns a switch on, so "true" or "yes" reads as off.
                        switch (key) {
                            case "enable_status":         s   = val.equals("1"); break;
                            case "enable_navigation":     n   = val.equals("1"); break;
                            case "enable_douyin_top":     dyt = val.equals("1"); break;
                            case "enable_douyin_bottom":  dyb = val.equals("1"); break;
                            case "enable_douyin_like":    dyl = val.equals("1"); break;
                            case "enable_douyin_right_top":dyr= val.equals("1"); break;
                            case "enable_douyin_left_top": dylt=val.equals("1"); break;
                            case "enable_drama_top":      dt  = val.equals("1"); break;
                            case "enable_drama_bottom":   db  = val.equals("1"); break;
                            case "enable_drama_like":     dl  = val.equals("1"); break;
                            case "enable_drama_right_top":dr  = val.equals("1"); break;
                            case "enable_drama_left_top": dlt = val.equals("1"); break;
                            case "enable_live":           lv  = val.equals("1"); break;
                            case "enable_poem":           poem= val.equals("1"); break;
                            case "enable_ball":           bl  = val.equals("1"); break;
                            case "custom_poems":          custom = val; break;
                            case "enable_icon":           ic   = val.equals("1"); break;
                            case "enable_log":            lg   = val.equals("1"); break;
                            // Bad numbers fall back to the defaults, but no lower bound is applied
                            // here: "hide_duration=0" puts 0 in the field while updateSummary
                            // displays 1s.
                            case "hide_duration":         hide = parseInt(val, 30); break;
                            case "show_duration":         show = parseInt(val, 10); break;
                            case "whitelist":             wl = val; break;
                        }
                    }
                    // 全部赋到开关
                    swStatus.setChecked(s);
                    swNav.setChecked(n);
                    swDouyinTop.setChecked(dyt);
                    swDouyinBottom.setChecked(dyb);
                    swDouyinLike.setChecked(dyl);
                    swDouyinRt.setChecked(dyr);
                    swDouyinLt.setChecked(dylt);
                    swDramaTop.setChecked(dt);
                    swDramaBottom.setChecked(db);
                    swDramaLike.setChecked(dl);
                    swDramaRt.setChecked(dr);
                    swDramaLt.setChecked(dlt);
                    swLive.setChecked(lv);
                    swBall.setChecked(bl);
                    swIcon.setChecked(ic);
                    swLog.setChecked(lg);
                    swPoem.setChecked(poem);
                    etCustom.setText(custom);
                    // Both durations are written back as plain integers, so a value such as " 45 "
                    // in the file appears as "45".
                    etHide.setText(String.valueOf(hide));
                    etShow.setText(String.valueOf(show));
                    etWhitelist.setText(wl);
                    tvStatus.setText("已读取现有配置");
                    updateSummary();
                } finally {
                    loading = false;
                }
            });
        }).start();
    }

    // ====== 保存 ======

    private void saveConfig() {
        // parseInt trims on its own, so untrimmed field text is fine; the clamp to at least 1
        // matches updateSummary, and the saved file never holds a duration below 1.
        int hide = parseInt(etHide.getText().toString(), 30);
        int show = parseInt(etShow.getText().toString(), 10);
        if (hide < 1) hide = 1;
        if (show < 1) show = 1;
        // Final copies let the UI callback below quote the clamped durations that were actually
        // written.
        final int fHide = hide;
        final int fShow = show;

        // The whole file is regenerated from widget state on each save, so any unknown keys or #
        // comments in the existing file are dropped; loadConfig does not depend on the key order.
        String conf = "# 防止烧屏模块配置（App 保存生成）\n"
                + "enable_status="        + (swStatus.isChecked() ? 1 : 0) + "\n"
                + "enable_navigation="    + (swNav.isChecked() ? 1 : 0)    + "\n"
                + "enable_douyin_top="    + (swDouyinTop.isChecked() ? 1 : 0)   + "\n"
                + "enable_douyin_bottom=" + (swDouyinBottom.isChecked() ? 1 : 0)+ "\n"
                + "enable_douyin_like="   + (swDouyinLike.isChecked() ? 1 : 0)  + "\n"
                + "enable_douyin_right_top="+(swDouyinRt.isChecked() ? 1 : 0)   + "\n"
                + "enable_douyin_left_top="+(swDouyinLt.isChecked() ? 1 : 0)    + "\n"
                + "enable_drama_top="     + (swDramaTop.isChecked() ? 1 : 0)    + "\n"
                + "enable_drama_bottom="  + (swDramaBottom.isChecked() ? 1 : 0) + "\n"
                + "enable_drama_like="    + (swDramaLike.isChecked() ? 1 : 0)   + "\n"
                + "enable_drama_right_top="+(swDramaRt.isChecked() ? 1 : 0)     + "\n"
                + "enable_drama_left_top="+(swDramaLt.isChecked() ? 1 : 0)      + "\n"
                + "enable_live="          + (swLive.isChecked() ? 1 : 0)        + "\n"
                + "enable_ball="          + (swBall.isChecked() ? 1 : 0)        + "\n"
                + "enable_poem="          + (swPoem.isChecked() ? 1 : 0)        + "\n"
                + "custom_poems="         + etCustom.getText().toString().trim() + "\n"
                + "enable_icon="          + (swIcon.isChecked() ? 1 : 0)        + "\n"
                + "enable_log="           + (swLog.isChecked() ? 1 : 0)         + "\n"
                + "hide_duration="        + hide + "\n"
                + "show_duration="        + show + "\n"
                + "whitelist="            + etWhitelist.getText().toString().trim() + "\n";

        // The base64 alphabet contains no single quote, so the text, including Chinese characters
        // and any quotes typed into the custom or whitelist fields, passes through the echo '...'
        // quoting unchanged; getBytes uses Android's default UTF-8.
        String b64 = Base64.encodeToString(conf.getBytes(), Base64.NO_WRAP);
        // chmod runs only if the decode and redirect succeed, and mode 644 leaves the file
        // readable by every user.
        String cmd = "echo '" + b64 + "' | base64 -d > " + CONF +
                " && chmod 644 " + CONF;

        tvStatus.setText("正在保存...");
        new Thread(() -> {
            String out = execSu(cmd);
            runOnUiThread(() -> {
                // Any stderr output counts as failure, because execSu appends it after "ERR:";
                // "EXC" marks an exception thrown while starting or reading the su process.
                if (out.startsWith("EXC") || out.contains("ERR:")) {
                    tvStatus.setText("保存失败：" + out);
                    Toast.makeText(this, "保存失败，请确认 root 授权", Toast.LENGTH_LONG).show();
                } else {
                    tvStatus.setText("已保存：状态栏" + (swStatus.isChecked() ? "开" : "关")
                            + " 导航栏" + (swNav.isChecked() ? "开" : "关")
                            + " 抖音顶/底/赞/右/左" + (swDouyinTop.isChecked() ? "开" : "关") + "/"
                            + (swDouyinBottom.isChecked() ? "开" : "关") + "/"
                            + (swDouyinLike.isChecked() ? "开" : "关") + "/"
                            + (swDouyinRt.isChecked() ? "开" : "关") + "/"
                            + (swDouyinLt.isChecked() ? "开" : "关")
                            + " 隐藏" + fHide + "s/显示" + fShow + "s");
                    // Nothing is pushed to the consumer of the file here, which matches the toast:
                    // the new values are picked up on its next cycle.
                    Toast.makeText(this, "配置已保存，下个周期自动生效", Toast.LENGTH_SHORT).show();
                    updateSummary();
                }
            });
        }).start();
    }

    /**
     * The 800 ms pause runs on the worker thread, so the UI thread stays free to draw the status
     * text and toast before the command runs.
     */
    private void restartSystemUI() {
        tvStatus.setText("正在重启系统界面...");
        Toast.makeText(this, "正在重启系统界面，稍等", Toast.LENGTH_SHORT).show();
        new Thread(() -> {
            try { Thread.sleep(800); } catch (InterruptedException ignored) {}
            // Asks the activity manager shell tool, as root, to crash the SystemUI package; the
            // command's output is discarded.
            execSu("am crash com.android.systemui");
        }).start();
    }

    /**
     * Catching Throwable also covers a null s, whose trim throws, so every failure path returns
     * def; for example parseInt(" 12 ", 30) returns 12 and parseInt("x", 30) returns 30.
     */
    private static int parseInt(String s, int def) {
        try { return Integer.parseInt(s.trim()); } catch (Throwable t) { return def; }
    }

    /**
     * Runs cmd through su -c and returns trimmed stdout, then "\nERR:" plus trimmed stderr if any
     * was written; for example stdout "a" with stderr "denied" gives "a\nERR:denied", and empty
     * stdout with an error gives a string starting "\nERR:".
     */
    private static String execSu(String cmd) {
        try {
            Process p = Runtime.getRuntime().exec(new String[]{"su", "-c", cmd});
            StringBuilder out = new StringBuilder(), err = new StringBuilder();
            // stdout is read to its end before stderr is read, and both readers are closed by
            // try-with-resources.
            try (BufferedReader r1 = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                String l; while ((l = r1.readLine()) != null) out.append(l).append('\n');
            }
            try (BufferedReader r2 = new BufferedReader(new InputStreamReader(p.getErrorStream()))) {
                String l; while ((l = r2.readLine()) != null) err.append(l).append('\n');
            }
            // Waits for the process to exit; the exit code is not checked, so failure is detected
            // only through stderr text or an exception.
            p.waitFor();
            String e = err.toString().trim();
            // An exception from exec, reading or waitFor is folded into a string beginning "EXC:"
            // instead of being thrown, which is what the callers test for.
            return out.toString().trim() + (e.isEmpty() ? "" : "\nERR:" + e);
        } catch (Exception e) { return "EXC:" + e; }
    }
}
