package com.br.welviza.bean.entity;

import java.util.List;

/**
 * A "data" part that holds a list.
 */
public class ListData<T> {

    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
