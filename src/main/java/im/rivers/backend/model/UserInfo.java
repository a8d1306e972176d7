/*
 * Plain holder for account details as public fields, with no behaviour.
 */
package im.rivers.backend.model;

public class UserInfo {
    public String username;
    public String display_name;
    public String password;
    public String phonenumber;
    public String countryIsoCode;
}
