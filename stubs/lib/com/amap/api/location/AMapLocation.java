/*
 * Stand-in for the AMap location: an Android Location with the street address.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private String address = "";

    public AMapLocation(Location location) {
        super(location);
        if (location.getExtras() != null) {
            address = location.getExtras().getString("address", "");
        }
    }

    public String getAddress() {
        return address;
    }
}
