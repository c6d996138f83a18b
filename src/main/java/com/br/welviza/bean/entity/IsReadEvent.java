package com.br.welviza.bean.entity;

/**
 * The messages' read flag changed.
 */
public class IsReadEvent extends MsgEvent {

    public IsReadEvent(boolean msg) {
        super(msg);
    }
}
