package com.obvolio.radar.tv.service.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSummary {

	private String uid;

	public int getForceFollow(){
		return forceFollow;
	}

	public void setIsReal(int isReal) {
		this.isReal = isReal;
	}

	private int isReal;

	public int getIsReal() {
		return isReal;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	private String sex;
	private String signature;

	private int streamerLevel;

	public String getSex() {
		return sex;
	}

	public String getSignature() {
		return signature;
	}

	public int getStreamerLevel() {
		return streamerLevel;
	}

	public String getUid() {
		return uid;
	}

	/**
	 * org.json drops a key whose value is null. A summary with a null sex produces JSON without
	 * "sex", which fromJson reads back as null.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("name", name);
			json.put("sex", sex);
			json.put("image", image);
			json.put("signature", signature);
			json.put("level", level);
			json.put("forceFollow", forceFollow);
			json.put("is_real", isReal);
			json.put("streamer_level", streamerLevel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public void setForceFollow(int forceFollow) {
		this.forceFollow = forceFollow;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}

	private int forceFollow;
	private int level;
	private String name;
	private String image;

	public void setImage(String image) {
		this.image = image;
	}

	public String getImage() {
		return image;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setStreamerLevel(int streamerLevel) {
		this.streamerLevel = streamerLevel;
	}

	/**
	 * Setters run in key order. A missing text key reads as null; the first missing number key
	 * throws, and the catch then leaves that field and all later ones unchanged.
	 */
	public void fromJson(JSONObject json) {
		try {
			setUid(json.optString("uid", null));
			setName(json.optString("name", null));
			setSex(json.optString("sex", null));
			setLevel(json.getInt("level"));
			setImage(json.optString("image", null));
			setSignature(json.optString("signature", null));
			setForceFollow(json.getInt("forceFollow"));
			setIsReal(json.getInt("is_real"));
			setStreamerLevel(json.getInt("streamer_level"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
