/*
 * Shows the invite-link screen for one group. The factory packs the group id, role and source into
 * the arguments, and onCreate reads them back. onCreateView inflates the layout, wires the back
 * button and waits for the user session. Once the session is initialized, the group's manager is
 * handed to a GroupInviteLinkViewModel that is bound to the layout, or this fragment registers as
 * a topics callback if the group is not known yet. onDestroyView removes that callback, unbinds
 * the view model from the group and drops the layout binding.
 */
package im.rivers.client.groupchat.groupview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserInitializedListener;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.GroupManager;
import im.rivers.backend.topic.Member;
import im.rivers.backend.topic.Topic;
import im.rivers.backend.topic.TopicsCallback;
import im.rivers.client.R;
import im.rivers.client.binding.GroupInviteBaseBinding;

import java.util.List;

public class InviteGroupLinkFragment extends Fragment implements FragmentManager.OnBackStackChangedListener, TopicsCallback, UserInitializedListener {

	private GroupInviteBaseBinding binding;
	private String groupJid;
	private GroupManager group;
	private Member.Role role = null;
	private GroupInviteLinkViewModel adapter;

	public static InviteGroupLinkFragment newInstance(String groupJid, Member.Role role, String from) {
		InviteGroupLinkFragment frag = new InviteGroupLinkFragment();
		Bundle args = new Bundle();
		args.putString("group_Jid", groupJid);
		// A null role is stored as MEMBER, so an instance built here always carries a role
		// argument.
		args.putString("role", role == null ? Member.Role.MEMBER.name() : role.name());
		args.putString("source", from);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// role stays null when the stored role string is missing or empty; otherwise
		// Member.Role.parse turns the name back into a role.
		if (getArguments() != null) {
			groupJid = getArguments().getString("group_Jid");
			if (!getArguments().getString("role", "").isEmpty()) {
				role = Member.Role.parse(getArguments().getString("role"));
			}
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
		binding = DataBindingUtil.inflate(inflater, R.layout.invite_group_link_fragment, container, false);
		bindBackButton();
		loadUser();
		return binding.getRoot();
	}

	private void bindBackButton() {
		binding.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
	}

	private void loadUser() {
		UserSession session = SessionManager2.getInstance().getSession();
		// Binds now if the session is ready, or later through onUserInitialized once the session
		// calls its listener.
		if (session.isInitialized()) {
			onUserInitialized(session);
		} else {
			session.addUserInitializedListener(this);
		}
	}

	@Override public void onUserInitialized(UserSession session) {
		// The session keeps this listener; once the view is gone there is nothing to bind.
		if (binding == null) return;
		group = session.getGroupChatManager().getGroupManager(groupJid);
		if (group != null) {
			bindAdapter();
		} else {
			session.getGroupChatManager().addTopicsCallback(this);
		}
	}

	@Override
	public void onDestroyView() {
		UserSession session = SessionManager2.getInstance().getSession();
		if (session != null && session.isInitialized()) {
			session.getGroupChatManager().removeTopicsCallback(this);
		}
		// The view model outlives the view; unbindCube here pairs with the bindCube call that
		// bindAdapter makes when a new view binds again.
		if (adapter != null) {
			adapter.unbindCube();
		}
		binding = null;
		super.onDestroyView();
	}

	private String getSource() {
		return getArguments().getString("source");
	}

	/**
	 * The first bind creates the view model from the activity, group and role, with the source
	 * argument as referrer; later binds, after the view was recreated, reuse it and only rebind it
	 * to the group.
	 */
	private void bindAdapter() {
		if (adapter == null) {
			adapter = new GroupInviteLinkViewModel(getActivity(), group, role);
			adapter.setReferrer(getSource());
		} else {
			adapter.bindCube(group);
        }
		binding.setViewModel(adapter);
	}

    @Override
    public void onBackStackChanged() {
    }

    public void onGroupRefresh() {

    }

    @Override
    public void onTopicReceived(Topic topic) {

	}

	@Override public void onTopicsReceived(List<Topic> topics) {
	}
}
