/*
 * Serves Firebase Cloud Messaging. It turns a RemoteMessage into a LaunchActivity intent and a map
 * of extras, refreshes the Firebase instance id off the caller's thread, and reports "FIREBASE" as
 * its provider name. The methods share no state, so they can be called in any order.
 */
package com.dalrotia.merci.app.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dalrotia.merci.app.ui.LaunchActivity;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import logging.core.AppLogger;

public class PushNotificationHandler {

    public void onNotificationOpened(RemoteMessage remoteMessage, Context context){

    }

    public Intent createLaunchIntent(RemoteMessage notification, Context context){
        // The message is not read: every notification opens LaunchActivity, and
        // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing instance instead of stacking
        // a new one.
        Intent resultIntent = new Intent(context, LaunchActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        return resultIntent;
    }

    public HashMap<String,Object> buildNotificationData(RemoteMessage notification){
        // Only a non-null title and body are added, under PUSH_TITLE and PUSH_MESSAGE. A message
        // without a notification part gives an empty map.
        HashMap<String, Object> pushDataExtras = new HashMap<>();
        if (notification.getNotification() != null) {
            if (notification.getNotification().getTitle() != null) {
                pushDataExtras.put("PUSH_TITLE", notification.getNotification().getTitle());
            }
            if (notification.getNotification().getBody() != null) {
                pushDataExtras.put("PUSH_MESSAGE", notification.getNotification().getBody());
            }

        }

        return  pushDataExtras;
    }

    public void refreshInstanceId(boolean isDeleteAndRefreshModeOn){
        // A new thread keeps the instance-id calls off the caller's thread. The flag picks which
        // call is made, and an IOException from the second call is logged, not thrown.
        new Thread(new Runnable() {
            @Override public void run() {
                if (isDeleteAndRefreshModeOn) {
                    FirebaseInstanceId.getInstance().e();
                } else {
                    try {
                        FirebaseInstanceId.getInstance().d();
                    } catch (IOException e) {
                        AppLogger.logException(e);
                    }
                }
            }
        }).start();
    }

    public void onTokenReceived(String token, Context context, Map<String, Object> externalUserIdResponse){

    }

    public void onDataReceived(Bundle deviceData, Context context){

    }

    public String getProviderName(){
        return "FIREBASE";
    }
}
