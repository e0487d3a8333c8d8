package com.dornevik.kdt.overview.remote;

/**
 * 首页接口定义
 */

public interface HeadlineSummaryService {
}
