/*
 * Single shared registry of cape animations keyed by player UUID: client setup starts downloads
 * through it, the tick listener advances them, and the player mixin looks up the frame to draw.
 */
package com.melrolix.hdskins.manager;

import com.melrolix.hdskins.Hdskins;
import com.melrolix.hdskins.domain.CapeStorage;
import com.mojang.logging.LogUtils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;

public class CapeManager {
    private final static CapeManager instance = new CapeManager();

    private final Map<UUID, CapeStorage> capes = new ConcurrentHashMap<>();
    private final Logger logger = LogUtils.getLogger();

    public static CapeManager getInstance() {
        return instance;
    }

    public void loadCape(UUID uuid, String name) {
        // A UUID is stored before its download finishes, so repeated calls for the same player
        // never start a second download.
        if (capes.containsKey(uuid)) return;

        CapeStorage capeStorage = new CapeStorage();

        capes.put(uuid, capeStorage);
        capeStorage.loadFromUrl(Hdskins.CAPES_URL + URLEncoder.encode(name, StandardCharsets.UTF_8));
        logger.info("Loaded Cape {} from {}", name, Hdskins.CAPES_URL + name);
    }

    public CapeStorage get(UUID uuid) {
        return capes.get(uuid);
    }

    public void tick() {
        capes.values().forEach(CapeStorage::tick);
    }
}
