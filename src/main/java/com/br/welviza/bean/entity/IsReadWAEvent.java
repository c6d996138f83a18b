package com.br.welviza.bean.entity;

/**
 * The promotional copies were seen.
 */
public class IsReadWAEvent extends MsgEvent {

    public IsReadWAEvent(boolean msg) {
        super(msg);
    }
}
