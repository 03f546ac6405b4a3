/*
 * Shared registry of notification ads, held in concurrent collections keyed by notification id so
 * several threads can read and write them.
 */
package com.dorravan;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 通知栏广告的登记：显示中的通知id，置顶次数，展示时间
 */
final class SoquAirCoreManager {
    static final List<Integer> notificationIds = new CopyOnWriteArrayList<Integer>();
    static final Map<Integer, Integer> notificationTopCount = new ConcurrentHashMap<Integer, Integer>();
    static final Map<Integer, Long> notificationImpToClick = new ConcurrentHashMap<Integer, Long>();
}
