package com.dornevik.kdt.business.wallet.task;

import com.dornevik.kdt.medium.http.BaseTask;

/**
 * 钱包的网络接口类
 */
public class WalletTask extends BaseTask {
}
