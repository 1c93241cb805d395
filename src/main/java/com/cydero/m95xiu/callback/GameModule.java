package com.cydero.m95xiu.callback;

/**
 * A part told of network changes by NetReceiver; each implements the events it needs.
 */
public interface GameModule {
    /** The connection changed (any change). */
    default void onNetworkChanged() {
    }

    /** A connection came back after none. */
    default void onNetReconnect() {
    }

    default void onNetworkRestored() {
    }

    default void onNetworkAvailable() {
    }

    /** The connection went away. */
    default void onNetworkLost() {
    }

    default void onModuleEvent() {
    }
}
