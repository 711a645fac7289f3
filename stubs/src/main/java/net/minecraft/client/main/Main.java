// Stand-in for the game's start (--username NAME --uuid UUID --ticks N) and FML, whose Mixin service it is: applies the
// Mixin configs, loads the mod, ticks 20 times a second and prints the capes as they change. No method names
// AbstractClientPlayer: looking up main would load it before the Mixin applies.
package net.minecraft.client.main;

import java.io.*;
import java.lang.instrument.ClassFileTransformer;
import java.nio.file.*;
import java.security.ProtectionDomain;
import java.util.*;
import java.util.regex.*;
import java.util.stream.Stream;
import net.bytebuddy.agent.ByteBuddyAgent;
import net.minecraft.client.*;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.*;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.*;
import net.neoforged.fml.event.lifecycle.*;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.*;
import org.spongepowered.asm.logging.*;
import org.spongepowered.asm.mixin.*;
import org.spongepowered.asm.mixin.transformer.*;
import org.spongepowered.asm.service.*;

public class Main extends MixinServiceAbstract implements IClassBytecodeProvider, IGlobalPropertyService {
    private static IMixinTransformerFactory transformerFactory;
    private final Map<IPropertyKey, Object> properties = new HashMap<>();

    record Key(String name) implements IPropertyKey {}

    public static void main(String[] args) throws Exception {
        start(args);
        Map<String, String> shown = new HashMap<>();
        AbstractClientPlayer you = new AbstractClientPlayer(Minecraft.getInstance().getUser().getProfileId());
        AbstractClientPlayer other = new AbstractClientPlayer(UUID.randomUUID());
        // Each loop sleeps 50 ms after its work, so ticks come slightly slower than 20 a second,
        // unlike the game, whose timer runs extra ticks to catch up.
        for (int tick = 1, ticks = Integer.parseInt(argument(args, "--ticks", "200")); tick <= ticks; tick++, Thread.sleep(50)) {
            Minecraft.getInstance().runAllTasks();
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            for (String who : List.of("you", "other player")) {
                ResourceLocation cape = (who.equals("you") ? you : other).getSkin().capeTexture();
                String now = cape == null ? "plain cape" : "cape " + cape + ", top-left pixel #"
                        + Integer.toHexString(Minecraft.getInstance().getTextureManager().getTexture(cape).getPixels().getPixel(0, 0));
                if (!now.equals(shown.put(who, now))) System.out.println("tick " + tick + ", " + who + ": " + now);
            }
        }
    }

    public static void start(String[] args) throws Exception {
        Path modsToml = Path.of(Main.class.getClassLoader().getResource("META-INF/neoforge.mods.toml").toURI());
        MixinBootstrap.init();
        Matcher config = Pattern.compile("config\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(modsToml));
        while (config.find()) Mixins.addConfiguration(config.group(1));
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        IMixinTransformer transformer = transformerFactory.createTransformer();
        transformer.couldTransformClass(MixinEnvironment.getDefaultEnvironment(), Main.class.getName());
        ByteBuddyAgent.install().addTransformer(new ClassFileTransformer() {
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                return transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
            }
        });

        new Minecraft(new User(argument(args, "--username", "Player"), UUID.fromString(argument(args, "--uuid", UUID.randomUUID() + ""))));
        IEventBus modBus = BusBuilder.builder().build();
        try (Stream<Path> files = Files.walk(modsToml.getParent().getParent())) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                if (node.visibleAnnotations == null || node.visibleAnnotations.stream().noneMatch(a -> a.desc.startsWith("Lnet/neoforged/fml/common/"))) continue;
                Class<?> modClass = Class.forName(node.name.replace('/', '.'));
                // Only a public (IEventBus, ModContainer) constructor is looked up, so any other
                // shape throws NoSuchMethodException, unlike FML, which also accepts other
                // argument orders and a Dist.
                if (modClass.isAnnotationPresent(Mod.class)) modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, new ModContainer());
                EventBusSubscriber subscriber = modClass.getAnnotation(EventBusSubscriber.class);
                // Both buses hear a client subscriber; FML picks the one that posts its events
                if (subscriber != null && List.of(subscriber.value()).contains(Dist.CLIENT)) {
                    modBus.register(modClass);
                    NeoForge.EVENT_BUS.register(modClass);
                }
            }
        }
        // Both setup events are posted once, in order, on this thread, whereas FML dispatches them
        // to each mod during parallel loading.
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
    }

    private static String argument(String[] args, String name, String fallback) {
        int at = List.of(args).indexOf(name);
        return at < 0 ? fallback : args[at + 1];
    }

    public String getName() { return "FML stand-in"; }
    public boolean isValid() { return true; }
    public MixinEnvironment.Phase getInitialPhase() { return MixinEnvironment.Phase.DEFAULT; }
    public IClassProvider getClassProvider() { return null; }
    public IClassBytecodeProvider getBytecodeProvider() { return this; }
    public ITransformerProvider getTransformerProvider() { return null; }
    public IClassTracker getClassTracker() { return null; }
    public IMixinAuditTrail getAuditTrail() { return null; }
    public Collection<String> getPlatformAgents() { return List.of(); }
    public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
    protected ILogger createLogger(String name) { return new LoggerAdapterJava(name); }

    public void offer(IMixinInternal internal) {
        if (internal instanceof IMixinTransformerFactory factory) transformerFactory = factory;
        super.offer(internal);
    }

    public InputStream getResourceAsStream(String name) { return getClass().getClassLoader().getResourceAsStream(name); }
    public ClassNode getClassNode(String name) throws IOException { return getClassNode(name, true, 0); }
    public ClassNode getClassNode(String name, boolean runTransformers) throws IOException { return getClassNode(name, runTransformers, 0); }

    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws IOException {
        ClassNode node = new ClassNode();
        new ClassReader(getResourceAsStream(name.replace('.', '/') + ".class")).accept(node, readerFlags);
        return node;
    }

    public IPropertyKey resolveKey(String name) { return new Key(name); }
    public void setProperty(IPropertyKey key, Object value) { properties.put(key, value); }
    public <T> T getProperty(IPropertyKey key) { return getProperty(key, null); }

    @SuppressWarnings("unchecked")
    public <T> T getProperty(IPropertyKey key, T defaultValue) { return (T) properties.getOrDefault(key, defaultValue); }

    public String getPropertyString(IPropertyKey key, String defaultValue) { return Objects.toString(properties.get(key), defaultValue); }
}
