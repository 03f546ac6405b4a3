/*
 * Adapts the platform's default HTTPS socket factory to the Apache HTTP client's SSL socket
 * factory type.
 */
package com.dorravan;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * https的SocketFactory，使用系统默认的SSL设置
 */
class SNSSSLSocketFactory extends SSLSocketFactory {

    SNSSSLSocketFactory() {
        super(HttpsURLConnection.getDefaultSSLSocketFactory());
    }
}
