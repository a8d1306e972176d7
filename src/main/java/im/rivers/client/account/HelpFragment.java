/*
 * Help screen whose buttons either close it through the activity's back handling or open fixed web
 * pages through UiNotifier.openUrl. onCreateView inflates the binding before wiring any listeners.
 * The two connection-receiver methods register and unregister nothing. Each only sets a click
 * listener on one link view, so their call order has no effect.
 */
package im.rivers.client.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;

import im.rivers.client.R;
import im.rivers.client.binding.HelpBaseBinding;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.util.UiNotifier;

public class HelpFragment extends BaseConnectionFragment {

    private HelpBaseBinding binding;

    public static HelpFragment newInstance() {
        return new HelpFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // attachToRoot is false because the fragment system adds the returned root to the
        // container.
        binding = DataBindingUtil.inflate(inflater, R.layout.help_fragment, container, false);

        setupBackButton();
        setupGetInTouchButton();
        unregisterConnectionReceiver();
        registerConnectionReceiver();

        return binding.getRoot();
    }


    private void setupBackButton() {
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Defers to the host activity's back handling, like a system back press.
                getActivity().onBackPressed();
            }
        });
    }
    private void setupGetInTouchButton() {
        // Each link opens its page anew on every click, with no connectivity check beforehand,
        // unlike logout on the account screen.
        binding.contactUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiNotifier.openUrl("https://www.chatapp.example/get-in-touch/");
            }
        });
    }

    private void registerConnectionReceiver() {
        binding.faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiNotifier.openUrl("https://www.chatapp.example/faq/");
            }
        });
    }

    private void unregisterConnectionReceiver() {
        binding.termsAndCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiNotifier.openUrl("https://www.chatapp.example/privacy-policy/");
            }
        });
    }
}
