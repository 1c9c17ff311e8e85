/*
 * Asks the system LocationManager whether its location providers are switched on.
 */
package com.elvavex.guilds.navigation;

import android.content.Context;
import android.location.LocationManager;

public class GpsHelper {

    /**
     * Whether location is switched on (GPS or network).
     */
    public static boolean isGpsEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True when either provider is on, so network-only location counts as enabled even with
        // GPS off.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
