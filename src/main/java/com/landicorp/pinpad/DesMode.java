package com.landicorp.pinpad;

/**
 * DES算法块加密模式
 */
public class DesMode {
}
