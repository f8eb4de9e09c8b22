/*
 * Provides string helpers for request signing, null-like normalization, phone masking and URL
 * checks. buildSignedQuery reflects over an object's public fields, joins them as name=value pairs
 * sorted by name, and appends the sign from AppConfig's game config.
 */
package com.uu.plugin.utils;

import android.text.TextUtils;

import com.uu.plugin.config.AppConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StringUtils2 {


    /**
     * 按字段名排序拼接参数串，并在末尾拼接签名
     */
    public static String buildSignedQuery(Object object) {
        String query = "";
        if (object != null) {
            List<String> pairs = new ArrayList<>();
            // getFields includes inherited public fields but no non-public ones.
            Field[] fields = object.getClass().getFields(); //该方法只能为public属性
            Map<String, String> map = new HashMap<>();
            for (Field field : fields) {
                pairs.add(field.getName());
                try {
                    // A non-String field fails the cast and is stored as "". A null value is
                    // stored as null and turned into "" below.
                    map.put(field.getName(), (String) field.get(object));
                } catch (Exception e) {
                    map.put(field.getName(), "");
                }
            }
            // Sorted by name, so fields b="2" and a="1" give "a=1&b=2&". The sign follows directly
            // after the last "&".
            Collections.sort(pairs);
            for (String pair : pairs) {
                String val = map.get(pair);
                if (TextUtils.isEmpty(val)) {
                    val = "";
                    map.put(pair, val);
                }
                query += pair + "=" + val + "&";
            }

        }
        // With a null object, or no public fields, the result is the sign alone.
        query += AppConfig.INSTANCE.getGameConfig().getUUSign();
        return query;
    }

    public static String nullToEmpty(String object) {
        // The literal text "null" is treated as empty too.
        if (!TextUtils.isEmpty(object) && !"null".equals(object)) {
            return object;
        }
        return "";
    }

    /**
     * 隐藏手机号码中间四位
     */
    public static String maskPhone(String phone) {
        StringBuffer stringBuffer = new StringBuffer();
        // Keeps the first 3 and the characters at indices 7 to 10, e.g. "13812345678" gives
        // "138****5678". Characters past index 10 are dropped, and inputs of 10 or fewer
        // characters give "".
        if (phone.length() > 10) {
            return stringBuffer.append(phone.substring(0, 3)).append(phone.substring(3, 7).replace(phone.substring(3, 7), "****")).append(phone.substring(7, 11)).toString();
        } else {
            return "";
        }
    }

    /**
     * 是否是Url
     */
    public static boolean isHttpUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // Any text beginning with "http" passes, including "https" URLs.
        if (url.startsWith("http")) {
            return true;
        }
        return false;
    }
}
