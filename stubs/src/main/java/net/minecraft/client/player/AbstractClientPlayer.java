// Stand-in for Minecraft's client-side player; getSkin gives the plain default skin, with no cape.
package net.minecraft.client.player;

import java.util.UUID;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;

public record AbstractClientPlayer(UUID getUUID) {
    public PlayerSkin getSkin() {
        return new PlayerSkin(new ResourceLocation("minecraft", "textures/entity/player/wide/steve.png"), null, null, null, PlayerSkin.Model.WIDE, true);
    }
}
