/*
 * Holds one province as an id and a display name, both fixed by the constructor; City refers back
 * to it through its province id.
 */
package com.hk.briberio.Model;

/**
 * 省（assets/provinceList.xml）
 */
public class Province {
    private String id;
    private String provinceName;

    public Province(String id, String provinceName) {
        this.id = id;
        this.provinceName = provinceName;
    }

    public String getId() {
        return id;
    }

    public String getProvinceName() {
        return provinceName;
    }
}
