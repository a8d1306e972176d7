/*
 * Shows an account screen whose toolbar views each get one click action: going back, a logout
 * confirmation, opening the media download settings screen, and opening a fixed web page.
 * onCreateView inflates the binding first and then wires every listener onto it, so each setup
 * method depends on binding being set. Logout asks for confirmation only while a connection is
 * reported. The confirmed action calls refresh on the SessionManager2 singleton.
 */
package im.rivers.client.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;

import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.util.CommonUtils;
import im.rivers.client.R;
import im.rivers.client.binding.ToolbarBinding;
import im.rivers.client.common.AlertDialogBuilder;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.util.NavigationManager;
import im.rivers.client.util.UiNotifier;

public class AccountFragment extends BaseConnectionFragment {
    /**
     * Set in onCreateView, and every click setup method reads it, so those methods must run after
     * the inflate call.
     */
    private ToolbarBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned root view to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.account_control_fragment, container, false);

        setupBackButton();
        setupLogoutButton();
        registerConnectionReceiver();
        setupProfileButton();

        return binding.getRoot();
    }

    private void setupBackButton() {
        binding.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the tap to the host activity's back handling, so this button behaves like
                // a system back press.
                getActivity().onBackPressed();
            }
        });
    }

    private void setupLogoutButton() {

        binding.subtitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The connection check uses the session manager's context rather than the view's.
                // When offline, only a short toast appears and no dialog is built.
                if (CommonUtils.isConnected(SessionManager2.getInstance().getContext())) {
                    AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(view.getContext());
                    dialogBuilder.setDismissible(true);
                    dialogBuilder.
                            setHeading(view.getContext().getString(R.string.logout));
                    dialogBuilder.setMessageText(view.getContext().getString(R.string.logout_confirmation_message));
                    dialogBuilder.setPositiveButton(view.getContext().getString(R.string.ok), new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // Confirming calls refresh on the session singleton, which is the only
                            // effect the dialog has here.
                            SessionManager2.getInstance().refresh();
                        }
                    });
                    // Cancel has an empty listener, so choosing it runs no action of its own.
                    dialogBuilder.setNegativeButton(view.getContext().getString(R.string.cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    dialogBuilder.show();
                } else{
                    Toast.makeText(view.getContext(), "Internet connection not available", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void setupProfileButton() {
        binding.actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh instance is created on each click, so that screen reloads the stored
                // settings in its own onCreate.
                NavigationManager.getInstance()
                        .addFragment(new MediaDownloadSettingFragment(), true);
            }
        });
    }

    private void registerConnectionReceiver() {
        // Only wires counterText to open a fixed web page through UiNotifier.openUrl. No broadcast
        // receiver is registered here.
        binding.counterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiNotifier.openUrl("https://www.chatapp.example/privacy-policy/");
            }
        });
    }
}
