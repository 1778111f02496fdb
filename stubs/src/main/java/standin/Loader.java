// The stand-in host's mod loader, in NeoForge's place: finds the mod's classes and resources beside
// META-INF/neoforge.mods.toml, registers each @EventBusSubscriber class on its bus, constructs the
// @Mod class with the mod bus and posts the registry events, blocks first. The mod is loaded once
// per process, as its registers are static.
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.registries.Registries;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class Loader {
    private static final Map<String, String> TRANSLATIONS = new HashMap<>();
    private static Loader loaded;

    public final Path root;
    public final IEventBus gameBus = BusBuilder.builder().build();

    private Loader() throws Exception {
        // The build, the tests and the example all run the mod from its compiled classes folder.
        URI modsToml = Loader.class.getClassLoader().getResource("META-INF/neoforge.mods.toml").toURI();
        root = Path.of(modsToml).getParent().getParent();
        for (Path lang : find("assets/*/lang/en_us.json")) {
            try (Reader reader = Files.newBufferedReader(lang)) {
                TRANSLATIONS.putAll(new Gson().<Map<String, String>>fromJson(reader, new TypeToken<Map<String, String>>() { }.getType()));
            }
        }
        IEventBus modBus = BusBuilder.builder().build();
        List<Class<?>> classes = new ArrayList<>();
        for (Path file : find("**.class")) {
            String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
            classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, Loader.class.getClassLoader()));
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null) {
                (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : gameBus).register(type);
            }
        }
        for (Class<?> type : classes) {
            if (type.isAnnotationPresent(Mod.class)) {
                type.getConstructor(IEventBus.class).newInstance(modBus);
            }
        }
        modBus.post(new RegisterEvent(Registries.BLOCK));
        modBus.post(new RegisterEvent(Registries.DATA_COMPONENT_TYPE));
        modBus.post(new RegisterEvent(Registries.ITEM));
        modBus.post(new RegisterEvent(Registries.CREATIVE_MODE_TAB));
    }

    public static synchronized Loader load() throws Exception {
        if (loaded == null) {
            loaded = new Loader();
        }
        return loaded;
    }

    // The mod's files whose path below the root matches the glob.
    public List<Path> find(String glob) throws IOException {
        PathMatcher matcher = root.getFileSystem().getPathMatcher("glob:" + glob);
        try (Stream<Path> files = Files.walk(root)) {
            return files.filter(file -> matcher.matches(root.relativize(file))).sorted().toList();
        }
    }

    // The English text of a translation key, or the key itself when no language file names it.
    public static String translate(String key) {
        return TRANSLATIONS.getOrDefault(key, key);
    }
}
