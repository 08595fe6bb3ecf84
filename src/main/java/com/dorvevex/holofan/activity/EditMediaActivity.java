/*
 * Chooses an editor for the incoming media, shows it and reports the transfer to the device.
 * onCreate reads the Uri, name, path and device address from the Intent. It picks the image editor
 * for image MIME types and the video editor otherwise, and wires the title action to the editor's
 * send. It also registers with EventBus and binds ConnectionService, and onDestroy undoes both.
 * Transfer events for this device arrive on the main thread and drive one progress dialog, which
 * is created on the first file header and dismissed on completion, refusal or disconnect.
 */
package com.dorvevex.holofan.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import app.util.AppUtils;

import com.dorvevex.holofan.R;
import com.dorvevex.holofan.fragment.EditImageMediaFragment;
import com.dorvevex.holofan.fragment.EditVideoMediaFragment;
import com.dorvevex.holofan.service.ConnectionService;
import com.dorvevex.holofan.view.PaintView;

import java.net.URLConnection;
import java.util.LinkedList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts the image or the video editor for the picked media, sends the edited media to the device
 * through ConnectionService and shows the transfer until the device has it all.
 */
public class EditMediaActivity extends AppCompatActivity {

    /**
     * Text strokes from PaintsActivity, shared with the editors. Emptied when an edit starts.
     */
    public static LinkedList<PaintView.PathText> paintHistory = new LinkedList<>();

    /**
     * Address of the target device, read from the Intent. Only events carrying this address are
     * handled, and both editors receive it.
     */
    public String deviceAddress;
    /**
     * The fragment being shown, cast in onCreate; both editor fragments must implement MediaSender
     * or the cast throws ClassCastException.
     */
    public MediaSender mediaSender;
    /**
     * Null until onServiceConnected runs, which happens after onCreate returns, so
     * getConnectionService can return null early on.
     */
    public ConnectionService connectionService;
    /**
     * Created on the first file header and set back to null whenever it is dismissed, so a later
     * send builds a fresh dialog.
     */
    public MaterialDialog progressDialog;

    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            connectionService = ((ConnectionService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * The editor shown here; the send control calls it.
     */
    public interface MediaSender {
        void send();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_media);
        // Assigns a new list rather than calling clear(), so any holder of the old list keeps its
        // strokes while the static field points at an empty one.
        paintHistory = new LinkedList<>();

        Intent intent = getIntent();
        Uri uri = intent.getData();
        String name = intent.getStringExtra("com.3ddisplay.extra.MEDIA_NAME");
        String path = intent.getStringExtra("com.3ddisplay.extra.MEDIA_PATH");
        deviceAddress = intent.getStringExtra("com.3display.extra.DEVICE_ADDRESS");

        // The type comes from the Uri, or else from the file name; cloud files are videos.
        String type = getContentResolver().getType(uri);
        // getType can return null when the resolver knows no type; the guess then works from the
        // extension of the path.
        if (type == null) {
            type = URLConnection.guessContentTypeFromName(path);
        }
        Fragment fragment;
        // A null type, when neither lookup knows the file, also falls through to the video editor.
        if (type != null && type.startsWith("image/")) {
            // The image editor gets its arguments directly, while the video editor's newInstance
            // also receives the file path.
            fragment = new EditImageMediaFragment();
            Bundle args = new Bundle();
            args.putParcelable("uri", uri);
            args.putString("com.3ddisplay.extra.MEDIA_NAME", name);
            args.putString("com.3display.extra.DEVICE_ADDRESS", deviceAddress);
            fragment.setArguments(args);
        } else {
            fragment = EditVideoMediaFragment.newInstance(uri, name, path, deviceAddress);
        }
        mediaSender = (MediaSender) fragment;
        // replace leaves only this editor in media_content, even when the fragment manager has
        // restored an earlier one.
        getSupportFragmentManager().beginTransaction().replace(R.id.media_content, fragment).commit();

        // The title action holds no send logic of its own; it forwards to whichever editor was
        // chosen.
        findViewById(R.id.title_action).setOnClickListener(v -> mediaSender.send());

        // Registration must be in place before any transfer starts, or its progress events are
        // lost.
        EventBus.getDefault().register(this);
        bindService(new Intent(this, ConnectionService.class), connection, BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering and unbinding pair the calls in onCreate; without them EventBus and the
        // service would keep references to the destroyed activity.
        EventBus.getDefault().unregister(this);
        unbindService(connection);
        // Dismissing an open dialog here avoids leaking its window past the activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Returns null until the service connection completes.
     */
    public ConnectionService getConnectionService() {
        return connectionService;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServiceEvent(ConnectionService.EventMessage message) {
        // Events for other device addresses are dropped. A null message.address would throw here.
        if (!message.address.equals(deviceAddress)) {
            return;
        }
        switch (message.code) {
            // Example: payload {3, 2} shows file 2 of 3, since the string takes files[1] and then
            // files[0]. The dialog is built only once and is reused for each later file.
            case 0x3002:
                // {total, current}: a header goes out for the current file.
                int[] files = (int[]) message.payload;
                if (progressDialog == null) {
                    // Determinate progress from 0 to 100, with the percentage shown.
                    progressDialog = new MaterialDialog.Builder(this)
                            .title(R.string.edit_media_sending_title)
                            .content("")
                            .progress(false, 100, true)
                            .show();
                }
                progressDialog.setContent(getString(R.string.edit_media_sending_file, files[1], files[0]));
                break;
            case 0x3000:
                if (progressDialog != null) {
                    progressDialog.setContent(R.string.edit_media_sending_accepted);
                }
                break;
            case 0x3006:
                // Progress over all frames, 0..1.
                if (progressDialog != null) {
                    // Example: payload 0.426f gives 42; the cast truncates, so 100 appears only at
                    // exactly 1.0.
                    progressDialog.setProgress((int) ((Float) message.payload * 100));
                }
                break;
            case 0x3003:
                if (progressDialog != null) {
                    progressDialog.setContent(R.string.edit_media_sending_file_done);
                }
                break;
            // Completion closes the dialog, tells the user and finishes the activity, after which
            // onDestroy unbinds and unregisters.
            case 0x3005:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                AppUtils.showToast(R.string.edit_media_toast_send_completed);
                finish();
                break;
            // A refused transfer closes the dialog but keeps the editor open, so the user can send
            // again.
            case 0x3001:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                AppUtils.showToast(R.string.edit_media_toast_send_refused);
                break;
            // A disconnect of this device ends the transfer the same way; codes not listed are
            // ignored.
            case 0x0202:
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                AppUtils.showToast(R.string.device_details_toast_device_disconnected);
                break;
        }
    }
}
