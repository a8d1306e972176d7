package im.rivers.backend.model;

import java.util.List;

/**
 * One shared phone-book contact in the "payload" list of a CONTACT message body.
 */
public class ContactPayLoad {

    private String name;
    private List<String> phone_numbers;

    public String getName() {
        return name;
    }

    public List<String> getPhone_numbers() {
        return phone_numbers;
    }
}
