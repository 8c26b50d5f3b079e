package com.obvolio.radar.tv.bean;

import java.util.List;

/**
 * Gson model for a list of hash tags, with a version string and a refresh flag.
 */
public class HashTagResponse extends ObvoLioResponse{
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public static class Data{
		private boolean refresh;
		private String version;
		/**
		 * The tags themselves, as plain strings in JSON order.
		 */
		private List<String> array;

		public List<String> getArray() {
			return array;
		}

		public String getVersion() {
			return version;
		}

		public boolean isRefresh() {
			return refresh;
		}

		public void setArray(List<String> array) {
			this.array = array;
		}

		public void setRefresh(boolean refresh) {
			this.refresh = refresh;
		}

		public void setVersion(String version) {
			this.version = version;
		}
	}
}
