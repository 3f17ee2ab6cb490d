/*
 * One review record: reviewer name, star count, comment text and add time, all as strings.
 * AssessAdapter displays it.
 */
package com.ralrito.longjiu_kehu.model;

public class CommentModel extends BaseModel {
    private String user_name;
    private String star;
    private String content;
    private String add_time;

    public String getUser_name() {
        return user_name;
    }

    public String getStar() {
        return star;
    }

    public String getContent() {
        return content;
    }

    public String getAdd_time() {
        return add_time;
    }
}
