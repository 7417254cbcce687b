package com.calterex.internal.mesh_le;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keys of the mesh by name, e.g. "NETKEY" for the network key.
 */
public final class KeyStorage {

    private static final Map<String, byte[]> keys = new ConcurrentHashMap<>();

    /**
     * Returns null when no key of that name is stored.
     */
    public static byte[] getKey(String name) {
        return keys.get(name);
    }

    static void setKey(String name, byte[] key) {
        keys.put(name, key);
    }
}
