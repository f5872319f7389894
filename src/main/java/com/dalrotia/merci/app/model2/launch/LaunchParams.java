package com.dalrotia.merci.app.model2.launch;

/**
 * The APP_LAUNCH_PARAMS preference, read with Gson.
 */
public class LaunchParams {
	private ResourceConfig resourceConfig;

	public ResourceConfig getResourceConfig() {
		return resourceConfig;
	}

	public static class ResourceConfig {
		private String updateFlag;
		private String resourceType;

		public String getUpdateFlag() {
			return updateFlag;
		}

		public String getResourceType() {
			return resourceType;
		}
	}
}
