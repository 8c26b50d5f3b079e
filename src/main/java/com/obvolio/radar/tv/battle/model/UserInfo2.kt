/*
 * Describes a user by uid, name and image, with value equality over all three fields; each field
 * defaults to an empty string.
 */
package com.obvolio.radar.tv.battle.model

internal class UserInfo2(
        val uid: String = "",
        val uname: String = "",
        val userimg: String = ""
) {
    override fun equals(other: Any?): Boolean {
        return other is UserInfo2 && uid == other.uid && uname == other.uname && userimg == other.userimg
    }

    override fun hashCode(): Int {
        // Combines the hashes as (uid*31 + uname)*31 + userimg, over the same fields equals
        // compares.
        return uid.hashCode().times(31).plus(uname.hashCode()).times(31).plus(userimg.hashCode())
    }

    override fun toString(): String {
        return "UserInfo(uid=$uid, uname=$uname, userimg=$userimg)"
    }
}
