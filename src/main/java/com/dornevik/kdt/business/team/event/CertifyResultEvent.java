package com.dornevik.kdt.business.team.event;

/**
 * 认证审核结果通知
 */

public class CertifyResultEvent {
}
