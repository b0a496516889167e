/*
 * Shows the signed-in user's fee records in a list and runs the UPI payment flow for them. The
 * list is loaded by posting the stored mobile number, password, device id and a Firebase messaging
 * token to the server. Tapping pay on an unpaid row stores its id in fid, asks the server for a
 * UPI link and launches it for a result. onActivityResult then asks the server for that fee's
 * status, and a paid status opens a success dialog whose Print button renders an HTML receipt
 * template and saves it as a shareable PDF. All three requests put their progress dialog in the
 * shared dialog field and dismiss it in both callbacks, and most flows end by calling
 * getDashBoard_Details again to reload the list.
 */
package com.mobile.schoolfeessystem.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.kinda.alert.KAlertDialog;
import com.mobile.schoolfeessystem.R;
import com.mobile.schoolfeessystem.activity.PrintActivity;
import com.mobile.schoolfeessystem.apputils.AppUtils;
import com.mobile.schoolfeessystem.apputils.AppUtilsCommon;
import com.mobile.schoolfeessystem.apputils.RequestInterface;
import com.mobile.schoolfeessystem.apputils.RetrofitClient;
import com.mobile.schoolfeessystem.model.FeesModel;
import com.mobile.schoolfeessystem.model.UpiModel;
import com.mobile.schoolfeessystem.prefmanager.PrefManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment hosting the fee list, its inner adapter, and the payment, status-check and receipt
 * steps chained through network callbacks and dialogs.
 */
public class DashboardFragment extends BaseFragment {
    /**
     * Root layout inflated in onCreateView; initComponent and swiperefresh look up their views
     * from it, so it must be set before they run.
     */
    View view;
    String TAG = "DashboardFragment";
    private RecyclerView recyclerview;
    /**
     * Host activity captured in onCreateView; shareScreenshot uses it for the content resolver.
     */
    Context context;
    /**
     * Replaced by a fresh list on every load, filled by the login response and then handed to a
     * newly built adapter.
     */
    private ArrayList<FeesModel> feesModelArrayList;
    /**
     * Progress dialog of the most recent request; a second request started before the first
     * returns overwrites it, so each callback dismisses whichever dialog was opened last.
     */
    private Dialog dialog;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Id of the fee whose pay button was tapped last; onActivityResult reads it to ask the server
     * for that fee's status once the UPI app returns.
     */
    private String fid;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates without attaching, since the container attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_dashboard, container, false);
        context = getActivity();
        AppUtils.POSITION = 1;
        // Runs after view and context are set because initComponent looks up views and reads the
        // activity.
        initComponent();
        return view;
    }

    private void initComponent() {
        recyclerview = view.findViewById(R.id.recyclerview);
        // Starts as a three-column grid; the response handler replaces it with a linear layout
        // once data arrives.
        recyclerview.setLayoutManager(new GridLayoutManager(recyclerview.getContext(), 3));
        // Without a connection only the internet dialog is shown and the list stays empty until
        // the user swipes to refresh.
        if(!AppUtilsCommon.getInternetStatus(getActivity())){
            AppUtilsCommon.showInternetDialog(getActivity());
        } else {
            getDashBoard_Details();
        }
        // The refresh listener is installed in both branches, so the user can retry after
        // connecting.
        swiperefresh(view);
    }

    private void swiperefresh(View v){
        mSwipeRefreshLayout = v.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // The spinner is stopped after 100 ms, before the reload, because the request
                // shows its own progress dialog instead.
                mSwipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSwipeRefreshLayout.setRefreshing(false);
                        if(!AppUtilsCommon.getInternetStatus(getActivity())){
                            AppUtilsCommon.showInternetDialog(getActivity());
                        } else {
                            getDashBoard_Details();
                        }
                    }
                }, 100);

            }
        });
        // The same color is passed twice, so the refresh spinner uses one color throughout.
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimaryDark, R.color.colorPrimaryDark);
    }


    /**
     * Loads the fee list in two asynchronous steps: first the Firebase messaging token, then the
     * AndLogin request carrying that token, whose andTxnInfos array becomes the rows.
     */
    public void getDashBoard_Details(){

        // A new list object on each call means an adapter built earlier keeps its own old list;
        // the clear runs on an already empty list.
        feesModelArrayList = new ArrayList<>();
        feesModelArrayList.clear();

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                // When the token cannot be fetched, no request is sent and no progress dialog
                // appears, so the list keeps its previous contents.
                if (!task.isSuccessful()) {
                    Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                    return;
                }
                // Stops if the fragment is no longer attached, because the preference, device id
                // and client calls below all need the activity.
                if (getActivity() == null) {
                    return;
                }

                // Get new FCM registration token
                String token = task.getResult();
                Log.e(TAG, "token  "+token);
                // The progress dialog appears only after the token arrives, so the first step runs
                // without visible progress.
                dialog = AppUtilsCommon.showDialogProgressBarNew(getActivity());
                Map<String, String> jsonParams = new ArrayMap<String, String>();
                jsonParams.put("mob", PrefManager.getPref(getActivity(), PrefManager.PREF_MobileNo));
                jsonParams.put("pass", PrefManager.getPref(getActivity(), PrefManager.PREF_Passwordo));
                jsonParams.put("imei", AppUtilsCommon.getiIMEI(getActivity()));
                jsonParams.put("fcmToken", token);
                // Serializes the four string entries into one JSON object, which is sent as the
                // request body.
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        (new JSONObject(jsonParams)).toString());
                RequestInterface req = RetrofitClient.getClient(getActivity()).create(RequestInterface.class);
                Call<ResponseBody> call = req.AndLogin(AppUtils.VERSION, body);
                call.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        dialog.dismiss();
                        AppUtilsCommon.logE(TAG, "url   "+response.raw().request().url());
                        try {
                            // body() is null for a non-success response, so the resulting
                            // exception lands in the catch and the list is shown empty.
                            String jsonst = response.body().string();
                            AppUtilsCommon.logE(TAG, "jsonst   "+jsonst);
                            JSONObject obj = new JSONObject(jsonst);
                            // Every entry must carry all thirteen keys read below, because
                            // getString throws on a missing key and ends the loop. For example, if
                            // the third entry lacks payerVPA, only the first two rows appear.
                            JSONArray jsonArray = obj.getJSONArray("andTxnInfos");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject txnInfo = jsonArray.getJSONObject(i);
                                FeesModel feesModel = new FeesModel();
                                feesModel.setMob(txnInfo.getString("mob"));
                                feesModel.setClassNo(txnInfo.getString("classNo"));
                                feesModel.setAm(txnInfo.getString("am"));
                                feesModel.setId(txnInfo.getString("id"));
                                feesModel.setDueDate(txnInfo.getString("dueDate"));
                                feesModel.setCreateData(txnInfo.getString("createData"));
                                feesModel.setName(txnInfo.getString("name"));
                                feesModel.setStatus(txnInfo.getString("status"));
                                feesModel.setBucketName(txnInfo.getString("bucketName"));
                                feesModel.setBankRRN(txnInfo.getString("bankRRN"));
                                feesModel.setRefId(txnInfo.getString("refId"));
                                feesModel.setAutoId(txnInfo.getString("autoId"));
                                feesModel.setPayerVPA(txnInfo.getString("payerVPA"));
                                feesModelArrayList.add(feesModel);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Runs even after a parse failure, so the adapter shows whatever rows were
                        // parsed before the error.
                        FeesAdapter adapter = new FeesAdapter(getActivity(), feesModelArrayList);
                        // Switches from the initial grid to a single-column list for the row
                        // layout.
                        recyclerview.setLayoutManager(new LinearLayoutManager(recyclerview.getContext()));
                        recyclerview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        dialog.dismiss();
                        AppUtilsCommon.logE(TAG, "onFailure  ;"+t.toString());
                    }
                });
            }
        });

    }

    /**
     * Binds each FeesModel to a row: the pay action is shown for unpaid fees and the details
     * action for paid ones, with a due-date line that counts days remaining or overdue.
     */
    public class FeesAdapter extends RecyclerView.Adapter<FeesAdapter.CreditHolder> {
        Context context;
        /**
         * Log tag separate from the fragment's own TAG.
         */
        String TAG = "RechargeHistoryAdapter";
        /**
         * Holds only the most recently inflated row; each holder keeps its own reference to its
         * row view.
         */
        View view;
        private ArrayList<FeesModel> arrayList;

        public FeesAdapter(Activity context, ArrayList<FeesModel> arrayList) {
            this.context = context;
            this.arrayList = arrayList;
        }

        @Override
        public DashboardFragment.FeesAdapter.CreditHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.row_recharge_history, viewGroup, false);
            return new CreditHolder(view);
        }

        @Override
        public void onBindViewHolder(DashboardFragment.FeesAdapter.CreditHolder holder, final int position) {

            // The model is final so the click listeners below capture the row's own record rather
            // than a position that may change.
            final FeesModel feesModel = arrayList.get(position);
            holder.tvname.setText("Name: "+feesModel.getName());
            holder.tvmobileno.setText("Mob: "+feesModel.getMob());
            holder.tvclass.setText("Class: "+feesModel.getClassNo());
            holder.tvfeestype.setText("Fee Type: "+feesModel.getBucketName());
            holder.tvAmount.setText("₹"+feesModel.getAm());
            holder.tvStatus.setText( feesModel.getStatus());
            Log.e(TAG, "  i  "+position+"  "+feesModel.getStatus());
            // Status is matched case-insensitively; any value other than unpaid or paid leaves
            // visibility, colors and the date text as the layout or a previously bound row left
            // them.
            if(arrayList.get(position).getStatus().equalsIgnoreCase("unpaid")){
                holder.tvpay.setVisibility(View.VISIBLE);
                holder.tvDetails.setVisibility(View.GONE);
                try {
                    // Today and the due date are both formatted to yyyy-MM-dd and parsed back,
                    // dropping the time of day, so the difference is a whole number of days.
                    Calendar c = Calendar.getInstance();
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    String startDate = df.format(c.getTime());
                    // Date.parse reads the due-date string with the legacy java.util.Date parser;
                    // an unreadable value throws and the catch shows the plain due date.
                    String endDate = df.format(Date.parse(feesModel.getDueDate()));
                    Date date1 = df.parse(startDate);
                    Date date2 = df.parse(endDate);
                    // Divides the absolute millisecond gap by 86,400,000. For a due date ten days
                    // before today this gives 10 and the overdue text; the direction comes from
                    // before(), not from the sign.
                    long differenceDates = Math.abs(date1.getTime() - date2.getTime()) / (24 * 60 * 60 * 1000);
                    String dayDifference = Long.toString(differenceDates);
                    // A due date earlier than today counts as overdue; a due date equal to today
                    // gives 0 and the remaining text.
                    if(date2.before(date1)){
                        holder.tvdate.setTextColor(context.getResources().getColor( R.color.unpaid));
                        holder.tvdate.setText("Due date: "+feesModel.getDueDate()+ " ( "+dayDifference+" day over due)");
                    } else {

                        holder.tvdate.setText("Due date: "+feesModel.getDueDate()+ " ( "+dayDifference+" remaining)");
                    }
                } catch (Exception e) {
                    holder.tvdate.setText("Due date: "+feesModel.getDueDate());
                    Log.e(TAG,"Exception  "+e);
                }
                holder.tvStatus.setTextColor(context.getResources().getColor( R.color.unpaid));
            } else if(arrayList.get(position).getStatus().equalsIgnoreCase("paid")){
                holder.tvStatus.setTextColor(context.getResources().getColor( R.color.paid));
                holder.tvDetails.setVisibility(View.VISIBLE);
                holder.tvpay.setVisibility(View.GONE);
                holder.tvdate.setText("Due date: "+feesModel.getDueDate());
            }

            // Listeners are set on every bind whatever the status; the view's visibility decides
            // which action the user can reach.
            holder.tvpay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // fid is stored before the request because the payment result reaches
                    // onActivityResult with no fee id of its own.
                    fid = feesModel.getId();
                  getQrcode_Details(feesModel.getId());
                }
            });
            holder.tvDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PrintActivity.class);
                    // Passing the model as an extra requires FeesModel to be Serializable or
                    // Parcelable for this overload to apply.
                    intent.putExtra("feesModel", feesModel);
                    startActivity(intent);
                }
            });

            try {
                // Subscribes to a messaging topic named after the fee's bucket on every bind, so
                // scrolling re-subscribes the same topics; exceptions thrown synchronously are
                // logged so binding still completes.
                FirebaseMessaging.getInstance().subscribeToTopic(feesModel.getBucketName())
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                Log.e(TAG, "Subscribed..");
                            }
                        });
            } catch (Exception e){
                Log.e(TAG, "Exception.."+e);
            }

        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return (arrayList != null) ? arrayList.size() : 0;
        }


        public class CreditHolder extends RecyclerView.ViewHolder {
            private LinearLayout line_main;
            private TextView tvname, tvmobileno, tvclass, tvdate, tvAmount, tvpay, tvDetails, tvStatus, tvfeestype;
            private ImageView imageprint, imageshare;


            /**
             * Looks up every row view once per holder so binding does no further lookups.
             */
            public CreditHolder(View itemView) {
                super(itemView);
                imageprint = itemView.findViewById(R.id.imageprint);
                imageshare = itemView.findViewById(R.id.imageshare);
                tvDetails = itemView.findViewById(R.id.tvDetails);
                tvname = itemView.findViewById(R.id.tvname);
                tvmobileno = itemView.findViewById(R.id.tvmobileno);
                tvclass = itemView.findViewById(R.id.tvclass);
                tvdate = itemView.findViewById(R.id.tvdate);
                tvAmount = itemView.findViewById(R.id.tvAmount);
                tvStatus = itemView.findViewById(R.id.tvStatus);
                tvpay = itemView.findViewById(R.id.tvpay);
                tvfeestype = itemView.findViewById(R.id.tvfeestype);
            }
        }
    }

    /**
     * Fills the customdialog layout with a paid transaction's fields, captures its scroll view as
     * a bitmap, inserts the bitmap into MediaStore images and shares the returned content URI
     * through a chooser.
     */
    private void shareScreenshot(FeesModel feesModel) {
        Dialog dialog = new Dialog(getActivity());
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv_fees_type = dialog.findViewById(R.id.tv_fees_type);
        TextView tv_studentNamee = dialog.findViewById(R.id.tv_studentNamee);
        TextView tv_studentclass = dialog.findViewById(R.id.tv_studentclass);
        TextView tv_amount = dialog.findViewById(R.id.tv_amount);
        TextView tv_date = dialog.findViewById(R.id.tv_date);
        TextView tv_bankrrn = dialog.findViewById(R.id.tv_bankrrn);
        TextView tv_txid = dialog.findViewById(R.id.tv_txid);
        TextView tv_from = dialog.findViewById(R.id.tv_from);
        NestedScrollView scroll = dialog.findViewById(R.id.scroll);

        // A failure while setting text is swallowed, so the capture below still runs with whatever
        // fields were already filled.
        try {
            tv_fees_type.setText(feesModel.getBucketName());
            tv_studentNamee.setText(feesModel.getName());
            tv_studentclass.setText(feesModel.getClassNo());
            tv_amount.setText("₹ "+feesModel.getAm());
            tv_date.setText(feesModel.getCreateData());
            tv_bankrrn.setText(feesModel.getBankRRN());
            tv_txid.setText(feesModel.getRefId());
            tv_from.setText(feesModel.getPayerVPA());
        } catch (Exception e){}

        try {

            Bitmap bitmap = getViewBitmap(scroll);
            Log.e(TAG,"bitmap "+ sizeOf(bitmap));
            // insertImage returns the new image's content URI as a string, which the share intent
            // sends as EXTRA_STREAM.
            String bitmapPath = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "palette", "share palette");
            Uri bitmapUri = Uri.parse(bitmapPath);

            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.setType("image/png");
            intent.putExtra(Intent.EXTRA_STREAM, bitmapUri);
            startActivity(Intent.createChooser(intent, "Share"));

        }catch (Exception e){
            Log.e(TAG,"Ex "+e);
        }
    }

    /**
     * Returns a bitmap's memory size using the API available on the running version. For a 100 by
     * 50 ARGB_8888 bitmap, the oldest path gives 400 row bytes times 50, which is 20,000.
     */
    public static int sizeOf(Bitmap data) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            return data.getRowBytes() * data.getHeight();
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return data.getByteCount();
        } else {
            // From KitKat the allocation size is reported, which can exceed getByteCount when a
            // larger buffer was reused.
            return data.getAllocationByteCount();
        }
    }

    /**
     * Renders a view into a bitmap through its drawing cache: it clears focus and pressed state,
     * forces caching on with a transparent background, builds the cache and copies it, then
     * restores the caching flag and background color.
     */
    public static Bitmap getViewBitmap(View view) {

        // Focus and pressed highlights are cleared so they do not appear in the captured image.
        view.clearFocus();

        view.setPressed(false);

        boolean willNotCache = view.willNotCacheDrawing();

        view.setWillNotCacheDrawing(false);

        int color = view.getDrawingCacheBackgroundColor();

        view.setDrawingCacheBackgroundColor(0);

        // A cache built earlier with a non-zero background would keep that color, so it is
        // destroyed to be rebuilt with the transparent one.
        if (color != 0) {

            view.destroyDrawingCache();

        }

        view.buildDrawingCache();

        Bitmap cacheBitmap = view.getDrawingCache();

        // A null cache means the view could not be drawn into a cache, for example when it has no
        // size, and the caller receives null.
        if (cacheBitmap == null) {

            return null;

        }

        // The returned bitmap is created before destroyDrawingCache releases the cache bitmap.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        view.destroyDrawingCache();

        view.setWillNotCacheDrawing(willNotCache);

        view.setDrawingCacheBackgroundColor(color);

        return bitmap;

    }

    /**
     * Posts the fee id and stored credentials to AndGetQrCode. On status "true" the upi field is
     * opened with ACTION_VIEW and request code 1, and any other status shows the server's
     * statusMsg.
     */
    public void getQrcode_Details(String id) {
        dialog = AppUtilsCommon.showDialogProgressBarNew(getActivity());
        Map<String, String> jsonParams = new ArrayMap<String, String>();
        jsonParams.put("id", id);
        jsonParams.put("mob", PrefManager.getPref(getActivity(), PrefManager.PREF_MobileNo));
        jsonParams.put("pass", PrefManager.getPref(getActivity(), PrefManager.PREF_Passwordo));
        jsonParams.put("imei", AppUtilsCommon.getiIMEI(getActivity()));
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                (new JSONObject(jsonParams)).toString());
        RequestInterface req = RetrofitClient.getClient(getActivity()).create(RequestInterface.class);
        Call<ResponseBody> call = req.AndGetQrCode(AppUtils.VERSION, body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dialog.dismiss();
                AppUtilsCommon.logE(TAG, "url   "+response.raw().request().url());
                try {
                    String jsonst = response.body().string();
                    AppUtilsCommon.logE(TAG, "jsonst   "+jsonst);
                    JSONObject jsonObject = new JSONObject(jsonst);
                    // Both keys are read before branching, so a response missing statusMsg throws
                    // and shows nothing at all.
                    String status = jsonObject.getString("status");
                    String statusMsg = jsonObject.getString("statusMsg");
                    if (status.equalsIgnoreCase("true")) {
                        try {
                            // The upi value is launched as is; the intent goes through the
                            // fragment, so the payment app's result returns to this fragment's
                            // onActivityResult.
                            Uri uri = Uri.parse(jsonObject.getString("upi"));

                            Intent upiPayIntent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivityForResult(upiPayIntent, 1);
                        } catch (Exception e) {
                            Log.e(TAG, "Exception:  "+  e);
                            Toast.makeText(getActivity(), "No UPI App found perform this payment", Toast.LENGTH_SHORT).show();

                        }
                    } else {
                        Toast.makeText(getActivity(), statusMsg, Toast.LENGTH_SHORT).show();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dialog.dismiss();
                AppUtilsCommon.logE(TAG, "onFailure  ;"+t.toString());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The request code is not checked, so any result that carries data is treated as a payment
        // result.
        super.onActivityResult(requestCode, resultCode, data);

        Log.e(TAG, "onActivityResult: requestCode: " + requestCode);
        Log.e(TAG, "onActivityResult: resultCode: " + resultCode);

        // A result with no data, such as the user backing out of the payment app, produces no
        // message and no status check.
        if (data != null) {
            Log.e(TAG, "onActivityResult: data: " + data.getStringExtra("response"));
            String res = data.getStringExtra("response");
            String search = "SUCCESS";
            // Success is decided by a case-insensitive substring match on the response extra; for
            // example a response containing Status=Success matches, while one containing FAILURE
            // does not.
            if (res != null && res.toLowerCase().contains(search.toLowerCase())) {
                // Checks the fee stored when pay was tapped, using lookup type refid.
                AndStatusCheckSpecificId("refid", fid, "");
            } else {
                Toast.makeText(getActivity(), "Payment Failed", Toast.LENGTH_SHORT).show();
                new KAlertDialog(getActivity())
                        .setTitleText("Load Payment")
                        .setContentText("Payment Failed")
                        .setConfirmClickListener(new KAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(KAlertDialog kAlertDialog) {
                                kAlertDialog.dismissWithAnimation();
                                // Reloads the list after the user confirms the failure dialog.
                                getDashBoard_Details();
                            }
                        })
                        .show();
            }
        }

    }


    /**
     * Asks AndStatusCheck for one fee's status. The body is the credentials plus {"type": type,
     * "statusIds": [{"id": fid}]}, and the parameter fid shadows the field of the same name.
     */
    public void AndStatusCheckSpecificId(String type, String fid, String tid) {
        dialog = AppUtilsCommon.showDialogProgressBarNew(getActivity());
        // Values are Objects so the JSONArray nests as a real array in the JSON body rather than
        // as a string.
        Map<String, Object> jsonParams = new ArrayMap<>();
        jsonParams.put("mob", PrefManager.getPref(getActivity(), PrefManager.PREF_MobileNo));
        jsonParams.put("pass", PrefManager.getPref(getActivity(), PrefManager.PREF_Passwordo));
        jsonParams.put("imei", AppUtilsCommon.getiIMEI(getActivity()));
        jsonParams.put("type", type);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", fid);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject);
            jsonParams.put("statusIds", jsonArray);
        } catch (JSONException e) {
            Log.e(TAG, "JSONException  "+e);
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                (new JSONObject(jsonParams)).toString());
        RequestInterface req = RetrofitClient.getClient(getActivity()).create(RequestInterface.class);
        Call<ResponseBody> call = req.AndStatusCheck(AppUtils.VERSION, body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dialog.dismiss();
                AppUtilsCommon.logE(TAG, "url   "+response.raw().request().url());
                try {
                    String jsonst = response.body().string();
                    AppUtilsCommon.logE(TAG, "jsonst   "+jsonst);
                    JSONObject jsonObject = new JSONObject(jsonst);
                    String status = jsonObject.getString("status");
                    jsonObject.getString("statusMsg");
                    // Only status "true" is handled; otherwise the progress dialog closes and
                    // nothing else is shown.
                    if (status.equalsIgnoreCase("true")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("andTxnInfoSpecifieds");

                        // Only the first entry is read; an empty array throws and the exception is
                        // caught.
                        JSONObject txnInfo = jsonArray.getJSONObject(0);

                        String mob = txnInfo.getString("mob");
                        String classNo = txnInfo.getString("classNo");
                        String am = txnInfo.getString("am");
                        String bucketName = txnInfo.getString("bucketName");
                        String name = txnInfo.getString("name");
                        String feesstatus = txnInfo.getString("status");
                        String createData = txnInfo.getString("createData");
                        String bankRRN = txnInfo.getString("bankRRN");
                        String refId = txnInfo.getString("refId");
                        String autoId = txnInfo.getString("autoId");
                        String payerVPA = txnInfo.getString("payerVPA");

                        UpiModel upiModel = new UpiModel();
                        upiModel.setMob(mob);
                        upiModel.setClassNo(classNo);
                        upiModel.setAm(am);
                        upiModel.setBucketName(bucketName);
                        upiModel.setName(name);
                        upiModel.setStatus(feesstatus);
                        upiModel.setCreateData(createData);
                        upiModel.setBankRRN(bankRRN);
                        upiModel.setRefId(refId);
                        upiModel.setAutoId(autoId);
                        upiModel.setPayerVPA(payerVPA);

                        // A paid status opens the receipt dialog with refId as the transaction id;
                        // any other status shows a failure toast and reloads the list.
                        if (feesstatus.equalsIgnoreCase("paid")) {
                            // The extra line break before Paid Amount leaves one blank line
                            // between the bank reference and the amount.
                            String MESSAGE = "Success"+"\nRef.No : " +autoId+
                                    "\nTransaction Id : " +refId+
                                    "\nBank RRN : " +bankRRN+"\n"+
                                    "\nPaid Amount : "+am+
                                    "\nFees type : "+bucketName;

                            openSuccessDialog(MESSAGE, refId, upiModel);
                        } else {
                            Toast.makeText(getActivity(), "Payment Failed", Toast.LENGTH_SHORT).show();
                            getDashBoard_Details();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dialog.dismiss();
                AppUtilsCommon.logE(TAG, "onFailure  ;"+t.toString());
            }
        });
    }

    /**
     * Shows a non-cancelable success dialog, so the user must tap OK or Print. Both reload the
     * list, and Print also prepares a receipt path under external storage and opens the receipt
     * preview.
     */
    private void openSuccessDialog(String msg, String tid, UpiModel upiModel) {
        new AwesomeSuccessDialog(getActivity())
                .setTitle("Fees Status")
                .setMessage(msg)
                .setColoredCircle(R.color.dialogSuccessBackgroundColor)
                .setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white)
                .setCancelable(false)
                .setPositiveButtonText(getString(R.string.dialog_ok_button))
                .setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                .setPositiveButtonClick(new Closure() {
                    @Override
                    public void exec() {
                        getDashBoard_Details();

                    }
                })
                .setNegativeButtonText("Print")
                .setNegativeButtonbackgroundColor(R.color.dialogSuccessBackgroundColor)
                .setNegativeButtonClick(new Closure() {
                    @Override
                    public void exec() {
                        getDashBoard_Details();
                        try {
                            // The name is the transaction id, "_fees_" and a local timestamp, e.g.
                            // tid T1 gives T1_fees_ followed by the day, month and year, then the
                            // hour on a 12-hour clock, minute and second, then ".pdf".
                            SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy_hhmmss");
                            String finaldt = df.format(new Date());
                            String filenm = tid + "_fees_" + finaldt + ".pdf";
                            String mainFolder = "/"  + AppUtils.FOLDER_NAME ;
                            String extStorageDirectoryMain = Environment.getExternalStorageDirectory().toString();

                            File bonrixNewFolder = new File(extStorageDirectoryMain + mainFolder);
                            // mkdir creates only one level, so the app folder is made before its
                            // UPIReceiptFolder child; its false return when a folder already
                            // exists is ignored.
                            bonrixNewFolder.mkdir();

                            String extStorageDirectory = Environment.getExternalStorageDirectory().toString() + mainFolder;
                            File myNewFolder = new File(extStorageDirectory + "/UPIReceiptFolder");
                            myNewFolder.mkdir();

                            try {
                                // This only shows the preview; the PDF is written later, when the
                                // share button in that dialog is tapped.
                                generatePDFhtml(extStorageDirectory + "/UPIReceiptFolder/" + filenm, upiModel);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .show();

    }

    /**
     * Loads the indexupi.html asset, fills its placeholder words with the transaction fields and
     * shows the result in a full-screen WebView dialog; the share button captures the rendered
     * page and hands it to createPdf with the prepared path.
     */
    private void generatePDFhtml(final String filepath, UpiModel modelpdf) {
        Log.e(TAG, "generatePDFhtml   ");
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.getWindow();
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.resultchart);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            dialog.setCancelable(true);

            final  WebView webViewresult = dialog.findViewById(R.id.webViewresult);

            webViewresult.getSettings().setJavaScriptEnabled(true);
            webViewresult.getSettings().setLoadWithOverviewMode(true);
            webViewresult.getSettings().setBuiltInZoomControls(true);
            webViewresult.getSettings().setSupportZoom(true);

            Button BTN_ShareChart = dialog.findViewById(R.id.BTN_ShareChart);
            Button BTN_ChartCancel = dialog.findViewById(R.id.BTN_ChartCancel);

            // LoadData returns an empty string when the asset cannot be read, in which case the
            // replacements change nothing and an empty page is shown.
            String yourData = LoadData("indexupi.html");

            Log.e(TAG,"modelpdf.getName() "+modelpdf.getName());
            Log.e(TAG,"modelpdf.getRefId() "+modelpdf.getRefId());
            Log.e(TAG,"modelpdf.getRefId() "+modelpdf.getRefId());
            Log.e(TAG,"modelpdf.getBankRRN() "+modelpdf.getBankRRN());
            Log.e(TAG,"modelpdf.getStatus() "+modelpdf.getStatus());
            Log.e(TAG,"modelpdf.getCreateData() "+modelpdf.getCreateData());
            Log.e(TAG,"modelpdf.getAutoId() "+modelpdf.getAutoId());
            Log.e(TAG,"modelpdf.getAm() "+modelpdf.getAm());
            Log.e(TAG,"modelpdf.getBucketName() "+modelpdf.getBucketName());
            Log.e(TAG,"modelpdf.getMob() "+modelpdf.getMob());
            Log.e(TAG,"modelpdf.getClassNo() "+modelpdf.getClassNo());

            // Fill the receipt template placeholders with the transaction values
            String receiptHtml = yourData
                    .replace("cust", modelpdf.getName())
                    .replace("txnid", modelpdf.getRefId())
                    .replace("bankrrn", modelpdf.getBankRRN())
                    .replace("sucfail", modelpdf.getStatus())
                    .replace("date", modelpdf.getCreateData())
                    .replace("icicirefid", modelpdf.getAutoId())
                    .replace("amnt", modelpdf.getAm())
                    .replace("bucketype", modelpdf.getBucketName())
                    .replace("mobile", modelpdf.getMob())
                    .replace("class", modelpdf.getClassNo());

            // Loaded with a base URL so relative references in the template resolve against it.
            webViewresult.loadDataWithBaseURL("./", receiptHtml, "text/html", "UTF-8", null);
            BTN_ShareChart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The dialog closes first, but the WebView keeps its rendered content, so the
                    // capture below still works.
                    dialog.dismiss();

                    try {

                        // The picture spans the page's full content size, not just the visible
                        // area, and the bitmap matches it at four bytes per pixel, so 1080 by 2000
                        // needs 8,640,000 bytes.
                        Picture picture = webViewresult.capturePicture();
                        int width = picture.getWidth();
                        int height = picture.getHeight();
                        System.out.println("w=" + width + ", h=" + height);

                        // A zero width or height makes createBitmap throw, and the catch only logs
                        // it, so no PDF is written.
                        Bitmap mBitmap = Bitmap.createBitmap(width,
                                height, Bitmap.Config.ARGB_8888);
                        Canvas c = new Canvas(mBitmap);
                        picture.draw(c);
                        // Height is passed before width to match createPdf's parameter order.
                        createPdf(mBitmap, filepath, dialog, height, width);
                    } catch (Exception ee) {
                        System.out.println("error in cpmpress bitmap");
                        ee.printStackTrace();
                    }
                }
            });
            BTN_ChartCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            Log.e(TAG,"Exception main   "+e);
            e.printStackTrace();
        }
    }


    /**
     * Reads a whole asset into a string. The buffer is sized from available() and filled by one
     * read, the bytes are decoded with the platform default charset, and any exception yields an
     * empty string.
     */
    private String LoadData(String inFile) {
        String tContents = "";
        try {
            InputStream stream = getResources().getAssets().open(inFile);
            int size = stream.available();
            byte[] buffer = new byte[size];
            stream.read(buffer);
            stream.close();
            tContents = new String(buffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tContents;
    }

    /**
     * Writes the bitmap as a single-page PDF whose page size equals the bitmap size, then shares
     * the file through the app's FileProvider.
     */
    private void createPdf(Bitmap bitmap, String filepath, Dialog dialog, int convertHighet, int convertWidth) {

        try {
            PdfDocument document = new PdfDocument();
            // Page dimensions are the captured picture's pixel width and height, and the page
            // number is 1.
            PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(convertWidth, convertHighet, 1).create();

            PdfDocument.Page page = document.startPage(pageInfo);
            Canvas canvas = page.getCanvas();
            Paint paint = new Paint();
            // The page is painted white first so transparent parts of the capture come out white.
            paint.setColor(Color.WHITE);
            canvas.drawPaint(paint);
            // Scaling to the page size keeps the image filling the page even if the bitmap's size
            // differs from the given dimensions.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, convertWidth, convertHighet, true);
            canvas.drawBitmap(scaledBitmap, 0, 0, null);
            document.finishPage(page);

            File gpxfile = new File(filepath);
            // try-with-resources closes the file stream; a write failure shows a toast, and
            // execution continues to close the document and dismiss the dialog.
            try (FileOutputStream out = new FileOutputStream(gpxfile)) {
                document.writeTo(out);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
            }

            document.close();
            Toast.makeText(getActivity(), "PDF is created!!!", Toast.LENGTH_SHORT).show();
            dialog.dismiss();

            // Shares only when the file is present on disk; otherwise a not-found toast is shown.
            if (gpxfile.exists()) {
                // The authority must match the app's declared FileProvider, and the file must lie
                // under one of its configured paths, or getUriForFile throws and the outer catch
                // shows the error.
                Uri photoURI = FileProvider.getUriForFile(getActivity(), "com.mobile.schoolfeessystem.provider", gpxfile);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // FLAG_ACTIVITY_NEW_TASK is set on the inner share intent; the chooser itself
                // starts from the fragment's activity.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                shareIntent.setType("text/*");
                startActivity(Intent.createChooser(shareIntent, "Share with..."));


            } else {
                Toast.makeText(getActivity(), "File not found!!!", Toast.LENGTH_SHORT).show();
            }


        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Something wrong: " + e.toString(), Toast.LENGTH_LONG).show();
        }
    }


}
