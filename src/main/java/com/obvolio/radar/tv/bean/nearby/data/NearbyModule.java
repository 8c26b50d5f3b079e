/*
 * Plain container for two lists, nearby hash groups and nearby profiles; each setter stores the
 * caller's list reference as is, and each getter returns it, null until set.
 */
package com.obvolio.radar.tv.bean.nearby.data;

import com.obvolio.radar.tv.bean.nearby.bean.NearbyHashgroup;
import com.obvolio.radar.tv.bean.nearby.bean.NearbyProfile;

import java.util.ArrayList;

public class NearbyModule {
	private ArrayList<NearbyHashgroup> nearbyHashgroups;
	private ArrayList<NearbyProfile> nearbyProfiles;

	public ArrayList<NearbyHashgroup> getNearbyHashgroups() {
		return nearbyHashgroups;
	}

	public ArrayList<NearbyProfile> getNearbyProfiles() {
		return nearbyProfiles;
	}

	public void setNearbyHashgroups(ArrayList<NearbyHashgroup> nearbyHashgroups) {
		this.nearbyHashgroups = nearbyHashgroups;
	}

	public void setNearbyProfiles(ArrayList<NearbyProfile> nearbyProfiles) {
		this.nearbyProfiles = nearbyProfiles;
	}
}
