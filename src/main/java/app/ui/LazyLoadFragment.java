package app.ui;

import a.b.g.a.g_2;

import android.os.Bundle;

/**
 * onLazyLoad runs at most once, after both viewCreated and visibleToUser become true, in either
 * order.
 */
public class LazyLoadFragment extends g_2 {
    public boolean viewCreated;
    public boolean visibleToUser;
    public boolean dataLoaded;

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        this.viewCreated = true;
        tryLazyLoad();
    }

    public boolean tryLazyLoad() {
        if (visibleToUser && viewCreated && !dataLoaded) {
            onLazyLoad();
            // This is set only after onLazyLoad returns and is never reset.
            dataLoaded = true;
            return true;
        }
        return false;
    }

    @Override
    public void e(boolean isVisibleToUser) {
        super.e(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        tryLazyLoad();
    }

    public void onLazyLoad() {
        // lazy load action
    }
}
