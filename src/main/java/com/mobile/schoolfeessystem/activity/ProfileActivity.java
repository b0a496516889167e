/*
 * Lets a signed-in user view and edit their profile. On create, if the device is online,
 * getProfileDetails posts the stored mobile number and password with the device IMEI to the
 * user-info endpoint and fills the five edit fields from the response's andLoginInfo object.
 * Pressing submit runs the field checks in onClick, then getUpdateProfile posts the edited values
 * to the register endpoint and, on a "true" status, opens MainActivity and closes this screen.
 * Both requests share the dialog field, which is shown before each call and dismissed in both
 * callbacks.
 */
package com.mobile.schoolfeessystem.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.mobile.schoolfeessystem.R;
import com.mobile.schoolfeessystem.apputils.AppUtils;
import com.mobile.schoolfeessystem.apputils.AppUtilsCommon;
import com.mobile.schoolfeessystem.apputils.RequestInterface;
import com.mobile.schoolfeessystem.apputils.RetrofitClient;
import com.mobile.schoolfeessystem.prefmanager.PrefManager;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backarrow;
    private EditText et_address, et_email, et_parentname, et_parentnumber, et_username;
    private Button btn_submit;
    /**
     * Progress dialog shared by both requests: each call assigns it before sending, and its
     * callbacks dismiss whatever it holds at that time.
     */
    private Dialog dialog;

    private String TAG = "ProfileActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        backarrow = findViewById(R.id.backarrow);

        et_username = findViewById(R.id.et_username);
        et_email = findViewById(R.id.et_email);
        et_parentname = findViewById(R.id.et_parentname);
        et_parentnumber = findViewById(R.id.et_parentnumber);
        et_address = findViewById(R.id.et_address);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(this);

        backarrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // When offline, the internet dialog is shown and the fields stay as laid out; this screen
        // does not send the request later.
        if (!AppUtilsCommon.getInternetStatus(ProfileActivity.this)) {
            AppUtilsCommon.showInternetDialog(ProfileActivity.this);
        } else {
            getProfileDetails();
        }
    }

    public void getProfileDetails() {
        dialog = AppUtilsCommon.showDialogProgressBarNew(ProfileActivity.this);

        // Request keys here are imei, mob and pass; the update request sends the same stored
        // values under mobileNumber and password.
        Map<String, String> jsonParams = new ArrayMap<String, String>();
        jsonParams.put("imei", AppUtilsCommon.getiIMEI(ProfileActivity.this));
        jsonParams.put("mob", PrefManager.getPref(ProfileActivity.this, PrefManager.PREF_MobileNo));
        jsonParams.put("pass", PrefManager.getPref(ProfileActivity.this, PrefManager.PREF_Passwordo));
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(jsonParams)).toString());
        RequestInterface req = RetrofitClient.getClient(ProfileActivity.this).create(RequestInterface.class);
        // AppUtils.VERSION is passed as the first argument of the call, next to the JSON body.
        Call<ResponseBody> call = req.AndGetUserInfo(AppUtils.VERSION, body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dialog.dismiss();
                AppUtilsCommon.logE(TAG, "url   " + response.raw().request().url());
                JSONObject jo = null;
                try {
                    // A missing body throws here and lands in the outer catch, which only prints
                    // the trace; the dialog has already been dismissed.
                    String jsonst = response.body().string();
                    jo = new JSONObject(jsonst);
                    String status = jo.getString("status").trim();
                    String statusMsg = jo.getString("statusMsg").trim();
                    // A status other than "true" returns without any message and leaves the fields
                    // unchanged.
                    if (!status.equalsIgnoreCase("true")) {
                        return;
                    }
                    JSONObject andLoginInfo = jo.getJSONObject("andLoginInfo");
                    // getString throws on the first absent key, so fields after it stay unset
                    // while the earlier ones keep the values just written.
                    try {
                        et_username.setText(andLoginInfo.getString("name"));
                        et_email.setText(andLoginInfo.getString("email"));
                        et_parentname.setText(andLoginInfo.getString("parentName"));
                        et_parentnumber.setText(andLoginInfo.getString("parentMobile"));
                        et_address.setText(andLoginInfo.getString("address"));
                    } catch (Exception ex) {
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure is only logged; the user sees the dialog close and nothing
                // else.
                dialog.dismiss();
                AppUtilsCommon.logE(TAG, "onFailure  ;" + t.toString());
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        // Checks run in order and stop at the first failure with a single toast: name, email and
        // parent name must be non-empty, the parent number must be exactly 10 characters (9 or 11
        // both fail), and the address must be non-empty.
        if (v == btn_submit) {
            if (TextUtils.isEmpty(et_username.getText())) {
                Toast.makeText(ProfileActivity.this, "Enter valid name...!!", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(et_email.getText())) {
                Toast.makeText(ProfileActivity.this, "Enter valid email...!!", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(et_parentname.getText())) {
                Toast.makeText(ProfileActivity.this, "Enter valid parent name...!!", Toast.LENGTH_SHORT).show();
            } else if (et_parentnumber.getText().length() != 10) {
                Toast.makeText(ProfileActivity.this, "Enter valid parent number...!!", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(et_address.getText())) {
                Toast.makeText(ProfileActivity.this, "Enter valid address...!!", Toast.LENGTH_SHORT).show();
            } else {
                // Connectivity is checked only after every field has passed.
                if (!AppUtilsCommon.getInternetStatus(ProfileActivity.this)) {
                    AppUtilsCommon.showInternetDialog(ProfileActivity.this);
                } else {
                    getUpdateProfile();
                }
            }
        }
    }

    public void getUpdateProfile() {
        dialog = AppUtilsCommon.showDialogProgressBarNew(ProfileActivity.this);

        Map<String, String> jsonParams = new ArrayMap<String, String>();
        jsonParams.put("imei", AppUtilsCommon.getiIMEI(ProfileActivity.this));
        jsonParams.put("mobileNumber", PrefManager.getPref(ProfileActivity.this, PrefManager.PREF_MobileNo));
        jsonParams.put("password", PrefManager.getPref(ProfileActivity.this, PrefManager.PREF_Passwordo));
        jsonParams.put("name", et_username.getText().toString());
        jsonParams.put("address", et_address.getText().toString());
        jsonParams.put("email", et_email.getText().toString());
        jsonParams.put("parentName", et_parentname.getText().toString());
        jsonParams.put("parentMobile", et_parentnumber.getText().toString());
        // active is always sent as "true", and the otp key carries the stored password value, the
        // same value sent under password.
        jsonParams.put("active", "true");
        jsonParams.put("otp", PrefManager.getPref(ProfileActivity.this, PrefManager.PREF_Passwordo));
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), (new JSONObject(jsonParams)).toString());
        RequestInterface req = RetrofitClient.getClient(ProfileActivity.this).create(RequestInterface.class);
        Call<ResponseBody> call = req.AndRegister(AppUtils.VERSION, body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dialog.dismiss();
                AppUtilsCommon.logE(TAG, "url   " + response.raw().request().url());
                JSONObject jo = null;
                // These defaults keep the toast and the status check from failing when the body is
                // missing or not JSON; in that case the toast shows an empty message and the
                // screen stays open.
                String status = "", statusMsg = "";
                try {
                    String jsonst = response.body().string();
                    jo = new JSONObject(jsonst);
                    status = jo.getString("status").trim();
                    statusMsg = jo.getString("statusMsg").trim();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Toast.makeText(ProfileActivity.this, statusMsg, Toast.LENGTH_SHORT).show();
                // Only a "true" status, in any letter case, leaves this screen; any other status
                // keeps the user here to correct the form.
                if (status.equalsIgnoreCase("true")) {
                    Intent intent = new Intent(ProfileActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // As in getProfileDetails, a failure only dismisses the dialog and logs the error.
                dialog.dismiss();
                AppUtilsCommon.logE(TAG, "onFailure  ;" + t.toString());
            }
        });
    }
}
