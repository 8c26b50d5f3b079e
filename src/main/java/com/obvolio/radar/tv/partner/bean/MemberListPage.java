/*
 * One page of invitees from ppInviteeList: the page number and total page count the server
 * reports, plus the MemberBean list under the "list" key.
 */
package com.obvolio.radar.tv.partner.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MemberListPage
{
    @SerializedName("page")
    @Expose
    public int page;

    @SerializedName("totalpage")
    @Expose
    public int totalPage;

    @SerializedName("list")
    @Expose
    private List<MemberBean> members;

    public List<MemberBean> getMembers()
    {
        return members;
    }
}
