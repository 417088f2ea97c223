package io.github.alranex.antiburn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.rules.ExternalResource;

/**
 * The device's side of a test: as a rule, /data/local/tmp for one test (the settings file and
 * the am log that were there are set aside before and put back after, so a test leaves no file of
 * its own behind); and a wait for the app's su threads.
 */
public class Device extends ExternalResource {
    /**
     * This is the same path the app and the module read, taken from Config.
     */
    static final File CONF = new File(Config.CONF);
    static final File AM_LOG = new File("/data/local/tmp/am.log");
    private static final File[] FILES = {CONF, AM_LOG};

    @Override
    protected void before() {
        // The directory must exist before the renames and any test writes.
        CONF.getParentFile().mkdirs();
        // renameTo returns false for an absent file, and then after() has nothing to put back.
        for (File f : FILES) f.renameTo(new File(f + ".keep"));
    }

    @Override
    protected void after() {
        for (File f : FILES) {
            // The test's own file is deleted first so the kept one can take its name. Deleting a
            // missing file does nothing.
            f.delete();
            new File(f + ".keep").renameTo(f);
        }
    }

    static void write(File f, String text) throws Exception {
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static String read(File f) throws Exception {
        return f.exists() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
    }

    /** Lets the app's su thread finish while tv_status shows "正在…", and its result reach the screen. */
    static void settle(Activity a) throws InterruptedException {
        TextView status = a.findViewById(R.id.tv_status);
        // Waits at most 400 × 25 ms = 10 s. It returns at once when the status doesn't start with
        // "正在", so calling it after a synchronous action costs nothing.
        for (int i = 0; i < 400 && status.getText().toString().startsWith("正在"); i++) {
            Thread.sleep(25);
            // The su thread posts its result to the main looper, and idling runs it there.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
