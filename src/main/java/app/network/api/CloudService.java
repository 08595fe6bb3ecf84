/*
 * Retrofit POST endpoints under the app base URL from ApiClient. listTypes returns the reply as
 * raw text, while listVideos parses JSON into a Response holding a list of CloudVideo.
 */
package app.network.api;

import com.dorvevex.holofan.model.CloudVideo;
import com.dorvevex.holofan.model.Response;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface CloudService {

    @POST("obtaintypes")
    Observable<String> listTypes(@Body RequestBody request);

    @POST("obtainvideos")
    Observable<Response<List<CloudVideo>>> listVideos(@Body RequestBody request);
}
