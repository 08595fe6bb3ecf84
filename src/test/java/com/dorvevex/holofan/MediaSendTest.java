/*
 * Covers sending media from the editor to a fan. The cases are a picture that is panned, scaled,
 * flipped and given a play time; a video that is played, paused, trimmed and exported frame by
 * frame; a cloud video already saved on the phone; clips refused for their length; an unreadable
 * file; a fan that refuses the header; and refused storage permission. Each test starts from
 * MediaTestBase's phone with its fan selected and enters an editor through pickLocal or editorFor.
 * It then presses the title action to send and checks what the FanSimulator counted and what the
 * device screen's playlist shows. Sending is asynchronous, so results are awaited with
 * AppHost.waitFor before toasts and counts are read.
 */
package com.dorvevex.holofan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dorvevex.holofan.activity.CloudActivity;
import com.dorvevex.holofan.activity.EditMediaActivity;
import com.dorvevex.holofan.fragment.EditImageMediaFragment;
import com.dorvevex.holofan.fragment.EditVideoMediaFragment;
import com.dorvevex.holofan.model.CloudFile;
import com.dorvevex.holofan.model.PlaylistItem;

import java.io.File;
import java.util.LinkedList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MediaSendTest extends MediaTestBase {

    private static boolean progressShown() {
        // Looks through every dialog shown so far, not only the latest, so the progress dialog
        // still counts after a finished send has dismissed it.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof MaterialDialog && ((MaterialDialog) d).getTitleView().getText().toString()
                    .equals("Sending to the fan")) return true;
        }
        return false;
    }

    private static float[] values(Matrix matrix) {
        // getValues fills the 3x3 matrix row by row into nine floats, which callers index with
        // MTRANS_X, MSCALE_X and so on.
        float[] values = new float[9];
        matrix.getValues(values);
        return values;
    }

    @Test
    public void pictureIsEditedAndSentToTheSelectedFan() throws Exception {
        picture("red.jpg", 400, 300, 0xFF0000);
        EditMediaActivity activity = pickLocal("red.jpg");
        EditImageMediaFragment editor = (EditImageMediaFragment) activity.mediaSender;
        // The picture loads after the editor opens, so the matrix is read only once a drawable is
        // set.
        assertTrue(AppHost.waitFor(() -> editor.mBackground.getDrawable() != null, 5000));
        float[] start = values(editor.mBackground.matrix);
        drag(editor.mBackground, 100, 100, 130, 120);
        float[] panned = values(editor.mBackground.matrix);
        // The drag from (100,100) to (130,120) must move the translation by 30 and 20, with half a
        // pixel of slack.
        assertEquals(start[Matrix.MTRANS_X] + 30, panned[Matrix.MTRANS_X], 0.5);
        assertEquals(start[Matrix.MTRANS_Y] + 20, panned[Matrix.MTRANS_Y], 0.5);
        pinch(editor.mBackground, 40);
        assertTrue(values(editor.mBackground.matrix)[Matrix.MSCALE_X] > start[Matrix.MSCALE_X]);
        // Pinching in stops at the smallest scale.
        for (int n = 0; n < 20; n++) pinch(editor.mBackground, -20);
        assertEquals(editor.mBackground.minScale, values(editor.mBackground.matrix)[Matrix.MSCALE_X], 1e-4);
        click(activity.findViewById(R.id.symmetry_x));
        click(activity.findViewById(R.id.symmetry_y));
        float[] flipped = values(editor.mBackground.matrix);
        // Mirroring on both axes leaves both scale entries negative.
        assertTrue(flipped[Matrix.MSCALE_X] < 0 && flipped[Matrix.MSCALE_Y] < 0);
        editor.mDurationEditor.setSeekPinByValue(3);
        assertEquals("3 s", editor.mDurationIndication.getText().toString());

        // The send needs the bound connection service, so the click waits until it is set.
        assertTrue(AppHost.waitFor(() -> activity.connectionService != null, 5000));
        activity.findViewById(R.id.title_action).performClick();
        assertTrue(AppHost.waitFor(activity::isFinishing, 20000));
        assertTrue(progressShown());
        assertEquals("Sent to the fan", ShadowToast.getTextOfLatestToast());
        // A picture goes over as a single frame.
        assertEquals(1, fan.getFramesReceived());
        assertEquals(451584, fan.getMediaBytesReceived());
        String name = fan.getPlaylistNames().get(0);
        assertTrue(name.startsWith("IMG_"));
        // The device screen's playlist updates after the editor finishes, so it is awaited; the
        // item carries the name the fan received and the 3 s chosen above.
        assertTrue(AppHost.waitFor(() -> preview.playlistItems.size() == 1, 5000));
        PlaylistItem item = preview.playlistItems.get(0);
        assertEquals(name, item.getFileName());
        assertEquals("3.0s", item.getPlayDurationInSecond().toString());
    }

    /** Add without the storage permission: the explanation, then the system's request. */
    private ShadowActivity.PermissionsRequest askForStorage() {
        // Denied here so that the add button takes the permission path instead of opening the
        // media choices.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(preview.getView().findViewById(R.id.add_playlist));
        MaterialDialog explanation = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Permission needed", explanation.getTitleView().getText().toString());
        click(explanation.getActionButton(DialogAction.POSITIVE));
        // Pressing positive on the explanation makes the host activity ask the system, and the
        // request is returned for the caller to answer.
        ShadowActivity.PermissionsRequest request = shadowOf(host.activity()).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        return request;
    }

    @Test
    public void refusingStorageClosesTheApp() {
        ShadowActivity.PermissionsRequest request = askForStorage();
        // The refusal is delivered as the system would deliver it, and then the looper runs so the
        // activity can finish.
        host.activity().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.activity().isFinishing());
    }

    @Test
    public void videoIsPlayedTrimmedAndSent() throws Exception {
        // Four seconds of 96x96 video at 15 frames a second, so the editor reads a duration of 4.
        video("clip.mp4", "4", "96x96", "15");
        EditMediaActivity activity = pickLocal("clip.mp4");
        EditVideoMediaFragment editor = videoEditor(activity);
        assertEquals(4, editor.videoDuration);
        assertEquals("4s", editor.mEndTimeText.getText().toString());
        // The indicator moves once a second of the clip has played.
        assertTrue(AppHost.waitFor(() -> editor.mPlayDuration.getText().toString().equals("1s"), 10000));
        // The indicator has moved right from its starting place.
        assertTrue(editor.mPlayingIndicator.getTranslationX() > 0);
        click(editor.mPlayAndPause);
        // The first click pauses a clip that was playing.
        assertTrue(editor.mVideoView.isStopped());
        // Paused by the user, it stays paused when the screen pauses.
        editor.onPause();
        assertTrue(editor.mVideoView.isStopped());
        click(editor.mPlayAndPause);
        assertFalse(editor.mVideoView.isStopped());

        // Moving the end restarts playback from the start of the range; each pin shows its second.
        editor.mDurationEditor.setRangePinsByValue(0, 1);
        assertEquals("1s", editor.mEndTimeText.getText().toString());
        // Drawing the range bar on a canvas lets Robolectric's shadow report the drawn text, and
        // the first two texts are the pin labels.
        Canvas bar = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        editor.mDurationEditor.draw(bar);
        assertEquals("0s", shadowOf(bar).getDrawnTextEvent(0).text);
        assertEquals("1s", shadowOf(bar).getDrawnTextEvent(1).text);
        assertTrue(editor.mVideoView.isPlaying() && !editor.mVideoView.isStopped());
        // A position under half a second shows that playback went back to 0 s rather than
        // continuing from where it was.
        assertTrue(editor.mVideoView.getCurrentPosition() < 500);
        click(activity.findViewById(R.id.symmetry_x));
        click(activity.findViewById(R.id.symmetry_y));
        activity.findViewById(R.id.title_action).performClick();
        assertTrue(AppHost.waitFor(activity::isFinishing, 30000));
        // One second at 15 frames a second.
        assertEquals(15, fan.getFramesReceived());
        // Each of the 15 video frames counts the same bytes as the picture test's single frame.
        assertEquals(15L * 451584, fan.getMediaBytesReceived());
        assertTrue(fan.getPlaylistNames().get(0).startsWith("VID_"));

        // An export that gets no frame from ffmpeg (a start past the end) ends, with or without text.
        File frames = new File(App.instance.getMediaFolder(), "clipvideo");
        // The frame folder left by the send must be gone first, so that the waits below follow
        // only the new exports.
        assertTrue(AppHost.waitFor(() -> !frames.exists(), 5000));
        // A range from 5 s to 6 s in a 4 s clip gives ffmpeg nothing to extract; the first call
        // has no text argument and the second passes an empty list.
        editor.mVideoView.clipFrames(5, 6, 15);
        assertTrue(AppHost.waitFor(() -> !frames.exists(), 10000));
        editor.mVideoView.clipFrames(5, 6, 15, new LinkedList<>());
        assertTrue(AppHost.waitFor(() -> !frames.exists(), 10000));
    }

    @Test
    public void savedCloudVideoOpensTheVideoEditor() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "7");
        // The clip is moved under the name 7 into the app's files folder, and fileUrl points
        // straight at it.
        assertTrue(video("cloud.mp4", "2", "96x96", "15").renameTo(file));
        CloudFile saved = new CloudFile();
        saved.fileType = CloudFile.FILE_TYPE_VIDEO;
        saved.fileName = saved.fileName_en = "Waves";
        saved.fileUrl = file.getAbsolutePath();
        saved.saveStatus = CloudFile.SAVE_STATUS_TRUE;
        Intent list = addMedia(R.id.click_cloud);
        // The cloud choice opens CloudActivity, and its answer is handed back below as if the
        // saved file had been picked.
        assertEquals(CloudActivity.class.getName(), list.getComponent().getClassName());
        EditMediaActivity activity = editorFor(list, Activity.RESULT_OK,
                new Intent().putExtra("com.dorvevex.3ddisplay.extra.MEDIA_FILE", saved)).get();
        EditVideoMediaFragment editor = videoEditor(activity);
        // The editor takes its name and path from the CloudFile, not from the media store.
        assertEquals("Waves", editor.mediaName);
        assertEquals(file.getAbsolutePath(), editor.mediaPath);
        assertEquals(2, editor.videoDuration);
        assertTrue(AppHost.waitFor(() -> editor.mPlayDuration.getText().toString().equals("1s"), 10000));
    }

    @Test
    public void clipsOutsideOneToThirtySecondsAreRefused() throws Exception {
        // 0.5 s is under the minimum; 31 s, at one frame a second, is over the maximum.
        video("short.mp4", "0.5", "16x16", "15");
        video("long.mp4", "31", "16x16", "1");
        EditMediaActivity activity = pickLocal("short.mp4");
        videoEditor(activity);
        activity.findViewById(R.id.title_action).performClick();
        assertEquals("The clip must be at least 1 s long", ShadowToast.getTextOfLatestToast());
        activity.finish();

        activity = pickLocal("long.mp4");
        EditVideoMediaFragment editor = videoEditor(activity);
        // A longer clip opens capped at 30 s; moving the end pin past that is refused.
        assertEquals(30, editor.endTime);
        // The right pin index follows endTime, one step per second.
        assertEquals(30, editor.mDurationEditor.getRightIndex());
        assertEquals("30s", editor.mEndTimeText.getText().toString());
        editor.mDurationEditor.setRangePinsByValue(0, 31);
        // The label follows the pin even past the cap, so only the send checks the length.
        assertEquals("31s", editor.mEndTimeText.getText().toString());
        activity.findViewById(R.id.title_action).performClick();
        assertEquals("The clip must not be longer than 30 s", ShadowToast.getTextOfLatestToast());
        // Gives any send that slipped through time to reach the fan before the counts are checked.
        host.idle(1500);
        assertEquals(0, fan.getFramesReceived());
        assertTrue(fan.getPlaylistNames().isEmpty());
    }

    @Test
    public void unreadablePictureShowsItsToast() throws Exception {
        File gone = picture("gone.jpg", 10, 10, 0);
        // The file stays listed in the media store after it is deleted, so the picker shows it but
        // the editor cannot read it.
        assertTrue(gone.delete());
        EditMediaActivity activity = pickLocal("gone.jpg");
        assertTrue(AppHost.waitFor(() -> "The file cannot be read".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(null, ((EditImageMediaFragment) activity.mediaSender).mBackground.getDrawable());
    }

    @Test
    public void refusedHeaderEndsTheTransfer() throws Exception {
        picture("red.jpg", 400, 300, 0xFF0000);
        // The fan is set to refuse the next medium's header, with the argument passed as given.
        fan.refuseNextMedia(3);
        EditMediaActivity activity = pickLocal("red.jpg");
        assertTrue(AppHost.waitFor(() -> activity.connectionService != null
                && ((EditImageMediaFragment) activity.mediaSender).mBackground.getDrawable() != null, 5000));
        activity.findViewById(R.id.title_action).performClick();
        assertTrue(AppHost.waitFor(() -> "The fan refused the file".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The refusal clears the progress dialog and leaves the editor open.
        assertEquals(null, activity.progressDialog);
        assertFalse(activity.isFinishing());
        assertEquals(0, fan.getFramesReceived());
        // The heartbeat that keeps a silent fan from staying listed runs again.
        int heartbeats = fan.getHeartbeats();
        assertTrue(AppHost.waitFor(() -> fan.getHeartbeats() > heartbeats, 5000));
        // The transfer is over: sending again goes through.
        activity.findViewById(R.id.title_action).performClick();
        assertTrue(AppHost.waitFor(activity::isFinishing, 20000));
        // The second send is accepted and its single frame arrives.
        assertEquals(1, fan.getFramesReceived());
    }
}
