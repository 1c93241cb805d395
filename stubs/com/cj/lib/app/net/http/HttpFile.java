// Stand-in for the outside HTTP library's file part: bytes, file name and mime type of one upload.
package com.cj.lib.app.net.http;

public class HttpFile {
    public final byte[] data;
    public final String name;
    public final String mime;

    public HttpFile(byte[] data, String name, String mime) {
        this.data = data;
        this.name = name;
        this.mime = mime;
    }
}
