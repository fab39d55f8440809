/*
 * Holds one city as its id, display name and the id of the province it belongs to; all three are
 * set only in the constructor and have no setters.
 */
package com.hk.briberio.Model;

/**
 * 市（assets/cityList.xml），属于 provinceId 的省
 */
public class City {
    private String id;
    private String cityName;
    private String provinceId;

    public City(String id, String cityName, String provinceId) {
        this.id = id;
        this.cityName = cityName;
        this.provinceId = provinceId;
    }

    public String getId() {
        return id;
    }

    public String getCityName() {
        return cityName;
    }

    public String getProvinceId() {
        return provinceId;
    }
}
