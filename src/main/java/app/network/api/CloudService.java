package app.network.api;

import com.dorvevex.holofan.model.CloudVideo;
import com.dorvevex.holofan.model.Response;

import f.a.e_2;

import i.e0;

import java.util.List;

import l.t.l_2;

/**
 * Paths resolve against the app base URL set in ApiClient.
 */
public interface CloudService {

    @l_2("obtaintypes")
    e_2<String> listTypes(@l.t.a_2 e0 request);

    @l_2("obtainvideos")
    e_2<Response<List<CloudVideo>>> listVideos(@l.t.a_2 e0 request);
}
