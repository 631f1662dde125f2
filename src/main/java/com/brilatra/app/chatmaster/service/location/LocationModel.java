/*
 * Holds a position as longitude and latitude plus address parts from country down to street; the
 * fields are private and this class has no accessors.
 */
package com.brilatra.app.chatmaster.service.location;

public class LocationModel {
    private double longitude;//经度
    private double latitude;//纬度

    private String address;
    private String country;
    private String province;
    private String city;
    private String district;
    private String street;
}
