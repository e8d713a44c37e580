/*
 * Inflates the guest drawer and wires its sign-in entry to AuthUtils.checkAuthActivity. When that
 * call runs its callback and the fragment is resumed, a LoginStateChangedEvent goes out on the
 * inherited bus.
 */
package com.galralor.bestest.feature;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galralor.bestest.api.AuthUtils;
import com.galralor.bestest.ui.BootstrapActivity;
import com.galralor.bestest.ui.BootstrapFragment;
import com.galralor.bestlist.R;

/**
 * Drawer for a guest: a greeting and the sign-in prompt.
 */
public class NavigationDrawerGuestModeFragment extends BootstrapFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to
        // container itself.
        return inflater.inflate(R.layout.navigation_drawer_guest_mode, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listener is attached here rather than in onCreateView, because the view passed in is
        // the one already inflated.
        view.findViewById(R.id.navigation_drawer_guest_mode_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doSignIn();
            }
        });
    }

    private void doSignIn() {
        // The host activity is cast to BootstrapActivity, so this fragment works only inside one;
        // any other host throws ClassCastException at the first sign-in tap.
        AuthUtils.checkAuthActivity((BootstrapActivity) getActivity(), new Runnable() {
            @Override
            public void run() {
                // While this drawer is not on screen, HomeActivity notices the login itself when
                // it resumes.
                if (isResumed()) {
                    bus.post(new Events.LoginStateChangedEvent());
                }
            }
        });
    }
}
