/*
 * Builds a chmod command line and starts it with Runtime.exec. Failures to start are logged, and
 * nothing waits for the process or reads its result.
 */
package com.fennolor.sdk.util;

import java.io.IOException;

public class CommondHelper {
    private static final String TAG = CommondHelper.class.getSimpleName();

    /**
     * 执行系统命令
     */
    private static void execCommond(String commond) {
        if (StringUtil.isEmpty(commond)) {
            LogUtil.LogE(TAG + "execCommond param is empty !");
        } else {
            try {
                Runtime.getRuntime().exec(commond);
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.LogE(TAG + "execCommond IOException", e);
            }
        }
    }

    /**
     * 更改目录权限
     *
     * @param permission
     * @param path
     */
    public static void chmod(String permission, String path) {
        if (StringUtil.isEmpty(permission) || StringUtil.isEmpty(path)) {
            LogUtil.LogE(TAG + "chmod permission or path  is empty !");
        } else {
            // Example: "755" and "/data/x" give "chmod 755 /data/x"; exec splits on whitespace, so
            // a path containing spaces becomes several arguments.
            String command = "chmod" + " " + permission + " " + path;
            execCommond(command);
        }
    }
}
