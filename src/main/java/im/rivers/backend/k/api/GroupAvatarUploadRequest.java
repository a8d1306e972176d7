/*
 * Uploads a local file as a group avatar in a multipart POST. parseResponse passes through
 * passThrough unchanged, so the caller receives the server's raw reply string.
 */
package im.rivers.backend.k.api;

import im.rivers.backend.api.BaseApiRequest;
import im.rivers.backend.util.FileUtils;

import java.io.File;
import java.text.MessageFormat;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class GroupAvatarUploadRequest extends BaseApiRequest {
    private String filePath;
    private String groupId;

    public GroupAvatarUploadRequest(String filePath, String groupId) {
        this.filePath = filePath;
        this.groupId = groupId;
    }

    @Override
    public Request buildRequest() {
        String url = MessageFormat.format(hostUrl + "avatar/rest/avatar/groups/{0}/upload", groupId);
        // Keeps the text after the last '/', so "/data/x/pic.png" gives "pic.png". A path with no
        // '/' makes lastIndexOf return -1, and the whole path is used.
        String fileName = filePath.substring(filePath.lastIndexOf('/') + 1);

        // The file goes under the form field "file", with a content type looked up from its name.
        // OkHttp reads the file when the body is written, not here.
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("file", fileName, RequestBody.create(MediaType.parse(FileUtils.getMimeTypeFromName(fileName)), new File(filePath))).build();

        return new Request.Builder().url(url).headers(getDefaultHeaders()).post(body).build();
    }

    protected String passThrough(String json) {
        return json;
    }

    @Override
    protected Object parseResponse(String response) {
        return passThrough(response);
    }
}
