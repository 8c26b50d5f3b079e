/*
 * Drives a follow/unfollow toggle for one target user against the server, keeping at most one
 * request in flight. Button clicks pick the op opposite to the latest intended state. doFollow and
 * doUnfollow either start a Relationship request, recorded in currentOp, or, if one is already
 * running, flip the queued op in pendingOp. Request callbacks post result codes to the handler,
 * which updates following and the view, clears both op fields, and then runs the queued op if the
 * request failed or the queued op differs from the one that just finished. Op codes are 3 for
 * follow and 4 for unfollow.
 */
package com.obvolio.radar.tv.m.follow;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.obvolio.radar.tv.App;
import com.obvolio.radar.tv.bean.ObvoLioResponse;
import com.obvolio.radar.tv.bean.RelationResponse;
import com.obvolio.radar.tv.message.status.MessageStatusListener;
import com.obvolio.radar.tv.service.request.RoomManager;
import com.obvolio.radar.tv.service.userinfo.bean.UserInfoBean;
import com.obvolio.radar.tv.util.DialogUtil;
import com.obvolio.radar.tv.util.ImageUrlUtil;
import com.obvolio.radar.tv.util.im.Relationship;

public class FollowPresenter {

    private final static String TAG = "a";
    private final Context context;
    private final String targetUid;
    private final Handler handler;
    /**
     * Last follow state confirmed by a server response, seeded from the constructor; failed
     * requests leave it unchanged.
     */
    private boolean following;
    private boolean skipCheck = false;
    private boolean confirmUnfollow = false;
    /**
     * When true, the view's loading state changes only on a confirmed success; when false,
     * doFollow and doUnfollow update it at once, before the request starts.
     */
    private boolean showLoading = false;
    private MessageStatusListener followView;
    private int followState;
    // 操作码 3:关注 4:取消关注
    private int currentOp = 0;
    /**
     * Op queued behind the in-flight request, or 0 when none; repeated clicks toggle it between 3
     * and 4 instead of stacking requests.
     */
    private int pendingOp = 0;
    /**
     * Once set, the handler drops every result, so late callbacks never touch the view.
     */
    private boolean destroyed = false;

    /**
     * 关注管理
     * <p/>
     */

    public FollowPresenter(Context context, String targetUid, boolean isFollowing, MessageStatusListener followView) {
        this.context = context;
        this.targetUid = targetUid;
        this.following = isFollowing;
        this.followView = followView;
        // The no-argument Handler binds to the constructing thread's Looper, so the presenter must
        // be built on a thread that has one; every result below is then handled on that thread.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Log.d(TAG, "handleMessage: " + " ,mFollow:" + following + " ,currentOp:" + currentOp + " ,pendingOp:" + pendingOp);

                if (destroyed)
                    return;

                // 请求失败时重新执行待处理的操作
                boolean failed = true;

                switch (msg.what) {

                    // 取消关注失败
                    case -349:

                        // On failure the view is reset to the last confirmed state, not to the
                        // state the user asked for.
                        setFollowLoading(following);
                        break;

                    // 关注失败
                    case -348:

                        setFollowLoading(following);
                        break;

                    // 关注成功
                    case 348:

                        // A follow success marks the target as followed and calls setEmpty(true)
                        // on the view; an unfollow success mirrors this with false.
                        following = true;
                        followState = 4;
                        if (showLoading) {
                            setFollowLoading(following);
                        }

                        if (followView != null) {
                            followView.setEmpty(true);
                        }
                        failed = false;
                        break;

                    // 取消关注成功
                    case 349:

                        following = false;
                        followState = 3;
                        if (showLoading && !destroyed) {
                            setFollowLoading(following);
                        }

                        if (followView != null && !destroyed) {
                            followView.setEmpty(false);
                        }
                        failed = false;
                        break;

                    default:
                        failed = false;
                        break;
                }


                // Example: a follow is in flight (currentOp 3) and one more click queued an
                // unfollow (pendingOp 4). On success finishedOp 3 differs from op 4, so the
                // unfollow starts. Had a third click toggled pendingOp back to 3, the two would
                // match and nothing more would run. On failure the queued op runs regardless, and
                // op 0 runs nothing.
                int finishedOp = currentOp;
                int op = pendingOp;

                // Both fields are cleared before runPendingOp so that doFollow or doUnfollow sees
                // no request in flight and starts a new one.
                pendingOp = currentOp = 0;

                if (failed || finishedOp != op) {
                    runPendingOp(op);
                }
                Log.d(TAG, "handleMessage: " + "after" + " ,mFollow:" + following + " ,currentOp:" + currentOp + " ,pendingOp:" + pendingOp);

            }
        };
        new RoomManager(context, handler);
    }

    private void doFollow() {
        // Following yourself is never attempted: the logged-in user's uid is compared with the
        // target.
        UserInfoBean userInfoBean = App.userInfo;
        if (userInfoBean != null && TextUtils.equals(targetUid, userInfoBean.getUid()))
            return;

        if (!showLoading)
            setFollowLoading(true);

        // If a request is already in flight this only flips the queued op; a request starts only
        // when currentOp is 0.
        updatePendingOp();
        if (currentOp == 0) {
            currentOp = 3;
            Relationship.follow(targetUid, new Relationship.RelationCallback<RelationResponse>() {
                @Override
                public void onSuccess(RelationResponse data) {
                    handler.sendEmptyMessage(348);
                }

                @Override
                public void onError(Throwable error) {
                    handler.sendEmptyMessage(-348);
                }
            });
        }
    }

    /**
     * Flips the queued op. With nothing queued it queues the reverse of the in-flight op (3 gives
     * 4, 4 gives 3, 0 stays 0); with an op queued it reverses that op, so two extra clicks during
     * one request cancel out.
     */
    private void updatePendingOp() {
        if (pendingOp == 0) {
            if (currentOp == 3) {
                pendingOp = 4;
            } else if (currentOp == 4) {
                pendingOp = 3;
            }
        } else if (pendingOp == 3) {
            pendingOp = 4;
        } else if (pendingOp == 4) {
            pendingOp = 3;
        }
    }

    /**
     * The same target checks as in doUnfollow run here, so no dialog is shown for a target that
     * cannot be unfollowed. With confirmation on, nothing is registered until the positive button
     * calls doUnfollow; Cancel leaves the op fields untouched.
     */
    private void doUnfollowWithConfirm() {

        if (!skipCheck && ImageUrlUtil.isValueThree(targetUid))
            return;

        UserInfoBean userInfoBean = App.userInfo;
        if (userInfoBean != null && TextUtils.equals(targetUid, userInfoBean.getUid()))
            return;

        if (confirmUnfollow) {

            String title = "Unfollow this user?";

            String positiveButtonText = "Unfollow";
            DialogInterface.OnClickListener positiveButtonListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int w) {
                    d.dismiss();
                    doUnfollow();
                }
            };

            String negativeButtonText = "Cancel";
            DialogInterface.OnClickListener negativeButtonListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int w) {
                    d.dismiss();
                }
            };

            DialogUtil.showTwoButtonDialog(context, title, null,
                    positiveButtonText, positiveButtonListener,
                    negativeButtonText, negativeButtonListener);

        } else {
            doUnfollow();
        }
    }

    private void doUnfollow() {

        // Unless skipCheck is set, a target for which ImageUrlUtil.isValueThree returns true is
        // never unfollowed, and neither is the logged-in user.
        if (!skipCheck && ImageUrlUtil.isValueThree(targetUid))
            return;

        UserInfoBean userInfoBean = App.userInfo;
        if (userInfoBean != null && TextUtils.equals(targetUid, userInfoBean.getUid()))
            return;

        if (!showLoading)
            setFollowLoading(false);

        updatePendingOp();
        if (currentOp == 0) {
            currentOp = 4;
            Relationship.unfollow(targetUid, new Relationship.RelationCallback<ObvoLioResponse>() {

                @Override
                public void onSuccess(ObvoLioResponse data) {
                    handler.sendEmptyMessage(349);
                }

                @Override
                public void onError(Throwable error) {
                    handler.sendEmptyMessage(-349);
                }
            });
        }
    }


    /**
     * Requests already sent are not cancelled; their results still arrive, but the handler ignores
     * them.
     */
    public void onDestroy() {
        destroyed = true;
    }

    /**
     * Chooses the op opposite to the latest intended state. With nothing in flight that is the
     * reverse of following; otherwise it is the reverse of the queued op, or of the in-flight op
     * if none is queued. Example: following is false and no request is running, so nextOp is 3; a
     * second click during that request gives 4.
     */
    public void onFollowButtonClick() {
        int nextOp = -1;
        if (currentOp == 0) {
            if (!following) {
                nextOp = 3;
            } else {
                nextOp = 4;
            }
        } else {
            int op = pendingOp != 0 ? pendingOp : currentOp;
            if (op == 3) {
                nextOp = 4;
            } else {
                nextOp = 3;
            }
        }

        if (nextOp == 3) {
            doFollow();
        } else if (nextOp == 4) {
            doUnfollowWithConfirm();
        }
        Log.d(TAG, "followButtonClick: " + " ,mFollow:" + following + " ,currentOp:" + currentOp + " ,pendingOp:" + pendingOp);

    }

    public void setConfirmUnfollow(boolean value) {
        confirmUnfollow = value;
    }

    /** True: the view shows the new follow state (and its message) once the server confirms it. */
    public void setShowMessage(boolean value) {
        showLoading = value;
    }

    private void runPendingOp(int op) {
        if (op == 3) {
            doFollow();
        } else if (op == 4) {
            doUnfollow();
        }
    }

    /**
     * Shows the given follow state on the view through setLoading.
     */
    private void setFollowLoading(boolean b) {
        followView.setLoading(b);
    }

}
