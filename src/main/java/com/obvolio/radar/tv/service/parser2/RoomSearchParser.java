/*
 * Parses a room search response into RoomSearchData. It reads state and code first, and when state
 * is true also reads the paging counts and builds one RoomSearchBean per entry of the data
 * object's info array through parseRoomSearch. Callers can get three results: an empty
 * RoomSearchData for a null object, null when a required key fails, and a filled RoomSearchData
 * otherwise. Errors are logged under logTag.
 */
package com.obvolio.radar.tv.service.parser2;

import com.obvolio.radar.tv.service.bean.RoomSearchBean;
import com.obvolio.radar.tv.service.userinfo.data.RoomSearchData;
import com.obvolio.radar.tv.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomSearchParser {

	private static final String logTag = "com.obvolio.radar.tv.service.j.m";
    public static RoomSearchData  parse(JSONObject object){

	    RoomSearchData roomSearchData = new RoomSearchData();
	    if(object == null){
		    return  roomSearchData;
	    }
	    try {

		    // state and code are required. A missing or non-boolean state, or a missing code,
		    // throws, and the method returns null.
		    boolean state =  object.getBoolean("state");
		    int code = object.getInt("code");
		    roomSearchData.setCode(code);
		    roomSearchData.setState(state);
		    // When state is false, only code and state are set and the search beans are left
		    // untouched.
		    if(state){
			    JSONObject data = object.optJSONObject("data");
			    int total = data.optInt("total");
			    int limit = data.optInt("limit");
			    // The page number is stored in the reserved field. Absent paging keys read as 0.
			    int reserved = data.optInt("page");
			    int totalpage = data.optInt("totalpage");

		        roomSearchData.setTotal(total);
		        roomSearchData.setTotalPage(totalpage);
		        roomSearchData.setLimit(limit);
		        roomSearchData.setReserved(reserved);

			    // info is required when state is true. Without it the JSONException path returns
			    // null, and the paging counts already set are lost with the discarded object.
			    JSONArray jsonArray = data.getJSONArray("info");
			    if(jsonArray != null && jsonArray.length() > 0){
				    List<RoomSearchBean>  roomSearchBeans = new ArrayList<RoomSearchBean>();
				    for(int i = 0; i < jsonArray.length(); i++){
					    // getJSONObject throws if an entry is not an object, which also ends in a
					    // null result.
					    JSONObject roomObject = jsonArray.getJSONObject(i);
					    RoomSearchBean roomSearchBean = parseRoomSearch(roomObject);
					    roomSearchBeans.add(roomSearchBean);
				    }
				    roomSearchData.setSearchBeans(roomSearchBeans);
			    }else{

				    // An empty info array sets the bean list to null rather than to an empty list,
				    // so callers must check for null.
				    roomSearchData.setSearchBeans(null);
			    }

		        }
	    } catch (JSONException e) {
		    e.printStackTrace();
		    LogUtil.log("debug_log" , logTag + "-->" + e);
	        return  null;
	    }
        return roomSearchData;
    }

	/**
	 * Reads every field with an opt accessor, so a missing key never throws: absent strings become
	 * empty and absent numbers become 0. The caller passes the result of getJSONObject, which is
	 * never null.
	 */
	private static RoomSearchBean parseRoomSearch(JSONObject jsonObject){
		RoomSearchBean roomSearchBean = new RoomSearchBean();

		String id = jsonObject.optString("id");
		String imRoomid = jsonObject.optString("imRoomid");
		String uid = jsonObject.optString("uid");
		String uname = jsonObject.optString("uname");
		int sex = jsonObject.optInt("sex");
		String picture = jsonObject.optString("picture");
		// live_status goes to setLiveStatue and status goes to setStatus, as two separate ints.
		int liveStatus= jsonObject.optInt("live_status");
	    String push_url = jsonObject.optString("push_url");
		String pull_url = jsonObject.optString("pull_url");
		int status = jsonObject.optInt("status");
		int fans = jsonObject.optInt("fans");
		String userimg = jsonObject.optString("userimg");
		String signature = jsonObject.optString("signature");

		int onlineNum = jsonObject.optInt("online_num");
		int level = jsonObject.optInt("level");
		int streamer_level = jsonObject.optInt("streamer_level");
	    String liveDate = jsonObject.optString("live_date");

		int follow = jsonObject.optInt("follow");
		int isReal = jsonObject.optInt("is_real");
		int sdk = jsonObject.optInt("sdk");
		int channelName = jsonObject.optInt("channelName");
		String broadcast = jsonObject.optString("broadcast");
		String nickName = jsonObject.optString("nickname");
		roomSearchBean.setId(id);
		roomSearchBean.setImRoomid(imRoomid);
		roomSearchBean.setUid(uid);
		roomSearchBean.setUname(uname);
		roomSearchBean.setSex(sex);
		roomSearchBean.setPicture(picture);
		roomSearchBean.setLiveStatue(liveStatus);
		roomSearchBean.setPushUrl(push_url);
		roomSearchBean.setPullUrl(pull_url);
		roomSearchBean.setStatus(status);
		roomSearchBean.setFans(fans);
		roomSearchBean.setUserImg(userimg);
		roomSearchBean.setSignature(signature);
		roomSearchBean.setOnlineNum(onlineNum);
		roomSearchBean.setLevel(level);
		roomSearchBean.setStreamerLevel(streamer_level);
		roomSearchBean.setLiveDate(liveDate);
		roomSearchBean.setFollow(follow);
		roomSearchBean.setIs_real(isReal);
		roomSearchBean.setSdk(sdk);
		roomSearchBean.setChannelName(channelName);
		roomSearchBean.setBroadcast(broadcast);
		roomSearchBean.setNickName(nickName);

		return roomSearchBean;
	}


}
