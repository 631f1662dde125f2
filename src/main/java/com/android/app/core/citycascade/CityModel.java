package com.android.app.core.citycascade;

import java.util.ArrayList;
import java.util.List;

/**
 * A city of province_data.xml with its districts in file order.
 */
public class CityModel {
    private String name;
    private List<DistrictModel> districtModels = new ArrayList<DistrictModel>();

    public CityModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<DistrictModel> getDistrictModels() {
        return districtModels;
    }
}
