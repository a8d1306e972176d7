/*
 * Labels for analytics events and the feature groups they belong to. Each EventType and
 * FeatureCategory prints as its readable label, not its constant name. fromLabel turns a label
 * back into an event type, toCategory assigns each event to a feature group, and toPrivacyLabel
 * names a topic's privacy kind.
 */
package im.rivers.backend.util;

public class EventCategories
{
	public static enum FeatureCategory
	{
		ON_BOARDING("OnBoarding"),
		Cube_Creation("Cube Creation"),
		Topic_Creation("Topic creation"),
		Messaging("Messaging"),
		Guest("Guest"),
		Profile("Profile"),
		Call("Video/audio call"),
        TASK_MANAGEMENT("Task Management"),
        UN_CATEGORIZED("UnCategorized");

		private String label;

		FeatureCategory(String label) {
			this.label = label;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	public static enum UploadState
	{
		Skip,
		Initiated,
		Success,
		Failed
	}

	public static enum EventType
	{
		GUIDED_TOUR("Guided Tour"),
		CREATE_ACCOUNT("Create Account"),
		OTP_Request("OTP Request"),
		OTP_Verification("OTP Verification"),
		Create_Cube("Create Cube"),
		Add_Cube_Members("Add Cube members"),
		Invite_In_Cube("Invite in Cube"),
		Create_Topic("Create Topic"),
		Add_Topic_Members("Add Topic members"),
		Topic_Purpose("Topic Purpose"),
		SEND_MESSAGE("Send Message"),
		RECEIVED_MESSAGE("Received Message"),
		Message_Info("Message info"),
		Delete_Message("Delete Message"),
		Edit_Profile("Edit Profile"),
		Add_Guest("Add guest"),
		Contact_Sync("Contact Sync"),
		Invite_Contact("Invite Contact"),
		Join_Cube("Join Cube"),
		Join_Topic("Join Topic"),
		Request_Join_Private_Topic("Requests to join topics"),
		Search("Search"),
		Search_Contacts("Search Contacts"),
		Mute_Notifications("Mute Notifications"),
		Share_Cube_Link("Share Cube Link"),
		Start_Call("Start Call"),
		Join_Call("Join Call"),
		Back_To_Call("Back To Call"),
		Mute_Call("Mute Call"),
		Enable_Video_Call("Enable Video Call"),
        Create_Task("Create Task"),
        Edit_Task("Edit Task"),
        View_Tasks("View Tasks"),
        Say_Hi("Say Hi"),
        Add_Participant("Add Participant"),
		NONE("none");

		private String label;

		EventType(String label) {
			this.label = label;
		}

		/**
		 * The match is exact and case-sensitive: "Send Message" gives SEND_MESSAGE, "send message"
		 * or null gives NONE.
		 */
		public static EventType fromLabel(String name){
			for(EventType event: values()){
				if(event.label.equals(name))
					return event;
			}
			return NONE;
		}

		@Override
		public String toString() {
			return label;
		}
	}

	public static FeatureCategory toCategory(EventType eventType)
	{
		// Several events share one category through fall-through cases, e.g. Start_Call and
		// Mute_Call both give Call.
		switch (eventType)
		{
			case GUIDED_TOUR:
			case CREATE_ACCOUNT:
			case OTP_Request:
			case OTP_Verification:
				return FeatureCategory.ON_BOARDING;
			case Create_Cube:
			case Add_Cube_Members:
			case Invite_In_Cube:
				return FeatureCategory.Cube_Creation;
			case Create_Topic:
			case Add_Topic_Members:
			case Topic_Purpose:
				return FeatureCategory.Topic_Creation;
			case SEND_MESSAGE:
			case RECEIVED_MESSAGE:
			case Message_Info:
			case Delete_Message:
				return FeatureCategory.Messaging;
			case Add_Guest:
				return FeatureCategory.Guest;
			case Edit_Profile:
				return FeatureCategory.Profile;
			case Start_Call:
			case Join_Call:
			case Back_To_Call:
			case Mute_Call:
			case Enable_Video_Call:
				return FeatureCategory.Call;
            case Create_Task:
            case Edit_Task:
            case View_Tasks:
                return FeatureCategory.TASK_MANAGEMENT;
			// Contact, join, search, notification, sharing, greeting and participant events, and
			// NONE, all land here as UN_CATEGORIZED.
			default:
				return FeatureCategory.UN_CATEGORIZED;
		}
	}

	public static String toPrivacyLabel(TopicPrivacy privacy)
	{
		// GENERAL has no case and falls to the default empty label.
		switch (privacy)
		{
			case OPEN:
				return "Open";
			case SECRET_TOPIC:
				return "Secret" ;
			case REQUEST_BASED_PRIVATE_TOPIC:
				return "Private";
			case CHANNEL:
				return "Channel";
			default:
				return "";
		}
	}

}
