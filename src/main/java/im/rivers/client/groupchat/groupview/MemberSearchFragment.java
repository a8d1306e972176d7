/*
 * Lets the user filter the members of a group, or of one topic, by name. The arguments choose the
 * list: a group id plus a topic id selects the topic's contact recipients, and a group id alone
 * selects the group's members. Once the session is initialized, the matching adapter is filled
 * with the current members, set on the RecyclerView and starts listening for member changes;
 * onDestroyView stops that listening. Typing calls the adapter's filter, which rebuilds the shown
 * rows from a full copy the adapter keeps, while the search icon switches between search and
 * clear.
 */
package im.rivers.client.groupchat.groupview;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserInitializedListener;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.ContactRecipient;
import im.rivers.backend.topic.GroupManager;
import im.rivers.backend.topic.Member;
import im.rivers.backend.topic.MembersCallback;
import im.rivers.backend.topic.TopicChatManager;
import im.rivers.backend.topic.TopicObserver;
import im.rivers.backend.util.TaskExecutor;
import im.rivers.client.R;
import im.rivers.client.binding.MemberSearchBindingBase;
import im.rivers.client.groupchat.topic.TopicMemberAdapter;
import im.rivers.client.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

public class MemberSearchFragment extends Fragment implements UserInitializedListener {

    MemberSearchBindingBase binding;
	private String groupJid;
	private String topicJid;
	/**
	 * Stays null until onUserInitialized binds a list, and stays null for good when no group id
	 * was passed.
	 */
	private FilterCallback adapter;
	private GroupManager group;
	/**
	 * Set in topic mode only; the inner ContactFilterAdapter uses it to add and remove its
	 * listener.
	 */
	private TopicChatManager topicList;

	public static MemberSearchFragment newGroupInstance(String groupJid) {
		MemberSearchFragment frag = new MemberSearchFragment();
		Bundle args = new Bundle();
		args.putString("group_Jid", groupJid);
		frag.setArguments(args);
		return frag;
	}

	public static MemberSearchFragment newTopicInstance(String groupJid, String topicJid) {
		MemberSearchFragment frag = new MemberSearchFragment();
		Bundle args = new Bundle();
		args.putString("group_Jid", groupJid);
		args.putString("topic_Jid", topicJid);
		frag.setArguments(args);
		return frag;
	}

	@Override public View onCreateView(
		LayoutInflater inflater,
		ViewGroup container,
		Bundle savedInstanceState) {

		// The ids are read here, so they are set before onViewCreated can run onUserInitialized.
		groupJid = getArguments().getString("group_Jid");
		topicJid = getArguments().getString("topic_Jid");
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_member_search, container, false);
		binding.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		return binding.getRoot();
	}

    @Override public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);

        // Search is wired before any adapter exists, which is why its handlers check for a null
        // adapter.
        setupSearch();

        RecyclerView memberList = binding.memberList;
        memberList.requestFocus();
        // Fixed size tells RecyclerView that content changes do not alter its own size, so it need
        // not measure itself again on each insert.
        memberList.setHasFixedSize(true);
        memberList.setLayoutManager(new LinearLayoutManager(getContext()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(view.getContext(),
                                        DividerItemDecoration.VERTICAL
        );
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(),
                                   R.drawable.vertical_divider
        ));
        memberList.addItemDecoration(dividerItemDecoration);
		UserSession session = SessionManager2.getInstance().getSession();
		// Binds at once when the session is ready; otherwise onUserInitialized runs later through
		// the session's listener.
		if (session.isInitialized()) {
			onUserInitialized(session);
		} else {
			session.addUserInitializedListener(this);
		}
    }

    /**
     * Stops the adapter's group or topic listener, so member events no longer reach this view's
     * list.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        if (adapter != null) {
            adapter.stopListening();
        }
    }

	@Override public void onUserInitialized(UserSession session) {
		// Topic mode needs both ids and opens the topic through its group's manager; a group id
		// alone selects group mode, and with no group id nothing is bound.
		if (!TextUtils.isEmpty(topicJid) && !TextUtils.isEmpty(groupJid)) {
			topicList = session.getGroupChatManager().getGroupManager(groupJid).openTopic(topicJid);
			bindTopicList();
		} else if (!TextUtils.isEmpty(groupJid)) {
			group = session.getGroupChatManager().getGroupManager(groupJid);
			bindGroupList();
		}
	}

	private void bindTopicList() {
		final ContactFilterAdapter memberAdapter = new ContactFilterAdapter() {
			@Override public void showEmpty() {
				binding.noResults.setVisibility(View.VISIBLE);
			}

			@Override public void hideEmpty() {
				binding.noResults.setVisibility(View.GONE);
			}
		};
		// The current members seed both the full copy and the shown rows before listening starts,
		// so later events add to this starting set.
		memberAdapter.addMembers(topicList.getMembers());
		binding.memberList.setAdapter(memberAdapter);
		adapter = memberAdapter;
		adapter.startListening();
	}

	private void bindGroupList() {
		final MemberFilterAdapter memberAdapter = new MemberFilterAdapter() {
			@Override public void showEmpty() {
				binding.noResults.setVisibility(View.VISIBLE);
			}

			@Override public void hideEmpty() {
				binding.noResults.setVisibility(View.GONE);
			}
		};
		// Same order as the topic list: seed with the group's members, attach the adapter, then
		// listen.
		memberAdapter.addMembers(group.getMembers());
		binding.memberList.setAdapter(memberAdapter);
		adapter = memberAdapter;
		adapter.startListening();
	}

    private void setupSearch() {
        binding.searchBoxEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                // The term is trimmed first, so "  jo " filters on "jo".
                if (adapter != null) {
                    adapter.filter(s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // The icon follows the raw length, as does the click handler, so whitespace-only
                // input shows the close icon and a click clears it.
                if (binding.searchBoxEditText.getText().length() > 0) {
                    binding.searchBoxIcon.setImageResource(R.drawable.ic_close_light_gray);
                } else {
                    binding.searchBoxIcon.setImageResource(R.drawable.ic_search);
                }
            }
        });

        binding.searchBoxIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With any text, the icon acts as a clear button and resets the list to every
                // item, because an empty term matches all names.
                if (binding.searchBoxEditText.getText().length() > 0) {
                    binding.searchBoxEditText.setText("");
                    if (adapter != null) {
                        adapter.filter("");
                    }
                } else {
                    binding.searchBoxEditText.requestFocus();
                    KeyboardUtils.hideKeyboard((Context) getActivity());
                }
            }

        });
    }

    /**
     * Shared by both list adapters, so the fragment's search and lifecycle code works with either
     * list.
     */
    public interface FilterCallback {
		void showEmpty();

		void hideEmpty();

		void filter(String term);

		void startListening();

		void stopListening();
	}

	/**
	 * An inner class, so it reaches the fragment's topicList and binding. items holds every known
	 * recipient, while the superclass holds only the rows currently shown.
	 */
	abstract class ContactFilterAdapter extends TopicMemberAdapter implements FilterCallback {

		private List<ContactRecipient> items = new ArrayList<>();

        @Override public void startListening() {
            topicList.addChatListener(listener);
        }

        @Override public void stopListening() {
            topicList.removeChatListener(listener);
        }

        /**
         * Adds to both the full copy and the shown rows; while a filter is active, the new members
         * are shown whether or not they match it.
         */
        @Override protected void addMembers(List<ContactRecipient> members) {
            if (members != null) {
                items.addAll(members);
            }
            super.addMembers(members);
        }

        /**
         * Removes from both lists; removeAll drops every equal entry, so duplicates go as well.
         */
        @Override protected void removeMembers(List<ContactRecipient> members) {
            if (members != null) {
                items.removeAll(members);
            }
            super.removeMembers(members);
		}

		@Override
		public void filter(String term) {
			// Example: the term "an" against names Anna, Dan and Bob keeps Anna and Dan, because
			// both sides are lowercased and matched as substrings. The shown rows are cleared and
			// refilled through super.addMembers, so items, the full copy, stays unchanged for the
			// next term.
			String text = term.toLowerCase();
			ArrayList<ContactRecipient> matching = new ArrayList<>();

			for (ContactRecipient item : items) {
				if (item.getContact().getName().toLowerCase().contains(text)) {
					matching.add(item);
				}
			}
			if (matching.isEmpty()) {
				showEmpty();
			} else {
				hideEmpty();
			}
			clearMembers();
			super.addMembers(matching);
		}

		/**
		 * The callbacks do not touch the lists directly; each hands its change to
		 * TaskExecutor.runOnMainThread, and the lists change inside that Runnable.
		 */
		private TopicObserver listener = new TopicObserver() {
			@Override public void onRecipientsLoaded(final List<ContactRecipient> contacts) {
				TaskExecutor.getInstance()
					.runOnMainThread(new Runnable() {
						@Override public void run() {
							ContactFilterAdapter.this.addMembers(contacts);
						}
					});
			}

			// An update is applied as the removal of the listed contacts from both lists.
			@Override public void onRecipientsUpdated(final List<ContactRecipient> contacts) {
				TaskExecutor.getInstance()
					.runOnMainThread(new Runnable() {
						@Override public void run() {
							ContactFilterAdapter.this.removeMembers(contacts);
						}
					});
			}
		};

	}

	/**
	 * Group counterpart of ContactFilterAdapter: it keeps the same full copy in items and refills
	 * the shown rows the same way when filtering.
	 */
	abstract class MemberFilterAdapter extends GroupMemberListAdapter implements FilterCallback {

		private List<Member> items = new ArrayList<>();

        @Override public void startListening() {
            group.addListener(listener);
        }

        @Override public void stopListening() {
            group.removeListener(listener);
        }

        @Override void addMembers(List<Member> members) {
            if (members != null) {
                items.addAll(members);
            }
            super.addMembers(members);
        }

        @Override void removeMembers(List<Member> members) {
            if (members != null) {
                items.removeAll(members);
            }
            super.removeMembers(members);
        }

        /**
         * Uses the same lowercase substring match as the topic version; an empty term keeps every
         * member.
         */
        @Override public void filter(String term) {
			String text = term.toLowerCase();
			ArrayList<Member> matching = new ArrayList<>();

			for (Member item : items) {
				if (item.getContact().getName().toLowerCase().contains(text)) {
					matching.add(item);
				}
			}
			if (matching.isEmpty()) {
				showEmpty();
			} else {
				hideEmpty();
			}
			clearMembers();
			super.addMembers(matching);
		}

		/**
		 * Loaded members are added and updated members are removed, each change posted through
		 * TaskExecutor.runOnMainThread.
		 */
		private MembersCallback listener = new MembersCallback() {
			@Override public void onMembersLoaded(final List<Member> members) {
				TaskExecutor.getInstance()
					.runOnMainThread(new Runnable() {
						@Override public void run() {
							MemberFilterAdapter.this.addMembers(members);
						}
					});
			}

			@Override public void onMembersUpdated(final List<Member> members) {
				TaskExecutor.getInstance()
					.runOnMainThread(new Runnable() {
						@Override public void run() {
							MemberFilterAdapter.this.removeMembers(members);
						}
					});
			}
		};
    }


}
