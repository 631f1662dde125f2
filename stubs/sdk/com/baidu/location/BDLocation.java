// Stand-in for Baidu's location SDK: one location fix, filled in by LocationClient from settings.
package com.baidu.location;

/**
 * One location fix. Address parts are null when the fix was taken without an address.
 */
public class BDLocation {

    double latitude;
    double longitude;
    String country;
    String province;
    String city;
    String district;
    String street;
    String addrStr;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
