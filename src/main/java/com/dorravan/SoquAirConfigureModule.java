/*
 * Looks up configuration values in a JSON document read from disk on every call, falling back to
 * the configure.json bundled beside this class.
 */
package com.dorravan;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 配置模块
 * 配置服务保存的配置在数据目录的Configure/configure.json，没有时用SDK自带的默认配置
 */
public class SoquAirConfigureModule {

    private static final SoquAirConfigureModule ourInstance = new SoquAirConfigureModule();

    public static SoquAirConfigureModule getInstance() {
        return ourInstance;
    }

    /**
     * @param subModule 为null时直接在module下取key
     * @return 配置值，数组为其JSON文本；没有时为null
     */
    public String getConfigureData(String module, String subModule, String key) {
        try {
            // A missing module or subModule, or unreadable JSON, lands in the catch and gives
            // null.
            JSONObject config = new JSONObject(readConfigure()).getJSONObject(module);
            if (subModule != null)
                config = config.getJSONObject(subModule);
            // optString turns non-string values into text, so a number such as 1 comes back as
            // "1".
            return config.optString(key, null);
        } catch (Exception e) {
            SoquAirLog.e(SoquAirConfigureModule.class, "getConfigureData " + module + "/" + key + ": " + e);
            return null;
        }
    }

    private String readConfigure() throws IOException {
        String saved = SoquAirFileUtility.readStringFromFile(new File(SoquAirAppInfo.packageDataDir + "/Configure/configure.json"));
        // Null means the saved file is absent or unreadable.
        if (saved != null)
            return saved;
        return new String(SoquAirFileUtility.readBytes(SoquAirConfigureModule.class.getResourceAsStream("configure.json")), "UTF-8");
    }
}
