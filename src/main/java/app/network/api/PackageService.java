package app.network.api;

import com.dorvevex.holofan.model.PackageInfo;
import com.dorvevex.holofan.model.Response;

import f.a.e_2;

import i.e0;

import l.t.l_2;

/**
 * Paths resolve against the package base URL set in ApiClient.
 */
public interface PackageService {

    @l_2("obtainfirmware")
    e_2<Response<PackageInfo>> getFirmware(@l.t.a_2 e0 request);

    @l_2("obtainapplication")
    e_2<Response<PackageInfo>> getApplication(@l.t.a_2 e0 request);
}
