/*
 * Launcher entry that explicitly starts MainActivity and finishes itself right away; a failed
 * start is swallowed and the activity still finishes.
 */
package io.github.alranex.antiburn;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 桌面入口：显式启动 MainActivity 后立刻 finish。
 */
public class IconActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            startActivity(new Intent(this, MainActivity.class));
        } catch (Throwable ignored) { /* 启动失败则安静退出 */ }
        finish();
    }
}
