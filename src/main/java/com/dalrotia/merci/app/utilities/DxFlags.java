/*
 * Reads the site parameter through Localizer and turns it into a boolean with AppUtils; isDxFlow
 * always gives the same answer as isEnabled.
 */
package com.dalrotia.merci.app.utilities;

import com.dalrotia.merci.app.Localizer;

/**
 * Whether the site books through DX, the booking site's newer flow: site parameter "enableDx".
 */
public final class DxFlags {
    private DxFlags() {
    }

    public static boolean isEnabled() {
        return AppUtils.isEnabled(Localizer.getValue("enableDx"));
    }

    public static boolean isDxFlow() {
        return isEnabled();
    }
}
