// Stand-in for the game's launcher and Fabric Loader's start: loads the mod on the classpath into the
// stand-in client, then plays a player's input, one line a step, from standard input. Nothing is
// rendered or sent over a network; what a player would see and what the server would get is printed.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.terraformersmc.modmenu.api.ModMenuApi;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Usage: {@code Launcher [--username NAME] [--gameDir DIR]}, then one line a step:
 * {@code /<command>}, {@code join <address> [<server command>...]}, {@code server <text>},
 * {@code chat <text>}, {@code leave}, {@code modmenu}, {@code click <label>}, {@code type <n> <text>},
 * {@code esc}.
 */
public final class Launcher {
    /** Mixin handlers injected at the head of "class#method". */
    private static final Map<String, List<Consumer<Object[]>>> HEADS = new HashMap<>();

    private final Minecraft client = Minecraft.getInstance();
    private final ChatComponent chat = client.gui.getChat();
    private final CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
    private final FabricClientCommandSource source = new FabricClientCommandSource();
    private final List<ModMenuApi> modMenuEntrypoints = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        Launcher launcher = new Launcher();
        launcher.client.user = new User("Player");
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--username")) launcher.client.user = new User(args[i + 1]);
            else if (args[i].equals("--gameDir")) FabricLoader.getInstance().setGameDir(Path.of(args[i + 1]));
            else throw new IllegalArgumentException("Unknown option " + args[i]);
        }
        launcher.load();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = input.readLine()) != null; ) {
            launcher.step(line.strip());
            launcher.client.runTasks();
            launcher.print();
        }
    }

    /** Runs the mixin handlers injected at the head of the target's method with the call's arguments. */
    public static void head(Class<?> target, String method, Object... args) {
        // A handler that calls cancel on its CallbackInfo does not stop the stub's method here,
        // since the caller carries on after head returns; with Mixin, a cancellable head injection
        // returns from the target method when cancel is called.
        HEADS.getOrDefault(target.getName() + "#" + method, List.of()).forEach(handler -> handler.accept(args));
    }

    private void load() throws Exception {
        JsonObject mod = readJson("fabric.mod.json");
        for (JsonElement config : mod.getAsJsonArray("mixins")) applyMixins(readJson(config.getAsString()));
        JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
        for (Object main : create(entrypoints, "main")) ((ModInitializer) main).onInitialize();
        for (Object client : create(entrypoints, "client")) ((ClientModInitializer) client).onInitializeClient();
        for (Object modMenu : create(entrypoints, "modmenu")) modMenuEntrypoints.add((ModMenuApi) modMenu);
        // Passes null where Fabric API passes the command build context to
        // ClientCommandRegistrationCallback listeners, so a listener that builds registry-based
        // arguments from it would fail here.
        ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, null);
    }

    private static JsonObject readJson(String resource) throws IOException {
        try (InputStream in = Launcher.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) throw new IOException(resource + " is not on the classpath");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static List<Object> create(JsonObject entrypoints, String key) throws ReflectiveOperationException {
        List<Object> created = new ArrayList<>();
        if (entrypoints.has(key)) {
            // Each entrypoint must be a plain class name string; Fabric Loader also accepts
            // objects with an adapter and value, and field or method references, which getAsString
            // or Class.forName reject here.
            for (JsonElement name : entrypoints.getAsJsonArray(key)) created.add(newInstance(Class.forName(name.getAsString())));
        }
        return created;
    }

    private static Object newInstance(Class<?> type) throws ReflectiveOperationException {
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /** Each listed mixin's @Inject(at = @At("HEAD")) handlers go to the head of their target methods. */
    private static void applyMixins(JsonObject config) throws Exception {
        String pkg = config.get("package").getAsString();
        for (String side : List.of("mixins", "client")) {
            if (!config.has(side)) continue;
            for (JsonElement name : config.getAsJsonArray(side)) {
                Class<?> mixin = Class.forName(pkg + "." + name.getAsString());
                Object instance = newInstance(mixin);
                for (String target : mixinTargets(mixin)) {
                    for (Method handler : mixin.getDeclaredMethods()) {
                        Inject inject = handler.getAnnotation(Inject.class);
                        // Only injections at HEAD are kept; Mixin also applies other injection
                        // points such as RETURN or INVOKE, which this launcher silently drops.
                        if (inject == null || !inject.at()[0].value().equals("HEAD")) continue;
                        handler.setAccessible(true);
                        for (String method : inject.method()) {
                            HEADS.computeIfAbsent(target + "#" + method, key -> new ArrayList<>()).add(args -> {
                                Object[] withInfo = Arrays.copyOf(args, args.length + 1);
                                withInfo[args.length] = new CallbackInfo(method, inject.cancellable());
                                try {
                                    handler.invoke(instance, withInfo);
                                } catch (IllegalAccessException e) {
                                    throw new IllegalStateException(e);
                                } catch (InvocationTargetException e) {
                                    throw new IllegalStateException(e.getCause());
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /** @Mixin is kept in the class file only, so its targets are read there. */
    private static List<String> mixinTargets(Class<?> mixin) throws IOException {
        List<String> targets = new ArrayList<>();
        try (InputStream in = mixin.getClassLoader().getResourceAsStream(mixin.getName().replace('.', '/') + ".class")) {
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                    if (!descriptor.equals(Type.getDescriptor(Mixin.class))) return null;
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitArray(String name) {
                            // Targets are read only from the class literals in value; Mixin also
                            // takes target class names as strings in targets, which are ignored
                            // here.
                            return !name.equals("value") ? null : new AnnotationVisitor(Opcodes.ASM9) {
                                @Override
                                public void visit(String unnamed, Object value) {
                                    targets.add(((Type) value).getClassName());
                                }
                            };
                        }
                    };
                }
            }, ClassReader.SKIP_CODE);
        }
        return targets;
    }

    private void step(String line) {
        if (line.startsWith("/")) {
            command(line.substring(1));
            return;
        }
        String[] words = line.split(" ", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0]) {
            case "join":
                join(rest.split(" "));
                break;
            case "server":
                ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(Component.literal(rest), false);
                chat.addMessage(Component.literal(rest));
                break;
            case "chat":
                chat.addMessage(Component.literal(rest));
                break;
            case "leave":
                leave();
                break;
            case "modmenu":
                for (ModMenuApi modMenu : modMenuEntrypoints) client.setScreen(modMenu.getModConfigScreenFactory().create(client.screen));
                break;
            case "click":
                widgets(Button.class).stream().filter(button -> button.getMessage().getString().startsWith(rest)).findFirst()
                        .ifPresentOrElse(Button::onPress, () -> System.out.println("[launcher] no button " + rest));
                break;
            case "type":
                String[] field = rest.split(" ", 2);
                List<EditBox> boxes = widgets(EditBox.class);
                int index = Integer.parseInt(field[0]) - 1;
                if (index >= 0 && index < boxes.size()) boxes.get(index).setValue(field.length > 1 ? field[1] : "");
                else System.out.println("[launcher] no text field " + field[0]);
                break;
            case "esc":
                if (client.screen != null) client.screen.onClose();
                break;
            default:
                System.out.println("[launcher] unknown line: " + line);
        }
    }

    /** Typed into the chat: a client command runs here, any other goes to the server. */
    private void command(String command) {
        if (dispatcher.getRoot().getChild(command.split(" ", 2)[0]) != null) {
            try {
                dispatcher.execute(command, source);
            } catch (CommandSyntaxException e) {
                chat.addMessage(Component.literal(e.getMessage()).withStyle(ChatFormatting.RED));
            }
        } else if (client.getConnection() != null) {
            client.getConnection().sendCommand(command);
        } else {
            System.out.println("[launcher] not connected: /" + command);
        }
    }

    private void join(String[] addressAndCommands) {
        leave();
        CommandDispatcher<Object> serverCommands = new CommandDispatcher<>();
        for (int i = 1; i < addressAndCommands.length; i++) serverCommands.register(LiteralArgumentBuilder.literal(addressAndCommands[i]));
        client.currentServer = new ServerData(addressAndCommands[0]);
        ClientPacketListener connection = new ClientPacketListener(client.currentServer, serverCommands);
        client.player = new LocalPlayer(connection);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(connection, null, client);
    }

    private void leave() {
        if (client.player == null) return;
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.getConnection(), client);
        client.player = null;
        client.currentServer = null;
    }

    private <T> List<T> widgets(Class<T> type) {
        List<T> found = new ArrayList<>();
        if (client.screen != null) {
            for (Object widget : client.screen.renderables) if (type.isInstance(widget)) found.add(type.cast(widget));
        }
        return found;
    }

    /** What came out of the step: chat lines, what the server got, and the open screen. */
    private void print() {
        chat.messages.forEach(message -> System.out.println("[chat] " + message));
        chat.messages.clear();
        if (client.getConnection() != null) {
            client.getConnection().sent.forEach(sent -> System.out.println("-> " + sent));
            client.getConnection().sent.clear();
        }
        Screen screen = client.screen;
        if (screen == null) return;
        System.out.println("[screen] " + screen.getTitle());
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.extractRenderState(graphics, 0, 0, 0);
        graphics.texts.forEach(text -> System.out.println("  " + text));
        for (Object widget : screen.renderables) {
            if (widget instanceof Button button) System.out.println("  [button] " + button.getMessage());
            else if (widget instanceof EditBox box) System.out.println("  [field] " + box.getMessage() + ": " + box.getValue());
        }
    }
}
