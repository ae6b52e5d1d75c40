/*
 * Declares a Retrofit GET against the base URL itself, sending the package name as a query
 * parameter and two header values, and returns a call yielding a NetworkResponse.
 */
package com.melvelor.riddle.ApiRequests;

import com.melvelor.riddle.entity.NetworkResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface OnlineRequest {

    @GET(".")
    Call<NetworkResponse> getApiResponse(@Query("package") String packageName,
                                         @Header("pc1") String pc1,
                                         @Header("tn") String tn);


}
