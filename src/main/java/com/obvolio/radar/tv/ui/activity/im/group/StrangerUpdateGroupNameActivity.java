/*
 * Renames a group on the server after checking the new name against its team type. For local
 * teams, a name starting with "#" is rejected. For hash teams, names with spaces, special
 * characters or emoji are rejected, each case with a toast. A valid name is sent to editGroupInfo
 * only while the right text button is enabled. On success the new name is returned under "obj"
 * with RESULT_OK and the screen finishes; codes 606 and 607 show specific toasts.
 */
package com.obvolio.radar.tv.ui.activity.im.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obvolio.livestreaming.R;
import com.obvolio.radar.tv.bean.im.GroupAboutResponse;
import com.obvolio.radar.tv.net.retrofit.ObvoLioApi;
import com.obvolio.radar.tv.net.retrofit.rx.ErrorHandlingSubscriber;
import com.obvolio.radar.tv.net.retrofit.rx.SchedulerTransformer;
import com.obvolio.radar.tv.ui.activity.im.UpdateGroupNameActivity;
import com.obvolio.radar.tv.util.ToastUtil2;
import com.obvolio.radar.tv.util.im.ImUtil;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.HashMap;
import java.util.Map;

public class StrangerUpdateGroupNameActivity extends UpdateGroupNameActivity {

	public static Intent newIntent(Context context, String sessionId, String obj) {
		return new Intent(context, StrangerUpdateGroupNameActivity.class)
				.putExtra("session_id", sessionId)
				.putExtra("obj", obj.replaceFirst("#", ""));
	}

	@Override
	public void onRightClick() {
		final String groupName = getEtGroupName().getText().toString();
		// Team types other than local or hash skip all name checks.
		int teamType = ImUtil.resolveTeamType(sessionId,
				SessionTypeEnum.Team.getValue());
		if (teamType == ImUtil.teamLocal) {
			if (groupName.startsWith("#")) {
				ToastUtil2.showToast(this, getString(R.string.group_createLocal_nameToast));
				return;
			}
		} else if (teamType == ImUtil.teamHash) {

			if (groupName.contains(" ")) {
				ToastUtil2.showToast(this, getString(R.string.group_createHash_nameToast01));
				return;
			}
			// Special characters and emoji share the same toast message.
			if (CreateHashGroupActivity.containsSpecialChar(groupName)) {
				ToastUtil2.showToast(this, getString(R.string.group_createHash_nameToast02));
				return;
			}

			if (CreateHashGroupActivity.containsEmoji(groupName)) {
				ToastUtil2.showToast(this, getString(R.string.group_createHash_nameToast02));
				return;
			}
		}

		// The request goes out only while the navigation bar's right text is enabled.
		if (navigationView.getRightTv().isEnabled()) {
			Map<String, String> map = new HashMap<>(1);
			// Only the groupName key is sent in the edit map.
			map.put("groupName", groupName);
			ObvoLioApi.ApiClient.getService().updateGroup("editGroupInfo", sessionId, map)
					.compose(SchedulerTransformer.create())
					.subscribe(new ErrorHandlingSubscriber<GroupAboutResponse>(this) {
						@Override
						public void onNext(GroupAboutResponse response) {
							if (response.isState()) {
								Intent data = new Intent();
								data.putExtra("obj", groupName);
								setResult(Activity.RESULT_OK, data);
								finish();
							} else {
								// On failure, the code inside response.data picks the toast; any
								// code other than 606 or 607 shows nothing.
								int k = response.data.code;
								if (k == 606) {
									ToastUtil2.showToast(StrangerUpdateGroupNameActivity.this, getString(R.string.group_createHash_nameToast03));
								} else if (k == 607) {
									ToastUtil2.showToast(StrangerUpdateGroupNameActivity.this, getString(R.string.group_createHash_nameToast02));
								}
							}
						}

						@Override
						protected void onFail(Throwable e, String msg) {

						}
					});
		}
	}
}
