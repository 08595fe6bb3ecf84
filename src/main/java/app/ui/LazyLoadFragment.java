/*
 * A fragment that runs onLazyLoad once, at the first moment when both its activity has been
 * created and it has been marked visible to the user, whichever happens last.
 */
package app.ui;

import android.support.v4.app.Fragment;

import android.os.Bundle;

public class LazyLoadFragment extends Fragment {
    public boolean viewCreated;
    public boolean visibleToUser;
    public boolean dataLoaded;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.viewCreated = true;
        tryLazyLoad();
    }

    public boolean tryLazyLoad() {
        if (visibleToUser && viewCreated && !dataLoaded) {
            onLazyLoad();
            // Setting this flag stops later visibility changes from loading again; subclasses can
            // clear the public field to allow a reload.
            dataLoaded = true;
            return true;
        }
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        tryLazyLoad();
    }

    public void onLazyLoad() {
        // lazy load action
    }
}
