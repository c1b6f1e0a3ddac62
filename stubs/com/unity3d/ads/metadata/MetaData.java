package com.unity3d.ads.metadata;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Unity Ads SDK's MetaData (an ad service, not rebuilt here): it keeps the values
 * it is given and logs them under the tag "MetaData" when they are committed.
 */
public class MetaData {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        values.put(key, value);
        return true;
    }

    public void commit() {
        Log.i("MetaData", "commit " + values);
    }
}
