package com.xh.dns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Dns;

/**
 * Name resolution of the app's HTTP client: the system resolver, with answers kept for
 * CACHE_MS so repeated requests to the same host do not resolve again. initStuConfig() starts
 * the student set-up with an empty cache.
 */
public class DnsManager {
    public static final long CACHE_MS = 5 * 60 * 1000;
    private static final DnsManager INSTANCE = new DnsManager();

    private final Map<String, Entry> cache = new ConcurrentHashMap<>();

    private static final class Entry {
        final List<InetAddress> addresses;
        final long time;

        Entry(List<InetAddress> addresses, long time) {
            this.addresses = addresses;
            this.time = time;
        }
    }

    public static DnsManager getInstance() { return INSTANCE; }

    public void initStuConfig() {
        cache.clear();
    }

    public Dns getDns() {
        return this::lookup;
    }

    private List<InetAddress> lookup(String host) throws UnknownHostException {
        long now = System.currentTimeMillis();
        Entry e = cache.get(host);
        if (e != null && now - e.time < CACHE_MS) return e.addresses;
        List<InetAddress> found = Dns.SYSTEM.lookup(host);
        cache.put(host, new Entry(found, now));
        return found;
    }
}
