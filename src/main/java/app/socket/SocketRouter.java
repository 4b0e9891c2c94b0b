/*
 * Singleton that chooses how sockets connect and keeps weights for each route across runs.
 * routeMap maps each route to a list of RouteWeight entries. The list is loaded on construction
 * from a stored JSON object of route to int array, and saveWeights writes it back whole. start
 * uses the parallel race on the first call or once the retry window has passed, and otherwise the
 * sequential connector. Only the connector created last may pass results to the callback.
 */
package app.socket;

import androidx.collection.ArrayMap;

import com.appsflyer.LogTools;
import okhttp3.Response;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import StringCipher.StringDecoder;
import app.util.CommonUtils;

public class SocketRouter {

    protected SocketRouter() {
        lastStartTime = System.currentTimeMillis();
        loadWeights();
    }

    private static SocketRouter instance;

    /**
     * Adds up the stored weights of a route, skipping null entries; an unknown route gives 0.
     */
    public int getWeight(String host) {
        if (!routeMap.containsKey(host))return 0;
        List<RouteWeight> list = routeMap.get(host);
        if (list == null) return 0;
        int weight = 0;
        for(RouteWeight temp : list){
            if (temp == null) continue;
            weight += temp.weight;
        }
        return weight;
    }

    /**
     * Created on first call; the constructor loads the saved weights.
     */
    public static SocketRouter getInstance() {
        if (instance == null)
            instance = new SocketRouter();
        return instance;
    }

    public void init() {}

    /**
     * Every key gets a fresh list even when its value is not an array, and entries that are not
     * integers load as 0. Invalid JSON is caught and leaves whatever routes were added before the
     * error.
     */
    private void loadWeights() {
        String weightStr = CommonUtils.getByKey(com.appsflyer.AppContext.get(), StringDecoder.decode(new byte[]{}, ""), "");
        JSONObject weightObj;
        try {
            weightObj = new JSONObject(weightStr);
            for (Iterator<String> i = weightObj.keys(); i.hasNext(); ) {
                String route = i.next();
                List<RouteWeight> weightList = new LinkedList<>();
                routeMap.put(route, weightList);
                JSONArray valueArr = weightObj.optJSONArray(route);
                if (valueArr == null) continue;
                for (int j = 0; j < valueArr.length(); j++) {
                    RouteWeight rw = new RouteWeight();
                    rw.setWeight(valueArr.optInt(j, 0));
                    weightList.add(rw);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the whole object from routeMap in list order, so loadWeights reads back the same
     * lists.
     */
    public void saveWeights() {
        try {
            JSONObject resultObj = new JSONObject();
            for (Map.Entry<String, List<RouteWeight>> entry : routeMap.entrySet()) {
                String route = entry.getKey();
                JSONArray value = new JSONArray();
                for (RouteWeight rw : entry.getValue()) {
                    value.put(rw.weight);
                }
                resultObj.put(route, value);
            }
            CommonUtils.putAndCommitKey(com.appsflyer.AppContext.get(), StringDecoder.decode(new byte[]{}, ""), resultObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 5*60*1000 = 300000 ms; after this, start runs the parallel race again.
     */
    private static final long RETRY_WINDOW_MS = 5 * 60 * 1000;
    private static final int MAX_HISTORY = 10; // 更新10次前的威重清除
    private long lastStartTime;
    private boolean firstRun = true;

    private final Map<String, List<RouteWeight>> routeMap = new ArrayMap<>(); // URL与效率
    String[] hosts;

    public static class RouteWeight {
        public int weight;

        public void setWeight(int weight) {
            this.weight = weight;
        }
    }

    /**
     * Appends a zero-weight entry, creating the route's list if needed, then trims the oldest so
     * at most MAX_HISTORY remain: the eleventh add drops the first. Calling setWeight on the
     * returned object changes what saveWeights writes.
     */
    RouteWeight addRoute(String route){
        RouteWeight rw = new RouteWeight();
        List<RouteWeight> routeWeightList;
        if (!routeMap.containsKey(route)) {
            routeWeightList = new LinkedList<>();
            routeMap.put(route, routeWeightList);
        } else {
            routeWeightList = routeMap.get(route);
        }
        routeWeightList.add(rw);
        if (routeWeightList.size() > MAX_HISTORY) { // 保存近10次的权重
            routeWeightList.remove(0);
        }
        return rw;
    }

    public void start(String[] urls, RouterCallback callback) {
        this.callback = callback;
        hosts = urls;
        // lastStartTime still holds the construction time here, so the window is counted from
        // construction.
        if (firstRun) {
            // 需要对所有地址发起连接,测试通道,并记录,权重记为0,先连到先加权重
            firstRun = false;
            current = new ParallelSocketConnector(this);
        } else if (System.currentTimeMillis() - lastStartTime > RETRY_WINDOW_MS) {
            // 上次连接已经过了阀值,重新测试所有通道
            current = new ParallelSocketConnector(this);
            lastStartTime = System.currentTimeMillis();
        } else {
            // 正常情况直接开始可以
            current = new SequentialSocketConnector(this);
        }
        current.connect();
    }

    private SocketConnector current;

    private RouterCallback callback;

    public void onConnected(SocketConnector connector, WebSocketClient client, Response response){
        // Results from a connector that a later start has replaced are dropped.
        if (current != connector) return;
        LogTools.d(TAG, connector.getName() + StringDecoder.decode(new byte[]{}, "") + connector.activeSlot.url);
        if (callback != null) {
            callback.onConnected(client, response);
        }
    }

    public void onFailed(SocketConnector connector) {
        if (current != connector) return;
        if (callback != null) {
            callback.onAllFailed();
        }
    }

    private static String TAG = "";

    static {
        TAG = StringDecoder.decode(new byte[]{}, "");
    }

    public interface RouterCallback {
        void onAllFailed();
        void onConnected(WebSocketClient client, Response response);
    }
}
