/*
 * Empty holder types: neither the outer class nor its nested DataBean declares any members.
 */
package com.jalririo.yingyudiandu.englishreading.bean;

/**
 * 课本版本。
 */
public class ReadingVersionBean {
    public static class DataBean {
    }
}
