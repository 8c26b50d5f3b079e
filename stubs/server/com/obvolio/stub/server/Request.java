// Stand-in for the app's own HTTP backend (which can't be had): one parsed request, as handlers see it.
package com.obvolio.stub.server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The fields of one request (query string, form-urlencoded body, or the text parts of a multipart
 * body) and its file parts, with the store and the calling user.
 */
public class Request {

    /** A file part of a multipart body. */
    public static class Part {
        public String name;
        public String fileName;
        public String contentType;
        public byte[] data;
    }

    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, Part> files = new LinkedHashMap<>();
    public final Store store;
    private final Server server;

    Request(Server server, String path, String query, String contentType, byte[] body) {
        this.server = server;
        this.store = server.store();
        this.path = path;
        parseForm(query);
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
            parseMultipart(contentType, body);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String fallback) {
        String value = params.get(name);
        return value == null || value.isEmpty() ? fallback : value;
    }

    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** The field's value; answers 500 (parameter error) when it is missing or empty. */
    public String require(String name) {
        String value = params.get(name);
        if (value == null || value.isEmpty()) {
            throw new Reply.Failure(Reply.PARAMETER_ERROR, name + " is required");
        }
        return value;
    }

    /** The user whose token came with the request, or null. */
    public Store.User userOrNull() {
        return store.userByToken(params.get("token"));
    }

    /** The user whose token came with the request; answers 309 (token expired) when there is none. */
    public Store.User user() {
        Store.User user = userOrNull();
        if (user == null) {
            throw new Reply.Failure(Reply.TOKEN_EXPIRED, "token expired");
        }
        return user;
    }

    /** Keeps the bytes and returns the URL (served by this server with GET) they can be read from. */
    public String saveFile(Part part) {
        return server.saveFile(part);
    }

    private void parseForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    private void parseMultipart(String contentType, byte[] body) {
        String boundary = null;
        for (String attribute : contentType.split(";")) {
            attribute = attribute.trim();
            if (attribute.startsWith("boundary=")) {
                boundary = attribute.substring("boundary=".length()).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length;
            if (headersStart + 1 < body.length && body[headersStart] == '-' && body[headersStart + 1] == '-') {
                break;
            }
            headersStart += 2; // CRLF after the delimiter
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            int next = indexOf(body, delimiter, headersStart);
            if (headersEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            int dataStart = headersEnd + 4;
            int dataEnd = next - 2; // CRLF before the next delimiter
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            addPart(headers, data);
            start = next;
        }
    }

    private void addPart(String headers, byte[] data) {
        Part part = new Part();
        for (String line : headers.split("\r\n")) {
            String lower = line.toLowerCase();
            if (lower.startsWith("content-disposition:")) {
                part.name = headerAttribute(line, "name");
                part.fileName = headerAttribute(line, "filename");
            } else if (lower.startsWith("content-type:")) {
                part.contentType = line.substring("content-type:".length()).trim();
            }
        }
        part.data = data;
        if (part.fileName != null) {
            files.put(part.name, part);
        } else if (part.name != null) {
            params.put(part.name, new String(data, StandardCharsets.UTF_8));
        }
    }

    private static String headerAttribute(String header, String name) {
        for (String attribute : header.split(";")) {
            attribute = attribute.trim();
            if (attribute.startsWith(name + "=")) {
                return attribute.substring(name.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
