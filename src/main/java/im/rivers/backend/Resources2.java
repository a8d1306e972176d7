/*
 * Republishes string resource ids from the generated R class under Resources2.Strings, with one
 * int field per entry named like its R.string source. The fields hold ids, not text: a caller
 * passes one to Context.getString or Resources.getString, which returns the text for the current
 * locale and configuration. Because every initializer refers to an R.string field, renaming or
 * deleting a string resource stops this class from compiling until the matching field here is
 * renamed or removed.
 */
package im.rivers.backend;

/**
 * Suppresses every compiler warning for the class, including any about the lowercase constant
 * names copied from resource names.
 */
@SuppressWarnings("all")
public final class Resources2 {
    /**
     * Only string ids live here; the class has no methods, and the fields are static, so no
     * instance is needed to read them.
     */
    public final static class Strings {
        /**
         * Server hosts are string resources, so a resource overlay or qualifier can supply another
         * host without a code change; callers get whatever text the resources hold when they
         * resolve the id.
         */
        public static final int HOST_URL = R.string.HOST_URL;

        public static final int EJABBER_SERVER_HOST = R.string.EJABBER_SERVER_HOST;

        public static final int TASKULU_HOST_URL = R.string.TASKULU_HOST_URL;

        /**
         * The ids from here to online cover connectivity errors, day labels, message-type labels
         * and membership notices; field order has no effect because each value is bound by name.
         */
        public static final int check_your_internet = R.string.check_your_internet;

        public static final int no_internet = R.string.no_internet;

        public static final int sending_files = R.string.sending_files;

        public static final int sent_a_message = R.string.sent_a_message;

        public static final int something_went_wrong = R.string.something_went_wrong;

        public static final int today = R.string.today;

        public static final int yesterday = R.string.yesterday;

        public static final int video = R.string.video;

        public static final int image = R.string.image;

        public static final int document = R.string.document;

        public static final int contact = R.string.contact;

        public static final int you = R.string.you;

        public static final int task = R.string.task;

        public static final int error_in_processing_message = R.string.error_in_processing_message;

        public static final int client_not_connected_message = R.string.client_not_connected_message;

        /**
         * Cube and topic notices form parallel sets of four ids: removed, joined, several members
         * joined and left.
         */
        public static final int removed_from_cube_message = R.string.removed_from_cube_message;

        public static final int join_the_cube_message = R.string.join_the_cube_message;

        public static final int multiple_members_join_cube_message = R.string.multiple_members_join_cube_message;

        public static final int left_cube_message = R.string.left_cube_message;

        public static final int mention_everyone = R.string.mention_everyone;

        public static final int removed_from_topic_message = R.string.removed_from_topic_message;

        public static final int join_the_topic_message = R.string.join_the_topic_message;

        public static final int multiple_members_join_topic_message = R.string.multiple_members_join_topic_message;

        public static final int left_topic_message = R.string.left_topic_message;

        public static final int unknown_name = R.string.unknown_name;

        public static final int joined_rivers = R.string.joined_rivers;

        /**
         * you_deleted_message and this_message_deleted are distinct ids for two wordings of a
         * deleted message; the caller picks which one to show, not this class.
         */
        public static final int you_deleted_message = R.string.you_deleted_message;

        public static final int this_message_deleted = R.string.this_message_deleted;

        public static final int unknown_error = R.string.unknown_error;

        /**
         * The general last-seen form and the today form are separate ids, and the caller chooses
         * between them.
         */
        public static final int last_seen_at_time = R.string.last_seen_at_time;

        public static final int last_seen_today_at_time = R.string.last_seen_today_at_time;
        public static final int unable_to_mute = R.string.unable_to_mute;

        public static final int unable_to_unmute = R.string.unable_to_unmute;
        /**
         * Muting has separate ids for failing to mute, failing to unmute and a successful mute.
         */
        public static final int mute_successful_message = R.string.mute_successful_message;

        public static final int promoted_to_owner = R.string.promoted_to_owner;
        public static final int initiated_a_call = R.string.initiated_a_call;
        public static final int friend_notification = R.string.friend_notification;
        public static final int online = R.string.online;

        /**
         * app_name resolves to whichever app_name string the build's merged resources contain.
         */
        public static final int app_name = R.string.app_name;

        /**
         * The remaining ids, many prefixed abc_ or mdtp_, are copied the same way, and each
         * compiles only while a string of that exact name exists in the merged resources.
         */
        public static final int abc_action_bar_home_description = R.string.abc_action_bar_home_description;
        public static final int abc_action_bar_up_description = R.string.abc_action_bar_up_description;
        public static final int abc_action_menu_overflow_description = R.string.abc_action_menu_overflow_description;
        public static final int abc_action_mode_done = R.string.abc_action_mode_done;
        public static final int abc_activity_chooser_view_see_all = R.string.abc_activity_chooser_view_see_all;
        public static final int abc_activitychooserview_choose_application = R.string.abc_activitychooserview_choose_application;
        public static final int abc_capital_off = R.string.abc_capital_off;
        public static final int abc_capital_on = R.string.abc_capital_on;
        public static final int abc_menu_alt_shortcut_label = R.string.abc_menu_alt_shortcut_label;
        public static final int abc_menu_ctrl_shortcut_label = R.string.abc_menu_ctrl_shortcut_label;
        public static final int abc_menu_delete_shortcut_label = R.string.abc_menu_delete_shortcut_label;
        public static final int abc_menu_enter_shortcut_label = R.string.abc_menu_enter_shortcut_label;
        public static final int abc_menu_function_shortcut_label = R.string.abc_menu_function_shortcut_label;
        public static final int abc_menu_meta_shortcut_label = R.string.abc_menu_meta_shortcut_label;
        public static final int abc_menu_shift_shortcut_label = R.string.abc_menu_shift_shortcut_label;
        public static final int abc_menu_space_shortcut_label = R.string.abc_menu_space_shortcut_label;
        public static final int abc_menu_sym_shortcut_label = R.string.abc_menu_sym_shortcut_label;
        public static final int abc_prepend_shortcut_label = R.string.abc_prepend_shortcut_label;
        public static final int abc_search_hint = R.string.abc_search_hint;
        public static final int abc_searchview_description_clear = R.string.abc_searchview_description_clear;
        public static final int abc_searchview_description_query = R.string.abc_searchview_description_query;
        public static final int abc_searchview_description_search = R.string.abc_searchview_description_search;
        public static final int abc_searchview_description_submit = R.string.abc_searchview_description_submit;
        public static final int abc_searchview_description_voice = R.string.abc_searchview_description_voice;
        public static final int abc_shareactionprovider_share_with = R.string.abc_shareactionprovider_share_with;
        public static final int abc_shareactionprovider_share_with_application = R.string.abc_shareactionprovider_share_with_application;
        public static final int abc_toolbar_collapse_description = R.string.abc_toolbar_collapse_description;
        public static final int am_label = R.string.am_label;
        public static final int audio = R.string.audio;
        public static final int call = R.string.call;
        public static final int call_in_progress = R.string.call_in_progress;
        public static final int call_initiated_at = R.string.call_initiated_at;
        public static final int call_notifications = R.string.call_notifications;
        public static final int calling = R.string.calling;
        public static final int cancel = R.string.cancel;
        /**
         * com_crashlytics_android_build_id is exposed like any other string id; this class neither
         * reads nor sets its value.
         */
        public static final int com_crashlytics_android_build_id = R.string.com_crashlytics_android_build_id;
        /**
         * Several mdtp_ entries are named as multipliers or typefaces but are still string ids, so
         * any parsing into numbers or fonts happens outside this class.
         */
        public static final int mdtp_ampm_circle_radius_multiplier = R.string.mdtp_ampm_circle_radius_multiplier;
        public static final int mdtp_cancel = R.string.mdtp_cancel;
        public static final int mdtp_circle_radius_multiplier = R.string.mdtp_circle_radius_multiplier;
        public static final int mdtp_circle_radius_multiplier_24HourMode = R.string.mdtp_circle_radius_multiplier_24HourMode;
        public static final int mdtp_day_of_week_label_typeface = R.string.mdtp_day_of_week_label_typeface;
        public static final int mdtp_day_picker_description = R.string.mdtp_day_picker_description;
        public static final int mdtp_deleted_key = R.string.mdtp_deleted_key;
        public static final int mdtp_done_label = R.string.mdtp_done_label;
        public static final int mdtp_hour_picker_description = R.string.mdtp_hour_picker_description;
        public static final int mdtp_item_is_selected = R.string.mdtp_item_is_selected;
        public static final int mdtp_minute_picker_description = R.string.mdtp_minute_picker_description;
        public static final int mdtp_neutral = R.string.mdtp_neutral;
        public static final int mdtp_numbers_radius_multiplier_inner = R.string.mdtp_numbers_radius_multiplier_inner;
        public static final int mdtp_numbers_radius_multiplier_normal = R.string.mdtp_numbers_radius_multiplier_normal;
        public static final int mdtp_numbers_radius_multiplier_outer = R.string.mdtp_numbers_radius_multiplier_outer;
        public static final int mdtp_ok = R.string.mdtp_ok;
        public static final int mdtp_radial_numbers_typeface = R.string.mdtp_radial_numbers_typeface;
        public static final int mdtp_sans_serif = R.string.mdtp_sans_serif;
        public static final int mdtp_select_day = R.string.mdtp_select_day;
        public static final int mdtp_select_hours = R.string.mdtp_select_hours;
        public static final int mdtp_select_minutes = R.string.mdtp_select_minutes;
        public static final int mdtp_select_year = R.string.mdtp_select_year;
        public static final int mdtp_selection_radius_multiplier = R.string.mdtp_selection_radius_multiplier;
        public static final int mdtp_text_size_multiplier_inner = R.string.mdtp_text_size_multiplier_inner;
        public static final int mdtp_text_size_multiplier_normal = R.string.mdtp_text_size_multiplier_normal;
        public static final int mdtp_text_size_multiplier_outer = R.string.mdtp_text_size_multiplier_outer;
        public static final int mdtp_time_placeholder = R.string.mdtp_time_placeholder;
        public static final int mdtp_time_separator = R.string.mdtp_time_separator;
        public static final int mdtp_year_picker_description = R.string.mdtp_year_picker_description;
        public static final int message_notifications = R.string.message_notifications;
        public static final int pm_label = R.string.pm_label;
        public static final int reconnecting = R.string.reconnecting;
        public static final int search_menu_title = R.string.search_menu_title;
        public static final int status_bar_notification_info_overflow = R.string.status_bar_notification_info_overflow;
        /**
         * voice is the last entry; a new string is added as another field copying the R.string id
         * of the same name.
         */
        public static final int voice = R.string.voice;

    }
}
