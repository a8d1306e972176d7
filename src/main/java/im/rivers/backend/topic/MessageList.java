/*
 * Plain mutable list of Message2 entries with two aggregates: a comma-joined summary of names and
 * the sum of counts.
 */
package im.rivers.backend.topic;

import java.util.ArrayList;

public class MessageList {

    private ArrayList<Message2> messages = new ArrayList<>();

    public ArrayList<Message2> getMessages() {
        return messages;
    }

    public void addMessage(Message2 message) {
        messages.add(message);
    }

    public void removeMessage(Message2 message) {
        messages.remove(message);
    }

    public String getSummary() {
        StringBuilder builder = new StringBuilder("");
        for (Message2 message : messages) {
            builder.append(message.getName()).append(", ");
        }
        if (builder.length() > 0) {
            // Removes the ", " left after the last name, so names A and B give "A, B"; an empty
            // list gives "".
            builder.delete(builder.length() - 2, builder.length());
        }
        return builder.toString();
    }

    public int getTotalSize() {
        int count = 0;
        for (Message2 message : messages) {
            // getCount is 0 for invisible topics, so they add nothing to the total.
            count += message.getCount();
        }
        return count;
    }
}
