// Part of the stand-in for the map server used by the app's tests and start: reads a
// multipart/form-data request body into its parts. A part's own Content-Type is only recorded;
// its body is never read as nested multipart (the app labels its text parts
// "multipart/form-data; charset=utf-8").
package mapserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Multipart {

    /** One part: its form name, the file name if it is a file, its Content-Type and bytes. */
    record Part(String name, String fileName, String contentType, byte[] body) {
        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    private Multipart() {
    }

    /** The parts of a body sent with the given request Content-Type; IllegalArgumentException if malformed. */
    static List<Part> parse(String requestContentType, byte[] body) {
        if (requestContentType == null
                || !requestContentType.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            throw new IllegalArgumentException("not multipart/form-data: " + requestContentType);
        }
        String boundary = parameters(requestContentType).get("boundary");
        if (boundary == null || boundary.isEmpty()) throw new IllegalArgumentException("no boundary");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] nextDelimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);

        List<Part> parts = new ArrayList<>();
        int pos = indexOf(body, delimiter, 0);
        if (pos < 0) throw new IllegalArgumentException("no opening boundary");
        pos += delimiter.length;
        while (true) {
            if (startsWith(body, pos, "--")) return parts; // closing delimiter
            if (!startsWith(body, pos, "\r\n")) throw new IllegalArgumentException("bad boundary line");
            int headersStart = pos + 2;
            int headersEnd = indexOf(body, headerEnd, headersStart);
            if (headersEnd < 0) throw new IllegalArgumentException("unterminated part headers");
            int bodyStart = headersEnd + headerEnd.length;
            int bodyEnd = indexOf(body, nextDelimiter, bodyStart);
            if (bodyEnd < 0) throw new IllegalArgumentException("unterminated part");

            String name = null;
            String fileName = null;
            String contentType = null;
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            for (String line : headers.split("\r\n")) {
                int colon = line.indexOf(':');
                if (colon < 0) continue;
                String key = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
                String value = line.substring(colon + 1).trim();
                if (key.equals("content-disposition")) {
                    Map<String, String> params = parameters(value);
                    name = params.get("name");
                    fileName = params.get("filename");
                } else if (key.equals("content-type")) {
                    contentType = value;
                }
            }
            if (name == null) throw new IllegalArgumentException("part without name");
            byte[] content = new byte[bodyEnd - bodyStart];
            System.arraycopy(body, bodyStart, content, 0, content.length);
            parts.add(new Part(name, fileName, contentType, content));
            pos = bodyEnd + nextDelimiter.length;
        }
    }

    /** The ;-separated key=value parameters of a header value, keys lower-cased, quotes removed. */
    private static Map<String, String> parameters(String headerValue) {
        Map<String, String> params = new LinkedHashMap<>();
        int i = headerValue.indexOf(';');
        while (i >= 0 && i < headerValue.length()) {
            i++;
            while (i < headerValue.length() && headerValue.charAt(i) == ' ') i++;
            int eq = headerValue.indexOf('=', i);
            if (eq < 0) break;
            String key = headerValue.substring(i, eq).trim().toLowerCase(Locale.ROOT);
            int j = eq + 1;
            String value;
            if (j < headerValue.length() && headerValue.charAt(j) == '"') {
                StringBuilder sb = new StringBuilder();
                j++;
                while (j < headerValue.length() && headerValue.charAt(j) != '"') {
                    char c = headerValue.charAt(j);
                    if (c == '\\' && j + 1 < headerValue.length()) c = headerValue.charAt(++j);
                    sb.append(c);
                    j++;
                }
                j++; // closing quote
                // the client escapes these three characters in quoted names as %22, %0A, %0D
                value = sb.toString().replace("%22", "\"").replace("%0A", "\n").replace("%0D", "\r");
            } else {
                int end = headerValue.indexOf(';', j);
                value = headerValue.substring(j, end < 0 ? headerValue.length() : end).trim();
                j = end < 0 ? headerValue.length() : end;
            }
            params.put(key, value);
            i = headerValue.indexOf(';', j);
        }
        return params;
    }

    private static boolean startsWith(byte[] data, int pos, String ascii) {
        if (pos + ascii.length() > data.length) return false;
        for (int k = 0; k < ascii.length(); k++) {
            if (data[pos + k] != ascii.charAt(k)) return false;
        }
        return true;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int k = 0; k < pattern.length; k++) {
                if (data[i + k] != pattern[k]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
