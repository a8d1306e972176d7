/*
 * Holds the username and password returned on registration, as public fields with no annotations.
 */
package im.rivers.backend.model;

public class RegisterUserResponse {
    public String username;

    public String password;
}
