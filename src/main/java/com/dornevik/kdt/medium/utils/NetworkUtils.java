package com.dornevik.kdt.medium.utils;

public class NetworkUtils {
}
