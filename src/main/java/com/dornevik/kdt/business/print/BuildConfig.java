package com.dornevik.kdt.business.print;

/**
 * 自动生成的文件。请勿修改
 */
public final class BuildConfig {}
