/*
 * Turns each incoming Firebase data message into an FcmMessage stamped with the receive time, and
 * appends it to the local SQLite message store.
 */
package com.mobile.schoolfeessystem.service;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mobile.schoolfeessystem.model.FcmMessage;
import com.mobile.schoolfeessystem.sqlite.GcmMessageDataSource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Stores each push message that the school sends, where the messages inbox reads it.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // Local time as day/month/year followed by a twelve-hour hour:minute with an AM/PM marker,
        // stored as text.
        String time = new SimpleDateFormat("dd/MM/yyyy hh:mm a").format(new Date());
        GcmMessageDataSource dataSource = new GcmMessageDataSource(this);
        dataSource.open();
        // Reads the title and body keys of the data payload; a missing key stores null in that
        // column.
        dataSource.insert(new FcmMessage(data.get("title"), data.get("body"), time));
        dataSource.close();
    }
}
