package im.rivers.backend.api;

import android.content.Context;

import im.rivers.backend.k.twilio.CreateRoomRequest;
import im.rivers.backend.k.twilio.RoomListRequest;
import im.rivers.backend.k.twilio.TwilioTokenRequest;
import im.rivers.backend.model.CreateTwilioAccessTokenResponse;
import im.rivers.backend.model.RoomInfoResponse;
import im.rivers.backend.model.TaskuluResponse;

/**
 * Single instance for API calls related to Twilio rooms.
 */
public class RoomApi {
    private static RoomApi instance;

    private Context context;

    private RoomApi(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates the one instance with the application context. Context arguments after the
     * first call are ignored.
     */
    public static RoomApi getInstance(Context context) {
        if (instance == null) {
            instance = new RoomApi(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Requests a Twilio access token.
     */
    public void createTwilioToken(String roomName, ApiListener<TaskuluResponse<CreateTwilioAccessTokenResponse>> listener) {
        new TwilioTokenRequest(roomName).execute(listener);
    }

    /**
     * Creates a room of the given name and replies with its info.
     */
    public void createRoom(String roomName, ApiListener<TaskuluResponse<RoomInfoResponse>> listener) {
        // Runs a CreateRoomRequest for roomName, with the listener expecting a single
        // RoomInfoResponse.
        new CreateRoomRequest(roomName).execute(listener);
    }

    /**
     * Fetches the list of rooms.
     */
    public void fetchRoomList(String groupId, ApiListener<TaskuluResponse<RoomInfoResponse[]>> listener) {
        new RoomListRequest(groupId).execute(listener);
    }
}
