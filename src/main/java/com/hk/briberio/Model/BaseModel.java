package com.hk.briberio.Model;

import java.io.Serializable;

/**
 * Serializable, so any field a subclass adds must also be serializable or serialization fails.
 */
public class BaseModel implements Serializable {
    protected int id1;

    public int getId1() {
        return id1;
    }

    public void setId1(int id) {
        this.id1 = id;
    }
}
