/*
 * Maps each data-bound layout to the ViewDataBinding subclass built for it, and maps each root tag
 * string back to its layout. getDataBinder turns the incoming R.layout value into a local id from
 * 1 to 230 through the static layoutIds table, requires the root view to carry a tag, and hands
 * off to one of five buildBindingGroup methods chosen by the id's block of fifty. That method
 * compares the tag with the single string accepted for the layout and either constructs the
 * binding or throws. The View[] overload binds only account_tab_menu_view, reading the first
 * view's tag, and getLayoutId answers the reverse question through the TagLookup map, which is
 * built on first use. collectDependencies adds the androidx base-adapters mapper.
 */
package im.rivers.client;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import im.rivers.client.binding.AccountSettingsBinding;
import im.rivers.client.binding.IncludedViewsBinding;
import im.rivers.client.binding.AccountBindingImpl;
import im.rivers.client.binding.ZoomImageBindingImpl;
import im.rivers.client.binding.VideoPlayerBindingImpl;
import im.rivers.client.binding.ContactsListBindingImpl;
import im.rivers.client.binding.CardHeaderBinding;
import im.rivers.client.binding.TopicMemberItemBinding;
import im.rivers.client.binding.ChatMemberBindingImpl;
import im.rivers.client.binding.AddMembersBindingImpl;
import im.rivers.client.binding.AddPhotoDisplayNameFragmentBindingImpl;
import im.rivers.client.binding.AdvanceMemberItemBindingImpl;
import im.rivers.client.binding.AlbumRowBinding;
import im.rivers.client.binding.AppBarRecyclerBindingImpl;
import im.rivers.client.binding.HeaderTextBindingImpl;
import im.rivers.client.binding.SearchContactsBindingImpl;
import im.rivers.client.binding.InviteCountBindingImpl;
import im.rivers.client.binding.ContactListBindingImpl;
import im.rivers.client.binding.CreateTopicBindingImpl;
import im.rivers.client.binding.ArchiveListBinding;
import im.rivers.client.binding.ContactItemBinding;
import im.rivers.client.binding.CallBinding;
import im.rivers.client.binding.CallMessageNotificationBinding;
import im.rivers.client.binding.ToolbarTabsBinding;
import im.rivers.client.binding.AvatarBinding;
import im.rivers.client.binding.ChannelInfoBinding;
import im.rivers.client.binding.ChatBindingImpl;
import im.rivers.client.binding.ChatSwipeActionsBindingImpl;
import im.rivers.client.binding.TaskCommentBinding;
import im.rivers.client.binding.TaskCommentSimpleBinding;
import im.rivers.client.binding.CommentActionsBinding;
import im.rivers.client.binding.AssigneeBinding;
import im.rivers.client.binding.CountrySearchBinding;
import im.rivers.client.binding.OnboardingBinding;
import im.rivers.client.binding.ClickableLayoutBinding;
import im.rivers.client.binding.CreateTopicThirdStepBinding;
import im.rivers.client.binding.CreateGroupBinding;
import im.rivers.client.binding.TagEditBinding;
import im.rivers.client.binding.TopicSettingsBinding;
import im.rivers.client.binding.DateMessageBinding;
import im.rivers.client.binding.SharedMediaItemBinding;
import im.rivers.client.binding.ListBinding;
import im.rivers.client.binding.GroupEditBinding;
import im.rivers.client.binding.EditTopicFragmentBinding;
import im.rivers.client.binding.NoTaskBinding;
import im.rivers.client.binding.NoChatBinding;
import im.rivers.client.binding.TimePickerBinding;
import im.rivers.client.binding.DatePickerBinding;
import im.rivers.client.binding.ItemsDialogBinding;
import im.rivers.client.binding.FilterItemsItemBinding;
import im.rivers.client.binding.ProjectItemBinding;
import im.rivers.client.binding.SearchDialogBinding;
import im.rivers.client.binding.TagImageItemBinding;
import im.rivers.client.binding.SearchDialogBindingImpl;
import im.rivers.client.binding.FriendListBindingImpl;
import im.rivers.client.binding.ForwardPanelBindingImpl;
import im.rivers.client.binding.ContactItemBindingImpl;
import im.rivers.client.binding.AccountTabBinding;
import im.rivers.client.binding.ImageCropBinding;
import im.rivers.client.binding.MemberSearchBinding;
import im.rivers.client.binding.VideoCallBinding;
import im.rivers.client.binding.ListScreenBinding;
import im.rivers.client.binding.TasksTimelineBinding;
import im.rivers.client.binding.TimelineDaysBinding;
import im.rivers.client.binding.TopicBinding;
import im.rivers.client.binding.FragmentVideoCallBinding;
import im.rivers.client.binding.VideoPreviewBinding;
import im.rivers.client.binding.WebPageBinding;
import im.rivers.client.binding.GroupListBinding;
import im.rivers.client.binding.GroupViewItemBinding;
import im.rivers.client.binding.GroupViewDetailBinding;
import im.rivers.client.binding.RecyclerViewBinding;
import im.rivers.client.binding.FrameTextBinding;
import im.rivers.client.binding.GroupRoasterGridItemBinding;
import im.rivers.client.binding.GroupSettingsBindingImpl;
import im.rivers.client.binding.TopicListBindingImpl;
import im.rivers.client.binding.GroupInfoBindingImpl;
import im.rivers.client.binding.TourBindingImpl;
import im.rivers.client.binding.GuidedTourItemBinding;
import im.rivers.client.binding.HelpScreenBinding;
import im.rivers.client.binding.ImageInputBinding;
import im.rivers.client.binding.MediaViewBinding;
import im.rivers.client.binding.GroupInfoBinding;
import im.rivers.client.binding.GroupInviteBinding;
import im.rivers.client.binding.ItemTopicAllCubesBinding;
import im.rivers.client.binding.HeaderBinding;
import im.rivers.client.binding.ItemCardBinding;
import im.rivers.client.binding.LandingFragmentBinding;
import im.rivers.client.binding.AlertDialogBinding;
import im.rivers.client.binding.SimpleDialogBinding;
import im.rivers.client.binding.SelectableItemBinding;
import im.rivers.client.binding.LinkListBinding;
import im.rivers.client.binding.LinkPreviewBinding;
import im.rivers.client.binding.MediaSettingsFragmentBinding;
import im.rivers.client.binding.TabbedToolbarScreenBinding;
import im.rivers.client.binding.SearchIconBinding;
import im.rivers.client.binding.GroupChatItemContentBinding;
import im.rivers.client.binding.MenuRowContentBinding;
import im.rivers.client.binding.TopicDetailScreenBinding;
import im.rivers.client.binding.ChatItemBinding;
import im.rivers.client.binding.AvatarTitleItemBinding;
import im.rivers.client.binding.ActionRowClickBinding;
import im.rivers.client.binding.ToolbarListActivityBinding;
import im.rivers.client.binding.SwitchItemRowBinding;
import im.rivers.client.binding.WebViewContainerBinding;
import im.rivers.client.binding.ChatListBinding;
import im.rivers.client.binding.ContactBinding;
import im.rivers.client.binding.ImageMessageBinding;
import im.rivers.client.binding.ContactSearchBinding;
import im.rivers.client.binding.ChatImageItemBinding;
import im.rivers.client.binding.ChatFragmentBinding;
import im.rivers.client.binding.TextItemBinding;
import im.rivers.client.binding.TextBinding;
import im.rivers.client.binding.ChatMessageBinding;
import im.rivers.client.binding.ImageItemBinding;
import im.rivers.client.binding.FileItemBinding;
import im.rivers.client.binding.FileMessageBinding;
import im.rivers.client.binding.TextMessageBinding;
import im.rivers.client.binding.ThreadItemBindingImpl;
import im.rivers.client.binding.MessageBubbleBindingImpl;
import im.rivers.client.binding.ContactRowBindingImpl;
import im.rivers.client.binding.AvatarRowBindingImpl;
import im.rivers.client.binding.MessageItemBinding;
import im.rivers.client.binding.SimpleTextBinding;
import im.rivers.client.binding.ProgressItemBinding;
import im.rivers.client.binding.ItemBindingImpl;
import im.rivers.client.binding.ConversationItemBinding;
import im.rivers.client.binding.StarredMessagesBinding;
import im.rivers.client.binding.SearchScreenBinding;
import im.rivers.client.binding.P2pVideoItemReceiverBinding;
import im.rivers.client.binding.P2pVideoItemSenderBinding;
import im.rivers.client.binding.VoiceStateBinding;
import im.rivers.client.binding.VoiceStateItemBinding;
import im.rivers.client.binding.ParticipantAvatarItemBinding;
import im.rivers.client.binding.ParticipantHeaderBinding;
import im.rivers.client.binding.MemberItemBinding;
import im.rivers.client.binding.RecyclerBinding;
import im.rivers.client.binding.ImageBinding;
import im.rivers.client.binding.SharedMediaItemBindingImpl;
import im.rivers.client.binding.MediaListBindingImpl;
import im.rivers.client.binding.PhotoActionsBindingImpl;
import im.rivers.client.binding.ProfileDataRowBindingImpl;
import im.rivers.client.binding.PickerDialogBindingImpl;
import im.rivers.client.binding.MessageItemBindingImpl;
import im.rivers.client.binding.MessageCompactBindingImpl;
import im.rivers.client.binding.DismissBannerBindingImpl;
import im.rivers.client.binding.KubesCallBinding;
import im.rivers.client.binding.RiverContactChipBinding;
import im.rivers.client.binding.ProfileActivityBinding;
import im.rivers.client.binding.ProfileItemBinding;
import im.rivers.client.binding.ActivityMainBinding;
import im.rivers.client.binding.TimelineItemBinding;
import im.rivers.client.binding.SearchListBinding;
import im.rivers.client.binding.TaskFilterBinding;
import im.rivers.client.binding.TopicSelectBindingImpl;
import im.rivers.client.binding.GroupChatMemberItemBindingImpl;
import im.rivers.client.binding.EditProfileBindingImpl;
import im.rivers.client.binding.QuickActionsBindingImpl;
import im.rivers.client.binding.DialogButtonsBindingImpl;
import im.rivers.client.binding.CountrySelectBindingImpl;
import im.rivers.client.binding.GalleryItemBindingImpl;
import im.rivers.client.binding.TaskTagItemBindingImpl;
import im.rivers.client.binding.TitleActionBindingImpl;
import im.rivers.client.binding.RecyclerBindingImpl;
import im.rivers.client.binding.TopicScreenBindingImpl;
import im.rivers.client.binding.TaskDetailAddItemBindingImpl;
import im.rivers.client.binding.TaskDetailFileItemBindingImpl;
import im.rivers.client.binding.ChecklistAddItemBindingImpl;
import im.rivers.client.binding.ChecklistItemBindingImpl;
import im.rivers.client.binding.TaskDetailDateItemBindingImpl;
import im.rivers.client.binding.TaskDetailHeaderBindingImpl;
import im.rivers.client.binding.TaskDetailItemBindingImpl;
import im.rivers.client.binding.GroupChatItemBindingImpl;
import im.rivers.client.binding.TaskDetailTagItemBindingImpl;
import im.rivers.client.binding.TaskDetailTopDetailsLayoutBindingImpl;
import im.rivers.client.binding.TaskInformationBindingImpl;
import im.rivers.client.binding.TaskDetailsBindingImpl;
import im.rivers.client.binding.TaskItemBindingImpl;
import im.rivers.client.binding.TaskHeaderBindingImpl;
import im.rivers.client.binding.TaskBoardBindingImpl;
import im.rivers.client.binding.TasksBinding;
import im.rivers.client.binding.TitleSubtitleBinding;
import im.rivers.client.binding.TaskListBinding;
import im.rivers.client.binding.SearchBarBinding;
import im.rivers.client.binding.MessageActionsBinding;
import im.rivers.client.binding.ChatSearchBinding;
import im.rivers.client.binding.InviteBinding;
import im.rivers.client.binding.TopicContactItemReceiverBindingImpl;
import im.rivers.client.binding.ChatMessageBindingImpl;
import im.rivers.client.binding.ImageMessageBindingImpl;
import im.rivers.client.binding.TopicContactItemSenderBindingImpl;
import im.rivers.client.binding.TopicDeleteMessageItemReceiverBindingImpl;
import im.rivers.client.binding.ReceiptBindingImpl;
import im.rivers.client.binding.TopicFileItemReplyReceiverBindingImpl;
import im.rivers.client.binding.TopicFileItemReplySenderBinding;
import im.rivers.client.binding.TopicHeaderBinding;
import im.rivers.client.binding.TopicImageItemReceiverBinding;
import im.rivers.client.binding.TopicImageItemSenderBinding;
import im.rivers.client.binding.GroupCallItemBinding;
import im.rivers.client.binding.TopicItemWithMembersBinding;
import im.rivers.client.binding.TopicLinkItemReceiverBinding;
import im.rivers.client.binding.ReplyItemBinding;
import im.rivers.client.binding.MemberItemBinding2;
import im.rivers.client.binding.MessageWindowBinding;
import im.rivers.client.binding.ExtendedMessageWindowBinding;
import im.rivers.client.binding.SimpleMessageWindowBinding;
import im.rivers.client.binding.MemberBadgeBinding;
import im.rivers.client.binding.TopicMessageItemUnknownBinding;
import im.rivers.client.binding.TopicFragmentBinding;
import im.rivers.client.binding.TopicNoMemberBinding;
import im.rivers.client.binding.ChatMessageItemBinding;
import im.rivers.client.binding.GroupTopicItemBinding;
import im.rivers.client.binding.ActivityTopicsBinding;
import im.rivers.client.binding.PurposeItemBinding;
import im.rivers.client.binding.ChatInfoBinding;
import im.rivers.client.binding.TopicStarredMessageFragmentBinding;
import im.rivers.client.binding.TopicTaskItemReceiverBinding;
import im.rivers.client.binding.TopicTaskItemReplyReceiverBinding;
import im.rivers.client.binding.LinkMessageBinding;
import im.rivers.client.binding.TopicTaskItemSenderBinding;
import im.rivers.client.binding.SearchToolbarBinding;
import im.rivers.client.binding.FileMessageItemBinding;
import im.rivers.client.binding.ChatFileMessageBinding;
import im.rivers.client.binding.VoiceItemBinding;
import im.rivers.client.binding.TopicVoiceItemSenderBinding;
import im.rivers.client.binding.UnreadMessageBindingImpl;
import im.rivers.client.binding.UnscheduledTasksBottomSheetBindingImpl;
import im.rivers.client.binding.VerificationCodeBindingImpl;
import im.rivers.client.binding.RecyclerViewBindingImpl;
import im.rivers.client.binding.VideoPreviewBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Holds no instance fields: layoutIds and TagLookup.idsByTag are static, filled once during class
 * initialization and only read afterwards, so every instance gives the same answers and each call
 * depends only on its arguments. A layout is fully handled only when four things agree: its local
 * id constant, its layoutIds entry, a case in the group method its id routes to, and its TagLookup
 * entry with the same tag string the case compares against.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 rather than 0 because layoutIds.get returns 0 for a key it does not hold,
   * and getDataBinder reads any id above 0 as a known layout. The constants run from 1 to 230 with
   * no gaps and no repeats, which the switch statements below rely on for distinct case labels.
   */
  private static final int LAYOUT_ACCOUNTCONTROLFRAGMENT = 1;

  private static final int LAYOUT_ACCOUNTTABMENUVIEW = 2;

  private static final int LAYOUT_ACCOUNTTABPROFILEROW = 3;

  private static final int LAYOUT_ACTIVITYPHOTOPREVIEW = 4;

  private static final int LAYOUT_ACTIVITYVIDEOPREVIEW = 5;

  private static final int LAYOUT_ADDASSIGNEDUSERFRAGMENT = 6;

  private static final int LAYOUT_ADDCONTACTLAYOUT = 7;

  private static final int LAYOUT_ADDGHOSTMEMBERITEM = 8;

  private static final int LAYOUT_ADDMEMBERITEM = 9;

  private static final int LAYOUT_ADDMEMBERSINGROUPFRAGMENT = 10;

  private static final int LAYOUT_ADDPHOTODISPLAYNAMEFRAGMENT = 11;

  private static final int LAYOUT_ADVANCEMEMBERITEM = 12;

  private static final int LAYOUT_ALBUMROW = 13;

  private static final int LAYOUT_ALBUMFRAGMENT = 14;

  private static final int LAYOUT_ALLCONTACTHEADER = 15;

  private static final int LAYOUT_ALLCONTACTSFRAGMENT = 16;

  private static final int LAYOUT_ALLGROUPINVITEHEADER = 17;

  private static final int LAYOUT_ALLPHONEBOOKFRAGMENT = 18;

  private static final int LAYOUT_ALLTOPICSFRAGMENT = 19;

  private static final int LAYOUT_ARCHIVEFRAGMENT = 20;

  private static final int LAYOUT_ARCHIVEDITEM = 21;

  private static final int LAYOUT_CALLENDFRAGMENT = 22;

  private static final int LAYOUT_CALLMESSAGENOTIFICATION = 23;

  private static final int LAYOUT_CAUTIONFRAGMENT = 24;

  private static final int LAYOUT_CAUTIONPAGERITEM = 25;

  private static final int LAYOUT_CHANNELINFOFRAGMENT = 26;

  private static final int LAYOUT_CHATBASEFRAGMENT = 27;

  private static final int LAYOUT_CHATOPTIONS = 28;

  private static final int LAYOUT_COMMENTITEMRECEIVER = 29;

  private static final int LAYOUT_COMMENTITEMSENDER = 30;

  private static final int LAYOUT_COMMENTMENUTOOLTIP = 31;

  private static final int LAYOUT_COUNTRIESROW = 32;

  private static final int LAYOUT_COUNTRYSELECTFRAGMENT = 33;

  private static final int LAYOUT_CREATEFIRSTCUBEFRAGMENT = 34;

  private static final int LAYOUT_CREATEFIRSTCUBEROASTERITEM = 35;

  private static final int LAYOUT_CREATEFIRSTTOPICFRAGMENT = 36;

  private static final int LAYOUT_CREATENEWGROUPFRAGMENT = 37;

  private static final int LAYOUT_CREATETAGFRAGMENT = 38;

  private static final int LAYOUT_CREATETOPICFRAGMENT = 39;

  private static final int LAYOUT_DATEMESSAGEITEM = 40;

  private static final int LAYOUT_DOCUMENTFRAGMENT = 41;

  private static final int LAYOUT_DOCUMENTLISTFRAGMENT = 42;

  private static final int LAYOUT_EDITGROUPFRAGMENT = 43;

  private static final int LAYOUT_EDITTOPICFRAGMENT = 44;

  private static final int LAYOUT_EMPTYNOTASKVIEW = 45;

  private static final int LAYOUT_EMPTYP2PCHATSVIEW = 46;

  private static final int LAYOUT_ESTIMATEPICKERDIALOG = 47;

  private static final int LAYOUT_FILTERDATEDIALOG = 48;

  private static final int LAYOUT_FILTERITEMSDIALOG = 49;

  /**
   * Id 50 is the last id of the first block: (50 - 1) / 50 = 0, so filter_items_item is built by
   * buildBindingGroup1.
   */
  private static final int LAYOUT_FILTERITEMSITEM = 50;

  /**
   * Id 51 opens the second block, since (51 - 1) / 50 = 1. Renumbering a constant across a
   * multiple of fifty moves it to another group method, whose switch then needs the case.
   */
  private static final int LAYOUT_FILTERMEMBERITEM = 51;

  private static final int LAYOUT_FILTERMEMBERSDIALOG = 52;

  private static final int LAYOUT_FILTERTAGITEM = 53;

  private static final int LAYOUT_FILTERTAGSDIALOG = 54;

  private static final int LAYOUT_FOOTERP2PROASTER = 55;

  private static final int LAYOUT_FORWARDFRAGMENT = 56;

  private static final int LAYOUT_FORWARDITEM = 57;

  private static final int LAYOUT_FRAGMENTACCOUNTTAB = 58;

  private static final int LAYOUT_FRAGMENTCROPIMAGE = 59;

  private static final int LAYOUT_FRAGMENTMEMBERSEARCH = 60;

  private static final int LAYOUT_FRAGMENTPARTICIPANTSINFO = 61;

  private static final int LAYOUT_FRAGMENTSELECTCUBE = 62;

  private static final int LAYOUT_FRAGMENTTIMELINE = 63;

  private static final int LAYOUT_FRAGMENTTIMELINESEGMENT = 64;

  private static final int LAYOUT_FRAGMENTTOPICREQUEST = 65;

  private static final int LAYOUT_FRAGMENTVIDEOCALL = 66;

  private static final int LAYOUT_FRAGMENTVIDEOSLIDEPAGE = 67;

  private static final int LAYOUT_FRAGMENTWEB = 68;

  private static final int LAYOUT_GROUPCHATROASTER = 69;

  private static final int LAYOUT_GROUPINVITEITEM = 70;

  private static final int LAYOUT_GROUPMEMBERITEM = 71;

  private static final int LAYOUT_GROUPMEMBERLISTFRAGMENT = 72;

  private static final int LAYOUT_GROUPMEMBERNOTIFICATION = 73;

  private static final int LAYOUT_GROUPROASTERGRIDITEM = 74;

  private static final int LAYOUT_GROUPSETTINGSFRAGMENT = 75;

  private static final int LAYOUT_GROUPVIEWFRAGMENT = 76;

  private static final int LAYOUT_GUESTACCESSLEVELFRAGMENT = 77;

  private static final int LAYOUT_GUIDEDTOURFRAGMENT = 78;

  private static final int LAYOUT_GUIDEDTOURITEM = 79;

  private static final int LAYOUT_HELPFRAGMENT = 80;

  private static final int LAYOUT_IMAGEPREVIEWFRAGMENT = 81;

  private static final int LAYOUT_IMAGESLIDEPAGEFRAGMENT = 82;

  private static final int LAYOUT_INVITECONTACTFRAGMENT = 83;

  private static final int LAYOUT_INVITEGROUPLINKFRAGMENT = 84;

  private static final int LAYOUT_ITEMTOPICALLCUBES = 85;

  private static final int LAYOUT_ITEMTOPICHEADER = 86;

  private static final int LAYOUT_ITEMTOPICSELECTCUBE = 87;

  private static final int LAYOUT_LANDINGLAYOUT = 88;

  private static final int LAYOUT_LAYOUTMATERIALDIALOG = 89;

  private static final int LAYOUT_LAYOUTPERMISSIONDETAILDIALOG = 90;

  private static final int LAYOUT_LINKFRAGMENT = 91;

  private static final int LAYOUT_LINKLISTFRAGMENT = 92;

  private static final int LAYOUT_LINKPREVIEWLAYOUT = 93;

  private static final int LAYOUT_MEDIADOWNLOADSETTINGFRAGMENT = 94;

  private static final int LAYOUT_MEDIASEGMENTEDFRAGMENT = 95;

  private static final int LAYOUT_MEMBERSETTINGOPTIONS = 96;

  private static final int LAYOUT_MENTIONITEM = 97;

  private static final int LAYOUT_MENUROWVIEW = 98;

  private static final int LAYOUT_MESSAGEDELIVERYSTATUSFRAGMENT = 99;

  /**
   * Id 100 closes the second block: (100 - 1) / 50 = 99 / 50 = 1.
   */
  private static final int LAYOUT_MESSAGEDELIVERYSTATUSITEM = 100;

  /**
   * Id 101 opens the third block: 100 / 50 = 2, so buildBindingGroup3 owns it.
   */
  private static final int LAYOUT_NONRIVERCONTACTCHIP = 101;

  private static final int LAYOUT_NONRIVERSCONTACTITEM = 102;

  private static final int LAYOUT_NOTIFICATIONFRAGMENT = 103;

  private static final int LAYOUT_NOTIFICATIONLISTITEM = 104;

  private static final int LAYOUT_OATHWEBVIEWFRAGMENT = 105;

  private static final int LAYOUT_P2PCHATROASTER = 106;

  private static final int LAYOUT_P2PCONTACTITEMRECEIVER = 107;

  private static final int LAYOUT_P2PCONTACTITEMRECEIVERREPLY = 108;

  private static final int LAYOUT_P2PCONTACTITEMSENDER = 109;

  private static final int LAYOUT_P2PCONTACTITEMSENDERREPLY = 110;

  private static final int LAYOUT_P2PCONVERSATIONFRAGMENT = 111;

  private static final int LAYOUT_P2PDELETEMESSAGEITEMRECEIVER = 112;

  private static final int LAYOUT_P2PDELETEMESSAGEITEMSENDER = 113;

  private static final int LAYOUT_P2PFILEITEMRECEIVERREPLY = 114;

  private static final int LAYOUT_P2PFILEITEMSENDERREPLY = 115;

  private static final int LAYOUT_P2PIMAGEITEMRECEIVER = 116;

  private static final int LAYOUT_P2PIMAGEITEMSENDER = 117;

  private static final int LAYOUT_P2PLINKITEMRECEIVER = 118;

  private static final int LAYOUT_P2PLINKITEMSENDER = 119;

  private static final int LAYOUT_P2PMESSAGEITEMRECEIVER = 120;

  private static final int LAYOUT_P2PMESSAGEITEMRECEIVERREPLY = 121;

  private static final int LAYOUT_P2PMESSAGEITEMSENDER = 122;

  private static final int LAYOUT_P2PMESSAGEITEMSENDERREPLY = 123;

  private static final int LAYOUT_P2PMESSAGEITEMUNKNOWN = 124;

  private static final int LAYOUT_P2POTHERSITEMRECEIVER = 125;

  private static final int LAYOUT_P2POTHERSITEMSENDER = 126;

  private static final int LAYOUT_P2PROASTERITEMVIEW = 127;

  private static final int LAYOUT_P2PSTARREDMESSAGELAYOUT = 128;

  private static final int LAYOUT_P2PTOOLBARWITHOUTMESSAGEACTION = 129;

  private static final int LAYOUT_P2PVIDEOITEMRECEIVER = 130;

  private static final int LAYOUT_P2PVIDEOITEMSENDER = 131;

  private static final int LAYOUT_P2PVOICEITEMRECEIVER = 132;

  private static final int LAYOUT_P2PVOICEITEMSENDER = 133;

  private static final int LAYOUT_PARTICIPANTAVATARITEM = 134;

  private static final int LAYOUT_PARTICIPANTHEADER = 135;

  private static final int LAYOUT_PARTICIPANTITEM = 136;

  private static final int LAYOUT_PHOTOFRAGMENT = 137;

  private static final int LAYOUT_PHOTOITEM = 138;

  private static final int LAYOUT_PICVIDEOAUDIOFRAGMENT = 139;

  private static final int LAYOUT_PICVIDEOAUDIOLISTFRAGMENT = 140;

  private static final int LAYOUT_PROFILEACTIONLAYOUT = 141;

  private static final int LAYOUT_PROFILEDATAROWVIEW = 142;

  private static final int LAYOUT_PROGRESSPICKERDIALOG = 143;

  private static final int LAYOUT_REPLYFILELAYOUT = 144;

  private static final int LAYOUT_REPLYTEXTLAYOUT = 145;

  private static final int LAYOUT_REQUESTNUMBERLAYOUT = 146;

  private static final int LAYOUT_RINGERCALLFRAGMENT = 147;

  private static final int LAYOUT_RIVERCONTACTCHIP = 148;

  private static final int LAYOUT_RIVERPROFILEFRAGMENT = 149;

  /**
   * Id 150 is the last one routed to buildBindingGroup3, as 149 / 50 = 2.
   */
  private static final int LAYOUT_RIVERSCONTACTITEM = 150;

  /**
   * Id 151 starts the fourth block: 150 / 50 = 3.
   */
  private static final int LAYOUT_ROASTERFRAGMENT = 151;

  private static final int LAYOUT_ROWPERSONTIMELINESIDEBAR = 152;

  private static final int LAYOUT_SEARCHFRAGMENT = 153;

  private static final int LAYOUT_SEARCHTASKSFRAGMENT = 154;

  private static final int LAYOUT_SELECTTOPICFRAGMENT = 155;

  private static final int LAYOUT_SELECTTOPICITEM = 156;

  private static final int LAYOUT_SELFPROFILEFRAGMENT = 157;

  private static final int LAYOUT_SETTINGOPTIONS = 158;

  private static final int LAYOUT_SHARESCREENDIALOG = 159;

  private static final int LAYOUT_SIGNUPSCREENFRAGMENT = 160;

  private static final int LAYOUT_SINGLEALBUMROW = 161;

  private static final int LAYOUT_TAGITEM = 162;

  private static final int LAYOUT_TAGSUGGESTIONITEM = 163;

  private static final int LAYOUT_TASKACTIVITIESFRAGMENT = 164;

  private static final int LAYOUT_TASKCOMMENTSFRAGMENT = 165;

  private static final int LAYOUT_TASKDETAILADDITEM = 166;

  private static final int LAYOUT_TASKDETAILATTACHMENTITEM = 167;

  private static final int LAYOUT_TASKDETAILCHECKLISTADDITEM = 168;

  private static final int LAYOUT_TASKDETAILCHECKLISTITEM = 169;

  private static final int LAYOUT_TASKDETAILDATEITEM = 170;

  private static final int LAYOUT_TASKDETAILHEADER = 171;

  private static final int LAYOUT_TASKDETAILITEM = 172;

  private static final int LAYOUT_TASKDETAILMEMBERITEM = 173;

  private static final int LAYOUT_TASKDETAILTAGITEM = 174;

  private static final int LAYOUT_TASKDETAILTOPDETAILSLAYOUT = 175;

  private static final int LAYOUT_TASKDETAILTOPHEADERLAYOUT = 176;

  private static final int LAYOUT_TASKINFORMATIONFRAGMENT = 177;

  private static final int LAYOUT_TASKITEM = 178;

  private static final int LAYOUT_TASKVIEWACTIVITYITEM = 179;

  private static final int LAYOUT_TASKVIEWFRAGMENT = 180;

  private static final int LAYOUT_TASKSFRAGMENT = 181;

  private static final int LAYOUT_TASKSHEADERSECTION = 182;

  private static final int LAYOUT_TASKSLISTFRAGMENT = 183;

  private static final int LAYOUT_TASKSSEARCHLAYOUT = 184;

  private static final int LAYOUT_TOOLBARWITHMESSAGEACTION = 185;

  private static final int LAYOUT_TOPICARCHIVEFRAGMENT = 186;

  private static final int LAYOUT_TOPICCHATINVITELAYOUT = 187;

  private static final int LAYOUT_TOPICCONTACTITEMRECEIVER = 188;

  private static final int LAYOUT_TOPICCONTACTITEMREPLYRECEIVER = 189;

  private static final int LAYOUT_TOPICCONTACTITEMREPLYSENDER = 190;

  private static final int LAYOUT_TOPICCONTACTITEMSENDER = 191;

  private static final int LAYOUT_TOPICDELETEMESSAGEITEMRECEIVER = 192;

  private static final int LAYOUT_TOPICDELETEMESSAGEITEMSENDER = 193;

  private static final int LAYOUT_TOPICFILEITEMREPLYRECEIVER = 194;

  private static final int LAYOUT_TOPICFILEITEMREPLYSENDER = 195;

  private static final int LAYOUT_TOPICHEADERITEM = 196;

  private static final int LAYOUT_TOPICIMAGEITEMRECEIVER = 197;

  private static final int LAYOUT_TOPICIMAGEITEMSENDER = 198;

  private static final int LAYOUT_TOPICITEM = 199;

  /**
   * Id 200 is the last id of buildBindingGroup4: 199 / 50 = 3.
   */
  private static final int LAYOUT_TOPICITEMWITHMEMBERS = 200;

  /**
   * Id 201 starts the fifth and last block: 200 / 50 = 4.
   */
  private static final int LAYOUT_TOPICLINKITEMRECEIVER = 201;

  private static final int LAYOUT_TOPICLINKITEMSENDER = 202;

  private static final int LAYOUT_TOPICMEMBERITEM = 203;

  private static final int LAYOUT_TOPICMESSAGEITEMRECEIVER = 204;

  private static final int LAYOUT_TOPICMESSAGEITEMREPLYRECEIVER = 205;

  private static final int LAYOUT_TOPICMESSAGEITEMREPLYSENDER = 206;

  private static final int LAYOUT_TOPICMESSAGEITEMSENDER = 207;

  private static final int LAYOUT_TOPICMESSAGEITEMUNKNOWN = 208;

  private static final int LAYOUT_TOPICMESSAGINGFRAGMENT = 209;

  private static final int LAYOUT_TOPICNOMEMBERSTATELAYOUT = 210;

  private static final int LAYOUT_TOPICOTHERSITEMRECEIVER = 211;

  private static final int LAYOUT_TOPICOTHERSITEMSENDER = 212;

  private static final int LAYOUT_TOPICPURPOSEFRAGMENT = 213;

  private static final int LAYOUT_TOPICPURPOSEITEM = 214;

  private static final int LAYOUT_TOPICSETTINGSFRAGMENT = 215;

  private static final int LAYOUT_TOPICSTARREDMESSAGEFRAGMENT = 216;

  private static final int LAYOUT_TOPICTASKITEMRECEIVER = 217;

  private static final int LAYOUT_TOPICTASKITEMREPLYRECEIVER = 218;

  private static final int LAYOUT_TOPICTASKITEMREPLYSENDER = 219;

  private static final int LAYOUT_TOPICTASKITEMSENDER = 220;

  private static final int LAYOUT_TOPICTOOLBARWITHOUTMESSAGEACTION = 221;

  private static final int LAYOUT_TOPICVIDEOITEMRECEIVER = 222;

  private static final int LAYOUT_TOPICVIDEOITEMSENDER = 223;

  private static final int LAYOUT_TOPICVOICEITEMRECEIVER = 224;

  private static final int LAYOUT_TOPICVOICEITEMSENDER = 225;

  private static final int LAYOUT_UNREADMESSAGEITEMNOTIFICATION = 226;

  private static final int LAYOUT_UNSCHEDULEDTASKSBOTTOMSHEET = 227;

  private static final int LAYOUT_VERIFYPHONENUMBERFRAGMENT = 228;

  private static final int LAYOUT_VIDEOFRAGMENT = 229;

  /**
   * Highest local id. The fifth block holds 30 ids, 201 to 230; ids up to 250 would still route to
   * buildBindingGroup5, while 251 would give (251 - 1) / 50 = 5, which no case in getDataBinder
   * handles.
   */
  private static final int LAYOUT_VIDEOPREVIEWFRAGMENT = 230;

  /**
   * Keys are the R.layout values callers pass as layoutId and values are the local ids above.
   * SparseIntArray keeps its keys sorted and finds them by binary search, so the order of the put
   * calls does not matter, and get returns 0 for a missing key. The 230 passed in matches the 230
   * put calls in the static block.
   */
  private static final SparseIntArray layoutIds = new SparseIntArray(230);

  static {
    // Each put ties one layout to its local id. A layout missing from this block makes
    // getDataBinder return null for it even if a case exists in a group method, because the lookup
    // happens first.
    layoutIds.put(R.layout.account_control_fragment, LAYOUT_ACCOUNTCONTROLFRAGMENT);
    layoutIds.put(R.layout.account_tab_menu_view, LAYOUT_ACCOUNTTABMENUVIEW);
    layoutIds.put(R.layout.account_tab_profile_row, LAYOUT_ACCOUNTTABPROFILEROW);
    layoutIds.put(R.layout.activity_photo_preview, LAYOUT_ACTIVITYPHOTOPREVIEW);
    layoutIds.put(R.layout.activity_video_preview, LAYOUT_ACTIVITYVIDEOPREVIEW);
    layoutIds.put(R.layout.add_assigned_user_fragment, LAYOUT_ADDASSIGNEDUSERFRAGMENT);
    layoutIds.put(R.layout.add_contact_layout, LAYOUT_ADDCONTACTLAYOUT);
    layoutIds.put(R.layout.add_ghost_member_item, LAYOUT_ADDGHOSTMEMBERITEM);
    layoutIds.put(R.layout.add_member_item, LAYOUT_ADDMEMBERITEM);
    layoutIds.put(R.layout.add_members_in_group_fragment, LAYOUT_ADDMEMBERSINGROUPFRAGMENT);
    layoutIds.put(R.layout.add_photo_display_name_fragment, LAYOUT_ADDPHOTODISPLAYNAMEFRAGMENT);
    layoutIds.put(R.layout.advance_member_item, LAYOUT_ADVANCEMEMBERITEM);
    layoutIds.put(R.layout.album_row, LAYOUT_ALBUMROW);
    layoutIds.put(R.layout.albumfragment, LAYOUT_ALBUMFRAGMENT);
    layoutIds.put(R.layout.all_contact_header, LAYOUT_ALLCONTACTHEADER);
    layoutIds.put(R.layout.all_contacts_fragment, LAYOUT_ALLCONTACTSFRAGMENT);
    layoutIds.put(R.layout.all_group_invite_header, LAYOUT_ALLGROUPINVITEHEADER);
    layoutIds.put(R.layout.all_phone_book_fragment, LAYOUT_ALLPHONEBOOKFRAGMENT);
    layoutIds.put(R.layout.all_topics_fragment, LAYOUT_ALLTOPICSFRAGMENT);
    layoutIds.put(R.layout.archive_fragment, LAYOUT_ARCHIVEFRAGMENT);
    layoutIds.put(R.layout.archived_item, LAYOUT_ARCHIVEDITEM);
    layoutIds.put(R.layout.call_end_fragment, LAYOUT_CALLENDFRAGMENT);
    layoutIds.put(R.layout.call_message_notification, LAYOUT_CALLMESSAGENOTIFICATION);
    layoutIds.put(R.layout.caution_fragment, LAYOUT_CAUTIONFRAGMENT);
    layoutIds.put(R.layout.caution_pager_item, LAYOUT_CAUTIONPAGERITEM);
    layoutIds.put(R.layout.channel_info_fragment, LAYOUT_CHANNELINFOFRAGMENT);
    layoutIds.put(R.layout.chat_base_fragment, LAYOUT_CHATBASEFRAGMENT);
    layoutIds.put(R.layout.chat_options, LAYOUT_CHATOPTIONS);
    layoutIds.put(R.layout.comment_item_receiver, LAYOUT_COMMENTITEMRECEIVER);
    layoutIds.put(R.layout.comment_item_sender, LAYOUT_COMMENTITEMSENDER);
    layoutIds.put(R.layout.comment_menu_tooltip, LAYOUT_COMMENTMENUTOOLTIP);
    layoutIds.put(R.layout.countries_row, LAYOUT_COUNTRIESROW);
    layoutIds.put(R.layout.country_select_fragment, LAYOUT_COUNTRYSELECTFRAGMENT);
    layoutIds.put(R.layout.create_first_cube_fragment, LAYOUT_CREATEFIRSTCUBEFRAGMENT);
    layoutIds.put(R.layout.create_first_cube_roaster_item, LAYOUT_CREATEFIRSTCUBEROASTERITEM);
    layoutIds.put(R.layout.create_first_topic_fragment, LAYOUT_CREATEFIRSTTOPICFRAGMENT);
    layoutIds.put(R.layout.create_new_group_fragment, LAYOUT_CREATENEWGROUPFRAGMENT);
    layoutIds.put(R.layout.create_tag_fragment, LAYOUT_CREATETAGFRAGMENT);
    layoutIds.put(R.layout.create_topic_fragment, LAYOUT_CREATETOPICFRAGMENT);
    layoutIds.put(R.layout.date_message_item, LAYOUT_DATEMESSAGEITEM);
    layoutIds.put(R.layout.document_fragment, LAYOUT_DOCUMENTFRAGMENT);
    layoutIds.put(R.layout.document_list_fragment, LAYOUT_DOCUMENTLISTFRAGMENT);
    layoutIds.put(R.layout.edit_group_fragment, LAYOUT_EDITGROUPFRAGMENT);
    layoutIds.put(R.layout.edit_topic_fragment, LAYOUT_EDITTOPICFRAGMENT);
    layoutIds.put(R.layout.empty_no_task_view, LAYOUT_EMPTYNOTASKVIEW);
    layoutIds.put(R.layout.empty_p2p_chats_view, LAYOUT_EMPTYP2PCHATSVIEW);
    layoutIds.put(R.layout.estimate_picker_dialog, LAYOUT_ESTIMATEPICKERDIALOG);
    layoutIds.put(R.layout.filter_date_dialog, LAYOUT_FILTERDATEDIALOG);
    layoutIds.put(R.layout.filter_items_dialog, LAYOUT_FILTERITEMSDIALOG);
    layoutIds.put(R.layout.filter_items_item, LAYOUT_FILTERITEMSITEM);
    layoutIds.put(R.layout.filter_member_item, LAYOUT_FILTERMEMBERITEM);
    layoutIds.put(R.layout.filter_members_dialog, LAYOUT_FILTERMEMBERSDIALOG);
    layoutIds.put(R.layout.filter_tag_item, LAYOUT_FILTERTAGITEM);
    layoutIds.put(R.layout.filter_tags_dialog, LAYOUT_FILTERTAGSDIALOG);
    layoutIds.put(R.layout.footer_p2p_roaster, LAYOUT_FOOTERP2PROASTER);
    layoutIds.put(R.layout.forward_fragment, LAYOUT_FORWARDFRAGMENT);
    layoutIds.put(R.layout.forward_item, LAYOUT_FORWARDITEM);
    layoutIds.put(R.layout.fragment_account_tab, LAYOUT_FRAGMENTACCOUNTTAB);
    layoutIds.put(R.layout.fragment_crop_image, LAYOUT_FRAGMENTCROPIMAGE);
    layoutIds.put(R.layout.fragment_member_search, LAYOUT_FRAGMENTMEMBERSEARCH);
    layoutIds.put(R.layout.fragment_participants_info, LAYOUT_FRAGMENTPARTICIPANTSINFO);
    layoutIds.put(R.layout.fragment_select_cube, LAYOUT_FRAGMENTSELECTCUBE);
    layoutIds.put(R.layout.fragment_timeline, LAYOUT_FRAGMENTTIMELINE);
    layoutIds.put(R.layout.fragment_timeline_segment, LAYOUT_FRAGMENTTIMELINESEGMENT);
    layoutIds.put(R.layout.fragment_topic_request, LAYOUT_FRAGMENTTOPICREQUEST);
    layoutIds.put(R.layout.fragment_video_call, LAYOUT_FRAGMENTVIDEOCALL);
    layoutIds.put(R.layout.fragment_video_slide_page, LAYOUT_FRAGMENTVIDEOSLIDEPAGE);
    layoutIds.put(R.layout.fragment_web, LAYOUT_FRAGMENTWEB);
    layoutIds.put(R.layout.group_chat_roaster, LAYOUT_GROUPCHATROASTER);
    layoutIds.put(R.layout.group_invite_item, LAYOUT_GROUPINVITEITEM);
    layoutIds.put(R.layout.group_member_item, LAYOUT_GROUPMEMBERITEM);
    layoutIds.put(R.layout.group_member_list_fragment, LAYOUT_GROUPMEMBERLISTFRAGMENT);
    layoutIds.put(R.layout.group_member_notification, LAYOUT_GROUPMEMBERNOTIFICATION);
    layoutIds.put(R.layout.group_roaster_grid_item, LAYOUT_GROUPROASTERGRIDITEM);
    layoutIds.put(R.layout.group_settings_fragment, LAYOUT_GROUPSETTINGSFRAGMENT);
    layoutIds.put(R.layout.group_view_fragment, LAYOUT_GROUPVIEWFRAGMENT);
    layoutIds.put(R.layout.guest_access_level_fragment, LAYOUT_GUESTACCESSLEVELFRAGMENT);
    layoutIds.put(R.layout.guided_tour_fragment, LAYOUT_GUIDEDTOURFRAGMENT);
    layoutIds.put(R.layout.guided_tour_item, LAYOUT_GUIDEDTOURITEM);
    layoutIds.put(R.layout.help_fragment, LAYOUT_HELPFRAGMENT);
    layoutIds.put(R.layout.image_preview_fragment, LAYOUT_IMAGEPREVIEWFRAGMENT);
    layoutIds.put(R.layout.image_slide_page_fragment, LAYOUT_IMAGESLIDEPAGEFRAGMENT);
    layoutIds.put(R.layout.invite_contact_fragment, LAYOUT_INVITECONTACTFRAGMENT);
    layoutIds.put(R.layout.invite_group_link_fragment, LAYOUT_INVITEGROUPLINKFRAGMENT);
    layoutIds.put(R.layout.item_topic_all_cubes, LAYOUT_ITEMTOPICALLCUBES);
    layoutIds.put(R.layout.item_topic_header, LAYOUT_ITEMTOPICHEADER);
    layoutIds.put(R.layout.item_topic_select_cube, LAYOUT_ITEMTOPICSELECTCUBE);
    layoutIds.put(R.layout.landing_layout, LAYOUT_LANDINGLAYOUT);
    layoutIds.put(R.layout.layout_material_dialog, LAYOUT_LAYOUTMATERIALDIALOG);
    layoutIds.put(R.layout.layout_permission_detail_dialog, LAYOUT_LAYOUTPERMISSIONDETAILDIALOG);
    layoutIds.put(R.layout.link_fragment, LAYOUT_LINKFRAGMENT);
    layoutIds.put(R.layout.link_list_fragment, LAYOUT_LINKLISTFRAGMENT);
    layoutIds.put(R.layout.link_preview_layout, LAYOUT_LINKPREVIEWLAYOUT);
    layoutIds.put(R.layout.media_download_setting_fragment, LAYOUT_MEDIADOWNLOADSETTINGFRAGMENT);
    layoutIds.put(R.layout.media_segmented_fragment, LAYOUT_MEDIASEGMENTEDFRAGMENT);
    layoutIds.put(R.layout.member_setting_options, LAYOUT_MEMBERSETTINGOPTIONS);
    layoutIds.put(R.layout.mention_item, LAYOUT_MENTIONITEM);
    layoutIds.put(R.layout.menu_row_view, LAYOUT_MENUROWVIEW);
    layoutIds.put(R.layout.message_delivery_status_fragment, LAYOUT_MESSAGEDELIVERYSTATUSFRAGMENT);
    layoutIds.put(R.layout.message_delivery_status_item, LAYOUT_MESSAGEDELIVERYSTATUSITEM);
    layoutIds.put(R.layout.non_river_contact_chip, LAYOUT_NONRIVERCONTACTCHIP);
    layoutIds.put(R.layout.non_rivers_contact_item, LAYOUT_NONRIVERSCONTACTITEM);
    layoutIds.put(R.layout.notification_fragment, LAYOUT_NOTIFICATIONFRAGMENT);
    layoutIds.put(R.layout.notification_list_item, LAYOUT_NOTIFICATIONLISTITEM);
    layoutIds.put(R.layout.oath_webview_fragment, LAYOUT_OATHWEBVIEWFRAGMENT);
    layoutIds.put(R.layout.p2p_chat_roaster, LAYOUT_P2PCHATROASTER);
    layoutIds.put(R.layout.p2p_contact_item_receiver, LAYOUT_P2PCONTACTITEMRECEIVER);
    layoutIds.put(R.layout.p2p_contact_item_receiver_reply, LAYOUT_P2PCONTACTITEMRECEIVERREPLY);
    layoutIds.put(R.layout.p2p_contact_item_sender, LAYOUT_P2PCONTACTITEMSENDER);
    layoutIds.put(R.layout.p2p_contact_item_sender_reply, LAYOUT_P2PCONTACTITEMSENDERREPLY);
    layoutIds.put(R.layout.p2p_conversation_fragment, LAYOUT_P2PCONVERSATIONFRAGMENT);
    layoutIds.put(R.layout.p2p_delete_message_item_receiver, LAYOUT_P2PDELETEMESSAGEITEMRECEIVER);
    layoutIds.put(R.layout.p2p_delete_message_item_sender, LAYOUT_P2PDELETEMESSAGEITEMSENDER);
    layoutIds.put(R.layout.p2p_file_item_receiver_reply, LAYOUT_P2PFILEITEMRECEIVERREPLY);
    layoutIds.put(R.layout.p2p_file_item_sender_reply, LAYOUT_P2PFILEITEMSENDERREPLY);
    layoutIds.put(R.layout.p2p_image_item_receiver, LAYOUT_P2PIMAGEITEMRECEIVER);
    layoutIds.put(R.layout.p2p_image_item_sender, LAYOUT_P2PIMAGEITEMSENDER);
    layoutIds.put(R.layout.p2p_link_item_receiver, LAYOUT_P2PLINKITEMRECEIVER);
    layoutIds.put(R.layout.p2p_link_item_sender, LAYOUT_P2PLINKITEMSENDER);
    layoutIds.put(R.layout.p2p_message_item_receiver, LAYOUT_P2PMESSAGEITEMRECEIVER);
    layoutIds.put(R.layout.p2p_message_item_receiver_reply, LAYOUT_P2PMESSAGEITEMRECEIVERREPLY);
    layoutIds.put(R.layout.p2p_message_item_sender, LAYOUT_P2PMESSAGEITEMSENDER);
    layoutIds.put(R.layout.p2p_message_item_sender_reply, LAYOUT_P2PMESSAGEITEMSENDERREPLY);
    layoutIds.put(R.layout.p2p_message_item_unknown, LAYOUT_P2PMESSAGEITEMUNKNOWN);
    layoutIds.put(R.layout.p2p_others_item_receiver, LAYOUT_P2POTHERSITEMRECEIVER);
    layoutIds.put(R.layout.p2p_others_item_sender, LAYOUT_P2POTHERSITEMSENDER);
    layoutIds.put(R.layout.p2p_roaster_item_view, LAYOUT_P2PROASTERITEMVIEW);
    layoutIds.put(R.layout.p2p_starred_message_layout, LAYOUT_P2PSTARREDMESSAGELAYOUT);
    layoutIds.put(R.layout.p2p_toolbar_without_message_action, LAYOUT_P2PTOOLBARWITHOUTMESSAGEACTION);
    layoutIds.put(R.layout.p2p_video_item_receiver, LAYOUT_P2PVIDEOITEMRECEIVER);
    layoutIds.put(R.layout.p2p_video_item_sender, LAYOUT_P2PVIDEOITEMSENDER);
    layoutIds.put(R.layout.p2p_voice_item_receiver, LAYOUT_P2PVOICEITEMRECEIVER);
    layoutIds.put(R.layout.p2p_voice_item_sender, LAYOUT_P2PVOICEITEMSENDER);
    layoutIds.put(R.layout.participant_avatar_item, LAYOUT_PARTICIPANTAVATARITEM);
    layoutIds.put(R.layout.participant_header, LAYOUT_PARTICIPANTHEADER);
    layoutIds.put(R.layout.participant_item, LAYOUT_PARTICIPANTITEM);
    layoutIds.put(R.layout.photo_fragment, LAYOUT_PHOTOFRAGMENT);
    layoutIds.put(R.layout.photo_item, LAYOUT_PHOTOITEM);
    layoutIds.put(R.layout.picvideoaudio_fragment, LAYOUT_PICVIDEOAUDIOFRAGMENT);
    layoutIds.put(R.layout.picvideoaudio_list_fragment, LAYOUT_PICVIDEOAUDIOLISTFRAGMENT);
    layoutIds.put(R.layout.profile_action_layout, LAYOUT_PROFILEACTIONLAYOUT);
    layoutIds.put(R.layout.profile_data_row_view, LAYOUT_PROFILEDATAROWVIEW);
    layoutIds.put(R.layout.progress_picker_dialog, LAYOUT_PROGRESSPICKERDIALOG);
    layoutIds.put(R.layout.reply_file_layout, LAYOUT_REPLYFILELAYOUT);
    layoutIds.put(R.layout.reply_text_layout, LAYOUT_REPLYTEXTLAYOUT);
    layoutIds.put(R.layout.request_number_layout, LAYOUT_REQUESTNUMBERLAYOUT);
    layoutIds.put(R.layout.ringer_call_fragment, LAYOUT_RINGERCALLFRAGMENT);
    layoutIds.put(R.layout.river_contact_chip, LAYOUT_RIVERCONTACTCHIP);
    layoutIds.put(R.layout.river_profile_fragment, LAYOUT_RIVERPROFILEFRAGMENT);
    layoutIds.put(R.layout.rivers_contact_item, LAYOUT_RIVERSCONTACTITEM);
    layoutIds.put(R.layout.roaster_fragment, LAYOUT_ROASTERFRAGMENT);
    layoutIds.put(R.layout.row_person_timeline_sidebar, LAYOUT_ROWPERSONTIMELINESIDEBAR);
    layoutIds.put(R.layout.search_fragment, LAYOUT_SEARCHFRAGMENT);
    layoutIds.put(R.layout.search_tasks_fragment, LAYOUT_SEARCHTASKSFRAGMENT);
    layoutIds.put(R.layout.select_topic_fragment, LAYOUT_SELECTTOPICFRAGMENT);
    layoutIds.put(R.layout.select_topic_item, LAYOUT_SELECTTOPICITEM);
    layoutIds.put(R.layout.self_profile_fragment, LAYOUT_SELFPROFILEFRAGMENT);
    layoutIds.put(R.layout.setting_options, LAYOUT_SETTINGOPTIONS);
    layoutIds.put(R.layout.share_screen_dialog, LAYOUT_SHARESCREENDIALOG);
    layoutIds.put(R.layout.signup_screen_fragment, LAYOUT_SIGNUPSCREENFRAGMENT);
    layoutIds.put(R.layout.single_album_row, LAYOUT_SINGLEALBUMROW);
    layoutIds.put(R.layout.tag_item, LAYOUT_TAGITEM);
    layoutIds.put(R.layout.tag_suggestion_item, LAYOUT_TAGSUGGESTIONITEM);
    layoutIds.put(R.layout.task_activities_fragment, LAYOUT_TASKACTIVITIESFRAGMENT);
    layoutIds.put(R.layout.task_comments_fragment, LAYOUT_TASKCOMMENTSFRAGMENT);
    layoutIds.put(R.layout.task_detail_add_item, LAYOUT_TASKDETAILADDITEM);
    layoutIds.put(R.layout.task_detail_attachment_item, LAYOUT_TASKDETAILATTACHMENTITEM);
    layoutIds.put(R.layout.task_detail_checklist_add_item, LAYOUT_TASKDETAILCHECKLISTADDITEM);
    layoutIds.put(R.layout.task_detail_checklist_item, LAYOUT_TASKDETAILCHECKLISTITEM);
    layoutIds.put(R.layout.task_detail_date_item, LAYOUT_TASKDETAILDATEITEM);
    layoutIds.put(R.layout.task_detail_header, LAYOUT_TASKDETAILHEADER);
    layoutIds.put(R.layout.task_detail_item, LAYOUT_TASKDETAILITEM);
    layoutIds.put(R.layout.task_detail_member_item, LAYOUT_TASKDETAILMEMBERITEM);
    layoutIds.put(R.layout.task_detail_tag_item, LAYOUT_TASKDETAILTAGITEM);
    layoutIds.put(R.layout.task_detail_top_details_layout, LAYOUT_TASKDETAILTOPDETAILSLAYOUT);
    layoutIds.put(R.layout.task_detail_top_header_layout, LAYOUT_TASKDETAILTOPHEADERLAYOUT);
    layoutIds.put(R.layout.task_information_fragment, LAYOUT_TASKINFORMATIONFRAGMENT);
    layoutIds.put(R.layout.task_item, LAYOUT_TASKITEM);
    layoutIds.put(R.layout.task_view_activity_item, LAYOUT_TASKVIEWACTIVITYITEM);
    layoutIds.put(R.layout.task_view_fragment, LAYOUT_TASKVIEWFRAGMENT);
    layoutIds.put(R.layout.tasks_fragment, LAYOUT_TASKSFRAGMENT);
    layoutIds.put(R.layout.tasks_header_section, LAYOUT_TASKSHEADERSECTION);
    layoutIds.put(R.layout.tasks_list_fragment, LAYOUT_TASKSLISTFRAGMENT);
    layoutIds.put(R.layout.tasks_search_layout, LAYOUT_TASKSSEARCHLAYOUT);
    layoutIds.put(R.layout.toolbar_with_message_action, LAYOUT_TOOLBARWITHMESSAGEACTION);
    layoutIds.put(R.layout.topic_archive_fragment, LAYOUT_TOPICARCHIVEFRAGMENT);
    layoutIds.put(R.layout.topic_chat_invite_layout, LAYOUT_TOPICCHATINVITELAYOUT);
    layoutIds.put(R.layout.topic_contact_item_receiver, LAYOUT_TOPICCONTACTITEMRECEIVER);
    layoutIds.put(R.layout.topic_contact_item_reply_receiver, LAYOUT_TOPICCONTACTITEMREPLYRECEIVER);
    layoutIds.put(R.layout.topic_contact_item_reply_sender, LAYOUT_TOPICCONTACTITEMREPLYSENDER);
    layoutIds.put(R.layout.topic_contact_item_sender, LAYOUT_TOPICCONTACTITEMSENDER);
    layoutIds.put(R.layout.topic_delete_message_item_receiver, LAYOUT_TOPICDELETEMESSAGEITEMRECEIVER);
    layoutIds.put(R.layout.topic_delete_message_item_sender, LAYOUT_TOPICDELETEMESSAGEITEMSENDER);
    layoutIds.put(R.layout.topic_file_item_reply_receiver, LAYOUT_TOPICFILEITEMREPLYRECEIVER);
    layoutIds.put(R.layout.topic_file_item_reply_sender, LAYOUT_TOPICFILEITEMREPLYSENDER);
    layoutIds.put(R.layout.topic_header_item, LAYOUT_TOPICHEADERITEM);
    layoutIds.put(R.layout.topic_image_item_receiver, LAYOUT_TOPICIMAGEITEMRECEIVER);
    layoutIds.put(R.layout.topic_image_item_sender, LAYOUT_TOPICIMAGEITEMSENDER);
    layoutIds.put(R.layout.topic_item, LAYOUT_TOPICITEM);
    layoutIds.put(R.layout.topic_item_with_members, LAYOUT_TOPICITEMWITHMEMBERS);
    layoutIds.put(R.layout.topic_link_item_receiver, LAYOUT_TOPICLINKITEMRECEIVER);
    layoutIds.put(R.layout.topic_link_item_sender, LAYOUT_TOPICLINKITEMSENDER);
    layoutIds.put(R.layout.topic_member_item, LAYOUT_TOPICMEMBERITEM);
    layoutIds.put(R.layout.topic_message_item_receiver, LAYOUT_TOPICMESSAGEITEMRECEIVER);
    layoutIds.put(R.layout.topic_message_item_reply_receiver, LAYOUT_TOPICMESSAGEITEMREPLYRECEIVER);
    layoutIds.put(R.layout.topic_message_item_reply_sender, LAYOUT_TOPICMESSAGEITEMREPLYSENDER);
    layoutIds.put(R.layout.topic_message_item_sender, LAYOUT_TOPICMESSAGEITEMSENDER);
    layoutIds.put(R.layout.topic_message_item_unknown, LAYOUT_TOPICMESSAGEITEMUNKNOWN);
    layoutIds.put(R.layout.topic_messaging_fragment, LAYOUT_TOPICMESSAGINGFRAGMENT);
    layoutIds.put(R.layout.topic_no_member_state_layout, LAYOUT_TOPICNOMEMBERSTATELAYOUT);
    layoutIds.put(R.layout.topic_others_item_receiver, LAYOUT_TOPICOTHERSITEMRECEIVER);
    layoutIds.put(R.layout.topic_others_item_sender, LAYOUT_TOPICOTHERSITEMSENDER);
    layoutIds.put(R.layout.topic_purpose_fragment, LAYOUT_TOPICPURPOSEFRAGMENT);
    layoutIds.put(R.layout.topic_purpose_item, LAYOUT_TOPICPURPOSEITEM);
    layoutIds.put(R.layout.topic_settings_fragment, LAYOUT_TOPICSETTINGSFRAGMENT);
    layoutIds.put(R.layout.topic_starred_message_fragment, LAYOUT_TOPICSTARREDMESSAGEFRAGMENT);
    layoutIds.put(R.layout.topic_task_item_receiver, LAYOUT_TOPICTASKITEMRECEIVER);
    layoutIds.put(R.layout.topic_task_item_reply_receiver, LAYOUT_TOPICTASKITEMREPLYRECEIVER);
    layoutIds.put(R.layout.topic_task_item_reply_sender, LAYOUT_TOPICTASKITEMREPLYSENDER);
    layoutIds.put(R.layout.topic_task_item_sender, LAYOUT_TOPICTASKITEMSENDER);
    layoutIds.put(R.layout.topic_toolbar_without_message_action, LAYOUT_TOPICTOOLBARWITHOUTMESSAGEACTION);
    layoutIds.put(R.layout.topic_video_item_receiver, LAYOUT_TOPICVIDEOITEMRECEIVER);
    layoutIds.put(R.layout.topic_video_item_sender, LAYOUT_TOPICVIDEOITEMSENDER);
    layoutIds.put(R.layout.topic_voice_item_receiver, LAYOUT_TOPICVOICEITEMRECEIVER);
    layoutIds.put(R.layout.topic_voice_item_sender, LAYOUT_TOPICVOICEITEMSENDER);
    layoutIds.put(R.layout.unread_message_item_notification, LAYOUT_UNREADMESSAGEITEMNOTIFICATION);
    layoutIds.put(R.layout.unscheduled_tasks_bottom_sheet, LAYOUT_UNSCHEDULEDTASKSBOTTOMSHEET);
    layoutIds.put(R.layout.verify_phone_number_fragment, LAYOUT_VERIFYPHONENUMBERFRAGMENT);
    layoutIds.put(R.layout.video_fragment, LAYOUT_VIDEOFRAGMENT);
    layoutIds.put(R.layout.video_preview_fragment, LAYOUT_VIDEOPREVIEWFRAGMENT);
  }

  /**
   * Builds bindings for local ids 1 to 50. Each case accepts exactly one tag string, compared with
   * String.equals so that a non-String tag never matches; on a mismatch it throws
   * IllegalArgumentException whose message names the layout and the tag received. getDataBinder
   * has already rejected a null tag before calling.
   */
  private final ViewDataBinding buildBindingGroup1(DataBindingComponent bindingComponent, View view, int id,
      Object tag) {
    // The switch tests the local id, not the R.layout value; getDataBinder converts one into the
    // other before calling.
    switch(id) {
      // Id 1: (1 - 1) / 50 = 0 sends it here. Builds AccountSettingsBinding; the View[] overload
      // returns null for this layout, so only this single-view path ever binds it.
      case LAYOUT_ACCOUNTCONTROLFRAGMENT:  {
        if ("layout/account_control_fragment_0".equals(tag)) {
          return new AccountSettingsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for account_control_fragment is invalid. Received: " + tag);
      }
      // Id 2 also has a case in the View[] overload. Here the single root view is wrapped in a
      // one-element array, because IncludedViewsBinding is built from a View array in both paths.
      case LAYOUT_ACCOUNTTABMENUVIEW:  {
        if ("layout/account_tab_menu_view_0".equals(tag)) {
          return new IncludedViewsBinding(bindingComponent, new View[]{view});
        }
        throw new IllegalArgumentException("The tag for account_tab_menu_view is invalid. Received: " + tag);
      }
      // Id 3, (3 - 1) / 50 = 0. A tag belonging to another layout, for example the string checked
      // for account_tab_menu_view, fails equals and throws, so no AccountBindingImpl is
      // constructed.
      case LAYOUT_ACCOUNTTABPROFILEROW:  {
        if ("layout/account_tab_profile_row_0".equals(tag)) {
          return new AccountBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for account_tab_profile_row is invalid. Received: " + tag);
      }
      // Id 4 routes here as 3 / 50 = 0. ZoomImageBindingImpl is built only when the tag equals the
      // expected string exactly; String.equals is case-sensitive.
      case LAYOUT_ACTIVITYPHOTOPREVIEW:  {
        if ("layout/activity_photo_preview_0".equals(tag)) {
          return new ZoomImageBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_photo_preview is invalid. Received: " + tag);
      }
      // Id 5, 4 / 50 = 0. A non-String tag, such as an Integer, never equals the string and ends
      // in the IllegalArgumentException, with the tag's toString placed in the message.
      case LAYOUT_ACTIVITYVIDEOPREVIEW:  {
        if ("layout/activity_video_preview_0".equals(tag)) {
          return new VideoPlayerBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for activity_video_preview is invalid. Received: " + tag);
      }
      // Id 6, 5 / 50 = 0. Builds ContactsListBindingImpl, whose name differs by one letter from
      // ContactListBindingImpl, built for id 18; the two are distinct classes.
      case LAYOUT_ADDASSIGNEDUSERFRAGMENT:  {
        if ("layout/add_assigned_user_fragment_0".equals(tag)) {
          return new ContactsListBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for add_assigned_user_fragment is invalid. Received: " + tag);
      }
      // Id 7, 6 / 50 = 0. CardHeaderBinding receives bindingComponent and the root view; a wrong
      // tag throws before its constructor runs.
      case LAYOUT_ADDCONTACTLAYOUT:  {
        if ("layout/add_contact_layout_0".equals(tag)) {
          return new CardHeaderBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for add_contact_layout is invalid. Received: " + tag);
      }
      // Id 8, 7 / 50 = 0. Builds TopicMemberItemBinding, not MemberItemBinding2, which id 203
      // builds for topic_member_item.
      case LAYOUT_ADDGHOSTMEMBERITEM:  {
        if ("layout/add_ghost_member_item_0".equals(tag)) {
          return new TopicMemberItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for add_ghost_member_item is invalid. Received: " + tag);
      }
      // Id 9, 8 / 50 = 0. Builds ChatMemberBindingImpl; the failure message names add_member_item
      // first and then the tag actually received, which tells the two apart when debugging.
      case LAYOUT_ADDMEMBERITEM:  {
        if ("layout/add_member_item_0".equals(tag)) {
          return new ChatMemberBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for add_member_item is invalid. Received: " + tag);
      }
      // Id 10, 9 / 50 = 0: AddMembersBindingImpl for add_members_in_group_fragment, built only on
      // an exact tag match.
      case LAYOUT_ADDMEMBERSINGROUPFRAGMENT:  {
        if ("layout/add_members_in_group_fragment_0".equals(tag)) {
          return new AddMembersBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for add_members_in_group_fragment is invalid. Received: " + tag);
      }
      // Id 11, 10 / 50 = 0. Builds AddPhotoDisplayNameFragmentBindingImpl; the tag comparison is
      // the only check made here, since the null tag was handled by the caller.
      case LAYOUT_ADDPHOTODISPLAYNAMEFRAGMENT:  {
        if ("layout/add_photo_display_name_fragment_0".equals(tag)) {
          return new AddPhotoDisplayNameFragmentBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for add_photo_display_name_fragment is invalid. Received: " + tag);
      }
      // Id 12, 11 / 50 = 0. AdvanceMemberItemBindingImpl; any tag string with an extra or missing
      // character throws.
      case LAYOUT_ADVANCEMEMBERITEM:  {
        if ("layout/advance_member_item_0".equals(tag)) {
          return new AdvanceMemberItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for advance_member_item is invalid. Received: " + tag);
      }
      // Id 13, 12 / 50 = 0. Builds AlbumRowBinding. A view tagged for album_row but passed with
      // the id of albumfragment reaches the next case instead and throws there.
      case LAYOUT_ALBUMROW:  {
        if ("layout/album_row_0".equals(tag)) {
          return new AlbumRowBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for album_row is invalid. Received: " + tag);
      }
      // Id 14, 13 / 50 = 0. AppBarRecyclerBindingImpl; the accepted tag follows the layout name
      // albumfragment, with no underscore inside it.
      case LAYOUT_ALBUMFRAGMENT:  {
        if ("layout/albumfragment_0".equals(tag)) {
          return new AppBarRecyclerBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for albumfragment is invalid. Received: " + tag);
      }
      // Id 15, 14 / 50 = 0. HeaderTextBindingImpl for all_contact_header; id 16's layout name
      // differs only after all_contact, so the two tag strings must not be swapped.
      case LAYOUT_ALLCONTACTHEADER:  {
        if ("layout/all_contact_header_0".equals(tag)) {
          return new HeaderTextBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for all_contact_header is invalid. Received: " + tag);
      }
      // Id 16, 15 / 50 = 0. Builds SearchContactsBindingImpl for all_contacts_fragment.
      case LAYOUT_ALLCONTACTSFRAGMENT:  {
        if ("layout/all_contacts_fragment_0".equals(tag)) {
          return new SearchContactsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for all_contacts_fragment is invalid. Received: " + tag);
      }
      // Id 17, 16 / 50 = 0. InviteCountBindingImpl for all_group_invite_header.
      case LAYOUT_ALLGROUPINVITEHEADER:  {
        if ("layout/all_group_invite_header_0".equals(tag)) {
          return new InviteCountBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for all_group_invite_header is invalid. Received: " + tag);
      }
      // Id 18, 17 / 50 = 0. Builds ContactListBindingImpl, a different class from
      // ContactsListBindingImpl at id 6.
      case LAYOUT_ALLPHONEBOOKFRAGMENT:  {
        if ("layout/all_phone_book_fragment_0".equals(tag)) {
          return new ContactListBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for all_phone_book_fragment is invalid. Received: " + tag);
      }
      // Id 19, 18 / 50 = 0. CreateTopicBindingImpl for all_topics_fragment.
      case LAYOUT_ALLTOPICSFRAGMENT:  {
        if ("layout/all_topics_fragment_0".equals(tag)) {
          return new CreateTopicBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for all_topics_fragment is invalid. Received: " + tag);
      }
      // Id 20, 19 / 50 = 0. ArchiveListBinding for archive_fragment; archived_item, the next id,
      // uses another class and tag.
      case LAYOUT_ARCHIVEFRAGMENT:  {
        if ("layout/archive_fragment_0".equals(tag)) {
          return new ArchiveListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for archive_fragment is invalid. Received: " + tag);
      }
      // Id 21, 20 / 50 = 0. Builds ContactItemBinding, the name without the Impl suffix; id 57
      // builds ContactItemBindingImpl.
      case LAYOUT_ARCHIVEDITEM:  {
        if ("layout/archived_item_0".equals(tag)) {
          return new ContactItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for archived_item is invalid. Received: " + tag);
      }
      // Id 22, 21 / 50 = 0. CallBinding for call_end_fragment, constructed from the one root view.
      case LAYOUT_CALLENDFRAGMENT:  {
        if ("layout/call_end_fragment_0".equals(tag)) {
          return new CallBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for call_end_fragment is invalid. Received: " + tag);
      }
      // Id 23, 22 / 50 = 0. CallMessageNotificationBinding; a mismatched tag throws with
      // call_message_notification in the message.
      case LAYOUT_CALLMESSAGENOTIFICATION:  {
        if ("layout/call_message_notification_0".equals(tag)) {
          return new CallMessageNotificationBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for call_message_notification is invalid. Received: " + tag);
      }
      // Id 24, 23 / 50 = 0. ToolbarTabsBinding for caution_fragment.
      case LAYOUT_CAUTIONFRAGMENT:  {
        if ("layout/caution_fragment_0".equals(tag)) {
          return new ToolbarTabsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for caution_fragment is invalid. Received: " + tag);
      }
      // Id 25, 24 / 50 = 0. AvatarBinding for caution_pager_item.
      case LAYOUT_CAUTIONPAGERITEM:  {
        if ("layout/caution_pager_item_0".equals(tag)) {
          return new AvatarBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for caution_pager_item is invalid. Received: " + tag);
      }
      // Id 26, 25 / 50 = 0. ChannelInfoBinding for channel_info_fragment.
      case LAYOUT_CHANNELINFOFRAGMENT:  {
        if ("layout/channel_info_fragment_0".equals(tag)) {
          return new ChannelInfoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for channel_info_fragment is invalid. Received: " + tag);
      }
      // Id 27, 26 / 50 = 0. ChatBindingImpl for chat_base_fragment.
      case LAYOUT_CHATBASEFRAGMENT:  {
        if ("layout/chat_base_fragment_0".equals(tag)) {
          return new ChatBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for chat_base_fragment is invalid. Received: " + tag);
      }
      // Id 28, 27 / 50 = 0. ChatSwipeActionsBindingImpl for chat_options.
      case LAYOUT_CHATOPTIONS:  {
        if ("layout/chat_options_0".equals(tag)) {
          return new ChatSwipeActionsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for chat_options is invalid. Received: " + tag);
      }
      // Id 29, 28 / 50 = 0. TaskCommentBinding for the receiver row; the sender row at id 30
      // builds TaskCommentSimpleBinding, so the two tags select different classes.
      case LAYOUT_COMMENTITEMRECEIVER:  {
        if ("layout/comment_item_receiver_0".equals(tag)) {
          return new TaskCommentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for comment_item_receiver is invalid. Received: " + tag);
      }
      // Id 30, 29 / 50 = 0. TaskCommentSimpleBinding for comment_item_sender.
      case LAYOUT_COMMENTITEMSENDER:  {
        if ("layout/comment_item_sender_0".equals(tag)) {
          return new TaskCommentSimpleBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for comment_item_sender is invalid. Received: " + tag);
      }
      // Id 31, 30 / 50 = 0. CommentActionsBinding for comment_menu_tooltip.
      case LAYOUT_COMMENTMENUTOOLTIP:  {
        if ("layout/comment_menu_tooltip_0".equals(tag)) {
          return new CommentActionsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for comment_menu_tooltip is invalid. Received: " + tag);
      }
      // Id 32, 31 / 50 = 0. AssigneeBinding for countries_row.
      case LAYOUT_COUNTRIESROW:  {
        if ("layout/countries_row_0".equals(tag)) {
          return new AssigneeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for countries_row is invalid. Received: " + tag);
      }
      // Id 33, 32 / 50 = 0. CountrySearchBinding; signup_screen_fragment at id 160 builds the
      // different class CountrySelectBindingImpl.
      case LAYOUT_COUNTRYSELECTFRAGMENT:  {
        if ("layout/country_select_fragment_0".equals(tag)) {
          return new CountrySearchBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for country_select_fragment is invalid. Received: " + tag);
      }
      // Id 34, 33 / 50 = 0. OnboardingBinding for create_first_cube_fragment.
      case LAYOUT_CREATEFIRSTCUBEFRAGMENT:  {
        if ("layout/create_first_cube_fragment_0".equals(tag)) {
          return new OnboardingBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for create_first_cube_fragment is invalid. Received: " + tag);
      }
      // Id 35, 34 / 50 = 0. ClickableLayoutBinding for create_first_cube_roaster_item.
      case LAYOUT_CREATEFIRSTCUBEROASTERITEM:  {
        if ("layout/create_first_cube_roaster_item_0".equals(tag)) {
          return new ClickableLayoutBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for create_first_cube_roaster_item is invalid. Received: " + tag);
      }
      // Id 36, 35 / 50 = 0. CreateTopicThirdStepBinding for create_first_topic_fragment.
      case LAYOUT_CREATEFIRSTTOPICFRAGMENT:  {
        if ("layout/create_first_topic_fragment_0".equals(tag)) {
          return new CreateTopicThirdStepBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for create_first_topic_fragment is invalid. Received: " + tag);
      }
      // Id 37, 36 / 50 = 0. CreateGroupBinding for create_new_group_fragment.
      case LAYOUT_CREATENEWGROUPFRAGMENT:  {
        if ("layout/create_new_group_fragment_0".equals(tag)) {
          return new CreateGroupBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for create_new_group_fragment is invalid. Received: " + tag);
      }
      // Id 38, 37 / 50 = 0. TagEditBinding for create_tag_fragment.
      case LAYOUT_CREATETAGFRAGMENT:  {
        if ("layout/create_tag_fragment_0".equals(tag)) {
          return new TagEditBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for create_tag_fragment is invalid. Received: " + tag);
      }
      // Id 39, 38 / 50 = 0. TopicSettingsBinding for create_topic_fragment;
      // topic_settings_fragment at id 215 builds ChatInfoBinding instead.
      case LAYOUT_CREATETOPICFRAGMENT:  {
        if ("layout/create_topic_fragment_0".equals(tag)) {
          return new TopicSettingsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for create_topic_fragment is invalid. Received: " + tag);
      }
      // Id 40, 39 / 50 = 0. DateMessageBinding for date_message_item.
      case LAYOUT_DATEMESSAGEITEM:  {
        if ("layout/date_message_item_0".equals(tag)) {
          return new DateMessageBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for date_message_item is invalid. Received: " + tag);
      }
      // Id 41, 40 / 50 = 0. Builds SharedMediaItemBinding without the Impl suffix;
      // picvideoaudio_fragment at id 139 builds SharedMediaItemBindingImpl.
      case LAYOUT_DOCUMENTFRAGMENT:  {
        if ("layout/document_fragment_0".equals(tag)) {
          return new SharedMediaItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for document_fragment is invalid. Received: " + tag);
      }
      // Id 42, 41 / 50 = 0. ListBinding for document_list_fragment.
      case LAYOUT_DOCUMENTLISTFRAGMENT:  {
        if ("layout/document_list_fragment_0".equals(tag)) {
          return new ListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for document_list_fragment is invalid. Received: " + tag);
      }
      // Id 43, 42 / 50 = 0. GroupEditBinding for edit_group_fragment.
      case LAYOUT_EDITGROUPFRAGMENT:  {
        if ("layout/edit_group_fragment_0".equals(tag)) {
          return new GroupEditBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for edit_group_fragment is invalid. Received: " + tag);
      }
      // Id 44, 43 / 50 = 0. EditTopicFragmentBinding for edit_topic_fragment.
      case LAYOUT_EDITTOPICFRAGMENT:  {
        if ("layout/edit_topic_fragment_0".equals(tag)) {
          return new EditTopicFragmentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for edit_topic_fragment is invalid. Received: " + tag);
      }
      // Id 45, 44 / 50 = 0. NoTaskBinding for empty_no_task_view.
      case LAYOUT_EMPTYNOTASKVIEW:  {
        if ("layout/empty_no_task_view_0".equals(tag)) {
          return new NoTaskBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for empty_no_task_view is invalid. Received: " + tag);
      }
      // Id 46, 45 / 50 = 0. NoChatBinding for empty_p2p_chats_view.
      case LAYOUT_EMPTYP2PCHATSVIEW:  {
        if ("layout/empty_p2p_chats_view_0".equals(tag)) {
          return new NoChatBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for empty_p2p_chats_view is invalid. Received: " + tag);
      }
      // Id 47, 46 / 50 = 0. TimePickerBinding for estimate_picker_dialog.
      case LAYOUT_ESTIMATEPICKERDIALOG:  {
        if ("layout/estimate_picker_dialog_0".equals(tag)) {
          return new TimePickerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for estimate_picker_dialog is invalid. Received: " + tag);
      }
      // Id 48, 47 / 50 = 0. DatePickerBinding for filter_date_dialog.
      case LAYOUT_FILTERDATEDIALOG:  {
        if ("layout/filter_date_dialog_0".equals(tag)) {
          return new DatePickerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for filter_date_dialog is invalid. Received: " + tag);
      }
      // Id 49, 48 / 50 = 0. ItemsDialogBinding for filter_items_dialog; the tag for
      // filter_items_item, the next id, does not match here.
      case LAYOUT_FILTERITEMSDIALOG:  {
        if ("layout/filter_items_dialog_0".equals(tag)) {
          return new ItemsDialogBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for filter_items_dialog is invalid. Received: " + tag);
      }
      // Id 50, 49 / 50 = 0, the last case of this group; the next id already belongs to
      // buildBindingGroup2.
      case LAYOUT_FILTERITEMSITEM:  {
        if ("layout/filter_items_item_0".equals(tag)) {
          return new FilterItemsItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for filter_items_item is invalid. Received: " + tag);
      }
    }
    // Reached only for an id with no case above; getDataBinder sends only ids 1 to 50 here, and
    // each of them has a case, so in that flow the result is always a binding or an exception.
    return null;
  }

  /**
   * Builds bindings for local ids 51 to 100, with the same tag rule as buildBindingGroup1: one
   * exact string per layout, otherwise IllegalArgumentException carrying the tag received.
   */
  private final ViewDataBinding buildBindingGroup2(DataBindingComponent bindingComponent, View view, int id,
      Object tag) {
    // Cases run in id order from 51 to 100, fifty in all, matching the block that (id - 1) / 50 =
    // 1 selects.
    switch(id) {
      // Id 51, (51 - 1) / 50 = 1. ProjectItemBinding for filter_member_item.
      case LAYOUT_FILTERMEMBERITEM:  {
        if ("layout/filter_member_item_0".equals(tag)) {
          return new ProjectItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for filter_member_item is invalid. Received: " + tag);
      }
      // Id 52, 51 / 50 = 1. Builds SearchDialogBinding without the Impl suffix; filter_tags_dialog
      // two ids later builds SearchDialogBindingImpl, so the two dialogs get different classes.
      case LAYOUT_FILTERMEMBERSDIALOG:  {
        if ("layout/filter_members_dialog_0".equals(tag)) {
          return new SearchDialogBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for filter_members_dialog is invalid. Received: " + tag);
      }
      // Id 53, 52 / 50 = 1. TagImageItemBinding for filter_tag_item.
      case LAYOUT_FILTERTAGITEM:  {
        if ("layout/filter_tag_item_0".equals(tag)) {
          return new TagImageItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for filter_tag_item is invalid. Received: " + tag);
      }
      // Id 54, 53 / 50 = 1. SearchDialogBindingImpl, paired by name with id 52's
      // SearchDialogBinding.
      case LAYOUT_FILTERTAGSDIALOG:  {
        if ("layout/filter_tags_dialog_0".equals(tag)) {
          return new SearchDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for filter_tags_dialog is invalid. Received: " + tag);
      }
      // Id 55, 54 / 50 = 1. FriendListBindingImpl for footer_p2p_roaster.
      case LAYOUT_FOOTERP2PROASTER:  {
        if ("layout/footer_p2p_roaster_0".equals(tag)) {
          return new FriendListBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for footer_p2p_roaster is invalid. Received: " + tag);
      }
      // Id 56, 55 / 50 = 1. ForwardPanelBindingImpl for forward_fragment.
      case LAYOUT_FORWARDFRAGMENT:  {
        if ("layout/forward_fragment_0".equals(tag)) {
          return new ForwardPanelBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for forward_fragment is invalid. Received: " + tag);
      }
      // Id 57, 56 / 50 = 1. Builds ContactItemBindingImpl, while archived_item at id 21 builds
      // ContactItemBinding.
      case LAYOUT_FORWARDITEM:  {
        if ("layout/forward_item_0".equals(tag)) {
          return new ContactItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for forward_item is invalid. Received: " + tag);
      }
      // Id 58, 57 / 50 = 1. AccountTabBinding for fragment_account_tab.
      case LAYOUT_FRAGMENTACCOUNTTAB:  {
        if ("layout/fragment_account_tab_0".equals(tag)) {
          return new AccountTabBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_account_tab is invalid. Received: " + tag);
      }
      // Id 59, 58 / 50 = 1. ImageCropBinding for fragment_crop_image.
      case LAYOUT_FRAGMENTCROPIMAGE:  {
        if ("layout/fragment_crop_image_0".equals(tag)) {
          return new ImageCropBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_crop_image is invalid. Received: " + tag);
      }
      // Id 60, 59 / 50 = 1. MemberSearchBinding for fragment_member_search.
      case LAYOUT_FRAGMENTMEMBERSEARCH:  {
        if ("layout/fragment_member_search_0".equals(tag)) {
          return new MemberSearchBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_member_search is invalid. Received: " + tag);
      }
      // Id 61, 60 / 50 = 1. VideoCallBinding for fragment_participants_info; fragment_video_call
      // at id 66 builds FragmentVideoCallBinding.
      case LAYOUT_FRAGMENTPARTICIPANTSINFO:  {
        if ("layout/fragment_participants_info_0".equals(tag)) {
          return new VideoCallBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_participants_info is invalid. Received: " + tag);
      }
      // Id 62, 61 / 50 = 1. ListScreenBinding for fragment_select_cube.
      case LAYOUT_FRAGMENTSELECTCUBE:  {
        if ("layout/fragment_select_cube_0".equals(tag)) {
          return new ListScreenBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_select_cube is invalid. Received: " + tag);
      }
      // Id 63, 62 / 50 = 1. TasksTimelineBinding for fragment_timeline.
      case LAYOUT_FRAGMENTTIMELINE:  {
        if ("layout/fragment_timeline_0".equals(tag)) {
          return new TasksTimelineBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_timeline is invalid. Received: " + tag);
      }
      // Id 64, 63 / 50 = 1. TimelineDaysBinding; its tag extends that of id 63, and equals still
      // tells them apart because the whole string must match.
      case LAYOUT_FRAGMENTTIMELINESEGMENT:  {
        if ("layout/fragment_timeline_segment_0".equals(tag)) {
          return new TimelineDaysBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_timeline_segment is invalid. Received: " + tag);
      }
      // Id 65, 64 / 50 = 1. TopicBinding for fragment_topic_request.
      case LAYOUT_FRAGMENTTOPICREQUEST:  {
        if ("layout/fragment_topic_request_0".equals(tag)) {
          return new TopicBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_topic_request is invalid. Received: " + tag);
      }
      // Id 66, 65 / 50 = 1. FragmentVideoCallBinding for fragment_video_call.
      case LAYOUT_FRAGMENTVIDEOCALL:  {
        if ("layout/fragment_video_call_0".equals(tag)) {
          return new FragmentVideoCallBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_video_call is invalid. Received: " + tag);
      }
      // Id 67, 66 / 50 = 1. Builds VideoPreviewBinding; video_preview_fragment at id 230 builds
      // VideoPreviewBindingImpl.
      case LAYOUT_FRAGMENTVIDEOSLIDEPAGE:  {
        if ("layout/fragment_video_slide_page_0".equals(tag)) {
          return new VideoPreviewBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_video_slide_page is invalid. Received: " + tag);
      }
      // Id 68, 67 / 50 = 1. WebPageBinding for fragment_web.
      case LAYOUT_FRAGMENTWEB:  {
        if ("layout/fragment_web_0".equals(tag)) {
          return new WebPageBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for fragment_web is invalid. Received: " + tag);
      }
      // Id 69, 68 / 50 = 1. GroupListBinding for group_chat_roaster.
      case LAYOUT_GROUPCHATROASTER:  {
        if ("layout/group_chat_roaster_0".equals(tag)) {
          return new GroupListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for group_chat_roaster is invalid. Received: " + tag);
      }
      // Id 70, 69 / 50 = 1. GroupViewItemBinding for group_invite_item.
      case LAYOUT_GROUPINVITEITEM:  {
        if ("layout/group_invite_item_0".equals(tag)) {
          return new GroupViewItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for group_invite_item is invalid. Received: " + tag);
      }
      // Id 71, 70 / 50 = 1. GroupViewDetailBinding for group_member_item.
      case LAYOUT_GROUPMEMBERITEM:  {
        if ("layout/group_member_item_0".equals(tag)) {
          return new GroupViewDetailBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for group_member_item is invalid. Received: " + tag);
      }
      // Id 72, 71 / 50 = 1. Builds RecyclerViewBinding; video_fragment at id 229 builds
      // RecyclerViewBindingImpl.
      case LAYOUT_GROUPMEMBERLISTFRAGMENT:  {
        if ("layout/group_member_list_fragment_0".equals(tag)) {
          return new RecyclerViewBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for group_member_list_fragment is invalid. Received: " + tag);
      }
      // Id 73, 72 / 50 = 1. FrameTextBinding for group_member_notification.
      case LAYOUT_GROUPMEMBERNOTIFICATION:  {
        if ("layout/group_member_notification_0".equals(tag)) {
          return new FrameTextBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for group_member_notification is invalid. Received: " + tag);
      }
      // Id 74, 73 / 50 = 1. GroupRoasterGridItemBinding for group_roaster_grid_item.
      case LAYOUT_GROUPROASTERGRIDITEM:  {
        if ("layout/group_roaster_grid_item_0".equals(tag)) {
          return new GroupRoasterGridItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for group_roaster_grid_item is invalid. Received: " + tag);
      }
      // Id 75, 74 / 50 = 1. GroupSettingsBindingImpl for group_settings_fragment.
      case LAYOUT_GROUPSETTINGSFRAGMENT:  {
        if ("layout/group_settings_fragment_0".equals(tag)) {
          return new GroupSettingsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for group_settings_fragment is invalid. Received: " + tag);
      }
      // Id 76, 75 / 50 = 1. TopicListBindingImpl for group_view_fragment.
      case LAYOUT_GROUPVIEWFRAGMENT:  {
        if ("layout/group_view_fragment_0".equals(tag)) {
          return new TopicListBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for group_view_fragment is invalid. Received: " + tag);
      }
      // Id 77, 76 / 50 = 1. Builds GroupInfoBindingImpl; invite_contact_fragment at id 83 builds
      // GroupInfoBinding.
      case LAYOUT_GUESTACCESSLEVELFRAGMENT:  {
        if ("layout/guest_access_level_fragment_0".equals(tag)) {
          return new GroupInfoBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for guest_access_level_fragment is invalid. Received: " + tag);
      }
      // Id 78, 77 / 50 = 1. TourBindingImpl for guided_tour_fragment.
      case LAYOUT_GUIDEDTOURFRAGMENT:  {
        if ("layout/guided_tour_fragment_0".equals(tag)) {
          return new TourBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for guided_tour_fragment is invalid. Received: " + tag);
      }
      // Id 79, 78 / 50 = 1. GuidedTourItemBinding for guided_tour_item.
      case LAYOUT_GUIDEDTOURITEM:  {
        if ("layout/guided_tour_item_0".equals(tag)) {
          return new GuidedTourItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for guided_tour_item is invalid. Received: " + tag);
      }
      // Id 80, 79 / 50 = 1. HelpScreenBinding for help_fragment.
      case LAYOUT_HELPFRAGMENT:  {
        if ("layout/help_fragment_0".equals(tag)) {
          return new HelpScreenBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for help_fragment is invalid. Received: " + tag);
      }
      // Id 81, 80 / 50 = 1. ImageInputBinding for image_preview_fragment.
      case LAYOUT_IMAGEPREVIEWFRAGMENT:  {
        if ("layout/image_preview_fragment_0".equals(tag)) {
          return new ImageInputBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for image_preview_fragment is invalid. Received: " + tag);
      }
      // Id 82, 81 / 50 = 1. MediaViewBinding for image_slide_page_fragment.
      case LAYOUT_IMAGESLIDEPAGEFRAGMENT:  {
        if ("layout/image_slide_page_fragment_0".equals(tag)) {
          return new MediaViewBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for image_slide_page_fragment is invalid. Received: " + tag);
      }
      // Id 83, 82 / 50 = 1. GroupInfoBinding, the class without the Impl suffix used at id 77.
      case LAYOUT_INVITECONTACTFRAGMENT:  {
        if ("layout/invite_contact_fragment_0".equals(tag)) {
          return new GroupInfoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for invite_contact_fragment is invalid. Received: " + tag);
      }
      // Id 84, 83 / 50 = 1. GroupInviteBinding for invite_group_link_fragment.
      case LAYOUT_INVITEGROUPLINKFRAGMENT:  {
        if ("layout/invite_group_link_fragment_0".equals(tag)) {
          return new GroupInviteBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for invite_group_link_fragment is invalid. Received: " + tag);
      }
      // Id 85, 84 / 50 = 1. ItemTopicAllCubesBinding for item_topic_all_cubes.
      case LAYOUT_ITEMTOPICALLCUBES:  {
        if ("layout/item_topic_all_cubes_0".equals(tag)) {
          return new ItemTopicAllCubesBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_topic_all_cubes is invalid. Received: " + tag);
      }
      // Id 86, 85 / 50 = 1. HeaderBinding for item_topic_header.
      case LAYOUT_ITEMTOPICHEADER:  {
        if ("layout/item_topic_header_0".equals(tag)) {
          return new HeaderBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_topic_header is invalid. Received: " + tag);
      }
      // Id 87, 86 / 50 = 1. ItemCardBinding for item_topic_select_cube.
      case LAYOUT_ITEMTOPICSELECTCUBE:  {
        if ("layout/item_topic_select_cube_0".equals(tag)) {
          return new ItemCardBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for item_topic_select_cube is invalid. Received: " + tag);
      }
      // Id 88, 87 / 50 = 1. LandingFragmentBinding for landing_layout.
      case LAYOUT_LANDINGLAYOUT:  {
        if ("layout/landing_layout_0".equals(tag)) {
          return new LandingFragmentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for landing_layout is invalid. Received: " + tag);
      }
      // Id 89, 88 / 50 = 1. AlertDialogBinding for layout_material_dialog.
      case LAYOUT_LAYOUTMATERIALDIALOG:  {
        if ("layout/layout_material_dialog_0".equals(tag)) {
          return new AlertDialogBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_material_dialog is invalid. Received: " + tag);
      }
      // Id 90, 89 / 50 = 1. SimpleDialogBinding for layout_permission_detail_dialog.
      case LAYOUT_LAYOUTPERMISSIONDETAILDIALOG:  {
        if ("layout/layout_permission_detail_dialog_0".equals(tag)) {
          return new SimpleDialogBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for layout_permission_detail_dialog is invalid. Received: " + tag);
      }
      // Id 91, 90 / 50 = 1. SelectableItemBinding for link_fragment.
      case LAYOUT_LINKFRAGMENT:  {
        if ("layout/link_fragment_0".equals(tag)) {
          return new SelectableItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for link_fragment is invalid. Received: " + tag);
      }
      // Id 92, 91 / 50 = 1. LinkListBinding for link_list_fragment.
      case LAYOUT_LINKLISTFRAGMENT:  {
        if ("layout/link_list_fragment_0".equals(tag)) {
          return new LinkListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for link_list_fragment is invalid. Received: " + tag);
      }
      // Id 93, 92 / 50 = 1. LinkPreviewBinding for link_preview_layout.
      case LAYOUT_LINKPREVIEWLAYOUT:  {
        if ("layout/link_preview_layout_0".equals(tag)) {
          return new LinkPreviewBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for link_preview_layout is invalid. Received: " + tag);
      }
      // Id 94, 93 / 50 = 1. MediaSettingsFragmentBinding for media_download_setting_fragment.
      case LAYOUT_MEDIADOWNLOADSETTINGFRAGMENT:  {
        if ("layout/media_download_setting_fragment_0".equals(tag)) {
          return new MediaSettingsFragmentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for media_download_setting_fragment is invalid. Received: " + tag);
      }
      // Id 95, 94 / 50 = 1. TabbedToolbarScreenBinding for media_segmented_fragment.
      case LAYOUT_MEDIASEGMENTEDFRAGMENT:  {
        if ("layout/media_segmented_fragment_0".equals(tag)) {
          return new TabbedToolbarScreenBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for media_segmented_fragment is invalid. Received: " + tag);
      }
      // Id 96, 95 / 50 = 1. SearchIconBinding for member_setting_options.
      case LAYOUT_MEMBERSETTINGOPTIONS:  {
        if ("layout/member_setting_options_0".equals(tag)) {
          return new SearchIconBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for member_setting_options is invalid. Received: " + tag);
      }
      // Id 97, 96 / 50 = 1. GroupChatItemContentBinding for mention_item.
      case LAYOUT_MENTIONITEM:  {
        if ("layout/mention_item_0".equals(tag)) {
          return new GroupChatItemContentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for mention_item is invalid. Received: " + tag);
      }
      // Id 98, 97 / 50 = 1. MenuRowContentBinding for menu_row_view.
      case LAYOUT_MENUROWVIEW:  {
        if ("layout/menu_row_view_0".equals(tag)) {
          return new MenuRowContentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for menu_row_view is invalid. Received: " + tag);
      }
      // Id 99, 98 / 50 = 1. TopicDetailScreenBinding for message_delivery_status_fragment.
      case LAYOUT_MESSAGEDELIVERYSTATUSFRAGMENT:  {
        if ("layout/message_delivery_status_fragment_0".equals(tag)) {
          return new TopicDetailScreenBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for message_delivery_status_fragment is invalid. Received: " + tag);
      }
      // Id 100, 99 / 50 = 1, the last case of this group. ChatItemBinding for
      // message_delivery_status_item.
      case LAYOUT_MESSAGEDELIVERYSTATUSITEM:  {
        if ("layout/message_delivery_status_item_0".equals(tag)) {
          return new ChatItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for message_delivery_status_item is invalid. Received: " + tag);
      }
    }
    // Not reached from getDataBinder, which sends only ids 51 to 100 here, all of which have
    // cases.
    return null;
  }

  /**
   * Builds bindings for local ids 101 to 150 with the same exact-tag rule; the caller has already
   * ensured the tag is not null.
   */
  private final ViewDataBinding buildBindingGroup3(DataBindingComponent bindingComponent, View view, int id,
      Object tag) {
    // Fifty cases, ids 101 through 150, the block selected when (id - 1) / 50 = 2.
    switch(id) {
      // Id 101, (101 - 1) / 50 = 2. AvatarTitleItemBinding for non_river_contact_chip;
      // river_contact_chip at id 148 builds RiverContactChipBinding.
      case LAYOUT_NONRIVERCONTACTCHIP:  {
        if ("layout/non_river_contact_chip_0".equals(tag)) {
          return new AvatarTitleItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for non_river_contact_chip is invalid. Received: " + tag);
      }
      // Id 102, 101 / 50 = 2. ActionRowClickBinding for non_rivers_contact_item.
      case LAYOUT_NONRIVERSCONTACTITEM:  {
        if ("layout/non_rivers_contact_item_0".equals(tag)) {
          return new ActionRowClickBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for non_rivers_contact_item is invalid. Received: " + tag);
      }
      // Id 103, 102 / 50 = 2. ToolbarListActivityBinding for notification_fragment.
      case LAYOUT_NOTIFICATIONFRAGMENT:  {
        if ("layout/notification_fragment_0".equals(tag)) {
          return new ToolbarListActivityBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for notification_fragment is invalid. Received: " + tag);
      }
      // Id 104, 103 / 50 = 2. SwitchItemRowBinding for notification_list_item.
      case LAYOUT_NOTIFICATIONLISTITEM:  {
        if ("layout/notification_list_item_0".equals(tag)) {
          return new SwitchItemRowBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for notification_list_item is invalid. Received: " + tag);
      }
      // Id 105, 104 / 50 = 2. WebViewContainerBinding for oath_webview_fragment; the tag is
      // spelled exactly as the layout name.
      case LAYOUT_OATHWEBVIEWFRAGMENT:  {
        if ("layout/oath_webview_fragment_0".equals(tag)) {
          return new WebViewContainerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for oath_webview_fragment is invalid. Received: " + tag);
      }
      // Id 106, 105 / 50 = 2. ChatListBinding for p2p_chat_roaster.
      case LAYOUT_P2PCHATROASTER:  {
        if ("layout/p2p_chat_roaster_0".equals(tag)) {
          return new ChatListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for p2p_chat_roaster is invalid. Received: " + tag);
      }
      // Id 107, 106 / 50 = 2. ContactBinding for p2p_contact_item_receiver; the reply variant at
      // id 108 builds another class.
      case LAYOUT_P2PCONTACTITEMRECEIVER:  {
        if ("layout/p2p_contact_item_receiver_0".equals(tag)) {
          return new ContactBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for p2p_contact_item_receiver is invalid. Received: " + tag);
      }
      // Id 108, 107 / 50 = 2. Builds ImageMessageBinding; topic_contact_item_reply_sender at id
      // 190 builds ImageMessageBindingImpl.
      case LAYOUT_P2PCONTACTITEMRECEIVERREPLY:  {
        if ("layout/p2p_contact_item_receiver_reply_0".equals(tag)) {
          return new ImageMessageBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for p2p_contact_item_receiver_reply is invalid. Received: " + tag);
      }
      // Id 109, 108 / 50 = 2. ContactSearchBinding for p2p_contact_item_sender.
      case LAYOUT_P2PCONTACTITEMSENDER:  {
        if ("layout/p2p_contact_item_sender_0".equals(tag)) {
          return new ContactSearchBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for p2p_contact_item_sender is invalid. Received: " + tag);
      }
      // Id 110, 109 / 50 = 2. ChatImageItemBinding for p2p_contact_item_sender_reply.
      case LAYOUT_P2PCONTACTITEMSENDERREPLY:  {
        if ("layout/p2p_contact_item_sender_reply_0".equals(tag)) {
          return new ChatImageItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for p2p_contact_item_sender_reply is invalid. Received: " + tag);
      }
      // Id 111, 110 / 50 = 2. ChatFragmentBinding for p2p_conversation_fragment.
      case LAYOUT_P2PCONVERSATIONFRAGMENT:  {
        if ("layout/p2p_conversation_fragment_0".equals(tag)) {
          return new ChatFragmentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for p2p_conversation_fragment is invalid. Received: " + tag);
      }
      // Id 112, 111 / 50 = 2. TextItemBinding for p2p_delete_message_item_receiver.
      case LAYOUT_P2PDELETEMESSAGEITEMRECEIVER:  {
        if ("layout/p2p_delete_message_item_receiver_0".equals(tag)) {
          return new TextItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for p2p_delete_message_item_receiver is invalid. Received: " + tag);
      }
      // Id 113, 112 / 50 = 2. TextBinding for p2p_delete_message_item_sender.
      case LAYOUT_P2PDELETEMESSAGEITEMSENDER:  {
        if ("layout/p2p_delete_message_item_sender_0".equals(tag)) {
          return new TextBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for p2p_delete_message_item_sender is invalid. Received: " + tag);
      }
      // Id 114, 113 / 50 = 2. Builds ChatMessageBinding; topic_contact_item_reply_receiver at id
      // 189 builds ChatMessageBindingImpl.
      case LAYOUT_P2PFILEITEMRECEIVERREPLY:  {
        if ("layout/p2p_file_item_receiver_reply_0".equals(tag)) {
          return new ChatMessageBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for p2p_file_item_receiver_reply is invalid. Received: " + tag);
      }
      // Id 115, 114 / 50 = 2. ImageItemBinding for p2p_file_item_sender_reply.
      case LAYOUT_P2PFILEITEMSENDERREPLY:  {
        if ("layout/p2p_file_item_sender_reply_0".equals(tag)) {
          return new ImageItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for p2p_file_item_sender_reply is invalid. Received: " + tag);
      }
      // Id 116, 115 / 50 = 2. FileItemBinding for p2p_image_item_receiver.
      case LAYOUT_P2PIMAGEITEMRECEIVER:  {
        if ("layout/p2p_image_item_receiver_0".equals(tag)) {
          return new FileItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for p2p_image_item_receiver is invalid. Received: " + tag);
      }
      // Id 117, 116 / 50 = 2. FileMessageBinding for p2p_image_item_sender.
      case LAYOUT_P2PIMAGEITEMSENDER:  {
        if ("layout/p2p_image_item_sender_0".equals(tag)) {
          return new FileMessageBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for p2p_image_item_sender is invalid. Received: " + tag);
      }
      // Id 118, 117 / 50 = 2. TextMessageBinding for p2p_link_item_receiver.
      case LAYOUT_P2PLINKITEMRECEIVER:  {
        if ("layout/p2p_link_item_receiver_0".equals(tag)) {
          return new TextMessageBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for p2p_link_item_receiver is invalid. Received: " + tag);
      }
      // Id 119, 118 / 50 = 2. ThreadItemBindingImpl for p2p_link_item_sender.
      case LAYOUT_P2PLINKITEMSENDER:  {
        if ("layout/p2p_link_item_sender_0".equals(tag)) {
          return new ThreadItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for p2p_link_item_sender is invalid. Received: " + tag);
      }
      // Id 120, 119 / 50 = 2. MessageBubbleBindingImpl for p2p_message_item_receiver.
      case LAYOUT_P2PMESSAGEITEMRECEIVER:  {
        if ("layout/p2p_message_item_receiver_0".equals(tag)) {
          return new MessageBubbleBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for p2p_message_item_receiver is invalid. Received: " + tag);
      }
      // Id 121, 120 / 50 = 2. ContactRowBindingImpl for p2p_message_item_receiver_reply.
      case LAYOUT_P2PMESSAGEITEMRECEIVERREPLY:  {
        if ("layout/p2p_message_item_receiver_reply_0".equals(tag)) {
          return new ContactRowBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for p2p_message_item_receiver_reply is invalid. Received: " + tag);
      }
      // Id 122, 121 / 50 = 2. AvatarRowBindingImpl for p2p_message_item_sender.
      case LAYOUT_P2PMESSAGEITEMSENDER:  {
        if ("layout/p2p_message_item_sender_0".equals(tag)) {
          return new AvatarRowBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for p2p_message_item_sender is invalid. Received: " + tag);
      }
      // Id 123, 122 / 50 = 2. Builds MessageItemBinding; reply_file_layout at id 144 builds
      // MessageItemBindingImpl.
      case LAYOUT_P2PMESSAGEITEMSENDERREPLY:  {
        if ("layout/p2p_message_item_sender_reply_0".equals(tag)) {
          return new MessageItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for p2p_message_item_sender_reply is invalid. Received: " + tag);
      }
      // Id 124, 123 / 50 = 2. SimpleTextBinding for p2p_message_item_unknown.
      case LAYOUT_P2PMESSAGEITEMUNKNOWN:  {
        if ("layout/p2p_message_item_unknown_0".equals(tag)) {
          return new SimpleTextBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for p2p_message_item_unknown is invalid. Received: " + tag);
      }
      // Id 125, 124 / 50 = 2. ProgressItemBinding for p2p_others_item_receiver.
      case LAYOUT_P2POTHERSITEMRECEIVER:  {
        if ("layout/p2p_others_item_receiver_0".equals(tag)) {
          return new ProgressItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for p2p_others_item_receiver is invalid. Received: " + tag);
      }
      // Id 126, 125 / 50 = 2. ItemBindingImpl for p2p_others_item_sender.
      case LAYOUT_P2POTHERSITEMSENDER:  {
        if ("layout/p2p_others_item_sender_0".equals(tag)) {
          return new ItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for p2p_others_item_sender is invalid. Received: " + tag);
      }
      // Id 127, 126 / 50 = 2. ConversationItemBinding for p2p_roaster_item_view.
      case LAYOUT_P2PROASTERITEMVIEW:  {
        if ("layout/p2p_roaster_item_view_0".equals(tag)) {
          return new ConversationItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for p2p_roaster_item_view is invalid. Received: " + tag);
      }
      // Id 128, 127 / 50 = 2. StarredMessagesBinding for p2p_starred_message_layout.
      case LAYOUT_P2PSTARREDMESSAGELAYOUT:  {
        if ("layout/p2p_starred_message_layout_0".equals(tag)) {
          return new StarredMessagesBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for p2p_starred_message_layout is invalid. Received: " + tag);
      }
      // Id 129, 128 / 50 = 2. SearchScreenBinding for p2p_toolbar_without_message_action.
      case LAYOUT_P2PTOOLBARWITHOUTMESSAGEACTION:  {
        if ("layout/p2p_toolbar_without_message_action_0".equals(tag)) {
          return new SearchScreenBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for p2p_toolbar_without_message_action is invalid. Received: " + tag);
      }
      // Id 130, 129 / 50 = 2. P2pVideoItemReceiverBinding for p2p_video_item_receiver.
      case LAYOUT_P2PVIDEOITEMRECEIVER:  {
        if ("layout/p2p_video_item_receiver_0".equals(tag)) {
          return new P2pVideoItemReceiverBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for p2p_video_item_receiver is invalid. Received: " + tag);
      }
      // Id 131, 130 / 50 = 2. P2pVideoItemSenderBinding for p2p_video_item_sender.
      case LAYOUT_P2PVIDEOITEMSENDER:  {
        if ("layout/p2p_video_item_sender_0".equals(tag)) {
          return new P2pVideoItemSenderBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for p2p_video_item_sender is invalid. Received: " + tag);
      }
      // Id 132, 131 / 50 = 2. VoiceStateBinding for p2p_voice_item_receiver.
      case LAYOUT_P2PVOICEITEMRECEIVER:  {
        if ("layout/p2p_voice_item_receiver_0".equals(tag)) {
          return new VoiceStateBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for p2p_voice_item_receiver is invalid. Received: " + tag);
      }
      // Id 133, 132 / 50 = 2. VoiceStateItemBinding for p2p_voice_item_sender.
      case LAYOUT_P2PVOICEITEMSENDER:  {
        if ("layout/p2p_voice_item_sender_0".equals(tag)) {
          return new VoiceStateItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for p2p_voice_item_sender is invalid. Received: " + tag);
      }
      // Id 134, 133 / 50 = 2. ParticipantAvatarItemBinding for participant_avatar_item.
      case LAYOUT_PARTICIPANTAVATARITEM:  {
        if ("layout/participant_avatar_item_0".equals(tag)) {
          return new ParticipantAvatarItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for participant_avatar_item is invalid. Received: " + tag);
      }
      // Id 135, 134 / 50 = 2. ParticipantHeaderBinding for participant_header.
      case LAYOUT_PARTICIPANTHEADER:  {
        if ("layout/participant_header_0".equals(tag)) {
          return new ParticipantHeaderBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for participant_header is invalid. Received: " + tag);
      }
      // Id 136, 135 / 50 = 2. Builds MemberItemBinding; topic_member_item at id 203 builds
      // MemberItemBinding2.
      case LAYOUT_PARTICIPANTITEM:  {
        if ("layout/participant_item_0".equals(tag)) {
          return new MemberItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for participant_item is invalid. Received: " + tag);
      }
      // Id 137, 136 / 50 = 2. Builds RecyclerBinding; task_activities_fragment at id 164 builds
      // RecyclerBindingImpl.
      case LAYOUT_PHOTOFRAGMENT:  {
        if ("layout/photo_fragment_0".equals(tag)) {
          return new RecyclerBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for photo_fragment is invalid. Received: " + tag);
      }
      // Id 138, 137 / 50 = 2. ImageBinding for photo_item.
      case LAYOUT_PHOTOITEM:  {
        if ("layout/photo_item_0".equals(tag)) {
          return new ImageBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for photo_item is invalid. Received: " + tag);
      }
      // Id 139, 138 / 50 = 2. SharedMediaItemBindingImpl, while document_fragment at id 41 builds
      // SharedMediaItemBinding.
      case LAYOUT_PICVIDEOAUDIOFRAGMENT:  {
        if ("layout/picvideoaudio_fragment_0".equals(tag)) {
          return new SharedMediaItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for picvideoaudio_fragment is invalid. Received: " + tag);
      }
      // Id 140, 139 / 50 = 2. MediaListBindingImpl for picvideoaudio_list_fragment.
      case LAYOUT_PICVIDEOAUDIOLISTFRAGMENT:  {
        if ("layout/picvideoaudio_list_fragment_0".equals(tag)) {
          return new MediaListBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for picvideoaudio_list_fragment is invalid. Received: " + tag);
      }
      // Id 141, 140 / 50 = 2. PhotoActionsBindingImpl for profile_action_layout.
      case LAYOUT_PROFILEACTIONLAYOUT:  {
        if ("layout/profile_action_layout_0".equals(tag)) {
          return new PhotoActionsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for profile_action_layout is invalid. Received: " + tag);
      }
      // Id 142, 141 / 50 = 2. ProfileDataRowBindingImpl for profile_data_row_view.
      case LAYOUT_PROFILEDATAROWVIEW:  {
        if ("layout/profile_data_row_view_0".equals(tag)) {
          return new ProfileDataRowBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for profile_data_row_view is invalid. Received: " + tag);
      }
      // Id 143, 142 / 50 = 2. PickerDialogBindingImpl for progress_picker_dialog.
      case LAYOUT_PROGRESSPICKERDIALOG:  {
        if ("layout/progress_picker_dialog_0".equals(tag)) {
          return new PickerDialogBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for progress_picker_dialog is invalid. Received: " + tag);
      }
      // Id 144, 143 / 50 = 2. MessageItemBindingImpl, distinct from MessageItemBinding at id 123.
      case LAYOUT_REPLYFILELAYOUT:  {
        if ("layout/reply_file_layout_0".equals(tag)) {
          return new MessageItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for reply_file_layout is invalid. Received: " + tag);
      }
      // Id 145, 144 / 50 = 2. MessageCompactBindingImpl for reply_text_layout.
      case LAYOUT_REPLYTEXTLAYOUT:  {
        if ("layout/reply_text_layout_0".equals(tag)) {
          return new MessageCompactBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for reply_text_layout is invalid. Received: " + tag);
      }
      // Id 146, 145 / 50 = 2. DismissBannerBindingImpl for request_number_layout.
      case LAYOUT_REQUESTNUMBERLAYOUT:  {
        if ("layout/request_number_layout_0".equals(tag)) {
          return new DismissBannerBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for request_number_layout is invalid. Received: " + tag);
      }
      // Id 147, 146 / 50 = 2. KubesCallBinding for ringer_call_fragment.
      case LAYOUT_RINGERCALLFRAGMENT:  {
        if ("layout/ringer_call_fragment_0".equals(tag)) {
          return new KubesCallBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for ringer_call_fragment is invalid. Received: " + tag);
      }
      // Id 148, 147 / 50 = 2. RiverContactChipBinding for river_contact_chip.
      case LAYOUT_RIVERCONTACTCHIP:  {
        if ("layout/river_contact_chip_0".equals(tag)) {
          return new RiverContactChipBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for river_contact_chip is invalid. Received: " + tag);
      }
      // Id 149, 148 / 50 = 2. ProfileActivityBinding for river_profile_fragment.
      case LAYOUT_RIVERPROFILEFRAGMENT:  {
        if ("layout/river_profile_fragment_0".equals(tag)) {
          return new ProfileActivityBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for river_profile_fragment is invalid. Received: " + tag);
      }
      // Id 150, 149 / 50 = 2, the last case here. ProfileItemBinding for rivers_contact_item; its
      // tag differs from river_contact_chip's in more than the suffix.
      case LAYOUT_RIVERSCONTACTITEM:  {
        if ("layout/rivers_contact_item_0".equals(tag)) {
          return new ProfileItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for rivers_contact_item is invalid. Received: " + tag);
      }
    }
    // Not reached from getDataBinder, whose dispatch sends only ids 101 to 150 here, each with a
    // case above.
    return null;
  }

  /**
   * Builds bindings for local ids 151 to 200 under the same one-string tag rule.
   */
  private final ViewDataBinding buildBindingGroup4(DataBindingComponent bindingComponent, View view, int id,
      Object tag) {
    // Fifty cases, ids 151 through 200, the block where (id - 1) / 50 = 3.
    switch(id) {
      // Id 151, (151 - 1) / 50 = 3. ActivityMainBinding for roaster_fragment.
      case LAYOUT_ROASTERFRAGMENT:  {
        if ("layout/roaster_fragment_0".equals(tag)) {
          return new ActivityMainBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for roaster_fragment is invalid. Received: " + tag);
      }
      // Id 152, 151 / 50 = 3. TimelineItemBinding for row_person_timeline_sidebar.
      case LAYOUT_ROWPERSONTIMELINESIDEBAR:  {
        if ("layout/row_person_timeline_sidebar_0".equals(tag)) {
          return new TimelineItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for row_person_timeline_sidebar is invalid. Received: " + tag);
      }
      // Id 153, 152 / 50 = 3. SearchListBinding for search_fragment.
      case LAYOUT_SEARCHFRAGMENT:  {
        if ("layout/search_fragment_0".equals(tag)) {
          return new SearchListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for search_fragment is invalid. Received: " + tag);
      }
      // Id 154, 153 / 50 = 3. TaskFilterBinding for search_tasks_fragment.
      case LAYOUT_SEARCHTASKSFRAGMENT:  {
        if ("layout/search_tasks_fragment_0".equals(tag)) {
          return new TaskFilterBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for search_tasks_fragment is invalid. Received: " + tag);
      }
      // Id 155, 154 / 50 = 3. TopicSelectBindingImpl for select_topic_fragment.
      case LAYOUT_SELECTTOPICFRAGMENT:  {
        if ("layout/select_topic_fragment_0".equals(tag)) {
          return new TopicSelectBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for select_topic_fragment is invalid. Received: " + tag);
      }
      // Id 156, 155 / 50 = 3. GroupChatMemberItemBindingImpl for select_topic_item.
      case LAYOUT_SELECTTOPICITEM:  {
        if ("layout/select_topic_item_0".equals(tag)) {
          return new GroupChatMemberItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for select_topic_item is invalid. Received: " + tag);
      }
      // Id 157, 156 / 50 = 3. EditProfileBindingImpl for self_profile_fragment.
      case LAYOUT_SELFPROFILEFRAGMENT:  {
        if ("layout/self_profile_fragment_0".equals(tag)) {
          return new EditProfileBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for self_profile_fragment is invalid. Received: " + tag);
      }
      // Id 158, 157 / 50 = 3. QuickActionsBindingImpl for setting_options; member_setting_options
      // at id 96 builds SearchIconBinding.
      case LAYOUT_SETTINGOPTIONS:  {
        if ("layout/setting_options_0".equals(tag)) {
          return new QuickActionsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for setting_options is invalid. Received: " + tag);
      }
      // Id 159, 158 / 50 = 3. DialogButtonsBindingImpl for share_screen_dialog.
      case LAYOUT_SHARESCREENDIALOG:  {
        if ("layout/share_screen_dialog_0".equals(tag)) {
          return new DialogButtonsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for share_screen_dialog is invalid. Received: " + tag);
      }
      // Id 160, 159 / 50 = 3. CountrySelectBindingImpl for signup_screen_fragment.
      case LAYOUT_SIGNUPSCREENFRAGMENT:  {
        if ("layout/signup_screen_fragment_0".equals(tag)) {
          return new CountrySelectBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for signup_screen_fragment is invalid. Received: " + tag);
      }
      // Id 161, 160 / 50 = 3. GalleryItemBindingImpl for single_album_row.
      case LAYOUT_SINGLEALBUMROW:  {
        if ("layout/single_album_row_0".equals(tag)) {
          return new GalleryItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for single_album_row is invalid. Received: " + tag);
      }
      // Id 162, 161 / 50 = 3. TaskTagItemBindingImpl for tag_item.
      case LAYOUT_TAGITEM:  {
        if ("layout/tag_item_0".equals(tag)) {
          return new TaskTagItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tag_item is invalid. Received: " + tag);
      }
      // Id 163, 162 / 50 = 3. TitleActionBindingImpl for tag_suggestion_item.
      case LAYOUT_TAGSUGGESTIONITEM:  {
        if ("layout/tag_suggestion_item_0".equals(tag)) {
          return new TitleActionBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tag_suggestion_item is invalid. Received: " + tag);
      }
      // Id 164, 163 / 50 = 3. RecyclerBindingImpl, paired by name with RecyclerBinding at id 137.
      case LAYOUT_TASKACTIVITIESFRAGMENT:  {
        if ("layout/task_activities_fragment_0".equals(tag)) {
          return new RecyclerBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for task_activities_fragment is invalid. Received: " + tag);
      }
      // Id 165, 164 / 50 = 3. TopicScreenBindingImpl for task_comments_fragment.
      case LAYOUT_TASKCOMMENTSFRAGMENT:  {
        if ("layout/task_comments_fragment_0".equals(tag)) {
          return new TopicScreenBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for task_comments_fragment is invalid. Received: " + tag);
      }
      // Id 166, 165 / 50 = 3. TaskDetailAddItemBindingImpl for task_detail_add_item.
      case LAYOUT_TASKDETAILADDITEM:  {
        if ("layout/task_detail_add_item_0".equals(tag)) {
          return new TaskDetailAddItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for task_detail_add_item is invalid. Received: " + tag);
      }
      // Id 167, 166 / 50 = 3. TaskDetailFileItemBindingImpl for task_detail_attachment_item.
      case LAYOUT_TASKDETAILATTACHMENTITEM:  {
        if ("layout/task_detail_attachment_item_0".equals(tag)) {
          return new TaskDetailFileItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for task_detail_attachment_item is invalid. Received: " + tag);
      }
      // Id 168, 167 / 50 = 3. ChecklistAddItemBindingImpl for task_detail_checklist_add_item.
      case LAYOUT_TASKDETAILCHECKLISTADDITEM:  {
        if ("layout/task_detail_checklist_add_item_0".equals(tag)) {
          return new ChecklistAddItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for task_detail_checklist_add_item is invalid. Received: " + tag);
      }
      // Id 169, 168 / 50 = 3. ChecklistItemBindingImpl for task_detail_checklist_item.
      case LAYOUT_TASKDETAILCHECKLISTITEM:  {
        if ("layout/task_detail_checklist_item_0".equals(tag)) {
          return new ChecklistItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for task_detail_checklist_item is invalid. Received: " + tag);
      }
      // Id 170, 169 / 50 = 3. TaskDetailDateItemBindingImpl for task_detail_date_item.
      case LAYOUT_TASKDETAILDATEITEM:  {
        if ("layout/task_detail_date_item_0".equals(tag)) {
          return new TaskDetailDateItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for task_detail_date_item is invalid. Received: " + tag);
      }
      // Id 171, 170 / 50 = 3. TaskDetailHeaderBindingImpl for task_detail_header.
      case LAYOUT_TASKDETAILHEADER:  {
        if ("layout/task_detail_header_0".equals(tag)) {
          return new TaskDetailHeaderBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for task_detail_header is invalid. Received: " + tag);
      }
      // Id 172, 171 / 50 = 3. TaskDetailItemBindingImpl for task_detail_item.
      case LAYOUT_TASKDETAILITEM:  {
        if ("layout/task_detail_item_0".equals(tag)) {
          return new TaskDetailItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for task_detail_item is invalid. Received: " + tag);
      }
      // Id 173, 172 / 50 = 3. GroupChatItemBindingImpl for task_detail_member_item.
      case LAYOUT_TASKDETAILMEMBERITEM:  {
        if ("layout/task_detail_member_item_0".equals(tag)) {
          return new GroupChatItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for task_detail_member_item is invalid. Received: " + tag);
      }
      // Id 174, 173 / 50 = 3. TaskDetailTagItemBindingImpl for task_detail_tag_item.
      case LAYOUT_TASKDETAILTAGITEM:  {
        if ("layout/task_detail_tag_item_0".equals(tag)) {
          return new TaskDetailTagItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for task_detail_tag_item is invalid. Received: " + tag);
      }
      // Id 175, 174 / 50 = 3. TaskDetailTopDetailsLayoutBindingImpl for
      // task_detail_top_details_layout.
      case LAYOUT_TASKDETAILTOPDETAILSLAYOUT:  {
        if ("layout/task_detail_top_details_layout_0".equals(tag)) {
          return new TaskDetailTopDetailsLayoutBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for task_detail_top_details_layout is invalid. Received: " + tag);
      }
      // Id 176, 175 / 50 = 3. TaskInformationBindingImpl for task_detail_top_header_layout, not
      // for task_information_fragment, which is the next id.
      case LAYOUT_TASKDETAILTOPHEADERLAYOUT:  {
        if ("layout/task_detail_top_header_layout_0".equals(tag)) {
          return new TaskInformationBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for task_detail_top_header_layout is invalid. Received: " + tag);
      }
      // Id 177, 176 / 50 = 3. TaskDetailsBindingImpl for task_information_fragment.
      case LAYOUT_TASKINFORMATIONFRAGMENT:  {
        if ("layout/task_information_fragment_0".equals(tag)) {
          return new TaskDetailsBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for task_information_fragment is invalid. Received: " + tag);
      }
      // Id 178, 177 / 50 = 3. TaskItemBindingImpl for task_item.
      case LAYOUT_TASKITEM:  {
        if ("layout/task_item_0".equals(tag)) {
          return new TaskItemBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for task_item is invalid. Received: " + tag);
      }
      // Id 179, 178 / 50 = 3. TaskHeaderBindingImpl for task_view_activity_item.
      case LAYOUT_TASKVIEWACTIVITYITEM:  {
        if ("layout/task_view_activity_item_0".equals(tag)) {
          return new TaskHeaderBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for task_view_activity_item is invalid. Received: " + tag);
      }
      // Id 180, 179 / 50 = 3. TaskBoardBindingImpl for task_view_fragment.
      case LAYOUT_TASKVIEWFRAGMENT:  {
        if ("layout/task_view_fragment_0".equals(tag)) {
          return new TaskBoardBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for task_view_fragment is invalid. Received: " + tag);
      }
      // Id 181, 180 / 50 = 3. TasksBinding for tasks_fragment.
      case LAYOUT_TASKSFRAGMENT:  {
        if ("layout/tasks_fragment_0".equals(tag)) {
          return new TasksBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tasks_fragment is invalid. Received: " + tag);
      }
      // Id 182, 181 / 50 = 3. TitleSubtitleBinding for tasks_header_section.
      case LAYOUT_TASKSHEADERSECTION:  {
        if ("layout/tasks_header_section_0".equals(tag)) {
          return new TitleSubtitleBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tasks_header_section is invalid. Received: " + tag);
      }
      // Id 183, 182 / 50 = 3. TaskListBinding for tasks_list_fragment.
      case LAYOUT_TASKSLISTFRAGMENT:  {
        if ("layout/tasks_list_fragment_0".equals(tag)) {
          return new TaskListBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tasks_list_fragment is invalid. Received: " + tag);
      }
      // Id 184, 183 / 50 = 3. SearchBarBinding for tasks_search_layout.
      case LAYOUT_TASKSSEARCHLAYOUT:  {
        if ("layout/tasks_search_layout_0".equals(tag)) {
          return new SearchBarBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for tasks_search_layout is invalid. Received: " + tag);
      }
      // Id 185, 184 / 50 = 3. MessageActionsBinding for toolbar_with_message_action.
      case LAYOUT_TOOLBARWITHMESSAGEACTION:  {
        if ("layout/toolbar_with_message_action_0".equals(tag)) {
          return new MessageActionsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for toolbar_with_message_action is invalid. Received: " + tag);
      }
      // Id 186, 185 / 50 = 3. ChatSearchBinding for topic_archive_fragment.
      case LAYOUT_TOPICARCHIVEFRAGMENT:  {
        if ("layout/topic_archive_fragment_0".equals(tag)) {
          return new ChatSearchBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for topic_archive_fragment is invalid. Received: " + tag);
      }
      // Id 187, 186 / 50 = 3. InviteBinding for topic_chat_invite_layout.
      case LAYOUT_TOPICCHATINVITELAYOUT:  {
        if ("layout/topic_chat_invite_layout_0".equals(tag)) {
          return new InviteBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for topic_chat_invite_layout is invalid. Received: " + tag);
      }
      // Id 188, 187 / 50 = 3. TopicContactItemReceiverBindingImpl for topic_contact_item_receiver.
      case LAYOUT_TOPICCONTACTITEMRECEIVER:  {
        if ("layout/topic_contact_item_receiver_0".equals(tag)) {
          return new TopicContactItemReceiverBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for topic_contact_item_receiver is invalid. Received: " + tag);
      }
      // Id 189, 188 / 50 = 3. Builds ChatMessageBindingImpl, while id 114 builds
      // ChatMessageBinding.
      case LAYOUT_TOPICCONTACTITEMREPLYRECEIVER:  {
        if ("layout/topic_contact_item_reply_receiver_0".equals(tag)) {
          return new ChatMessageBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for topic_contact_item_reply_receiver is invalid. Received: " + tag);
      }
      // Id 190, 189 / 50 = 3. ImageMessageBindingImpl, distinct from ImageMessageBinding at id
      // 108.
      case LAYOUT_TOPICCONTACTITEMREPLYSENDER:  {
        if ("layout/topic_contact_item_reply_sender_0".equals(tag)) {
          return new ImageMessageBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for topic_contact_item_reply_sender is invalid. Received: " + tag);
      }
      // Id 191, 190 / 50 = 3. TopicContactItemSenderBindingImpl for topic_contact_item_sender.
      case LAYOUT_TOPICCONTACTITEMSENDER:  {
        if ("layout/topic_contact_item_sender_0".equals(tag)) {
          return new TopicContactItemSenderBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for topic_contact_item_sender is invalid. Received: " + tag);
      }
      // Id 192, 191 / 50 = 3. TopicDeleteMessageItemReceiverBindingImpl for
      // topic_delete_message_item_receiver.
      case LAYOUT_TOPICDELETEMESSAGEITEMRECEIVER:  {
        if ("layout/topic_delete_message_item_receiver_0".equals(tag)) {
          return new TopicDeleteMessageItemReceiverBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for topic_delete_message_item_receiver is invalid. Received: " + tag);
      }
      // Id 193, 192 / 50 = 3. ReceiptBindingImpl for topic_delete_message_item_sender.
      case LAYOUT_TOPICDELETEMESSAGEITEMSENDER:  {
        if ("layout/topic_delete_message_item_sender_0".equals(tag)) {
          return new ReceiptBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for topic_delete_message_item_sender is invalid. Received: " + tag);
      }
      // Id 194, 193 / 50 = 3. TopicFileItemReplyReceiverBindingImpl for
      // topic_file_item_reply_receiver.
      case LAYOUT_TOPICFILEITEMREPLYRECEIVER:  {
        if ("layout/topic_file_item_reply_receiver_0".equals(tag)) {
          return new TopicFileItemReplyReceiverBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for topic_file_item_reply_receiver is invalid. Received: " + tag);
      }
      // Id 195, 194 / 50 = 3. TopicFileItemReplySenderBinding, a name without the Impl suffix,
      // unlike the receiver case just above.
      case LAYOUT_TOPICFILEITEMREPLYSENDER:  {
        if ("layout/topic_file_item_reply_sender_0".equals(tag)) {
          return new TopicFileItemReplySenderBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for topic_file_item_reply_sender is invalid. Received: " + tag);
      }
      // Id 196, 195 / 50 = 3. TopicHeaderBinding for topic_header_item.
      case LAYOUT_TOPICHEADERITEM:  {
        if ("layout/topic_header_item_0".equals(tag)) {
          return new TopicHeaderBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for topic_header_item is invalid. Received: " + tag);
      }
      // Id 197, 196 / 50 = 3. TopicImageItemReceiverBinding for topic_image_item_receiver.
      case LAYOUT_TOPICIMAGEITEMRECEIVER:  {
        if ("layout/topic_image_item_receiver_0".equals(tag)) {
          return new TopicImageItemReceiverBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for topic_image_item_receiver is invalid. Received: " + tag);
      }
      // Id 198, 197 / 50 = 3. TopicImageItemSenderBinding for topic_image_item_sender.
      case LAYOUT_TOPICIMAGEITEMSENDER:  {
        if ("layout/topic_image_item_sender_0".equals(tag)) {
          return new TopicImageItemSenderBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for topic_image_item_sender is invalid. Received: " + tag);
      }
      // Id 199, 198 / 50 = 3. GroupCallItemBinding for topic_item; a view tagged for
      // topic_item_with_members, the next id, does not match here.
      case LAYOUT_TOPICITEM:  {
        if ("layout/topic_item_0".equals(tag)) {
          return new GroupCallItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for topic_item is invalid. Received: " + tag);
      }
      // Id 200, 199 / 50 = 3, the last case of this group. TopicItemWithMembersBinding for
      // topic_item_with_members.
      case LAYOUT_TOPICITEMWITHMEMBERS:  {
        if ("layout/topic_item_with_members_0".equals(tag)) {
          return new TopicItemWithMembersBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for topic_item_with_members is invalid. Received: " + tag);
      }
    }
    // Not reached from getDataBinder, which routes only ids 151 to 200 here, all covered above.
    return null;
  }

  /**
   * Builds bindings for local ids 201 to 230, the shorter final block, under the same exact-tag
   * rule.
   */
  private final ViewDataBinding buildBindingGroup5(DataBindingComponent bindingComponent, View view, int id,
      Object tag) {
    // Thirty cases, ids 201 through 230; ids 231 to 250 would also be routed here by getDataBinder
    // and would fall through to the null below.
    switch(id) {
      // Id 201, (201 - 1) / 50 = 4. TopicLinkItemReceiverBinding for topic_link_item_receiver.
      case LAYOUT_TOPICLINKITEMRECEIVER:  {
        if ("layout/topic_link_item_receiver_0".equals(tag)) {
          return new TopicLinkItemReceiverBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for topic_link_item_receiver is invalid. Received: " + tag);
      }
      // Id 202, 201 / 50 = 4. ReplyItemBinding for topic_link_item_sender.
      case LAYOUT_TOPICLINKITEMSENDER:  {
        if ("layout/topic_link_item_sender_0".equals(tag)) {
          return new ReplyItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for topic_link_item_sender is invalid. Received: " + tag);
      }
      // Id 203, 202 / 50 = 4. MemberItemBinding2, a separate class from MemberItemBinding at id
      // 136.
      case LAYOUT_TOPICMEMBERITEM:  {
        if ("layout/topic_member_item_0".equals(tag)) {
          return new MemberItemBinding2(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for topic_member_item is invalid. Received: " + tag);
      }
      // Id 204, 203 / 50 = 4. MessageWindowBinding for topic_message_item_receiver.
      case LAYOUT_TOPICMESSAGEITEMRECEIVER:  {
        if ("layout/topic_message_item_receiver_0".equals(tag)) {
          return new MessageWindowBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for topic_message_item_receiver is invalid. Received: " + tag);
      }
      // Id 205, 204 / 50 = 4. ExtendedMessageWindowBinding for topic_message_item_reply_receiver.
      case LAYOUT_TOPICMESSAGEITEMREPLYRECEIVER:  {
        if ("layout/topic_message_item_reply_receiver_0".equals(tag)) {
          return new ExtendedMessageWindowBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for topic_message_item_reply_receiver is invalid. Received: " + tag);
      }
      // Id 206, 205 / 50 = 4. SimpleMessageWindowBinding for topic_message_item_reply_sender.
      case LAYOUT_TOPICMESSAGEITEMREPLYSENDER:  {
        if ("layout/topic_message_item_reply_sender_0".equals(tag)) {
          return new SimpleMessageWindowBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for topic_message_item_reply_sender is invalid. Received: " + tag);
      }
      // Id 207, 206 / 50 = 4. MemberBadgeBinding for topic_message_item_sender.
      case LAYOUT_TOPICMESSAGEITEMSENDER:  {
        if ("layout/topic_message_item_sender_0".equals(tag)) {
          return new MemberBadgeBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for topic_message_item_sender is invalid. Received: " + tag);
      }
      // Id 208, 207 / 50 = 4. TopicMessageItemUnknownBinding for topic_message_item_unknown.
      case LAYOUT_TOPICMESSAGEITEMUNKNOWN:  {
        if ("layout/topic_message_item_unknown_0".equals(tag)) {
          return new TopicMessageItemUnknownBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for topic_message_item_unknown is invalid. Received: " + tag);
      }
      // Id 209, 208 / 50 = 4. TopicFragmentBinding for topic_messaging_fragment.
      case LAYOUT_TOPICMESSAGINGFRAGMENT:  {
        if ("layout/topic_messaging_fragment_0".equals(tag)) {
          return new TopicFragmentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for topic_messaging_fragment is invalid. Received: " + tag);
      }
      // Id 210, 209 / 50 = 4. TopicNoMemberBinding for topic_no_member_state_layout.
      case LAYOUT_TOPICNOMEMBERSTATELAYOUT:  {
        if ("layout/topic_no_member_state_layout_0".equals(tag)) {
          return new TopicNoMemberBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for topic_no_member_state_layout is invalid. Received: " + tag);
      }
      // Id 211, 210 / 50 = 4. ChatMessageItemBinding for topic_others_item_receiver.
      case LAYOUT_TOPICOTHERSITEMRECEIVER:  {
        if ("layout/topic_others_item_receiver_0".equals(tag)) {
          return new ChatMessageItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for topic_others_item_receiver is invalid. Received: " + tag);
      }
      // Id 212, 211 / 50 = 4. GroupTopicItemBinding for topic_others_item_sender.
      case LAYOUT_TOPICOTHERSITEMSENDER:  {
        if ("layout/topic_others_item_sender_0".equals(tag)) {
          return new GroupTopicItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for topic_others_item_sender is invalid. Received: " + tag);
      }
      // Id 213, 212 / 50 = 4. ActivityTopicsBinding for topic_purpose_fragment.
      case LAYOUT_TOPICPURPOSEFRAGMENT:  {
        if ("layout/topic_purpose_fragment_0".equals(tag)) {
          return new ActivityTopicsBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for topic_purpose_fragment is invalid. Received: " + tag);
      }
      // Id 214, 213 / 50 = 4. PurposeItemBinding for topic_purpose_item.
      case LAYOUT_TOPICPURPOSEITEM:  {
        if ("layout/topic_purpose_item_0".equals(tag)) {
          return new PurposeItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for topic_purpose_item is invalid. Received: " + tag);
      }
      // Id 215, 214 / 50 = 4. ChatInfoBinding for topic_settings_fragment.
      case LAYOUT_TOPICSETTINGSFRAGMENT:  {
        if ("layout/topic_settings_fragment_0".equals(tag)) {
          return new ChatInfoBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for topic_settings_fragment is invalid. Received: " + tag);
      }
      // Id 216, 215 / 50 = 4. TopicStarredMessageFragmentBinding for
      // topic_starred_message_fragment.
      case LAYOUT_TOPICSTARREDMESSAGEFRAGMENT:  {
        if ("layout/topic_starred_message_fragment_0".equals(tag)) {
          return new TopicStarredMessageFragmentBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for topic_starred_message_fragment is invalid. Received: " + tag);
      }
      // Id 217, 216 / 50 = 4. TopicTaskItemReceiverBinding for topic_task_item_receiver.
      case LAYOUT_TOPICTASKITEMRECEIVER:  {
        if ("layout/topic_task_item_receiver_0".equals(tag)) {
          return new TopicTaskItemReceiverBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for topic_task_item_receiver is invalid. Received: " + tag);
      }
      // Id 218, 217 / 50 = 4. TopicTaskItemReplyReceiverBinding for
      // topic_task_item_reply_receiver.
      case LAYOUT_TOPICTASKITEMREPLYRECEIVER:  {
        if ("layout/topic_task_item_reply_receiver_0".equals(tag)) {
          return new TopicTaskItemReplyReceiverBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for topic_task_item_reply_receiver is invalid. Received: " + tag);
      }
      // Id 219, 218 / 50 = 4. LinkMessageBinding for topic_task_item_reply_sender.
      case LAYOUT_TOPICTASKITEMREPLYSENDER:  {
        if ("layout/topic_task_item_reply_sender_0".equals(tag)) {
          return new LinkMessageBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for topic_task_item_reply_sender is invalid. Received: " + tag);
      }
      // Id 220, 219 / 50 = 4. TopicTaskItemSenderBinding for topic_task_item_sender.
      case LAYOUT_TOPICTASKITEMSENDER:  {
        if ("layout/topic_task_item_sender_0".equals(tag)) {
          return new TopicTaskItemSenderBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for topic_task_item_sender is invalid. Received: " + tag);
      }
      // Id 221, 220 / 50 = 4. SearchToolbarBinding for topic_toolbar_without_message_action; the
      // p2p toolbar at id 129 builds SearchScreenBinding.
      case LAYOUT_TOPICTOOLBARWITHOUTMESSAGEACTION:  {
        if ("layout/topic_toolbar_without_message_action_0".equals(tag)) {
          return new SearchToolbarBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for topic_toolbar_without_message_action is invalid. Received: " + tag);
      }
      // Id 222, 221 / 50 = 4. FileMessageItemBinding for topic_video_item_receiver.
      case LAYOUT_TOPICVIDEOITEMRECEIVER:  {
        if ("layout/topic_video_item_receiver_0".equals(tag)) {
          return new FileMessageItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for topic_video_item_receiver is invalid. Received: " + tag);
      }
      // Id 223, 222 / 50 = 4. ChatFileMessageBinding for topic_video_item_sender.
      case LAYOUT_TOPICVIDEOITEMSENDER:  {
        if ("layout/topic_video_item_sender_0".equals(tag)) {
          return new ChatFileMessageBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for topic_video_item_sender is invalid. Received: " + tag);
      }
      // Id 224, 223 / 50 = 4. VoiceItemBinding for topic_voice_item_receiver.
      case LAYOUT_TOPICVOICEITEMRECEIVER:  {
        if ("layout/topic_voice_item_receiver_0".equals(tag)) {
          return new VoiceItemBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for topic_voice_item_receiver is invalid. Received: " + tag);
      }
      // Id 225, 224 / 50 = 4. TopicVoiceItemSenderBinding for topic_voice_item_sender.
      case LAYOUT_TOPICVOICEITEMSENDER:  {
        if ("layout/topic_voice_item_sender_0".equals(tag)) {
          return new TopicVoiceItemSenderBinding(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for topic_voice_item_sender is invalid. Received: " + tag);
      }
      // Id 226, 225 / 50 = 4. UnreadMessageBindingImpl for unread_message_item_notification.
      case LAYOUT_UNREADMESSAGEITEMNOTIFICATION:  {
        if ("layout/unread_message_item_notification_0".equals(tag)) {
          return new UnreadMessageBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for unread_message_item_notification is invalid. Received: " + tag);
      }
      // Id 227, 226 / 50 = 4. UnscheduledTasksBottomSheetBindingImpl for
      // unscheduled_tasks_bottom_sheet.
      case LAYOUT_UNSCHEDULEDTASKSBOTTOMSHEET:  {
        if ("layout/unscheduled_tasks_bottom_sheet_0".equals(tag)) {
          return new UnscheduledTasksBottomSheetBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for unscheduled_tasks_bottom_sheet is invalid. Received: " + tag);
      }
      // Id 228, 227 / 50 = 4. VerificationCodeBindingImpl for verify_phone_number_fragment.
      case LAYOUT_VERIFYPHONENUMBERFRAGMENT:  {
        if ("layout/verify_phone_number_fragment_0".equals(tag)) {
          return new VerificationCodeBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for verify_phone_number_fragment is invalid. Received: " + tag);
      }
      // Id 229, 228 / 50 = 4. RecyclerViewBindingImpl, while group_member_list_fragment at id 72
      // builds RecyclerViewBinding.
      case LAYOUT_VIDEOFRAGMENT:  {
        if ("layout/video_fragment_0".equals(tag)) {
          return new RecyclerViewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for video_fragment is invalid. Received: " + tag);
      }
      // Id 230, 229 / 50 = 4, the highest id. VideoPreviewBindingImpl, while id 67 builds
      // VideoPreviewBinding.
      case LAYOUT_VIDEOPREVIEWFRAGMENT:  {
        if ("layout/video_preview_fragment_0".equals(tag)) {
          return new VideoPreviewBindingImpl(bindingComponent, view);
        }
        throw new IllegalArgumentException("The tag for video_preview_fragment is invalid. Received: " + tag);
      }
    }
    // Reached from getDataBinder only if an id from 231 to 250 arrives, which layoutIds as filled
    // above never yields.
    return null;
  }

  /**
   * Single-root lookup: returns null when layoutId is not in layoutIds, throws RuntimeException
   * when the layout is known but the view has no tag, and lets the group method throw
   * IllegalArgumentException when the tag is not the expected string; otherwise returns the new
   * binding.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
    // layoutIds.get yields 0 for any layoutId not put in the static block, since the table has no
    // default other than 0.
    int id = layoutIds.get(layoutId);
    // The lookup comes before the tag check, so an unknown layout returns null even when its view
    // has no tag.
    if(id > 0) {
      // The tag is passed on as an Object; the group methods compare it with String.equals, so
      // only a String equal to the expected value succeeds.
      Object tag = view.getTag();
      // For a known layout an untagged root view is an error rather than a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Layouts are handled in groups of 50 ids each
      switch((id - 1) / 50) {
        // Ids 1 to 50: (1 - 1) / 50 = 0 and (50 - 1) / 50 = 0.
        case 0: {
          return buildBindingGroup1(bindingComponent, view, id, tag);
        }
        // Ids 51 to 100, for example id 75, group_settings_fragment: 74 / 50 = 1.
        case 1: {
          return buildBindingGroup2(bindingComponent, view, id, tag);
        }
        // Ids 101 to 150: 100 / 50 = 2 and 149 / 50 = 2.
        case 2: {
          return buildBindingGroup3(bindingComponent, view, id, tag);
        }
        // Ids 151 to 200, for example id 178, task_item: 177 / 50 = 3.
        case 3: {
          return buildBindingGroup4(bindingComponent, view, id, tag);
        }
        // Ids 201 to 230: 200 / 50 = 4 and 229 / 50 = 4. An id of 251 or more would match no case
        // in this switch and fall through to the null below.
        case 4: {
          return buildBindingGroup5(bindingComponent, view, id, tag);
        }
      }
    }
    // Null for an unknown layoutId, and for any id whose block has no case in the switch.
    return null;
  }

  /**
   * Multi-root lookup: returns null for a null or empty array or an unknown layout, builds
   * IncludedViewsBinding from the whole array for account_tab_menu_view, and returns null for
   * every other known layout without constructing anything.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
    // Checked first so that views[0] below exists; an empty array returns null without consulting
    // layoutIds.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as the single-view overload; 0 means the layout is not mapped.
    int id = layoutIds.get(layoutId);
    if(id > 0) {
      // Only the first view's tag is read; tags on the remaining views are ignored, as is a null
      // entry after the first.
      Object tag = views[0].getTag();
      // As in the single-view path, a known layout whose first view is untagged throws instead of
      // returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch uses local ids directly, without the block-of-fifty routing, because it holds a
      // single case.
      switch(id) {
        // Id 2. The caller's full array goes to the constructor, where the single-view overload
        // passes a one-element array for the same layout.
        case LAYOUT_ACCOUNTTABMENUVIEW: {
          if ("layout/account_tab_menu_view_0".equals(tag)) {
            return new IncludedViewsBinding(bindingComponent, views);
          }
          throw new IllegalArgumentException("The tag for account_tab_menu_view is invalid. Received: " + tag);
        }
      }
    }
    // Every other known layout ends here; for example id 1, account_control_fragment, returns null
    // even with its correct tag.
    return null;
  }

  /**
   * Reverse of the tag check: returns the R.layout value whose expected tag string equals tag, or
   * 0 when tag is null or not present in TagLookup.
   */
  @Override
  public int getLayoutId(String tag) {
    // A null tag returns 0 before TagLookup is touched.
    if(tag == null) {
      return 0;
    }
    // The first read of TagLookup.idsByTag runs TagLookup's static initializer, so its 230 entries
    // are built on first use rather than when this class is loaded.
    Integer tmpVal = TagLookup.idsByTag.get(tag);
    // A miss gives null from the map and 0 here, avoiding an unboxing NullPointerException;
    // lookups are exact, so a tag differing only in letter case or missing its suffix returns 0.
    return tmpVal == null ? 0 : tmpVal;
  }

  // This mapper keeps no names for binding ids
  @Override
  public String convertBrIdToString(int localId) {
    // Every localId, known or not, yields null, so a caller must handle a null name.
    return null;
  }

  /**
   * Lists the other mappers to consult alongside this one; each call builds a new list holding one
   * new base-adapters mapper instance.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single add below.
    ArrayList<DataBinderMapper> result = new ArrayList<>(1);
    // Fully qualified because the class has the same simple name, DataBinderMapperImpl, as this
    // one and would otherwise refer to this class itself.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder for the tag-to-layout map used only by getLayoutId; as a separate static nested class
   * it is initialized on the first access to idsByTag, not when the outer class initializes. Keys
   * are the same tag strings the group methods compare against.
   */
  private static class TagLookup {
    /**
     * Read-only after the static block. Keys are exact tag strings and values are R.layout values,
     * the reverse direction of layoutIds plus the case tags; the 230 passed in matches the number
     * of put calls.
     */
    static final HashMap<String, Integer> idsByTag = new HashMap<>(230);
    static {
      // Each key must be the same string the matching case in a group method accepts, or
      // getLayoutId and getDataBinder disagree about that layout.
      idsByTag.put("layout/account_control_fragment_0", R.layout.account_control_fragment);
      // account_tab_menu_view's tag is the one accepted by both getDataBinder overloads, so this
      // entry serves single- and multi-root views alike.
      idsByTag.put("layout/account_tab_menu_view_0", R.layout.account_tab_menu_view);
      idsByTag.put("layout/account_tab_profile_row_0", R.layout.account_tab_profile_row);
      idsByTag.put("layout/activity_photo_preview_0", R.layout.activity_photo_preview);
      idsByTag.put("layout/activity_video_preview_0", R.layout.activity_video_preview);
      idsByTag.put("layout/add_assigned_user_fragment_0", R.layout.add_assigned_user_fragment);
      idsByTag.put("layout/add_contact_layout_0", R.layout.add_contact_layout);
      idsByTag.put("layout/add_ghost_member_item_0", R.layout.add_ghost_member_item);
      idsByTag.put("layout/add_member_item_0", R.layout.add_member_item);
      idsByTag.put("layout/add_members_in_group_fragment_0", R.layout.add_members_in_group_fragment);
      idsByTag.put("layout/add_photo_display_name_fragment_0", R.layout.add_photo_display_name_fragment);
      idsByTag.put("layout/advance_member_item_0", R.layout.advance_member_item);
      idsByTag.put("layout/album_row_0", R.layout.album_row);
      idsByTag.put("layout/albumfragment_0", R.layout.albumfragment);
      idsByTag.put("layout/all_contact_header_0", R.layout.all_contact_header);
      idsByTag.put("layout/all_contacts_fragment_0", R.layout.all_contacts_fragment);
      idsByTag.put("layout/all_group_invite_header_0", R.layout.all_group_invite_header);
      idsByTag.put("layout/all_phone_book_fragment_0", R.layout.all_phone_book_fragment);
      idsByTag.put("layout/all_topics_fragment_0", R.layout.all_topics_fragment);
      idsByTag.put("layout/archive_fragment_0", R.layout.archive_fragment);
      idsByTag.put("layout/archived_item_0", R.layout.archived_item);
      idsByTag.put("layout/call_end_fragment_0", R.layout.call_end_fragment);
      idsByTag.put("layout/call_message_notification_0", R.layout.call_message_notification);
      idsByTag.put("layout/caution_fragment_0", R.layout.caution_fragment);
      idsByTag.put("layout/caution_pager_item_0", R.layout.caution_pager_item);
      idsByTag.put("layout/channel_info_fragment_0", R.layout.channel_info_fragment);
      idsByTag.put("layout/chat_base_fragment_0", R.layout.chat_base_fragment);
      idsByTag.put("layout/chat_options_0", R.layout.chat_options);
      idsByTag.put("layout/comment_item_receiver_0", R.layout.comment_item_receiver);
      idsByTag.put("layout/comment_item_sender_0", R.layout.comment_item_sender);
      idsByTag.put("layout/comment_menu_tooltip_0", R.layout.comment_menu_tooltip);
      idsByTag.put("layout/countries_row_0", R.layout.countries_row);
      idsByTag.put("layout/country_select_fragment_0", R.layout.country_select_fragment);
      idsByTag.put("layout/create_first_cube_fragment_0", R.layout.create_first_cube_fragment);
      idsByTag.put("layout/create_first_cube_roaster_item_0", R.layout.create_first_cube_roaster_item);
      idsByTag.put("layout/create_first_topic_fragment_0", R.layout.create_first_topic_fragment);
      idsByTag.put("layout/create_new_group_fragment_0", R.layout.create_new_group_fragment);
      idsByTag.put("layout/create_tag_fragment_0", R.layout.create_tag_fragment);
      idsByTag.put("layout/create_topic_fragment_0", R.layout.create_topic_fragment);
      idsByTag.put("layout/date_message_item_0", R.layout.date_message_item);
      idsByTag.put("layout/document_fragment_0", R.layout.document_fragment);
      idsByTag.put("layout/document_list_fragment_0", R.layout.document_list_fragment);
      idsByTag.put("layout/edit_group_fragment_0", R.layout.edit_group_fragment);
      idsByTag.put("layout/edit_topic_fragment_0", R.layout.edit_topic_fragment);
      idsByTag.put("layout/empty_no_task_view_0", R.layout.empty_no_task_view);
      idsByTag.put("layout/empty_p2p_chats_view_0", R.layout.empty_p2p_chats_view);
      idsByTag.put("layout/estimate_picker_dialog_0", R.layout.estimate_picker_dialog);
      idsByTag.put("layout/filter_date_dialog_0", R.layout.filter_date_dialog);
      idsByTag.put("layout/filter_items_dialog_0", R.layout.filter_items_dialog);
      // Last entry for ids 1 to 50; the order of these puts has no effect on HashMap lookups.
      idsByTag.put("layout/filter_items_item_0", R.layout.filter_items_item);
      // Entries continue in local id order, here from id 51, which keeps each one easy to match
      // against its constant and case.
      idsByTag.put("layout/filter_member_item_0", R.layout.filter_member_item);
      idsByTag.put("layout/filter_members_dialog_0", R.layout.filter_members_dialog);
      idsByTag.put("layout/filter_tag_item_0", R.layout.filter_tag_item);
      idsByTag.put("layout/filter_tags_dialog_0", R.layout.filter_tags_dialog);
      idsByTag.put("layout/footer_p2p_roaster_0", R.layout.footer_p2p_roaster);
      idsByTag.put("layout/forward_fragment_0", R.layout.forward_fragment);
      idsByTag.put("layout/forward_item_0", R.layout.forward_item);
      idsByTag.put("layout/fragment_account_tab_0", R.layout.fragment_account_tab);
      idsByTag.put("layout/fragment_crop_image_0", R.layout.fragment_crop_image);
      idsByTag.put("layout/fragment_member_search_0", R.layout.fragment_member_search);
      idsByTag.put("layout/fragment_participants_info_0", R.layout.fragment_participants_info);
      idsByTag.put("layout/fragment_select_cube_0", R.layout.fragment_select_cube);
      idsByTag.put("layout/fragment_timeline_0", R.layout.fragment_timeline);
      idsByTag.put("layout/fragment_timeline_segment_0", R.layout.fragment_timeline_segment);
      idsByTag.put("layout/fragment_topic_request_0", R.layout.fragment_topic_request);
      idsByTag.put("layout/fragment_video_call_0", R.layout.fragment_video_call);
      idsByTag.put("layout/fragment_video_slide_page_0", R.layout.fragment_video_slide_page);
      idsByTag.put("layout/fragment_web_0", R.layout.fragment_web);
      idsByTag.put("layout/group_chat_roaster_0", R.layout.group_chat_roaster);
      idsByTag.put("layout/group_invite_item_0", R.layout.group_invite_item);
      idsByTag.put("layout/group_member_item_0", R.layout.group_member_item);
      idsByTag.put("layout/group_member_list_fragment_0", R.layout.group_member_list_fragment);
      idsByTag.put("layout/group_member_notification_0", R.layout.group_member_notification);
      idsByTag.put("layout/group_roaster_grid_item_0", R.layout.group_roaster_grid_item);
      idsByTag.put("layout/group_settings_fragment_0", R.layout.group_settings_fragment);
      idsByTag.put("layout/group_view_fragment_0", R.layout.group_view_fragment);
      idsByTag.put("layout/guest_access_level_fragment_0", R.layout.guest_access_level_fragment);
      idsByTag.put("layout/guided_tour_fragment_0", R.layout.guided_tour_fragment);
      idsByTag.put("layout/guided_tour_item_0", R.layout.guided_tour_item);
      idsByTag.put("layout/help_fragment_0", R.layout.help_fragment);
      idsByTag.put("layout/image_preview_fragment_0", R.layout.image_preview_fragment);
      idsByTag.put("layout/image_slide_page_fragment_0", R.layout.image_slide_page_fragment);
      idsByTag.put("layout/invite_contact_fragment_0", R.layout.invite_contact_fragment);
      idsByTag.put("layout/invite_group_link_fragment_0", R.layout.invite_group_link_fragment);
      idsByTag.put("layout/item_topic_all_cubes_0", R.layout.item_topic_all_cubes);
      idsByTag.put("layout/item_topic_header_0", R.layout.item_topic_header);
      idsByTag.put("layout/item_topic_select_cube_0", R.layout.item_topic_select_cube);
      idsByTag.put("layout/landing_layout_0", R.layout.landing_layout);
      idsByTag.put("layout/layout_material_dialog_0", R.layout.layout_material_dialog);
      idsByTag.put("layout/layout_permission_detail_dialog_0", R.layout.layout_permission_detail_dialog);
      idsByTag.put("layout/link_fragment_0", R.layout.link_fragment);
      idsByTag.put("layout/link_list_fragment_0", R.layout.link_list_fragment);
      idsByTag.put("layout/link_preview_layout_0", R.layout.link_preview_layout);
      idsByTag.put("layout/media_download_setting_fragment_0", R.layout.media_download_setting_fragment);
      idsByTag.put("layout/media_segmented_fragment_0", R.layout.media_segmented_fragment);
      idsByTag.put("layout/member_setting_options_0", R.layout.member_setting_options);
      idsByTag.put("layout/mention_item_0", R.layout.mention_item);
      idsByTag.put("layout/menu_row_view_0", R.layout.menu_row_view);
      idsByTag.put("layout/message_delivery_status_fragment_0", R.layout.message_delivery_status_fragment);
      idsByTag.put("layout/message_delivery_status_item_0", R.layout.message_delivery_status_item);
      idsByTag.put("layout/non_river_contact_chip_0", R.layout.non_river_contact_chip);
      idsByTag.put("layout/non_rivers_contact_item_0", R.layout.non_rivers_contact_item);
      idsByTag.put("layout/notification_fragment_0", R.layout.notification_fragment);
      idsByTag.put("layout/notification_list_item_0", R.layout.notification_list_item);
      idsByTag.put("layout/oath_webview_fragment_0", R.layout.oath_webview_fragment);
      idsByTag.put("layout/p2p_chat_roaster_0", R.layout.p2p_chat_roaster);
      idsByTag.put("layout/p2p_contact_item_receiver_0", R.layout.p2p_contact_item_receiver);
      idsByTag.put("layout/p2p_contact_item_receiver_reply_0", R.layout.p2p_contact_item_receiver_reply);
      idsByTag.put("layout/p2p_contact_item_sender_0", R.layout.p2p_contact_item_sender);
      idsByTag.put("layout/p2p_contact_item_sender_reply_0", R.layout.p2p_contact_item_sender_reply);
      idsByTag.put("layout/p2p_conversation_fragment_0", R.layout.p2p_conversation_fragment);
      idsByTag.put("layout/p2p_delete_message_item_receiver_0", R.layout.p2p_delete_message_item_receiver);
      idsByTag.put("layout/p2p_delete_message_item_sender_0", R.layout.p2p_delete_message_item_sender);
      idsByTag.put("layout/p2p_file_item_receiver_reply_0", R.layout.p2p_file_item_receiver_reply);
      idsByTag.put("layout/p2p_file_item_sender_reply_0", R.layout.p2p_file_item_sender_reply);
      idsByTag.put("layout/p2p_image_item_receiver_0", R.layout.p2p_image_item_receiver);
      idsByTag.put("layout/p2p_image_item_sender_0", R.layout.p2p_image_item_sender);
      idsByTag.put("layout/p2p_link_item_receiver_0", R.layout.p2p_link_item_receiver);
      idsByTag.put("layout/p2p_link_item_sender_0", R.layout.p2p_link_item_sender);
      idsByTag.put("layout/p2p_message_item_receiver_0", R.layout.p2p_message_item_receiver);
      idsByTag.put("layout/p2p_message_item_receiver_reply_0", R.layout.p2p_message_item_receiver_reply);
      idsByTag.put("layout/p2p_message_item_sender_0", R.layout.p2p_message_item_sender);
      idsByTag.put("layout/p2p_message_item_sender_reply_0", R.layout.p2p_message_item_sender_reply);
      idsByTag.put("layout/p2p_message_item_unknown_0", R.layout.p2p_message_item_unknown);
      idsByTag.put("layout/p2p_others_item_receiver_0", R.layout.p2p_others_item_receiver);
      idsByTag.put("layout/p2p_others_item_sender_0", R.layout.p2p_others_item_sender);
      idsByTag.put("layout/p2p_roaster_item_view_0", R.layout.p2p_roaster_item_view);
      idsByTag.put("layout/p2p_starred_message_layout_0", R.layout.p2p_starred_message_layout);
      idsByTag.put("layout/p2p_toolbar_without_message_action_0", R.layout.p2p_toolbar_without_message_action);
      idsByTag.put("layout/p2p_video_item_receiver_0", R.layout.p2p_video_item_receiver);
      idsByTag.put("layout/p2p_video_item_sender_0", R.layout.p2p_video_item_sender);
      idsByTag.put("layout/p2p_voice_item_receiver_0", R.layout.p2p_voice_item_receiver);
      idsByTag.put("layout/p2p_voice_item_sender_0", R.layout.p2p_voice_item_sender);
      idsByTag.put("layout/participant_avatar_item_0", R.layout.participant_avatar_item);
      idsByTag.put("layout/participant_header_0", R.layout.participant_header);
      idsByTag.put("layout/participant_item_0", R.layout.participant_item);
      idsByTag.put("layout/photo_fragment_0", R.layout.photo_fragment);
      idsByTag.put("layout/photo_item_0", R.layout.photo_item);
      idsByTag.put("layout/picvideoaudio_fragment_0", R.layout.picvideoaudio_fragment);
      idsByTag.put("layout/picvideoaudio_list_fragment_0", R.layout.picvideoaudio_list_fragment);
      idsByTag.put("layout/profile_action_layout_0", R.layout.profile_action_layout);
      idsByTag.put("layout/profile_data_row_view_0", R.layout.profile_data_row_view);
      idsByTag.put("layout/progress_picker_dialog_0", R.layout.progress_picker_dialog);
      idsByTag.put("layout/reply_file_layout_0", R.layout.reply_file_layout);
      idsByTag.put("layout/reply_text_layout_0", R.layout.reply_text_layout);
      idsByTag.put("layout/request_number_layout_0", R.layout.request_number_layout);
      idsByTag.put("layout/ringer_call_fragment_0", R.layout.ringer_call_fragment);
      idsByTag.put("layout/river_contact_chip_0", R.layout.river_contact_chip);
      idsByTag.put("layout/river_profile_fragment_0", R.layout.river_profile_fragment);
      idsByTag.put("layout/rivers_contact_item_0", R.layout.rivers_contact_item);
      idsByTag.put("layout/roaster_fragment_0", R.layout.roaster_fragment);
      idsByTag.put("layout/row_person_timeline_sidebar_0", R.layout.row_person_timeline_sidebar);
      idsByTag.put("layout/search_fragment_0", R.layout.search_fragment);
      idsByTag.put("layout/search_tasks_fragment_0", R.layout.search_tasks_fragment);
      idsByTag.put("layout/select_topic_fragment_0", R.layout.select_topic_fragment);
      idsByTag.put("layout/select_topic_item_0", R.layout.select_topic_item);
      idsByTag.put("layout/self_profile_fragment_0", R.layout.self_profile_fragment);
      idsByTag.put("layout/setting_options_0", R.layout.setting_options);
      idsByTag.put("layout/share_screen_dialog_0", R.layout.share_screen_dialog);
      idsByTag.put("layout/signup_screen_fragment_0", R.layout.signup_screen_fragment);
      idsByTag.put("layout/single_album_row_0", R.layout.single_album_row);
      idsByTag.put("layout/tag_item_0", R.layout.tag_item);
      idsByTag.put("layout/tag_suggestion_item_0", R.layout.tag_suggestion_item);
      idsByTag.put("layout/task_activities_fragment_0", R.layout.task_activities_fragment);
      idsByTag.put("layout/task_comments_fragment_0", R.layout.task_comments_fragment);
      idsByTag.put("layout/task_detail_add_item_0", R.layout.task_detail_add_item);
      idsByTag.put("layout/task_detail_attachment_item_0", R.layout.task_detail_attachment_item);
      idsByTag.put("layout/task_detail_checklist_add_item_0", R.layout.task_detail_checklist_add_item);
      idsByTag.put("layout/task_detail_checklist_item_0", R.layout.task_detail_checklist_item);
      idsByTag.put("layout/task_detail_date_item_0", R.layout.task_detail_date_item);
      idsByTag.put("layout/task_detail_header_0", R.layout.task_detail_header);
      idsByTag.put("layout/task_detail_item_0", R.layout.task_detail_item);
      idsByTag.put("layout/task_detail_member_item_0", R.layout.task_detail_member_item);
      idsByTag.put("layout/task_detail_tag_item_0", R.layout.task_detail_tag_item);
      idsByTag.put("layout/task_detail_top_details_layout_0", R.layout.task_detail_top_details_layout);
      idsByTag.put("layout/task_detail_top_header_layout_0", R.layout.task_detail_top_header_layout);
      idsByTag.put("layout/task_information_fragment_0", R.layout.task_information_fragment);
      idsByTag.put("layout/task_item_0", R.layout.task_item);
      idsByTag.put("layout/task_view_activity_item_0", R.layout.task_view_activity_item);
      idsByTag.put("layout/task_view_fragment_0", R.layout.task_view_fragment);
      idsByTag.put("layout/tasks_fragment_0", R.layout.tasks_fragment);
      idsByTag.put("layout/tasks_header_section_0", R.layout.tasks_header_section);
      idsByTag.put("layout/tasks_list_fragment_0", R.layout.tasks_list_fragment);
      idsByTag.put("layout/tasks_search_layout_0", R.layout.tasks_search_layout);
      idsByTag.put("layout/toolbar_with_message_action_0", R.layout.toolbar_with_message_action);
      idsByTag.put("layout/topic_archive_fragment_0", R.layout.topic_archive_fragment);
      idsByTag.put("layout/topic_chat_invite_layout_0", R.layout.topic_chat_invite_layout);
      idsByTag.put("layout/topic_contact_item_receiver_0", R.layout.topic_contact_item_receiver);
      idsByTag.put("layout/topic_contact_item_reply_receiver_0", R.layout.topic_contact_item_reply_receiver);
      idsByTag.put("layout/topic_contact_item_reply_sender_0", R.layout.topic_contact_item_reply_sender);
      idsByTag.put("layout/topic_contact_item_sender_0", R.layout.topic_contact_item_sender);
      idsByTag.put("layout/topic_delete_message_item_receiver_0", R.layout.topic_delete_message_item_receiver);
      idsByTag.put("layout/topic_delete_message_item_sender_0", R.layout.topic_delete_message_item_sender);
      idsByTag.put("layout/topic_file_item_reply_receiver_0", R.layout.topic_file_item_reply_receiver);
      idsByTag.put("layout/topic_file_item_reply_sender_0", R.layout.topic_file_item_reply_sender);
      idsByTag.put("layout/topic_header_item_0", R.layout.topic_header_item);
      idsByTag.put("layout/topic_image_item_receiver_0", R.layout.topic_image_item_receiver);
      idsByTag.put("layout/topic_image_item_sender_0", R.layout.topic_image_item_sender);
      idsByTag.put("layout/topic_item_0", R.layout.topic_item);
      idsByTag.put("layout/topic_item_with_members_0", R.layout.topic_item_with_members);
      idsByTag.put("layout/topic_link_item_receiver_0", R.layout.topic_link_item_receiver);
      idsByTag.put("layout/topic_link_item_sender_0", R.layout.topic_link_item_sender);
      idsByTag.put("layout/topic_member_item_0", R.layout.topic_member_item);
      idsByTag.put("layout/topic_message_item_receiver_0", R.layout.topic_message_item_receiver);
      idsByTag.put("layout/topic_message_item_reply_receiver_0", R.layout.topic_message_item_reply_receiver);
      idsByTag.put("layout/topic_message_item_reply_sender_0", R.layout.topic_message_item_reply_sender);
      idsByTag.put("layout/topic_message_item_sender_0", R.layout.topic_message_item_sender);
      idsByTag.put("layout/topic_message_item_unknown_0", R.layout.topic_message_item_unknown);
      idsByTag.put("layout/topic_messaging_fragment_0", R.layout.topic_messaging_fragment);
      idsByTag.put("layout/topic_no_member_state_layout_0", R.layout.topic_no_member_state_layout);
      idsByTag.put("layout/topic_others_item_receiver_0", R.layout.topic_others_item_receiver);
      idsByTag.put("layout/topic_others_item_sender_0", R.layout.topic_others_item_sender);
      idsByTag.put("layout/topic_purpose_fragment_0", R.layout.topic_purpose_fragment);
      idsByTag.put("layout/topic_purpose_item_0", R.layout.topic_purpose_item);
      idsByTag.put("layout/topic_settings_fragment_0", R.layout.topic_settings_fragment);
      idsByTag.put("layout/topic_starred_message_fragment_0", R.layout.topic_starred_message_fragment);
      idsByTag.put("layout/topic_task_item_receiver_0", R.layout.topic_task_item_receiver);
      idsByTag.put("layout/topic_task_item_reply_receiver_0", R.layout.topic_task_item_reply_receiver);
      idsByTag.put("layout/topic_task_item_reply_sender_0", R.layout.topic_task_item_reply_sender);
      idsByTag.put("layout/topic_task_item_sender_0", R.layout.topic_task_item_sender);
      idsByTag.put("layout/topic_toolbar_without_message_action_0", R.layout.topic_toolbar_without_message_action);
      idsByTag.put("layout/topic_video_item_receiver_0", R.layout.topic_video_item_receiver);
      idsByTag.put("layout/topic_video_item_sender_0", R.layout.topic_video_item_sender);
      idsByTag.put("layout/topic_voice_item_receiver_0", R.layout.topic_voice_item_receiver);
      idsByTag.put("layout/topic_voice_item_sender_0", R.layout.topic_voice_item_sender);
      idsByTag.put("layout/unread_message_item_notification_0", R.layout.unread_message_item_notification);
      idsByTag.put("layout/unscheduled_tasks_bottom_sheet_0", R.layout.unscheduled_tasks_bottom_sheet);
      idsByTag.put("layout/verify_phone_number_fragment_0", R.layout.verify_phone_number_fragment);
      idsByTag.put("layout/video_fragment_0", R.layout.video_fragment);
      // Last entry, for id 230. A layout with a binding case but no entry here still binds through
      // getDataBinder, yet getLayoutId returns 0 for its tag.
      idsByTag.put("layout/video_preview_fragment_0", R.layout.video_preview_fragment);
    }
  }
}
