package com.br.welviza.bean.entity;

/**
 * An EventBus event that carries one flag.
 */
public abstract class MsgEvent {

    private final boolean msg;

    protected MsgEvent(boolean msg) {
        this.msg = msg;
    }

    public boolean getMsg() {
        return msg;
    }
}
