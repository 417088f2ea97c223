package io.github.alranex.antiburn;

import android.os.Handler;
import android.os.Looper;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;
import android.util.Base64;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;

/**
 * 快速设置磁贴：防止烧屏开关
 *
 * 通过读写 /data/local/tmp/antiburn.conf 的 enable_status 字段控制。
 */
public class AntiburnTile extends TileService {

    @Override
    public void onStartListening() {
        refresh();
    }

    @Override
    public void onClick() {
        boolean newVal = !readEnabled();
        // su 可能在等授权弹窗：在后台线程写，写完回主线程刷新和提示
        new Thread(() -> {
            boolean ok = writeEnabled(newVal);
            new Handler(Looper.getMainLooper()).post(() -> {
                refresh();
                Toast.makeText(this,
                        !ok ? "保存失败，请确认 root 授权"
                                : newVal ? "防止烧屏已开启，下个周期生效" : "防止烧屏已关闭，下个周期生效",
                        Toast.LENGTH_SHORT).show();
            });
        }).start();
    }

    /**
     * Rereads the file rather than trusting the toggled value, so the tile shows what was actually
     * written.
     */
    private void refresh() {
        Tile t = getQsTile();
        if (t == null) return;
        boolean on = readEnabled();
        t.setState(on ? Tile.STATE_ACTIVE : Tile.STATE_INACTIVE);
        t.setLabel("防止烧屏");
        t.setSubtitle(on ? "已开启" : "已关闭");
        t.updateTile();
    }

    private boolean readEnabled() {
        try (BufferedReader br = new BufferedReader(new FileReader(Config.CONF))) {
            String line;
            while ((line = br.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("enable_status=")) {
                    String v = line.substring(line.indexOf('=') + 1).trim();
                    // Only the exact value "1" counts as on; "true", "yes" or "01" all read as
                    // off.
                    return v.equals("1");
                }
            }
        } catch (Throwable ignored) {
        }
        // A missing or unreadable file, or no enable_status line, reads as enabled, matching
        // Config.enableStatus's default of true.
        return true; // 默认开启
    }

    private boolean writeEnabled(boolean newVal) {
        try {
            StringBuilder sb = new StringBuilder();
            boolean found = false;
            // Other lines are copied untrimmed so their formatting survives; only enable_status is
            // rewritten. A file that does not exist yet counts as empty; if an existing file cannot
            // be read, the outer catch skips the write entirely.
            try (BufferedReader br = new BufferedReader(new FileReader(Config.CONF))) {
                String line;
                while ((line = br.readLine()) != null) {
                    String t = line.trim();
                    if (t.startsWith("enable_status=")) {
                        sb.append("enable_status=").append(newVal ? 1 : 0).append('\n');
                        found = true;
                    } else {
                        sb.append(line).append('\n');
                    }
                }
            } catch (FileNotFoundException e) {
                if (new File(Config.CONF).exists()) throw e;
            }
            // With no existing enable_status line, one is appended so the toggle still takes
            // effect.
            if (!found) {
                sb.append("enable_status=").append(newVal ? 1 : 0).append('\n');
            }
            // The new content is passed as Base64 so quotes, newlines and shell metacharacters in
            // other lines cannot break the single-quoted echo command.
            String b64 = Base64.encodeToString(sb.toString().getBytes(), Base64.NO_WRAP);
            String cmd = "echo '" + b64
                    + "' | base64 -d > " + Config.CONF
                    + " && chmod 644 " + Config.CONF;
            return execSu(cmd);
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Runs the command through su and waits, so refresh() after writeEnabled sees the new file;
     * returns false on any failure, including a denied su or a non-zero exit code.
     */
    private static boolean execSu(String cmd) {
        try {
            Process p = Runtime.getRuntime().exec(new String[]{"su", "-c", cmd});
            return p.waitFor() == 0;
        } catch (Throwable ignored) {
            return false;
        }
    }
}
