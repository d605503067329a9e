package com.nornetra.masterlightnew.util;

import android.content.Context;
import android.location.LocationManager;

/**
 * The phone's GPS, for the web page's location jobs.
 */
public class GPSLocation {
    private final LocationManager locationManager;

    /**
     * @param type the caller's kind of location request (the bridge asks for 1); each kind checks
     *             the same GPS switch
     */
    public GPSLocation(Context context, int type) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Whether GPS is switched on.
     */
    public boolean gpsPowerCheck() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
