/*
 * Turns JSON objects and maps into request-parameter strings. The two map serializers sort keys in
 * natural String order through a TreeSet, while ksort sorts JSON keys ignoring case. All three
 * serializers write every value as a quoted string via String.valueOf, building flat JSON object
 * text by hand. jsonToMap copies only the top level of a JSONObject, and map2JsonURLEncodeString
 * also URL-encodes each value as UTF-8 before quoting.
 */
package com.soldevan.sdk.union.util;

import com.soldevan.sdk.union.common.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import org.json.JSONObject;

public class HttpParam {

    /**
     * @Desc: 将JSONObject的顶层键值放入HashMap,嵌套的JSON对象按原对象存放
     * @return 返回HashMap
     */
    public static HashMap<String, Object> jsonToMap(JSONObject jsonObject) {
        // A plain HashMap, so iteration order is unspecified. Nested objects and arrays are stored
        // as they are, and JSON null is stored as JSONObject.NULL.
        HashMap<String, Object> map = new HashMap<>();


        for (Iterator iterator = jsonObject.keys(); iterator.hasNext();) {
            String key = (String) iterator.next();
            map.put(key, jsonObject.opt(key));
        }

        Log.i("HttpParam json : " + jsonObject);
        Log.i("HttpParam map : " + map);
        return  map;
    }

    /**
     * @Desc: JsonObject 按key排序(忽略大小写),值统一转为字符串
     * @return 返回值是HTTP的参数
     */
    public static String ksort(JSONObject jsonObject) {
        String tempparams = "{";
        // The array is sized from length() and filled from keys(), which walk the same key set, so
        // every slot is filled.
        String[] keysInJson = new String[jsonObject.length()];
        int i = 0;
        for (Iterator iterator = jsonObject.keys(); iterator.hasNext();) {
            keysInJson[i] = (String) iterator.next();
            i++;
        }

        // Keys that differ only in case compare equal, and the object sort is stable, so their
        // relative order comes from the keys() iteration. For example, "b", "A", "a" sorts to "A"
        // and "a" first, then "b".
        Arrays.sort(keysInJson, String.CASE_INSENSITIVE_ORDER);
        for (String key : keysInJson) {
            // A JSON null becomes the text "null", and a nested object becomes its JSON text,
            // which is then quoted as one string: {"x":1} becomes "{\"x\":1}".
            String value = String.valueOf(jsonObject.opt(key));
            tempparams += JSONObject.quote(key) + ":" + JSONObject.quote(value) + ",";
        }
        // 去掉末尾多余的逗号
        if (tempparams.endsWith(",")) {
            tempparams = tempparams.substring(0, tempparams.length() - 1);
        }
        tempparams += "}";

        return tempparams;
    }

    /**
     * @Desc: Map 按key排序后转为JSON字符串
     * @return 返回值是HTTP的参数
     */
    public static String map2JsonString(HashMap<String, Object> params) {
        // The TreeSet sorts case-sensitively, so uppercase keys come before lowercase ones; a null
        // key in the map makes the TreeSet throw.
        SortedSet<String> keysInterator = new TreeSet<>(params.keySet());
        String tempparams = "{";
        for (String key : keysInterator) {
            String value = String.valueOf(params.get(key));
            tempparams += JSONObject.quote(key) + ":" + JSONObject.quote(value) + ",";
        }
        // 去掉末尾多余的逗号
        if (tempparams.endsWith(",")) {
            tempparams = tempparams.substring(0, tempparams.length() - 1);
        }
        tempparams += "}";
        return tempparams;
    }

    /**
     * @Desc: Map 转JSON 并且对值做URL编码
     * @return jsonString
     */
    public static String map2JsonURLEncodeString(HashMap<String, Object> params) {
        SortedSet<String> keysInterator = new TreeSet<>(params.keySet());
        String tempparams = "{";
        for (String key : keysInterator) {
            String value = String.valueOf(params.get(key));
            try {
                key = JSONObject.quote(key);
                // URLEncoder.encode uses form encoding, so a space becomes "+" and "a&b" becomes
                // "a%26b". If the charset were missing, the pair would be left out rather than
                // written unencoded.
                value = JSONObject.quote(URLEncoder.encode(value, "UTF-8"));
                tempparams += key + ":" + value + ",";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // 去掉末尾多余的逗号
        if (tempparams.endsWith(",")) {
            tempparams = tempparams.substring(0, tempparams.length() - 1);
        }
        tempparams += "}";
        Log.d("HttpParam json result: " + tempparams);
        return tempparams;
    }

}
