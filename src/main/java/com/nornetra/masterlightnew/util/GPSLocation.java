package com.nornetra.masterlightnew.util;

import android.content.Context;
import android.location.LocationManager;

/**
 * The phone's GPS, for the web page's location jobs.
 */
public class GPSLocation {
    private final LocationManager locationManager;
    public final int type;

    public GPSLocation(Context context, int type) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.type = type;
    }

    /**
     * Whether GPS is switched on.
     */
    public boolean gpsPowerCheck() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
