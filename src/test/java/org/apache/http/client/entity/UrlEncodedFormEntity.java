// Stand-in for the platform's legacy Apache HTTP class (see org.apache.http.NameValuePair): a form-encoded body.
package org.apache.http.client.entity;

import org.apache.http.NameValuePair;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class UrlEncodedFormEntity {
    private final byte[] content;

    public UrlEncodedFormEntity(List<? extends NameValuePair> parameters, String charset) throws UnsupportedEncodingException {
        StringBuilder form = new StringBuilder();
        for (NameValuePair pair : parameters) {
            if (form.length() > 0) form.append('&');
            form.append(URLEncoder.encode(pair.getName(), charset)).append('=')
                    .append(pair.getValue() == null ? "" : URLEncoder.encode(pair.getValue(), charset));
        }
        content = form.toString().getBytes(charset);
    }

    public long getContentLength() {
        return content.length;
    }

    public void writeTo(OutputStream out) throws IOException {
        out.write(content);
    }
}
