/*
 * Base runnable whose run only logs the runtime class name at debug level.
 */
package com.dorravan;

/**
 * 后台任务基类
 */
public class SoquAirTask implements Runnable {

    @Override
    public void run() {
        SoquAirLog.d(getClass(), "run");
    }
}
