/*
 * Shows the connected display devices as a horizontal, paged strip and the playlist of the one
 * selected device, with a power switch for that device. Both inner adapters read the fragment's
 * shared device list, playlist list and selected address. ConnectionService supplies the data, and
 * its results arrive as EventBus messages that onServiceEvent applies to the lists before
 * notifying the adapters. loadDevices selects the first device, and refreshPlaylist then shows a
 * cached playlist or requests one, with loadingPlaylist blocking overlapping requests until a
 * reply or a device-gone event clears it. Adding media goes through a permission check, a source
 * dialog, then a picker or cloud screen, and finally an edit screen for the selected device.
 */
package com.dorvevex.holofan.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.SnapHelper;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.ButtonDialog;
import app.core.ReorderHost;
import app.core.ImageLoader;
import app.core.PageSnapHelper;
import app.core.ReorderCallback;
import app.ui.DeviceAliasComparator;
import app.ui.SafeLinearLayoutManager;
import app.util.AppUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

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
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tubb.smrv.SwipeHorizontalMenuLayout;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import io.reactivex.disposables.CompositeDisposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ButtonDialog.ButtonClickListener so that the media-source dialog it opens reports
 * button taps to onButtonClick.
 */
public class DevicePreviewFragment extends Fragment implements ButtonDialog.ButtonClickListener {

    /**
     * Bound by ButterKnife in onCreateView and released by unbinder in onDestroyView, so these
     * views are usable only between those two calls.
     */
    @BindView(com.dorvevex.holofan.R.id.power) public SwitchButton mPower;
    @BindView(com.dorvevex.holofan.R.id.swipe_refresh) public SwipeRefreshLayout mSwipeRefresh;
    @BindView(com.dorvevex.holofan.R.id.indication_no_device) public LinearLayout mIndicationNoDevice;
    @BindView(com.dorvevex.holofan.R.id.device_list) public RecyclerView mDeviceListView;
    @BindView(com.dorvevex.holofan.R.id.playlist) public RecyclerView mPlaylistView;

    /**
     * Taken from MainActivity in onAttach and replaced by onActivityEvent; the code checks it for
     * null before loading devices, since it may not be ready yet.
     */
    public ConnectionService connectionService;
    /**
     * Device addresses in display order; DeviceListAdapter positions index straight into this
     * list, so every change is followed by the matching notify call.
     */
    public List<String> deviceAddresses;
    /**
     * Rows shown by PlaylistAdapter, which reads this field on each call, so a replaced list takes
     * effect after the next notify.
     */
    public List<PlaylistItem> playlistItems;

    /**
     * Target of every command this screen sends; set by loadDevices, by the first device-appeared
     * event, or by tapping a joined device.
     */
    public String selectedDeviceAddress;
    /**
     * True while a playlist request is outstanding; refreshPlaylist returns at once while it is
     * set.
     */
    public boolean loadingPlaylist;

    public PlaylistAdapter playlistAdapter;
    public DeviceListAdapter deviceListAdapter;
    public ItemTouchHelper playlistTouchHelper;
    public MaterialDialog progressDialog;
    public MainActivity mainActivity;
    /**
     * Holds the permission-request subscription so that it is disposed together with the view.
     */
    public CompositeDisposable disposables;
    public Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mainActivity = (MainActivity) getActivity();
        connectionService = Objects.requireNonNull(mainActivity).getConnectionService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(com.dorvevex.holofan.R.layout.fragment_device_preview, container, false);
        unbinder = ButterKnife.bind(this, v);

        // Recreated with each view, so a new view starts with no devices and fills up through
        // loadDevices or device events.
        deviceAddresses = new ArrayList<>();

        // Attach the snap helper to the device list
        SnapHelper helper = new PageSnapHelper();
        helper.attachToRecyclerView(mDeviceListView);

        // A horizontal, non-reversed layout, so the devices scroll sideways one page at a time
        // with the snap helper above.
        SafeLinearLayoutManager layoutManager = new SafeLinearLayoutManager(this, mainActivity,
                LinearLayoutManager.HORIZONTAL, false);
        mDeviceListView.setLayoutManager(layoutManager);
        // With no item animator, the full-range rebinds after each info update redraw the rows
        // without change animations.
        mDeviceListView.setItemAnimator(null);
        deviceListAdapter = new DeviceListAdapter();
        mDeviceListView.setAdapter(deviceListAdapter);

        playlistItems = new ArrayList<>();
        mPlaylistView.setLayoutManager(new LinearLayoutManager(mainActivity));
        DividerItemDecoration itemDecoration =
                new DividerItemDecoration(mainActivity, LinearLayoutManager.VERTICAL);
        // Stops view creation at once if the divider drawable cannot be loaded, rather than adding
        // a divider with nothing to draw.
        Drawable drawable = getResources().getDrawable(com.dorvevex.holofan.R.drawable.image_divider);
        if (drawable == null) throw new IllegalArgumentException("Drawable cannot be null.");
        itemDecoration.setDrawable(drawable);
        mPlaylistView.addItemDecoration(itemDecoration);
        playlistAdapter = new PlaylistAdapter();
        mPlaylistView.setAdapter(playlistAdapter);
        // The adapter is handed over as the ReorderHost that receives drag moves and drops from
        // the touch helper.
        ReorderCallback playlistItemTouchCallback = new ReorderCallback(playlistAdapter);
        playlistTouchHelper = new ItemTouchHelper(playlistItemTouchCallback);

        // Attach the touch helper to the playlist
        playlistTouchHelper.attachToRecyclerView(mPlaylistView);

        mSwipeRefresh.setColorSchemeResources(com.dorvevex.holofan.R.color.colorAccent);
        // A pull-to-refresh sends the request directly, bypassing refreshPlaylist and its
        // loadingPlaylist guard; the spinner stops on a playlist-received or device-gone event.
        mSwipeRefresh.setOnRefreshListener(() -> connectionService.requestPlaylist(selectedDeviceAddress));

        // If the service is not ready yet, onActivityEvent loads the devices once it arrives.
        if (connectionService != null) loadDevices();

        mPower.setOnCheckedChangeListener((button, checked) -> {
            // Only send when the switch and the reported state disagree. setChecked calls from the
            // power-state event and from refreshPlaylist then match the device and send nothing
            // back. A selected device that is gone has no info and gets nothing.
            DeviceInfo info = connectionService.getDeviceInfo(selectedDeviceAddress);
            // The == binds before the ^, so this reads (state is on) XOR checked. For example,
            // state 1 with the switch turned off gives true XOR false, which is true, so power off
            // is sent; state 0 with the switch off gives false, so nothing is sent.
            if (info != null && (info.getPowerState() == 1) ^ checked)
                connectionService.setPower(selectedDeviceAddress, checked);
        });

        // A disposed CompositeDisposable disposes anything added to it later right away, so each
        // new view needs a fresh one.
        disposables = new CompositeDisposable();
        // Registered here and unregistered in onDestroyView(). Events therefore reach only a fragment whose
        // views are bound.
        EventBus.getDefault().register(this);

        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering before unbinding means no event handler can reach views that have already
        // been released.
        EventBus.getDefault().unregister(this);
        disposables.dispose();
        unbinder.unbind();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onActivityEvent(MainActivity.ConnectionHolder holder) {
        connectionService = holder.service;
        if (connectionService != null) loadDevices();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceEvent(ConnectionService.EventMessage msg) {
        String address = msg.address;
        int event = msg.code;

        // This is -1 when the address is not listed, and the cases below use that to ignore
        // duplicates and unknown devices.
        int addressIndex = deviceAddresses.indexOf(address);
        switch (event) {
            case 513:  // Device appeared
                // An address already in the list is not added a second time.
                if (addressIndex != -1) break;
                if (deviceAddresses.size() == 0) {
                    // First device: reset the playlist and select it
                    mIndicationNoDevice.setVisibility(View.GONE);
                    // The fresh list takes effect because the adapter reads the field; the old
                    // device's rows are dropped.
                    playlistItems = new ArrayList<>();
                    playlistAdapter.notifyDataSetChanged();
                    selectedDeviceAddress = address;
                }
                // The new device is appended unsorted at the end, for example at index 2 when two
                // devices are already listed; it is put in alias order at the next info update.
                deviceAddresses.add(address);
                deviceListAdapter.notifyItemRangeInserted(deviceAddresses.size() - 1, 1);
                break;
            case 514:  // Device gone
                // Stop the spinner and end a pending request even for an address not in the list.
                // A request to a vanished device would otherwise spin and block refreshes forever.
                mSwipeRefresh.setRefreshing(false);
                loadingPlaylist = false;
                if (addressIndex == -1) break;
                // The adapter is notified with the index captured before the removal, which is the
                // row that has now gone.
                deviceAddresses.remove(address);
                deviceListAdapter.notifyItemRangeRemoved(addressIndex, 1);
                if (deviceAddresses.size() == 0) mIndicationNoDevice.setVisibility(View.VISIBLE);
                if (progressDialog != null) progressDialog.dismiss();
                break;
            case 4608:  // Device info updated
                // Refreshing also brings the power switch into line with the newly reported state.
                if (selectedDeviceAddress.equals(address)) refreshPlaylist();
                // Aliases may have changed, so the list is sorted again and every row is rebound;
                // the null payload forces a full bind.
                Collections.sort(deviceAddresses, new DeviceAliasComparator(this));
                deviceListAdapter.notifyItemRangeChanged(0, deviceAddresses.size(), null);
                break;
            case 12544:  // Playlist received
                // Playlists that belong to devices other than the selected one are dropped without
                // touching the spinner or loadingPlaylist.
                if (!selectedDeviceAddress.equals(address)) break;
                mSwipeRefresh.setRefreshing(false);
                // The payload is cast to a playlist; the list is cleared and refilled in place
                // rather than replaced.
                List<PlaylistItem> items = (List<PlaylistItem>) msg.payload;
                playlistItems.clear();
                playlistItems.addAll(items);
                playlistAdapter.notifyDataSetChanged();
                loadingPlaylist = false;
                break;
            case 5888:  // Power state received
                // The payload is a byte, and 1 means on; because the switch now matches the
                // device, the switch listener sends nothing back.
                if (selectedDeviceAddress.equals(address)) mPower.setChecked(((byte) msg.payload) == 1);
                break;
            case 5632:  // Result of a playlist operation
                // A payload of 0 counts as success, and any other value as failure.
                AppUtils.showToast(((int) msg.payload) == 0 ? com.dorvevex.holofan.R.string.all_toast_operation_completed : com.dorvevex.holofan.R.string.all_toast_operation_failed);
                break;
            case 13568:  // Playing state changes
            case 13569:
            case 13570:
                // Payload 1 makes PlaylistAdapter rebind only the name and state of each row,
                // leaving open swipe menus and durations untouched.
                if (selectedDeviceAddress.equals(address)) playlistAdapter
                        .notifyItemRangeChanged(0, playlistItems.size(), 1);
                break;
        }
    }

    /**
     * Copies the service's addresses so that sorting does not reorder the service's own list. With
     * no devices it returns without clearing the current list or selection; otherwise it always
     * selects the first address after sorting, replacing any earlier choice.
     */
    public final void loadDevices() {
        List<String> addresses = new ArrayList<>(connectionService.getDeviceAddresses());
        if (addresses.size() == 0) return;

        Collections.sort(addresses, new DeviceAliasComparator(this));
        deviceAddresses.clear();
        deviceAddresses.addAll(addresses);
        deviceListAdapter.notifyDataSetChanged();
        mIndicationNoDevice.setVisibility(View.GONE);

        selectedDeviceAddress = deviceAddresses.get(0);
        refreshPlaylist();
    }

    /**
     * Quits while a request is pending, when no device is selected, or when there is no service.
     * It also quits when the device has no info or no MAC address yet, clearing the flag in each
     * of those cases so that a later call can try again.
     */
    public final void refreshPlaylist() {
        if (loadingPlaylist) return;
        if (selectedDeviceAddress.isEmpty() || connectionService == null) return;
        loadingPlaylist = true;
        DeviceInfo info = connectionService.getDeviceInfo(selectedDeviceAddress);
        if (info == null) {
            loadingPlaylist = false;
            return;
        }
        if (info.getMacAddress() == null) {
            loadingPlaylist = false;
            return;
        }
        // Flips the switch when it disagrees with the reported state; for example, checked with
        // state 0 gives true XOR false, which toggles it off.
        if ((mPower.isChecked() ^ info.getPowerState() == 1)) mPower.toggle(false);

        // A null result means nothing is cached. The flag then stays set until a playlist-received
        // or device-gone event clears it, and the spinner shows in the meantime.
        List<PlaylistItem> items = connectionService.getPlaylist(selectedDeviceAddress);
        if (items == null) {
            mSwipeRefresh.setRefreshing(true);
            connectionService.requestPlaylist(selectedDeviceAddress);
        } else {
            playlistItems.clear();
            playlistItems.addAll(items);
            playlistAdapter.notifyDataSetChanged();
            // A cached playlist ends the load at once, so the next refresh is not blocked.
            loadingPlaylist = false;
        }
    }

    @OnClick({com.dorvevex.holofan.R.id.add_playlist, com.dorvevex.holofan.R.id.add_device,
            com.dorvevex.holofan.R.id.add_device_or_connect_router,
            com.dorvevex.holofan.R.id.settings, com.dorvevex.holofan.R.id.power_label})
    public void doClick(View v) {
        switch (v.getId()) {
            case com.dorvevex.holofan.R.id.add_playlist:
                // Without storage permission, an explanatory dialog comes first. Granting the
                // permission opens the media-source dialog, and denying it finishes the host
                // activity.
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                    builder.title(com.dorvevex.holofan.R.string.launcher_dialog_grant_permission_title);
                    builder.content(com.dorvevex.holofan.R.string.launcher_dialog_grant_storage_permission_content);
                    builder.negativeText(com.dorvevex.holofan.R.string.all_quit);
                    builder.positiveText(com.dorvevex.holofan.R.string.all_submit);
                    builder.cancelable(false);
                    builder.canceledOnTouchOutside(false);
                    // The permission subscription is added to disposables so that it ends if the
                    // view is destroyed first.
                    builder.onPositive((dialog, which) -> disposables.add(new RxPermissions(getActivity())
                            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(granted -> {
                                if (!granted) getActivity().finish();
                                else {
                                    // The three button ids are reported to onButtonClick through
                                    // the listener set below.
                                    ButtonDialog mediaDialog = new ButtonDialog(getActivity(),
                                            com.dorvevex.holofan.R.layout.dialog_select_media,
                                            new int[]{com.dorvevex.holofan.R.id.click_cancel, com.dorvevex.holofan.R.id.click_cloud,
                                                    com.dorvevex.holofan.R.id.click_local});
                                    mediaDialog.setOwnerActivity(mainActivity);
                                    mediaDialog.listener = this;
                                    mediaDialog.show();
                                }
                            })));
                    // The negative button does nothing beyond the dialog's own closing.
                    builder.onNegative((dialog, which) -> {});
                    builder.show();
                } else {
                    ButtonDialog dialog = new ButtonDialog(getActivity(), com.dorvevex.holofan.R.layout.dialog_select_media,
                            new int[]{com.dorvevex.holofan.R.id.click_cancel, com.dorvevex.holofan.R.id.click_cloud,
                                    com.dorvevex.holofan.R.id.click_local});
                    dialog.setOwnerActivity(mainActivity);
                    dialog.listener = this;
                    dialog.show();
                }
                break;
            case com.dorvevex.holofan.R.id.add_device:
            case com.dorvevex.holofan.R.id.add_device_or_connect_router:
                // Both add buttons open the system Wi-Fi settings, with a slide transition on the
                // host activity.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                mainActivity.overridePendingTransition(com.dorvevex.holofan.R.anim.slide_in_left,
                        com.dorvevex.holofan.R.anim.slide_out_left);
                break;
            case com.dorvevex.holofan.R.id.settings:
                // Opens device details with an explicit action, and the selected address as an
                // extra.
                mainActivity.startActivity(new Intent(mainActivity, DeviceDetailsActivity.class)
                        .setAction("com.xddzkj.rainbowifi.action.SHOW_DEVICE")
                        .putExtra("com.xddzkj.rainbowifi.extra.DEVICE_ADDRESS", selectedDeviceAddress));
                break;
            case com.dorvevex.holofan.R.id.power_label:
                // Toggling through the switch runs its change listener, which sends a power
                // command only if the new state differs from the reported one.
                mPower.toggle();
                break;
        }
    }

    @Override
    public void onButtonClick(ButtonDialog dialog, View v) {
        switch (v.getId()) {
            case com.dorvevex.holofan.R.id.click_cloud:
                // Started from the fragment so that the result comes back to onActivityResult
                // here, with request code 1.
                startActivityForResult(new Intent(getActivity(), CloudActivity.class), 1);
                break;
            case com.dorvevex.holofan.R.id.click_local:
                // Open the media picker for a single item
                // Request code 0 is handled as a picker result below. The fragment is
                // preferred so the result returns to it rather than only to the activity.
                Matisse.from(this)
                        .choose(MimeType.ofAll(), true)
                        .showSingleMediaType(true)
                        .maxSelectable(1)
                        .imageEngine(new ImageLoader())
                        .theme(com.dorvevex.holofan.R.style.Matisse)
                        .forResult(0);
                break;
            case com.dorvevex.holofan.R.id.click_cancel:
                break;
        }
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        if (result == Activity.RESULT_OK) {
            Intent intent;
            String path;
            switch (request) {
                case 0:  // Matisse
                    // Takes the first selected Uri, which is the only one because the picker
                    // allows a single selection; local media gets an empty name.
                    Uri uri = (Uri) data.getParcelableArrayListExtra("extra_result_selection").get(0);
                    intent = new Intent(getActivity(), EditMediaActivity.class)
                            .setData(uri).putExtra("com.3ddisplay.extra.MEDIA_NAME", "");
                    // The file path is resolved from the content Uri by UriToPathUtil.
                    path = UriToPathUtil.getRealPathFromUri(getContext(), uri);
                    break;
                case 1:  // CloudActivity
                    CloudFile file = data.getParcelableExtra("com.dorvevex.3ddisplay.extra.MEDIA_FILE");
                    // The cloud file's URL is treated as a local file path. FileProvider needs a
                    // provider declared with authority package name plus ".provider" that covers
                    // this path, or getUriForFile throws.
                    File localFile = new File(file.getFileUrl());
                    String packageName = getActivity().getPackageName();
                    Uri contentUri = FileProvider.getUriForFile(getActivity(), packageName + ".provider", localFile);
                    String name = file.getFileName();
                    // Uses the Chinese file name when the app reports Chinese, and the English
                    // name otherwise.
                    if (!App.instance.isChinese()) name = file.getFileName_en();
                    intent = new Intent(getActivity(), EditMediaActivity.class)
                            .setData(contentUri).putExtra("com.3ddisplay.extra.MEDIA_NAME", name);
                    path = file.getFileUrl();
                    break;
                default:
                    return;
            }
            startActivityForResult(intent.putExtra("com.3ddisplay.extra.MEDIA_PATH", path)
                    .putExtra("com.3display.extra.DEVICE_ADDRESS", selectedDeviceAddress), 4);
        }
    }

    /**
     * One row per entry in deviceAddresses, styled from that device's info and from whether it is
     * the selected device.
     */
    public class DeviceListAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            return deviceAddresses.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(com.dorvevex.holofan.R.layout.item_device_list, parent, false);
            return new DeviceViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            DeviceViewHolder viewHolder = (DeviceViewHolder) holder;
            String address = deviceAddresses.get(position);
            DeviceInfo info = connectionService.getDeviceInfo(address);
            // Until the info and alias arrive, the row is disabled, which keeps its click listener
            // from running, and shows a grey placeholder.
            if (info == null || info.getAlias() == null) {
                viewHolder.itemView.setEnabled(false);
                viewHolder.deviceNameView.setTextColor(getResources().getColor(com.dorvevex.holofan.R.color.colorGrey));
                viewHolder.deviceNameView.setBackground(getResources().getDrawable(com.dorvevex.holofan.R.drawable.image_item_device_list_normal));
                viewHolder.deviceNameView.setText(com.dorvevex.holofan.R.string.multi_devices_querying_device_info);
            } else {
                viewHolder.itemView.setEnabled(true);
                String alias = info.getAlias();
                if (address.equals(selectedDeviceAddress)) {
                    viewHolder.deviceNameView.setTextColor(getResources().getColor(android.R.color.black));
                    viewHolder.deviceNameView.setBackground(getResources().getDrawable(com.dorvevex.holofan.R.drawable.image_item_device_list_checked));
                } else {
                    viewHolder.deviceNameView.setTextColor(getResources().getColor(com.dorvevex.holofan.R.color.colorGrey));
                    viewHolder.deviceNameView.setBackground(getResources().getDrawable(com.dorvevex.holofan.R.drawable.image_item_device_list_normal));
                }
                // Network type 0 shows the alias followed by a smaller accent-colored prompt to
                // join the router. The spans start at alias.length() + 3, so for an alias "Fan"
                // the styling begins at index 6; this offset lines up only when the formatted
                // string begins with the alias and has three characters before the prompt.
                if (info.getNetworkType() == 0) {
                    SpannableString ss = new SpannableString(DevicePreviewFragment.this.getString(
                            com.dorvevex.holofan.R.string.multi_device_item_click_to_join_router, alias));
                    ss.setSpan(new ForegroundColorSpan(getResources().getColor(com.dorvevex.holofan.R.color.colorAccent)),
                            alias.length() + 3, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ss.setSpan(new RelativeSizeSpan(0.8f),
                            alias.length() + 3, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    viewHolder.deviceNameView.setText(ss);
                } else {
                    viewHolder.deviceNameView.setText(alias);
                }
            }
        }

        public class DeviceViewHolder extends RecyclerView.ViewHolder {
            public TextView deviceNameView;

            public DeviceViewHolder(View v) {
                super(v);
                deviceNameView = v.findViewById(com.dorvevex.holofan.R.id.device_name);
                v.setOnClickListener(view -> {
                    String address = deviceAddresses.get(getAdapterPosition());
                    // Only a device with network type 1 can be selected; any other type opens the
                    // dialog for joining it to a router.
                    if (connectionService.getDeviceInfo(address).getNetworkType() == 1) {
                        if (selectedDeviceAddress.equals(address)) return;
                        String oldAddress = selectedDeviceAddress;
                        selectedDeviceAddress = address;
                        // Rebinding the old and new rows moves the checked highlight from one to
                        // the other.
                        DeviceListAdapter.this.notifyItemChanged(deviceAddresses.indexOf(oldAddress));
                        DeviceListAdapter.this.notifyItemChanged(deviceAddresses.indexOf(selectedDeviceAddress));
                        // A request still pending for the old selection must not block this one.
                        loadingPlaylist = false;
                        refreshPlaylist();
                    } else DeviceDetailsActivity.showJoinToRouterDialog(mainActivity, connectionService, address);
                });
            }
        }
    }

    /**
     * Shows the selected device's playlist and lets rows be reordered by drag; draggedPosition
     * records where the latest drag began.
     */
    public class PlaylistAdapter extends RecyclerView.Adapter
            implements ReorderHost {
        public int draggedPosition;

        @Override
        public int getItemCount() {
            return playlistItems.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(com.dorvevex.holofan.R.layout.item_playlist, parent, false);
            return new PlaylistViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
            PlaylistViewHolder viewHolder = (PlaylistViewHolder) holder;
            // With no payload the whole row is bound; a first payload of 1 rebinds only the name
            // and state, and any other payload leaves the row as it is.
            if (payloads.isEmpty()) {
                bindItem(viewHolder, position);
            } else if ((int) payloads.get(0) == 1)
                bindItemState(viewHolder, playlistItems.get(position));
        }

        @Override
        public void onItemMoved(int position) {
        }

        @Override
        public void onItemMove(int fromPosition, int toPosition) {
            // Removing and then inserting at toPosition keeps the indices right. For example,
            // moving 1 to 3 in [A,B,C,D] gives [A,C,D] and then [A,C,D,B].
            playlistItems.add(toPosition, playlistItems.remove(fromPosition));
            notifyItemMoved(fromPosition, toPosition);
        }

        @Override
        public void onItemDropped(int position) {
            // The order stays local: no device command exists for it.
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((PlaylistViewHolder) holder, position);
        }

        public void bindItem(PlaylistViewHolder holder, int position) {
            // A recycled row may still have its swipe menu open, so the menu is closed before the
            // new item is shown.
            holder.swipeLayout.smoothCloseMenu(0);

            PlaylistItem item = playlistItems.get(position);
            bindItemState(holder, item);
            byte repeatCount = item.getRepeatCount();
            // A repeat count of 2 or more is shown as, for example, "3x"; a count of 0 or 1 shows
            // nothing.
            holder.repeatCountView.setText(repeatCount > 1 ? String.format("%sx", repeatCount) : "");
            // String.compareTo compares character by character, so "1.39" sorts before "1.40" and
            // picks the legacy duration, while "1.5" sorts after "1.40".
            int result = connectionService.getFirmwareVersion(selectedDeviceAddress).compareTo("1.40");
            holder.durationView.setText(result < 0 ? item.getPlayDurationInSecondLegacy() : item.getPlayDurationInSecond());
        }

        /**
         * State 0 is plain. Otherwise bit 1 is tested before bit 2 and bit 4, and the first set
         * bit wins, so a state of 3 shows the hidden icon.
         */
        public final void bindItemState(PlaylistViewHolder holder, PlaylistItem item) {
            holder.itemNameView.setText(item.getFileName());
            if (item.getPlayingState() == 0) {
                holder.itemNameView.setTextColor(getResources().getColor(com.dorvevex.holofan.R.color.colorWhiteAlpha80));
                holder.itemNameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else if ((item.getPlayingState() & 1) != 0) {
                holder.itemNameView.setTextColor(getResources().getColor(com.dorvevex.holofan.R.color.colorGrey));
                holder.itemNameView.setCompoundDrawablesWithIntrinsicBounds(
                        com.dorvevex.holofan.R.drawable.ic_hiden, 0, 0, 0);
            } else if ((item.getPlayingState() & 2) != 0) {
                holder.itemNameView.setTextColor(getResources().getColor(com.dorvevex.holofan.R.color.colorAccent));
                holder.itemNameView.setCompoundDrawablesWithIntrinsicBounds(
                        com.dorvevex.holofan.R.drawable.ic_showing, 0, 0, 0);
            } else if ((item.getPlayingState() & 4) != 0) {
                holder.itemNameView.setTextColor(getResources().getColor(com.dorvevex.holofan.R.color.colorAccent));
                holder.itemNameView.setCompoundDrawablesWithIntrinsicBounds(
                        com.dorvevex.holofan.R.drawable.ic_playing_repeatedly, 0, 0, 0);
            }
        }

        public class PlaylistViewHolder extends RecyclerView.ViewHolder {
            public SwipeHorizontalMenuLayout swipeLayout;
            public TextView itemNameView, repeatCountView, durationView;
            public ImageButton dragHandle;
            public TextView editButton, deleteButton;

            public PlaylistViewHolder(View v) {
                super(v);
                // The row's root view must be a SwipeHorizontalMenuLayout, or this cast throws.
                swipeLayout = (SwipeHorizontalMenuLayout) v;
                itemNameView = v.findViewById(com.dorvevex.holofan.R.id.item_name);
                repeatCountView = v.findViewById(com.dorvevex.holofan.R.id.repeat_count);
                durationView = v.findViewById(com.dorvevex.holofan.R.id.duration);
                dragHandle = v.findViewById(com.dorvevex.holofan.R.id.drag_handle);
                editButton = v.findViewById(com.dorvevex.holofan.R.id.edit);
                deleteButton = v.findViewById(com.dorvevex.holofan.R.id.delete);
                itemView.setOnClickListener(view -> {
                    // Taps are ignored while the selected device reports power state 0, or is gone.
                    DeviceInfo info = connectionService.getDeviceInfo(selectedDeviceAddress);
                    if (info == null || info.getPowerState() == 0) return;
                    int position = getAdapterPosition();
                    PlaylistItem item = playlistItems.get(position);
                    // A row in state 0 gets playPlaylistItem and a row with bit 2 gets setParameter.
                    // Any other state, such as hidden, ignores the tap.
                    if (item.getPlayingState() == 0)
                        connectionService.playPlaylistItem(selectedDeviceAddress, position);
                    else if ((item.getPlayingState() & 2) != 0)
                        connectionService.setParameter(selectedDeviceAddress, position);
                });
                // Starts a drag when the handle is pressed; returning false lets the touch
                // continue to other handlers.
                dragHandle.setOnTouchListener((view, event) -> {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        playlistTouchHelper.startDrag(this);
                        draggedPosition = getAdapterPosition();
                    }
                    return false;
                });

                editButton.setOnClickListener(view -> {
                    swipeLayout.smoothCloseMenu();
                    int position = getAdapterPosition();
                    PlaylistItem item = playlistItems.get(position);
                    String fileName = item.getFileName();
                    byte repeatCount = item.getRepeatCount();
                    // Visible means any state other than exactly 1; this seeds the switch and is
                    // compared against its value on submit.
                    boolean isVisible = item.getPlayingState() != 1;

                    MaterialDialog.Builder builder = new MaterialDialog.Builder(mainActivity);
                    builder.title(com.dorvevex.holofan.R.string.device_playlist_dialog_file_edit_title);
                    builder.customView(com.dorvevex.holofan.R.layout.dialog_playlist_item_detail, true);
                    // With auto-dismiss off, invalid input leaves the dialog open; the cancel
                    // button dismisses it explicitly.
                    builder.autoDismiss(false);
                    builder.positiveText(com.dorvevex.holofan.R.string.all_submit);
                    builder.negativeText(com.dorvevex.holofan.R.string.all_cancel);
                    builder.onNegative((dialog, which) -> dialog.dismiss());
                    MaterialDialog dialog = builder.build();
                    EditText nameInput = dialog.getCustomView().findViewById(com.dorvevex.holofan.R.id.name);
                    nameInput.setText(fileName);
                    nameInput.setSelection(fileName.length());
                    NumberPicker repeatCountPicker = dialog.getCustomView().findViewById(com.dorvevex.holofan.R.id.repeat_count);
                    repeatCountPicker.setValue(repeatCount);
                    SwitchCompat visibleSwitch = dialog.getCustomView().findViewById(com.dorvevex.holofan.R.id.is_visible);
                    visibleSwitch.setChecked(isVisible);
                    // Setting this listener directly on the positive button replaces the builder's
                    // own handling of that button.
                    dialog.getActionButton(DialogAction.POSITIVE).setOnClickListener(btn -> {
                        String newName = nameInput.getText().toString();
                        int newRepeatCount = repeatCountPicker.getValue();
                        boolean newIsVisible = visibleSwitch.isChecked();

                        // GBK encodes ASCII in one byte and common Chinese characters in two, so
                        // 20 Latin letters or 10 Chinese characters fit, but 11 Chinese characters
                        // do not.
                        if (newName.getBytes(Charset.forName("GBK")).length > 20)
                            AppUtils.showToast(com.dorvevex.holofan.R.string.device_playlist_toast_name_too_long);
                        else if (newName.equals(""))
                            AppUtils.showToast(com.dorvevex.holofan.R.string.device_playlist_toast_name_null);
                        else {
                            // A command is sent only when something changed, for the position read
                            // when the menu was opened; the spinner runs until the next playlist
                            // arrives.
                            if (!newName.equals(fileName) || newRepeatCount != repeatCount
                                    || newIsVisible != isVisible) {
                                connectionService.sendPlaylistEntry(
                                        selectedDeviceAddress, position, newName, newRepeatCount, newIsVisible);
                                mSwipeRefresh.setRefreshing(true);
                            }
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                });
                // The position is read only once deletion is confirmed, and the spinner shows
                // until a playlist reply or device-gone event stops it.
                deleteButton.setOnClickListener(view -> {
                    swipeLayout.smoothCloseMenu(0);
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(mainActivity);
                    builder.content(com.dorvevex.holofan.R.string.device_playlist_dialog_delete_content);
                    builder.positiveText(com.dorvevex.holofan.R.string.all_submit);
                    builder.negativeText(com.dorvevex.holofan.R.string.all_cancel);
                    builder.onPositive((dialog, which) -> {
                        connectionService.deletePlaylistItem(
                                selectedDeviceAddress, getAdapterPosition());
                        mSwipeRefresh.setRefreshing(true);
                    });
                    builder.show();
                });
            }
        }
    }
}
