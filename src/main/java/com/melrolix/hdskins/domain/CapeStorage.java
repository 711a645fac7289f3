/*
 * Downloads one player's cape sheet, slices it into frames and cycles through them. The image is
 * fetched asynchronously and cut up on the HTTP worker thread, then each frame is handed to the
 * render thread to be registered as a texture. tick advances the frame index, and
 * getCurrentTexture returns the frame to draw, or null until a frame exists.
 */
package com.melrolix.hdskins.domain;

import com.melrolix.hdskins.Hdskins;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.logging.LogUtils;

import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;

public class CapeStorage {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final List<ResourceLocation> frames = new ArrayList<>();
    private int currentFrame = 0;
    private int ticks = 0;
    private boolean loaded = false;

    public void loadFromUrl(String url) {
        HttpClient client = HttpClient.newBuilder()
                .followRedirects(HttpClient.Redirect.NORMAL)
                .build();

        HttpRequest request = HttpRequest.newBuilder()
                .uri(URI.create(url))
                .header("User-Agent", "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_7_5) AppleWebKit/537.31")
                .GET()
                .build();

        // The call returns at once; a failed download is only logged, and the storage stays
        // unloaded so the mixin keeps the original cape.
        client.sendAsync(request, HttpResponse.BodyHandlers.ofInputStream())
                .thenApply(HttpResponse::body)
                .thenAccept(this::processAnimation)
                .exceptionally(ex -> {
                    LOGGER.error("Ошибка загрузки плаща {}: {}", url, ex.getMessage());
                    return null;
                });
    }

    private void processAnimation(InputStream is) {
        try (is; NativeImage fullImage = NativeImage.read(is)) {
            int width = fullImage.getWidth();
            // Frames are stacked vertically, each half as tall as the image is wide
            int frameHeight = (width / 2);
            int totalHeight = fullImage.getHeight();
            // Example: a 64x256 sheet gives frames 32 pixels tall and 256 / 32 = 8 frames; rows
            // below the last whole frame are dropped.
            int frameCount = totalHeight / frameHeight;

            for (int i = 0; i < frameCount; i++) {
                NativeImage frame = new NativeImage(fullImage.format(), width, frameHeight, false);

                for (int x = 0; x < width; x++) {
                    for (int y = 0; y < frameHeight; y++) {
                        int pixel = fullImage.getPixel(x, i * frameHeight + y);
                        frame.setPixel(x, y, pixel);
                    }
                }

                // Texture registration has to happen on the render thread
                Minecraft.getInstance().execute(() -> {
                    ResourceLocation loc = ResourceLocation.fromNamespaceAndPath(
                            Hdskins.MODID, "viking_cape_" + UUID.randomUUID()
                    );
                    Minecraft.getInstance().getTextureManager().register(loc, new DynamicTexture(frame));
                    frames.add(loc);
                    // Loaded turns true once the first frame is in, so the cape can show and
                    // animate while later frames are still being queued.
                    this.loaded = true;
                });
            }
        } catch (Exception e) {
            LOGGER.error("Ошибка при обработке плаща: {}", e.getMessage());
        }
    }

    public ResourceLocation getCurrentTexture() {
        return (loaded && !frames.isEmpty()) ? frames.get(currentFrame) : null;
    }

    public void tick() {
        if (!loaded || frames.size() <= 1) return;
        ticks++;
        // Each frame stays for five ticks, which is four frames per second at the usual 20 client
        // ticks per second, and the index wraps back to frame 0 after the last.
        if (ticks >= 5) {
            ticks = 0;
            currentFrame = (currentFrame + 1) % frames.size();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }
}
