package com.zenvitec.locker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class RawCampaignParser {
    /**
     * The campaign's "creative" object as a map. An entry without one (a native_ads entry) carries
     * its SDK creative fields on the campaign itself, so those become an SDK creative.
     */
    static Map<String, Object> parseCreativeFromRawCampaign(JSONObject rawCampaign) {
        JSONObject creative = rawCampaign.optJSONObject("creative");
        if (creative != null) {
            return toMap(creative);
        }
        Map<String, Object> map = toMap(rawCampaign);
        map.put("type", "SDK");
        return map;
    }

    private static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(json.opt(key)));
        }
        return map;
    }

    private static Object toValue(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.opt(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
