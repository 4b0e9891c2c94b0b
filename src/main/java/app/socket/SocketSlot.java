/*
 * Pairs one host url and its route weight with the socket opened for it, if any, and its ranks
 * within the attempt.
 */
package app.socket;

/**
 * One server address of a connect attempt and its socket.
 */
class SocketSlot {
    final String url;
    final SocketRouter.RouteWeight weight;
    WebSocketClient client;
    int openRank; // 打开的名次, 0 为未打开
    int index; // 逐个连接时的次序

    SocketSlot(String url, SocketRouter.RouteWeight weight) {
        this.url = url;
        this.weight = weight;
    }
}
