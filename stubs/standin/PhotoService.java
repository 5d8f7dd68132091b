/*
 * Stand-in for the photo web service and its sign-in service: one small HTTP server with
 * its data in memory, answering what the MIDlet sends (ClientLogin with its captcha, and
 * the user, album, photo and comment feeds and entries under /data).
 * Usage: PhotoService PORT LOGIN PASSWORD NAME NICKNAME [LOGIN PASSWORD NAME NICKNAME ...]
 * The MIDlet's JAD then sets picasa-web-url to http://localhost:PORT/data and
 * google-accounts-url to http://localhost:PORT/accounts.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Keeps every account, token, captcha and album only in this process's memory, so all of it is
 * lost when the server stops, unlike the real service, which keeps them.
 */
public class PhotoService {
    private static final String USER_PATH = "/api/user/default";
    private static final String[] CAPTCHA_WORDS = { "harbour", "lantern", "meadow", "pebble", "willow" };

    private static class Account {
        String login;
        String password;
        String name;
        String nickname;
        int failures;
        String captchaToken;
        String captchaAnswer;
    }

    /** An album, a photo or a comment; each holds the entries below it. */
    private static class Item {
        final long id;
        final Item parent;
        final Account owner;
        final long published = System.currentTimeMillis();
        final List<Item> children = new ArrayList<Item>();
        String title = "";
        String summary = "";
        String access = "public";
        byte[] bytes;
        String type;
        int width;
        int height;

        Item(long id, Item parent, Account owner) {
            this.id = id;
            this.parent = parent;
            this.owner = owner;
        }

        int depth() {
            return parent == null ? 0 : parent.depth() + 1;
        }
    }

    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, Account> tokens = new HashMap<String, Account>();
    private final Map<String, String> captchas = new HashMap<String, String>();
    private final List<Item> albums = new ArrayList<Item>();
    private long nextId = 5000;
    private final HttpServer server;
    private final String base;

    /**
     * Starts the service on the port (0 picks a free one) with accounts given as
     * login, password, name and nickname, four strings each.
     */
    public PhotoService(int port, String... accountFields) throws IOException {
        for (int i = 0; i + 3 < accountFields.length; i += 4) {
            Account account = new Account();
            account.login = accountFields[i];
            account.password = accountFields[i + 1];
            account.name = accountFields[i + 2];
            account.nickname = accountFields[i + 3];
            accounts.put(account.login, account);
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        base = "http://localhost:" + server.getAddress().getPort();
        server.createContext("/", exchange -> {
            try {
                synchronized (PhotoService.this) {
                    handle(exchange);
                }
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, "text/plain", "Internal error\n".getBytes(StandardCharsets.UTF_8));
            } finally {
                exchange.close();
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The word that the captcha picture of the token shows, as a person would read it. */
    public synchronized String captchaAnswer(String token) {
        return captchas.get(token);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        String[] fields = new String[args.length - 1];
        System.arraycopy(args, 1, fields, 0, fields.length);
        PhotoService service = new PhotoService(Integer.parseInt(args[0]), fields);
        System.out.println("Photo service at " + service.base + "/data, sign-in at " + service.base + "/accounts");
    }

    private void handle(HttpExchange exchange) throws Exception {
        String method = exchange.getRequestMethod();
        String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
        if (method.equals("POST") && override != null) {
            method = override;
        }
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());

        if (path.equals("/accounts/ClientLogin") && method.equals("POST")) {
            clientLogin(exchange, parseQuery(new String(body, StandardCharsets.UTF_8)));
        } else if (path.equals("/accounts/Captcha") && captchas.containsKey(query.get("ctoken"))) {
            send(exchange, 200, "image/jpeg", captchaImage(captchas.get(query.get("ctoken"))));
        } else if (path.startsWith("/media/")) {
            media(exchange, path.split("/"));
        } else if (path.startsWith("/data/feed" + USER_PATH) || path.startsWith("/data/entry" + USER_PATH)) {
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            Account user = auth == null ? null : tokens.get(auth.replaceFirst("^GoogleLogin auth=", ""));
            if (user == null) {
                send(exchange, 401, "text/plain", "Token invalid\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            boolean feed = path.startsWith("/data/feed");
            String rest = path.substring(path.indexOf(USER_PATH) + USER_PATH.length());
            data(exchange, user, method, feed, rest, query, body);
        } else {
            send(exchange, 404, "text/plain", "Not found\n".getBytes(StandardCharsets.UTF_8));
        }
    }

    private void clientLogin(HttpExchange exchange, Map<String, String> form) throws IOException {
        String login = form.get("Email");
        Account account = accounts.get(login);
        boolean captchaPending = account != null && account.captchaToken != null;
        boolean captchaAnswered = captchaPending && account.captchaToken.equals(form.get("logintoken"))
                && account.captchaAnswer.equalsIgnoreCase(String.valueOf(form.get("logincaptcha")));
        if (account != null && account.password.equals(form.get("Passwd")) && (!captchaPending || captchaAnswered)) {
            account.failures = 0;
            captchas.remove(account.captchaToken);
            account.captchaToken = null;
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, account);
            // SID and LSID are only slices of the Auth value, and only Auth is ever looked up
            // again; the real sign-in service issues them as separate tokens.
            sendText(exchange, 200, "SID=" + token.substring(0, 8) + "\nLSID=" + token.substring(8, 16)
                    + "\nAuth=" + token + "\n");
            return;
        }
        if (account == null) {
            sendText(exchange, 403, "Error=BadAuthentication\n");
            return;
        }
        account.failures++;
        // A captcha is demanded after exactly three failed passwords for a known login; the real
        // sign-in service decides on its own when to ask for one.
        if (account.failures >= 3) {
            if (account.captchaToken == null) {
                account.captchaToken = UUID.randomUUID().toString().replace("-", "");
                // The captcha word comes in turn from a fixed list of five and is drawn plainly
                // without distortion, whereas a real captcha shows text that cannot be predicted.
                account.captchaAnswer = CAPTCHA_WORDS[(int) (nextId++ % CAPTCHA_WORDS.length)];
                captchas.put(account.captchaToken, account.captchaAnswer);
            }
            sendText(exchange, 403, "Error=CaptchaRequired\nCaptchaToken=" + account.captchaToken
                    + "\nCaptchaUrl=Captcha?ctoken=" + account.captchaToken + "\n");
        } else {
            sendText(exchange, 403, "Error=BadAuthentication\n");
        }
    }

    private static byte[] captchaImage(String word) throws IOException {
        BufferedImage image = new BufferedImage(200, 70, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 200, 70);
        g.setColor(Color.DARK_GRAY);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 30));
        g.drawString(word, 20, 45);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpeg", out);
        return out.toByteArray();
    }

    /** /media/ID/sSIZE/NAME: the photo scaled to at most SIZE pixels on its longest side. */
    private void media(HttpExchange exchange, String[] parts) throws IOException {
        Item photo = parts.length == 5 ? find(parts[2]) : null;
        if (photo == null || photo.bytes == null) {
            send(exchange, 404, "text/plain", "Not found\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int size = Integer.parseInt(parts[3].substring(1));
        byte[] bytes = photo.bytes;
        if (Math.max(photo.width, photo.height) > size) {
            int[] scaled = scaledSize(photo, size);
            BufferedImage source = ImageIO.read(new ByteArrayInputStream(photo.bytes));
            BufferedImage image = new BufferedImage(scaled[0], scaled[1],
                    photo.type.equals("image/png") ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(source, 0, 0, scaled[0], scaled[1], null);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, formatName(photo.type), out);
            bytes = out.toByteArray();
        }
        send(exchange, 200, photo.type, bytes);
    }

    private void data(HttpExchange exchange, Account user, String method, boolean feed, String rest,
            Map<String, String> query, byte[] body) throws Exception {
        // rest is "", or /albumid/A[/photoid/P[/commentid/C]]
        String[] parts = rest.split("/");
        Item item = null;
        for (int i = 2; i < parts.length; i += 2) {
            Item next = find(parts[i]);
            boolean kindMatches = parts[i - 1].equals(new String[] { "albumid", "photoid", "commentid" }[i / 2 - 1]);
            if (next == null || !kindMatches || next.parent != item || next.owner != user) {
                send(exchange, 404, "text/plain", "No such entry\n".getBytes(StandardCharsets.UTF_8));
                return;
            }
            item = next;
        }
        if (parts.length % 2 == 0) {
            send(exchange, 404, "text/plain", "Not found\n".getBytes(StandardCharsets.UTF_8));
            return;
        }
        int imgmax = sizeParameter(query.get("imgmax"), 1600);
        int thumbsize = sizeParameter(query.get("thumbsize"), 72);
        List<Item> siblings = item == null || item.parent == null ? albums : item.parent.children;

        // The feed lists every child entry in one answer, and of the query only imgmax and
        // thumbsize are read; a real data feed pages its entries with start-index and max-results.
        if (method.equals("GET") && feed) {
            StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?>\n<feed");
            xml.append(NAMESPACES).append(">\n<id>").append(base).append("/data/feed").append(USER_PATH)
                    .append(rest).append("</id>\n<title>").append(item == null ? escape(user.nickname) : escape(item.title))
                    .append("</title>\n");
            author(xml, user);
            for (Item child : item == null ? albums : item.children) {
                if (child.owner == user) {
                    entry(xml, child, imgmax, thumbsize);
                }
            }
            xml.append("</feed>\n");
            sendXml(exchange, 200, xml);
        } else if (method.equals("GET") && item != null) {
            sendXml(exchange, 200, entry(new StringBuilder(), item, imgmax, thumbsize));
        } else if (method.equals("POST") && feed && (item == null || item.depth() < 2)) {
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            Item added = new Item(nextId++, item, user);
            if (item != null && item.depth() == 0) {
                // A photo: the body is the image itself
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(body));
                if (image == null || type == null) {
                    send(exchange, 400, "text/plain", "Not an image\n".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                added.bytes = body;
                added.type = type;
                added.width = image.getWidth();
                added.height = image.getHeight();
                // The photo title is built from the new id, and the Slug header, which the real
                // service takes as the uploaded photo's file name, is not read.
                added.title = "IMG_" + added.id + extension(type);
            } else {
                Document doc = parse(body);
                added.title = text(doc, "title", item == null ? "" : user.name);
                added.summary = text(doc, item == null ? "summary" : "content", "");
                added.access = text(doc, "gphoto:access", "public");
            }
            (item == null ? albums : item.children).add(added);
            sendXml(exchange, 201, entry(new StringBuilder(), added, imgmax, thumbsize));
        } else if (method.equals("PUT") && !feed && item != null) {
            Document doc = parse(body);
            item.title = text(doc, "title", item.title);
            item.summary = text(doc, "summary", item.summary);
            item.access = text(doc, "gphoto:access", item.access);
            sendXml(exchange, 200, entry(new StringBuilder(), item, imgmax, thumbsize));
        } else if (method.equals("DELETE") && !feed && item != null) {
            siblings.remove(item);
            send(exchange, 200, "text/plain", new byte[0]);
        } else {
            send(exchange, 400, "text/plain", "Bad request\n".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static final String NAMESPACES = " xmlns='http://www.w3.org/2005/Atom'"
            + " xmlns:media='http://search.yahoo.com/mrss/'"
            + " xmlns:gphoto='http://schemas.google.com/photos/2007'";

    private void author(StringBuilder xml, Account account) {
        xml.append("<author><name>").append(escape(account.name)).append("</name><uri>").append(base)
                .append("/web/").append(escape(account.nickname)).append("</uri></author>\n");
    }

    private StringBuilder entry(StringBuilder xml, Item item, int imgmax, int thumbsize) {
        StringBuilder path = new StringBuilder();
        for (Item i = item; i != null; i = i.parent) {
            path.insert(0, "/" + new String[] { "albumid", "photoid", "commentid" }[i.depth()] + "/" + i.id);
        }
        String entryUrl = base + "/data/entry" + USER_PATH + path;
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        xml.append(xml.length() == 0 ? "<?xml version='1.0' encoding='UTF-8'?>\n<entry" + NAMESPACES : "<entry")
                .append(">\n<id>").append(entryUrl).append("</id>\n<published>")
                .append(iso.format(new Date(item.published))).append("</published>\n<title type='text'>")
                .append(escape(item.title)).append("</title>\n");
        if (item.depth() == 2) {
            xml.append("<content type='text'>").append(escape(item.summary)).append("</content>\n");
        } else {
            xml.append("<summary type='text'>").append(escape(item.summary)).append("</summary>\n");
        }
        if (item.depth() == 0) {
            xml.append("<rights type='text'>").append(escape(item.access)).append("</rights>\n");
        }
        xml.append("<link rel='http://schemas.google.com/g/2005#feed' type='application/atom+xml' href='")
                .append(base).append("/data/feed").append(USER_PATH).append(path).append("'/>\n")
                .append("<link rel='alternate' type='text/html' href='").append(base).append("/web").append(path)
                .append("'/>\n<link rel='edit' type='application/atom+xml' href='").append(entryUrl).append("'/>\n");
        author(xml, item.owner);
        xml.append("<gphoto:id>").append(item.id).append("</gphoto:id>\n");
        Item cover = item.depth() == 0 && !item.children.isEmpty() ? item.children.get(0) : item;
        if (cover.bytes != null) {
            xml.append("<media:group>\n");
            if (item.depth() == 1) {
                media(xml, "media:content", item, imgmax);
            }
            media(xml, "media:thumbnail", cover, thumbsize);
            xml.append("</media:group>\n");
        }
        return xml.append("</entry>\n");
    }

    private void media(StringBuilder xml, String element, Item photo, int size) {
        int[] scaled = scaledSize(photo, size);
        xml.append('<').append(element).append(" url='").append(base).append("/media/").append(photo.id)
                .append("/s").append(size).append("/IMG_").append(photo.id).append(extension(photo.type))
                .append("' width='").append(scaled[0]).append("' height='").append(scaled[1])
                .append("' type='").append(photo.type).append("'/>\n");
    }

    private static int[] scaledSize(Item photo, int size) {
        int longest = Math.max(photo.width, photo.height);
        if (longest <= size) {
            return new int[] { photo.width, photo.height };
        }
        return new int[] { Math.max(1, photo.width * size / longest), Math.max(1, photo.height * size / longest) };
    }

    private Item find(String id) {
        List<Item> level = albums;
        List<Item> all = new ArrayList<Item>();
        while (!level.isEmpty()) {
            all.addAll(level);
            List<Item> next = new ArrayList<Item>();
            for (Item item : level) {
                next.addAll(item.children);
            }
            level = next;
        }
        for (Item item : all) {
            if (String.valueOf(item.id).equals(id)) {
                return item;
            }
        }
        return null;
    }

    private static int sizeParameter(String value, int fallback) {
        return value == null ? fallback : Integer.parseInt(value.replace("u", ""));
    }

    private static String extension(String type) {
        return type.equals("image/png") ? ".png" : type.equals("image/gif") ? ".gif" : ".jpg";
    }

    private static String formatName(String type) {
        return type.equals("image/png") ? "png" : type.equals("image/gif") ? "gif" : "jpeg";
    }

    private static Document parse(byte[] body) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(body));
    }

    /** The text of the first element of that name, or the fallback when it is absent or empty. */
    private static String text(Document doc, String tag, String fallback) {
        NodeList nodes = doc.getElementsByTagName(tag);
        String text = nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent();
        return text.length() == 0 ? fallback : text;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;");
    }

    /** Splits name=value pairs and decodes them, as a form or a query is read. */
    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendText(HttpExchange exchange, int code, String text) throws IOException {
        send(exchange, code, "text/plain", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendXml(HttpExchange exchange, int code, StringBuilder xml) throws IOException {
        send(exchange, code, "application/atom+xml; charset=UTF-8", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
