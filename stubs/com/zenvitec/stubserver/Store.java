// Part of the local stand-in for the servers the app calls: accounts, login tokens and the points
// ledger, kept as JSON files in the server's store folder.
package com.zenvitec.stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * accounts.json: {"next_id", "users": {id: user}, "tokens": {token: {"user", "issued"}}}.
 * ledger.json: [{"user", "amount", "reason", "ref", "at"}]; a user's balance is the sum of its
 * entries. Other services credit points with post().
 */
public class Store {
    private static final SecureRandom RANDOM = new SecureRandom();

    final File dir;
    private final Map<String, Object> accounts;
    private final List<Object> ledger;

    @SuppressWarnings("unchecked")
    Store(File dir) throws IOException {
        this.dir = dir;
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File a = new File(dir, "accounts.json");
        if (a.isFile()) {
            accounts = Json.parseObject(read(a));
        } else {
            accounts = new LinkedHashMap<>();
            accounts.put("next_id", 1000L);
            accounts.put("users", new LinkedHashMap<String, Object>());
            accounts.put("tokens", new LinkedHashMap<String, Object>());
        }
        File l = new File(dir, "ledger.json");
        ledger = l.isFile() ? (List<Object>) Json.parse(read(l)) : new ArrayList<>();
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private void write(String name, Object data) {
        try {
            File tmp = new File(dir, name + ".tmp");
            Files.write(tmp.toPath(), Json.write(data).getBytes(StandardCharsets.UTF_8));
            Files.move(tmp.toPath(), new File(dir, name).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + name, e);
        }
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> map(String key) {
        return (Map<String, Object>) accounts.get(key);
    }

    // ---- accounts ----

    @SuppressWarnings("unchecked")
    public synchronized Map<String, Object> user(String id) {
        return id == null ? null : (Map<String, Object>) map("users").get(id);
    }

    @SuppressWarnings("unchecked")
    public synchronized List<Map<String, Object>> users() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object u : map("users").values()) list.add((Map<String, Object>) u);
        return list;
    }

    /** The newest user whose field equals the value, ignoring case; null if none. */
    public synchronized Map<String, Object> find(String field, String value) {
        if (value == null || value.isEmpty()) return null;
        Map<String, Object> found = null;
        for (Map<String, Object> u : users()) {
            if (value.equalsIgnoreCase(String.valueOf(u.get(field)))) found = u;
        }
        return found;
    }

    public synchronized Map<String, Object> create() {
        long id = ((Number) accounts.get("next_id")).longValue();
        accounts.put("next_id", id + 1);
        Map<String, Object> u = new LinkedHashMap<>();
        u.put("id", Long.toString(id));
        u.put("created_at", now());
        map("users").put(Long.toString(id), u);
        return u;
    }

    public synchronized void save() {
        write("accounts.json", accounts);
    }

    // ---- passwords (PBKDF2, salted) ----

    static String[] hash(String password, byte[] salt) {
        try {
            if (salt == null) {
                salt = new byte[16];
                RANDOM.nextBytes(salt);
            }
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, 10000, 256);
            byte[] h = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
            return new String[] {Base64.getEncoder().encodeToString(salt), Base64.getEncoder().encodeToString(h)};
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores the password under prefix "pw" (the password) or "tmp" (a reset password). */
    static void setPassword(Map<String, Object> u, String prefix, String password) {
        String[] sh = hash(password, null);
        u.put(prefix + "_salt", sh[0]);
        u.put(prefix + "_hash", sh[1]);
    }

    static boolean matches(Map<String, Object> u, String prefix, String password) {
        Object salt = u.get(prefix + "_salt");
        if (salt == null || password == null) return false;
        String[] sh = hash(password, Base64.getDecoder().decode(salt.toString()));
        return MessageDigest.isEqual(sh[1].getBytes(StandardCharsets.UTF_8),
                String.valueOf(u.get(prefix + "_hash")).getBytes(StandardCharsets.UTF_8));
    }

    // ---- login tokens ----

    public static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x & 0xff));
        return s.toString();
    }

    public synchronized String issueToken(String userId) {
        String token = randomHex(20);
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("user", userId);
        t.put("issued", now());
        map("tokens").put(token, t);
        save();
        return token;
    }

    /** {"user", "issued"} for a known token, else null. */
    @SuppressWarnings("unchecked")
    public synchronized Map<String, Object> token(String token) {
        return token == null ? null : (Map<String, Object>) map("tokens").get(token);
    }

    /** Removes every token of the user. */
    public synchronized void revokeAll(String userId) {
        for (Iterator<Object> it = map("tokens").values().iterator(); it.hasNext(); ) {
            if (userId.equals(((Map<?, ?>) it.next()).get("user"))) it.remove();
        }
        save();
    }

    // ---- points ledger ----

    public synchronized long balance(String userId) {
        long sum = 0;
        for (Object o : ledger) {
            Map<?, ?> e = (Map<?, ?>) o;
            if (userId.equals(e.get("user"))) sum += ((Number) e.get("amount")).longValue();
        }
        return sum;
    }

    /**
     * Adds an entry (positive credits, negative spends) and returns the new balance. An entry whose
     * ref was already booked is not booked twice; a spend beyond the balance fails with 225.
     */
    public synchronized long post(String userId, long amount, String reason, String ref) {
        if (ref != null) {
            for (Object o : ledger) {
                if (ref.equals(((Map<?, ?>) o).get("ref"))) return balance(userId);
            }
        }
        long balance = balance(userId);
        if (balance + amount < 0) {
            throw new StubServer.ApiError(225, "Not enough points (balance " + balance + ").");
        }
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("user", userId);
        e.put("amount", amount);
        e.put("reason", reason);
        e.put("ref", ref);
        e.put("at", now());
        ledger.add(e);
        write("ledger.json", ledger);
        return balance + amount;
    }

    /** Appends one JSON line to a log file in the store folder (events, outgoing mail). */
    public synchronized void append(String file, Map<String, Object> line) {
        try {
            Files.write(new File(dir, file).toPath(), (Json.write(line) + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
