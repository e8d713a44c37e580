// Stand-in for the NewRelic agent: keeps the HTTP transactions it is told about.
package com.newrelic.agent.android;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NewRelic {
    public static final List<Map<String, Object>> TRANSACTIONS = new CopyOnWriteArrayList<>();

    public static void noticeHttpTransaction(String url, String httpMethod, int statusCode, long startTime,
                                             long endTime, long bytesSent, long bytesReceived) {
        Map<String, Object> transaction = new LinkedHashMap<>();
        transaction.put("url", url);
        transaction.put("method", httpMethod);
        transaction.put("status", statusCode);
        transaction.put("start", startTime);
        transaction.put("end", endTime);
        transaction.put("bytesSent", bytesSent);
        transaction.put("bytesReceived", bytesReceived);
        // Kept in memory only; the agent sends noticed transactions to its collector.
        TRANSACTIONS.add(transaction);
    }
}
