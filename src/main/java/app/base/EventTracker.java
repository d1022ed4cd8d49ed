/*
 * Gathers analytics calls in one place: each helper builds a key-value map under an event group
 * and hands it to trackMap. trackMap runs on the app's thread executor, adds the device id under
 * uuidKey, then sends the map with the group id to the analytics agent.
 */
package app.base;

import com.renlavik.android.yu.arch.FilaApp;
import com.umeng.analytics.MobclickAgent;

import app.executor.AndroidIdHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件记录类，集中收口统计事件
 */

public class EventTracker {

    /**统计事件，key-value形式*/
    public static String shareEvent = "e_share";
    /**
     * Event group ids passed as groupId; they are public and non-final, so any code can reassign
     * them.
     */
    public static String mainTabEvent = "e_main_tab";
    public static String selfEvent = "e_self";
    public static String cleanEvent = "e_clean";
    public static String fallEvent = "e_fall";
    public static String uuidEvent = "e_uuid";

    /**行为key*/
    public static String tabClickKey = "k_tab_click";
    /**
     * Keys placed inside an event's map; uuidKey is added to every sent map by trackMap.
     */
    public static String shareClickKey = "k_share_click";
    public static String policyClickKey = "k_policy_click";
    public static String agreementClickKey = "k_agreement_click";
    public static String updateClickKey = "k_update_click";
    public static String feedbackClickKey = "k_feedback_click";
    public static String fallClickKey = "k_fall_click";
    public static String fallShowKey = "k_fall_show";
    public static String cleanTimeCacheKey = "k_clean_time_cache";
    public static String cleanTimeApkKey = "k_clean_time_apk";
    public static String cleanTimeAllKey = "k_clean_time_all";
    public static String uuidUploadKey = "k_uuid_upload";
    public static String uuidKey = "k_uuid";

    /**
     * Sends one key with a caller-chosen value, such as a cleaning duration under cleanTimeAllKey.
     */
    public static void trackWithValue(String groupId, String key, Object value){
        Map<String, Object> map = new HashMap<>();
        map.put(key, value);
        trackMap(groupId, map);
    }


    /**
     * Counts an action: the key is always sent with the value 1.
     */
    public static void trackEvent(String groupId, String key) {
        Map<String, Object> map = new HashMap<>();
        map.put(key, 1);
        trackMap(groupId, map);
    }

    /**
     * The map is changed on the executor thread after this returns, so callers must not reuse or
     * change it after the call.
     */
    public static void trackMap(final String groupId, final Map<String, Object> map) {
        FilaApp.getInstance().threads.execute(new Runnable() {
            @Override
            public void run() {
                // Read on the executor thread, so the caller's thread never fetches the device id;
                // an existing uuidKey entry is overwritten.
                map.put(uuidKey, AndroidIdHolder.getAndroidId());
                MobclickAgent.onEventObject(FilaApp.getInstance(), groupId, map);
            }
        });
    }

}
