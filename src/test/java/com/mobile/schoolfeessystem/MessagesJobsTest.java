/*
 * Tests the messages inbox without a messaging server. Data messages are handed straight to the
 * app's messaging service. The inbox is then opened the way a user reaches it, by logging in and
 * tapping the messages button on the main screen. The tests check the rows shown, the stored
 * message counter and the empty case.
 */
package com.mobile.schoolfeessystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.mobile.schoolfeessystem.activity.FCMmessageActivity;
import com.mobile.schoolfeessystem.activity.MainActivity;
import com.mobile.schoolfeessystem.prefmanager.PrefManager;
import com.mobile.schoolfeessystem.service.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MessagesJobsTest extends AppTestSupport {

    private static FCMmessageActivity openInbox() {
        logIn(MOB, "secret1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_messages).performClick();
        // nextStarted gives the Intent that MainActivity started on the click. Building the inbox
        // from it, rather than from a bare Intent, keeps whatever extras the real navigation
        // passes.
        Intent open = nextStarted(main);
        return Robolectric.buildActivity(FCMmessageActivity.class, open).setup().get();
    }

    private static int messageCount() {
        // The tests expect this stored counter to equal the number of messages received: 2 after
        // two deliveries and 0 when none arrived.
        return PrefManager.getINtPref(RuntimeEnvironment.getApplication(), PrefManager.PREF_MSG_COUNTER);
    }

    @Test
    public void receivedMessagesShowInOrder() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Calling onMessageReceived directly on a Robolectric-built service stands in for a
        // delivery. Each message carries only the "title" and "body" data pairs, and the test
        // expects them listed in the order they arrived.
        service.onMessageReceived(new RemoteMessage.Builder("school").addData("title", "Fees due").addData("body", "Pay the tuition fee").build());
        service.onMessageReceived(new RemoteMessage.Builder("school").addData("title", "Holiday").addData("body", "School is closed on Monday").build());

        FCMmessageActivity inbox = openInbox();
        RecyclerView list = inbox.findViewById(R.id.rv_notofication);
        // Rows exist only after the list is laid out. Without waiting for both,
        // findViewHolderForAdapterPosition below could return null.
        waitFor(() -> list.getChildCount() == 2);
        View first = list.findViewHolderForAdapterPosition(0).itemView, second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Fees due", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Pay the tuition fee", ((TextView) first.findViewById(R.id.tv_message)).getText().toString());
        // The pattern is two digits, two digits and four digits joined by slashes, then a space
        // and at least one more character. This checks the time format without pinning the clock.
        assertTrue(((TextView) first.findViewById(R.id.tv_time)).getText().toString().matches("\\d\\d/\\d\\d/\\d{4} .+"));
        assertEquals("Holiday", ((TextView) second.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(2, messageCount());

        // The back arrow is expected to finish the inbox itself, not just start another screen.
        inbox.findViewById(R.id.backarrow).performClick();
        assertTrue(inbox.isFinishing());
    }

    @Test
    public void emptyInboxSaysDataNotFound() {
        FCMmessageActivity inbox = openInbox();
        // With nothing stored, the inbox shows only a toast and sets no adapter at all, so
        // getAdapter gives null rather than an empty adapter.
        assertEquals("Data not Found", ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) inbox.findViewById(R.id.rv_notofication)).getAdapter());
        assertEquals(0, messageCount());
    }
}
