/*
 * Custom attachment for an invitation to join a discussion group. It carries a team id and team
 * name, stored in JSON as "teamId" and "teamName", and CustomAttachParser builds it for the
 * inviteGroupMember type.
 */
package com.obvolio.radar.tv.im.parser;

import com.obvolio.radar.tv.im.data.CustomAttachment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 邀请加入讨论组的自定义消息
 */
public class InvitationJoinGroupAttachment extends CustomAttachment {

    private String teamId;
    private String teamName;

    public InvitationJoinGroupAttachment() {
    }

    public InvitationJoinGroupAttachment(String teamId, String teamName) {
        this.teamId = teamId;
        this.teamName = teamName;
    }

    public String getTeamName() {
        return teamName;
    }

    /**
     * Returns the teamId field; the JSON key stays "teamId".
     */
    public String getTid() {
        return teamId;
    }

    @Override
    protected String getType() {
        return CustomAttachParser.TYPE_INVITATION_JOIN_GROUP;
    }

    @Override
    protected JSONObject packData() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("teamId", teamId);
            obj.put("teamName", teamName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    protected void parseData(JSONObject data) {
        try {
            // Missing keys become empty strings rather than null. The catch only logs, leaving
            // whichever field was already read.
            teamId = data.optString("teamId");
            teamName = data.optString("teamName");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
