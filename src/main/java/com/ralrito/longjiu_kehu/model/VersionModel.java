/*
 * Version information with a new version string, an APK file URL and a file name.
 */
package com.ralrito.longjiu_kehu.model;

public class VersionModel extends BaseModel {
    private String new_version;
    private String apk_file_url;
    private String file_name;

    public String getNew_version() {
        return new_version;
    }

    public String getApk_file_url() {
        return apk_file_url;
    }

    public String getFile_name() {
        return file_name;
    }
}
