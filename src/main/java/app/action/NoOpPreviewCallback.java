/*
 * An ErrorHandler whose showToast does nothing, so errors sent through it show no toast; the
 * activity argument is not kept.
 */
package app.action;

import app.network.error.ErrorHandler;

import com.dorvevex.holofan.activity.MediaCloudPreviewActivity;

public class NoOpPreviewCallback extends ErrorHandler {

    public NoOpPreviewCallback(MediaCloudPreviewActivity activity) {
    }

    @Override
    public void showToast(String errorMessage) {
        // no action
    }

}
