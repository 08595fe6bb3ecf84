package com.dorvevex.holofan.fragment;

import a.b.g.a.g_2;
import a.b.h.i.j0;
import a.b.h.i.j1;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import app.core.ButtonDialog;
import app.common.core.ItemMoveListener;
import app.common.core.MediaImageEngine;
import app.core.PageSnapHelper;
import app.core.ReorderCallback;
import app.ui.DeviceAliasComparator;
import app.ui.SafeLinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import c.a.a.f_2;
import c.n.a.j_2;

import com.dorvevex.holofan.App;
import com.dorvevex.holofan.activity.CloudActivity;
import com.dorvevex.holofan.activity.DeviceDetailsActivity;
import com.dorvevex.holofan.activity.EditMediaActivity;
import com.dorvevex.holofan.activity.MainActivity;
import com.dorvevex.holofan.lwplayer.UriToPathUtil;
import com.dorvevex.holofan.model.CloudFile;
import com.dorvevex.holofan.model.DeviceInfo;
import com.dorvevex.holofan.model.PlaylistItem;
import com.dorvevex.holofan.service.ConnectionService;
import com.shawnlin.numberpicker.NumberPicker;
import com.suke.widget.SwitchButton;
import com.tubb.smrv.SwipeHorizontalMenuLayout;
import com.zhihu.matisse.ui.MatisseActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import k.a.a.m_2;

import org.greenrobot.eventbus.ThreadMode;

public class DevicePreviewFragment extends g_2 implements ButtonDialog.ButtonClickListener {

    @BindView(com.dorvevex.holofan.R.id.power) public SwitchButton mPower;
    @BindView(com.dorvevex.holofan.R.id.swipe_refresh) public SwipeRefreshLayout mSwipeRefresh;
    @BindView(com.dorvevex.holofan.R.id.indication_no_device) public LinearLayout mIndicationNoDevice;
    @BindView(com.dorvevex.holofan.R.id.device_list) public RecyclerView mDeviceListView;
    @BindView(com.dorvevex.holofan.R.id.playlist) public RecyclerView mPlaylistView;

    public ConnectionService connectionService;
    public List<String> deviceAddresses;
    public List<PlaylistItem> playlistItems;

    public String selectedDeviceAddress;
    /**
     * True from the moment a playlist request starts until the list is filled in. While set,
     * refreshPlaylist returns at once, so overlapping refreshes never send a second request. Every
     * early exit must clear it, or refreshing stays blocked.
     */
    public boolean loadingPlaylist;

    public PlaylistAdapter playlistAdapter;
    public DeviceListAdapter deviceListAdapter;
    public a.b.h.i.b2.a_2 playlistTouchHelper;
    public f_2 progressDialog;
    public MainActivity mainActivity;
    public f.a.n.a_2 disposables;
    public Unbinder unbinder;

    @Override
    public void a(Context context) {
        super.a(context);
        // Requires the host to be MainActivity, or the cast fails. A null activity throws in
        // requireNonNull. The service it returns may still be null.
        mainActivity = (MainActivity) g();
        connectionService = Objects.requireNonNull(mainActivity).getConnectionService();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(com.dorvevex.holofan.R.layout.fragment_device_preview, container, false);
        unbinder = ButterKnife.a(this, v);

        deviceAddresses = new ArrayList<>();

        // Attach the snap helper to the device list
        j1 helper = new PageSnapHelper();
        RecyclerView oldDeviceListView = helper.a;
        // A helper holds at most one list. Detach it from any earlier list before attaching, and
        // refuse a list that already has a fling listener.
        if (oldDeviceListView != mDeviceListView) {
            if (oldDeviceListView != null) {
                oldDeviceListView.b(helper.c);
                helper.a.setOnFlingListener(null);
            }
            helper.a = mDeviceListView;
            if (helper.a != null) {
                if (helper.a.getOnFlingListener() != null) {
                    throw new IllegalStateException("An instance of OnFlingListener already set.");
                }
                helper.a.a(helper.c);
                helper.a.setOnFlingListener(helper);
                helper.b = new Scroller(helper.a.getContext(), new DecelerateInterpolator());
                helper.a();
            }
        }

        SafeLinearLayoutManager mManager = new SafeLinearLayoutManager(this, mainActivity,
                LinearLayoutManager.HORIZONTAL, false);
        mDeviceListView.setLayoutManager(mManager);
        mDeviceListView.setItemAnimator(null);
        deviceListAdapter = new DeviceListAdapter();
        mDeviceListView.setAdapter(deviceListAdapter);

        playlistItems = new ArrayList<>();
        mPlaylistView.setLayoutManager(new LinearLayoutManager(mainActivity));
        j0 itemDecoration =
                new j0(mainActivity, LinearLayoutManager.VERTICAL);
        Drawable drawable = y().getDrawable(com.dorvevex.holofan.R.drawable.image_divider);
        // The divider drawable must exist. Without it, setup stops here instead of drawing empty
        // dividers.
        if (drawable == null) throw new IllegalArgumentException("Drawable cannot be null.");
        itemDecoration.a = drawable;
        mPlaylistView.a(itemDecoration);
        playlistAdapter = new PlaylistAdapter();
        mPlaylistView.setAdapter(playlistAdapter);
        ReorderCallback playlistItemTouchCallback = new ReorderCallback(playlistAdapter);
        playlistTouchHelper = new a.b.h.i.b2.a_2(playlistItemTouchCallback);

        // Attach the touch helper to the playlist
        a.b.h.i.b2.a_2 touchHelper = playlistTouchHelper;
        RecyclerView oldPlaylistView = touchHelper.r_2;
        // Fully detach from any earlier list before attaching: drop its listeners and pending
        // recover animations, and clear the selection. Old callbacks must not fire on a list this
        // helper no longer owns.
        if (oldPlaylistView != mPlaylistView) {
            if (oldPlaylistView != null) {
                oldPlaylistView.b((RecyclerView.m_2) touchHelper);
                touchHelper.r_2.b(touchHelper.B);
                touchHelper.r_2.b((RecyclerView.o) touchHelper);
                for (int i = touchHelper.p.size() - 1; i >= 0; i--) {
                    a.b.h.i.b2.a_2.f_2 recoverAnimation = touchHelper.p.get(0);
                    touchHelper.m.a(touchHelper.r_2, recoverAnimation.e);
                }
                touchHelper.p.clear();
                touchHelper.x = null;
                touchHelper.y = -1;
                touchHelper.b();
                a.b.h.i.b2.a_2.e_2 gestureListener = touchHelper.A;
                if (gestureListener != null) {
                    gestureListener.b = false;
                    touchHelper.A = null;
                }
                if (touchHelper.z != null) {
                    touchHelper.z = null;
                }
            }
            touchHelper.r_2 = mPlaylistView;
            if (mPlaylistView != null) {
                Resources resources = mPlaylistView.getResources();
                touchHelper.f = resources.getDimension(a.b.h.e.a_2.item_touch_helper_swipe_escape_velocity);
                touchHelper.g = resources.getDimension(a.b.h.e.a_2.item_touch_helper_swipe_escape_max_velocity);
                touchHelper.q = ViewConfiguration.get(touchHelper.r_2.getContext()).getScaledTouchSlop();
                touchHelper.r_2.a((RecyclerView.m_2) touchHelper);
                touchHelper.r_2.a(touchHelper.B);
                touchHelper.r_2.a((RecyclerView.o) touchHelper);
                touchHelper.A = touchHelper.new e_2();
                touchHelper.z = new a.b.g.i.d_2(touchHelper.r_2.getContext(), touchHelper.A);
            }
        }

        mSwipeRefresh.setColorSchemeResources(com.dorvevex.holofan.R.color.colorAccent);
        // Pull to refresh always asks the device again, skipping the service's cached playlist.
        mSwipeRefresh.setOnRefreshListener(() -> connectionService.requestPlaylist(selectedDeviceAddress));

        if (connectionService != null) loadDevices();

        mPower.setOnCheckedChangeListener((button, checked) -> {
            // Only send when the switch and the reported state disagree. setChecked calls from the
            // power-state event and from refreshPlaylist then match the device and send nothing
            // back.
            if ((connectionService.getDeviceInfo(selectedDeviceAddress).getPowerState() == 1) ^ checked)
                connectionService.setPower(selectedDeviceAddress, checked);
        });

        disposables = new f.a.n.a_2();
        // Registered here and unregistered in V(). Events therefore reach only a fragment whose
        // views are bound.
        k.a.a.c_2.c().b(this);

        return v;
    }

    @Override
    public void V() {
        H = true;
        // Unregister first, so no event handler touches views after they are unbound below.
        k.a.a.c_2.c().c(this);
        disposables.a();
        unbinder.a();
    }

    /**
     * The service may not exist when the fragment attaches. This event hands it over and loads the
     * devices once it arrives.
     */
    @m_2(threadMode = ThreadMode.MAIN)
    public void onActivityEvent(MainActivity.ConnectionHolder holder) {
        connectionService = holder.service;
        if (connectionService != null) loadDevices();
    }

    @m_2(threadMode = ThreadMode.MAIN)
    public void onServiceEvent(ConnectionService.EventMessage msg) {
        String address = msg.address;
        int event = msg.code;

        // Taken before any change, so "device gone" can tell the adapter which row to remove.
        int addressIndex = deviceAddresses.indexOf(address);
        switch (event) {
            case 513:  // Device appeared
                if (addressIndex != -1) break;
                // The first device to appear empties the playlist and becomes the selection, so
                // every later handler has a non-null address to compare.
                if (deviceAddresses.size() == 0) {
                    // First device: reset the playlist and select it
                    mIndicationNoDevice.setVisibility(View.GONE);
                    playlistItems = new ArrayList<>();
                    playlistAdapter.a_4.b();
                    selectedDeviceAddress = address;
                }
                deviceAddresses.add(address);
                deviceListAdapter.a_4.c(deviceAddresses.size() - 1, 1);
                break;
            case 514:  // Device gone
                // Stop the spinner even for an address not in the list. A request to a vanished
                // device would otherwise spin forever.
                mSwipeRefresh.setRefreshing(false);
                if (addressIndex == -1) break;
                deviceAddresses.remove(address);
                deviceListAdapter.a_4.d(addressIndex, 1);
                if (deviceAddresses.size() == 0) mIndicationNoDevice.setVisibility(View.VISIBLE);
                if (progressDialog != null) progressDialog.dismiss();
                break;
            case 4608:  // Device info updated
                if (selectedDeviceAddress.equals(address)) refreshPlaylist();
                // Renaming can change the order, so re-sort and redraw every row instead of one.
                Collections.sort(deviceAddresses, new DeviceAliasComparator(this));
                deviceListAdapter.a_4.a(0, deviceAddresses.size(), null);
                break;
            case 12544:  // Playlist received
                // Playlists for devices other than the selected one are dropped. The next
                // refreshPlaylist asks the service again.
                if (!selectedDeviceAddress.equals(address)) break;
                mSwipeRefresh.setRefreshing(false);
                List<PlaylistItem> items = (List<PlaylistItem>) msg.payload;
                playlistItems.clear();
                playlistItems.addAll(items);
                playlistAdapter.a_4.b();
                loadingPlaylist = false;
                break;
            case 5888:  // Power state received
                if (selectedDeviceAddress.equals(address)) mPower.setChecked(((byte) msg.payload) == 1);
                break;
            case 5632:  // Result of a playlist operation
                a.b.b.i.i.d_2.c(((int) msg.payload) == 0 ? com.dorvevex.holofan.R.string.all_toast_operation_completed : com.dorvevex.holofan.R.string.all_toast_operation_failed);
                break;
            case 13568:  // Playing state changes
            case 13569:
            case 13570:
                // Payload 1 makes the playlist adapter redraw only each row's playing state, not
                // its repeat count or duration.
                if (selectedDeviceAddress.equals(address)) playlistAdapter.a_4
                        .a(0, playlistItems.size(), 1);
                break;
        }
    }

    public final void loadDevices() {
        // Copy the list so sorting here leaves the service's own list untouched.
        List<String> addresses = new ArrayList<>(connectionService.getDeviceAddresses());
        // With no devices, the current list, selection and "no device" hint stay as they are.
        if (addresses.size() == 0) return;

        Collections.sort(addresses, new DeviceAliasComparator(this));
        deviceAddresses.clear();
        deviceAddresses.addAll(addresses);
        deviceListAdapter.a_4.b();
        mIndicationNoDevice.setVisibility(View.GONE);

        // After sorting, the first device by alias becomes the selection.
        selectedDeviceAddress = deviceAddresses.get(0);
        refreshPlaylist();
    }

    public final void refreshPlaylist() {
        // A request is already pending. The "playlist received" event clears the flag and fills
        // the list.
        if (loadingPlaylist) return;
        // This needs a non-null selected address. It stays quiet until the service is connected
        // and a device is selected.
        if (selectedDeviceAddress.isEmpty() || connectionService == null) return;
        loadingPlaylist = true;
        DeviceInfo info = connectionService.getDeviceInfo(selectedDeviceAddress);
        if (info == null) {
            // Clear the flag before leaving, or later refreshes would be ignored for good.
            loadingPlaylist = false;
            return;
        }
        if (info.getMacAddress() == null) {
            loadingPlaylist = false;
            return;
        }
        // Runs only when the switch disagrees with the power state the device last reported.
        if ((mPower.isChecked() ^ info.getPowerState() == 1)) mPower.a(false);

        List<PlaylistItem> items = connectionService.getPlaylist(selectedDeviceAddress);
        // A null list means the service holds no playlist for this device yet. Ask for it and show
        // the spinner; the flag stays set until the list arrives.
        if (items == null) {
            mSwipeRefresh.setRefreshing(true);
            connectionService.requestPlaylist(selectedDeviceAddress);
        } else {
            playlistItems.clear();
            playlistItems.addAll(items);
            playlistAdapter.a_4.b();
            loadingPlaylist = false;
        }
    }

    @OnClick({com.dorvevex.holofan.R.id.add_playlist, com.dorvevex.holofan.R.id.add_device,
            com.dorvevex.holofan.R.id.add_device_or_connect_router,
            com.dorvevex.holofan.R.id.settings, com.dorvevex.holofan.R.id.power_label})
    public void doClick(View v) {
        switch (v.getId()) {
            case com.dorvevex.holofan.R.id.add_playlist:
                // Without storage permission, explain first, then ask. Refusing the system prompt
                // closes the whole activity. Granting it opens the same media dialog as the direct
                // path below.
                if (a.b.g.b.b_2.a(g(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    f_2.b_2 builder = new f_2.b_2(g());
                    builder.d(com.dorvevex.holofan.R.string.launcher_dialog_grant_permission_title);
                    builder.a(com.dorvevex.holofan.R.string.launcher_dialog_grant_storage_permission_content);
                    builder.b(com.dorvevex.holofan.R.string.all_quit);
                    builder.c(com.dorvevex.holofan.R.string.all_submit);
                    // Both flags are cleared on the builder so the explanation cannot be passed
                    // over without choosing a button.
                    builder.L = false;
                    builder.M = false;
                    builder.A = (dialog, which) -> disposables.c(new c.l.a.c_2(g())
                            .a(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .b(granted -> {
                                if (!granted) g().finish();
                                else {
                                    ButtonDialog dialog0 = new ButtonDialog(g(),
                                            com.dorvevex.holofan.R.layout.dialog_select_media,
                                            new int[]{com.dorvevex.holofan.R.id.click_cancel, com.dorvevex.holofan.R.id.click_cloud,
                                                    com.dorvevex.holofan.R.id.click_local});
                                    dialog0.setOwnerActivity(mainActivity);
                                    dialog0.clickListener = this;
                                    dialog0.show();
                                }
                            }));
                    builder.B = (dialog, which) -> {};
                    builder.a();
                } else {
                    ButtonDialog dialog = new ButtonDialog(g(), com.dorvevex.holofan.R.layout.dialog_select_media,
                            new int[]{com.dorvevex.holofan.R.id.click_cancel, com.dorvevex.holofan.R.id.click_cloud,
                                    com.dorvevex.holofan.R.id.click_local});
                    dialog.setOwnerActivity(mainActivity);
                    dialog.clickListener = this;
                    dialog.show();
                }
                break;
            case com.dorvevex.holofan.R.id.add_device:
            case com.dorvevex.holofan.R.id.add_device_or_connect_router:
                a(new Intent(Settings.ACTION_WIFI_SETTINGS));
                mainActivity.overridePendingTransition(com.dorvevex.holofan.R.anim.slide_in_left,
                        com.dorvevex.holofan.R.anim.slide_out_left);
                break;
            case com.dorvevex.holofan.R.id.settings:
                mainActivity.startActivity(new Intent(mainActivity, DeviceDetailsActivity.class)
                        .setAction("com.xddzkj.rainbowifi.action.SHOW_DEVICE")
                        .putExtra("com.xddzkj.rainbowifi.extra.DEVICE_ADDRESS", selectedDeviceAddress));
                break;
            case com.dorvevex.holofan.R.id.power_label:
                mPower.toggle();
                break;
        }
    }

    @Override
    public void onButtonClick(ButtonDialog dialog, View v) {
        switch (v.getId()) {
            case com.dorvevex.holofan.R.id.click_cloud:
                // Request code 1 is handled as a cloud file in the result handler below.
                a(new Intent(g(), CloudActivity.class), 1);
                break;
            case com.dorvevex.holofan.R.id.click_local:
                // Open the media picker for a single item
                Activity activity = g();
                WeakReference<Activity> activityReference = new WeakReference<>(activity);
                WeakReference<g_2> fragmentReference = new WeakReference<>(this);
                Set<c.n.a.a_2> mimeTypes = c.n.a.a_2.a();
                c.n.a.m.a.e_2 spec = c.n.a.m.a.e_2.b_2.a;
                spec.a = null;
                spec.b = true;
                spec.c_4 = false;
                spec.d = j_2.Matisse_Zhihu;
                spec.e = 0;
                spec.f = false;
                spec.g = 1;
                spec.h = 0;
                spec.i = 0;
                spec.j = null;
                spec.k = false;
                spec.m = 3;
                spec.n = 0;
                spec.o = 0.5F;
                spec.p = new c.n.a.k.b.a_2();
                spec.a = mimeTypes;
                spec.b = true;
                spec.e = -1;
                spec.c_4 = true;
                // Both values were set to 0 just above, so this check never fires on this path.
                if (spec.h > 0 || spec.i > 0) {
                    throw new IllegalStateException("already set maxImageSelectable and maxVideoSelectable");
                }
                spec.g = 1;
                spec.p = new MediaImageEngine();
                spec.d = com.dorvevex.holofan.R.style.Matisse;
                Activity startingActivity = activityReference.get();
                if (startingActivity != null) {
                    Intent intent = new Intent(startingActivity, MatisseActivity.class);
                    g_2 fragment = fragmentReference.get();
                    if (fragment != null) {
                        // Request code 0 is handled as a picker result below. The fragment is
                        // preferred so the result returns to it rather than only to the activity.
                        fragment.a(intent, 0);
                    } else {
                        startingActivity.startActivityForResult(intent, 0);
                    }
                }
                break;
            case com.dorvevex.holofan.R.id.click_cancel:
                break;
        }
    }

    @Override
    public void a(int request, int result, Intent data) {
        // Cancelled results and unknown request codes are ignored. Code 4, the editor, is started
        // here but not handled.
        if (result == Activity.RESULT_OK) {
            Intent intent;
            String path;
            switch (request) {
                case 0:  // Matisse
                    // Only the first selected Uri is used, so the picker is opened for a single
                    // item.
                    Uri uri = (Uri) data.getParcelableArrayListExtra("extra_result_selection").get(0);
                    intent = new Intent(g(), EditMediaActivity.class)
                            .setData(uri).putExtra("com.3ddisplay.extra.MEDIA_NAME", "");
                    path = UriToPathUtil.getRealPathFromUri(m(), uri);
                    break;
                case 1:  // CloudActivity
                    CloudFile file = data.getParcelableExtra("com.dorvevex.3ddisplay.extra.MEDIA_FILE");
                    File file0 = new File(file.getFileUrl());
                    String dataName = g().getPackageName();
                    // The authority is the package name plus ".provider". It must match the
                    // provider declared for this app, or FileProvider rejects the file.
                    Uri uri1 = FileProvider.a(g(), dataName + ".provider", file0);
                    String name = file.getFileName();
                    // The Chinese file name is used by default; other locales get the English one.
                    if (!App.instance.isChinese()) name = file.getFileName_en();
                    intent = new Intent(g(), EditMediaActivity.class)
                            .setData(uri1).putExtra("com.3ddisplay.extra.MEDIA_NAME", name);
                    path = file.getFileUrl();
                    break;
                default:
                    return;
            }
            a(intent.putExtra("com.3ddisplay.extra.MEDIA_PATH", path)
                    .putExtra("com.3display.extra.DEVICE_ADDRESS", selectedDeviceAddress), 4);
        }
    }

    public class DeviceListAdapter extends RecyclerView.f_2 {

        @Override
        public int a() {
            return deviceAddresses.size();
        }

        @Override
        public RecyclerView.b0 b(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(com.dorvevex.holofan.R.layout.item_device_list, parent, false);
            return new DeviceViewHolder(v);
        }

        @Override
        public void b(RecyclerView.b0 holder, int position) {
            DeviceViewHolder h = (DeviceViewHolder) holder;
            String address = deviceAddresses.get(position);
            DeviceInfo info = connectionService.getDeviceInfo(address);
            // A device without info or alias is still being queried. Its row is disabled and shows
            // a placeholder instead of a name.
            if (info == null || info.getAlias() == null) {
                h.b.setEnabled(false);
                h.deviceNameView.setTextColor(y().getColor(com.dorvevex.holofan.R.color.colorGrey));
                h.deviceNameView.setBackground(y().getDrawable(com.dorvevex.holofan.R.drawable.image_item_device_list_normal));
                h.deviceNameView.setText(com.dorvevex.holofan.R.string.multi_devices_querying_device_info);
            } else {
                h.b.setEnabled(true);
                String alias = info.getAlias();
                if (address.equals(selectedDeviceAddress)) {
                    h.deviceNameView.setTextColor(y().getColor(android.R.color.black));
                    h.deviceNameView.setBackground(y().getDrawable(com.dorvevex.holofan.R.drawable.image_item_device_list_checked));
                } else {
                    h.deviceNameView.setTextColor(y().getColor(com.dorvevex.holofan.R.color.colorGrey));
                    h.deviceNameView.setBackground(y().getDrawable(com.dorvevex.holofan.R.drawable.image_item_device_list_normal));
                }
                // Network type 0 rows show the alias plus a hint to join a router.
                if (info.getNetworkType() == 0) {
                    SpannableString ss = new SpannableString(DevicePreviewFragment.this.a(
                            com.dorvevex.holofan.R.string.multi_device_item_click_to_join_router, alias));
                    // The highlighted part starts 3 characters past the alias and runs to the end.
                    // With alias "Fan" and a 20-character result, characters 6 to 20 get the
                    // accent colour and 0.8 size.
                    ss.setSpan(new ForegroundColorSpan(y().getColor(com.dorvevex.holofan.R.color.colorAccent)),
                            alias.length() + 3, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new RelativeSizeSpan(0.8f),
                            alias.length() + 3, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    h.deviceNameView.setText(ss);
                } else {
                    h.deviceNameView.setText(alias);
                }
            }
        }

        public class DeviceViewHolder extends RecyclerView.b0 {
            public TextView deviceNameView;

            public DeviceViewHolder(View v) {
                super(v);
                deviceNameView = v.findViewById(com.dorvevex.holofan.R.id.device_name);
                v.setOnClickListener(view -> {
                    String address = deviceAddresses.get(c());
                    // Only devices of network type 1 can be selected. Tapping one redraws the old
                    // and new rows and loads its playlist. Any other type opens the join-to-router
                    // dialog instead.
                    if (connectionService.getDeviceInfo(address).getNetworkType() == 1) {
                        // Tapping the current selection does nothing, which avoids a needless
                        // reload.
                        if (selectedDeviceAddress.equals(address)) return;
                        String oldAddress = selectedDeviceAddress;
                        selectedDeviceAddress = address;
                        DeviceListAdapter.this.c(deviceAddresses.indexOf(oldAddress));
                        DeviceListAdapter.this.c(deviceAddresses.indexOf(selectedDeviceAddress));
                        refreshPlaylist();
                    } else DeviceDetailsActivity.showJoinToRouterDialog(mainActivity, connectionService, selectedDeviceAddress);
                });
            }
        }
    }

    public class PlaylistAdapter extends RecyclerView.f_2
            implements ItemMoveListener {
        public int draggedPosition;

        @Override
        public int a() {
            return playlistItems.size();
        }

        @Override
        public RecyclerView.b0 b(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(com.dorvevex.holofan.R.layout.item_playlist, parent, false);
            return new PlaylistViewHolder(v);
        }

        @Override
        public void a(RecyclerView.b0 holder, int position, List payloads) {
            PlaylistViewHolder viewHolder = (PlaylistViewHolder) holder;
            // No payload means a full rebind. Payload 1, sent on playing-state events, redraws
            // only the name colour and icon. Any other payload changes nothing.
            if (payloads.isEmpty()) {
                bindItem(viewHolder, position);
            } else if ((int) payloads.get(0) == 1)
                bindItemState(viewHolder, playlistItems.get(position));
        }

        @Override
        public void onItemMoved(int position) {
        }

        @Override
        public void b(RecyclerView.b0 holder, int position) {
            bindItem((PlaylistViewHolder) holder, position);
        }

        public void bindItem(PlaylistViewHolder holder, int position) {
            holder.swipeLayout.a(0);

            PlaylistItem item = playlistItems.get(position);
            bindItemState(holder, item);
            byte repeatCount = item.getRepeatCount();
            // The count is shown only when above 1. A count of 3 reads "3x"; 0 and 1 leave the
            // field empty.
            holder.repeatCountView.setText(repeatCount > 1 ? String.format("%sx", repeatCount) : "");
            // This is a plain string comparison, so it is lexicographic: "1.39" sorts below "1.40"
            // and gets the legacy duration, while "1.41" does not.
            int result = connectionService.getFirmwareVersion(selectedDeviceAddress).compareTo("1.40");
            holder.durationView.setText(result < 0 ? item.getPlayDurationInSecondLegacy() : item.getPlayDurationInSecond());
        }

        public final void bindItemState(PlaylistViewHolder holder, PlaylistItem item) {
            holder.itemNameView.setText(item.getFileName());
            // Bit 1 is tested before bits 2 and 4, so it wins. State 3 shows the hidden icon. A
            // non-zero state with none of these bits, such as 8, keeps the colour and icon of the
            // row's previous binding.
            if (item.getPlayingState() == 0) {
                holder.itemNameView.setTextColor(y().getColor(com.dorvevex.holofan.R.color.colorWhiteAlpha80));
                holder.itemNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else if ((item.getPlayingState() & 1) != 0) {
                holder.itemNameView.setTextColor(y().getColor(com.dorvevex.holofan.R.color.colorGrey));
                holder.itemNameView.setCompoundDrawablesWithIntrinsicBounds(
                        com.dorvevex.holofan.R.drawable.ic_hiden, 0, 0, 0);
            } else if ((item.getPlayingState() & 2) != 0) {
                holder.itemNameView.setTextColor(y().getColor(com.dorvevex.holofan.R.color.colorAccent));
                holder.itemNameView.setCompoundDrawablesWithIntrinsicBounds(
                        com.dorvevex.holofan.R.drawable.ic_showing, 0, 0, 0);
            } else if ((item.getPlayingState() & 4) != 0) {
                holder.itemNameView.setTextColor(y().getColor(com.dorvevex.holofan.R.color.colorAccent));
                holder.itemNameView.setCompoundDrawablesWithIntrinsicBounds(
                        com.dorvevex.holofan.R.drawable.ic_playing_repeatedly, 0, 0, 0);
            }
        }

        public class PlaylistViewHolder extends RecyclerView.b0 {
            public SwipeHorizontalMenuLayout swipeLayout;
            public TextView itemNameView, repeatCountView, durationView;
            public ImageButton dragHandle;
            public TextView editButton, deleteButton;

            public PlaylistViewHolder(View v) {
                super(v);
                swipeLayout = (SwipeHorizontalMenuLayout) v;
                itemNameView = v.findViewById(com.dorvevex.holofan.R.id.item_name);
                repeatCountView = v.findViewById(com.dorvevex.holofan.R.id.repeat_count);
                durationView = v.findViewById(com.dorvevex.holofan.R.id.duration);
                dragHandle = v.findViewById(com.dorvevex.holofan.R.id.drag_handle);
                editButton = v.findViewById(com.dorvevex.holofan.R.id.edit);
                deleteButton = v.findViewById(com.dorvevex.holofan.R.id.delete);
                b.setOnClickListener(view -> {
                    // Taps are ignored while the selected device reports power state 0.
                    if (connectionService.getDeviceInfo(selectedDeviceAddress).getPowerState() == 0) return;
                    int position = c();
                    PlaylistItem item = playlistItems.get(position);
                    // A row in state 0 gets setDisplayMode and a row with bit 2 gets setParameter.
                    // Any other state, such as hidden, ignores the tap.
                    if (item.getPlayingState() == 0)
                        connectionService.setDisplayMode(selectedDeviceAddress, position);
                    else if ((item.getPlayingState() & 2) != 0)
                        connectionService.setParameter(selectedDeviceAddress, position);
                });
                dragHandle.setOnTouchListener((view, event) -> {
                    // A drag starts on finger-down on the handle, not after a long press.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        a.b.h.i.b2.a_2 helper = playlistTouchHelper;
                        if (!helper.m.d(helper.r_2, this)) {
                            Log.e("ItemTouchHelper", "Start drag has been called but dragging is not enabled");
                        } else if (b.getParent() == helper.r_2) {
                            helper.a();
                            helper.i = 0.0f;
                            helper.h = 0.0f;
                            helper.c(this, 2);
                        } else {
                            Log.e("ItemTouchHelper", "Start drag has been called with a view holder which is not a child of the RecyclerView which is controlled by this ItemTouchHelper.");
                        }
                        // Set on every finger-down on the handle, even when the drag could not
                        // start.
                        draggedPosition = c();
                    }
                    // Returns false so the handle does not consume the touch.
                    return false;
                });

                editButton.setOnClickListener(view -> {
                    swipeLayout.b();
                    int position = c();
                    PlaylistItem item = playlistItems.get(position);
                    String fileName = item.getFileName();
                    byte repeatCount = item.getRepeatCount();
                    // Only state 1 counts as hidden. State 3 has the hidden bit set but is shown
                    // here as visible.
                    boolean isVisible = item.getPlayingState() != 1;

                    f_2.b_2 builder = new f_2.b_2(mainActivity);
                    builder.d(com.dorvevex.holofan.R.string.device_playlist_dialog_file_edit_title);
                    builder.a(com.dorvevex.holofan.R.layout.dialog_playlist_item_detail, true);
                    builder.R = false;
                    builder.c(com.dorvevex.holofan.R.string.all_submit);
                    builder.b(com.dorvevex.holofan.R.string.all_cancel);
                    builder.B = (dialog, which) -> dialog.dismiss();
                    f_2 dialog = new f_2(builder);
                    EditText itemNameView = dialog.d.s.findViewById(com.dorvevex.holofan.R.id.name);
                    itemNameView.setText(fileName);
                    itemNameView.setSelection(fileName.length());
                    NumberPicker repeatCount1View = dialog.d.s.findViewById(com.dorvevex.holofan.R.id.repeat_count);
                    repeatCount1View.setValue(repeatCount);
                    SwitchCompat isVisibleView = dialog.d.s.findViewById(com.dorvevex.holofan.R.id.is_visible);
                    isVisibleView.setChecked(isVisible);
                    dialog.a(c.a.a.b_2.POSITIVE).setOnClickListener(btn -> {
                        String itemName = itemNameView.getText().toString();
                        int repeatCount1 = repeatCount1View.getValue();
                        boolean isVisible1 = isVisibleView.isChecked();

                        // The limit is in GBK bytes, not characters. ASCII takes one byte and
                        // common Chinese characters take two, so "abc" counts 3 and ten Chinese
                        // characters count 20, which is still accepted.
                        if (itemName.getBytes(Charset.forName("GBK")).length > 20)
                            a.b.b.i.i.d_2.c(com.dorvevex.holofan.R.string.device_playlist_toast_name_too_long);
                        else if (itemName.equals(""))
                            a.b.b.i.i.d_2.c(com.dorvevex.holofan.R.string.device_playlist_toast_name_null);
                        else {
                            // Send only when the name, repeat count or visibility changed.
                            // Pressing submit on an unchanged entry just closes the dialog.
                            if (!itemName.equals(fileName) || repeatCount1 != repeatCount
                                    || isVisible1 != isVisible) {
                                connectionService.sendPlaylistEntry(
                                        selectedDeviceAddress, position, itemName, repeatCount1, isVisible1);
                                // The spinner stays on until the device's reply arrives as a
                                // playlist or a "device gone" event.
                                mSwipeRefresh.setRefreshing(true);
                            }
                            // Dismiss only on valid input. After a toast for a too-long or empty
                            // name, the dialog stays open for correction.
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                });
                deleteButton.setOnClickListener(view -> {
                    swipeLayout.a(0);
                    f_2.b_2 builder = new f_2.b_2(mainActivity);
                    builder.a(com.dorvevex.holofan.R.string.device_playlist_dialog_delete_content);
                    builder.c(com.dorvevex.holofan.R.string.all_submit);
                    builder.b(com.dorvevex.holofan.R.string.all_cancel);
                    builder.A = (dialog, which) -> {
                        connectionService.selectPlaylistItem(
                                selectedDeviceAddress, c());
                        mSwipeRefresh.setRefreshing(true);
                    };
                    builder.a();
                });
            }
        }
    }
}
