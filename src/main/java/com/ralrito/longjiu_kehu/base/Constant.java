/*
 * Shared preference keys as fixed strings, plus static fields that any class can read and change
 * at runtime.
 */
package com.ralrito.longjiu_kehu.base;

public class Constant {
    public static final String CONFIG_IS_LOGIN = "config_is_login";
    public static final String CONFIG_OPEN_SERVICE = "config_open_service";

    public static boolean IS_FIXED_ADDRESS = false;
    public static String CURRENT_ACCOUNT;
    public static String WEXIN_RETURN_CODE;
}
