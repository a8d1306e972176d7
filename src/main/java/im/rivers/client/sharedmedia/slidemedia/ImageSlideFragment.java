/*
 * Shows one image page of the media slider. newInstance stores a message id and a p2p flag in the
 * fragment arguments, and onCreate reads them back. onCreateView then binds a DocumentMediaItem
 * for p2p pages or an AttachmentMediaItem otherwise. The back button hands off to the activity's
 * back handling.
 */
package im.rivers.client.sharedmedia.slidemedia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import im.rivers.client.R;
import im.rivers.client.binding.MediaViewBaseBinding;
import im.rivers.client.sharedmedia.item.AttachmentMediaItem;
import im.rivers.client.sharedmedia.item.DocumentMediaItem;

public class ImageSlideFragment extends Fragment {

    private MediaViewBaseBinding binding;
    private boolean isP2p = false;
    private String messageId;

    public ImageSlideFragment() {
        // Required empty public constructor
    }

    /**
     * Arguments survive recreation of the fragment by the system, unlike plain fields. The keys
     * must match the ones read in onCreate.
     */
    public static ImageSlideFragment newInstance(String id, boolean isP2p) {
        ImageSlideFragment fragment = new ImageSlideFragment();
        Bundle args = new Bundle();
        args.putString("arg-message-id", id);
        args.putBoolean("arg-is-p2p", isP2p);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the page keeps isP2p false and a null messageId, and that null is then
        // passed to the item constructor.
        if (getArguments() != null) {
            isP2p = getArguments().getBoolean("arg-is-p2p");
            messageId = getArguments().getString("arg-message-id");
        }
    }

    /**
     * getActivity returns null once the fragment is detached, so this only works while the page is
     * attached.
     */
    public void closeSelf() {
        getActivity().onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.image_slide_page_fragment, container, false);
        if (isP2p) {
            binding.setMedia(new DocumentMediaItem(messageId));
        } else {
            binding.setMedia(new AttachmentMediaItem(messageId));
        }
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSelf();
            }
        });
        return binding.getRoot();
    }
}
