package server;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.zip.CRC32;
import javax.imageio.ImageIO;

/**
 * Stand-in for the Talkio chat server that the client (app.ui.Twogo) talks to over a socket on
 * port 6595 (s.talkio.example and the other names in its server list). That server cannot be had
 * here, so this small one keeps the same wire protocol (shared/PROTOCOL.md): frames of fields
 * split by U+0001 and ended by ";\n", modified UTF-8 on the wire. It keeps accounts, rosters,
 * presence, messages, rooms, group chats, transfers and settings in memory (a run starts fresh)
 * and serves its lists (countries, languages, locations, rooms, news, styles, credit options,
 * pages and forms) from a plain data file. It is also a billing stand-in: a purchase is always
 * answered unpaid and nothing here adds GoCredits for one (a new account has none).
 *
 * Start: java -cp target/classes server.ChatServer stubs/server/data.txt [port]
 * It listens on 127.0.0.1 only; every frame in and out is logged on standard output.
 */
public final class ChatServer {
    static final String SEP = "\u0001";
    static final List<String[]> data = new ArrayList<>();
    static final Map<String, User> users = new LinkedHashMap<>();
    static final Map<String, Room> rooms = new LinkedHashMap<>();
    static final Map<String, Transfer> transfers = new HashMap<>();
    static final Map<Long, byte[]> images = new HashMap<>();
    static final Map<String, String> numbers = new HashMap<>(); // member name -> mobile number
    static String domain = "talkio.example";
    static long nextId = 1000;

    static final class User {
        String name, pin, mobile, first, last, gender, birthday, location = "", school, status = "", seen = "";
        long photo;
        int rel, lf, points, credits;
        char presence = 'A';
        boolean uploaded;
        String[] settings;
        final Map<String, String[]> roster = new LinkedHashMap<>(); // username -> {nick, group}
        final Set<String> groups = new LinkedHashSet<>(Collections.singleton("Friends"));
        final Map<String, String> asked = new HashMap<>(); // username asked -> group chosen
        final Set<String> askedBy = new LinkedHashSet<>();
        final Set<String> blocked = new HashSet<>();
        final Set<String> read = new HashSet<>();
        final List<String[]> offline = new ArrayList<>();
        Session s;
    }

    static final class Room {
        final String id, name, text;
        final boolean group;
        final Set<String> mods = new HashSet<>();
        final Set<User> members = new LinkedHashSet<>();
        final Set<String> invited = new HashSet<>();
        final Map<String, Long> bans = new HashMap<>();

        Room(String id, String name, String text, boolean group) {
            this.id = id;
            this.name = name;
            this.text = text;
            this.group = group;
        }
    }

    static final class Transfer {
        String id, info, file;
        char kind;
        User from, to;
        String[] chunks;
        int got;
    }

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(Paths.get(args.length > 0 ? args[0] : "stubs/server/data.txt"), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                data.add(line.split("\\|", -1));
            }
        }
        domain = value("domain", domain);
        for (String[] r : records("room")) {
            Room room = new Room("r" + r[1], r[2], r[3], false);
            room.mods.addAll(Arrays.asList(r[4].toLowerCase().split(",")));
            rooms.put(room.id, room);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 6595;
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        log("listening on 127.0.0.1:" + port);
        while (true) {
            new Session(server.accept()).start();
        }
    }

    /** GoCredits for an account, given by a test's own call (no purchase ever adds any). */
    public static void giveCredits(String name, int amount) {
        synchronized (ChatServer.class) {
            users.get(name).credits += amount;
        }
    }

    static List<String[]> records(String kind) {
        List<String[]> out = new ArrayList<>();
        for (String[] r : data) {
            if (r[0].equals(kind)) {
                out.add(r);
            }
        }
        return out;
    }

    static String[] record(String kind, String key) {
        for (String[] r : records(kind)) {
            if (r[1].equals(key)) {
                return r;
            }
        }
        return null;
    }

    static String value(String kind, String def) {
        List<String[]> r = records(kind);
        return r.isEmpty() ? def : r.get(0)[1];
    }

    static void log(String s) {
        System.out.println(new SimpleDateFormat("HH:mm:ss ").format(new Date()) + s);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    static String jid(User u) {
        return u.name + "@" + domain;
    }

    static User user(String jidOrName) {
        int at = jidOrName.indexOf('@');
        return users.get((at < 0 ? jidOrName : jidOrName.substring(0, at)).toLowerCase());
    }

    static String full(User u) {
        return u.first + " " + u.last;
    }

    static String nick(User u) {
        return u.settings[1].isEmpty() ? u.name : u.settings[1];
    }

    /** Presence as friends see it: A online, B away, U offline (appear offline included). */
    static String presence(User u) {
        return u.s == null || u.presence == 'X' ? "U" : String.valueOf(u.presence);
    }

    static int star(User u) {
        return Math.min(1 + u.points / 100, 8);
    }

    static String age(User u) {
        try {
            String[] d = u.birthday.split("-");
            Calendar c = Calendar.getInstance();
            int age = c.get(Calendar.YEAR) - Integer.parseInt(d[0]);
            if (c.get(Calendar.MONTH) + 1 < Integer.parseInt(d[1])
                    || c.get(Calendar.MONTH) + 1 == Integer.parseInt(d[1]) && c.get(Calendar.DAY_OF_MONTH) < Integer.parseInt(d[2])) {
                age--;
            }
            return String.valueOf(age);
        } catch (RuntimeException e) {
            return "";
        }
    }

    static void to(User u, String... f) {
        if (u != null && u.s != null) {
            u.s.send(f);
        }
    }

    static void toFriends(User u, String... f) {
        for (String name : u.roster.keySet()) {
            User o = users.get(name);
            if (o.roster.containsKey(u.name)) {
                to(o, f);
            }
        }
    }

    /** A line from the room itself ("*" as sender) to every member. */
    static void notice(Room r, String text) {
        for (User m : new ArrayList<>(r.members)) {
            to(m, "CRM", r.id, "*", text);
        }
    }

    static User member(Room r, String nick) {
        for (User m : r.members) {
            if (nick(m).equalsIgnoreCase(nick) || m.name.equalsIgnoreCase(nick)) {
                return m;
            }
        }
        return null;
    }

    static String digits(String s) {
        String d = s.replaceAll("[^0-9]", "");
        return d.length() > 9 ? d.substring(d.length() - 9) : d;
    }

    static User byNumber(String number) {
        for (User u : users.values()) {
            if (!digits(number).isEmpty() && digits(u.mobile).equals(digits(number))) {
                return u;
            }
        }
        return null;
    }

    /** The registration check of one field: null when it passes, else the hint shown. */
    static String check(String field, String v) {
        switch (field) {
            case "mobileNumber":
                return v.matches("\\+?[0-9 ]{7,16}") ? null : "Enter your mobile number with digits only.";
            case "firstName":
            case "lastName":
                return v.trim().matches("[\\p{L} .'-]{1,35}") ? null : "Enter letters only.";
            case "username":
                if (!v.matches("[A-Za-z][A-Za-z0-9_.]{2,11}")) {
                    return "3 to 12 letters, digits, '.' or '_', starting with a letter.";
                }
                return users.containsKey(v.toLowerCase()) ? "That username is taken." : null;
            case "pin":
                return v.matches("[0-9]{4}") ? null : "Your PIN must be 4 digits.";
            case "birthday":
                User tmp = new User();
                tmp.birthday = v;
                String age = age(tmp);
                return !age.isEmpty() && Integer.parseInt(age) >= 13 && Integer.parseInt(age) < 120 ? null : "You must be 13 or older.";
            case "schooluniversitywork":
                return v.length() <= 50 ? null : "50 characters at most.";
            default:
                return "Unknown field.";
        }
    }

    /** A list frame of "value, U+0002, label" entries: countries (all, or the top ones when country is null), or the languages or locations of a country ("*" rows go to all). */
    static String[] list(String code, String kind, String country, int valueField) {
        List<String> out = new ArrayList<>(Arrays.asList(code, ""));
        for (String[] r : records(kind)) {
            if (kind.equals("country") ? country != null || r.length > 3 && r[3].equals("top")
                    : r[1].equals("*") || r[1].equalsIgnoreCase(country)) {
                out.add(r[valueField] + "\u0002" + r[valueField + 1]);
            }
        }
        return out.toArray(new String[0]);
    }

    static String label(String kind, String country, String code) {
        for (String[] r : records(kind)) {
            if (r[1].equalsIgnoreCase(country) && r[2].equals(code)) {
                return r[3];
            }
        }
        return code;
    }

    static byte[] png(int w, int h, String top, String bottom) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setPaint(new GradientPaint(0, 0, new Color(Integer.parseInt(top, 16)), 0, h, new Color(Integer.parseInt(bottom, 16))));
        g.fillRect(0, 0, w, h);
        return encode(img);
    }

    static byte[] encode(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A thumbnail of at most 48 pixels a side; the bytes as they are if they are no image. */
    static byte[] thumbnail(byte[] bytes) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(bytes));
            double k = Math.min(1.0, 48.0 / Math.max(img.getWidth(), img.getHeight()));
            BufferedImage small = new BufferedImage(Math.max(1, (int) (img.getWidth() * k)), Math.max(1, (int) (img.getHeight() * k)), BufferedImage.TYPE_INT_RGB);
            small.createGraphics().drawImage(img, 0, 0, small.getWidth(), small.getHeight(), null);
            return encode(small);
        } catch (Exception e) {
            return bytes;
        }
    }

    static String b64(byte[] b) {
        return Base64.getEncoder().encodeToString(b);
    }

    /** One client connection. Frames are handled one at a time under the server's lock. */
    static final class Session extends Thread {
        final Socket sock;
        OutputStream out;
        User u;
        String country = "";
        String[] form;
        int width = 176, height = 220; // the screen the client reports in its W frame
        boolean topAsked, prompted, newsWaits; // REGCLG before REGCD; UAP not yet answered, NIU held back
        final Map<String, String[]> uploads = new HashMap<>();
        final Map<String, Transfer> sending = new HashMap<>();

        Session(Socket sock) {
            this.sock = sock;
        }

        String who() {
            return u == null ? sock.getPort() + "" : u.name;
        }

        synchronized void send(String... f) {
            String frame = String.join(SEP, f) + ";\n";
            log(who() + " < " + shorten(frame));
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            for (char c : frame.toCharArray()) {
                if (c > 0 && c < 0x80) {
                    b.write(c);
                } else if (c < 0x800) {
                    b.write(0xC0 | c >> 6);
                    b.write(0x80 | c & 0x3F);
                } else {
                    b.write(0xE0 | c >> 12);
                    b.write(0x80 | c >> 6 & 0x3F);
                    b.write(0x80 | c & 0x3F);
                }
            }
            try {
                out.write(b.toByteArray());
                out.flush();
            } catch (IOException e) {
                log(who() + " write failed: " + e);
            }
        }

        static String shorten(String frame) {
            String s = frame.substring(0, frame.length() - 2).replace(SEP, "|").replace('\u0002', '^').replace('\u0003', '~');
            return s.length() > 160 ? s.substring(0, 160) + "..." : s;
        }

        /** Reads one frame (modified UTF-8 up to ";\n"), without the terminator; null at the end. */
        String read(InputStream in) throws IOException {
            StringBuilder sb = new StringBuilder();
            int prev = 0;
            int c;
            while ((c = in.read()) != -1) {
                if (c >= 0xE0) {
                    c = (c & 0x0F) << 12 | (in.read() & 0x3F) << 6 | in.read() & 0x3F;
                } else if (c >= 0xC0) {
                    c = (c & 0x1F) << 6 | in.read() & 0x3F;
                }
                if (prev == ';' && c == '\n') {
                    return sb.substring(0, sb.length() - 1);
                }
                sb.append((char) c);
                prev = c;
            }
            return null;
        }

        public void run() {
            try {
                InputStream in = new BufferedInputStream(sock.getInputStream());
                out = new BufferedOutputStream(sock.getOutputStream());
                log(who() + " connected");
                String frame;
                while ((frame = read(in)) != null) {
                    log(who() + " > " + shorten(frame + ";\n"));
                    synchronized (ChatServer.class) {
                        try {
                            handle(frame.split(SEP, -1));
                        } catch (RuntimeException e) {
                            log(who() + " bad frame: " + e);
                        }
                    }
                }
            } catch (IOException e) {
                log(who() + " " + e);
            } finally {
                synchronized (ChatServer.class) {
                    logout();
                }
                try {
                    sock.close();
                } catch (IOException e) {
                    // closed already
                }
            }
        }

        void logout() {
            log(who() + " disconnected");
            if (u == null || u.s != this) {
                return;
            }
            u.s = null;
            u.seen = now();
            toFriends(u, "P", "U", jid(u));
            for (Room r : new ArrayList<>(rooms.values())) {
                leave(r);
            }
            u = null;
        }

        void leave(Room r) {
            if (r.members.remove(u)) {
                notice(r, nick(u) + " has left.");
                if (r.group && r.members.isEmpty()) {
                    rooms.remove(r.id);
                }
            }
        }

        void info(String title, String text) {
            send("I", title, text);
        }

        void handle(String[] f) {
            switch (f[0]) {
                case "W":
                    width = Integer.parseInt(f[10].split("x")[0]);
                    height = Integer.parseInt(f[10].split("x")[1]);
                    return;
                case "delta":
                case "Z":
                case "ZD":
                case "WSI":
                case "V":
                case "SPL":
                case "CSD":
                case "REGLS":
                case "SUL":
                case "MO":
                case "CWO":
                    if (f[0].equals("CWO") && u != null && user(f[1]) != null && presence(user(f[1])).equals("U")) {
                        send("SM", user(f[1]).name, user(f[1]).name + " is offline. Messages will be delivered when they log in.");
                    }
                    return;
                case "CTID":
                    send("LDN", domain);
                    if (f[1].matches("[0-9]+")) {
                        send("CTID", "1", f[1]);
                    } else {
                        send("CTID", "0", String.valueOf(++nextId));
                    }
                    return;
                case "REGCS":
                    country = f[2];
                    return;
                case "REGCLG": // the full list's arrival clears the screen: the top ones follow it
                    topAsked = true;
                    return;
                case "REGCD":
                    send(list("REGCD", "country", "", 1));
                    if (topAsked) {
                        send(list("REGCLG", "country", null, 1));
                    }
                    return;
                case "REGLLG":
                    send(list("REGLLG", "language", country, 2));
                    return;
                case "REGSLG":
                    send(list("REGSLG", "location", country, 2));
                    return;
                case "REGFV":
                    String hint = check(f[2], f[3]);
                    if (hint == null) {
                        send("REGFV", "", f[2], "1");
                    } else {
                        send("REGFV", "", f[2], "0", hint);
                    }
                    return;
                case "REGRC":
                    User known = byNumber(f[2]);
                    String member = "m" + ++nextId;
                    numbers.put(member, f[2]);
                    if (known != null) {
                        send("REGRC", "", "1", member, known.name);
                    } else {
                        send("REGRC", "", "0", member);
                    }
                    return;
                case "REGS":
                    register(f);
                    return;
                case "PFR":
                    send("PFR", "", f[2], "1");
                    return;
                case "PR":
                    User lost = user(f[1]);
                    info("Forgot PIN", lost == null ? "There is no Talkio user called " + f[1] + "."
                            : "This server cannot send SMS, so no PIN reminder was sent to " + lost.mobile + ".");
                    return;
                case "0L":
                    login(f);
                    return;
                default:
                    break;
            }
            if (u == null) {
                log(who() + " ignored: not logged in");
                return;
            }
            if (f[0].startsWith("BU")) {
                String[] option = record("cot", f[0].substring(2));
                send("E", "GoCredits", option == null ? "There is no such GoCredits package."
                        : "Your payment of " + option[2] + " for " + option[3] + " GoCredits was not made, so none were added.", "0");
                return;
            }
            loggedIn(f);
        }

        void register(String[] f) {
            String number = numbers.get(f[2]);
            String[][] fields = {{"username", f[3]}, {"firstName", f[4]}, {"lastName", f[5]}, {"birthday", f[7]},
                {"schooluniversitywork", f[9]}, {"pin", f[10]}};
            String error = number == null ? "Please enter your mobile number again." : byNumber(number) != null ? "That number is registered already." : null;
            for (int i = 0; error == null && i < fields.length; i++) {
                error = check(fields[i][0], fields[i][1]);
            }
            if (error == null && !f[6].matches("[FM]")) {
                error = "Choose your gender.";
            }
            if (error != null) {
                send("REGS", "", "0", error);
                return;
            }
            User n = new User();
            n.name = f[3].toLowerCase();
            n.mobile = number;
            n.first = f[4].trim();
            n.last = f[5].trim();
            n.gender = f[6];
            n.birthday = f[7];
            n.location = f[8].isEmpty() ? "" : label("location", country, f[8]);
            n.school = f[9];
            n.pin = f[10];
            n.settings = new String[] {"0", n.name, "1", "0", "1", "1", "0", "1"};
            users.put(n.name, n);
            numbers.remove(f[2]);
            log("registered " + n.name + " (" + number + ")");
            send("REGS", "", "1");
        }

        void login(String[] f) {
            User a = user(f[1]);
            if (a == null || !a.pin.equals(f[2])) {
                send("E", "Login", "Incorrect username or PIN. Please try again.", "1");
                return;
            }
            if (a.s != null && a.s != this) {
                Session old = a.s;
                a.s = null;
                old.u = null;
                try {
                    old.sock.close();
                } catch (IOException e) {
                    // gone already
                }
            }
            u = a;
            u.s = this;
            u.presence = 'A';
            send("0L");
            send("NTR", "48x48"); // the thumbnails' size (thumbnail()), which the friends list's rows fit
            if (f.length > 6 && f[6].equals("1")) {
                send("ANIT");
            }
            toFriends(u, "P", presence(u), jid(u));
        }

        void sendProfileInfo() {
            send("STU", jid(u), u.status, "");
            send("PIU", jid(u), String.valueOf(u.photo), "");
            send("RSU", jid(u), String.valueOf(u.rel), "");
        }

        void roster() {
            for (String g : u.groups) {
                send("RNG", g);
            }
            for (Map.Entry<String, String[]> e : u.roster.entrySet()) {
                User o = users.get(e.getKey());
                send("REE", jid(o), String.valueOf(o.photo), e.getValue()[0], e.getValue()[1], String.valueOf(star(o)), o.status);
            }
            for (String name : u.roster.keySet()) {
                send("P", presence(users.get(name)), jid(users.get(name)));
            }
            for (String name : u.askedBy) {
                send("P", "S", jid(users.get(name)), full(users.get(name)));
            }
            send("RT");
            for (String[] m : u.offline) {
                send(m);
            }
            u.offline.clear();
        }

        /** u asks o to be a friend; when o asked u already, they become friends at once. */
        void request(User o, String group) {
            if (o == null || o == u) {
                send("E", "Add Friend", "There is no such Talkio user.", "0");
            } else if (u.roster.containsKey(o.name)) {
                info("Add Friend", o.name + " is already your friend.");
            } else if (u.askedBy.contains(o.name)) {
                accept(o, full(o), group);
            } else {
                u.asked.put(o.name, group);
                if (!o.blocked.contains(u.name) && o.askedBy.add(u.name)) {
                    to(o, "P", "S", jid(u), full(u));
                }
                info("Add Friend", "Your friend request was sent to " + o.name + ".");
            }
        }

        void accept(User o, String nick, String group) {
            u.askedBy.remove(o.name);
            o.askedBy.remove(u.name);
            u.asked.remove(o.name);
            String theirs = o.asked.remove(u.name);
            befriend(u, o, nick.isEmpty() ? full(o) : nick, group);
            befriend(o, u, full(u), theirs == null ? "Friends" : theirs);
        }

        void befriend(User a, User b, String nick, String group) {
            a.roster.put(b.name, new String[] {nick, group});
            if (a.groups.add(group)) {
                to(a, "RNG", group);
            }
            to(a, "REE", jid(b), String.valueOf(b.photo), nick, group, String.valueOf(star(b)), b.status);
            to(a, "P", presence(b), jid(b));
            to(a, "RT");
        }

        void unfriend(User o) {
            u.roster.remove(o.name);
            u.askedBy.remove(o.name);
            u.asked.remove(o.name);
            o.asked.remove(u.name);
            o.askedBy.remove(u.name);
            if (o.roster.remove(u.name) != null) {
                to(o, "RD", jid(u));
            }
        }

        String[] profile(String code, User o, String... tail) {
            List<String> f = new ArrayList<>(Arrays.asList(code, jid(o), String.valueOf(o.photo), full(o), o.status,
                    o.gender.equals("F") ? "Female" : "Male", age(o), o.location));
            f.addAll(Arrays.asList(tail));
            return f.toArray(new String[0]);
        }

        void loggedIn(String[] f) {
            User o = f.length > 1 ? user(f[1]) : null;
            Room r = f.length > 1 ? rooms.get(f[1]) : null;
            switch (f[0]) {
                case "CDS":
                    for (String[] c : records("coo")) {
                        send("COO", c[1], c[2], c[3], c[4]);
                    }
                    for (String[] c : records("cot")) {
                        send("COT", c[1], c[2], c[3]);
                    }
                    return;
                case "SEG":
                    List<String> seg = new ArrayList<>(Arrays.asList(u.settings));
                    seg.add(0, "SEG");
                    send(seg.toArray(new String[0]));
                    return;
                case "SES":
                    u.settings = Arrays.copyOfRange(f, 1, 9);
                    return;
                case "CPW":
                    u.pin = f[1];
                    return;
                case "SSI":
                    sendProfileInfo();
                    return;
                case "MPG":
                    send("MPG", jid(u), String.valueOf(u.photo), full(u), u.status, u.location, age(u),
                            u.gender.equals("F") ? "Female" : "Male", nick(u), String.valueOf(star(u)), String.valueOf(u.credits),
                            String.valueOf(u.points % 100), "100", String.valueOf(u.rel), String.valueOf(u.lf));
                    return;
                case "RGE":
                    roster();
                    return;
                case "NIU":
                    newsWaits = prompted; // the one dialog shows the phone-book prompt first
                    for (String[] n : records("news")) {
                        if (!prompted && !u.read.contains(n[1])) {
                            send("NIU");
                            return;
                        }
                    }
                    return;
                case "UAPC":
                    if (!u.uploaded) {
                        send("UAP");
                        prompted = true;
                    }
                    return;
                case "UAP":
                case "UAPD":
                case "UIP":
                    u.uploaded = true;
                    List<String> found = new ArrayList<>();
                    for (int i = 1; i < f.length; i++) {
                        String[] entry = f[i].split("\u0003");
                        User match = entry.length > 1 ? byNumber(entry[1]) : null;
                        if (match != null && match != u && !u.roster.containsKey(match.name)) {
                            found.add(entry[0].trim() + " (" + match.name + ")");
                            if (f[0].equals("UIP")) {
                                request(match, "Friends");
                            }
                        }
                    }
                    if (!f[0].equals("UIP") || found.isEmpty()) {
                        info("Phonebook", found.isEmpty() ? "None of your contacts is on Talkio yet."
                                : "On Talkio: " + String.join(", ", found) + ". Add them From Phonebook.");
                    }
                    prompted = false;
                    if (newsWaits) {
                        loggedIn(new String[] {"NIU"});
                    }
                    return;
                case "RA":
                    if (u.askedBy.contains(o == null ? "" : o.name)) {
                        accept(o, f[2], f.length > 3 && !f[3].isEmpty() ? f[3] : "Friends");
                    } else {
                        request(o, f.length > 3 && !f[3].isEmpty() ? f[3] : "Friends");
                    }
                    return;
                case "RAN":
                    request(byNumber(f[1]), "Friends");
                    return;
                case "RB":
                    if (o != null) {
                        u.blocked.add(o.name);
                        unfriend(o);
                    }
                    return;
                case "RD":
                    if (o != null) {
                        unfriend(o);
                    }
                    return;
                case "RC":
                case "RR":
                    String[] entry = o == null ? null : u.roster.get(o.name);
                    if (entry != null) {
                        entry[f[0].equals("RC") ? 0 : 1] = f[2];
                        if (f[0].equals("RR")) {
                            u.groups.add(f[2]);
                        }
                    }
                    return;
                case "":
                    if (form != null && f.length == 2) {
                        formReply(f[1]);
                    } else {
                        log(who() + " frame with the hidden command code: logged and ignored");
                    }
                    return;
                case "P":
                    if (f.length == 2) {
                        u.presence = f[1].charAt(0);
                        toFriends(u, "P", presence(u), jid(u));
                    } else if (f[1].equals("S")) {
                        request(user(f[2]), "Friends");
                    } else if (f[1].equals("W") && (o = user(f[2])) != null) {
                        u.askedBy.remove(o.name);
                        o.asked.remove(u.name);
                    }
                    return;
                case "PG":
                    if (o != null) {
                        send(profile("PG", o, o.s != null ? "Online" : o.seen, nick(o), String.valueOf(o.rel), String.valueOf(o.lf)));
                    }
                    return;
                case "PSPG":
                    if (o != null) {
                        send(profile("PSPG", o, String.valueOf(o.rel), String.valueOf(o.lf),
                                full(o) + (u.askedBy.contains(o.name) ? " wants to be your friend." : " is not waiting for an answer.")));
                    }
                    return;
                case "M":
                    message(o, f[2]);
                    return;
                case "MTS":
                case "MTC":
                    if (o != null && o.roster.containsKey(u.name) && !o.blocked.contains(u.name)) {
                        to(o, f[0], jid(u));
                    }
                    return;
                case "STU":
                    u.status = f[1];
                    send("STU", jid(u), u.status, now());
                    toFriends(u, "STU", jid(u), u.status, now());
                    return;
                case "RSU":
                    u.rel = Integer.parseInt(f[1]);
                    send("RSU", jid(u), f[1], now());
                    toFriends(u, "RSU", jid(u), f[1], now());
                    return;
                case "LFS":
                    u.lf = Integer.parseInt(f[1]);
                    return;
                case "IS":
                    uploads.computeIfAbsent(f[1], k -> new String[Integer.parseInt(f[2])])[Integer.parseInt(f[3])] = f[4];
                    return;
                case "PIU":
                    String[] parts = uploads.remove(f[1]);
                    if (parts != null && !Arrays.asList(parts).contains(null)) {
                        u.photo = ++nextId;
                        images.put(u.photo, Base64.getDecoder().decode(String.join("", parts)));
                        send("PIU", jid(u), String.valueOf(u.photo), now());
                        toFriends(u, "PIU", jid(u), String.valueOf(u.photo), now());
                    }
                    return;
                case "IG":
                    byte[] img = images.get(Long.parseLong(f[1]));
                    if (img != null && !(f[2].equals("T") && u.settings[7].equals("0"))) { // no thumbnails while Show Profile Pics is off
                        String text = b64(f[2].equals("T") ? thumbnail(img) : img);
                        int n = (text.length() + 999) / 1000;
                        for (int i = 0; i < n; i++) {
                            send("IS", f[1], f[2], String.valueOf(n), String.valueOf(i), text.substring(i * 1000, Math.min(text.length(), i * 1000 + 1000)));
                        }
                    }
                    return;
                default:
                    rooms(f, r);
            }
        }

        void message(User o, String text) {
            if (o == null || !u.roster.containsKey(o.name)) {
                return;
            }
            u.points++;
            if (!o.roster.containsKey(u.name) || o.blocked.contains(u.name)) {
                send("SM", o.name, "Your message was not delivered: " + o.name + " is no longer your friend.");
            } else if (o.s != null) {
                to(o, "M", jid(u), text);
            } else {
                o.offline.add(new String[] {"OM", jid(u), text, now()});
            }
        }

        void rooms(String[] f, Room r) {
            switch (f[0]) {
                case "CPC":
                    Room g = new Room("g" + ++nextId, "Group Chat", "", true);
                    g.mods.add(u.name);
                    g.members.add(u);
                    rooms.put(g.id, g);
                    send("CPC", g.id);
                    send("CPO", g.id);
                    return;
                case "CPI":
                    User guest = user(f[2]);
                    if (r != null && r.members.contains(u) && guest != null && guest.roster.containsKey(u.name) && guest.s != null) {
                        r.invited.add(guest.name);
                        to(guest, "CPI", u.name, r.id);
                        notice(r, nick(u) + " invited " + nick(guest) + ".");
                    }
                    return;
                case "CPJ":
                    if (r != null && r.invited.remove(u.name)) {
                        r.members.add(u);
                        notice(r, nick(u) + " has joined.");
                    } else {
                        send("CPK", f[1]);
                    }
                    return;
                case "CRM":
                    if (r != null && r.members.contains(u)) {
                        u.points++;
                        for (User m : r.members) {
                            if (m != u) { // the sender shows its own line itself
                                to(m, "CRM", r.id, nick(u), f[2]);
                            }
                        }
                    }
                    return;
                case "CRP":
                    if (r != null) {
                        leave(r);
                    }
                    return;
                case "CRQ":
                    if (r != null) {
                        for (User m : r.members) {
                            if (m != u) {
                                send("CRQE", nick(m), String.valueOf(star(m)));
                            }
                        }
                    }
                    send("CRQT");
                    return;
                case "CPK":
                    User out = r == null || !r.mods.contains(u.name) ? null : member(r, f[2]);
                    if (out != null && out != u) {
                        r.members.remove(out);
                        to(out, "CPK", r.id);
                        notice(r, nick(out) + " was removed by " + nick(u) + ".");
                    }
                    return;
                case "CCS":
                    User target = r == null ? null : member(r, f[2]);
                    if (target != null && target != u && !u.roster.containsKey(target.name)) {
                        u.asked.put(target.name, "Friends");
                        if (!target.blocked.contains(u.name) && target.askedBy.add(u.name)) {
                            to(target, profile("CRPG", u, String.valueOf(u.rel), String.valueOf(u.lf), nick(u) + " in " + r.name + " asks you to add them."));
                        }
                        info("Rooms", "Your request was sent to " + nick(target) + ".");
                    }
                    return;
                case "CRB":
                    Room room = rooms.get(f[4]);
                    User banned = room == null || !room.mods.contains(u.name) ? null : member(room, f[2]);
                    if (banned != null && banned != u) {
                        long hours = f[1].startsWith("1 h") ? 1 : f[1].startsWith("1 d") ? 24 : 72;
                        room.bans.put(banned.name, System.currentTimeMillis() + hours * 3600000L);
                        room.members.remove(banned);
                        to(banned, "CRB", room.id);
                        to(banned, "CRM", room.id, "*", "You were banned from " + room.name + " for " + f[1] + ": " + f[3]);
                        notice(room, nick(banned) + " was banned for " + f[1] + ".");
                        log("BAN " + banned.name + " from " + room.name + " by " + u.name + " for " + f[1] + ": " + f[3]);
                    }
                    return;
                case "CRU":
                case "RRU":
                    log("REPORT by " + u.name + ": " + String.join(" | ", Arrays.copyOfRange(f, 1, f.length)));
                    info("Report Abuse", "Thank you. Your report about " + f[f[0].equals("CRU") ? 2 : 1] + " was received.");
                    return;
                case "rooms":
                    if (f.length > 1 && f[1].matches("[0-9]+")) {
                        join(rooms.get("r" + f[1]));
                        return;
                    }
                    send("CFR", "rooms", "rooms"); // the request that fetches the page again
                    send("GCSB", "rooms", "", "Chat rooms", "Choose a room to join.");
                    for (Room each : rooms.values()) {
                        if (!each.group) {
                            send("GCSL", each.id.substring(1), each.name + " (" + each.members.size() + ")", "", "Join");
                        }
                    }
                    send("GCSE");
                    return;
                default:
                    transfers(f);
            }
        }

        void join(Room r) {
            Long until = r == null ? null : r.bans.get(u.name);
            if (r == null || until != null && until > System.currentTimeMillis()) {
                send("CRD");
                if (r != null) {
                    send("E", "Rooms", "You are banned from " + r.name + " until "
                            + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(until)) + ".", "0");
                }
                return;
            }
            r.members.add(u);
            send("CRJ", r.id, r.name);
            if (r.mods.contains(u.name)) {
                send("CPO", r.id);
            }
            send("CRM", r.id, "*", "Welcome to " + r.name + ". " + r.text);
            notice(r, nick(u) + " has joined.");
        }

        void transfers(String[] f) {
            Transfer t;
            switch (f[0]) {
                case "SUSF":
                    t = new Transfer();
                    t.id = String.valueOf(++nextId);
                    t.kind = f.length > 4 ? 'F' : 'I';
                    t.file = f.length > 4 ? f[4] : null;
                    t.from = u;
                    t.to = user(f[3]);
                    t.chunks = new String[Integer.parseInt(f[2])];
                    sending.put(f[1], t);
                    return;
                case "FLP":
                    t = sending.get(f[1]);
                    if (t == null || t.chunks[Integer.parseInt(f[2])] != null) {
                        return;
                    }
                    t.chunks[Integer.parseInt(f[2])] = f[3];
                    if (++t.got == t.chunks.length) {
                        sending.remove(f[1]);
                        t.info = String.valueOf((Base64.getDecoder().decode(String.join("", t.chunks)).length + 1023) / 1024); // kb
                        offer(t);
                    }
                    return;
                case "SUSC":
                    t = new Transfer();
                    t.kind = 'C';
                    t.info = f[1];
                    t.from = u;
                    t.to = user(f[2]);
                    offer(t);
                    return;
                case "SUSR":
                    int amount = f[1].matches("[0-9]{1,6}") ? Integer.parseInt(f[1]) : 0;
                    if (amount > u.credits) {
                        send("CE");
                        return;
                    }
                    t = new Transfer();
                    t.kind = 'R';
                    t.info = String.valueOf(amount);
                    t.from = u;
                    t.to = user(f[2]);
                    if (amount > 0 && offer(t)) {
                        u.credits -= amount;
                    }
                    return;
                case "SUA":
                case "SUR":
                    t = transfers.get(f[1]);
                    if (t == null || t.to != u) {
                        return;
                    }
                    transfers.remove(t.id);
                    boolean yes = f[0].equals("SUA");
                    if (t.kind == 'R') {
                        (yes ? u : t.from).credits += Integer.parseInt(t.info);
                    } else if (yes && t.kind == 'C') {
                        request(user(t.info), "Friends");
                    } else if (yes) {
                        for (int i = 0; i < t.chunks.length; i++) {
                            send("FLP", t.id, String.valueOf(i), String.valueOf(t.chunks.length), t.chunks[i]);
                        }
                    }
                    to(t.from, "SM", u.name, u.name + (yes ? " accepted " : " declined ")
                            + (t.kind == 'R' ? t.info + " GoCredits." : t.kind == 'C' ? "the friend you shared." : t.file != null ? t.file + "." : "your photo."));
                    return;
                default:
                    pages(f);
            }
        }

        /** Offers a transfer to its recipient, who must be an online friend. */
        boolean offer(Transfer t) {
            if (t.to == null || !t.to.roster.containsKey(u.name) || t.to.s == null) {
                send("SM", t.to == null ? "" : t.to.name, "Not sent: " + (t.to == null ? "no such user." : t.to.name + " is offline or not your friend."));
                return false;
            }
            t.id = String.valueOf(++nextId);
            transfers.put(t.id, t);
            if (t.file != null) {
                to(t.to, "SUE", t.id, String.valueOf(t.kind), u.name, t.info, t.file);
            } else {
                to(t.to, "SUE", t.id, String.valueOf(t.kind), u.name, t.info);
            }
            return true;
        }

        void pages(String[] f) {
            String[] style;
            switch (f[0]) {
                case "NIR":
                    for (String[] n : records("news")) {
                        send("NI", n[1], n[3], u.read.contains(n[1]) ? "R" : "U");
                    }
                    send("NIT");
                    return;
                case "NIG":
                    String[] n = record("news", f[1]);
                    if (n != null) {
                        u.read.add(n[1]);
                        send("NT", n[1], n[2], n[3], n[4]);
                    }
                    return;
                case "COR":
                    info("GoCredits", "Your SMS to " + f[1] + " was noted, but no payment reached this server, so no GoCredits were added.");
                    return;
                case "stylez":
                    if (f.length > 1 && (style = record("style", f[1])) != null) {
                        byte[][] parts = skin(style);
                        CRC32 crc = new CRC32();
                        int size = 0;
                        for (byte[] p : parts) {
                            crc.update(p);
                            size += p.length;
                        }
                        send("SPP", style[1], style[2], style[3] + " GoCredits", (size + 1023) / 1024 + " KB", style[4],
                                b64(png(48, 64, style[5], style[6])), "style" + style[1] + ".sty", Long.toHexString(crc.getValue()), style[1], String.valueOf(size));
                        return;
                    }
                    send("CFR", "stylez", "stylez"); // the request that fetches the page again
                    send("GCSB", "stylez", "", "Stylez+", "Your GoCredits: " + u.credits);
                    for (String[] s : records("style")) {
                        send("GCSL", s[1], s[2], "", "View");
                    }
                    send("GCSE");
                    return;
                case "SPG":
                    style = record("style", f[1]);
                    if (style == null) {
                        send("SPA");
                    } else if (Integer.parseInt(style[3]) > u.credits) {
                        send("SPA");
                        send("CE");
                    } else {
                        u.credits -= Integer.parseInt(style[3]);
                        byte[][] parts = skin(style);
                        String[] codes = {"SPT", "SPC", "SPS", "SPB"};
                        for (int i = 0; i < 4; i++) {
                            send(codes[i], b64(parts[i]));
                        }
                        send("SPO", style[7]);
                        send("SPX", String.join("|", Arrays.copyOfRange(style, 8, style.length)));
                    }
                    return;
                default:
                    page(f);
            }
        }

        /** The four skin images of a style at the client's screen size: header, footer, selection bar and background (dark under the light text). */
        byte[][] skin(String[] s) {
            return new byte[][] {png(width, 16, s[5], s[6]), png(width, 16, s[6], s[5]), png(width, 16, s[5], s[5]), png(width, height, s[5], "000000")};
        }

        /** A page of the data file (a frame whose code is its key) or one of its entries (key, id). */
        void page(String[] f) {
            String[] head = record("page", f[0]);
            if (head == null) {
                log(who() + " unknown command " + f[0]);
                return;
            }
            if (f.length > 1 && f[1].matches("[0-9]+")) {
                for (String[] e : records("entry")) {
                    if (e[1].equals(f[0]) && e[2].equals(f[1]) && e[5].startsWith("form:")) {
                        form = record("form", e[5].substring(5));
                        send("FS", form[3]);
                        send("FIMG", "0", b64(png(120, 24, form[4], "ffffff")));
                        send("FTXTBOX", form[5], form[6], "0");
                        send("FB", "Send", "");
                        send("FT");
                    } else if (e[1].equals(f[0]) && e[2].equals(f[1])) {
                        send("LT");
                    }
                }
                return;
            }
            send("CFR", head[1], head[1]); // the request that fetches the page again
            send("GCSB", head[1], "", head[3], head[4]);
            for (String[] e : records("entry")) {
                if (e[1].equals(head[1])) {
                    if (e[5].isEmpty()) {
                        send("GCSN", e[2], e[3], e[4]);
                    } else {
                        send("GCSL", e[2], e[3], "", e[4]);
                    }
                }
            }
            send("GCSE");
        }

        /** The reply of the server-built form: its one text field (the button's argument is empty). */
        void formReply(String text) {
            String[] f = form;
            form = null;
            if (f[2].equals("search")) {
                List<String> hits = new ArrayList<>();
                for (User o : users.values()) {
                    if (o != u && !text.trim().isEmpty() && (o.first + " " + o.last).toLowerCase().contains(text.trim().toLowerCase())) {
                        hits.add(full(o) + " (" + o.name + ")");
                    }
                }
                info(f[3], hits.isEmpty() ? "Nobody called " + text + " is on Talkio." : "Found: " + String.join(", ", hits) + ". Add them By Username.");
            } else {
                log("FEEDBACK from " + u.name + ": " + text);
                info(f[3], "Thank you. Your feedback was received.");
            }
        }
    }
}
