package im.rivers.backend.k.api;

import im.rivers.backend.api.BaseApiRequest;
import im.rivers.backend.util.FileUtils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Multipart upload of a local file as the "file" part. The raw response string is returned as the
 * result, unparsed.
 */
public class AvatarUploadRequest extends BaseApiRequest {

    private String filePath;

    public AvatarUploadRequest(String filePath) {
        this.filePath = filePath;
    }

    protected String toResult(String response) {
        return response;
    }

    @Override
    protected Object parseResponse(String response) {
        return toResult(response);
    }

    @Override
    public Request buildRequest() {
        String url = String.format(hostUrl + "avatar/rest/avatar/upload");
        // Everything after the last '/' is used as the upload file name
        String filename = filePath.substring(filePath.lastIndexOf('/') + 1);
        // With "/sdcard/pic.jpg" the name becomes "pic.jpg". With no '/' at all, lastIndexOf
        // gives -1, so the whole path is kept. The MIME type is looked up from this name, not from
        // the full path.
        MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file",
                        filename,
                        RequestBody.create(MediaType.parse(FileUtils.getMimeTypeFromName(filename)), new File(filePath))).build();
        return new Request.Builder()
                .url(url)
                .headers(getDefaultHeaders())
                .post(requestBody)
                .build();
    }
}
