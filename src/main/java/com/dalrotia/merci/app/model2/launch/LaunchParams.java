/*
 * Gson fills this class from the stored preference text. It has only getters, so each section and
 * each of its fields stays null when the JSON lacks it.
 */
package com.dalrotia.merci.app.model2.launch;

/**
 * The APP_LAUNCH_PARAMS preference, read with Gson.
 */
public class LaunchParams {
    private ResourceConfig resourceConfig;
    private SiteParam siteParam;

    public ResourceConfig getResourceConfig() {
        return resourceConfig;
    }

    public SiteParam getSiteParam() {
        return siteParam;
    }

    public static class SiteParam {
        /**
         * Typed as Object, so Gson produces whatever JSON shape it meets, such as a map, list,
         * string, number or boolean.
         */
        private Object dynamicSearch;

        public Object getDynamicSearch() {
            return dynamicSearch;
        }
    }

    public static class ResourceConfig {
        private String updateFlag;
        private String resourceType;

        /**
         * Returned as text; callers compare the string themselves.
         */
        public String getUpdateFlag() {
            return updateFlag;
        }

        public String getResourceType() {
            return resourceType;
        }
    }
}
