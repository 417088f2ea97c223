/*
 * Stand-in for SystemUI's own NavigationBarView: a plain FrameLayout whose onAttachedToWindow goes
 * through the hooks recorded with the Xposed stand-in, as the framework's hook would on a device.
 */
package com.android.systemui.navigationbar;

import android.content.Context;
import android.widget.FrameLayout;

import de.robv.android.xposed.XposedBridge;

public class NavigationBarView extends FrameLayout {
    public NavigationBarView(Context context) {
        super(context);
    }

    @Override
    protected void onAttachedToWindow() {
        XposedBridge.invokeHooked(this, "onAttachedToWindow", super::onAttachedToWindow);
    }
}
