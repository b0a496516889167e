/*
 * Shows stored push messages in a list. onCreate opens the GcmMessageDataSource, loads messages
 * with get("1000"), saves how many were loaded to preferences, and hands the list to a
 * NotificationAdapter on a vertical RecyclerView. The data source is opened in onCreate and closed
 * in onDestroy, and the views must be bound by initComponent before the list is attached.
 */
package com.mobile.schoolfeessystem.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.schoolfeessystem.R;
import com.mobile.schoolfeessystem.adapter.NotificationAdapter;
import com.mobile.schoolfeessystem.model.FcmMessage;
import com.mobile.schoolfeessystem.prefmanager.PrefManager;
import com.mobile.schoolfeessystem.sqlite.GcmMessageDataSource;

import java.util.List;

public class FCMmessageActivity extends Activity {
    private String TAG = "FCMmessageActivity";

    private ImageView backarrow;
    private Button buttonrereg,buttonclearall;
    private RecyclerView rv_notification;
    private RelativeLayout linearLayout;
    /**
     * Opened in onCreate and closed in onDestroy; being static, it is the same object for every
     * instance of this screen.
     */
    public static GcmMessageDataSource gcmMessageDataSource;
    List<FcmMessage> gMessagesList;
    private NotificationAdapter notificationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fcm);
        // Must run before the list is attached, since rv_notification is only assigned here.
        initComponent();
        gcmMessageDataSource = new GcmMessageDataSource(FCMmessageActivity.this);
        gcmMessageDataSource.open();
        gMessagesList = gcmMessageDataSource.get("1000");
        Log.e(TAG,"Size..."+gMessagesList.size());

        try {
            // Stores the loaded count under PREF_MSG_COUNTER; any failure here is ignored so the
            // list is still shown.
            PrefManager.saveIntPref(FCMmessageActivity.this, PrefManager.PREF_MSG_COUNTER, gMessagesList.size());
        } catch (Exception ex) {
        }

        try {
            // An empty result only shows a toast and leaves the RecyclerView without an adapter.
            if (gMessagesList.size() <= 0) {
                Toast.makeText(FCMmessageActivity.this, "Data not Found", Toast.LENGTH_SHORT).show();
            } else {
                notificationAdapter = new NotificationAdapter(FCMmessageActivity.this, gMessagesList);
                rv_notification.setLayoutManager(new LinearLayoutManager(rv_notification.getContext()));
                rv_notification.setAdapter(notificationAdapter);
                rv_notification.scrollToPosition(gMessagesList.size());
            }
        } catch (Exception ex){
            ex.printStackTrace();
            Toast.makeText(FCMmessageActivity.this, "Data not Found", Toast.LENGTH_SHORT).show();
        }

    }

    private void initComponent() {
        backarrow = findViewById(R.id.backarrow);
        rv_notification = findViewById(R.id.rv_notofication);
        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void clearInbox(){
        AlertDialog.Builder alert = new AlertDialog.Builder(FCMmessageActivity.this);

        alert.setTitle("Clear Message!!!");
        alert.setMessage("Are you sure want to clear all Messages?.");
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the data source opened in onCreate.
        gcmMessageDataSource.close();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
