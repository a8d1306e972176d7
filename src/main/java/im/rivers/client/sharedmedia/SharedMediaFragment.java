/*
 * Base screen for browsing a conversation's shared items in three tabs: media, documents and
 * links. Subclasses supply the history and call addMedia, addDocuments and addLinks. A batch that
 * arrives while a tab's list is null or empty becomes that list and is handed to the tab together
 * with the loader for paging; later batches are appended. The tab fragments report selections back
 * here, where they are kept per tab by adapter position; while anything is selected the action
 * toolbar shows, and the forward button gathers every selection and opens the forward target
 * screen. A storage permission is requested when the view is built, and a denial shows a blocking
 * dialog that leaves the screen.
 */
package im.rivers.client.sharedmedia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;

import im.rivers.backend.chat.MessageType;
import im.rivers.backend.history.ChatHistoryLoader;
import im.rivers.backend.history.HistorySource;
import im.rivers.backend.message.Message2;
import im.rivers.backend.util.TaskExecutor;
import im.rivers.client.MainActivity;
import im.rivers.client.R;
import im.rivers.client.binding.TabbedToolbarBinding;
import im.rivers.client.chat.MessageSelectListener;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.permissions.OnAllGrantedListener;
import im.rivers.client.permissions.Permission;
import im.rivers.client.permissions.PermissionResultListener;
import im.rivers.client.share.ForwardTargetFragment;
import im.rivers.client.sharedmedia.document.DocumentListFragment;
import im.rivers.client.sharedmedia.link.LinkListFragment;
import im.rivers.client.sharedmedia.media.MediaGridFragment;
import im.rivers.client.util.NavigationManager;

import java.util.ArrayList;
import java.util.List;

public abstract class SharedMediaFragment extends BaseConnectionFragment
        implements MessageSelectListener {
    private FragmentManager childFragmentManager;

    private TabbedToolbarBinding binding;

    /**
     * These are title resources in tab order. Indexes 0, 1 and 2 match the pager positions that
     * every cast in this class relies on.
     */
    private static final int[] tabTitles = new int[] {
            R.string.media, R.string.docs, R.string.links
    };

    /**
     * Each array holds the selected messages of one tab, keyed by the message's position in that
     * tab's adapter. Appending a position that is already present replaces its entry instead of
     * adding a second one.
     */
    private SparseArray<Message2> selectedMedia = new SparseArray<>();
    private SparseArray<Message2> selectedDocs = new SparseArray<>();
    private SparseArray<Message2> selectedLinks = new SparseArray<>();

    private SharedMediaPagerAdapter pagerAdapter;

    /**
     * These are the accumulated items per tab and are null until the first batch. The first list
     * passed in is kept itself, not copied, so later addAll calls grow that same list object.
     */
    private List<Message2> mediaList, docsList, linksList;

    private AlertDialog permissionDialog;

    /**
     * The name is kept so that one set before the views exist can still be applied in
     * onCreateView.
     */
    private String peerName = "";

    /**
     * A batch that arrives while the list is null or empty replaces the document tab's contents
     * and gives the tab the loader for paging. Otherwise the batch is added to the list and
     * appended to the tab. Example: a first batch of 5 sets 5 items; a next batch of 3 grows the
     * list to 8 and appends 3. An empty first batch leaves the list empty, so the next batch takes
     * the replacing branch again.
     */
    public void addDocuments(final List<Message2> messages, final HistorySource loader) {
        if (docsList == null || docsList.size() == 0) {
            docsList = messages;
            TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                @Override public void run() {
                    ((DocumentListFragment) pagerAdapter.getItem(1)).setMessages(messages);
                    ((DocumentListFragment) pagerAdapter.getItem(1)).setPagingListener(loader);
                }
            });
        } else {
            docsList.addAll(messages);
            TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                @Override public void run() {
                    ((DocumentListFragment) pagerAdapter.getItem(1)).appendMessages(messages);
                }
            });
        }
    }

    /**
     * This follows the same scheme as addDocuments, for the links tab at pager position 2.
     */
    public void addLinks(final List<Message2> messages, final HistorySource loader) {
        if (linksList == null || linksList.size() == 0) {
            linksList = messages;
            TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                @Override public void run() {
                    ((LinkListFragment) pagerAdapter.getItem(2)).setMessages(messages);
                    ((LinkListFragment) pagerAdapter.getItem(2)).setPagingListener(loader);
                }
            });
        } else {
            linksList.addAll(messages);
            TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                @Override public void run() {
                    ((LinkListFragment) pagerAdapter.getItem(2)).appendMessages(messages);
                }
            });
        }
    }

    /**
     * This follows the same scheme as addDocuments, for the media tab at position 0. The media
     * grid is also told whether the loader is a ChatHistoryLoader.
     */
    public void addMedia(final List<Message2> messages, final HistorySource loader) {
        if (mediaList == null || mediaList.size() == 0) {
            mediaList = messages;
            TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                @Override public void run() {
                    ((MediaGridFragment) pagerAdapter.getItem(0)).setMedia(messages, loader instanceof ChatHistoryLoader);
                    ((MediaGridFragment) pagerAdapter.getItem(0)).setLoadMoreListener(loader);
                }
            });
        } else {
            mediaList.addAll(messages);
            TaskExecutor.getInstance().runOnMainThread(new Runnable() {
                @Override public void run() {
                    ((MediaGridFragment) pagerAdapter.getItem(0)).appendMedia(messages);
                }
            });
        }
    }

    /**
     * Before onCreateView the binding is null, so the name is only stored and shown later.
     */
    public void setPeerName(String peerName) {
        this.peerName = peerName;
        if (binding != null) {
            binding.headerText.setText(this.peerName);
        }
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        binding = (TabbedToolbarBinding) DataBindingUtil.inflate(inflater, R.layout.media_segmented_fragment,
                container, false);
        // A name set before the view existed is applied here, now that the header binding is
        // ready.
        if (!TextUtils.isEmpty(peerName)) {
            setPeerName(peerName);
        }
        // The back button casts the context to MainActivity, so this fragment is expected to be
        // hosted by that activity.
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ((MainActivity) getContext()).onBackPressed();
            }
        });
        setupForwardButton();

        // This must be assigned before the next call, because the pager adapter is built from it.
        childFragmentManager = getChildFragmentManager();
        unregisterConnectionReceiver();
        // The dialog is created before the permission request because the result listener shows it
        // on any denial.
        createPermissionDialog();
        requestStoragePermission();
        return binding.getRoot();
    }

    /**
     * If the result contains any denied permission, the non-cancelable dialog is shown.
     */
    private void requestStoragePermission() {
        requestStoragePermission(4,
                new OnAllGrantedListener() {
                    @Override public void onAllGranted() {

                    }
                }, new PermissionResultListener() {
                    @Override public void onPermissionResults(int code, List<Permission> granted,
                            List<Permission> denied, OnAllGrantedListener listener) {
                        if (denied.size() > 0) {
                            permissionDialog.show();
                        }
                    }
                });
    }

    /**
     * Back presses and outside touches cannot dismiss the dialog. Its one button closes it and,
     * while the fragment is still attached, leaves the screen through the activity's back
     * handling.
     */
    private void createPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getString(R.string.allow_storage_permission_message))
                .setCancelable(false)
                .setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, final int id) {
                        dialog.cancel();
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }
                });
        permissionDialog = builder.create();
        permissionDialog.setTitle(getString(R.string.no_media_access));
    }

    private void setupForwardButton() {
        binding.forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Selections are copied before resetSelection, which clears the three arrays. The
                // order is media, then docs, then links, each in ascending adapter position
                // because SparseArray keeps its keys sorted.
                List<Message2> selectedMessages = new ArrayList<>();
                //Add  media
                for (int i = 0; i < selectedMedia.size(); i++) {
                    int key = selectedMedia.keyAt(i);
                    selectedMessages.add(selectedMedia.get(key));
                }

                //add docs
                for (int i = 0; i < selectedDocs.size(); i++) {
                    int key = selectedDocs.keyAt(i);
                    selectedMessages.add(selectedDocs.get(key));
                }

                //add links
                for (int i = 0; i < selectedLinks.size(); i++) {
                    int key = selectedLinks.keyAt(i);
                    selectedMessages.add(selectedLinks.get(key));
                }

                resetSelection();

                ForwardTargetFragment targetFragment = ForwardTargetFragment.addMessageItems(
                        selectedMessages);
                NavigationManager.getInstance().addFragment(targetFragment, true);
            }
        });
    }

    /**
     * Wires the selection toolbar's cancel button to clear every selection.
     */
    private void registerConnectionReceiver() {
        binding.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                resetSelection();
            }
        });
    }

    /**
     * Builds the pager adapter, wires cancel and links the tabs to the pager. setupTabs comes
     * after setupWithViewPager because the tabs it customizes are created from the adapter's
     * pages.
     */
    private void unregisterConnectionReceiver() {
        setupAdapter();
        registerConnectionReceiver();
        binding.tabs.setupWithViewPager(binding.viewPager, false);
        setupTabs();
    }

    /**
     * Pages are added in the order media, docs, links, which fixes positions 0, 1 and 2 for the
     * casts elsewhere, and each page reports selections to this fragment. An offscreen limit of 3
     * keeps all three pages alive while switching tabs.
     */
    private void setupAdapter() {
        pagerAdapter = new SharedMediaPagerAdapter(childFragmentManager);
        MediaGridFragment mediaFragment = new MediaGridFragment();
        mediaFragment.setMessageSelectListener(SharedMediaFragment.this);
        pagerAdapter.addFragment(mediaFragment,
                getResources().getString(tabTitles[0]).toUpperCase());

        DocumentListFragment docsFragment = DocumentListFragment.newInstance();
        docsFragment.setSelectListener(this);
        pagerAdapter.addFragment(docsFragment, getResources().getString(tabTitles[1]).toUpperCase());

        LinkListFragment linkFragment = new LinkListFragment();
        linkFragment.setSelectListener(SharedMediaFragment.this);
        pagerAdapter.addFragment(linkFragment, getResources().getString(tabTitles[2]).toUpperCase());

        binding.viewPager.setAdapter(pagerAdapter);
        binding.viewPager.setOffscreenPageLimit(3);
    }

    /**
     * Any exception while building the tab views is printed and dropped, and the tabs keep their
     * default views.
     */
    private void setupTabs() {
        try {
            populateTabs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void populateTabs() {
        for (int i = 0; i < tabTitles.length; i++) {
            binding.tabs.getTabAt(i).setCustomView(createTabView(i));
        }
    }

    /**
     * Each tab view shows the upper-cased title and hides its count view. The view is inflated
     * with no parent because the tab attaches it.
     */
    private View createTabView(int position) {
        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.custom_tab, null);
        String title = getResources().getString(tabTitles[position]).toUpperCase();
        setTabTitle(title, view);
        hideTabCount(view);
        return view;
    }

    private void setTabTitle(String text, View view) {
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(text);
    }

    private void hideTabCount(View view) {
        view.findViewById(R.id.tv_count).setVisibility(View.GONE);
    }

    /**
     * Clears the selection in each tab fragment and in the three arrays, then switches back to the
     * plain toolbar.
     */
    private void resetSelection() {
        ((DocumentListFragment) pagerAdapter.getItem(1)).clearSelection();
        ((MediaGridFragment) pagerAdapter.getItem(0)).clearSelection();
        ((LinkListFragment) pagerAdapter.getItem(2)).clearSelection();
        selectedMedia.clear();
        selectedDocs.clear();
        selectedLinks.clear();

        binding.toolbarWithoutMessageAction.setVisibility(View.VISIBLE);
        binding.toolbarWithMessageAction.setVisibility(View.GONE);
    }

    /**
     * Messages are filed by type: LINK to links, DOCUMENT to docs, and any other type to media.
     * Any selection switches to the action toolbar.
     */
    @Override
    public void onMessageSelected(Message2 message, int adapterPosition) {
        if (message.getType() == MessageType.LINK) {
            selectedLinks.append(adapterPosition, message);
        } else if (message.getType() == MessageType.DOCUMENT) {
            selectedDocs.append(adapterPosition, message);
        } else {
            selectedMedia.append(adapterPosition, message);
        }

        binding.toolbarWithoutMessageAction.setVisibility(View.GONE);
        binding.toolbarWithMessageAction.setVisibility(View.VISIBLE);
    }

    /**
     * Removes the message by adapter position from its type's array; once all three arrays are
     * empty, resetSelection brings back the plain toolbar. Example: with one media item and one
     * link selected, unselecting the link keeps the action toolbar, and unselecting the media item
     * then resets.
     */
    @Override
    public void onMessageUnSelected(Message2 message, int adapterPosition) {
        if (message.getType() == MessageType.LINK) {
            selectedLinks.remove(adapterPosition);
        } else if (message.getType() == MessageType.DOCUMENT) {
            selectedDocs.remove(adapterPosition);
        } else {
            selectedMedia.remove(adapterPosition);
        }

        if (selectedMedia.size() == 0 && selectedDocs.size() == 0 && selectedLinks.size() == 0) {
            resetSelection();
        }
    }

    /**
     * Selection mode is applied to all three tabs together, so starting a selection in one tab
     * turns it on in the others.
     */
    @Override
    public void onMessageSelectionStartedStatusChanged(boolean isMessageSelectStarted) {
        ((MediaGridFragment) pagerAdapter.getItem(0)).setSelectionMode(
                isMessageSelectStarted);
        ((LinkListFragment) pagerAdapter.getItem(2)).setSelectionMode(isMessageSelectStarted);
        ((DocumentListFragment) pagerAdapter.getItem(1)).setSelectionMode(isMessageSelectStarted);
    }

    @Override public void onRepliedTapped(int parentMessageAdapterPosition) {

    }

    /**
     * The given selection set is not read; every selection in every tab is cleared.
     */
    @Override public void onMessageUnSelectAll(SparseBooleanArray selectedMessages) {
        resetSelection();
    }
}
