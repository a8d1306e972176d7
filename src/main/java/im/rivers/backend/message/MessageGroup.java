/*
 * Groups conversations and sums them up as a comma-joined list of contact names and a total unread
 * count.
 */
package im.rivers.backend.message;

import java.util.ArrayList;

public class MessageGroup{

    private ArrayList<Conversation> messages;

    public MessageGroup(){
        messages = new ArrayList<>();
    }

    public ArrayList<Conversation> getMessages() {
        return messages;
    }

    public void addMessage(Conversation item){
        messages.add(item);
    }

    public void removeMessage(Conversation item){
        messages.remove(item);
    }

    public String getSenderNames(){
        StringBuilder builder = new StringBuilder("");

        for (Conversation value:
                messages) {
            builder.append(value.getContact().getName()).append(", ");
        }

        // Trims the trailing separator: names A and B build "A, B, ", and deleting the last two
        // characters leaves "A, B". With no conversations, nothing is trimmed.
        if(builder.length() > 0)builder.delete(builder.length() - 2, builder.length());

        return builder.toString();
    }

    public int getTotalUnreadCount() {
        int total = 0;
        for(Conversation item : messages){
            total += item.getUnreadCount();
        }

        return total;
    }
}
