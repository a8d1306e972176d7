/*
 * Shows a searchable list of contacts for picking the members of a group or topic, mirrors each
 * pick as a chip in a horizontal strip, and hands the final picks to a MembersCallback split into
 * contacts with and without a jid. Options arrive through the newInstance factories and setters,
 * which store them in the arguments bundle. onCreateView reads them back into fields and builds
 * the header, adapters and buttons, and then onViewCreated wires the two lists. GroupMemberAdapter
 * reports picks through onContactSelected and onContactDeselected, and ContactChipAdapter reports
 * chip removal through onContactRemoved. Phone-book contacts come from InviteContactFragment and
 * are capped by the configured ghost member limit, while ownership mode confirms a single pick in
 * a dialog instead of using the done button.
 */
package im.rivers.client.groupchat.addmembers;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import im.rivers.backend.Config.AppConfig;
import im.rivers.backend.calendar.CalendarManager;
import im.rivers.backend.contacts.Contact;
import im.rivers.backend.profile.GroupAvatarUploader.PendingUpload;
import im.rivers.backend.session.SessionManager2;
import im.rivers.backend.session.UserSession;
import im.rivers.backend.topic.Member;
import im.rivers.backend.util.CommonUtils;
import im.rivers.client.ImageLoader;
import im.rivers.client.R;
import im.rivers.client.binding.AddMembersBinding;
import im.rivers.client.common.AlertDialogBuilder;
import im.rivers.client.common.BaseConnectionFragment;
import im.rivers.client.common.ContactChipAdapter;
import im.rivers.client.contact.AvatarInfo;
import im.rivers.client.groupchat.invite.InviteContactFragment;
import im.rivers.client.groupchat.groupview.InviteGroupLinkFragment;
import im.rivers.client.groupchat.selecttopic.SelectionListener;
import im.rivers.client.roster.RosterFragment;
import im.rivers.client.util.NavigationManager;

import java.util.ArrayList;
import java.util.List;

public class AddMembersFragment extends BaseConnectionFragment implements
    ContactChipAdapter.OnContactRemovedListener,
    GroupMemberAdapter.EmptyStateListener,
    SelectionListener
{
  /**
   * Only the presence of this key is tested, in onCreateView, updateTitleText and
   * handleBackPressed; the boolean stored under it is never read.
   */
  private static final String FROM_PLUS_KEY = "from_plus_key";
  private static final String FRAGMENT_FRIENDS = "friends";
  private static final String FRAGMENT_MAX_MEMBERS = "max_members";
  private static final String FRAGMENT_MIN_MEMBERS = "min_members";
  private static final String FRAGMENT_ADD_GUEST_ORANGE = "add_guest_orange";
  private static final String FRAGMENT_ADD_PARTICIPANT_ORANGE = "add_participant_orange";
  private static final String FRAGMENT_HANDLE_OWNERSHIP = "handle_ownership";
  private static final String FRAGMENT_SKIP_FOR_NOW = "skip_for_Now";
  private static final String FRAGMENT_ALLOW_PHONE_BOOK_CONTACTS = "allow_phone_book_contacts";
  private static final String FRAGMENT_MEMBERS = "members";
  private static final String FRAGMENT_GROUP_JID = "group_jid";
  /**
   * Kept only in the bundle, with no matching field; setSource writes it and getSource reads it
   * for the invite link screen.
   */
  private static final String FRAGMENT_SOURCE = "source";


  private AddMembersBinding binding;
  private GroupMemberAdapter adapter;
  private ContactChipAdapter selectedAdapter;
  private ArrayList<Contact> friends;
  private ArrayList<Contact> members;
  /**
   * Held only in the field, not in the bundle, so an instance rebuilt from its arguments alone has
   * no callback; notifySelectionChanged checks for null before using it.
   */
  private MembersCallback callback;
  private int maxMembers;
  /**
   * -1 means no minimum was set, and updateTitleText then shows the up string instead of a number
   * while nothing is selected.
   */
  private int minMembers = -1;
  private boolean addGuestOrange;
  private boolean addParticipantOrange;
  private boolean handleOwnership;
  private boolean skipForNow;
  private String groupJid;
  private boolean allowPhoneBookContacts;
  private LinearLayoutManager layoutManager;
  /**
   * Supplies the ghost member limit read by onContactSelected and showGhostMemberLimitAlert.
   */
  private AppConfig config;

  /**
   * The base factory that the other factories build on; it creates the arguments bundle that the
   * setters later write into. Friends feed the list, and maxMembers is only used in the title
   * text.
   */
  public static
  AddMembersFragment newInstance(ArrayList<Contact> friends,
                                 int maxMembers,
                                 MembersCallback callback)
  {
    AddMembersFragment selectMembersFragment = new AddMembersFragment();
    Bundle bundle = new Bundle();
    bundle.putInt(FRAGMENT_MAX_MEMBERS, maxMembers);
    bundle.putParcelableArrayList(FRAGMENT_FRIENDS, friends);
    selectMembersFragment.setArguments(bundle);
    selectMembersFragment.callback = callback;
    return selectMembersFragment;
  }

  public static
  AddMembersFragment newInstanceWithGroup(String groupJid,
                                          ArrayList<Contact> friends,
                                          int maxMembers,
                                          MembersCallback callback)
  {
    AddMembersFragment selectMembersFragment = newInstance(friends, maxMembers, callback);
    // getArguments() is non-null here because newInstance set the bundle. The jid makes
    // isGroupChat true, which switches the header, avatar, invite link row and done button text.
    selectMembersFragment.getArguments().putString(FRAGMENT_GROUP_JID, groupJid);
    return selectMembersFragment;
  }

  public static
  AddMembersFragment newInstanceFromPlusKey(boolean groupJid,
                                            ArrayList<Contact> friends,
                                            int maxMembers,
                                            MembersCallback callback)
  {
    AddMembersFragment selectMembersFragment = newInstance(friends, maxMembers, callback);
    // The boolean goes under FROM_PLUS_KEY, but only the key's presence matters: it shows the step
    // indicator, hides the member count text and makes back deliver the selection.
    selectMembersFragment.getArguments().putBoolean(FROM_PLUS_KEY, groupJid);
    return selectMembersFragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Loaded first because the ghost member limit is read from it whenever a contact is picked.
    config = CommonUtils.getClientConfig(getContext());

    binding = DataBindingUtil.inflate(inflater, R.layout.add_members_in_group_fragment, container, false);

    binding.inviteContactButton.setText(
        String.format(getString(R.string.invite_to_join_rivers), getString(R.string.app_name))
    );

    binding.fabAddContacts.setText(
        String.format(getString(R.string.invite_to_join_rivers), getString(R.string.app_name))
    );

    // Every option is re-read from the bundle here and overwrites the field. This is why each
    // setter also writes its value into getArguments().
    if (getArguments() != null) {
      Bundle bundle = getArguments();
      maxMembers = bundle.getInt(FRAGMENT_MAX_MEMBERS);
      minMembers = bundle.getInt(FRAGMENT_MIN_MEMBERS, -1);
      addGuestOrange = bundle.getBoolean(FRAGMENT_ADD_GUEST_ORANGE, false);
      addParticipantOrange = bundle.getBoolean(FRAGMENT_ADD_PARTICIPANT_ORANGE, false);
      handleOwnership = bundle.getBoolean(FRAGMENT_HANDLE_OWNERSHIP, false);
      members = bundle.getParcelableArrayList(FRAGMENT_MEMBERS);
      friends = bundle.getParcelableArrayList(FRAGMENT_FRIENDS);
      allowPhoneBookContacts = bundle.getBoolean(FRAGMENT_ALLOW_PHONE_BOOK_CONTACTS, false);
      skipForNow = bundle.getBoolean(FRAGMENT_SKIP_FOR_NOW, false);
      groupJid = bundle.getString(FRAGMENT_GROUP_JID);

      // One of the two step views is shown depending on whether the plus-key factory was used;
      // with no arguments at all, neither is touched.
      if (bundle.containsKey(FROM_PLUS_KEY))
        binding.secondStepOfThree.setVisibility(View.VISIBLE);
      else
        binding.noStep.setVisibility(View.VISIBLE);
    }

    // With no friends there is nothing to search or pick, so the empty layout replaces the search
    // box, list, invite link row, dividers, no-results text and add-contacts button.
    if ((friends == null || friends.isEmpty())) {
      binding.emptyFriendLayout.setVisibility(View.VISIBLE);
      binding.searchFrame.setVisibility(View.GONE);
      binding.line2.setVisibility(View.GONE);
      binding.inviteLinkLayout.setVisibility(View.GONE);
      binding.line3.setVisibility(View.GONE);
      binding.line4.setVisibility(View.GONE);
      binding.noResults.setVisibility(View.GONE);
      binding.friendList.setVisibility(View.GONE);
      binding.fabAddContacts.setVisibility(View.GONE);
    }

    // Header priority is guest mode, then ownership transfer (group or topic wording), then
    // participant mode, else the plain add-members title; addGuestOrange wins even when
    // handleOwnership is also set.
    if (addGuestOrange)
      binding.headerText.setText(getString(R.string.add_guests));
    else if (handleOwnership) {
      if (isGroupChat())
        binding.headerText.setText(getString(R.string.transfer_cube_ownership_title));
      else
        binding.headerText.setText(getString(R.string.transfer_topic_ownership_title)); }
    else if (addParticipantOrange)
      binding.headerText.setText(getString(R.string.add_participants));
    else
      binding.headerText.setText(getString(R.string.add_members));

    // The list header depends on two flags: no ownership with a group gives the formatted contact
    // text, no ownership without a group gives cubes_members, ownership with a group gives
    // cubes_members, and ownership without a group gives topics_members.
    String headerText = !handleOwnership ?
        isGroupChat() ? String.format(getString(R.string.rivers_contact), getString(R.string.app_name)) :
            getString(R.string.cubes_members) :
        isGroupChat() ? getString(R.string.cubes_members) :
            getString(R.string.topics_members);

    selectedAdapter = new ContactChipAdapter(this);
    adapter = new GroupMemberAdapter(headerText, !handleOwnership);

    loadGroupImage();
    // Runs before any chip exists, so the button starts as Skip when skipForNow is set and is
    // hidden otherwise or in ownership mode.
    updateDoneButton();
    setupBackButton();

    // The invite link row is offered only for an existing group and not in ownership or guest
    // mode; the empty-friends block above may already have hidden it.
    if (!isGroupChat() || (handleOwnership || addGuestOrange)) {
      binding.inviteLinkLayout.setVisibility(View.GONE);
      binding.line3.setVisibility(View.GONE);
    }
    setupInviteClickListeners();
    setupDoneButton();
    setupInviteButtons();
    setupSearchWatcher();

    return binding.getRoot();
  }

  /**
   * A group counts as present only when groupJid is neither null nor empty.
   */
  private boolean isGroupChat()
  {
    return (!TextUtils.isEmpty(groupJid));
  }

  /**
   * The row and its button both open the same invite link screen.
   */
  private void setupInviteClickListeners()
  {
    binding.inviteLinkLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view)
      {
        registerConnectionReceiver();
      }
    });
    binding.inviteLinkButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view)
      {
        registerConnectionReceiver();
      }
    });
  }

  /**
   * Opens InviteGroupLinkFragment for the current group and picks the role from the mode flags:
   * GUEST if addGuestOrange, else PARTICIPANT if addParticipantOrange, else MEMBER. The source
   * from setSource is passed along and is null if it was never set.
   */
  private void registerConnectionReceiver()
  {
    Member.Role role = Member.Role.MEMBER;

    if (addGuestOrange)
      role = Member.Role.GUEST;
    else if (addParticipantOrange)
      role = Member.Role.PARTICIPANT;

    NavigationManager.getInstance().addFragment(
        InviteGroupLinkFragment.newInstance(
            groupJid,
            role,
            getSource()),
        true
    );
  }

  /**
   * Keeps the chip strip and its divider in step with the chip count: they are hidden and the
   * strip's child views cleared when no chips remain, and shown otherwise. Called after each
   * selection change outside ownership mode and after a chip without a jid is removed.
   */
  private void unregisterConnectionReceiver()
  {
    if (selectedAdapter.getItemCount() == 0)
    {
      binding.listContactChip.setVisibility(View.GONE);
      binding.line4.setVisibility(View.GONE);
      binding.listContactChip.removeAllViewsInLayout();
      binding.listContactChip.removeAllViews();
    }
    else
    {
      binding.listContactChip.setVisibility(View.VISIBLE);
      binding.line4.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Outside a group the avatar layout is left untouched. Inside one, an avatar address loads a
   * circle-cropped image; otherwise the avatar background is tinted with the group colour.
   */
  private void loadGroupImage()
  {
    if (!isGroupChat())
      return;

    String avatarUrl = getGroupAvatarUrl();

    if (!TextUtils.isEmpty(avatarUrl))
    {
      binding.avatarLayout.setVisibility(View.VISIBLE);

      ImageLoader.with(binding.profileImage.getContext())
          .load(avatarUrl)
          .circleCrop()
          .into(binding.profileImage);
    }
    else
    {
      // The tint is applied only when a session with a settings store is available.
      UserSession userSession = SessionManager2.getInstance().getSession();
      if (userSession != null && userSession.getGroupChatManager() != null)
      {
        binding.avatarLayout.setVisibility(View.VISIBLE);
        binding.avatarLayout.getBackground()
            .setColorFilter(
                getGroupColor(),
                PorterDuff.Mode.SRC_ATOP
            );
      }
    }
  }

  /**
   * Parses the group's key string as a colour, so the key must be in a form Color.parseColor
   * accepts, such as #RRGGBB. loadGroupImage calls this only after the same session check, so the
   * -1 fallback is not reached from there.
   */
  private int getGroupColor()
  {
    UserSession userSession = SessionManager2.getInstance().getSession();
    if (userSession != null && userSession.getGroupChatManager() != null)
      return Color.parseColor(
          userSession.getGroupChatManager()
              .findGroup(groupJid)
              .getKey()
      );

    return -1;
  }

  /**
   * Prefers the local path of an unfinished avatar upload, so a newly chosen image shows before
   * the upload ends. Otherwise it prefixes the group's stored link value with a fixed base
   * address, and it returns null or empty when neither is available.
   */
  private String getGroupAvatarUrl()
  {
    String avatarUrl = getStoredGroupAvatar();
    if (TextUtils.isEmpty(avatarUrl))
    {
      UserSession userSession = SessionManager2.getInstance().getSession();
      if (userSession != null && userSession.getGroupChatManager() != null)
      {
        String groupAvatar = userSession.getGroupChatManager()
            .findGroup(groupJid)
            .getLink();

        if (!TextUtils.isEmpty(groupAvatar))
          avatarUrl = "https://storage.example/avatars/" + groupAvatar;
      }
    }

    return avatarUrl;
  }

  /**
   * Yields the pending upload's avatar path only while the upload is not done; a finished or
   * absent upload gives null.
   */
  private String getStoredGroupAvatar()
  {
    UserSession userSession = SessionManager2.getInstance().getSession();
    if (userSession != null &&
            userSession.getGroupAvatarUploader().getPendingUpload(groupJid) != null)
    {
      PendingUpload pendingUpload =
          userSession.getGroupAvatarUploader()
              .getPendingUpload(groupJid);

      if (!pendingUpload.isDone())
        return pendingUpload.getAvatarPath();
    }
    return null;
  }

  /**
   * On each text change the adapter receives the query with leading and trailing whitespace
   * trimmed.
   */
  private void setupSearchWatcher()
  {
    binding.searchEdittext.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after)
      {
      }

      @Override
      public void afterTextChanged(Editable s)
      {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count)
      {
        adapter.filter(s.toString().trim());
      }
    });
  }

  private void setupBackButton()
  {
    binding.backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v)
      {
          getActivity().onBackPressed();
      }
    });
  }

  /**
   * Hands over the chips as they currently stand; in ownership mode this button is hidden and the
   * confirmation dialog calls notifySelectionChanged instead.
   */
  private void setupDoneButton()
  {
    binding.addMembersButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view)
      {
        notifySelectionChanged(
            selectedAdapter.getItems()
        );
      }
    });
  }

  /**
   * Connectivity is checked only when something is selected, so an empty selection (the Skip case)
   * reaches the callback even when offline. Contacts with a jid go into the first list and those
   * without into the second, each in chip order.
   */
  private void notifySelectionChanged(List<AvatarInfo> selectedContacts)
  {
    if (getSelectedCount() != 0 &&
        (!checkInternet(getActivity()) || !checkAppConnected(getActivity())))
      return;
    List<Contact> riversContacts = new ArrayList<>();
    List<Contact> otherContacts = new ArrayList<>();

    for (AvatarInfo selectedContact : selectedContacts)
    {
      if (!selectedContact.getContact().hasJid())
        otherContacts.add(selectedContact.getContact());
      else
        riversContacts.add(selectedContact.getContact());
    }

    if (callback != null)
      callback.onMembersSelected(riversContacts, otherContacts);
  }

  private void setupInviteButtons()
  {
    binding.inviteContactButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v)
      {
        showGhostMemberPicker();
      }
    });

    binding.fabAddContacts.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view)
      {
        showGhostMemberPicker();
      }
    });
  }

  /**
   * Returns early if the picker is already the current fragment, so repeated taps do not stack
   * copies. The picker is seeded only with the chips whose contact has no jid, and reports back
   * through addContacts.
   */
  private void showGhostMemberPicker()
  {
    if (NavigationManager.getCurrentFragment() != null &&
        NavigationManager.getCurrentFragment() instanceof InviteContactFragment)
      return;


    ArrayList<Contact> phoneContacts = new ArrayList<>();

    for (AvatarInfo item : selectedAdapter.getItems())
    {
      if (!item.getContact().hasJid())
        phoneContacts.add(item.getContact());
    }

    InviteContactFragment inviteContactFragment =
        InviteContactFragment.newInstance(
            phoneContacts,
            contacts -> addContacts(contacts));

    inviteContactFragment.setTargetFragment(
        this,
        10000
    );

    NavigationManager.getInstance().addFragment(
        inviteContactFragment,
        true
    );
  }

  private
  void addContacts(List list)
  {
    // The phone-book chips are dropped, so the list from the picker replaces them. Each
    // contact goes back through onContactSelected, so the ghost limit is applied one contact at a
    // time.
    selectedAdapter.removeNonRiverContacts();

    // Example: with a limit of 3 and five jid-less contacts returned, outside guest ownership mode
    // the first three become chips and the fourth and fifth each show the limit alert.
    for (Contact contact : (List<Contact>) list)
      onContactSelected(contact);

    updateTitleText();
  }

  /**
   * Runs after onCreateView, so both adapters already exist. Existing members go in through
   * setContacts and friends through setBaseContacts, and the chip strip is given a horizontal
   * layout.
   */
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);

    adapter.setListener(this);
    if (members != null && !members.isEmpty())
      adapter.setContacts(members);

    if (friends != null && !friends.isEmpty())
      adapter.setBaseContacts(friends);

    adapter.setEmptyStateListener(this);

    binding.friendList.requestFocus();
    binding.friendList.setHasFixedSize(true);
    layoutManager = new LinearLayoutManager(getContext());
    binding.friendList.setLayoutManager(layoutManager);
    binding.friendList.setAdapter(adapter);

    binding.listContactChip.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
    binding.listContactChip.setAdapter(selectedAdapter);
    // First title update that runs once both adapters are attached.
    updateTitleText();

    // The add-contacts button is used only when phone-book contacts are allowed, and is shown only
    // if friends exist, matching the empty state that hid it.
    if (allowPhoneBookContacts)
    {
      if (friends != null && !friends.isEmpty())
        binding.fabAddContacts.setVisibility(View.VISIBLE);

      binding.friendList.addOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
          super.onScrollStateChanged(recyclerView, newState);

          int curFirst = layoutManager.findFirstVisibleItemPosition();
          int curLast = layoutManager.findLastVisibleItemPosition();

          // True when the first or last visible row lies at a position from getBaseCount() up to
          // but not including getItemCount(). Example: base count 10 and item count 15 with rows 3
          // to 8 visible gives false, so the button scales up when scrolling stops and down while
          // it moves; with rows 8 to 12 visible it gives true and the button is left alone.
          boolean visibility =
              (((curFirst >= adapter.getBaseCount() &&
                  curFirst < adapter.getItemCount()) ||
                  (curLast >= adapter.getBaseCount() &&
                      curLast < adapter.getItemCount())));

          if (!visibility)
          {
            if (newState == RecyclerView.SCROLL_STATE_IDLE)
              binding.fabAddContacts.playScaleUp();
            else
              binding.fabAddContacts.playScaleDown();
          }
        }
      });
    }
    else
    {
      binding.fabAddContacts.setVisibility(View.GONE);
    }
  }

  /**
   * Counts chips whose contact has no jid, which is the number compared with the ghost member
   * limit; an empty strip returns 0 straight away.
   */
  private int countRegularMembers()
  {
    if (selectedAdapter.getItemCount() == 0)
      return 0;

    int count = 0;
    for (AvatarInfo item : selectedAdapter.getItems())
      if (!item.getContact().hasJid())
        count++;

    return count;
  }

  /**
   * A jid-less contact is refused once the count already equals the limit: its row is refreshed
   * and the limit alert shown. The check is skipped only when both addGuestOrange and
   * handleOwnership are set. Example: with a limit of 5 and five such chips a sixth is refused,
   * while a contact with a jid is never refused here.
   */
  @Override
  public void onContactSelected(Contact contact)
  {
    // Contacts without a jid count against the ghost member limit
    if (!((addGuestOrange && handleOwnership)) &&
        !contact.hasJid() &&
        countRegularMembers() == config.getMaxAllowedGhostMembers())
    {
      adapter.refreshContact(contact);
      showGhostMemberLimitAlert();
      return;
    }

    updateSelection(true, contact);
    updateTitleText();
    updateDoneButton();

    // In ownership mode the pick is confirmed at once: OK delivers the current chips through
    // notifySelectionChanged and refreshes the row, while Cancel only refreshes the row.
    AlertDialogBuilder promoteConfirmation = new AlertDialogBuilder(getContext());
    if (handleOwnership)
    {
      if (isGroupChat())
      {
        promoteConfirmation.setTitleText(getString(R.string.transfer_cube_ownership_title));
        promoteConfirmation.setMessageText(
            String.format(
                getString(R.string.promote_cube_ownership_message),
                contact.getName()
            )
        );
      }
      else
      {
        promoteConfirmation.setTitleText(getString(R.string.transfer_topic_ownership_title));
        promoteConfirmation.setMessageText(
            String.format(
                getString(R.string.promote_topic_ownership_message),
                contact.getName()
            )
        );
      }

      promoteConfirmation.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
          notifySelectionChanged(
              selectedAdapter.getItems()
          );

          adapter.refreshContact(contact);
        }
      });

      promoteConfirmation.setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
          adapter.refreshContact(contact);
        }
      });

      promoteConfirmation.show();
    }
  }

  /**
   * Undoes a pick made in the list by removing its chip and refreshing the title and the done
   * button.
   */
  @Override
  public void onContactDeselected(Contact contact)
  {
    updateSelection(false, contact);
    updateTitleText();
    updateDoneButton();
  }

  private
  int getSelectedCount()
  {
    return selectedAdapter.getItemCount();
  }

  /**
   * Done button states in priority order: hidden in ownership mode; Next with a group or Done
   * without one when chips exist; Skip when skipForNow is set and nothing is picked; otherwise
   * hidden.
   */
  private void updateDoneButton()
  {
    if (handleOwnership)
    {
      binding.addMembersButton.setVisibility(View.GONE);
    }
    else if (getSelectedCount() > 0)
    {
      if (isGroupChat())
        binding.addMembersButton
            .setText(
                getString(R.string.next)
            );
      else
        binding.addMembersButton
            .setText(
                getString(R.string.done)
            );

      binding.addMembersButton.setVisibility(View.VISIBLE);
    }
    else if (skipForNow)
    {
      binding.addMembersButton.setText(getString(R.string.skip));
      binding.addMembersButton.setVisibility(View.VISIBLE);
    }
    else
    {
      binding.addMembersButton.setVisibility(View.GONE);
    }
  }

  /**
   * Needs a non-null arguments bundle. With the plus-key flag the count line is hidden, and in
   * ownership mode it asks for one member. Otherwise the first placeholder is the chip count, or
   * minMembers, or the up string when nothing is picked and no minimum is set, and the second is
   * maxMembers. Example: 0 chips, minMembers 2 and max 10 give 2 and 10, while 3 chips give 3 and
   * 10; the digits are then localized.
   */
  private void updateTitleText()
  {
    if (getArguments().containsKey(FROM_PLUS_KEY)) {
      binding.memberText.setVisibility(View.GONE);
    }
    else if (handleOwnership) {
      binding.memberText.setText(getString(R.string.select_member));
    }
    else {
      String text = String.format(
          getString(R.string.add_member_up_to),
          getSelectedCount() == 0 ? (minMembers != -1 ? String.valueOf(minMembers) :
              getString(R.string.up)) :
              getSelectedCount(),
          String.valueOf(maxMembers));

      String addMemberUpTo = CalendarManager.getInstance().getTextHelper().localizeDigits(text);
      binding.memberText.setText(addMemberUpTo);
    }
  }

  /**
   * Adding a chip scrolls the strip to the new last chip. Outside ownership mode the strip's
   * visibility is then synced to the chip count.
   */
  private void updateSelection(boolean selected, Contact contact)
  {
    if (selected) {
      selectedAdapter.addContact(contact);
      binding.listContactChip.smoothScrollToPosition(selectedAdapter.getItemCount() - 1);
    }
    else {
      selectedAdapter.removeContact(contact);
    }

    if (!handleOwnership)
      unregisterConnectionReceiver();
  }

  /**
   * GroupMemberAdapter calls this and onEmpty to show or hide the no-results text.
   */
  @Override
  public void onNotEmpty()
  {
    binding.noResults.setVisibility(View.GONE);
  }

  @Override
  public void onEmpty()
  {
    binding.noResults.setVisibility(View.VISIBLE);
  }

  /**
   * Called when a chip is removed from the strip. For a contact without a jid only the done
   * button, title and strip visibility are refreshed; for a contact with a jid the list row is
   * refreshed instead.
   */
  @Override
  public void onContactRemoved(Contact contact)
  {
    if (!contact.hasJid())
    {
      updateDoneButton();
      updateTitleText();
      if (!handleOwnership)
        unregisterConnectionReceiver();
    }
    else
    {
      adapter.refreshContact(contact);
    }
  }

  /**
   * Each setter needs getArguments() to be non-null, so it must be called on an instance from newInstance.
   * The value is written to both the field and the bundle so that onCreateView reads it back.
   */
  public void setMinMembers(int minMembers)
  {
    this.minMembers = minMembers;
    getArguments().putInt(FRAGMENT_MIN_MEMBERS, minMembers);
  }

  public void setAddGuestOrange(boolean addGuestOrange)
  {
    this.addGuestOrange = addGuestOrange;
    getArguments().putBoolean(FRAGMENT_ADD_GUEST_ORANGE, addGuestOrange);
  }

  public void setAddParticipantOrange(boolean addParticipantOrange)
  {
    this.addParticipantOrange = addParticipantOrange;
    getArguments().putBoolean(FRAGMENT_ADD_PARTICIPANT_ORANGE, addParticipantOrange);
  }

  public void setHandleOwnership(boolean handleOwnership)
  {
    this.handleOwnership = handleOwnership;
    getArguments().putBoolean(FRAGMENT_HANDLE_OWNERSHIP, handleOwnership);
  }

  public void setSkipForNow(boolean skipForNow)
  {
    this.skipForNow = skipForNow;
    getArguments().putBoolean(FRAGMENT_SKIP_FOR_NOW, skipForNow);
  }

  public void setGroupJid(String groupJid)
  {
    this.groupJid = groupJid;
    getArguments().putString(FRAGMENT_GROUP_JID, groupJid);
  }

  public void setAllowPhoneBookContacts(boolean allow)
  {
    allowPhoneBookContacts = allow;
    getArguments().putBoolean(FRAGMENT_ALLOW_PHONE_BOOK_CONTACTS, allow);
  }

  /**
   * Stored only in the bundle; getSource reads it back when the invite link screen opens.
   */
  public void setSource(String sourceFragment) {
    getArguments().putString(FRAGMENT_SOURCE, sourceFragment);
  }

  private String getSource() {
    return getArguments().getString(FRAGMENT_SOURCE);
  }

  /**
   * The message shows the configured limit. The OK handler is empty, and a touch outside the
   * dialog also cancels it.
   */
  private void showGhostMemberLimitAlert()
  {
    AlertDialogBuilder alert = new AlertDialogBuilder(getActivity());
    alert.setCanceledOnTouchOutside(true);
    alert.setTitleText(getString(R.string.alert_title_ghost_member_limit));
    alert.setMessageText(
        String.format(
            getString(R.string.alert_msg_ghost_member_limit),
            config.getMaxAllowedGhostMembers()
        )
    );
    alert.setPositiveButton(
        getString(R.string.ok),
        new View.OnClickListener() {
          @Override
          public void onClick(View view)
          {

          }
        }
    );
    alert.show();
  }

  /**
   * With the plus-key flag, back delivers the current chips to the callback and is consumed.
   * Otherwise, if no RosterFragment is found by its tag, the back stack is cleared and a new
   * roster replaces this screen. Any other case falls through to the default handling.
   */
  @Override
  public boolean handleBackPressed() {
    if (getArguments() != null && getArguments().containsKey(FROM_PLUS_KEY)) {
      notifySelectionChanged(
          selectedAdapter.getItems()
      );
      return true;
    }
    else if (getActivity() != null &&
        NavigationManager.getActivity()
            .getSupportFragmentManager()
            .findFragmentByTag(RosterFragment.class.getSimpleName()) == null) {

      NavigationManager.getInstance().clearBackStack();
      NavigationManager.getInstance().replaceFragment(
          new RosterFragment(),
          false
      );

      return true;
    }

    return super.handleBackPressed();
  }

  /**
   * Receives the chosen contacts split in two: those with a jid first, then those without.
   */
  public interface MembersCallback
  {
    void onMembersSelected(List<Contact> riversContacts, List<Contact> otherContacts);
  }
}
