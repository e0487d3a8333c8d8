package com.youzan.device.core

/**
 * 操作能力管理器
 */
interface IManager
