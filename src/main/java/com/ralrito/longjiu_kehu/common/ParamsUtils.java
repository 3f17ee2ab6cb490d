/*
 * Holds the update notification channel id and name, a FileProvider authority string, and a static
 * VersionModel that any code can set and read.
 */
package com.ralrito.longjiu_kehu.common;

import com.ralrito.longjiu_kehu.model.VersionModel;

public class ParamsUtils {
    public static final String serverName = "新版本检测";
    public static final String CHANNEL_ONE_ID = "com.ralrito.longjiu_kehu.update";
    public static final String CHANNEL_ONE_NAME = "示例出行更新";
    public static final String FileProvider = "com.ralrito.longjiu_kehu.fileProvider";
    public static VersionModel versionModel;
}
