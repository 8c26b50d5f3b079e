/*
 * Names an event with an optional payload; equality and hash use only eventName, so two events
 * with different payloads compare equal.
 */
package com.obvolio.radar.tv.battle.model

internal class VMEvent(val eventName: String) {
    var payload: Any? = null

    override fun equals(other: Any?): Boolean {
        return other is VMEvent && eventName == other.eventName
    }

    override fun hashCode(): Int {
        return eventName.hashCode()
    }

    override fun toString(): String {
        return "VMEvent(eventName=$eventName)"
    }
}
