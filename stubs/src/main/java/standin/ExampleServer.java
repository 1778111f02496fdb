// The stand-in host's example server: loads the mod, starts the server, then reads one action per
// line from standard input and prints what came back, until the input ends. The actions:
// join NAME [op], give NAME ITEM, hand FROM TO, use NAME, look NAME, place NAME X Y Z,
// sleep NAME X Y Z, move NAME X Y Z, die NAME, craft NAME ITEM, run NAME|console COMMAND,
// count DIM X1 Y1 Z1 X2 Y2 Z2, tab, restart. Blank lines and lines starting with # are skipped.
package standin;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

public final class ExampleServer {
    private ExampleServer() {
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(Loader.load());
        System.out.println("Server started with " + server.levelKeys().stream()
                .map(key -> key.location().toString()).collect(Collectors.joining(", ")));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                act(server, line.split("\\s+"));
            } catch (IllegalArgumentException | IndexOutOfBoundsException | CommandSyntaxException e) {
                System.out.println("  error: " + e.getMessage());
            }
            for (ServerPlayer player : server.players()) {
                player.messages.forEach(message -> System.out.println("  " + player.getName().getString() + " got: " + message));
                player.messages.clear();
            }
        }
    }

    private static void act(Server server, String[] words) throws Exception {
        switch (words[0]) {
            case "join" -> server.join(words[1], words.length > 2 && words[2].equals("op"));
            case "give" -> server.give(server.player(words[1]), new ItemStack(item(words[2])));
            case "hand" -> server.hand(server.player(words[1]), server.player(words[2]));
            case "use" -> {
                ServerPlayer player = server.player(words[1]);
                System.out.println("  " + server.use(player).getResult() + ", " + where(player));
            }
            case "look" -> look(server.player(words[1]));
            case "place" -> System.out.println(server.place(server.player(words[1]), pos(words, 2)) ? "  placed" : "  not placed");
            case "sleep" -> System.out.println(server.sleep(server.player(words[1]), pos(words, 2)) ? "  spawn set" : "  spawn not set");
            case "move" -> {
                ServerPlayer player = server.player(words[1]);
                server.move(player, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
                System.out.println("  " + where(player));
            }
            case "die" -> System.out.println("  respawned: " + where(server.die(server.player(words[1]))));
            case "craft" -> System.out.println(server.craft(server.player(words[1]), item(words[2])) ? "  crafted" : "  not crafted");
            case "run" -> {
                CommandSourceStack source = words[1].equals("console")
                        ? new CommandSourceStack(null, 4) : server.player(words[1]).createCommandSourceStack();
                // Joining the split words turns any run of spaces in the command into a single
                // space; the game's chat would keep the spacing.
                String command = String.join(" ", List.of(words).subList(2, words.length));
                int result = server.run(source, command.startsWith("/") ? command.substring(1) : command);
                source.feedback.forEach(text -> System.out.println("  " + text));
                System.out.println("  result " + result);
            }
            case "count" -> {
                ServerLevel level = server.getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(words[1])));
                if (level == null) {
                    throw new IllegalArgumentException("No dimension " + words[1]);
                }
                server.count(level, pos(words, 2), pos(words, 5)).forEach((id, n) -> System.out.println("  " + id + ": " + n));
            }
            case "tab" -> {
                for (CreativeModeTab tab : Registry.of(Registries.CREATIVE_MODE_TAB).values()) {
                    System.out.println("  " + tab.getDisplayName().getString() + " (icon " + describe(tab.getIconItem()) + ")");
                    tab.getDisplayItems().forEach(stack -> System.out.println("    " + describe(stack)));
                }
            }
            case "restart" -> {
                server.restart();
                System.out.println("  saved data saved and reloaded on next use");
            }
            default -> throw new IllegalArgumentException("Unknown action " + words[0]);
        }
    }

    private static void look(ServerPlayer player) {
        ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);
        System.out.println("  " + where(player));
        System.out.println("  main hand: " + describe(held) + (held.hasFoil() ? ", glinting" : ""));
        held.getTooltipLines(Item.TooltipContext.EMPTY, TooltipFlag.NORMAL).forEach(line -> System.out.println("    " + line.getString()));
        System.out.println("  inventory: " + player.getInventory().stream().map(ExampleServer::describe).toList());
        System.out.println("  persistent data: " + player.getPersistentData());
    }

    private static String where(ServerPlayer player) {
        return String.format(Locale.ROOT, "%s in %s at %.1f %.1f %.1f", player.getName().getString(),
                player.level().dimension().location(), player.getX(), player.getY(), player.getZ());
    }

    private static String describe(ItemStack stack) {
        if (stack.isEmpty()) {
            return "nothing";
        }
        ResourceLocation id = Registry.of(Registries.ITEM).getKey(stack.getItem());
        // Every item is named by an item. key here, while the game names a block's item by its
        // block. key, so such a name can show as the untranslated key.
        String name = Component.translatable("item." + id.namespace() + "." + id.path()).getString();
        return stack.getCount() + " " + name + " (" + id + ")";
    }

    private static Item item(String id) {
        Item item = Registry.of(Registries.ITEM).get(ResourceLocation.parse(id));
        if (item == null) {
            throw new IllegalArgumentException("No item " + id);
        }
        return item;
    }

    private static BlockPos pos(String[] words, int from) {
        return new BlockPos(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }
}
