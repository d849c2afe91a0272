// Stand-in for Firebase Messaging (not served on Maven Central): a data message with its address and data map.
package com.google.firebase.messaging;

import java.util.LinkedHashMap;
import java.util.Map;

public class RemoteMessage {

    private final String from;
    private final Map<String, String> data;

    private RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = data;
    }

    public String a() {
        return from;
    }

    public Map<String, String> b() {
        return data;
    }

    public static class Builder {

        private final String to;
        private final Map<String, String> data = new LinkedHashMap<>();

        public Builder(String to) {
            this.to = to;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public RemoteMessage build() {
            // The destination is what a() returns here, whereas Firebase keeps the destination and
            // the sender apart.
            return new RemoteMessage(to, new LinkedHashMap<>(data));
        }
    }
}
