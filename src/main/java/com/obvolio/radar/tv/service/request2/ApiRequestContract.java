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

/**
 * Contract for starting each request kind with a listener for its result. Releasing pending
 * requests comes through destroy from Destroyable.
 */
public abstract interface ApiRequestContract
  extends Destroyable
{
  /**
   * Takes a JSONObject body, as startFeedRequest does. The other methods take strings or nothing.
   */
  public abstract boolean startUploadRequest(FollowListListener listener, JSONObject json);
  
  public abstract boolean startFeedRequest(KickListener listener, JSONObject json);
  
  public abstract boolean startConfigRequest(String value, NullListener listener);
  
  public abstract boolean startChannelRequest(PollListener listener, String first, String second);
  
  public abstract boolean startVerifyRequest(RoomListListener listener, String value);
  
  /**
   * The only start method with no boolean result.
   */
  public abstract void startMessageRequest(String value, TimeListener listener);
  
  public abstract boolean startDeviceRequest(CountListener listener);
  
  public abstract boolean startLocationRequest(PollListener listener, String first, String second);
  
  public abstract boolean startHeartbeat(SearchListener listener);
  
  public abstract boolean startCommentRequest(EnterRoomListener listener, String first, String second, String third);
  
  public abstract boolean startFollowRequest(UserInfoListener listener, String value);
  
  public abstract boolean startPlayRequest(PushListener listener, String first, String second, String third, String fourth);
  
  public abstract boolean startShareRequest(UserListener listener, String value);
  
  /**
   * Both user requests report to an OnlineCountListener. The WithType variant adds an action
   * argument.
   */
  public abstract boolean startUserRequest(OnlineCountListener listener, String flag, int exit);
  
  public abstract boolean startUserRequestWithType(OnlineCountListener listener, String flag, int exit, int action);
}
