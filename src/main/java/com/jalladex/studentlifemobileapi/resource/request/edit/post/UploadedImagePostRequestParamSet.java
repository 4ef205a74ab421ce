/*
 * Builds its own multipart form body instead of a param list, creating a new body each time
 * getRequestBody is called. The file is wrapped in a ProgressFileRequestBody so the listener can
 * be told of progress as the file is written. getFileLength reads the size from disk on every
 * call, and gives 0 for a missing file.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import com.jalladex.studentlifemobileapi.resource.UploadedImage;

import java.io.File;

/** Uploads a PNG image as the multipart part "file", with its "type"; the progress goes to the listener */
public class UploadedImagePostRequestParamSet extends AbstractPostRequestParamSet<UploadedImage> {

    @NonNull private final File file;
    private final int type;
    @NonNull private final ProgressFileRequestBody.ProgressListener listener;

    public UploadedImagePostRequestParamSet(@NonNull File file, int type, @NonNull ProgressFileRequestBody.ProgressListener listener) {
        this.file = file;
        this.type = type;
        this.listener = listener;
    }

    public long getFileLength() {
        return file.length();
    }

    @Override
    public RequestBody getRequestBody() {
        // The type is sent as its decimal string, and the file part keeps the file's own name.
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("type", String.valueOf(type))
                .addFormDataPart("file", file.getName(), new ProgressFileRequestBody(file, "image/png", listener))
                .build();
    }
}
