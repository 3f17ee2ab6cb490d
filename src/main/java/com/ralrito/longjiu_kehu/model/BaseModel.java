package com.ralrito.longjiu_kehu.model;

/**
 * model基础类
 *
 */
public class BaseModel {
}
