package com.cydero.m95xiu.phive.effect;

/**
 * Pairs a payload with the Effect it came from.
 */
public class SourcedItem {
    Effect source;
    Object payload;

    public SourcedItem(Effect source, Object payload) {
        super();
        this.source = source;
        this.payload = payload;
    }

    public Effect getSource() {
        return source;
    }

    public Object getPayload() {
        return payload;
    }
}
