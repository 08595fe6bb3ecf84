/*
 * Lazily builds two Retrofit instances, one for app endpoints and one for package endpoints, and
 * caches the service proxies made from them. Both register a scalars converter, then Gson, then
 * the RxJava2 call adapter. Each builds its own OkHttpClient from one shared builder, whose
 * logging interceptor is added by the static initializer before either getter can run.
 */
package app.network;

import app.network.api.CloudService;
import app.network.api.PackageService;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ApiClient {

    public static Retrofit retrofit;
    public static Retrofit packageRetrofit;

    public static final OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

    public static CloudService cloudService;
    public static PackageService packageService;

    public static CloudService getCloudService() {
        // The first call builds and caches the proxy; later calls return the same object.
        if (cloudService == null) {
            if (retrofit == null) {
                Retrofit.Builder builder = new Retrofit.Builder();
                // Retrofit requires the base URL to end in a slash, and relative paths such as
                // "obtaintypes" resolve beneath it.
                builder.baseUrl("https://www.vendor.example/api/vendor/app/");
                ScalarsConverterFactory scalarsFactory = ScalarsConverterFactory.create();
                // Scalars is registered first, so String results such as listTypes come back as
                // raw text while Gson handles the other types.
                builder.addConverterFactory(scalarsFactory);
                GsonConverterFactory gsonFactory = GsonConverterFactory.create();
                builder.addConverterFactory(gsonFactory);
                builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
                builder.client(httpClient.build());

                retrofit = builder.build();
            }

            cloudService = retrofit.create(CloudService.class);
        }

        return cloudService;
    }

    public static PackageService getPackageService() {
        if (packageService == null) {
            if (packageRetrofit == null) {
                Retrofit.Builder builder = new Retrofit.Builder();
                builder.baseUrl("https://www.vendor.example/api/vendor/package/");
                ScalarsConverterFactory scalarsFactory = ScalarsConverterFactory.create();
                builder.addConverterFactory(scalarsFactory);
                GsonConverterFactory gsonFactory = GsonConverterFactory.create();
                builder.addConverterFactory(gsonFactory);
                builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
                builder.client(httpClient.build());

                packageRetrofit = builder.build();
            }

            packageService = packageRetrofit.create(PackageService.class);
        }

        return packageService;
    }

    static {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BODY level logs the headers and full bodies of every request and response.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        httpClient.addInterceptor(loggingInterceptor);
    }
}
