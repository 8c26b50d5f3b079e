/*
 * Holds one seat's changeable display state; identity comes only from role and guestIndex, so the
 * user, mute and visibility flags can change without altering equality or hash.
 */
package com.obvolio.radar.tv.battle.model

/**
 * @Description: state of a seat
 */
internal class SeatState constructor(val role: Int, val guestIndex: String) {
    var userInfo: UserInfo2? = null
    var mute: Boolean = false
    var endStateVisible = false
    var volumeIconVisible = false
    var speaking = false

    override fun toString(): String {
        return "{role:$role},{guestIndex:$guestIndex},{isMute:$mute},{userInfo:$userInfo},{endStateVisible:$endStateVisible},{volumeIconVisible:$volumeIconVisible}\n"
    }

    override fun equals(other: Any?): Boolean = other is SeatState && role == other.role && guestIndex.equals(other.guestIndex)

    /**
     * Role 2 with a guestIndex hash of h gives 62 + h.
     */
    override fun hashCode(): Int = role.times(31).plus(guestIndex.hashCode())
}
