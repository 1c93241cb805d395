// Stand-in for the chat socket client: receives the pushes of one event name.
package com.pomelo.client;

public interface SocketEventListener {
    void onEvent(SocketEvent event);
}
