/*
 * Retrofit description of the school server's calls. Each one posts a raw request body to a path
 * whose first segment is the API version, and hands back the raw response body for the caller to
 * parse.
 */
package com.mobile.schoolfeessystem.apputils;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RequestInterface {

    /**
     * The version argument fills the path's first segment, so passing "v1" posts to
     * v1/AndForgotPassword under the base address.
     */
    @POST("{version}/AndForgotPassword")
    Call<ResponseBody> AndForgotPassword(@Path("version") String version, @Body RequestBody body);

    @POST("{version}/AndLogin")
    Call<ResponseBody> AndLogin(@Path("version") String version, @Body RequestBody body);

    @POST("{version}/AndRegister")
    Call<ResponseBody> AndRegister(@Path("version") String version, @Body RequestBody body);

    @POST("{version}/AndGetUserInfo")
    Call<ResponseBody> AndGetUserInfo(@Path("version") String version, @Body RequestBody body);

    @POST("{version}/AndGetQrCode")
    Call<ResponseBody> AndGetQrCode(@Path("version") String version, @Body RequestBody body);

    @POST("{version}/AndStatusCheck")
    Call<ResponseBody> AndStatusCheck(@Path("version") String version, @Body RequestBody body);
}
