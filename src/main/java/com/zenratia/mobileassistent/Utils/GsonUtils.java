/*
 * Holds one shared Gson instance, created when the class loads and returned to all callers.
 */
package com.zenratia.mobileassistent.Utils;

import com.google.gson.Gson;

/**
 * @ClassName: GsonUtils
 * @Description:解析JSON数据
 */
public class GsonUtils {
    private static Gson gson = new Gson();


    private GsonUtils() {

    }

    public static Gson getGsonInstance() {
        return gson;

    }

}
