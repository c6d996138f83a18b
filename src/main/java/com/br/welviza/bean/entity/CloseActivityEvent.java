package com.br.welviza.bean.entity;

/**
 * The certification steps are done: their screens close.
 */
public class CloseActivityEvent extends MsgEvent {

    public CloseActivityEvent(boolean msg) {
        super(msg);
    }
}
