/*
 * Two values carried as the data of SOCKET_STATE posts; listeners compare them by identity.
 */
package com.appsflyer.socket;

/**
 * The session states posted as SOCKET_STATE: {@code hr} once the account and the config are
 * known, {@code closed} when the connection is lost or could not be made.
 */
public enum SocketState {
    hr,
    closed
}
