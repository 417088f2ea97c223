/*
 * LSPosed calls this entry point for each loaded package. For SystemUI alone, it reloads the
 * settings before handing the load parameters to Controller, and diag writes log lines only while
 * enable_log is on.
 */
package io.github.alranex.antiburn;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

/**
 * 模块入口（assets/xposed_init）：只处理 SystemUI，其余包不动。
 */
public class XposedInit implements IXposedHookLoadPackage {

    @Override
    public void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) {
        if (!"com.android.systemui".equals(lpparam.packageName)) return;
        Config.reload();
        Controller.init(lpparam);
    }

    /** 诊断日志：仅在 enable_log=1 时写入 Xposed 日志 */
    static void diag(String msg) {
        if (Config.enableLog) XposedBridge.log("Antiburn: " + msg);
    }
}
