/*
 * Orders device keys by the aliases that the fragment's connection service reports, and compares
 * those aliases with the rule of NumericStringComparator.
 */
package app.ui;

import app.core.NumericStringComparator;

import com.dorvevex.holofan.fragment.DevicePreviewFragment;
import com.dorvevex.holofan.model.DeviceInfo;

public class DeviceAliasComparator extends NumericStringComparator {

    public final DevicePreviewFragment fragment;

    public DeviceAliasComparator(DevicePreviewFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public int compare(String firstKey, String secondKey) {
        // A key with no known device compares as an empty alias.
        String firstDeviceAlias = "";
        String secondDeviceAlias = "";
        try {
            DeviceInfo device = fragment.connectionService.getDeviceInfo(firstKey);
            if (device != null)
                firstDeviceAlias = device.getAlias();
            device = fragment.connectionService.getDeviceInfo(secondKey);
            if (device != null)
                secondDeviceAlias = device.getAlias();
            return super.compare(firstDeviceAlias, secondDeviceAlias);
        } catch (Exception ignored) {
            return 0;
        }
    }

}
