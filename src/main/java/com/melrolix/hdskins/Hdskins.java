/*
 * Mod entry point that wires the mod into the mod event bus and the game event bus. On the client,
 * a setup listener starts the download of the animated cape for the signed-in user, keyed by that
 * user's profile id. From there the cape manager holds the cape, the tick listener advances it,
 * and the player mixin swaps it into the rendered skin.
 */
package com.melrolix.hdskins;

import com.melrolix.hdskins.manager.CapeManager;
import com.mojang.logging.LogUtils;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartingEvent;

import org.slf4j.Logger;

@Mod(Hdskins.MODID)
public class Hdskins {
    public static final String MODID = "hdskins";
    /**
     * Base address for cape downloads; the cape manager appends the URL-encoded player name to it.
     */
    public static final String CAPES_URL = System.getProperty("hdskins.capesUrl", "https://api.cloaks.example/animated-cloaks-21/?name=");

    private static final Logger LOGGER = LogUtils.getLogger();

    public Hdskins(IEventBus modEventBus, ModContainer modContainer) {
        modEventBus.addListener(this::commonSetup);
        NeoForge.EVENT_BUS.register(this);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
    }

    @SubscribeEvent
    public void onServerStarting(ServerStartingEvent event) {
    }

    @EventBusSubscriber(modid = Hdskins.MODID, value = Dist.CLIENT)
    public static class ClientModEvents {
        @SubscribeEvent
        public static void onClientSetup(FMLClientSetupEvent event) {
            LOGGER.info("MINECRAFT NAME >> {}", Minecraft.getInstance().getUser().getName());
            CapeManager.getInstance().loadCape(Minecraft.getInstance().getUser().getProfileId(), Minecraft.getInstance().getUser().getName());
        }
    }
}
