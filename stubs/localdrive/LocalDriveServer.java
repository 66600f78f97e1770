// Small working replacement of the Google Drive v3 server: serves files.list/create/get/delete
// (metadata, resumable and multipart upload, alt=media download) on loopback, storing in a folder.
package localdrive;

import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Drive v3 stand-in on 127.0.0.1. In its folder, each file's metadata is {@code <id>.json} and its
 * bytes are {@code <id>}. Parents given as "root" (or none) are stored as "root".
 */
public class LocalDriveServer {

    private static final JsonFactory JSON = JacksonFactory.getDefaultInstance();
    private static final String FILES = "/drive/v3/files";
    private static final String UPLOAD = "/upload/drive/v3/files";
    /** executeMedia() asks for the bytes under this path instead of FILES. */
    private static final String DOWNLOAD = "/download/drive/v3/files";
    private static final String STR = "'((?:[^'\\\\]|\\\\.)*)'";
    private static final Pattern CLAUSE = Pattern.compile("\\G\\s*(?:mimeType\\s*=\\s*" + STR
            + "|name\\s*=\\s*" + STR + "|" + STR + "\\s+in\\s+parents|trashed\\s*=\\s*(true|false))\\s*(and\\b|$)");

    private final java.io.File folder;
    /** Pending resumable uploads: upload id to metadata. */
    private final Map<String, File> uploads = new HashMap<>();
    private HttpServer server;

    public LocalDriveServer(java.io.File folder) {
        this.folder = folder;
    }

    /** Starts on a free port and returns the root URL, e.g. "http://127.0.0.1:PORT/". */
    public String start() throws IOException {
        folder.mkdirs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return getRootUrl();
    }

    public void stop() {
        server.stop(0);
    }

    public String getRootUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Id of a non-trashed file or folder named name, or null. */
    public String findByName(String name) throws IOException {
        for (File f : all()) {
            if (name.equals(f.getName())) {
                return f.getId();
            }
        }
        return null;
    }

    /** Names of the non-trashed files whose parents include parentId. */
    public List<String> namesIn(String parentId) throws IOException {
        List<String> names = new ArrayList<>();
        for (File f : all()) {
            if (f.getParents() != null && f.getParents().contains(parentId)) {
                names.add(f.getName());
            }
        }
        return names;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(DOWNLOAD + "/")) {
                path = FILES + path.substring(DOWNLOAD.length());
            }
            Map<String, String> query = parseQuery(ex.getRequestURI().getRawQuery());
            String method = ex.getRequestMethod();
            if (path.equals(FILES) && method.equals("GET")) {
                // Unlike Drive, which pages its list results and by default returns only a few
                // metadata fields, this stub returns every matching file in one response with full
                // metadata, with no nextPageToken, and ignores pageSize, pageToken, fields and
                // orderBy.
                list(ex, query.get("q"));
            } else if (path.equals(FILES) && method.equals("POST")) {
                sendJson(ex, 200, save(readMetadata(readBody(ex))));
            } else if (path.equals(UPLOAD) && query.containsKey("upload_id")) {
                uploadChunk(ex, query.get("upload_id"));
            } else if (path.equals(UPLOAD) && method.equals("POST") && "resumable".equals(query.get("uploadType"))) {
                String uploadId = UUID.randomUUID().toString().replace("-", "");
                uploads.put(uploadId, readMetadata(readBody(ex)));
                ex.getResponseHeaders().set("Location", getRootUrl() + UPLOAD.substring(1)
                        + "?uploadType=resumable&upload_id=" + uploadId);
                send(ex, 200, null, new byte[0]);
            } else if (path.equals(UPLOAD) && method.equals("POST") && "multipart".equals(query.get("uploadType"))) {
                multipart(ex);
            } else if (path.startsWith(FILES + "/")) {
                String id = path.substring(FILES.length() + 1);
                File meta = load(id);
                if (meta == null) {
                    error(ex, 404, "File not found: " + id + ".");
                } else if (method.equals("DELETE")) {
                    // Only this item's two stored files are removed; deleting a folder leaves its
                    // children in place, whereas Drive also deletes the descendants of a deleted
                    // folder.
                    Files.deleteIfExists(metaFile(id).toPath());
                    Files.deleteIfExists(dataFile(id).toPath());
                    send(ex, 204, null, null);
                } else if (method.equals("GET") && "media".equals(query.get("alt"))) {
                    download(ex, id, ex.getRequestHeaders().getFirst("Range"));
                } else if (method.equals("GET")) {
                    sendJson(ex, 200, meta);
                } else {
                    // files.update (PATCH), which Drive supports on this path, is answered here
                    // with 405, so stored metadata and content can never be changed in place.
                    error(ex, 405, "Unsupported method " + method);
                }
            } else {
                error(ex, 400, "Unsupported request " + method + " " + ex.getRequestURI());
            }
        } catch (IllegalArgumentException e) {
            error(ex, 400, e.getMessage());
        } finally {
            ex.close();
        }
    }

    private void list(HttpExchange ex, String q) throws IOException {
        Predicate<File> filter = parseQ(q == null ? "" : q);
        List<File> result = new ArrayList<>();
        for (File f : all()) {
            if (filter.test(f)) {
                result.add(f);
            }
        }
        FileList list = new FileList().setFiles(result);
        list.setFactory(JSON);
        send(ex, 200, "application/json; charset=UTF-8", list.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Parses clauses {@code mimeType = '..'}, {@code name = '..'}, {@code '..' in parents}, {@code trashed = ..} joined by and. */
    static Predicate<File> parseQ(String q) {
        // Drive's query language also has operators such as contains, not, or and comparisons;
        // here only the four clause forms in the doc comment are understood, and anything else
        // gives 400. For example, "name = 'a' and trashed = false" matches, but "name contains
        // 'a'" fails.
        Predicate<File> filter = f -> true;
        String t = q.trim();
        Matcher m = CLAUSE.matcher(t);
        int end = 0;
        while (end < t.length() && m.find() && m.start() == end) {
            end = m.end();
            if (m.group(1) != null) {
                String v = unescape(m.group(1));
                filter = filter.and(f -> v.equals(f.getMimeType()));
            } else if (m.group(2) != null) {
                String v = unescape(m.group(2));
                filter = filter.and(f -> v.equals(f.getName()));
            } else if (m.group(3) != null) {
                String v = unescape(m.group(3));
                filter = filter.and(f -> f.getParents() != null && f.getParents().contains(v));
            } else {
                boolean v = Boolean.parseBoolean(m.group(4));
                filter = filter.and(f -> v == Boolean.TRUE.equals(f.getTrashed()));
            }
        }
        if (end != t.length() || t.endsWith("and")) {
            throw new IllegalArgumentException("Unsupported query: " + q);
        }
        return filter;
    }

    private static String unescape(String s) {
        return s.replaceAll("\\\\(.)", "$1");
    }

    /** Writes a PUT chunk (Content-Range "bytes a-b/total" or "bytes * /total"); 308 until complete. */
    private void uploadChunk(HttpExchange ex, String uploadId) throws IOException {
        File meta = uploads.get(uploadId);
        if (meta == null) {
            error(ex, 404, "Unknown upload " + uploadId);
            return;
        }
        byte[] body = readBody(ex);
        java.io.File part = new java.io.File(folder, uploadId + ".part");
        String range = ex.getRequestHeaders().getFirst("Content-Range");
        long start = 0;
        long total = body.length;
        if (range != null) {
            Matcher m = Pattern.compile("bytes (?:(\\d+)-\\d+|\\*)/(\\d+|\\*)").matcher(range.trim());
            if (!m.matches()) {
                throw new IllegalArgumentException("Bad Content-Range: " + range);
            }
            start = m.group(1) == null ? part.length() : Long.parseLong(m.group(1));
            total = m.group(2).equals("*") ? -1 : Long.parseLong(m.group(2));
        }
        try (RandomAccessFile raf = new RandomAccessFile(part, "rw")) {
            raf.seek(start);
            raf.write(body);
        }
        if (total < 0 || part.length() < total) {
            if (part.length() > 0) {
                ex.getResponseHeaders().set("Range", "bytes=0-" + (part.length() - 1));
            }
            send(ex, 308, null, null);
            return;
        }
        uploads.remove(uploadId);
        File saved = save(meta);
        Files.move(part.toPath(), dataFile(saved.getId()).toPath());
        sendJson(ex, 200, saved);
    }

    /** multipart/related: first part the JSON metadata, second part the bytes. */
    private void multipart(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        if (!bm.find()) {
            throw new IllegalArgumentException("No multipart boundary");
        }
        // ISO-8859-1 maps each byte to one char, so the bytes survive the round trip.
        String body = new String(readBody(ex), StandardCharsets.ISO_8859_1);
        List<byte[]> parts = new ArrayList<>();
        for (String part : body.split(Pattern.quote("--" + bm.group(1)))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (part.startsWith("--") || headersEnd < 0) {
                continue;
            }
            String content = part.substring(headersEnd + 4);
            content = content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
            parts.add(content.getBytes(StandardCharsets.ISO_8859_1));
        }
        if (parts.size() != 2) {
            throw new IllegalArgumentException("Expected 2 multipart parts, got " + parts.size());
        }
        File saved = save(readMetadata(parts.get(0)));
        Files.write(dataFile(saved.getId()).toPath(), parts.get(1));
        sendJson(ex, 200, saved);
    }

    /** Sends the bytes, or the asked "bytes=a-b" range as 206. */
    private void download(HttpExchange ex, String id, String range) throws IOException {
        java.io.File data = dataFile(id);
        if (!data.isFile()) {
            error(ex, 403, "Only files with binary content can be downloaded: " + id);
            return;
        }
        long length = data.length();
        long start = 0;
        long end = length - 1;
        Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range.trim());
        boolean partial = m.matches() && length > 0;
        if (partial) {
            start = Long.parseLong(m.group(1));
            if (!m.group(2).isEmpty()) {
                end = Math.min(end, Long.parseLong(m.group(2)));
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        long count = Math.max(0, end - start + 1);
        ex.sendResponseHeaders(partial ? 206 : 200, count == 0 ? -1 : count);
        try (InputStream in = new FileInputStream(data); OutputStream out = ex.getResponseBody()) {
            in.skip(start);
            byte[] buffer = new byte[64 * 1024];
            while (count > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, count));
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                count -= n;
            }
        }
    }

    /** Gives the metadata a new id, keeps name, mimeType and parents, and stores it. */
    private File save(File in) throws IOException {
        // Drive keeps most writable metadata given on create, such as description or
        // appProperties; this stub drops every field except name, mimeType and parents. Reading
        // the file back also gives no size, times or checksums, which Drive would add.
        File meta = new File()
                .setId(UUID.randomUUID().toString().replace("-", ""))
                .setName(in.getName())
                .setMimeType(in.getMimeType() == null ? "application/octet-stream" : in.getMimeType())
                .setParents(in.getParents() == null || in.getParents().isEmpty()
                        ? Collections.singletonList("root") : in.getParents())
                .setTrashed(false);
        meta.setFactory(JSON);
        Files.write(metaFile(meta.getId()).toPath(), meta.toString().getBytes(StandardCharsets.UTF_8));
        return meta;
    }

    private File load(String id) throws IOException {
        if (id.contains("/") || id.contains("..") || !metaFile(id).isFile()) {
            return null;
        }
        return readMetadata(Files.readAllBytes(metaFile(id).toPath()));
    }

    private List<File> all() throws IOException {
        List<File> files = new ArrayList<>();
        java.io.File[] names = folder.listFiles((dir, name) -> name.endsWith(".json"));
        if (names != null) {
            for (java.io.File f : names) {
                files.add(readMetadata(Files.readAllBytes(f.toPath())));
            }
        }
        return files;
    }

    private static File readMetadata(byte[] json) throws IOException {
        if (json.length == 0) {
            return new File();
        }
        return JSON.fromString(new String(json, StandardCharsets.UTF_8), File.class);
    }

    private java.io.File metaFile(String id) {
        return new java.io.File(folder, id + ".json");
    }

    private java.io.File dataFile(String id) {
        return new java.io.File(folder, id);
    }

    private static byte[] readBody(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static void sendJson(HttpExchange ex, int code, File file) throws IOException {
        file.setFactory(JSON);
        send(ex, code, "application/json; charset=UTF-8", file.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void error(HttpExchange ex, int code, String message) throws IOException {
        String m = message.replace("\\", "\\\\").replace("\"", "\\\"");
        // Drive picks its error reason from the failure; this stub sends notFound for 404,
        // fileNotDownloadable for 403 and badRequest for every other code, including 405.
        String json = "{\"error\":{\"errors\":[{\"domain\":\"global\",\"reason\":\""
                + (code == 404 ? "notFound" : code == 403 ? "fileNotDownloadable" : "badRequest") + "\",\"message\":\"" + m + "\"}],\"code\":"
                + code + ",\"message\":\"" + m + "\"}}";
        send(ex, code, "application/json; charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            ex.getResponseHeaders().set("Content-Type", type);
        }
        boolean empty = body == null || body.length == 0;
        ex.sendResponseHeaders(code, empty ? -1 : body.length);
        if (!empty) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
