// Stand-in for Minecraft's game client: the signed-in user, the textures, and the game thread's task queue.
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.*;
import net.minecraft.client.renderer.texture.TextureManager;

public record Minecraft(User getUser, TextureManager getTextureManager, Queue<Runnable> tasks) {
    private static Minecraft instance;

    public Minecraft(User user) {
        this(user, new TextureManager(new ConcurrentHashMap<>()), new ConcurrentLinkedQueue<>());
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void runAllTasks() {
        while (!tasks.isEmpty()) tasks.poll().run();
    }
}
