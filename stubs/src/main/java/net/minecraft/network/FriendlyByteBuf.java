// Stand-in for Minecraft's FriendlyByteBuf: Minecraft's encodings (var-ints, enums as ordinals,
// components as JSON text) over a netty ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;

import java.nio.charset.StandardCharsets;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        source.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public FriendlyByteBuf m_130103_(long value) {
        while ((value & -128L) != 0L) {
            source.writeByte((int) (value & 127L) | 128);
            value >>>= 7;
        }
        source.writeByte((int) value);
        return this;
    }

    public long m_130258_() {
        long value = 0L;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 70) {
                throw new DecoderException("VarLong too big");
            }
            byte next = source.readByte();
            value |= (long) (next & 127) << shift;
            if ((next & 128) == 0) {
                return value;
            }
        }
    }

    public FriendlyByteBuf m_130130_(int value) {
        return m_130103_(value & 0xFFFFFFFFL);
    }

    /**
     * Reads a var-long and rejects values over 32 bits, so up to ten bytes pass; Minecraft's
     * readVarInt throws on a sixth byte.
     */
    public int m_130242_() {
        long value = m_130258_();
        if (value >>> 32 != 0L) {
            throw new DecoderException("VarInt too big");
        }
        return (int) value;
    }

    public FriendlyByteBuf m_130068_(Enum<?> value) {
        return m_130130_(value.ordinal());
    }

    public <T extends Enum<T>> T m_130066_(Class<T> type) {
        int ordinal = m_130242_();
        T[] constants = type.getEnumConstants();
        // Minecraft's readEnum indexes the constants directly and throws an array index error
        // instead.
        if (ordinal < 0 || ordinal >= constants.length) {
            throw new DecoderException("Invalid " + type.getSimpleName() + " ordinal " + ordinal);
        }
        return constants[ordinal];
    }

    public FriendlyByteBuf m_130083_(Component component) {
        byte[] bytes = ((MutableComponent) component).toJson().toString().getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public Component m_130238_() {
        int length = m_130242_();
        if (length > source.readableBytes()) {
            throw new DecoderException("Component longer than the buffer: " + length);
        }
        byte[] bytes = new byte[length];
        source.readBytes(bytes);
        return MutableComponent.fromJson(new String(bytes, StandardCharsets.UTF_8));
    }
}
