// The stand-in host's server, in Minecraft's place: the overworld and one level for each of the
// mod's dimension data files, players, commands, and the game's events posted where the game posts
// them. Each method is one thing a player or the server does.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerSetSpawnEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class Server extends MinecraftServer {
    private final Loader mod;
    private final IEventBus gameBus;
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final Map<String, ServerPlayer> players = new LinkedHashMap<>();

    public Server(Loader mod) throws IOException {
        this.mod = mod;
        this.gameBus = mod.gameBus;
        // Only the overworld and the mod's own dimensions exist here; the game always has the
        // Nether and the End as well.
        levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD, new DimensionType(-64, 384)));
        // Only the dimension type's min_y and height are read; the game also loads the generator
        // and every other dimension type field.
        for (Path file : mod.find("data/*/dimension/*.json")) {
            ResourceLocation typeId = ResourceLocation.parse(readJson(file).get("type").getAsString());
            JsonObject type = readJson(mod.root.resolve("data/" + typeId.namespace() + "/dimension_type/" + typeId.path() + ".json"));
            String path = file.getFileName().toString();
            ResourceKey<Level> key = ResourceKey.create(Registries.DIMENSION, ResourceLocation.fromNamespaceAndPath(
                    mod.root.relativize(file).getName(1).toString(), path.substring(0, path.length() - ".json".length())));
            levels.put(key, new ServerLevel(this, key, new DimensionType(type.get("min_y").getAsInt(), type.get("height").getAsInt())));
        }
        gameBus.post(new RegisterCommandsEvent(dispatcher));
    }

    private static JsonObject readJson(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    public ServerPlayer join(String name, boolean op) {
        ServerLevel overworld = getLevel(Level.OVERWORLD);
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        return spawn(new ServerPlayer(this, overworld, uuid, name, op ? 4 : 0));
    }

    private ServerPlayer spawn(ServerPlayer player) {
        BlockPos spawn = player.level().getSharedSpawnPos();
        player.setPos(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5);
        players.put(player.getName().getString(), player);
        return player;
    }

    public ServerPlayer player(String name) {
        ServerPlayer player = players.get(name);
        if (player == null) {
            throw new IllegalArgumentException("No player named " + name);
        }
        return player;
    }

    public List<ServerPlayer> players() {
        return List.copyOf(players.values());
    }

    // The new stack goes into the main hand; the one held before moves to the inventory.
    public void give(ServerPlayer player, ItemStack stack) {
        ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);
        if (!held.isEmpty()) {
            player.getInventory().add(held);
        }
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
    }

    public void hand(ServerPlayer from, ServerPlayer to) {
        ItemStack stack = from.getItemInHand(InteractionHand.MAIN_HAND);
        from.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        give(to, stack);
    }

    // A right click with the main-hand item; the hand then holds the stack that the use returned.
    public InteractionResultHolder<ItemStack> use(ServerPlayer player) {
        ItemStack stack = player.getItemInHand(InteractionHand.MAIN_HAND);
        if (stack.isEmpty()) {
            return InteractionResultHolder.pass(stack);
        }
        InteractionResultHolder<ItemStack> result = stack.getItem().use(player.level(), player, InteractionHand.MAIN_HAND);
        player.setItemInHand(InteractionHand.MAIN_HAND, result.getObject());
        return result;
    }

    // Places stone unless a listener cancels the placement; true when placed.
    public boolean place(ServerPlayer player, BlockPos pos) {
        // The event is posted before stone is placed; in NeoForge the block is placed first, and
        // its snapshot is restored when the event is cancelled.
        if (gameBus.post(new BlockEvent.EntityPlaceEvent(player, player.level(), pos)).isCanceled()) {
            return false;
        }
        return player.level().setBlock(pos, Blocks.STONE.defaultBlockState(), 3);
    }

    // Puts a bed there and sleeps in it; true when the spawn point was set.
    public boolean sleep(ServerPlayer player, BlockPos bed) {
        // No time-of-day or monster checks come before the spawn event, unlike sleeping in the
        // game, and the bed stays even when the event is cancelled.
        player.level().setBlock(bed, Blocks.RED_BED.defaultBlockState(), 3);
        return !gameBus.post(new PlayerSetSpawnEvent(player, bed)).isCanceled();
    }

    public void move(ServerPlayer player, double x, double y, double z) {
        player.setPos(x, y, z);
        tick();
    }

    public void tick() {
        // The game also posts PlayerTickEvent.Pre and ticks on its own clock; here a tick happens
        // only when called, as after move.
        for (ServerPlayer player : players()) {
            gameBus.post(new PlayerTickEvent.Post(player));
        }
    }

    // The player dies, dropping what it held, and a new player respawns at the overworld spawn.
    public ServerPlayer die(ServerPlayer player) {
        // The respawn always uses the overworld's shared spawn here; the game uses the player's
        // own respawn point, such as a bed, when one is set.
        ServerPlayer respawned = spawn(new ServerPlayer(this, getLevel(Level.OVERWORLD), player.getUUID(),
                player.getName().getString(), player.getPermissionLevel()));
        gameBus.post(new PlayerEvent.Clone(respawned, player, true));
        return respawned;
    }

    // Crafts the item by the mod's recipe that makes it, from the main hand and the inventory; the
    // result goes into the main hand. False when no recipe makes it or an ingredient is missing.
    public boolean craft(ServerPlayer player, Item result) throws IOException {
        ResourceLocation id = Registry.of(Registries.ITEM).getKey(result);
        // Only shapeless recipe files with item ingredients are matched; the game also handles
        // shaped recipes and tag ingredients.
        for (Path file : mod.find("data/*/recipe/*.json")) {
            JsonObject recipe = readJson(file);
            JsonObject output = recipe.getAsJsonObject("result");
            if (!output.get("id").getAsString().equals(String.valueOf(id))) {
                continue;
            }
            List<ItemStack> grid = new ArrayList<>();
            for (JsonElement ingredient : recipe.getAsJsonArray("ingredients")) {
                Item item = Registry.of(Registries.ITEM).get(ResourceLocation.parse(ingredient.getAsJsonObject().get("item").getAsString()));
                ItemStack taken = takeOne(player, item);
                if (taken.isEmpty()) {
                    grid.forEach(stack -> player.getInventory().add(stack));
                    return false;
                }
                grid.add(taken);
            }
            ItemStack crafted = new ItemStack(result, output.has("count") ? output.get("count").getAsInt() : 1);
            gameBus.post(new PlayerEvent.ItemCraftedEvent(player, crafted, new Container() {
                @Override
                public int getContainerSize() {
                    return grid.size();
                }

                @Override
                public ItemStack getItem(int slot) {
                    return grid.get(slot);
                }
            }));
            give(player, crafted);
            return true;
        }
        return false;
    }

    private static ItemStack takeOne(ServerPlayer player, Item item) {
        List<ItemStack> stacks = new ArrayList<>(List.of(player.getItemInHand(InteractionHand.MAIN_HAND)));
        stacks.addAll(player.getInventory());
        for (ItemStack stack : stacks) {
            if (!stack.isEmpty() && stack.getItem() == item) {
                stack.shrink(1);
                if (stack.isEmpty()) {
                    player.getInventory().remove(stack);
                    if (stack == player.getItemInHand(InteractionHand.MAIN_HAND)) {
                        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
                    }
                }
                return new ItemStack(item);
            }
        }
        return ItemStack.EMPTY;
    }

    public int run(CommandSourceStack source, String command) throws CommandSyntaxException {
        // Syntax errors are thrown to the caller here; the game catches them and sends the error
        // text to the source instead.
        return dispatcher.execute(command, source);
    }

    // The blocks in the box between the two corners, counted by id.
    public Map<String, Integer> count(ServerLevel level, BlockPos from, BlockPos to) {
        Map<String, Integer> counts = new TreeMap<>();
        for (int x = Math.min(from.getX(), to.getX()); x <= Math.max(from.getX(), to.getX()); x++) {
            for (int y = Math.min(from.getY(), to.getY()); y <= Math.max(from.getY(), to.getY()); y++) {
                for (int z = Math.min(from.getZ(), to.getZ()); z <= Math.max(from.getZ(), to.getZ()); z++) {
                    BlockState state = level.getBlockState(new BlockPos(x, y, z));
                    if (!state.isAir()) {
                        counts.merge(String.valueOf(Registry.of(Registries.BLOCK).getKey(state.getBlock())), 1, Integer::sum);
                    }
                }
            }
        }
        return counts;
    }

    // Saves the saved data and forgets the loaded instances, so the next look-up loads from the save.
    public void restart() {
        for (ServerLevel level : levels.values()) {
            level.getDataStorage().save();
            level.getDataStorage().forgetLoaded();
        }
    }
}
