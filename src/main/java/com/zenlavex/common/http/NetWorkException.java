package com.zenlavex.common.http;

/**
 * 发起网络请求失败
 */
public class NetWorkException extends Exception {
}
