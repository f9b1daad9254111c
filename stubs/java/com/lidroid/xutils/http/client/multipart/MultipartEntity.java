// Stand-in for xUtils 2.x (com.lidroid.xutils), which no Maven registry serves: a multipart/form-data request body,
// handed on to httpmime's MultipartEntityBuilder.
package com.lidroid.xutils.http.client.multipart;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ContentBody;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MultipartEntity implements HttpEntity {

    private final MultipartEntityBuilder builder = MultipartEntityBuilder.create();
    private HttpEntity entity;

    public MultipartEntity(HttpMultipartMode mode) {
        builder.setMode(org.apache.http.entity.mime.HttpMultipartMode.valueOf(mode.name()));
    }

    public void addPart(String name, ContentBody body) {
        builder.addPart(name, body);
        // Each addPart drops the built entity, and the rebuild draws a new random boundary, so a
        // content type read before a later addPart no longer matches the body; xUtils keeps one
        // boundary throughout.
        entity = null;
    }

    private HttpEntity entity() {
        if (entity == null) {
            entity = builder.build();
        }
        return entity;
    }

    @Override
    public boolean isRepeatable() {
        return entity().isRepeatable();
    }

    @Override
    public boolean isChunked() {
        return entity().isChunked();
    }

    @Override
    public long getContentLength() {
        return entity().getContentLength();
    }

    @Override
    public Header getContentType() {
        return entity().getContentType();
    }

    @Override
    public Header getContentEncoding() {
        return entity().getContentEncoding();
    }

    @Override
    public InputStream getContent() throws IOException, UnsupportedOperationException {
        return entity().getContent();
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        entity().writeTo(outstream);
    }

    @Override
    public boolean isStreaming() {
        return entity().isStreaming();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void consumeContent() throws IOException {
        entity().consumeContent();
    }
}
