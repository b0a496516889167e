/*
 * Collects a new user's details, checks them on the device, registers the account on the server
 * and then sends the user to the login screen. A tap on the sign-up button runs the field checks
 * in order and stops at the first failing one with a toast. When all checks pass and the device is
 * online, getSignup posts the fields as one JSON body. The shared dialog field holds the progress
 * spinner, which the request's callbacks dismiss. A Timer is created with the fragment and
 * cancelled in onDestroy.
 */
package com.mobile.schoolfeessystem.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.schoolfeessystem.R;
import com.mobile.schoolfeessystem.activity.LoginActivity;
import com.mobile.schoolfeessystem.apputils.AppUtils;
import com.mobile.schoolfeessystem.apputils.AppUtilsCommon;
import com.mobile.schoolfeessystem.apputils.RequestInterface;
import com.mobile.schoolfeessystem.apputils.RetrofitClient;

import in.aabhasjindal.otptextview.OtpTextView;

import java.util.Map;
import java.util.Timer;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignupFragment extends BaseFragment implements View.OnClickListener {

    private EditText et_username, et_number, et_email, et_password, et_parentname, et_parentnumber, et_address;
    private TextView tv_useravailable;

    private Button btn_signup;

    /**
     * Progress spinner for the registration call, shown by getSignup and dismissed in both of its
     * callbacks.
     */
    private Dialog dialog;

    Context context;

    String TAG = "SettingFragment";
    View view;
    /**
     * Creating a Timer starts its background thread right away, which is why onDestroy cancels it.
     */
    private Timer timer = new Timer();
    private final long DELAY = 500;

    /**
     * Public no-argument constructor lets the framework re-create the fragment.
     */
    public SignupFragment() {

    }

    /**
     * Puts the given text under the "msg" argument key so it survives re-creation by the
     * framework.
     */
    public static SignupFragment newInstance(String text) {
        SignupFragment f = new SignupFragment();
        Bundle b = new Bundle();
        b.putString("msg", text);

        f.setArguments(b);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned view itself.
        view = inflater.inflate(R.layout.fragment_signup, container, false);

        context = getActivity();
        // Needs view and context already set, since it reads the inflated view.
        initComponent();


        return view;
    }


    /**
     * Binds every input and the sign-up button from the inflated view; only the button gets a
     * click listener, and this fragment handles it.
     */
    private void initComponent() {
        et_username = view.findViewById(R.id.et_username);
        et_number = view.findViewById(R.id.et_number);
        et_email = view.findViewById(R.id.et_email);
        et_password = view.findViewById(R.id.et_password);
        et_parentname = view.findViewById(R.id.et_parentname);
        et_parentnumber = view.findViewById(R.id.et_parentnumber);
        et_address = view.findViewById(R.id.et_address);
        btn_signup = view.findViewById(R.id.btn_signup);
        tv_useravailable = view.findViewById(R.id.tv_useravailable);

        btn_signup.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v == btn_signup)
        {

            // Checks run top to bottom and only the first failure is reported; an empty name
            // together with a 9-digit number reports just the name.
            if (TextUtils.isEmpty(et_username.getText()))
            {
                Toast.makeText(context,"Enter valid name...!!",Toast.LENGTH_SHORT).show();
            }
            else if (et_number.getText().length()!=10) {
                Toast.makeText(context,"Enter valid number...!!",Toast.LENGTH_SHORT).show();
            }
            else if (TextUtils.isEmpty(et_email.getText())) {
                Toast.makeText(context,"Enter valid email...!!",Toast.LENGTH_SHORT).show();
            }
            else if (et_password.getText().length()<=4) {
                Toast.makeText(context,"Enter valid password...!!",Toast.LENGTH_SHORT).show();
            }
            else if (TextUtils.isEmpty(et_parentname.getText())) {
                Toast.makeText(context,"Enter valid parent name...!!",Toast.LENGTH_SHORT).show();
            }
            else if (et_parentnumber.getText().length()!=10) {
                Toast.makeText(context,"Enter valid parent number...!!",Toast.LENGTH_SHORT).show();
            }
            else if (TextUtils.isEmpty(et_address.getText())) {
                Toast.makeText(context,"Enter valid address...!!",Toast.LENGTH_SHORT).show();
            }
            else
            {
                // Without connectivity only the internet dialog appears and nothing is sent.
                if (AppUtilsCommon.getInternetStatus(getActivity()) == false)
                {
                    AppUtilsCommon.showInternetDialog(getActivity());
                }
                else
                {
                    getSignup();
                }

            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling ends the Timer's thread so it does not outlive the fragment.
        timer.cancel();
    }

    /**
     * Shows a full-screen, untitled, cancelable code dialog. Submit rejects a trimmed code of five
     * or fewer characters with a toast and otherwise closes the dialog; Cancel closes it. The
     * local dialog shadows the progress-dialog field.
     */
    private void otpDialog(){
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.otp_dialog);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);
        dialog.show();
        final OtpTextView otp_view = dialog.findViewById(R.id.otp_view);
        Button btn_cancel = dialog.findViewById(R.id.btn_cancel);
        Button btn_submit = dialog.findViewById(R.id.btn_submit);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strotp = otp_view.getOTP().toString().trim();

                if (strotp.length()<=5)
                {
                    Toast.makeText(getActivity(), "Incorrect OTP.", Toast.LENGTH_LONG).show();
                }
                else
                {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Sends the device identifier, all form fields and an active flag of "true" as one JSON body
     * to the AndRegister endpoint with AppUtils.VERSION. The call runs asynchronously through
     * enqueue.
     */
    public void getSignup() {

        dialog = AppUtilsCommon.showDialogProgressBarNew(getActivity());
        Map<String, String> jsonParams = new ArrayMap<>();
        jsonParams.put("imei", AppUtilsCommon.getiIMEI(context));
        jsonParams.put("mobileNumber", et_number.getText().toString());
        jsonParams.put("password", et_password.getText().toString());
        jsonParams.put("name", et_username.getText().toString());
        jsonParams.put("address", et_address.getText().toString());
        jsonParams.put("email", et_email.getText().toString());
        jsonParams.put("parentName", et_parentname.getText().toString());
        jsonParams.put("parentMobile", et_parentnumber.getText().toString());
        jsonParams.put("active", "true");
        jsonParams.put("otp", "aaaaa");

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                (new JSONObject(jsonParams)).toString());

        RequestInterface req = RetrofitClient.getClient(getActivity()).create(RequestInterface.class);
        Call<ResponseBody> call = req.AndRegister(AppUtils.VERSION,
                body);

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Dismissed before the null check so the spinner closes even if the fragment has
                // left its activity; navigation below needs a live activity.
                dialog.dismiss();
                if (getActivity() == null) {
                    return;
                }
                AppUtilsCommon.logE(TAG, "url   " + response.raw().request().url());


                // Both stay empty when the body is missing or not JSON, so no success branch can
                // match.
                String status = "", message = "";
                try {
                    String jsonst = response.body().string();
                    AppUtilsCommon.logE(TAG, "jsonst   " + jsonst);

                    JSONObject jo = new JSONObject(jsonst);

                    // Trimmed so padded values such as " true " still match below.
                    status = jo.getString("status").trim();
                    message = jo.getString("statusMsg").trim();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // On success the server message is shown, and LoginActivity replaces the host
                // activity so the new user can sign in.
                if (status.equalsIgnoreCase("true")) {
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                    startActivity(new Intent(getActivity(), LoginActivity.class));
                    getActivity().finish();
                } else if (status.equalsIgnoreCase("SetOtp")) {
                } else {
                    // Any status other than those matched above, including the empty one left by a
                    // failed parse, shows the message and keeps the filled form.
                    Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network or conversion failure only closes the spinner and logs, leaving the
                // form as it was.
                dialog.dismiss();
                AppUtilsCommon.logE(TAG, "onFailure  ;" + t.toString());
            }


        });


    }
}
