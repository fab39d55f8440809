/*
 * Serializable base that gives subclasses an int id they can read and set directly.
 */
package com.hk.briberio.Model;

import java.io.Serializable;

public class BaseModel implements Serializable {
    protected int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
