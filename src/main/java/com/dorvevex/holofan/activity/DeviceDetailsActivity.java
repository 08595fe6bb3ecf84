/*
 * Shows and edits one device, chosen by the address in the launching intent, through a
 * ConnectionService that is bound in onCreate and unbound in onDestroy. Once the service is bound,
 * onServiceConnected fills the views from its DeviceInfo. Until then connectionService is null,
 * and the brightness, angle and click handlers do nothing. User changes go out as service calls,
 * and EventBus events for the same address update the name, report request results or close the
 * screen on disconnect. The static dialog methods send router credentials to a device and keep a
 * local table of SSID and password pairs that the user can pick again or delete.
 */
package com.dorvevex.holofan.activity;

import app.util.AppUtils;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import app.action.BaseActivity;
import com.dorvevex.holofan.App;
import com.dorvevex.holofan.R;
import com.dorvevex.holofan.model.DeviceInfo;
import com.dorvevex.holofan.model.RouterWifiInfo;
import com.dorvevex.holofan.model.RouterWifiInfoDao;
import com.dorvevex.holofan.service.ConnectionService;
import com.dorvevex.holofan.view.AngleView;
import com.dorvevex.holofan.view.BrightRadioView;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import org.greenrobot.eventbus.ThreadMode;

public class DeviceDetailsActivity extends BaseActivity {

    public BrightRadioView mBrightControl;
    public AngleView mAngleView;
    public TextView mDeviceName;
    public TextView mFirmwareVersion;
    public TextView mMacAddress;
    public TextView mCapacity;
    /**
     * Stays null until onServiceConnected runs, so each handler checks it before calling the
     * service.
     */
    public ConnectionService connectionService;
    /**
     * Holds the device angle read at connect time, not the display angle shown in mAngleView.
     * onDestroy compares it with the current value, and it stays 0 if no info was found.
     */
    public int initialAngle;

    /**
     * Set only from the SHOW_DEVICE extra. With any other action, or none, it stays null.
     */
    public String deviceAddress;

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast expects the service's LocalBinder, which hands back the service object
            // itself.
            connectionService = ((ConnectionService.LocalBinder)service).getService();
            // If the service has no info for this address, the views keep their layout defaults
            // and initialAngle stays 0.
            DeviceInfo deviceInfo = connectionService.getDeviceInfo(deviceAddress);
            if (deviceInfo != null) {
                mBrightControl.setBright(deviceInfo.getBright());
                mAngleView.setValue(deviceInfo.getDisplayAngle());
                mDeviceName.setText(deviceInfo.getAlias());
                mFirmwareVersion.setText(getResources().getString(
                        R.string.device_details_firmware_code,
                        deviceInfo.getFirmwareVersionFormatted()));
                mMacAddress.setText(getResources().getString(
                        R.string.device_details_mac_address,
                        deviceInfo.getMacAddress()));
                // Both sizes go into one format string, available space first and total capacity
                // second.
                mCapacity.setText(getResources().getString(
                        R.string.device_details_capacity,
                        deviceInfo.getStorageAvailableForGB(),
                        deviceInfo.getStorageCapacityForGB()));
                initialAngle = deviceInfo.getAngle();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_device_details);
        // Bind views using ButterKnife
        ButterKnife.bind(this);

        // Only the SHOW_DEVICE action is handled. With that action, a missing address extra fails
        // at once instead of leaving later calls without a target.
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                switch (action) {
                    case "com.xddzkj.rainbowifi.action.SHOW_DEVICE":
                        deviceAddress =
                                intent.getStringExtra("com.xddzkj.rainbowifi.extra.DEVICE_ADDRESS");
                        if (deviceAddress == null) {
                            throw new NullPointerException("Device address should not be null!");
                        }
                        break;
                }
            }
        }

        // Each brightness change is sent straight to the device, once the service is bound.
        mBrightControl.setOnValueChangeListener((newBright) -> {
            if (connectionService != null) connectionService.setBrightness(deviceAddress, newBright);
        });
        // The view works in display angle. DeviceInfo converts it to the device angle, and that
        // converted value is what goes to setAngle. Before the binding, or with no info
        // for this address, nothing is sent.
        mAngleView.setOnValueChangeListener((newAngle) -> {
            DeviceInfo deviceInfo = connectionService == null ? null : connectionService.getDeviceInfo(deviceAddress);
            if (deviceInfo == null) return;
            // setAngleFromDisplayAngle updates this DeviceInfo object, so the getAngle on the next
            // line returns the converted value.
            deviceInfo.setAngleFromDisplayAngle(newAngle);
            connectionService.setAngle(deviceAddress, deviceInfo.getAngle());
        });

        // Listen to EventMessage (disconnect event)
        EventBus.getDefault().register(DeviceDetailsActivity.this);
        // Bind ConnectionService
        Intent service = new Intent(DeviceDetailsActivity.this,
                ConnectionService.class);
        // BIND_AUTO_CREATE starts the service if needed. onServiceConnected arrives later on the
        // main thread, so the views are filled after onCreate has returned.
        bindService(service, serviceConnection, BIND_AUTO_CREATE);
    }

    /**
     * 按钮监听
     *
     * @param view view对象
     */
    public void onClick(View view) {
        // Both cases that build a dialog read from this deviceInfo. Before the binding, or with no
        // info for this address, a click does nothing.
        final DeviceInfo deviceInfo = connectionService == null ? null : connectionService.getDeviceInfo(deviceAddress);
        if (deviceInfo == null) return;
        // One builder serves both dialog cases. Cases that need no dialog return before the
        // builder.show at the end.
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(this);

        switch (view.getId()) {
            case R.id.device_name_label:
                builder.title(R.string.device_manage_dialog_rename_title);
                builder.content(R.string.device_manage_dialog_rename_content);
                // 输入长度限制为1到10，不允许为空
                builder.inputRange(1, 10);
                String hint = getString(R.string.device_manage_dialog_rename_hint);
                String alias = deviceInfo.getAlias();
                // Runs on save. An unchanged name only closes the dialog, and a changed one is
                // checked by its GBK byte length before setAlias.
                MaterialDialog.InputCallback inputCallback = (dialog, input) -> {
                    if (!input.toString().equals(deviceInfo.getAlias())) {
                        // 重命名时要注意不能超出GBK长度，用字节数来估计，不用Java字符长度
                        if (input.toString().getBytes(Charset.forName("GBK")).length > 10) {
                            AppUtils.showToast(R.string.device_playlist_toast_name_too_long);
                            return;
                        }
                        connectionService.setAlias(deviceAddress, input.toString());
                    }
                    // Also reached for an unchanged name, so saving without edits just closes the
                    // dialog.
                    dialog.dismiss();
                };
                builder.input(hint, alias, false, inputCallback);
                // With auto dismiss off, the dialog closes only through explicit dismiss calls,
                // which is what lets the too-long case keep it open. For the same reason the
                // cancel button needs its own dismiss.
                builder.autoDismiss(false);
                builder.negativeText(R.string.all_cancel);
                builder.onNegative((dialog, which) -> dialog.dismiss());
                builder.positiveText(R.string.all_save);
                break;
            case R.id.switch_network_mode:
                // 如果已经接入路由器，确认后恢复直连模式
                if (deviceInfo.getNetworkType() == 1) {
                    builder.content("该设备将变为直连模式，不再接入路由器");
                    builder.negativeText(R.string.all_cancel);
                    builder.positiveText(R.string.all_submit);
                    // Nothing is sent until the user confirms.
                    builder.onPositive((dialog, which) ->
                            connectionService.resetNetworkConfig(deviceAddress));
                } else {
                    // The router dialog builds and shows itself, so this returns early to skip
                    // builder.show for the unused builder.
                    showJoinToRouterDialog(this, connectionService, deviceAddress);
                    return;
                }
                break;
            case R.id.firmware_update:

                return;
            default:
                return;
        }

        builder.show();
    }

    /**
     * Runs on the main thread, so it may touch views directly. The address check drops events that
     * belong to other devices.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectionService.EventMessage event) {
        if (!event.address.equals(deviceAddress)) {
            return;
        }
        switch (event.code) {
            // 设备连接断开
            case 514:
                AppUtils.showToast(R.string.device_details_toast_device_disconnected);
                // Closing the screen leads to onDestroy, which unregisters and unbinds.
                finish();
                break;
            // 设备状态更新
            case 4608:
                // The payload is read as a DeviceInfo, and only the name view is refreshed from
                // it.
                DeviceInfo deviceInfo = (DeviceInfo) event.payload;
                if (deviceInfo != null) {
                    mDeviceName.setText(deviceInfo.getAlias());
                }
                break;
            // 请求结果，0表示成功
            case 5632:
                // The payload is an Integer here. Unboxing it through the int cast gives 0 for the
                // success toast, and any other value shows the failure toast.
                AppUtils.showToast(((int) event.payload == 0) ?
                        R.string.all_toast_operation_completed :
                        R.string.all_toast_operation_failed);
                break;
            default:
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DeviceInfo deviceInfo = connectionService == null ? null : connectionService.getDeviceInfo(deviceAddress);
        // If the device angle changed during this screen, a status request goes out before
        // unbinding, while the service is still reachable. Example: an initialAngle of 30 and a
        // current angle of 45 trigger requestStatus, and equal values send nothing.
        if (deviceInfo != null && initialAngle != deviceInfo.getAngle()) {
            connectionService.requestStatus(deviceAddress);
        }
        EventBus.getDefault().unregister(this);
        unbindService(serviceConnection);
    }

    /**
     * 显示对话框，请求输入ssid和密码以将设备接入路由器
     *
     * @param context            显示对话框的Activity
     * @param connectionService  用以实现请求功能的服务
     * @param targetDeviceAddress 目标设备地址
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void showJoinToRouterDialog(final Context context,
                                       final ConnectionService connectionService,
                                       final String targetDeviceAddress) {
        // This DAO holds the saved router SSID and password pairs. The popup reads from it and the
        // submit handler writes to it.
        final RouterWifiInfoDao routerWifiInfoDao = App.instance.getDaoSession().getRouterWifiInfoDao();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.multi_device_dialog_join_to_router_title);
        builder.customView(R.layout.dialog_join_to_router, true);
        builder.positiveText(R.string.all_submit);
        builder.negativeText(R.string.all_cancel);
        // Built rather than shown, so the custom view's fields and the positive button can be
        // wired before the dialog appears at the end.
        MaterialDialog joinToRouterDialog = builder.build();

        final EditText ssidView = joinToRouterDialog.getCustomView().findViewById(R.id.router_ssid);
        final EditText passwordView = joinToRouterDialog.getCustomView().findViewById(R.id.router_password);
        // 设置ssid右边箭头点击监听事件
        ssidView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getX() >= ssidView.getWidth() -
                        ssidView.getCompoundDrawables()[2].getBounds().width()) {

                    QueryBuilder<RouterWifiInfo> queryBuilder = routerWifiInfoDao.queryBuilder();
                    queryBuilder.orderAsc(RouterWifiInfoDao.Properties.Ssid);
                    // Rows are sorted by SSID. wifiInfos and the display list share indexes, which
                    // the click and delete handlers rely on. With no saved pairs nothing opens and
                    // the touch passes through.
                    final List<RouterWifiInfo> wifiInfos = queryBuilder.build().list();
                    if (wifiInfos.size() > 0) {
                        // 将wifiinfos中的所有ssid与密码组装成一个数组，用来显示列表
                        List<String> list = new ArrayList<>(wifiInfos.size());
                        for (int i = 0; i < wifiInfos.size(); i++) {
                            list.add(String.format("%s / %s",
                                    wifiInfos.get(i).getSsid(),
                                    wifiInfos.get(i).getPassword()));
                        }
                        final ListPopupWindow listPopupWindow = new ListPopupWindow(context);
                        listPopupWindow.setBackgroundDrawable(
                                new ColorDrawable(
                                        context.getResources().getColor(R.color.colorPrimary)));
                        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context,
                                android.R.layout.simple_list_item_1, list);
                        listPopupWindow.setAdapter(arrayAdapter);
                        listPopupWindow.setOnItemClickListener((AdapterView<?> parent,
                                                                View ssidPasswordsTextView,
                                                                int position, long id) -> {
                            // The position maps straight back into wifiInfos. Both fields get
                            // their text, and each cursor moves to the end.
                            String ssid = wifiInfos.get(position).getSsid();
                            String password = wifiInfos.get(position).getPassword();
                            ssidView.setText(ssid);
                            ssidView.setSelection(ssid.length());
                            passwordView.setText(password);
                            passwordView.setSelection(password.length());
                            listPopupWindow.dismiss();
                        });
                        listPopupWindow.setAnchorView(ssidView);
                        listPopupWindow.setModal(true);
                        listPopupWindow.show();

                        // getListView is read after show, once the list exists. A null result
                        // leaves long press unhandled.
                        ListView listView = listPopupWindow.getListView();
                        if (listView != null) {
                            // A long press asks whether to delete that pair from both the table
                            // and the popup list.
                            listView.setOnItemLongClickListener(
                                    (parent, itemView, position, id) ->
                                            showDeleteRouterDialog(context, routerWifiInfoDao, wifiInfos,
                                                    list, listView, listPopupWindow, parent, itemView,
                                                    position, id));
                        }
                        return true;
                    }
                }
            }
            return false;
        });

        // 设置OKbutton点击监听方法
        final View okButton = joinToRouterDialog.getActionButton(DialogAction.POSITIVE);
        // Setting the listener on the button itself takes over its click. The dialog therefore
        // stays open while either field is empty and closes only after the credentials are sent.
        okButton.setOnClickListener((view) -> {
            String ssid = ssidView.getText().toString();
            String password = passwordView.getText().toString();
            if (ssid.equals("")) {
                AppUtils.showToast(R.string.multi_device_toast_pls_input_router_ssid);
            } else if (password.equals("")) {
                AppUtils.showToast(R.string.multi_device_toast_pls_input_router_password);
            } else {
                // 发送station连接配置包
                connectionService.setStationCredentials(targetDeviceAddress, ssid, password);
                // 关闭密码对话框
                joinToRouterDialog.dismiss();

                // 查询ssid和password的匹配
                QueryBuilder<RouterWifiInfo> queryBuilder = routerWifiInfoDao.queryBuilder();
                WhereCondition condition = RouterWifiInfoDao.Properties.Ssid.eq(ssid);
                queryBuilder.where(condition);
                List<RouterWifiInfo> wifiInfos = queryBuilder.build().list();
                // A pair is stored only if this exact SSID and password combination is new.
                // Example: with home and password a saved, entering home with a stores nothing,
                // while home with b adds a second row for the same SSID.
                if (wifiInfos.size() > 0) {
                    boolean findMatch = false;
                    for (int i = 0; i < wifiInfos.size(); i++) {
                        // 如果找到该ssid与密码的匹配，不需插入
                        if (wifiInfos.get(i).getPassword().equals(password)) {
                            findMatch = true;
                            break;
                        }
                    }
                    if (!findMatch) {
                        // 插入新的ssid密码对
                        routerWifiInfoDao.insert(new RouterWifiInfo(ssid, password));
                    }
                } else {
                    // 插入一个新的ssid密码对
                    routerWifiInfoDao.insert(new RouterWifiInfo(ssid, password));
                }
            }
        });

        joinToRouterDialog.show();
    }

    /**
     * Asks for confirmation, then removes the pair at position from wifiInfos, the table and the
     * display list at the same index, which keeps the two lists aligned. It returns true so the
     * long press is consumed and does not also count as a click.
     */
    public static boolean showDeleteRouterDialog(final Context context,
                                                 final RouterWifiInfoDao routerWifiInfoDao,
                                                 final List<RouterWifiInfo> wifiInfos,
                                                 final List<String> ssidsWithPasswords,
                                                 final ListView listView,
                                                 final ListPopupWindow ssidPopupWindow,
                                                 final AdapterView<?> parent,
                                                 final View ssidPasswordsTextView,
                                                 final int position, final long id) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.content(R.string.multi_device_dialog_item_delete_title);
        builder.positiveText(R.string.all_submit);
        builder.negativeText(R.string.all_cancel);
        builder.onPositive((dialog, which) -> {
            // 删除数据库中的ssid密码对
            routerWifiInfoDao.delete(wifiInfos.remove(position));
            // 删除列表中相应元素
            ssidsWithPasswords.remove(position);
            ((ArrayAdapter<String>)listView.getAdapter()).notifyDataSetChanged();
            // 如果列表中已经没有元素执行隐藏
            if (ssidsWithPasswords.size() == 0) {
                ssidPopupWindow.dismiss();
            }
        });
        builder.show();
        return true;
    }
}
