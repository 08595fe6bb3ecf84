package app.network.error;

import a.b.b.i.i.d_2;

import app.network.ApiException;

import com.dorvevex.holofan.App;
import com.dorvevex.holofan.R;

import f.a.p.b_2;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Turns a failure into a toast; only ApiException messages are shown verbatim, other types get
 * localized text.
 */
public class ErrorHandler implements b_2<Throwable> {

    @Override
    public void a(Throwable t) {
        m.a.a_2.c.b(t);

        String message;
        if (t instanceof ApiException) {
            message = t.getMessage();

        } else if (t instanceof SocketTimeoutException) {
            message = App.instance.getString(R.string.all_toast_request_timeout);

        } else if (t instanceof UnknownHostException) {
            message = App.instance.getString(R.string.all_toast_network_unavailable);

        } else {
            // Any other Throwable, runtime errors included, falls back to the generic failure
            // text.
            message = App.instance.getString(R.string.all_toast_request_failed);
        }

        showToast(message);
    }

    public void showToast(String text) {
        d_2.d(text);
    }
}
