/*
 * Holds one district as an id, a display name and the id of its parent city, all fixed by the
 * constructor, in the same way City refers to its province.
 */
package com.hk.briberio.Model;

/**
 * 区（assets/regionList.xml），属于 cityId 的市
 */
public class Region {
    private String id;
    private String regionName;
    private String cityId;

    public Region(String id, String regionName, String cityId) {
        this.id = id;
        this.regionName = regionName;
        this.cityId = cityId;
    }

    public String getId() {
        return id;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getCityId() {
        return cityId;
    }
}
