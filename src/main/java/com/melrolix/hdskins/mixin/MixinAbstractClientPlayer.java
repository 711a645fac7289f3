/*
 * Hooks the client player's skin lookup so that a player with a loaded cape animation shows its
 * current frame as their cape, while every other field of the skin stays as returned.
 */
package com.melrolix.hdskins.mixin;

import com.melrolix.hdskins.domain.CapeStorage;
import com.melrolix.hdskins.manager.CapeManager;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractClientPlayer.class)
public abstract class MixinAbstractClientPlayer {

    // Replaces the cape in the returned skin with the current animation frame
    @Inject(method = "getSkin", at = @At("RETURN"), cancellable = true)
    private void getAnimatedCape(CallbackInfoReturnable<PlayerSkin> cir) {
        PlayerSkin original = cir.getReturnValue();
        if (original == null) return;

        final AbstractClientPlayer player = (AbstractClientPlayer) (Object) this;
        // The lookup uses the entity UUID, so only players registered with the cape manager are
        // affected; all others keep the original skin.
        final CapeStorage storage = CapeManager.getInstance().get(player.getUUID());

        if (storage != null && storage.isLoaded()) {
            ResourceLocation animCape = storage.getCurrentTexture();
            if (animCape != null) {
                PlayerSkin customSkin = new PlayerSkin(
                        original.texture(),
                        original.textureUrl(),
                        animCape,
                        original.elytraTexture(),
                        original.model(),
                        original.secure()
                );
                // A new skin is built on every call, so the cape follows the frame index as tick
                // advances it.
                cir.setReturnValue(customSkin);
            }
        }
    }
}
