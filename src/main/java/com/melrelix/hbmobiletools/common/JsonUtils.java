/*
 * Converts objects to JSON and back with Gson, building a new Gson on each call so that null
 * handling, @Since version filtering, date format and @Expose filtering can be chosen per call.
 * Both directions use the pattern "yyyy-MM-dd HH:mm:ss SSS" when no date pattern is given, so text
 * written by toJson with defaults parses again through fromJson with defaults. Failures are
 * caught: serialization yields "{}" or "[]", and parsing yields null. jsonToList chains
 * isGoodJson, fromJson and toJson to pull a nested object out of a response and return its values.
 */
package com.melrelix.hbmobiletools.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class JsonUtils {
    private static final Log log = LogFactory.getLog(JsonUtils.class);
    public static final Double SINCE_VERSION_10 = 1.0d;
    public static final Double SINCE_VERSION_11 = 1.1d;
    public static final Double SINCE_VERSION_12 = 1.2d;

    /**
     * A null target gives "{}" without building a Gson; a non-null targetType makes Gson use that
     * declared, possibly generic, type instead of the runtime class.
     */
    public static String toJson(Object target, Type targetType, boolean isSerializeNulls, Double version, String datePattern, boolean excludesFieldsWithoutExpose) {
        String jsonString;
        if (target == null) {
            jsonString = "{}";
        } else {
            GsonBuilder gsonBuilder = new GsonBuilder();
            if (isSerializeNulls) {
                gsonBuilder.serializeNulls();
            }
            if (version != null) {
                gsonBuilder.setVersion(version.doubleValue());
            }
            gsonBuilder.setDateFormat(isEmpty(datePattern) ? "yyyy-MM-dd HH:mm:ss SSS" : datePattern);
            if (excludesFieldsWithoutExpose) {
                gsonBuilder.excludeFieldsWithoutExposeAnnotation();
            }
            Gson gson = gsonBuilder.create();
            try {
                if (targetType != null) {
                    jsonString = gson.toJson(target, targetType);
                } else {
                    jsonString = gson.toJson(target);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                log.warn("目标对象 " + target.getClass().getName() + " 转换 JSON 字符串时，发生异常！", ex);
                // On failure, a collection, iterator, enumeration or array falls back to an empty
                // JSON array and anything else to an empty object, so callers still receive
                // parseable JSON.
                if ((target instanceof Collection) || (target instanceof Iterator) || (target instanceof Enumeration) || target.getClass().isArray()) {
                    jsonString = "[]";
                } else {
                    jsonString = "{}";
                }
            }
        }
        return jsonString;
    }

    public static String toJson(Object target) {
        return toJson(target, null, false, null, null, false);
    }

    /**
     * Returns null for null or empty input and for any parse failure, which is swallowed without
     * logging; the caller cannot tell invalid input from the JSON literal null.
     */
    public static <T> T fromJson(String json, TypeToken<T> typeToken, String datePattern) {
        T bean = null;
        if (!isEmpty(json)) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setDateFormat(isEmpty(datePattern) ? "yyyy-MM-dd HH:mm:ss SSS" : datePattern);
            Gson gson = gsonBuilder.create();
            try {
                bean = gson.fromJson(json, typeToken.getType());
            } catch (Exception e) {
            }
        }
        return bean;
    }

    public static <T> T fromJson(String json, TypeToken<T> typeToken) {
        return fromJson(json, typeToken, null);
    }

    /**
     * Works like the TypeToken variant, but logs the failure through HBECLog before returning
     * null.
     */
    public static <T> T fromJson(String json, Class<T> clazz, String datePattern) {
        T bean = null;
        if (!isEmpty(json)) {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setDateFormat(isEmpty(datePattern) ? "yyyy-MM-dd HH:mm:ss SSS" : datePattern);
            Gson gson = gsonBuilder.create();
            try {
                bean = gson.fromJson(json, clazz);
            } catch (Exception e) {
                HBECLog.e("Exception", e.toString());
            }
        }
        return bean;
    }


    public static <T> T fromJson(String json, Class<T> clazz) {
        return fromJson(json, clazz, null);
    }

    /**
     * Only null and "" count as empty; a string of spaces does not.
     */
    public static boolean isEmpty(String inStr) {
        boolean reTag = false;
        if (inStr == null || "".equals(inStr)) {
            reTag = true;
        }
        return reTag;

    }

    /**
     * Returns the values of the object stored under key, in that object's key order, or null when
     * the response is not valid JSON, is not an object, or lacks the key. Example:
     * {"data":{"a":{"x":1},"b":{"x":2}}} with key "data" yields a list of the two inner maps.
     */
    public static List<Map<String, Object>> jsonToList(String response, String key) {
        List<Map<String, Object>> entitiesList = null;
        if (!isGoodJson(response)) {
            //response不是有效的json格式串
        } else {
            LinkedTreeMap responseMap = fromJson(response, LinkedTreeMap.class);
            if (responseMap == null || responseMap.get(key) == null) {
                //response不为空，json格式正确，但不是对象或不包括预期字段
                android.util.Log.v("JsonUtils", "JsonUtils.fromJson(response, LinkedTreeMap.class).get(key) is null");
            } else {
                //json格式正确，包括预期字段
                android.util.Log.v("JsonUtils", "JsonUtils.fromJson(response, LinkedTreeMap.class).get(key) is not null");
                // The nested value is written back to JSON and parsed again as a map; a string or
                // number value fails that parse, fromJson returns null, and so does this method.
                LinkedTreeMap entitiesmap = fromJson(toJson(responseMap.get(key)), LinkedTreeMap.class);
                entitiesList = entitiesmap == null ? null : new ArrayList<>(entitiesmap.values());
            }
        }
        return entitiesList;
    }

    /**
     * 检查JSON字符串是否是一个合格的JSON格式
     */
    public static boolean isGoodJson(String json) {
        // Input that StringUtils.isBlank accepts is reported invalid without parsing; otherwise, a
        // JsonParseException from the parser is the only thing that marks the text invalid.
        boolean valid = false;
        if (!StringUtils.isBlank(json)) {
            try {
                new JsonParser().parse(json);
                valid = true;
            } catch (JsonParseException e) {

            }
        }
        return valid;
    }

}
