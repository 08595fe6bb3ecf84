/*
 * Retrofit POST endpoints under the package base URL from ApiClient. Each sends the given body and
 * parses the JSON reply into a Response holding PackageInfo, one for firmware and one for the
 * application.
 */
package app.network.api;

import com.dorvevex.holofan.model.PackageInfo;
import com.dorvevex.holofan.model.Response;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface PackageService {

    @POST("obtainfirmware")
    Observable<Response<PackageInfo>> getFirmware(@Body RequestBody request);

    @POST("obtainapplication")
    Observable<Response<PackageInfo>> getApplication(@Body RequestBody request);
}
