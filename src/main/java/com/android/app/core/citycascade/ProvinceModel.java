package com.android.app.core.citycascade;

import java.util.ArrayList;
import java.util.List;

/**
 * A province of province_data.xml with its cities in file order.
 */
public class ProvinceModel {
    private String name;
    private List<CityModel> cityModels = new ArrayList<CityModel>();

    public ProvinceModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<CityModel> getCityModels() {
        return cityModels;
    }
}
