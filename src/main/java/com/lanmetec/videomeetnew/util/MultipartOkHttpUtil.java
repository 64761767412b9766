/*
 * Wraps one form-type MultipartBody.Builder. addString and addFile append parts in call order, and
 * build returns the body. addFile sends the file's own name and parses mediaType as the part's
 * content type.
 */
package com.lanmetec.videomeetnew.util;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Collects form fields and files into a multipart/form-data request body.
 */
public class MultipartOkHttpUtil {
    private final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

    public void addString(String name, String value) {
        builder.addFormDataPart(name, value);
    }

    public void addFile(String name, File file, String mediaType) {
        builder.addFormDataPart(name, file.getName(), RequestBody.create(MediaType.parse(mediaType), file));
    }

    public RequestBody build() {
        return builder.build();
    }
}
