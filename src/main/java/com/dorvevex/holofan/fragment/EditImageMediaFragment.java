/*
 * Lets the user place a still image inside a circle, choose how many seconds it shows, and send it
 * to a device. onCreate reads the image uri, name and device address from the arguments, and
 * onCreateView binds the views, loads the image after the first layout pass and hooks up the
 * duration bar. The flip buttons and the text button route through doClick. Text drawn in
 * PaintsActivity comes back through onActivityResult, read from the shared static
 * EditMediaActivity.paintHistory. EditMediaActivity calls send, which crops the image, saves it
 * and hands one MediaFile to the ConnectionService.
 */
package com.dorvevex.holofan.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.util.AppUtils;

import com.appyvet.materialrangebar.RangeBar;
import com.dorvevex.holofan.R;
import com.dorvevex.holofan.activity.EditMediaActivity;
import com.dorvevex.holofan.activity.PaintsActivity;
import com.dorvevex.holofan.model.MediaFile;
import com.dorvevex.holofan.service.ConnectionService;
import com.dorvevex.holofan.view.CircleBorderView;
import com.dorvevex.holofan.view.ResizableImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class EditImageMediaFragment extends Fragment implements EditMediaActivity.MediaSender {

    public String tag = "wyt EditImageMediaFragment";

    public Unbinder unbinder;
    public Uri mediaUri;
    public String mediaName;
    public String deviceAddress;
    /**
     * Display time in whole seconds, taken from the bar's right pin; it stays 0 until the bar
     * listener first runs, and send multiplies it by 1000.
     */
    public int duration;

    public ConnectionService connectionService;

    public ResizableImageView mBackground;
    public RangeBar mDurationEditor;
    public TextView mDurationIndication;
    public CircleBorderView mCircleView;


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_image_media, container, false);
        unbinder = ButterKnife.bind(this, view);
        mBackground.setLimitBounds(false);

        // The bitmap is loaded only after the first layout, when mBackground has its size, and the
        // listener removes itself at once so the load happens a single time.
        mBackground.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mBackground.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                boolean hasWritePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED;

                // Without storage permission the image is never loaded and the hosting activity is
                // closed instead; a read failure keeps the screen open but shows an error toast.
                if (hasWritePermission) {
                    try {
                        mBackground.setBitmap(mediaUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                        AppUtils.showToast(R.string.edit_image_media_toast_file_read_error);
                    }
                } else {
                    getActivity().finish();
                }
            }
        });

        mDurationEditor.setOnRangeBarChangeListener((rangeBar, leftPinIndex, rightPinIndex, leftValue, rightValue) -> {
            mDurationIndication.setText(String.format(Locale.ENGLISH, "%s s", rightValue));
            // rightValue is the pin's text, so a pin at "5" sets duration to 5 and shows the label
            // "5 s".
            duration = Integer.valueOf(rightValue);
        });
        mDurationEditor.setSeekPinByValue(5f);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mediaUri = args.getParcelable("uri");
            mediaName = args.getString("com.3ddisplay.extra.MEDIA_NAME");
            deviceAddress = args.getString("com.3display.extra.DEVICE_ADDRESS");
        }
    }

    public void doClick(View clickedView) {
        switch (clickedView.getId()) {
            case R.id.symmetry_x:
                mBackground.flipVertical();
                break;
            case R.id.symmetry_y:
                mBackground.flipHorizontal();
                break;
            case R.id.drawtext:
                Intent intent=new Intent(getActivity(), PaintsActivity.class);
                // Request code 1003 is the value onActivityResult checks to recognise this
                // painting result.
                startActivityForResult(intent, 1003, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
            String action = data.getStringExtra("action");
            if (action.equals("add_text")) {
                // The paths come from the static list on EditMediaActivity, not from the result
                // intent, so the intent only signals that text was added.
                if (!EditMediaActivity.paintHistory.isEmpty()) {
                    mCircleView.setPaths(EditMediaActivity.paintHistory);
                }
            }
        }
    }

    @Override
    @SuppressLint("CheckResult")
    public void send() {
        EditMediaActivity activity = Objects.requireNonNull((EditMediaActivity) getActivity());
        connectionService = activity.getConnectionService();

        // The circle crop includes the painted paths only when the shared history has entries.
        Bitmap crop = EditMediaActivity.paintHistory.isEmpty() ? mBackground.cropCircle() : mBackground.cropCircleWithPaths(EditMediaActivity.paintHistory);

        File dir = new File(Environment.getExternalStorageDirectory(), getString(R.string.all_medias_folder) + "/clipimage");
        dir.mkdirs();
        try {
            // Save the bitmap to a file before sending it.
            AppUtils.saveBitmap(crop, dir, getString(R.string.all_medias_file_name_format, 1));
            // A null or empty name falls back to IMG_ plus the current timestamp. This name goes
            // into the MediaFile, while the saved bitmap uses the fixed file name format with
            // index 1.
            if (mediaName == null || mediaName.isEmpty()) {
                mediaName = "IMG_" + AppUtils.currentTimestamp();
            }

            // dir.getName() gives the last path part, clipimage, and a duration of 5 becomes 5000
            // here. The list handed to the transfer holds only this one file.
            MediaFile mediaFile = new MediaFile(0, dir.getName(), mediaName, duration * 1000, 1);
            List<MediaFile> mediaFiles = new ArrayList<>();
            mediaFiles.add(mediaFile);
            connectionService.startFileTransfer(deviceAddress, mediaFiles);
        } catch (Exception e) {
            // Any exception while saving or starting the transfer is logged and reported with a
            // generic failure toast; nothing is retried.
            Log.d(tag, "onSend: " + e.getMessage());
            AppUtils.showToast(R.string.all_toast_operation_failed);
        }
    }
}
