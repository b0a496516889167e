/*
 * Signs a user in by mobile number through a one-time code from the server, then opens the main
 * screen. A tap on the login button checks the number. If no code is stored in preferences it
 * requests one through AndForgotPassword; if one is stored it goes straight to getAuthenticate
 * with it. The code request either lets the user in at once or opens otpDialog, and the code typed
 * there is passed to getAuthenticate. Both network methods share the progress-dialog field: they
 * show it before the call and dismiss it in each callback. A successful sign-in saves the session
 * entries to preferences and then finishes the host activity.
 */
package com.mobile.schoolfeessystem.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.schoolfeessystem.R;
import com.mobile.schoolfeessystem.activity.MainActivity;
import com.mobile.schoolfeessystem.apputils.AppUtils;
import com.mobile.schoolfeessystem.apputils.AppUtilsCommon;
import com.mobile.schoolfeessystem.apputils.RequestInterface;
import com.mobile.schoolfeessystem.apputils.RetrofitClient;
import com.mobile.schoolfeessystem.prefmanager.PrefManager;

import in.aabhasjindal.otptextview.OtpTextView;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends BaseFragment implements View.OnClickListener {

    private EditText et_mobile;
    private TextView tv_forgot, tv_version;

    private Button btn_login;
    CheckBox cb_remember;
    /**
     * Progress spinner of the network call in flight; each call replaces it and that call's
     * callbacks dismiss it.
     */
    private Dialog dialog;

    private String fcmkey = "";

    /**
     * Host activity captured in onCreateView and used for toasts from the click handler.
     */
    Context context;

    String TAG = "LoginFragment";

    /**
     * Root view inflated in onCreateView; initComponent finds every widget in it, so it must be
     * set first.
     */
    View view;


    /**
     * Public no-argument constructor lets the framework re-create the fragment, for example after
     * a configuration change.
     */
    public LoginFragment() {

    }

    /**
     * Puts the given text under the "msg" argument key; arguments set this way are kept when the
     * framework re-creates the fragment.
     */
    public static LoginFragment newInstance(String text) {
        LoginFragment f = new LoginFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_login, container, false);

        context = getActivity();
        // Runs after view and context are set, since it reads the inflated view and the activity.
        initComponent();

        return view;
    }


    private void initComponent() {
        et_mobile = view.findViewById(R.id.et_mobile);
        tv_forgot = view.findViewById(R.id.tv_forgot);
        tv_version = view.findViewById(R.id.tv_version);

        btn_login = view.findViewById(R.id.btn_login);
        cb_remember = view.findViewById(R.id.cb_remember);

        // Footer label shows the version string returned by AppUtilsCommon.
        tv_version.setText("App Verson : " + AppUtilsCommon.getAppVersion());

        // Remember-me: when the flag is stored as "true" and both saved credentials are non-null,
        // the saved username goes into the mobile field and the box is ticked.
        if (PrefManager.getPref(getActivity(), PrefManager.PREF_REMEBER).equalsIgnoreCase("true")) {

            String login = PrefManager.getPref(getActivity(), PrefManager.PREF_RUSERNAME);
            String upass = PrefManager.getPref(getActivity(), PrefManager.PREF_RPASSWORD);
            if (login != null && upass != null) {
                et_mobile.setText(login);
                cb_remember.setChecked(true);
            }
        }

        // The fragment handles these clicks itself, and onClick tells the sources apart by object
        // identity.
        btn_login.setOnClickListener(this);
        tv_forgot.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v == btn_login)
        {
            // The mobile number must be exactly 10 characters; 9 or 11 digits stops here with a
            // toast.
            if (et_mobile.getText().length()!=10)
            {
                Toast.makeText(context, "Enter Valid Mobile Number...!!!", Toast.LENGTH_SHORT).show();
            }
            else
            {
                // A code stored by an earlier successful login skips the code request; with none
                // stored, a fresh code is requested first.
                if (TextUtils.isEmpty(PrefManager.getPref(getActivity(), PrefManager.PREF_Passwordo))) {

                    // Without connectivity only the internet dialog appears and no request is
                    // sent.
                    if (AppUtilsCommon.getInternetStatus(getActivity()) == false)
                    {
                        AppUtilsCommon.showInternetDialog(getActivity());
                    }
                    else
                    {
                        AndForgotPassword();
                    }

                } else {

                    // The same connectivity check guards the direct login with the stored code.
                    if (AppUtilsCommon.getInternetStatus(getActivity()) == false)
                    {
                        AppUtilsCommon.showInternetDialog(getActivity());
                    }
                    else
                    {
                        getAuthenticate(PrefManager.getPref(getActivity(), PrefManager.PREF_Passwordo));
                    }
                }


            }


        }
    }

    /**
     * Posts the mobile number and device identifier as JSON to the AndForgotPassword endpoint,
     * tagged with AppUtils.VERSION, to start a code-based login. The call runs asynchronously
     * through enqueue. Its callback either logs the user in at once or opens the code dialog.
     */
    public void AndForgotPassword() {
        dialog = AppUtilsCommon.showDialogProgressBarNew(getActivity());
        Map<String, String> jsonParams = new ArrayMap<>();
        jsonParams.put("mob", et_mobile.getText().toString());
        jsonParams.put("imei", AppUtilsCommon.getiIMEI(getActivity()));


        // The map is turned into a JSON object string with keys "mob" and "imei" and sent with a
        // UTF-8 JSON media type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                (new JSONObject(jsonParams)).toString());

        RequestInterface req = RetrofitClient.getClient(getActivity()).create(RequestInterface.class);


        Call<ResponseBody> call = req.AndForgotPassword(AppUtils.VERSION,
                body);

        Log.e(TAG, "new JSONObject(jsonParams)).toString()  " + (new JSONObject(jsonParams)).toString());

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Dismissed before the null check so the spinner closes even if the fragment has
                // already left its activity; the later steps need a live activity.
                dialog.dismiss();
                if (getActivity() == null) {
                    return;
                }
                AppUtilsCommon.logE(TAG, "url   " + response.raw().request().url());


                // Both stay empty when the body is missing or not JSON, so the toast shows empty
                // text, the status check fails and the user stays on this screen.
                String status = "", message = "";
                try {
                    String jsonst = response.body().string();
                    AppUtilsCommon.logE(TAG, "jsonst   " + jsonst);

                    JSONObject jsonObject = new JSONObject(jsonst);
                    status = jsonObject.getString("status");
                    message = jsonObject.getString("statusMsg");

                } catch (Exception e) {
                    e.printStackTrace();
                }

                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                // Only a status of "true" (in any case) moves on; any other value leaves just the
                // toast.
                if (status.equalsIgnoreCase("true"))
                {
                    // A "bypass otp" message logs the user in without a code. It sets the login
                    // flag, blanks the id, mobile, code and name entries, and lets MainActivity
                    // replace this activity.
                    if (message.equalsIgnoreCase("bypass otp"))
                    {
                        PrefManager.savePref(getActivity(), PrefManager.PREF_LOGIN, "true");
                        PrefManager.savePref(getActivity(), PrefManager.PREF_ID, "");
                        PrefManager.savePref(getActivity(), PrefManager.PREF_MobileNo, "");
                        PrefManager.savePref(getActivity(), PrefManager.PREF_Passwordo, "");
                        PrefManager.savePref(getActivity(), PrefManager.PREF_name, "");
                        startActivity(new Intent(getActivity(), MainActivity.class));
                        getActivity().finish();

                    }
                    else
                    {
                        // Any other successful message means a code was sent, which the user now
                        // types into the dialog.
                        otpDialog();
                    }

                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network or conversion failure only closes the spinner and logs; the user sees
                // no toast.
                dialog.dismiss();
                AppUtilsCommon.logE(TAG, "onFailure  ;" + t.toString());
            }


        });


    }

    /**
     * Shows a full-screen, untitled, cancelable dialog with a code entry view. Submit rejects a
     * trimmed code of five or fewer characters with "Incorrect OTP.". Otherwise it closes the
     * dialog and hands the code to getAuthenticate, so "123456" goes through. Cancel only closes
     * the dialog. The local dialog shadows the progress-dialog field, so closing it never touches
     * the spinner.
     */
    private void otpDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.getWindow();
        // The no-title feature must be requested before setContentView, or the framework throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.otp_dialog);
        // Window size is set to fill the screen rather than wrap the layout.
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
                    getAuthenticate(strotp);
                }
            }
        });
    }

    /**
     * Posts the mobile number, the code as "pass" and the device identifier to the AndLogin
     * endpoint. It is called both with a freshly typed code from otpDialog and with the code
     * stored by an earlier login. On a "true" or "bypass otp" status it stores the login flag, the
     * returned id, the mobile number, the code used and the name from the nested andLoginInfo
     * object. It then opens MainActivity and finishes the host activity.
     */
    public void getAuthenticate(String otp) {

        dialog = AppUtilsCommon.showDialogProgressBarNew(getActivity());
        Map<String, String> jsonParams = new ArrayMap<>();

        jsonParams.put("mob", et_mobile.getText().toString());
        jsonParams.put("pass", otp);
        jsonParams.put("imei", AppUtilsCommon.getiIMEI(getActivity()));

        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                (new JSONObject(jsonParams)).toString());

        RequestInterface req = RetrofitClient.getClient(getActivity()).create(RequestInterface.class);

        Call<ResponseBody> call = req.AndLogin(AppUtils.VERSION,
                body);

        call.enqueue(new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                dialog.dismiss();
                if (getActivity() == null) {
                    return;
                }
                AppUtilsCommon.logE(TAG, "url   " + response.raw().request().url());

                String status = "", message = "";
                // Declared outside the try so the success branches can read id and andLoginInfo;
                // it is non-null whenever status is non-empty, since status is set only after
                // parsing succeeds.
                JSONObject jsonObject = null;
                try {
                    String jsonst = response.body().string();
                    AppUtilsCommon.logE(TAG, "jsonst   " + jsonst);

                    jsonObject = new JSONObject(jsonst);
                    status = jsonObject.getString("status");
                    message = jsonObject.getString("statusMsg");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();

                if (status.equalsIgnoreCase("true"))
                {
                    // A missing andLoginInfo throws before any write; a missing id or name throws
                    // after the login flag is already saved. Either way the JSONException is only
                    // logged and no navigation happens.
                    try
                    {
                        JSONObject andLoginInfo = jsonObject.getJSONObject("andLoginInfo");

                        PrefManager.savePref(getActivity(), PrefManager.PREF_LOGIN, "true");
                        PrefManager.savePref(getActivity(), PrefManager.PREF_ID, jsonObject.getString("id"));
                        PrefManager.savePref(getActivity(), PrefManager.PREF_MobileNo, et_mobile.getText().toString());
                        // The code used is saved so the next login tap reuses it through
                        // getAuthenticate instead of requesting a new one.
                        PrefManager.savePref(getActivity(), PrefManager.PREF_Passwordo, otp);
                        PrefManager.savePref(getActivity(), PrefManager.PREF_name, andLoginInfo.getString("name"));
                        startActivity(new Intent(getActivity(), MainActivity.class));
                        getActivity().finish();
                    }
                    catch (JSONException e)
                    {
                        AppUtilsCommon.logE(TAG, "JSONException   " + e);

                    }

                }
                else if (status.equalsIgnoreCase("bypass otp"))
                {
                    // The "bypass otp" status is stored and navigated exactly like the "true"
                    // status above.
                    try
                    {
                        JSONObject andLoginInfo = jsonObject.getJSONObject("andLoginInfo");

                        PrefManager.savePref(getActivity(), PrefManager.PREF_LOGIN, "true");
                        PrefManager.savePref(getActivity(), PrefManager.PREF_ID, jsonObject.getString("id"));
                        PrefManager.savePref(getActivity(), PrefManager.PREF_MobileNo, et_mobile.getText().toString());
                        PrefManager.savePref(getActivity(), PrefManager.PREF_Passwordo, otp);
                        PrefManager.savePref(getActivity(), PrefManager.PREF_name, andLoginInfo.getString("name"));
                        startActivity(new Intent(getActivity(), MainActivity.class));
                        getActivity().finish();
                    }
                    catch (JSONException e)
                    {
                        AppUtilsCommon.logE(TAG, "JSONException   " + e);

                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failure closes the spinner and only logs; the screen stays as it was.
                dialog.dismiss();
                AppUtilsCommon.logE(TAG, "onFailure  ;" + t.toString());
            }


        });


    }


}
