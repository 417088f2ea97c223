/*
 * Finds the status bar and navigation bar views inside SystemUI by hooking view attachment, then
 * runs a repeating main-thread cycle that alternately fades them to alpha 0 and back, so the same
 * pixels are not lit all the time. Three hook paths fill the shared volatile fields statusView,
 * navView and notifyArea: the status window class, the navigation bar classes, and every View
 * attach. The first view found calls startCycle, which schedules tick only once. Each tick reloads
 * Config, checks screen state and the foreground package against the whitelist, applies hide or
 * show, and adds or removes a scrolling poem overlay window placed over the status bar.
 */
package io.github.alranex.antiburn;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

import java.util.Collections;
import java.util.Random;

/**
 * 在 SystemUI 进程内对状态栏/导航栏做视觉隐藏/显示切换，用 View.setAlpha。
 * 同时监听前台应用，白名单包自动不隐藏。
 */
public final class Controller {

    private static final String TAG = "Antiburn";

    /**
     * Main-looper handler that runs cycleRunnable and the 5 s diagnostic, so tick and all of its
     * view alpha changes happen on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Volatile because the attach hooks write these fields and tick reads them later; each stays
     * null until a hook matches.
     */
    private static volatile View statusView;   // 状态栏 View（图标容器，找不到时为整个 StatusBarWindowView）
    private static volatile View navView;      // 导航栏 View (NavigationBarView)
    private static volatile View notifyArea;     // 状态栏内的通知图标区域（要保留显示）

    /**
     * True from applyHide until the next applyShow; tick checks it so the alpha work runs once per
     * phase change, not on every tick.
     */
    private static boolean hidden = false;
    /**
     * Set by the first startCycle call, so the repeating schedule is posted at most once however
     * many hooks find views; nothing in this class resets it.
     */
    private static boolean started = false;

    private Controller() {}

    /**
     * Installs every hook through the loaded package's class loader and schedules a 5 s check that
     * logs if no status view has been found by then.
     */
    static void init(XC_LoadPackage.LoadPackageParam lpparam) {
        ClassLoader cl = lpparam.classLoader;

        // Logs the platform build details once for diagnostics, so hook failures in the log can be
        // matched to a device and release.
        XposedInit.diag("SYSINIT"
                + " sdk=" + Build.VERSION.SDK_INT
                + " release=" + Build.VERSION.RELEASE
                + " brand=" + Build.BRAND
                + " device=" + Build.DEVICE
                + " base.os=" + (Build.VERSION.BASE_OS == null ? "?" : Build.VERSION.BASE_OS));

        // ===== 状态栏窗口：onAttachedToWindow -> 按 resource id 找状态栏图标容器 =====
        Class<?> winCls = XposedHelpers.findClassIfExists(
                "com.android.systemui.statusbar.window.StatusBarWindowView", cl);
        // Hooked only when this class exists in the class loader; otherwise only an error is
        // logged.
        if (winCls != null) {
            XposedHelpers.findAndHookMethod(winCls, "onAttachedToWindow", new XC_MethodHook() {
                @Override protected void afterHookedMethod(MethodHookParam param) {
                    View win = (View) param.thisObject;
                    View bar = findStatusBarView(win);
                    if (bar != null) {
                        statusView = bar;
                        // notifyArea is searched only when a real container was found; in the
                        // window branch below it keeps whatever value it already had.
                        findNotifyArea(bar);
                        Log.i(TAG, "status bar view found: " + desc(bar));
                    } else {
                        statusView = win; // 找不到 status bar 子 View，就对整个窗口做（通知图标可能一起被隐藏）
                        Log.w(TAG, "status_bar_container not found, fallback to window");
                    }
                    // startCycle does nothing after its first call, so a later re-attach only
                    // refreshes statusView.
                    startCycle();
                }
            });
        } else {
            Log.e(TAG, "StatusBarWindowView not found");
        }

        // ===== 导航栏窗口：找带 systemui.navigationbar 包名的类并 hook onAttachedToWindow =====
        Class<?> navCls = XposedHelpers.findClassIfExists(
                "com.android.systemui.navigationbar.NavigationBarView", cl);
        if (navCls != null) {
            try {
                XposedHelpers.findAndHookMethod(navCls, "onAttachedToWindow", new XC_MethodHook() {
                    @Override protected void afterHookedMethod(MethodHookParam param) {
                        navView = (View) param.thisObject;
                        Log.i(TAG, "nav view found (NavigationBarView): " + desc(navView));
                        startCycle();
                    }
                });
            } catch (Throwable t) { Log.w(TAG, "hook NavigationBarView failed", t); }
        } else {
            Log.w(TAG, "NavigationBarView not found");
        }

        // fallback: 通过 NavigationBarFrame
        Class<?> frameCls = XposedHelpers.findClassIfExists(
                "com.android.systemui.navigationbar.NavigationBarFrame", cl);
        if (frameCls != null) {
            try {
                XposedHelpers.findAndHookMethod(frameCls, "onAttachedToWindow", new XC_MethodHook() {
                    @Override protected void afterHookedMethod(MethodHookParam param) {
                        // Returns early once NavigationBarView or the View scan has already set
                        // navView, so this frame path fills navView only when those have not.
                        if (navView != null) return;
                        View frame = (View) param.thisObject;
                        View nb = findNavById(frame);
                        // Uses the navigation_bar child when it exists; otherwise the whole frame
                        // is the view that gets faded.
                        navView = nb != null ? nb : frame;
                        Log.i(TAG, "nav view found (NavigationBarFrame): " + desc(navView));
                        startCycle();
                    }
                });
            } catch (Throwable t) { Log.w(TAG, "hook NavigationBarFrame failed", t); }
        } else {
            Log.w(TAG, "NavigationBarFrame not found");
        }

        // ===== 兜底：全局 hook View.onAttachedToWindow
        // 任何 View 附着都过一遍，按类名特征捞取 navView / statusView。=====
        try {
            // Hooks the base View attach method, so this callback runs for every view attached in
            // the process; each check is guarded by its null field, so the work stops once both
            // views are set.
            XposedHelpers.findAndHookMethod(View.class, "onAttachedToWindow",
                    new XC_MethodHook() {
                        @Override protected void afterHookedMethod(MethodHookParam param) {
                            View v = (View) param.thisObject;
                            if (v == null) return;
                            // The nav check runs first and returns, so one view never fills both
                            // fields; any class name containing NavigationBar matches, frames as
                            // well as the bar view itself.
                            if (navView == null && isNavView(v)) {
                                navView = v;
                                Log.i(TAG, "nav view caught (View scan): " + desc(v));
                                startCycle();
                                return;
                            }
                            // Unlike the window hook, this path sets statusView only when a child
                            // container is found and never calls findNotifyArea, so notifyArea
                            // keeps its earlier value.
                            if (statusView == null && isStatusBarWindow(v)) {
                                View bar = findStatusBarView(v);
                                if (bar != null) {
                                    statusView = bar;
                                    Log.i(TAG, "status bar view caught (View scan): " + desc(bar));
                                    startCycle();
                                }
                            }
                        }
                    });
        } catch (Throwable t) { Log.w(TAG, "hook View.onAttachedToWindow failed", t); }

        // 5 秒后没找到 statusView 打一条诊断
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                if (statusView == null) Log.w(TAG, "status view still null after 5s");
            }
        }, 5000);
    }

    /** 在 root 下按 resource id 找真正的 status bar 子容器，拿不到返回 null。 */
    private static View findStatusBarView(View root) {
        try {
            android.content.res.Resources r = root.getResources();
            // 常见的状态栏图标区域 id，不同版本可能叫法不同
            String[] iconIds = {"status_bar_contents", "status_bar_icons", "notification_icon_area"};
            // Ids are tried in array order and the first one that resolves and exists under root
            // wins; getIdentifier returns 0 for a name that SystemUI's resources do not define.
            for (String n : iconIds) {
                int rid = r.getIdentifier(n, "id", "com.android.systemui");
                Log.i(TAG, "probe id " + n + " -> " + rid);
                if (rid != 0) {
                    View v = root.findViewById(rid);
                    if (v != null) {
                        Log.i(TAG, "icon container: " + desc(v)
                                + " children=" + childNames(v));
                        return v;
                    }
                }
            }
            // 最后兜底：root 下 status_bar id
            int rid = r.getIdentifier("status_bar", "id", "com.android.systemui");
            Log.i(TAG, "probe id status_bar -> " + rid);
            if (rid != 0) {
                View v = root.findViewById(rid);
                if (v != null) return v;
            }
        } catch (Throwable t) {
            // Any resource or lookup error is logged and treated as not found, so the caller falls
            // back to the whole window.
            Log.w(TAG, "find by id error", t);
        }
        return null;
    }

    /**
     * Builds a debug string with each direct child's simple class name and numeric id, such as
     * [FrameLayout -1] for a child without an id.
     */
    private static String childNames(View v) {
        if (!(v instanceof ViewGroup)) return "not-a-group";
        ViewGroup g = (ViewGroup) v;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            sb.append('[').append(c.getClass().getSimpleName())
              .append(' ').append(c.getId()).append("] ");
        }
        return sb.toString();
    }

    /** attach 时按 resource id 找真正的 NavigationBarView，找不到返回 null。 */
    private static View findNavById(View root) {
        try {
            int rid = root.getResources().getIdentifier(
                    "navigation_bar", "id", "com.android.systemui");
            if (rid != 0) {
                View v = root.findViewById(rid);
                if (v != null) return v;
            }
        } catch (Throwable t) { Log.w(TAG, "findNavById error", t); }
        return null;
    }

    /** 类名包含 NavigationBar，或 id 为 navigation_bar，即判定为导航栏 View */
    private static boolean isNavView(View v) {
        // The class-name test runs first; only when it fails is the view's id compared with the
        // navigation_bar resource id.
        if (v.getClass().getName().contains("NavigationBar")) return true;
        // 兜底：id 级精匹
        try {
            int rid = v.getResources().getIdentifier(
                    "navigation_bar", "id", "com.android.systemui");
            if (rid != 0 && v.getId() == rid) return true;
        } catch (Throwable ignored) {}
        return false;
    }

    /** 类名含 StatusBar 且不含 NavigationBar 即视为状态栏窗口 */
    private static boolean isStatusBarWindow(View v) {
        // Compares the fully qualified class name, so a name ending in StatusBarWindowView
        // matches, while a name containing both StatusBar and NavigationBar is rejected.
        String n = v.getClass().getName();
        return n.contains("StatusBar") && !n.contains("NavigationBar");
    }

    /**
     * 遍历状态栏子 View，找出通知图标所在的区域，隐藏时只隐藏非通知区，通知区保持显示。
     * 通知区类名包含 "Notification"/"notification"，或 id 为 notification_icon_area。
     */
    private static void findNotifyArea(View root) {
        // Cleared first so a new status container never keeps the notification area of an earlier
        // one.
        notifyArea = null;
        if (!(root instanceof ViewGroup)) return;
        ViewGroup g = (ViewGroup) root;
        // Only direct children are matched by class name, and the first match wins; the test is
        // case-sensitive for the two spellings shown.
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            String n = c.getClass().getName();
            if (n.contains("Notification") || n.contains("notification")) {
                notifyArea = c;
                Log.i(TAG, "notify area: " + desc(c));
                return;
            }
        }
        // 也通过 id 查
        try {
            // Reached only when no direct child matched; findViewById searches the whole subtree,
            // so this can find a nested area.
            int rid = root.getResources().getIdentifier(
                    "notification_icon_area", "id", "com.android.systemui");
            if (rid != 0) {
                View v = root.findViewById(rid);
                if (v != null) { notifyArea = v; Log.i(TAG, "notify area by id: " + desc(v)); }
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Builds a short log label from the simple class name, numeric id and the owning context's
     * package, or "null" for a missing view.
     */
    private static String desc(View v) {
        if (v == null) return "null";
        return v.getClass().getSimpleName()
                + " id=" + v.getId()
                + " pkg=" + (v.getContext() != null ? v.getContext().getPackageName() : "?");
    }

    // ===== 循环 =====

    private static void startCycle() {
        if (started) return;
        started = true;
        Log.i(TAG, "cycle started");
        // Removing any queued copy first keeps two cycle chains from running at the same time.
        handler.removeCallbacks(cycleRunnable);
        // The first tick runs 3 s later; after that, tick reposts itself.
        handler.postDelayed(cycleRunnable, 3000);
    }

    private static final Runnable cycleRunnable = new Runnable() {
        @Override
        public void run() {
            // Catching Throwable logs any failure from tick instead of letting it reach the main
            // looper.
            try {
                tick();
            } catch (Throwable t) {
                Log.e(TAG, "tick error", t);
            }
        }
    };

    private static void tick() {
        // Settings are reloaded on every tick, so changes to durations, switches or the whitelist
        // apply within one phase.
        Config.reload();

        boolean screenOn = isScreenOn();
        String top = currentTopPackage();
        boolean inWhitelist = Config.whitelist.contains(top);

        // When the screen is off, a whitelisted app is in front, or both switches are off, the
        // bars are restored, the poem overlay is removed, and the state is polled every 2 s.
        if (!screenOn || inWhitelist || (!Config.enableStatus && !Config.enableNav)) {
            // hidden is cleared here, so the next active tick starts a fresh hide.
            if (hidden) { applyShow(); hidden = false; }
            removePoemScroll();
            handler.postDelayed(cycleRunnable, 2000);
            return;
        }

        // Each phase comes from elapsedRealtime modulo the period rather than from a counter, so a
        // tick that runs late still lands in the right phase.
        long now = SystemClock.elapsedRealtime();
        // Durations below 1 s are raised to 1 s, so the modulo divisor below is at least 2000 ms.
        long hideMs = Math.max(1, Config.hideSec) * 1000L;
        long showMs = Math.max(1, Config.showSec) * 1000L;
        // Example: hideSec 60 and showSec 10 give a 70000 ms period; at now = 150000, pos is
        // 10000, which is below 60000, so the bars hide.
        long pos = now % (hideMs + showMs);

        boolean shouldHide = pos < hideMs;
        if (shouldHide) {
            if (!hidden) { applyHide(); hidden = true; }
        } else {
            if (hidden) { applyShow(); hidden = false; }
        }

        // Runs after the alpha change, so the overlay follows the hidden state of this tick.
        updatePoem();

        // Delay until the current phase ends: in the example 60000 - 10000 = 50000 ms until
        // showing; in the show phase it waits until the period boundary.
        long remain = shouldHide ? (hideMs - pos) : (hideMs + showMs - pos);
        // At least 100 ms, so a tick landing right on a boundary does not repost itself at once.
        handler.postDelayed(cycleRunnable, Math.max(100, remain));
    }

    // ===== 诗词滚动：用独立 TYPE_APPLICATION_OVERLAY 窗口
    // 放在状态栏区域（statusView 屏幕 rect），不拦截触摸。=====

    private static View poemScroll;

    private static void updatePoem() {
        // 状态栏开关关闭时状态栏仍显示，不叠加诗词
        if (hidden && Config.enablePoem && Config.enableStatus) addPoemScroll();
        else removePoemScroll();
    }

    private static void addPoemScroll() {
        // Only one overlay exists at a time; later ticks while hidden leave it in place.
        if (poemScroll != null) return;
        try {
            Context ctx = statusView.getContext();
            // Requests a cache refresh and builds the view from the list cached now; the view
            // copies that list.
            PoemProvider.ensureCacheAsync();
            PoemScrollView v = new PoemScrollView(ctx, PoemProvider.loadCached());
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

            // 通过 getLocationOnScreen 拿屏幕坐标
            int[] loc = new int[2];
            // Position and size are read once, when the window is added; the overlay is not moved
            // if the status bar later changes.
            statusView.getLocationOnScreen(loc);
            int displayW = (statusView.getWidth() > 0) ? statusView.getWidth()
                    : ctx.getResources().getDisplayMetrics().widthPixels;
            // Width falls back to the display width and height to 56 dp when statusView has not
            // been measured yet.
            int displayH = (statusView.getHeight() > 0) ? statusView.getHeight() : dp(ctx, 56);

            // 窗口大小 = statusView 真实大小（拿不到时用屏幕宽 / 56dp 高）。
            // FLAG_NOT_TOUCHABLE: 点击穿透到下层。
            // FLAG_NOT_FOCUSABLE | FLAG_LAYOUT_IN_SCREEN: 不抢焦点，按屏幕坐标布局。
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    displayW, displayH,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                    PixelFormat.TRANSLUCENT);
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.x = loc[0];
            lp.y = loc[1];
            // poemScroll is set only after addView succeeds, so a failed add leaves it null and
            // the next tick tries again.
            wm.addView(v, lp);
            poemScroll = v;
            Log.i(TAG, "poem scroll on statusbar x=" + loc[0] + " y=" + loc[1]
                    + " w=" + displayW + " h=" + displayH);
        } catch (Throwable t) {
            Log.w(TAG, "add poem failed", t);
            poemScroll = null;
        }
    }

    /** 取显示切口矩形的平均垂直中心，拿不到返回 -1 */
    private static int findCutoutCenterY() {
        try {
            View root = statusView.getRootView();
            if (root == null) return -1;
            android.view.WindowInsets insets = root.getRootWindowInsets();
            if (insets == null) return -1;
            android.view.DisplayCutout cutout = insets.getDisplayCutout();
            if (cutout == null) return -1;
            java.util.List<Rect> rects = cutout.getBoundingRects();
            if (rects == null || rects.isEmpty()) return -1;
            // 取所有切口矩形垂直中心的平均值（单孔/双孔都能处理）
            int sumY = 0;
            for (Rect r : rects) sumY += r.centerY();
            return sumY / rects.size();
        } catch (Throwable t) {
            Log.w(TAG, "cutout lookup failed", t);
            return -1;
        }
    }

    private static void removePoemScroll() {
        if (poemScroll == null) return;
        try {
            WindowManager wm = (WindowManager) poemScroll.getContext().getSystemService(Context.WINDOW_SERVICE);
            // Errors while removing are ignored and the reference is dropped anyway, so a later
            // addPoemScroll is not skipped.
            wm.removeView(poemScroll);
        } catch (Throwable ignored) {}
        poemScroll = null;
    }

    /**
     * Draws one line of text that scrolls right to left across the overlay, working through a
     * shuffled list and recoloring every 5 s to contrast with the status bar background. A 40 ms
     * handler loop moves the offset by elapsed time and invalidates; onDraw draws the text at
     * startLeft - scrollX.
     */
    static class PoemScrollView extends View {
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Handler h = new Handler(Looper.getMainLooper());
        // 每帧定时器。每帧算 dx 再 invalidate，自然变成平滑动画
        private static final long FRAME_MS = 40; // ~25fps
        /**
         * Scroll speed in pixels per second, multiplied by each frame's elapsed seconds.
         */
        private static final float SPEED_PX = 120f;
        private final java.util.List<String> playList = new java.util.ArrayList<String>();
        /**
         * Index into playList, which always holds at least one entry, so the modulo in nextPoem
         * never divides by zero.
         */
        private int idx = 0;
        private String text = "";
        private float textW = 0;
        /**
         * Pixels scrolled since the current text started; startLeft is the x where it started.
         */
        private float scrollX = 0;
        private float startLeft = 0;
        private int fgColor = Color.WHITE;
        /**
         * Wall-clock milliseconds of the last recolor and of the last frame.
         */
        private long lastColor = 0;
        private long lastTick = 0;

        PoemScrollView(Context c, java.util.List<String> list) {
            super(c);
            // A null or empty list becomes one empty entry, which onDraw skips.
            playList.addAll(list != null && !list.isEmpty() ? list : Collections.singletonList(""));
            textPaint.setTextSize(dp(c, 14));
            textPaint.setFakeBoldText(true);
        }

        @Override protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Zeroing lastColor makes the first frame recolor too; the list is reshuffled on every
            // attach, so each overlay starts in a new order.
            lastColor = 0;
            Collections.shuffle(playList, new Random());
            idx = 0;
            updateColor();
            showPoem();
            h.postDelayed(tickR, FRAME_MS);
        }

        @Override protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            // Stops the frame loop, so a removed overlay no longer posts frames.
            h.removeCallbacks(tickR);
        }

        private final Runnable tickR = new Runnable() {
            @Override public void run() {
                long now = System.currentTimeMillis();
                if (now - lastColor > 5000) { lastColor = now; updateColor(); }

                // 时间差 × 速度 = 真实像素位移，不会跳
                float dt = Math.min((now - lastTick) / 1000f, 0.25f); // 上限防卡顿后一次跳太远
                lastTick = now;
                scrollX += SPEED_PX * dt;

                // The drawn x is startLeft - scrollX, so the text is fully off the left edge once
                // scrollX passes startLeft + textW; 16 dp more is waited before the switch. Empty
                // text has textW 0, so the view stays on it.
                if (textW > 0 && scrollX > startLeft + textW + dp(getContext(), 16)) {
                    nextPoem();
                }

                invalidate();
                h.postDelayed(this, FRAME_MS);
            }
        };

        @Override protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (text.isEmpty()) return;

            textPaint.setColor(fgColor);

            // Centers the glyph box vertically, since ascent is negative: height 80, ascent -30
            // and descent 8 give (80 + 22) / 2 = 51.
            float cy = (getHeight() - (textPaint.ascent() + textPaint.descent())) / 2f;
            canvas.drawText(text, startLeft - scrollX, cy, textPaint);
        }

        private void nextPoem() {
            // Wraps to 0 after the last entry and reshuffles, so every entry plays once per round
            // before any repeats.
            idx = (idx + 1) % playList.size();
            if (idx == 0) Collections.shuffle(playList, new Random());
            showPoem();
        }

        private void showPoem() {
            String t = playList.get(idx);
            if (t == null) t = "";
            text = t.trim();
            textW = textPaint.measureText(text);
            // The text starts just past the right edge; before layout the width is 0, so 360 dp is
            // used instead.
            startLeft = getWidth() > 0 ? getWidth() : dp(getContext(), 360);
            scrollX = 0;
            // Resetting lastTick keeps the next frame's dt from counting time spent on the
            // previous text.
            lastTick = System.currentTimeMillis();
            invalidate();
        }

        private void updateColor() {
            int bg = sampleStatusBg();
            // Weighted luma 0.299R + 0.587G + 0.114B on a 0–255 scale; the 0xFF1A1A1A fallback
            // gives 26, below 128, so the text is white.
            boolean light = ((Color.red(bg) * 299 + Color.green(bg) * 587 + Color.blue(bg) * 114) / 1000) >= 128;
            fgColor = light ? 0xFF111111 : 0xFFFFFFFF;
        }

        private int sampleStatusBg() {
            try {
                // Only a plain ColorDrawable background is read; any other drawable or no
                // background falls back to the dark default.
                Drawable d = statusView.getBackground();
                if (d instanceof ColorDrawable) return ((ColorDrawable) d).getColor();
            } catch (Throwable ignored) {}
            return 0xFF1A1A1A;
        }
    }

    /**
     * Converts dp to pixels rounding half up: 14 dp at density 2.75 gives 38.5 + 0.5, truncated to
     * 39 px.
     */
    private static int dp(Context ctx, float d) {
        return (int) (d * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Applies the hide phase per bar: a bar with its switch on goes transparent, and a bar with
     * its switch off is returned to full alpha.
     */
    private static void applyHide() {
        // 用 setAlpha(0) 做视觉隐藏，View 仍保留在布局树里
        if (statusView != null) {
            if (Config.enableStatus) {
                hideStatusKeepNotify();
            } else if (statusView.getAlpha() != 1f) {
                restoreStatusChildren();
                Log.i(TAG, "status shown (switch off)");
            }
        }
        if (navView != null) {
            if (Config.enableNav) {
                // Views that are GONE or already transparent are left as they are, so repeated
                // calls change nothing.
                if (navView.getVisibility() != View.GONE && navView.getAlpha() != 0f) {
                    navView.setAlpha(0f);
                    Log.i(TAG, "nav transparent");
                }
            } else if (navView.getAlpha() != 1f) {
                navView.setAlpha(1f);
                Log.i(TAG, "nav shown (switch off)");
            }
        }
    }

    /** 隐藏状态栏：开启诗词滚动时 statusView 整体 alpha=0，由 PoemScrollView 叠加显示诗词；
     *  否则根容器保持 alpha=1，通知区和包着它的各层容器保持显示，它们同层的其余子 View 设 alpha=0；
     *  找不到通知区时 statusView 整体 alpha=0。
     */
    private static void hideStatusKeepNotify() {
        // With the poem on, the whole container fades, notification area included, and the overlay
        // draws over that strip.
        if (Config.enablePoem) {
            if (statusView.getVisibility() != View.GONE && statusView.getAlpha() != 0f) {
                statusView.setAlpha(0f);
                Log.i(TAG, "status transparent (poem replaces)");
            }
            return;
        }
        if (statusView instanceof ViewGroup && notifyArea != null) {
            // statusView 必须保持 alpha=1，否则根 alpha=0 时所有子 View（含通知区）都不可见
            if (statusView.getAlpha() != 1f) statusView.setAlpha(1f);
            // 通知区常嵌在子容器里：从通知区逐层往上到 statusView，每层留下通往通知区的 View
            for (View keep = notifyArea; keep != statusView && keep.getParent() instanceof ViewGroup;
                    keep = (View) keep.getParent()) {
                // Example: statusView holds A and C, and A holds notifyArea and B; the first pass
                // keeps notifyArea and fades B, the next keeps A and fades C, then the walk stops
                // at statusView.
                ViewGroup g = (ViewGroup) keep.getParent();
                for (int i = 0; i < g.getChildCount(); i++) {
                    View c = g.getChildAt(i);
                    if (c == keep) {
                        if (c.getAlpha() != 1f) { c.setAlpha(1f); Log.i(TAG, "notify area kept visible"); }
                    } else if (c.getVisibility() != View.GONE && c.getAlpha() != 0f) {
                        c.setAlpha(0f);
                    }
                }
            }
        } else {
            // 降级：没找到 notifyArea，隐藏整个 status bar 窗口
            if (statusView.getVisibility() != View.GONE && statusView.getAlpha() != 0f) {
                statusView.setAlpha(0f);
                Log.i(TAG, "status transparent (no notify area)");
            }
        }
    }

    /**
     * Unlike applyHide this ignores both switches, so both bars end fully opaque.
     */
    private static void applyShow() {
        // 先把隐藏时降过的 alpha 全部恢复
        restoreStatusChildren();
        if (navView != null && navView.getAlpha() != 1f) { navView.setAlpha(1f); Log.i(TAG, "nav shown"); }
    }

    /** 把 statusView、它的所有直接子 View 和通知区所在各层容器的子 View 的 alpha 恢复到 1。幂等，隐藏过就恢复 */
    private static void restoreStatusChildren() {
        if (statusView == null) return;
        if (statusView.getAlpha() != 1f) { statusView.setAlpha(1f); Log.i(TAG, "status shown"); }
        if (statusView instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) statusView;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                if (c.getAlpha() != 1f) { c.setAlpha(1f); }
            }
        }
        // Revisits each level between notifyArea and statusView, restoring nested siblings that
        // hideStatusKeepNotify faded and the direct-child loop above cannot reach.
        for (View keep = notifyArea;
                keep != null && keep != statusView && keep.getParent() instanceof ViewGroup;
                keep = (View) keep.getParent()) {
            ViewGroup g = (ViewGroup) keep.getParent();
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                if (c.getAlpha() != 1f) { c.setAlpha(1f); }
            }
        }
    }

    // ===== 屏幕状态 =====

    private static boolean isScreenOn() {
        // Returns true whenever the state cannot be read, so a failed lookup keeps the cycle in
        // its active branch.
        try {
            if (statusView == null) return true;
            Object pm = statusView.getContext().getSystemService(Context.POWER_SERVICE);
            if (pm == null) return true;
            // Calls PowerManager.isInteractive by reflection on the context's power service.
            return (Boolean) pm.getClass().getMethod("isInteractive").invoke(pm);
        } catch (Throwable t) { return true; }
    }

    // ===== 前台包 =====

    private static String currentTopPackage() {
        try {
            // Reads the top task through the hidden ActivityTaskManager API by reflection;
            // getTasks(1, false) asks for at most one task.
            Object atms = XposedHelpers.callStaticMethod(
                    Class.forName("android.app.ActivityTaskManager"), "getInstance");
            Object tasks = XposedHelpers.callMethod(atms, "getTasks", 1, false);
            if (tasks instanceof java.util.List && !((java.util.List<?>) tasks).isEmpty()) {
                Object task = ((java.util.List<?>) tasks).get(0);
                try {
                    // topActivity is preferred; if reading it fails or it is null, the component
                    // of the task's base intent is used.
                    ComponentName top = (ComponentName) XposedHelpers.getObjectField(task, "topActivity");
                    if (top != null && top.getPackageName() != null) return top.getPackageName();
                } catch (Throwable ignored) {}
                Intent base = (Intent) XposedHelpers.getObjectField(task, "baseIntent");
                if (base != null && base.getComponent() != null) return base.getComponent().getPackageName();
            }
        } catch (Throwable t) {
            Log.w(TAG, "getTopPackage error: " + t);
        }
        // Reached on any error, on an empty task list, or when neither field names a component.
        return "";
    }
}
