package com.cydero.m95xiu.phive.effect;

/**
 * Pairs a payload with the EffectCallback it came from.
 */
public class SourcedItem {
    EffectCallback source;
    Object payload;

    public SourcedItem(EffectCallback source, Object payload) {
        super();
        this.source = source;
        this.payload = payload;
    }

    public EffectCallback getSource() {
        return source;
    }

    public Object getPayload() {
        return payload;
    }
}
