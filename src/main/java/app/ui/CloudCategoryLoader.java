/*
 * A Gson TypeToken subclass whose getType yields List<CloudCategory>, so that Gson can parse a
 * JSON array into category objects.
 */
package app.ui;

import com.dorvevex.holofan.fragment.MediaCloudFragment;
import com.dorvevex.holofan.model.CloudCategory;

import java.util.List;

public class CloudCategoryLoader extends com.google.gson.reflect.TypeToken<List<CloudCategory>> {

    public CloudCategoryLoader(MediaCloudFragment fragment) {
    }

}
