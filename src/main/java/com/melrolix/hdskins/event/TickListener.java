/*
 * Advances every cape animation once per client tick by forwarding the end-of-tick client event to
 * the shared cape manager, which the class fetches once when it loads.
 */
package com.melrolix.hdskins.event;

import com.melrolix.hdskins.Hdskins;
import com.melrolix.hdskins.manager.CapeManager;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

@EventBusSubscriber(modid = Hdskins.MODID, value = Dist.CLIENT)
public class TickListener {
    private static CapeManager capeManager = CapeManager.getInstance();

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        capeManager.tick();
    }
}
