/*
 * Holds the feature switches, durations and whitelist as static fields that other code reads
 * directly, and refreshes them from the key=value file at CONF. reload() parses the file into
 * local variables and copies them into the fields only after the whole file has been read. If the
 * read fails at any point, every field keeps its previous value. reload() is synchronized and
 * throttled, so it can be called often and the file is read at most once every three seconds.
 */
package io.github.alranex.antiburn;

import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashSet;
import java.util.Set;

/**
 * 读取 /data/local/tmp/antiburn.conf 中的配置。
 *
 * 设计要点:
 * - 静态缓存，reload() 最多每 3 秒重新读取文件一次
 * - 读取失败时保留上次的配置，不阻塞主流程
 * - 文件格式: key=value，# 开头为注释
 */
public final class Config {

    /** 配置文件路径 */
    public static final String CONF = "/data/local/tmp/antiburn.conf";

    // ── 配置字段（public static 便于直接访问）─────────────────

    /** 总开关，默认开启 */
    public static boolean enableStatus = true;

    /** 导航，默认关闭 */
    public static boolean enableNav = false;

    /** 抖音顶部 */
    public static boolean enableDouyinTop = false;

    /**
     * Douyin bottom switch, off by default and set from the enable_douyin_bottom key.
     */
    public static boolean enableDouyinBottom = false;

    /** 抖音点赞 */
    public static boolean enableDouyinLike = false;

    /** 抖音右上区域 */
    public static boolean enableDouyinRt = false;

    /** 抖音左上区域 */
    public static boolean enableDouyinLt = false;

    /** 追剧顶部 */
    public static boolean enableDramaTop = false;

    /** 追剧底部 */
    public static boolean enableDramaBottom = false;

    /** 追剧点赞 */
    public static boolean enableDramaLike = false;

    /** 追剧右上 */
    public static boolean enableDramaRt = false;

    /** 追剧左上 */
    public static boolean enableDramaLt = false;

    /** 直播开关 */
    public static boolean enableLive = true;

    /** 诗词开关 */
    public static boolean enablePoem = false;

    /** 小球开关 */
    public static boolean enableBall = false;

    /** 自定义诗词 */
    public static String customPoems = "";

    /** 图标开关，默认关闭 */
    public static boolean enableIcon = false;

    /** 日志开关，默认关闭 */
    public static boolean enableLog = false;

    /** 隐藏持续时间（秒） */
    public static int hideSec = 30;

    /** 显示持续时间（秒） */
    public static int showSec = 10;

    /** 白名单集合 */
    public static Set<String> whitelist = new HashSet<>();

    /** 上次读取时间戳 */
    private static long lastRead = 0;

    /** 防止实例化 */
    private Config() {}

    // ── 公开方法 ──────────────────────────────────────────────

    /**
     * 重新读取配置文件。
     * 每 3 秒最多读取一次，不足 3 秒的重复调用直接返回。
     */
    public static synchronized void reload() {
        // The timestamp is updated before the read is tried, so a failed read also waits the full
        // window. For example, with lastRead=10000, a call at 12500 returns at once and a call at
        // 13000 reads the file; the first call ever passes because lastRead starts at 0.
        long now = System.currentTimeMillis();
        if (now - lastRead < 3000) return;
        lastRead = now;

        // 临时变量，读取完成后一次性赋值
        boolean es = true, en = false, dtop = false, dbot = false, dlike = false, drt = false, dlt = false, ic = false, lg = false, drTop = false, drBot = false, drLike = false, drRt = false, drLt = false, live = true, poem = false, ball = false;
        String custom = "";
        int h = 30, s = 10;
        // A fresh set is built each time and then swapped in, so a set obtained from an earlier
        // whitelist read is never modified.
        Set<String> wl = new HashSet<>();

        try (BufferedReader br = new BufferedReader(new FileReader(CONF))) {
            String line;
            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                // The line is split at the first '=', so a value may itself contain '=';
                // "custom_poems=a=b" gives key custom_poems and value "a=b". Lines with no '=' are
                // skipped.
                int eq = line.indexOf('=');
                if (eq < 0) continue;
                String k = line.substring(0, eq).trim();
                String v = line.substring(eq + 1).trim();
                // Unknown keys are ignored, and when a key appears twice the last line wins. A
                // boolean is true only for the exact value "1", so "true" or "yes" reads as false.
                switch (k) {
                    case "enable_status":        es = v.equals("1");   break;
                    case "enable_navigation":    en = v.equals("1");   break;
                    case "enable_douyin_top":    dtop = v.equals("1"); break;
                    case "enable_douyin_bottom": dbot = v.equals("1"); break;
                    case "enable_douyin_like":   dlike = v.equals("1"); break;
                    case "enable_douyin_right_top": drt = v.equals("1"); break;
                    case "enable_douyin_left_top":  dlt = v.equals("1"); break;
                    case "enable_icon":          ic = v.equals("1"); break;
                    case "enable_log":           lg = v.equals("1"); break;
                    case "enable_drama_top":         drTop = v.equals("1"); break;
                    case "enable_drama_bottom":      drBot = v.equals("1"); break;
                    case "enable_drama_like":        drLike = v.equals("1"); break;
                    case "enable_drama_right_top":   drRt = v.equals("1"); break;
                    case "enable_drama_left_top":    drLt = v.equals("1"); break;
                    case "enable_live":           live = v.equals("1"); break;
                    case "enable_poem":           poem = v.equals("1"); break;
                    case "enable_ball":           ball = v.equals("1"); break;
                    case "custom_poems":           custom = v; break;
                    // A non-numeric value falls back to the default; the value is not
                    // range-checked.
                    case "hide_duration":        h = parseInt(v, 30);  break;
                    case "show_duration":        s = parseInt(v, 10);  break;
                    case "whitelist":
                        // The list is split on commas and blank entries are dropped, so "a, ,b,"
                        // gives {a, b}.
                        for (String p : v.split(",")) {
                            p = p.trim();
                            if (!p.isEmpty()) wl.add(p);
                        }
                        break;
                }
            }
        } catch (Throwable ignored) {
            // 读取失败时保留上次的配置
            return;
        }

        // 文件读取成功，一次性赋值到 static 字段
        enableStatus = es;
        enableNav = en;
        enableDouyinTop = dtop;
        enableDouyinBottom = dbot;
        enableDouyinLike = dlike;
        enableDouyinRt = drt;
        enableDouyinLt = dlt;
        enableIcon = ic;
        enableLog = lg;
        enableDramaTop = drTop;
        enableDramaBottom = drBot;
        enableDramaLike = drLike;
        enableDramaRt = drRt;
        enableDramaLt = drLt;
        enableLive = live;
        enablePoem = poem;
        enableBall = ball;
        customPoems = custom;
        hideSec = h;
        showSec = s;
        whitelist = wl;

        // Only some of the fields appear in this log line; the drama, live, poem, ball and
        // custom-poem values are not printed.
        Log.i("Antiburn", "config reloaded: status=" + es
                + " nav=" + en
                + " dyTop=" + dtop
                + " dyBottom=" + dbot
                + " dyLike=" + dlike
                + " dyRt=" + drt
                + " dyLt=" + dlt
                + " icon=" + ic
                + " hide=" + h + "s"
                + " show=" + s + "s"
                + " whitelist=" + wl);
    }

    // ── 内部工具 ──────────────────────────────────────────────

    /**
     * 解析整数，异常时返回默认值
     */
    private static int parseInt(String s, int def) {
        try {
            // Empty, non-numeric or out-of-int-range text such as "99999999999" throws here and
            // returns def.
            return Integer.parseInt(s.trim());
        } catch (Throwable e) {
            return def;
        }
    }
}
