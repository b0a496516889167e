/*
 * Tests the fees list on the main screen after a faked login. It covers three sample fees with
 * their pay or details actions, the Firebase token and topics, swipe reload, UPI payment with
 * confirmed, failed and unconfirmed replies, the HTML receipt, leaving before the list loads, and
 * the details of a paid fee.
 */
package com.mobile.schoolfeessystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.messaging.FirebaseMessaging;
import com.mobile.schoolfeessystem.activity.MainActivity;
import com.mobile.schoolfeessystem.activity.PrintActivity;
import com.mobile.schoolfeessystem.apputils.AppUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * A 1600dp-tall screen lets RecyclerView lay out all three rows, so
 * findViewHolderForAdapterPosition finds each one.
 */
@Config(qualifiers = "h1600dp")
public class FeesJobsTest extends AppTestSupport {

    private MainActivity main;
    private RecyclerView list;

    @Before
    public void openFees() {
        logIn(MOB, "secret1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = main.findViewById(R.id.recyclerview);
        // Waits until the adapter is set and three rows exist. The rows are a future unpaid fee,
        // an overdue one, then a paid Exam Fee.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
    }

    private View row(int position) {
        // Works only for rows that are laid out; an off-screen position gives a null holder.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void listsFeesWithTokenAndTopics() {
        // Loading the fees sends the device's Firebase token to the server and subscribes to one
        // topic per fee type.
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), server.user(MOB).optString("fcmToken"));
        assertTrue(FirebaseMessaging.getInstance().getTopics().containsAll(java.util.List.of("Tuition Fee", "Transport Fee", "Exam Fee")));

        View future = row(0), overdue = row(1), paid = row(2);
        // Unpaid rows show pay and hide details, and their status uses the unpaid color.
        assertEquals(View.VISIBLE, future.findViewById(R.id.tvpay).getVisibility());
        assertEquals(View.GONE, future.findViewById(R.id.tvDetails).getVisibility());
        assertEquals(main.getColor(R.color.unpaid), ((TextView) future.findViewById(R.id.tvStatus)).getCurrentTextColor());
        // A future due date reads as days remaining and a past one as days overdue. The count
        // depends on today's date, so only digits are matched.
        assertTrue(text(future, R.id.tvdate), text(future, R.id.tvdate).matches("Due date: 2030/06/30 \\( \\d+ remaining\\)"));
        assertTrue(text(overdue, R.id.tvdate), text(overdue, R.id.tvdate).matches("Due date: 2025/01/15 \\( \\d+ day over due\\)"));
        assertEquals("Fee Type: Exam Fee", text(paid, R.id.tvfeestype));
        assertEquals(View.VISIBLE, paid.findViewById(R.id.tvDetails).getVisibility());
        assertEquals(View.GONE, paid.findViewById(R.id.tvpay).getVisibility());
        assertEquals(main.getColor(R.color.paid), ((TextView) paid.findViewById(R.id.tvStatus)).getCurrentTextColor());
    }

    @Test
    public void swipeReloads() throws Exception {
        // Marks fee F101 paid on the server before the reload, so the first row must come back as
        // paid.
        server.confirmPayment("F101", "600000000001", "TXN1", "ravi@okbank");
        RecyclerView.Adapter<?> before = list.getAdapter();
        SwipeRefreshLayout swipe = main.findViewById(R.id.mSwipeRefreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        // A reload installs a new adapter, so a change from the old one shows that the refresh
        // finished.
        waitFor(() -> list.getAdapter() != before && list.getChildCount() == 3);
        assertEquals("paid", text(row(0), R.id.tvStatus));
    }

    /** Pay on the first row, the bank's confirmation when given, then the UPI app's reply. */
    private void pay(String bankRRN, String response) throws Exception {
        row(0).findViewById(R.id.tvpay).performClick();
        Intent upi = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, upi.getAction());
        // The UPI link carries the first fee's amount, 1500, and its id F101 as the transaction
        // reference.
        assertTrue(upi.getDataString(), upi.getDataString().startsWith("upi://pay?") && upi.getDataString().contains("am=1500&tr=F101"));
        // Null skips the server confirmation, for a payment the bank never confirmed.
        if (bankRRN != null) {
            server.confirmPayment("F101", bankRRN, "TXN9001", "ravi@okbank");
        }
        // Delivers the UPI app's result to the main screen, with its reply text under the response
        // extra.
        shadowOf(main).receiveResult(upi, Activity.RESULT_OK, new Intent().putExtra("response", response));
    }

    @Test
    public void paysConfirmedFeeAndShowsReceipt() throws Exception {
        // Confirmed on the server and reported SUCCESS by the UPI app: a success alert lists the
        // reference, transaction id, bank RRN, amount and fee type.
        pay("612300000042", "txnId=TXN9001&responseCode=00&Status=SUCCESS");
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog success = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(success).getMessage().toString();
        for (String part : new String[]{"Ref.No : " + server.fee("F101").optString("autoId"), "Transaction Id : TXN9001",
                "Bank RRN : 612300000042", "Paid Amount : 1500", "Fees type : Tuition Fee"}) {
            assertTrue(message, message.contains(part));
        }

        RecyclerView.Adapter<?> before = list.getAdapter();
        // Closing the success alert with its negative button reloads the list, which now shows the
        // fee as paid.
        success.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> list.getAdapter() != before && list.getChildCount() == 3);
        assertEquals("paid", text(row(0), R.id.tvStatus));

        // The receipt is the shown dialog that contains the result WebView, and its HTML is what
        // that WebView last loaded.
        Dialog receipt = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.webViewresult) != null).findFirst().get();
        String html = shadowOf((WebView) receipt.findViewById(R.id.webViewresult)).getLastLoadDataWithBaseURL().data;
        // Builds the expected receipt from the assets template, checking that each placeholder
        // occurs as a whole word and then replacing it. For example, amnt becomes 1500 and mobile
        // becomes the test number.
        String expected = new String(Files.readAllBytes(Paths.get("src/main/assets/indexupi.html")), StandardCharsets.UTF_8);
        String[][] values = {{"cust", "Asha Patel"}, {"txnid", "TXN9001"}, {"bankrrn", "612300000042"}, {"sucfail", "paid"},
                {"date", "2026/04/01"}, {"icicirefid", server.fee("F101").optString("autoId")}, {"amnt", "1500"},
                {"bucketype", "Tuition Fee"}, {"mobile", MOB}, {"class", "5"}};
        for (String[] value : values) {
            assertTrue(value[0], expected.matches("(?s).*\\b" + value[0] + "\\b.*"));
            expected = expected.replaceAll("\\b" + value[0] + "\\b", value[1]);
        }
        assertEquals(expected, html);
        // Paying also creates the UPI receipt folder under external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), AppUtils.FOLDER_NAME + "/UPIReceiptFolder").isDirectory());
    }

    @Test
    public void failedOrUnconfirmedPaymentReloads() throws Exception {
        // A FAILURE reply shows a Payment Failed alert, and its positive button reloads the list.
        pay(null, "Status=FAILURE");
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Payment Failed", shadowOf(failed).getMessage().toString());
        RecyclerView.Adapter<?> before = list.getAdapter();
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter() != before && list.getChildCount() == 3);

        // Clears the recorded alerts so that the final check proves the unconfirmed case shows
        // none.
        ShadowAlertDialog.reset();
        RecyclerView.Adapter<?> unpaid = list.getAdapter();
        // A SUCCESS reply without server confirmation reloads the list with a Payment Failed
        // toast, and the fee stays unpaid.
        pay(null, "Status=SUCCESS");
        waitFor(() -> list.getAdapter() != unpaid && list.getChildCount() == 3);
        assertEquals("Payment Failed", ShadowToast.getTextOfLatestToast());
        assertEquals("unpaid", text(row(0), R.id.tvStatus));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void leavingFeesBeforeTheTokenDoesNotCrash() {
        // Destroys the main screen before any queued work runs; idling afterwards must not open
        // another dialog.
        Robolectric.buildActivity(MainActivity.class).create().start().stop().destroy();
        Dialog progress = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(progress, ShadowDialog.getLatestDialog());
    }

    @Test
    public void detailsOpenPrintActivity() {
        // Details on the paid third row opens PrintActivity, which shows that fee's type, amount
        // with the rupee sign, bank RRN, transaction id and payer.
        row(2).findViewById(R.id.tvDetails).performClick();
        Intent details = nextStarted(main);
        Activity print = Robolectric.buildActivity(PrintActivity.class, details).setup().get();
        assertEquals("Exam Fee", text(print.getWindow().getDecorView(), R.id.tv_fees_type));
        assertEquals("₹ 300", text(print.getWindow().getDecorView(), R.id.tv_amount));
        assertEquals("612345678901", text(print.getWindow().getDecorView(), R.id.tv_bankrrn));
        assertEquals("TXN7781", text(print.getWindow().getDecorView(), R.id.tv_txid));
        assertEquals("ravi@okbank", text(print.getWindow().getDecorView(), R.id.tv_from));
    }
}
