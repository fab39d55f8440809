/*
 * Pairs a spec name with its list of ValueBean entries. The constructor and setter keep the list
 * reference they are given, and specTile is public, so callers can also replace it without the
 * setter.
 */
package com.hk.briberio.Model;

import java.util.List;

public class SpecBean {
    String name;
    public List<ValueBean> specTile;

    public SpecBean(String name, List<ValueBean> specTile) {
        this.name = name;
        this.specTile = specTile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ValueBean> getSpecTile() {
        return specTile;
    }

    public void setSpecTile(List<ValueBean> specTile) {
        this.specTile = specTile;
    }
}
