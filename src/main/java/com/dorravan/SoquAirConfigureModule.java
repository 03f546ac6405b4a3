package com.dorravan;

import java.io.File;
import java.io.InputStream;
import java.util.Scanner;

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

    static File getConfigureFile() {
        return new File(SoquAirAppInfo.packageDataDir + "/Configure/configure.json");
    }

    /**
     * @param subModule 为null时直接在module下取key
     * @return 配置值，数组为其JSON文本；没有时为null
     */
    public String getConfigureData(String module, String subModule, String key) {
        try {
            JSONObject config = new JSONObject(readConfigure()).getJSONObject(module);
            if (subModule != null)
                config = config.getJSONObject(subModule);
            return config.optString(key, null);
        } catch (Exception e) {
            SoquAirLog.e(SoquAirConfigureModule.class, "getConfigureData " + module + "/" + key + ": " + e);
            return null;
        }
    }

    private String readConfigure() {
        String saved = SoquAirFileUtility.readStringFromFile(getConfigureFile());
        if (saved != null)
            return saved;
        InputStream in = SoquAirConfigureModule.class.getResourceAsStream("configure.json");
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        try {
            return scanner.next();
        } finally {
            scanner.close();
        }
    }
}
