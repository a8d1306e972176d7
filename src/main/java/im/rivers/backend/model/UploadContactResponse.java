package im.rivers.backend.model;

/**
 * Reply to a contact upload. The client reads nothing from it: the matches arrive with the
 * roster fetch that follows.
 */
public class UploadContactResponse {
}
