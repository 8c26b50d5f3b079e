/*
 * Wraps a team member for a list, tagging each row with a type. The two member constructors build
 * NORMAL rows, one also with a label, while the int constructor builds rows such as ADD or DELETE
 * with no member. The String constructor builds a LABEL row whose teamMember stays null.
 */
package com.obvolio.radar.tv.bean.im;

import com.netease.nimlib.sdk.team.model.TeamMember;

import java.io.Serializable;

public class TeamMemberWrap implements Serializable {
    public static int NORMAL = 0x000001;
    public static int ADD = 0x000002;
    public static int DELETE = 0x000003;
    public static int LABEL = 0x000004;

    public int type;
    public TeamMember teamMember;

    //用于显示标签
    public String label;

    public TeamMemberWrap(TeamMember teamMember) {
        this.teamMember = teamMember;
        this.type = NORMAL;
    }
     //用于显示标签
    public TeamMemberWrap(TeamMember teamMember,String label) {
        this.teamMember = teamMember;
        this.label = label;
        this.type = NORMAL;
    }

    //用于添加，移除操作
    public TeamMemberWrap(int type) {
        this.type = type;
    }

     public TeamMemberWrap(String label) {
        this.label = label;
        this.type = LABEL;
    }
}
