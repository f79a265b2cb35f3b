// Stand-in for Forge's SimpleChannel: each sent message is encoded with its index into a buffer,
// decoded again and printed with its target; the local player's copy goes to the message's handler.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final List<Codec<?>> codecs = new ArrayList<>();

    private record Codec<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    public SimpleChannel(ResourceLocation name) {
        this.name = name;
    }

    /**
     * The direction argument is ignored, so a message may go either way.
     */
    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
            Optional<NetworkDirection> direction) {
        if (codecs.stream().anyMatch(codec -> codec.index() == index || codec.type() == type)) {
            throw new IllegalArgumentException("Duplicate message " + index + " " + type.getName());
        }
        codecs.add(new Codec<>(index, type, encoder, decoder, handler));
    }

    @SuppressWarnings("unchecked")
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Codec<M> codec = (Codec<M>) codecs.stream().filter(c -> c.type() == message.getClass()).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Unregistered message " + message.getClass()));
        for (ServerPlayer player : target.players().get()) {
            FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
            buffer.m_130130_(codec.index());
            codec.encoder().accept(message, buffer);
            int index = buffer.m_130242_();
            Codec<M> received = (Codec<M>) codecs.stream().filter(c -> c.index() == index).findFirst().orElseThrow();
            M decoded = received.decoder().apply(buffer);
            System.out.println(player.m_36316_().getName() + " <- " + name + " " + decoded);
            // Unlike Forge, nothing is sent over a network: only the local player's copy reaches
            // the handler, on this thread, with a null sender.
            if (Minecraft.m_91087_().isLocalPlayer(player)) {
                NetworkEvent.Context context = new NetworkEvent.Context(null);
                received.handler().accept(decoded, () -> context);
            }
        }
    }
}
