/*
 * Holds one API reply: status decides success, and the untyped result is read back as a map, a
 * list of maps or a map of objects.
 */
package com.hk.briberio.base;

import java.util.List;
import java.util.Map;

/**
 * 接口返回：{status, msg, result, hasNext}，status 为 "0" 表示成功
 */
public class AppBack {

    private String status;
    private Object result;
    private String hasNext;

    public boolean isSuccess() {
        return "0".equals(status);
    }

    public Object getResult() {
        return result;
    }

    public Map<String, String> getMap() {
        return (Map) result;
    }

    public List<Map<String, String>> getList() {
        // The cast checks only that result is a List. Element types are unchecked until a value is
        // read.
        return (List) result;
    }

    public Map<String, Object> getObject() {
        return (Map) result;
    }

    public String getHasNext() {
        return hasNext;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public void setHasNext(String hasNext) {
        this.hasNext = hasNext;
    }
}
