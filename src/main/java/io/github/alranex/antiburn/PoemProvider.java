/*
 * Keeps the poem list as a volatile snapshot together with the custom_poems string it was built
 * from. ensureCacheAsync rebuilds it on a named background thread only when nothing is cached or
 * that string has changed. loadCached builds it inline on first use. build is synchronized so
 * rebuilds run one at a time, and a setting with no non-blank pieces falls back to the built-in
 * poems.
 */
package io.github.alranex.antiburn;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 诗词来源：custom_poems 按英文逗号拆分（去空白、去空项），没有时用内置诗句。
 * 列表缓存起来，custom_poems 变化后在后台线程重建。
 */
final class PoemProvider {

    private static final List<String> BUILT_IN = Arrays.asList(
            "床前明月光，疑是地上霜。举头望明月，低头思故乡。",
            "白日依山尽，黄河入海流。欲穷千里目，更上一层楼。",
            "春眠不觉晓，处处闻啼鸟。夜来风雨声，花落知多少。",
            "千山鸟飞绝，万径人踪灭。孤舟蓑笠翁，独钓寒江雪。",
            "独在异乡为异客，每逢佳节倍思亲。",
            "海内存知己，天涯若比邻。");

    private static volatile List<String> cache;
    private static volatile String cachedFrom;

    private PoemProvider() {}

    /** custom_poems 自上次构建后有变化时，在后台线程重建缓存 */
    static void ensureCacheAsync() {
        String custom = Config.customPoems;
        if (cache != null && custom.equals(cachedFrom)) return;
        new Thread(() -> build(custom), "antiburn-poems").start();
    }

    /** 返回缓存的诗词；第一次调用时当场构建，所以首次浮层不会为空 */
    static List<String> loadCached() {
        if (cache == null) build(Config.customPoems);
        return cache;
    }

    private static synchronized void build(String custom) {
        List<String> list = new ArrayList<>();
        // Example: "甲, ,乙" splits into three pieces, and trimming leaves the middle one empty, so
        // two poems are kept.
        for (String p : custom.split(",")) {
            p = p.trim();
            if (!p.isEmpty()) list.add(p);
        }
        cache = list.isEmpty() ? BUILT_IN : list;
        cachedFrom = custom;
    }
}
