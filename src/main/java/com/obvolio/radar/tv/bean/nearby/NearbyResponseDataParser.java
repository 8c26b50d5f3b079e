/*
 * Turns a nearby-search JSON response into a NearbyResponseData. Top-level flags and the token are
 * copied directly, and the module's profile and hashgroup arrays go to JsonListParser. A JSON
 * syntax error makes the whole result null.
 */
package com.obvolio.radar.tv.bean.nearby;

import android.text.TextUtils;

import com.obvolio.radar.tv.bean.nearby.bean.NearbyHashgroup;
import com.obvolio.radar.tv.bean.nearby.bean.NearbyProfile;
import com.obvolio.radar.tv.bean.nearby.data.NearbyModule;
import com.obvolio.radar.tv.bean.nearby.data.NearbyResponseData;
import com.obvolio.radar.tv.service.parser2.json.list.JsonListParser;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NearbyResponseDataParser {

  public static NearbyResponseData parse(String json) {
    // Null or empty input returns null without any parsing.
    if (TextUtils.isEmpty(json)) {
      return null;
    }
    NearbyResponseData ret = null;

    try {
      ret = new NearbyResponseData();
      JSONObject jsonObject = new JSONObject(json);
      // The opt getters fall back to false, false and an empty string when a key is missing.
      ret.setEnd(jsonObject.optBoolean("isEnd"));
      ret.setMoreHash(jsonObject.optBoolean("moreHash"));
      ret.setToken(jsonObject.optString("token"));
      // optJSONObject gives null when module is absent or not an object, and in that case
      // setNearbyModule is never called.
      JSONObject moduleObject = jsonObject.optJSONObject("module");
      if (moduleObject != null) {
        NearbyModule nearbyModule = null;
        if (!"[]".equals(moduleObject.toString())) {
          nearbyModule = new NearbyModule();
          ArrayList<NearbyProfile> nearbyProfiles = JsonListParser
              .parseList(moduleObject, "profile", NearbyProfile.class);
          ArrayList<NearbyHashgroup> nearbyHashgroups = JsonListParser
              .parseList(moduleObject, "hashgroup", NearbyHashgroup.class);
          nearbyModule.setNearbyProfiles(nearbyProfiles);
          nearbyModule.setNearbyHashgroups(nearbyHashgroups);
        }
        ret.setNearbyModule(nearbyModule);
      }
    } catch (JSONException e) {
      // The partly filled result is discarded, so callers get either a full parse or null.
      e.printStackTrace();
      return null;
    }

    return ret;
  }

}
