// Stand-in for Minecraft's GuiGraphics (hpslib build; not the real class).
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;
import org.joml.Matrix4f;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

/**
 * Draws nothing; records each call in order with its arguments and the pose translation in force.
 * Ops: fill [x0, y0, x1, y1, argb]; blit [texture, x, y, width, height, u, v, uWidth, vHeight,
 * texWidth, texHeight] (both blit forms); text [plain text, x, y, argb, shadow]; scissor
 * [x0, y0, x1, y1] and disableScissor []; color [r, g, b, a].
 */
public class GuiGraphics {
    public record Call(String op, List<Object> args, float poseX, float poseY) {
        public Object arg(int index) {
            return args.get(index);
        }

        @Override
        public String toString() {
            return op + args;
        }
    }

    private final int guiWidth;
    private final int guiHeight;
    private final PoseStack pose = new PoseStack();
    private final List<Call> calls = new ArrayList<>();
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public GuiGraphics(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    /** Sized from the running client's window. */
    public GuiGraphics() {
        this(Minecraft.m_91087_().m_91268_().m_85445_(), Minecraft.m_91087_().m_91268_().m_85446_());
    }

    private void record(String op, Object... args) {
        Matrix4f matrix = pose.m_85850_().m_252922_();
        calls.add(new Call(op, List.copyOf(Arrays.asList(args)), matrix.m30(), matrix.m31()));
    }

    /** Host side: the calls so far, oldest first. */
    public List<Call> calls() {
        return List.copyOf(calls);
    }

    /** Host side: the calls of one op. */
    public List<Call> calls(String op) {
        return calls.stream().filter(c -> c.op().equals(op)).toList();
    }

    /** Host side: the scissor rectangle in force, or null. */
    public int[] scissor() {
        return scissors.peekLast();
    }

    /** guiWidth */
    public int m_280182_() {
        return guiWidth;
    }

    /** guiHeight */
    public int m_280206_() {
        return guiHeight;
    }

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    /** fill */
    public void m_280509_(int x0, int y0, int x1, int y1, int argb) {
        record("fill", x0, y0, x1, y1, argb);
    }

    /** blit with a drawn size and a source region */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int uWidth, int vHeight, int texWidth, int texHeight) {
        record("blit", texture, x, y, width, height, u, v, uWidth, vHeight, texWidth, texHeight);
    }

    /** blit one-to-one from (u, v) */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                          int texWidth, int texHeight) {
        m_280411_(texture, x, y, width, height, u, v, width, height, texWidth, texHeight);
    }

    /** renderItem: recorded as item [stack, x, y] */
    public void m_280480_(ItemStack stack, int x, int y) {
        record("item", stack, x, y);
    }

    /** setColor: the shader colour for later blits */
    public void m_280246_(float r, float g, float b, float a) {
        record("color", r, g, b, a);
    }

    /** drawString of a component; answers the x after the text */
    public int m_280614_(Font font, Component text, int x, int y, int argb, boolean shadow) {
        record("text", text.getString(), x, y, argb, shadow);
        // The result is always x plus the text width. Minecraft answers one more than that when
        // shadow is true.
        return x + font.m_92852_(text);
    }

    /** drawString of a character sequence */
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int argb, boolean shadow) {
        StringBuilder plain = new StringBuilder();
        text.m_13731_((i, style, cp) -> {
            plain.appendCodePoint(cp);
            return true;
        });
        record("text", plain.toString(), x, y, argb, shadow);
        return x + font.m_92724_(text);
    }

    /** drawString of a plain string */
    public int m_280056_(Font font, String text, int x, int y, int argb, boolean shadow) {
        record("text", text, x, y, argb, shadow);
        return x + font.m_92895_(text);
    }

    /** enableScissor */
    public void m_280588_(int x0, int y0, int x1, int y1) {
        // The rectangle is pushed exactly as given. Minecraft instead intersects it with the
        // scissor already in force, so in the game a nested scissor is narrowed to the overlap,
        // but not here.
        scissors.addLast(new int[]{x0, y0, x1, y1});
        record("scissor", x0, y0, x1, y1);
    }

    /** disableScissor */
    public void m_280618_() {
        if (scissors.isEmpty()) {
            throw new IllegalStateException("Scissor stack underflow");
        }
        scissors.removeLast();
        record("disableScissor");
    }
}
