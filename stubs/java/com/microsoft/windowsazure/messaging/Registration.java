// Stand-in for the Azure Notification Hubs client's registration, which is not served by any registry.
package com.microsoft.windowsazure.messaging;

import java.net.URI;

public class Registration {
    private final String registrationId;
    private final String notificationHubPath;
    private final URI uri;

    Registration(String registrationId, String notificationHubPath, URI uri) {
        this.registrationId = registrationId;
        this.notificationHubPath = notificationHubPath;
        this.uri = uri;
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public String getNotificationHubPath() {
        return notificationHubPath;
    }

    public URI getURI() {
        return uri;
    }
}
