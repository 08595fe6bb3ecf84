package app.network;

import app.network.api.CloudService;
import app.network.api.PackageService;

import i.y;

import java.util.List;

import l.e_2;
import l.o;
import l.q;
import l.r.a.h_2;
import l.s.b.k_2;

/**
 * Builds each service on first use and caches it afterwards; there is no locking around the lazy
 * setup.
 */
public class ApiClient {

    public static o retrofit;
    public static o packageRetrofit;

    public static final y.b_2 httpClient = new y.b_2();

    public static CloudService cloudService;
    public static PackageService packageService;

    public static CloudService getCloudService() {
        if (cloudService == null) {
            if (retrofit == null) {
                o.b_2 builder = new o.b_2();
                builder.a("https://www.vendor.example/api/vendor/app/");
                k_2 scalarsFactory = k_2.b();
                // Order matters: the scalars factory is added before the gson one, so it comes
                // first in the list.
                List<e_2.a_2> converterFactories = builder.d;
                q.a(scalarsFactory, "factory == null");
                converterFactories.add(scalarsFactory);
                l.s.a.a_2 gsonFactory = l.s.a.a_2.b();
                q.a(gsonFactory, "factory == null");
                converterFactories.add(gsonFactory);
                builder.a(h_2.a());
                // Both clients take the same httpClient builder, so the interceptor added in the
                // static block applies to each.
                builder.a(httpClient.a());

                retrofit = builder.a();
            }

            cloudService = retrofit.a(CloudService.class);
        }

        return cloudService;
    }

    /**
     * Same setup as getCloudService except for the base URL and service type; keep the two in
     * step.
     */
    public static PackageService getPackageService() {
        if (packageService == null) {
            if (packageRetrofit == null) {
                o.b_2 builder = new o.b_2();
                builder.a("https://www.vendor.example/api/vendor/package/");
                k_2 scalarsFactory = k_2.b();
                List<e_2.a_2> converterFactories = builder.d;
                q.a(scalarsFactory, "factory == null");
                converterFactories.add(scalarsFactory);
                l.s.a.a_2 gsonFactory = l.s.a.a_2.b();
                q.a(gsonFactory, "factory == null");
                converterFactories.add(gsonFactory);
                builder.a(h_2.a());
                builder.a(httpClient.a());

                packageRetrofit = builder.a();
            }

            packageService = packageRetrofit.a(PackageService.class);
        }

        return packageService;
    }

    static {
        // Runs at class load, before either getter can touch httpClient, so the BODY-level
        // interceptor is always attached first.
        i.m0.a_2 loggingInterceptor = new i.m0.a_2();
        i.m0.a_2.a_3 level = i.m0.a_2.a_3.BODY;
        if (level == null) {
            throw new NullPointerException("level == null. Use Level.NONE instead.");
        }
        loggingInterceptor.b = level;
        httpClient.a(loggingInterceptor);
    }
}
