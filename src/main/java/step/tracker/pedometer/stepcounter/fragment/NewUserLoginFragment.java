/*
 * Shows a sign-in screen whose login button starts the sign-in flow of LoginBaseFragment and whose
 * close icon finishes the host activity. The arguments bundle is always empty. When the base class
 * reports completion through onLoginCompleted, the activity is finished as well, so this screen is
 * dismissed after a successful sign-in.
 */
package step.tracker.pedometer.stepcounter.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import step.tracker.pedometer.stepcounter.R;

public class NewUserLoginFragment extends LoginBaseFragment {
    public static NewUserLoginFragment newInstance() {
        NewUserLoginFragment fragment = new NewUserLoginFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_user_login, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Button googleSignInBtn = view.findViewById(R.id.login_in_btn);
        TextView skip = view.findViewById(R.id.skip);
        ImageView close = view.findViewById(R.id.iv_close);

        googleSignInBtn.setOnClickListener(this::onLoginClick);
        close.setOnClickListener(this::onCloseClick);
    }

    private void onLoginClick(View v) {
        // Sign-in is handled in the base class; its completion comes back through
        // onLoginCompleted.
        requireLogin();
    }

    private void onCloseClick(View v) {
        getActivity().finish();
    }

    @Override
    public void onLoginCompleted() {
        super.onLoginCompleted();

        // The fragment may already be detached when completion is reported, in which case there is
        // no activity to finish.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
