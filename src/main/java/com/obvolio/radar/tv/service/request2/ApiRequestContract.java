/*
 * Declares the request operations a caller can start, each taking a listener that later receives
 * the outcome, plus the destroy hook inherited from Destroyable for cancelling what is still
 * outstanding. Most methods return a boolean; startDanmuConsume returns nothing.
 */
package com.obvolio.radar.tv.service.request2;

import com.obvolio.radar.tv.service.base.Destroyable;
import com.obvolio.radar.tv.service.room.listener.CountListener;
import com.obvolio.radar.tv.service.room.listener.EnterRoomListener;
import com.obvolio.radar.tv.service.room.listener.FollowListListener;
import com.obvolio.radar.tv.service.room.listener.KickListener;
import com.obvolio.radar.tv.service.room.listener.NullListener;
import com.obvolio.radar.tv.service.room.listener.OnlineCountListener;
import com.obvolio.radar.tv.service.room.listener.PollListener;
import com.obvolio.radar.tv.service.room.listener.PushListener;
import com.obvolio.radar.tv.service.room.listener.RoomListListener;
import com.obvolio.radar.tv.service.room.listener.SearchListener;
import com.obvolio.radar.tv.service.room.listener.TimeListener;
import com.obvolio.radar.tv.service.room.listener.UserInfoListener;
import com.obvolio.radar.tv.service.room.listener.UserListener;

import org.json.JSONObject;

public abstract interface ApiRequestContract
  extends Destroyable
{
  /**
   * Takes a JSONObject body, as startUserInfoUpdate does. The other methods take strings or nothing.
   */
  public abstract boolean startRoomSearch(FollowListListener listener, JSONObject json);
  
  public abstract boolean startUserInfoUpdate(KickListener listener, JSONObject json);
  
  public abstract boolean startDeviceTokenUpload(String value, NullListener listener);
  
  /**
   * Same listener type and argument shape as startFansRequest; the two are told apart only by
   * which method is called.
   */
  public abstract boolean startFollowingRequest(PollListener listener, String first, String second);
  
  public abstract boolean startRechargeRecordsRequest(RoomListListener listener, String value);
  
  /**
   * The only start method with a void return, so a caller cannot test whether the request was
   * issued.
   */
  public abstract void startDanmuConsume(String value, TimeListener listener);
  
  public abstract boolean startUpdateCheck(CountListener listener);
  
  public abstract boolean startFansRequest(PollListener listener, String first, String second);
  
  public abstract boolean startCoinsRequest(SearchListener listener);
  
  public abstract boolean startRoomInnerRankRequest(EnterRoomListener listener, String first, String second, String third);
  
  public abstract boolean startFollowRequest(UserInfoListener listener, String value);
  
  /**
   * Takes four strings whose order the implementation rearranges before sending; callers should
   * follow this declared order.
   */
  public abstract boolean startRoomRankRequest(PushListener listener, String first, String second, String third, String fourth);
  
  public abstract boolean startIsFollowingRequest(UserListener listener, String value);
  
  /**
   * The int parameters are passed straight through by the implementation; startUserRequestWithType
   * adds a third, action, and both report to the same listener type.
   */
  public abstract boolean startUserRequest(OnlineCountListener listener, String flag, int exit);
  
  public abstract boolean startUserRequestWithType(OnlineCountListener listener, String flag, int exit, int action);
}
