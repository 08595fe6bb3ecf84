/*
 * RxJava error consumer that logs each throwable and shows one toast. An ApiException shows its
 * own message, a socket timeout or unknown host shows the matching string resource, and anything
 * else shows a generic failure string.
 */
package app.network.error;

import app.util.AppUtils;

import app.network.ApiException;

import com.dorvevex.holofan.App;
import com.dorvevex.holofan.R;

import io.reactivex.functions.Consumer;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import timber.log.Timber;

public class ErrorHandler implements Consumer<Throwable> {

    @Override
    public void accept(Throwable t) {
        Timber.e(t);

        String message;
        if (t instanceof ApiException) {
            message = t.getMessage();

        } else if (t instanceof SocketTimeoutException) {
            message = App.instance.getString(R.string.all_toast_request_timeout);

        } else if (t instanceof UnknownHostException) {
            message = App.instance.getString(R.string.all_toast_network_unavailable);

        } else {
            message = App.instance.getString(R.string.all_toast_request_failed);
        }

        // Every branch ends here, so an ApiException created with a null message passes null to
        // showToast.
        showToast(message);
    }

    public void showToast(String text) {
        AppUtils.showToast(text);
    }
}
