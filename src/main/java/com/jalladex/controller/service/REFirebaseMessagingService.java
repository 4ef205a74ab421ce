/*
 * Receives Firebase push messages, takes their "message" and "custom_data" entries, and passes
 * them to REService in a start-service intent that carries the C2DM receive action. If starting
 * the service throws IllegalStateException, it instead wraps the payload in a Bundle, parses it
 * with NotificationData and posts the notification itself through NotificationHelper.
 */
package com.jalladex.controller.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalladex.AppFlags;
import com.jalladex.controller.service.notification.NotificationData;
import com.jalladex.logging.AppLogger;

import java.util.Map;

public class REFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Fallback path that packs the payload into a Bundle for NotificationData to parse; it shows a
     * notification only when a target id is found, and it prints and swallows any failure so the
     * messaging callback does not throw.
     */
    private void showNotification(@NonNull final Context context, @Nullable final String message, @Nullable final String customData) {
        final Bundle data = new Bundle();

        try {
            data.putString("custom_data", customData);
            data.putString("message", message);

            //the custom data is stored under both keys
            data.putString("oll_intent_extra_data", customData);

            final NotificationData notificationData = new NotificationData(data);
            final String type = notificationData.getTypeName();
            final Integer targetId = notificationData.getTargetId();

            if (targetId != null) {
                // A fresh SettingsStore is loaded before posting, and the instance is not kept.
                new SettingsStore(context).load();
                NotificationHelper.showNotification(context, type, targetId, AppFlags.getAppName(context), message, customData);
            }
        }
        catch (final Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Returns false only when startService throws IllegalStateException, which Android raises for
     * example when a background app may not start a service; other exceptions propagate to the
     * caller.
     */
    private boolean startMessageService(final Context context, final String message, final String customData) {

        try {
            final Intent messageService = new Intent(context, REService.class);
            // This action and these extra keys are what REService.handleIntent checks to route the
            // intent to its push-message branch.
            messageService.setAction("com.google.android.c2dm.intent.RECEIVE");
            messageService.putExtra("oll_intent_message", message);
            messageService.putExtra("oll_intent_extra_data", customData);
            context.startService(messageService);

            return true;
        }
        catch (final IllegalStateException e) {
            return false;
        }
    }

    @Override
    public void onMessageReceived(@Nullable final RemoteMessage message) {
        super.onMessageReceived(message);

        if (message == null) {
            return;
        }

        final Map<String, String> data = message.getData();

        if (data == null) {
            return;
        }

        String notificationMessage = data.get("message");
        String customData = data.get("custom_data");

        // A message is dropped only when both fields are missing; if one is present it is still
        // forwarded, with null for the other.
        if (notificationMessage == null && customData == null) {
            return;
        }

        // Hand the message to REService; show the notification directly only if the service cannot be started.
        if (!startMessageService(getApplicationContext(), notificationMessage, customData)) {
            AppLogger.log(AppLogger.LogCategory.FCM,
                    "C2DMMessageReceiver could not start the service, falling back to simply displaying the notification instead");
            showNotification(getApplicationContext(), notificationMessage, customData);
        }
    }

}
