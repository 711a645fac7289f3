// Stand-in for Minecraft's texture manager: keeps what is registered so that the game can draw it.
package net.minecraft.client.renderer.texture;

import java.util.Map;
import net.minecraft.resources.ResourceLocation;

public record TextureManager(Map<ResourceLocation, DynamicTexture> textures) {
    public void register(ResourceLocation location, DynamicTexture texture) {
        textures.put(location, texture);
    }

    public DynamicTexture getTexture(ResourceLocation location) {
        return textures.get(location);
    }
}
