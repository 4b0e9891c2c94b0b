package com.appsflyer.socket;

public class r_f_2 {
    /**
     * @return the session with the game's server
     */
    public static WebSocketClient ay() {
        return WebSocketClient.getInstance();
    }
}
