/*
 * One static log is shared across the process, and received() returns a copy of it.
 */
package publish;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the publisher's reporting service: it records (and prints) each event it is sent.
 */
public class ReportingService {
    private static final List<String> received = new ArrayList<>();

    public static synchronized void send(String key, String event, Map<String, Object> params) {
        String line = key + " " + event + " " + params;
        System.out.println("ReportingService received: " + line);
        received.add(line);
    }

    public static synchronized List<String> received() {
        return new ArrayList<>(received);
    }
}
