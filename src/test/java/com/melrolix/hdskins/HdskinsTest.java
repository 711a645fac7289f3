/*
 * Serves a cape sheet for Steve from a local HTTP server, points the mod at it through the
 * hdskins.capesUrl property and boots the game as Steve, then checks what CapeManager stores and
 * what player skins show. start must finish before any test, because the server, the property and
 * the Mixin-rewritten getSkin all come from it. Each test waits a fixed time for downloads, then
 * drains the game thread's queue before reading a player's CapeStorage.
 */
package com.melrolix.hdskins;

import static org.junit.jupiter.api.Assertions.*;

import capeserver.CapeServer;
import com.melrolix.hdskins.domain.CapeStorage;
import com.melrolix.hdskins.manager.CapeManager;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.*;
import javax.imageio.ImageIO;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.io.TempDir;

class HdskinsTest {
    static final UUID USER = UUID.randomUUID();
    /**
     * Row y of the sheet takes COLOURS[y / 32], so entries 0 to 2 colour the three whole frames
     * and entry 3 only the 16 leftover rows.
     */
    static final int[] COLOURS = { 0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffffff };

    @BeforeAll
    static void start(@TempDir Path capes) throws Exception {
        // Three 64 x 32 frames, then 16 rows that make no whole frame
        BufferedImage sheet = new BufferedImage(64, 112, BufferedImage.TYPE_INT_ARGB);
        // For example, y = 100 gives 100 / 32 = 3, which is one of the leftover rows.
        for (int y = 0; y < 112; y++) for (int x = 0; x < 64; x++) sheet.setRGB(x, y, COLOURS[y / 32]);
        ImageIO.write(sheet, "png", capes.resolve("Steve.png").toFile());
        CapeServer.main(new String[] { "18765", capes.toString() });
        // Set before Main.start loads the mod, so that a cape name appended to this URL becomes
        // the ?name= query the server reads.
        System.setProperty("hdskins.capesUrl", "http://127.0.0.1:18765/?name=");
        // Signing in with USER lets the first test expect a cape for USER without ever calling
        // loadCape.
        Main.start(new String[] { "--username", "Steve", "--uuid", USER.toString() });
    }

    // Waits for the downloads, then runs the game thread's tasks
    static CapeStorage runGameThread(UUID id) throws InterruptedException {
        // The wait gives the HTTP downloads time to finish, and runAllTasks then runs whatever
        // they queued with Minecraft.execute, here on the test thread.
        Thread.sleep(2000);
        Minecraft.getInstance().runAllTasks();
        return CapeManager.getInstance().get(id);
    }

    @Test
    void capeSheetsLoadIntoFramesThatCycleInTheOwnersSkinOnly() throws Exception {
        AbstractClientPlayer user = new AbstractClientPlayer(USER), other = new AbstractClientPlayer(UUID.randomUUID());
        PlayerSkin plain = other.getSkin();
        var frame = runGameThread(USER).getCurrentTexture();
        assertNotNull(frame);
        // The owner's skin must equal the plain skin with only capeTexture replaced by the current
        // frame.
        assertEquals(new PlayerSkin(plain.texture(), plain.textureUrl(), frame, plain.elytraTexture(), plain.model(), plain.secure()), user.getSkin());
        assertEquals(plain, other.getSkin());

        UUID id = UUID.randomUUID();
        AbstractClientPlayer player = new AbstractClientPlayer(id);
        CapeManager.getInstance().loadCape(id, "Steve");
        // Until the game thread runs the queued tasks, a new player still shows the plain skin.
        assertEquals(plain, player.getSkin());
        runGameThread(id);
        List<ResourceLocation> shown = new ArrayList<>();
        // A tick is posted after each read, so read t has seen t ticks.
        for (int tick = 0; tick <= 15; tick++, NeoForge.EVENT_BUS.post(new ClientTickEvent.Post())) shown.add(player.getSkin().capeTexture());
        for (int tick = 0; tick <= 15; tick++) {
            // Frames must hold for five ticks; for example, tick 7 gives 7 / 5 * 5 = 5.
            assertEquals(shown.get(tick / 5 * 5), shown.get(tick));
            // tick / 5 % 3 cycles the three whole frames; tick 15 gives 3 % 3 = 0, so the leftover
            // rows never become a frame.
            assertEquals(COLOURS[tick / 5 % 3], Minecraft.getInstance().getTextureManager().getTexture(shown.get(tick)).getPixels().getPixel(0, 0));
        }
    }

    @Test
    void missingSheetLeavesTheCapeUnloadedAndASecondLoadKeepsTheFirstStorage() throws Exception {
        UUID id = UUID.randomUUID();
        // No Nobody.png exists, so the server answers 404.
        CapeManager.getInstance().loadCape(id, "Nobody");
        CapeStorage storage = CapeManager.getInstance().get(id);
        CapeManager.getInstance().loadCape(id, "Steve");
        // The second load must keep the first storage, and that storage must stay without a frame
        // even though Steve's sheet exists.
        assertSame(storage, runGameThread(id));
        assertNull(storage.getCurrentTexture());
    }
}
