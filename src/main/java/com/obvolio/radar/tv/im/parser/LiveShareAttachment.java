/*
 * Custom attachment for sharing a live broadcast. It carries the sharer's uid, name, image
 * address, broadcast address and an is_real flag. packData and parseData use the same JSON keys,
 * so a packed instance parses back to the same values, with the name field travelling under
 * "uname".
 */
package com.obvolio.radar.tv.im.parser;

import com.obvolio.radar.tv.im.data.CustomAttachment;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveShareAttachment extends CustomAttachment {

    private String uid;//  用户id
    private String name;//   用户名
    private String userimg;//  用户头像地址
    private String broadcast;//   直播分享地址
    /**
     * Serialized as a JSON boolean under "is_real".
     */
    private boolean is_real;

    public LiveShareAttachment() {
    }

    public LiveShareAttachment(String uid, String name, String userimg, String broadcast, boolean isReal) {
        this.uid = uid;
        this.name = name;
        this.userimg = userimg;
        this.broadcast = broadcast;
        this.is_real = isReal;
    }

    public String getBroadcast() {
        return broadcast;
    }

    public String getName() {
        return name;
    }

    @Override
    protected String getType() {
        return CustomAttachParser.TYPE_SHARE_LIVE;
    }

    public String getUid() {
        return uid;
    }

    public String getUserimg() {
        return userimg;
    }

    public boolean is_real() {
        return is_real;
    }

    @Override
    protected JSONObject packData() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("uid", uid);
            // The name is written under "uname", the same key parseData reads, not under "name".
            obj.put("uname", name);
            obj.put("userimg", userimg);
            obj.put("broadcast", broadcast);
            obj.put("is_real", is_real);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    protected void parseData(JSONObject data) {
        try {
            // optString turns missing keys into empty strings rather than null.
            uid = data.optString("uid");
            name = data.optString("uname");
            userimg = data.optString("userimg");
            broadcast = data.optString("broadcast");
            // optBoolean gives false when "is_real" is missing, and it also accepts the text
            // "true" or "false".
            is_real = data.optBoolean("is_real");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBroadcast(String broadcast) {
        this.broadcast = broadcast;
    }

    public void setIs_real(boolean is_real) {
        this.is_real = is_real;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }
}
