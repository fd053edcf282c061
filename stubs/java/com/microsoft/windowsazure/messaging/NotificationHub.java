// Stand-in for the Azure Notification Hubs client, which is not served by any registry.
package com.microsoft.windowsazure.messaging;

import android.content.Context;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

/**
 * Push registration with a notification hub. No service is called: a registration is made from
 * the hub path, the push token and the tags, so the same token and tags always give the same id.
 */
public class NotificationHub {
    private final String notificationHubPath;
    private final String connectionString;

    public NotificationHub(String notificationHubPath, String connectionString, Context context) {
        this.notificationHubPath = notificationHubPath;
        this.connectionString = connectionString;
    }

    public String getNotificationHubPath() {
        return notificationHubPath;
    }

    public Registration register(String pnsHandle, String... tags) throws Exception {
        String[] sortedTags = tags.clone();
        Arrays.sort(sortedTags);
        String key = notificationHubPath + "\n" + pnsHandle + "\n" + String.join("\n", sortedTags);
        String registrationId = UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString();
        URI uri = URI.create(getEndpoint() + notificationHubPath + "/Registrations/" + registrationId);
        return new Registration(registrationId, notificationHubPath, uri);
    }

    /** The https form of the connection string's Endpoint (sb://host/), or "" when it has none. */
    private String getEndpoint() {
        if (connectionString != null) {
            for (String part : connectionString.split(";")) {
                if (part.trim().startsWith("Endpoint=")) {
                    String endpoint = part.trim().substring("Endpoint=".length()).replaceFirst("^sb://", "https://");
                    return endpoint.endsWith("/") ? endpoint : endpoint + "/";
                }
            }
        }
        return "";
    }
}
