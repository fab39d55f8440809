/*
 * Holds one option in a choice list. The name is fixed at construction, while select and canSelect
 * stay changeable through their setters; the two flags are independent, and nothing here stops an
 * option being marked both selected and not selectable.
 */
package com.hk.briberio.Model;

/**
 * 规格的一个取值：名称、是否选中、是否可选（没有可买的组合时不可选）
 */
public class ValueBean {
    String name;
    boolean select;
    boolean canSelect;

    public ValueBean(String name, boolean select, boolean canSelect) {
        this.name = name;
        this.select = select;
        this.canSelect = canSelect;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isCanSelect() {
        return canSelect;
    }

    public void setCanSelect(boolean canSelect) {
        this.canSelect = canSelect;
    }
}
