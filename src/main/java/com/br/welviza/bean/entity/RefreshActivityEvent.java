package com.br.welviza.bean.entity;

/**
 * A merchant's photos changed: screens that list them reload.
 */
public class RefreshActivityEvent extends MsgEvent {

    public RefreshActivityEvent(boolean msg) {
        super(msg);
    }
}
