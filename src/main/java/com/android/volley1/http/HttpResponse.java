/*
 * Carries an HTTP response's status, headers, body stream and metadata, filled through setters
 * after the no-argument constructor, and lets the object cross Android Parcel boundaries.
 * writeToParcel and the Parcel constructor move every field except the content stream, in one
 * fixed order, so a copy rebuilt from a parcel has a null content.
 */
package com.android.volley1.http;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.InputStream;
import java.util.HashMap;

public class HttpResponse implements Parcelable {

    private int statusCode;

    private String statusMessage;

    private HashMap<String, String> headers;

    /**
     * Body stream; it stays only in this instance and is never written to a parcel.
     */
    private InputStream content;

    private String contentType;

    private long contentLength;

    private String url;

    /**
     * Reads fields in exactly the order writeToParcel writes them: headers, then status code,
     * message, url, type and length. Reordering either side shifts every later value.
     */
    protected HttpResponse(Parcel in) {
        headers = (HashMap<String, String>) in.readSerializable();
        statusCode = in.readInt();
        statusMessage = in.readString();
        url = in.readString();
        contentType = in.readString();
        contentLength = in.readLong();
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public InputStream getContent() {
        return content;
    }

    public int getStatusCode() {
        return statusCode;
    }



    public void setUrl(String url) {
        this.url = url;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setHeaders(HashMap<String, String> headers) {
        this.headers = headers;
    }

    public void setContent(InputStream content) {
        this.content = content;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }


    /**
     * Android uses this creator to rebuild instances from a parcel and to allocate typed arrays of
     * them.
     */
    public static final Creator<HttpResponse> CREATOR = new Creator<HttpResponse>() {
        @Override
        public HttpResponse createFromParcel(Parcel in) {
            return new HttpResponse(in);
        }

        @Override
        public HttpResponse[] newArray(int size) {
            return new HttpResponse[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero flags that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(headers);
        dest.writeInt(statusCode);
        dest.writeString(statusMessage);
        dest.writeString(url);
        dest.writeString(contentType);
        dest.writeLong(contentLength);
    }

    public HttpResponse(){}

}
