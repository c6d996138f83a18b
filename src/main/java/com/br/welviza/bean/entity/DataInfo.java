package com.br.welviza.bean.entity;

/**
 * An answer with a "data" part.
 */
public class DataInfo<D> extends BaseData {

    private D data;

    public D getData() {
        return data;
    }
}
