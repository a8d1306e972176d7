// Stand-in for Twilio Video's Video (com.twilio:video-android), whose media engine and rooms can't
// run on a JVM. A call made through it connects, with no media, to the room of that name among the
// rooms of this process (see Room): it reports onConnected with the local participant, and the
// others connected under the name as remote participants; an invalid access token fails the connect
// as the service would.
package com.twilio.video;

import android.content.Context;

public abstract class Video {

    public static Room connect(Context context, ConnectOptions options, Room.Listener listener) {
        Room room = new Room(options.getRoomName(), listener);
        room.connect(options);
        return room;
    }
}
