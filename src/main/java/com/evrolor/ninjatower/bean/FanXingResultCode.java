/*
 * Generic holder for a list of T under the field data; getData gives null until setData is called.
 */
package com.evrolor.ninjatower.bean;

import java.util.List;

public class FanXingResultCode<T> {
    private List<T> data;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
