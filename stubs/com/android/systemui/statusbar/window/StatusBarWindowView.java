/*
 * Stand-in for SystemUI's own StatusBarWindowView: a plain FrameLayout whose onAttachedToWindow goes
 * through the hooks recorded with the Xposed stand-in, as the framework's hook would on a device.
 */
package com.android.systemui.statusbar.window;

import android.content.Context;
import android.widget.FrameLayout;

import de.robv.android.xposed.XposedBridge;

public class StatusBarWindowView extends FrameLayout {
    public StatusBarWindowView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        XposedBridge.invokeHooked(this, "onAttachedToWindow", super::onAttachedToWindow);
    }
}
