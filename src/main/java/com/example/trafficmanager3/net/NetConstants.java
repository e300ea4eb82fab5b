package com.example.trafficmanager3.net;

/**
 * 网络层的常量
 */
public class NetConstants {

    /**
     * 请求的结果，回调中只有ERROR_SUCCESS表示拿到了可用的应答
     */
    public enum NetErrorCode {
        ERROR_SUCCESS, // 成功
        ERROR_NETWORK, // 无法连接服务器或读写出错
        ERROR_HTTP,    // 服务器返回了非200的状态码
        ERROR_PARSE    // 应答内容无法解析
    }
}
