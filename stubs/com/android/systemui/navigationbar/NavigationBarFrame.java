/*
 * Stand-in for SystemUI's own NavigationBarFrame: a plain FrameLayout whose onAttachedToWindow goes
 * through the hooks recorded with the Xposed stand-in, as the framework's hook would on a device.
 */
package com.android.systemui.navigationbar;

import android.content.Context;
import android.widget.FrameLayout;

import de.robv.android.xposed.XposedBridge;

public class NavigationBarFrame extends FrameLayout {
    public NavigationBarFrame(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        XposedBridge.invokeHooked(this, "onAttachedToWindow", super::onAttachedToWindow);
    }
}
