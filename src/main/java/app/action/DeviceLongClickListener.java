/*
 * Forwards a long press on a device list row to DeviceDetailsActivity.showDeleteRouterDialog. It
 * passes the context, DAO, two lists, list view and popup taken at construction, plus the event
 * arguments.
 */
package app.action;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.dorvevex.holofan.activity.DeviceDetailsActivity;
import com.dorvevex.holofan.model.RouterWifiInfoDao;

import java.util.List;

public final class DeviceLongClickListener implements AdapterView.OnItemLongClickListener {

    /**
     * These fields are held only to be passed on unchanged; this class reads none of them itself.
     */
    private final Context context;
    private final RouterWifiInfoDao wifiInfoDao;
    private final List devices;
    private final List infos;
    private final ListView listView;
    private final ListPopupWindow popupWindow;

    public DeviceLongClickListener(Context context, RouterWifiInfoDao wifiInfoDao, List devices, List infos, ListView listView, ListPopupWindow popupWindow) {
        this.context = context;
        this.wifiInfoDao = wifiInfoDao;
        this.devices = devices;
        this.infos = infos;
        this.listView = listView;
        this.popupWindow = popupWindow;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        DeviceDetailsActivity.showDeleteRouterDialog(context, wifiInfoDao, devices, infos, listView, popupWindow, parent, view, position, id);
        // Returning true marks the long press as consumed, so the adapter view does not also
        // deliver a click for it.
        return true;
    }
}
