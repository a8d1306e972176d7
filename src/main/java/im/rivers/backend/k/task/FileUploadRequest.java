/*
 * Uploads an in-memory file to the task service as one multipart form part. buildRequest takes its
 * body from buildBody. parseResponse goes through parseFileResponse and yields a TaskuluResponse
 * wrapping a TaskuluCreateFile.
 */
package im.rivers.backend.k.task;

import com.google.gson.reflect.TypeToken;

import im.rivers.backend.model.TaskuluCreateFile;
import im.rivers.backend.model.TaskuluResponse;
import im.rivers.backend.api.TaskuluApiRequest;

import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class FileUploadRequest extends TaskuluApiRequest {
    private final String fileName;
    /**
     * The whole array is sent as the part's content, and an empty array uploads an empty part.
     */
    private final byte [] fileBytes;

    public FileUploadRequest(String fileName, byte [] fileBytes){
        this.fileName = fileName;
        this.fileBytes = fileBytes;
    }

    @Override
    public Request buildRequest() {
        String url = String.format(hostUrl + "/api/files");
        return new Request.Builder().url(url).headers(getDefaultHeaders()).post(buildBody()).build();
    }

    private RequestBody buildBody() {
        MultipartBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", fileName, RequestBody.create(MediaType.parse("multipart/form-data"), fileBytes))
                .build();
        return body;
    }

    protected TaskuluResponse<TaskuluCreateFile> parseFileResponse(String json) {
        Type type = new TypeToken<TaskuluResponse<TaskuluCreateFile>>() {
        }.getType();
        return getGson().fromJson(json, type);
    }

    @Override
    protected Object parseResponse(String response) {
        return parseFileResponse(response);
    }
}
