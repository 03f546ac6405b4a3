/*
 * Type 2 resource download request that carries source, temp and target paths. It builds a GET
 * that resumes from the temp file's current size and runs through SoquAirResRunnable.
 */
package com.dorravan;

import java.io.File;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * 网络资源请求本基类
 * 可断点下载；
 * 可确定下载或返回内存中失败或成功；
 * 支持取消请求；
 */
class SoquAirResMessage extends SoquAirMessage {

    public String sourceURL;
    public String tempURL;
    public String targetURL;
    /**
     * Set by createHttpRequest and read afterwards by the runnable to tell whether a 200 reply
     * replaced, rather than continued, the cached bytes.
     */
    Boolean isNeedRange;
    long cacheLength;
    /**
     * When true, SoquAirNetModule deletes an existing target and downloads it again instead of
     * reusing it.
     */
    public boolean coverage = false;
    public SoquAirResMessage(){
        super();
        messageType = 2;
    }

    /**
     * 创建请求，临时文件已存在时带Range头续传
     * @return GET请求
     */
    @Override
    public HttpRequestBase createHttpRequest(){
        HttpGet httpGet = new HttpGet(sourceURL);
        File file = new File(tempURL);
        if (file.exists()) {
            isNeedRange = true;
            cacheLength = file.length();
            // Asks for the rest from the cached length; for example, a 1000-byte temp file sends
            // "bytes=1000-".
            httpGet.setHeader("Range", String.format("bytes=%d-", file.length()));
        } else {
            isNeedRange = false;
        }
        return httpGet;
    }

    @Override
    public Runnable createMessageRunnable() {
        return new SoquAirResRunnable(this);
    }

}
