/*
 * Feeds a RecyclerView with a two-section list of call participants: a header, the on-call items,
 * a second header, then the off-call items. Two lists hold the items, and each position maps onto
 * them by arithmetic on the on-call count, so getItemViewType, getItemAt and getHeaderTitle must
 * agree on that layout. The fragment adds items and moves them between the lists as participants
 * join or leave, and each such change refreshes the whole list, while track changes only rebind
 * one row. Rows show the contact name plus mic and camera icons, taken either from the adapter's
 * fixed local flags or from the remote participant.
 */
package im.rivers.client.videocall.participants;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.twilio.video.RemoteParticipant;

import im.rivers.backend.call.CallUtils;
import im.rivers.backend.contacts.Contact;
import im.rivers.backend.session.SessionManager2;
import im.rivers.client.R;
import im.rivers.client.RiverApplication;
import im.rivers.client.binding.ParticipantHeaderBaseBinding;
import im.rivers.client.binding.MemberBaseBinding;
import im.rivers.client.contact.ContactItemViewModel;
import im.rivers.client.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ParticipantsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ParticipantItem> onCallItems;
    private List<ParticipantItem> offCallItems;
    /**
     * Snapshot of the local user's mic and camera state taken when the adapter is built. Only rows
     * marked local read them, so later toggles show only after a new adapter is made.
     */
    private final boolean micEnabled;
    private final boolean cameraEnabled;
    private ContactClickListener clickListener;

    public ParticipantsAdapter(boolean micEnabled, boolean cameraEnabled, ContactClickListener listener) {
        this.micEnabled = micEnabled;
        this.cameraEnabled = cameraEnabled;
        this.clickListener = listener;
        onCallItems = new ArrayList<>();
        offCallItems = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // View type 1 is a participant row and anything else is a section header, matching the
        // values returned by getItemViewType.
        if (viewType ==  1) {
            MemberBaseBinding memberBinding = DataBindingUtil.inflate(inflater, R.layout.participant_item,
                    parent, false);

            return new ParticipantHolder(memberBinding);
        }else {
            ParticipantHeaderBaseBinding headerBinding = DataBindingUtil.inflate(inflater, R.layout.participant_header,
                    parent, false);

            return new HeaderHolder(headerBinding);
        }
    }

    /**
     * Maps a list position to its item, or returns null for the two header positions. Example with
     * 3 on-call items: positions 1 to 3 give onCallItems 0 to 2, position 4 is the second header
     * and gives null, and position 5 gives offCallItems.get(5 - 3 - 2), which is index 0.
     */
    private ParticipantItem getItemAt(int position){
        //subtract 1 as the first item is the list header
        if(position > 0 && position < onCallItems.size()+1){
            //on call item at position - 1
            return onCallItems.get(position - 1);
        }else if(position > onCallItems.size() + 1){
            //off call item at position - on call items size - 2
            return offCallItems.get(position - onCallItems.size() - 2);
        }
        else return null;
    }

    /**
     * Appends to the end of the on-call section. The full refresh is needed because the second
     * header and every off-call row shift down by one.
     */
    public void addOnCallItem(ParticipantItem participantItem){
        onCallItems.add(participantItem);
        notifyDataSetChanged();
    }

    public void addOffCallItem(ParticipantItem participantItem){
        offCallItems.add(participantItem);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The click handler looks the item up again by the bound position and hands its contact to
        // the listener, if one was given.
        if(holder instanceof ParticipantHolder){
            ((ParticipantHolder) holder).bind(getItemAt(position));
            ((ParticipantHolder) holder).binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickListener!= null){
                        clickListener.onContactClicked(getItemAt(position).getContact());
                    }
                }
            });
        }
        // Headers only need a title, chosen by whether this is the first or the second header
        // position.
        if(holder instanceof HeaderHolder){
            ((HeaderHolder) holder).bindTitle(getHeaderTitle(position));
        }
    }

    @Override
    public int getItemCount() {
        // Two is added for the two headers, so with no items at all the list still shows both
        // section titles.
        return onCallItems.size() + offCallItems.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 for a header and 1 for a participant row. Position 0 and position on-call size
        // plus 1 are headers, and every other position is a row.
        if(position == 0){
            return 0;
        }
        if(position > 0 && position < onCallItems.size()+1){
            //on call item at position - 1
            return 1;
        }
        else if(position == onCallItems.size() + 1){
            //header of the off call section
            return 0;
        }
        return 1;
    }

    public void participantLeft(RemoteParticipant participant, Contact contact){
        // Only the first item with a matching identity is removed. The contact is then appended to
        // the off-call section with a null participant, which makes bind hide its mic and camera
        // icons.
        for (int i = 0 ; i < onCallItems.size(); i++){
            if(onCallItems.get(i).getIdentity().equals(participant.getIdentity())){
                onCallItems.remove(i);
                break;
            }
        }
        ParticipantItem participantItem = new ParticipantItem(participant.getIdentity(),
                null,contact);
        offCallItems.add(participantItem);
        notifyDataSetChanged();
    }

    public void participantJoined(RemoteParticipant participant, Contact contact){
        // Mirror of participantLeft: drops the first off-call item with this identity and appends
        // an on-call item holding the live participant, so bind can read its tracks.
        for (int i = 0 ; i < offCallItems.size(); i++){
            if(offCallItems.get(i).getIdentity().equals(participant.getIdentity())){
                offCallItems.remove(i);
                break;
            }
        }
        ParticipantItem participantItem = new ParticipantItem(participant.getIdentity(),
                participant,contact);
        onCallItems.add(participantItem);
        notifyDataSetChanged();
    }

    public void participantUpdated(RemoteParticipant participant){
        // Rebinds the row of each on-call item whose identity matches. On-call index i sits at
        // position i + 1 because of the leading header, and off-call rows are not touched.
        for (int i = 0 ; i < onCallItems.size(); i++){
            if(onCallItems.get(i).getIdentity().equals(participant.getIdentity())){
                notifyItemChanged(i + 1);
            }
        }
    }

    /**
     * Only called for header holders, so any position other than 0 is the second header at on-call
     * size plus 1.
     */
    private int getHeaderTitle(int position) {
        if(position == 0){
            return R.string.on_this_call;
        }
        else return R.string.not_on_this_call;
    }

    public class ParticipantHolder extends RecyclerView.ViewHolder {

        MemberBaseBinding binding;

        public ParticipantHolder(MemberBaseBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(ParticipantItem item) {
            // Both icons are made visible first because holders are recycled, and a previous
            // off-call binding may have hidden them.
            binding.micStateImage.setVisibility(View.VISIBLE);
            binding.cameraStateImage.setVisibility(View.VISIBLE);
            // Reuses the holder's view model when one is already set rather than creating a new
            // one on each bind.
            if (binding.getMember() == null) {
                binding.setMember(new ContactItemViewModel(item.getContact()));
            } else {
                binding.getMember().setContact(item.getContact());
            }
            binding.memberName.setText(getDisplayName(item.getContact()));
            if(item.isLocal()){
                if (micEnabled) {
                    binding.micStateImage.setImageResource(R.drawable.ic_mic_participants_enable);
                } else {
                    binding.micStateImage.setImageResource(R.drawable.ic_mic_participants_disable);
                }

                // Update the camera image resource.
                if (cameraEnabled) {
                    binding.cameraStateImage.setImageResource(R.drawable.ic_camera_enable_participant_list);
                } else {
                    binding.cameraStateImage.setImageResource(R.drawable.ic_camera_disable);
                }
            }else {

                // A remote item without a participant is an off-call member, so it shows no media
                // state.
                if(item.getParticipant() == null){
                    //is not on call
                    binding.micStateImage.setVisibility(View.GONE);
                    binding.cameraStateImage.setVisibility(View.GONE);
                }else {
                    // Update the mic image resource.
                    if (CallUtils.hasMicEnabled(item.getParticipant())) {
                        binding.micStateImage.setImageResource(R.drawable.ic_mic_participants_enable);
                    } else {
                        binding.micStateImage.setImageResource(R.drawable.ic_mic_participants_disable);
                    }

                    // Update the camera image resource.
                    if (CallUtils.hasCamera(item.getParticipant())) {
                        binding.cameraStateImage.setImageResource(R.drawable.ic_camera_enable_participant_list);
                    } else {
                        binding.cameraStateImage.setImageResource(R.drawable.ic_camera_disable);
                    }
                }
            }
        }


        /**
         * Shows the localized "you" string for the signed-in user and the capitalized contact name
         * for anyone else.
         */
        public String getDisplayName(Contact contact) {
            if (isSelf(contact)) {
                return RiverApplication.getInstance().getString(R.string.you);
            }
            return StringUtils.capitalize(contact.getName());
        }

        public boolean isSelf(Contact contact) {
            // Compares the contact's jid with the current session's username. A null contact
            // counts as not self.
            return contact != null && contact.getJid().equals(SessionManager2.getInstance().getSession().getUsername());
        }
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {

        private final ParticipantHeaderBaseBinding binding;

        public HeaderHolder(ParticipantHeaderBaseBinding headerBinding) {
            super(headerBinding.getRoot());
            this.binding = headerBinding;
        }

        public void bindTitle(int titleRes){
            // Takes a string resource id from getHeaderTitle and resolves it through the
            // application resources.
            binding.title.setText(RiverApplication.getInstance().getResources().getText(titleRes));
        }
    }

    /**
     * Receives the contact of a tapped participant row.
     */
    public interface ContactClickListener {
        void onContactClicked(Contact contact);
    }
}
