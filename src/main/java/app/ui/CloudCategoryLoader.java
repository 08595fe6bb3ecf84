package app.ui;

import com.dorvevex.holofan.fragment.MediaCloudFragment;
import com.dorvevex.holofan.model.CloudCategory;

import java.util.List;

/**
 * Typed to List<CloudCategory>; the fragment argument is not stored.
 */
public class CloudCategoryLoader extends c.h.a.d0.a_2<List<CloudCategory>> {

    public CloudCategoryLoader(MediaCloudFragment fragment) {
    }

}
