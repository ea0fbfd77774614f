/*
 * Builds visual-effect geometry by writing quads directly into a VertexConsumer, from single quads
 * up to rings, tubes, spheres, domes, cones, ribbons, lightning bolts and terrain-following
 * decals. Each shape computes its corner points with Vec3 arithmetic and passes them, four
 * vertices per quad, to one of two emitters: texturedVertex (pose-transformed, with UV, overlay,
 * full-bright light and an upward normal) or solidVertex (matrix-transformed position and colour
 * only). Triangles are sent as quads with one corner repeated. The only shared state is the
 * constant axis vectors and the light value, so calls are independent of each other apart from the
 * order in which vertices reach the consumer.
 */
package org.hp.hpslib.render.vfx;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Random;
import java.util.function.DoubleBinaryOperator;

import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Quaternionfc;
import org.joml.Vector3f;

/**
 * Algemene quad-vertex helpers voor VFX-geometrie.
 *
 * Textured helpers emitten via een {@link PoseStack.Pose} (UV, overlay, volle helderheid,
 * normaal omhoog); solid helpers emitten alleen positie + kleur via een {@link Matrix4f}.
 * Daarnaast kleur-, easing- en bliksem-hulpjes.
 */
public final class HpsVfxGeometry {

    /** Full-bright voor emissive VFX-quads. */
    public static final int FULL_BRIGHT = 0xF000F0;

    /**
     * The class only holds static helpers, and the private constructor stops anyone from creating
     * an instance.
     */
    private HpsVfxGeometry() {
    }

    // ══════════════════════════════════════════════════════════════════════════
    // § KLEUR
    // ══════════════════════════════════════════════════════════════════════════

    /** Pack RGB + alpha 0..1 naar ARGB-int. Alpha wordt geklemd op [0,255]. */
    public static int argb(int rgb, float alpha) {
        // The alpha is scaled to 0..255, rounded half up and clamped, so out-of-range alphas
        // saturate instead of wrapping. For example, alpha 0.5 gives round(127.5) = 128, and alpha
        // 1.3 gives 332, which is clamped to 255.
        int a = Mth.m_14045_(Math.round(alpha * 255f), 0, 255);
        // Masking the input clears any alpha byte already present in rgb, so only the computed
        // alpha ends up in bits 24..31. For example, argb(0xFF8800, 0.5f) returns 0x80FF8800.
        return (a << 24) | (rgb & 0x00FFFFFF);
    }

    /** Pack float-RGB + alpha naar ARGB. */
    public static int argb(float r, float g, float b, float a) {
        // Each channel is converted on its own as round(c * 255) and clamped to 0..255, so a
        // component like 1.2 becomes 255 and -0.1 becomes 0.
        int ai = Mth.m_14045_(Math.round(a * 255f), 0, 255);
        int ri = Mth.m_14045_(Math.round(r * 255f), 0, 255);
        int gi = Mth.m_14045_(Math.round(g * 255f), 0, 255);
        int bi = Mth.m_14045_(Math.round(b * 255f), 0, 255);
        // The clamped bytes are packed in A, R, G, B order from high to low. For example, (1, 0.5,
        // 0, 1) gives 0xFFFF8000, because 0.5 * 255 = 127.5 rounds to 128.
        return (ai << 24) | (ri << 16) | (gi << 8) | bi;
    }

    /**
     * Premultiply RGB met alpha: de RGB-kanalen schalen mee met de (geklemde) alpha.
     */
    public static int premultiplyArgb(int rgb, float alpha) {
        // Alpha is clamped to 0..1 first, so the same factor scales the alpha byte and all three
        // colour channels without ever pushing a channel above its input value.
        float a = Mth.m_14036_(alpha, 0f, 1f);
        int ai = Math.round(a * 255f);
        // Each channel becomes round(channel * a). For example, rgb 0xFF8800 with alpha 0.5 gives
        // alpha 128, red round(127.5) = 128, green 68 and blue 0, which packs to 0x80804400.
        int rr = Math.round(((rgb >>> 16) & 0xFF) * a);
        int gg = Math.round(((rgb >>> 8) & 0xFF) * a);
        int bb = Math.round((rgb & 0xFF) * a);
        return (ai << 24) | (rr << 16) | (gg << 8) | bb;
    }

    /** Lineair blenden tussen twee RGB-int waarden (per kanaal). */
    public static int mixRgb(int rgbA, int rgbB, float t) {
        // Clamping t keeps the result between the two input colours. With t = 0 the result is
        // exactly rgbA, and with t = 1 it is exactly rgbB.
        t = Mth.m_14036_(t, 0f, 1f);
        int ra = (rgbA >>> 16) & 0xFF, ga = (rgbA >>> 8) & 0xFF, ba = rgbA & 0xFF;
        int rb = (rgbB >>> 16) & 0xFF, gb = (rgbB >>> 8) & 0xFF, bb = rgbB & 0xFF;
        // Each channel is interpolated as a + t * (b - a) and rounded. For example, 0xFF0000 to
        // 0x0000FF at t = 0.25 gives red round(191.25) = 191 and blue round(63.75) = 64, which is
        // 0xBF0040. The returned int carries no alpha byte.
        int rr = Math.round(Mth.m_14179_(t, ra, rb));
        int gg = Math.round(Mth.m_14179_(t, ga, gb));
        int bbv = Math.round(Mth.m_14179_(t, ba, bb));
        return (rr << 16) | (gg << 8) | bbv;
    }

    // ══════════════════════════════════════════════════════════════════════════
    // § TEXTURED QUADS
    // ══════════════════════════════════════════════════════════════════════════

    /**
     * Eén vertex met UV + kleur + overlay + volle helderheid en een normaal omhoog.
     */
    public static void texturedVertex(VertexConsumer vc, PoseStack.Pose pose,
                                      double x, double y, double z,
                                      float u, float v, int argb) {
        // The packed colour is split into its four bytes because the consumer takes colour as
        // separate 0..255 ints, not as one packed value.
        int a = (argb >>> 24) & 0xFF;
        int r = (argb >>> 16) & 0xFF;
        int g = (argb >>> 8) & 0xFF;
        int b = argb & 0xFF;
        // The coordinates are narrowed from double to float and transformed by the pose matrix.
        // The calls are chained as position, colour, texture coordinates, overlay, light and a (0,
        // 1, 0) normal transformed by the pose's normal matrix, and the last call ends the vertex.
        // The consumer's vertex format has to accept all of these elements.
        vc.m_252986_(pose.m_252922_(), (float) x, (float) y, (float) z)
                .m_6122_(r, g, b, a)
                .m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(FULL_BRIGHT)
                .m_252939_(pose.m_252943_(), 0f, 1f, 0f)
                .m_5752_();
    }

    /**
     * Texturized quad op vier hoeken in volgorde {@code a→b→c→d} langs de omtrek.
     * UV: a=(u0,v0), b=(u1,v0), c=(u1,v1), d=(u0,v1). ARGB 0 = skip.
     *
     * @param doubleSided  true = extra achterkant met omgekeerde vertex-volgorde.
     */
    public static void texturedQuad(VertexConsumer vc, PoseStack.Pose pose,
                                    Vec3 a, Vec3 b, Vec3 c, Vec3 d,
                                    float u0, float v0, float u1, float v1,
                                    int argb, boolean doubleSided) {
        // Textured helpers skip only when the whole int is 0. A colour such as 0x00FFFFFF, which
        // has zero alpha but non-zero RGB, is still emitted, while the solid helpers test just the
        // alpha byte.
        if (argb == 0) return;
        // The corners go out in perimeter order a→b→c→d, and that order sets which side counts as
        // the front when back faces are culled. The UVs follow the same order: (u0,v0), (u1,v0),
        // (u1,v1), (u0,v1).
        texturedVertex(vc, pose, a.f_82479_, a.f_82480_, a.f_82481_, u0, v0, argb);
        texturedVertex(vc, pose, b.f_82479_, b.f_82480_, b.f_82481_, u1, v0, argb);
        texturedVertex(vc, pose, c.f_82479_, c.f_82480_, c.f_82481_, u1, v1, argb);
        texturedVertex(vc, pose, d.f_82479_, d.f_82480_, d.f_82481_, u0, v1, argb);
        // The back face repeats the same four corners with the same UVs in reverse order d→c→b→a,
        // which flips the winding so the quad is visible from both sides. This costs four extra
        // vertices.
        if (doubleSided) {
            texturedVertex(vc, pose, d.f_82479_, d.f_82480_, d.f_82481_, u0, v1, argb);
            texturedVertex(vc, pose, c.f_82479_, c.f_82480_, c.f_82481_, u1, v1, argb);
            texturedVertex(vc, pose, b.f_82479_, b.f_82480_, b.f_82481_, u1, v0, argb);
            texturedVertex(vc, pose, a.f_82479_, a.f_82480_, a.f_82481_, u0, v0, argb);
        }
    }

    /**
     * Texturized quad met per-rij kleur: de hoeken a en b krijgen {@code topArgb},
     * c en d krijgen {@code bottomArgb}. Skip als beide kleuren 0 zijn.
     */
    public static void texturedGradientQuad(VertexConsumer vc, PoseStack.Pose pose,
                                            Vec3 a, Vec3 b, Vec3 c, Vec3 d,
                                            float u0, float v0, float u1, float v1,
                                            int topArgb, int bottomArgb, boolean doubleSided) {
        // The quad is dropped only when both row colours are exactly 0. If just one is 0, that row
        // fades out across the quad instead of the quad being removed.
        if (topArgb == 0 && bottomArgb == 0) return;
        // Corners a and b form the "top" row and get topArgb, while c and d get bottomArgb. The
        // colour therefore blends from edge a–b to edge c–d, and the reversed back face below
        // keeps each corner paired with its own colour.
        texturedVertex(vc, pose, a.f_82479_, a.f_82480_, a.f_82481_, u0, v0, topArgb);
        texturedVertex(vc, pose, b.f_82479_, b.f_82480_, b.f_82481_, u1, v0, topArgb);
        texturedVertex(vc, pose, c.f_82479_, c.f_82480_, c.f_82481_, u1, v1, bottomArgb);
        texturedVertex(vc, pose, d.f_82479_, d.f_82480_, d.f_82481_, u0, v1, bottomArgb);
        if (doubleSided) {
            texturedVertex(vc, pose, d.f_82479_, d.f_82480_, d.f_82481_, u0, v1, bottomArgb);
            texturedVertex(vc, pose, c.f_82479_, c.f_82480_, c.f_82481_, u1, v1, bottomArgb);
            texturedVertex(vc, pose, b.f_82479_, b.f_82480_, b.f_82481_, u1, v0, topArgb);
            texturedVertex(vc, pose, a.f_82479_, a.f_82480_, a.f_82481_, u0, v0, topArgb);
        }
    }

    /**
     * Horizontaal texturized vierkant rond {@code center} met halve zijde {@code radius}.
     * Y wordt niet opgetild.
     */
    public static void texturedGroundQuad(VertexConsumer vc, PoseStack.Pose pose,
                                          Vec3 center, double radius, int argb) {
        // This overload uses the full texture window 0..1 on both axes.
        texturedGroundQuad(vc, pose, center, radius, 0f, 0f, 1f, 1f, argb);
    }

    public static void texturedGroundQuad(VertexConsumer vc, PoseStack.Pose pose,
                                          Vec3 center, double radius,
                                          float u0, float v0, float u1, float v1,
                                          int argb) {
        // A radius of 1e-6 or less would give a quad with no area, so nothing is emitted. A fully
        // zero colour is skipped here as well.
        if (radius <= 1.0e-6 || argb == 0) return;
        // The corners go (-r,-r), (+r,-r), (+r,+r), (-r,+r) in X/Z, all at center.y, so a walks
        // around to d. Only one side is emitted, so with back-face culling the square shows from
        // one side only.
        Vec3 a = center.m_82520_(-radius, 0, -radius);
        Vec3 b = center.m_82520_(radius, 0, -radius);
        Vec3 c = center.m_82520_(radius, 0, radius);
        Vec3 d = center.m_82520_(-radius, 0, radius);
        texturedQuad(vc, pose, a, b, c, d, u0, v0, u1, v1, argb, false);
    }

    /**
     * Vlakke texturized ring (annulus) rond {@code center} tussen {@code innerRadius} en
     * {@code outerRadius}; de binnenrand ligt {@code innerLift} hoger. {@code innerRadius == 0}
     * geeft een volle schijf. Elk segment gebruikt hetzelfde UV-venster.
     *
     * @param segments        aantal panels rond de omtrek (≥ 3).
     * @param innerArgb       ARGB aan de binnenrand.
     * @param outerArgb       ARGB aan de buitenrand.
     */
    public static void texturedRing(VertexConsumer vc, PoseStack.Pose pose,
                                    Vec3 center, double innerRadius, double outerRadius, double innerLift,
                                    int segments,
                                    float u0, float v0, float u1, float v1,
                                    int innerArgb, int outerArgb) {
        // A negative inner radius is treated as 0, which turns the ring into a full disc.
        double inner = Math.max(0.0, innerRadius);
        // At least 3 segments are needed to enclose an area, and the ring must be wider than 1e-6,
        // otherwise nothing is drawn.
        if (segments < 3 || outerRadius <= inner + 1.0e-6) return;
        if (innerArgb == 0 && outerArgb == 0) return;
        // The circle is split into equal angles. For example, 8 segments give a step of π/4, and
        // each iteration covers [i·step, (i+1)·step].
        double step = (Math.PI * 2.0) / segments;
        for (int i = 0; i < segments; i++) {
            double a0 = i * step;
            double a1 = (i + 1) * step;
            double c0 = Math.cos(a0), s0 = Math.sin(a0);
            double c1 = Math.cos(a1), s1 = Math.sin(a1);
            // The outer points lie in the XZ plane at the center's height, so the angle is
            // measured from +X toward +Z.
            Vec3 o0 = center.m_82520_(c0 * outerRadius, 0, s0 * outerRadius);
            Vec3 o1 = center.m_82520_(c1 * outerRadius, 0, s1 * outerRadius);
            // Only the inner edge is raised by innerLift, so a non-zero lift turns the flat ring
            // into a shallow cone or funnel. With inner = 0, both inner points collapse to one
            // raised centre point and each panel becomes a triangle.
            Vec3 i1 = center.m_82520_(c1 * inner, innerLift, s1 * inner);
            Vec3 i0 = center.m_82520_(c0 * inner, innerLift, s0 * inner);
            // top = buitenrand (o0/o1) = outerArgb; bottom = binnenrand (i1/i0) = innerArgb
            texturedGradientQuad(vc, pose, o0, o1, i1, i0, u0, v0, u1, v1, outerArgb, innerArgb, false);
        }
    }

    /**
     * Texturized cilinder-wand: horizontale texture-wrap {@code uRepeat}× rond de
     * omtrek, verticaal {@code vTop}→{@code vBottom}, van {@code bottomRadius} naar
     * {@code topRadius}.
     */
    public static void texturedCylinderWall(VertexConsumer vc, PoseStack.Pose pose,
                                            Vec3 center, double bottomRadius, double topRadius, double height,
                                            int segments, float uRepeat,
                                            float vTop, float vBottom,
                                            int bottomArgb, int topArgb) {
        // The wall is skipped when there are fewer than 3 segments, when the height is (nearly)
        // zero, or when both radii are (nearly) zero, since each of these gives no visible
        // surface.
        if (segments < 3 || Math.abs(height) <= 1.0e-6
                || (bottomRadius <= 1.0e-6 && topRadius <= 1.0e-6)) return;
        if (bottomArgb == 0 && topArgb == 0) return;
        double step = (Math.PI * 2.0) / segments;
        // Each segment gets an equal share of the horizontal texture repeats. For example, uRepeat
        // 2 over 8 segments gives uStep 0.25, so u runs 0, 0.25, … 2.0 and the texture wraps twice
        // around the wall.
        float uStep = uRepeat / segments;
        for (int i = 0; i < segments; i++) {
            double a0 = i * step;
            double a1 = (i + 1) * step;
            double c0 = Math.cos(a0), s0 = Math.sin(a0);
            double c1 = Math.cos(a1), s1 = Math.sin(a1);
            // The top ring sits at center.y + height and uses topRadius. A negative height puts
            // this "top" ring below the base ring.
            Vec3 t0 = center.m_82520_(c0 * topRadius, height, s0 * topRadius);
            Vec3 t1 = center.m_82520_(c1 * topRadius, height, s1 * topRadius);
            Vec3 b1 = center.m_82520_(c1 * bottomRadius, 0, s1 * bottomRadius);
            Vec3 b0 = center.m_82520_(c0 * bottomRadius, 0, s0 * bottomRadius);
            // The u coordinates grow with the segment index instead of using the angle, so the
            // seam where segment segments−1 meets segment 0 jumps from uRepeat back to 0.
            float u0 = i * uStep;
            float u1 = (i + 1) * uStep;
            texturedGradientQuad(vc, pose, t0, t1, b1, b0, u0, vTop, u1, vBottom, topArgb, bottomArgb, false);
        }
    }

    /**
     * Getextrudeerde straal-tube tussen twee punten: texture-wrap {@code uRepeat}× rond
     * de omtrek, kleur van {@code startArgb} naar {@code endArgb}.
     */
    public static void texturedBeamTube(VertexConsumer vc, PoseStack.Pose pose,
                                        Vec3 from, Vec3 to, double startRadius, double endRadius,
                                        int segments, float uRepeat,
                                        float vStart, float vEnd,
                                        int startArgb, int endArgb) {
        // along runs from the start point to the end point. Its squared length is used to reject
        // tubes of zero length before it is normalised.
        Vec3 along = to.m_82546_(from);
        if (segments < 3 || along.m_82556_() < 1.0e-8
                || (startRadius <= 1.0e-6 && endRadius <= 1.0e-6)) return;
        if (startArgb == 0 && endArgb == 0) return;
        // axis is the unit tube direction, and right and up complete an orthonormal frame around
        // it. Every ring vertex is then from/to + (right·cos + up·sin)·radius.
        Vec3 axis = along.m_82541_();
        // perpendicularUnit picks X as the reference for near-vertical axes and Y otherwise, so
        // right is never built from a near-parallel cross product.
        Vec3 right = perpendicularUnit(axis);
        Vec3 up = right.m_82537_(axis).m_82541_();
        double step = (Math.PI * 2.0) / segments;
        float uStep = uRepeat / segments;
        for (int i = 0; i < segments; i++) {
            double a0 = i * step;
            double a1 = (i + 1) * step;
            // dir0 and dir1 are unit directions in the plane perpendicular to the axis, one for
            // each edge of the segment. The same directions are used at both ends, so the tube
            // does not twist along its length.
            Vec3 dir0 = right.m_82490_(Math.cos(a0)).m_82549_(up.m_82490_(Math.sin(a0)));
            Vec3 dir1 = right.m_82490_(Math.cos(a1)).m_82549_(up.m_82490_(Math.sin(a1)));
            // The start ring uses startRadius and the end ring uses endRadius. Different radii
            // give a tapered tube, and a radius of 0 at one end collapses it to a cone.
            Vec3 s0 = from.m_82549_(dir0.m_82490_(startRadius));
            Vec3 s1 = from.m_82549_(dir1.m_82490_(startRadius));
            Vec3 e1 = to.m_82549_(dir1.m_82490_(endRadius));
            Vec3 e0 = to.m_82549_(dir0.m_82490_(endRadius));
            float u0 = i * uStep;
            float u1 = (i + 1) * uStep;
            texturedGradientQuad(vc, pose, s0, s1, e1, e0, u0, vStart, u1, vEnd, startArgb, endArgb, false);
        }
    }

    /**
     * Twee loodrecht gekruiste texturized lint-bladen langs {@code from→to},
     * elk {@code halfWidth} halve breedte.
     */
    public static void texturedCrossRibbon(VertexConsumer vc, PoseStack.Pose pose,
                                           Vec3 from, Vec3 to, double halfWidth,
                                           float u0, float v0, float u1, float v1,
                                           int startArgb, int endArgb) {
        // The ribbon is skipped when its half width is (nearly) zero, when the segment has no
        // length, or when both colours are exactly 0.
        Vec3 along = to.m_82546_(from);
        if (halfWidth <= 1.0e-6 || along.m_82556_() < 1.0e-8) return;
        if (startArgb == 0 && endArgb == 0) return;
        Vec3 axis = along.m_82541_();
        // left is a vector of length halfWidth perpendicular to the segment direction. It sets the
        // width of the first blade.
        Vec3 left = perpendicularUnit(axis).m_82490_(halfWidth);
        // up is perpendicular to both the axis and left, with length halfWidth, so the second
        // blade is at 90° to the first. The two together look like a solid line from most viewing
        // angles.
        Vec3 up = axis.m_82537_(left).m_82541_().m_82490_(halfWidth);
        // Each blade goes from−side, from+side, to+side, to−side. startArgb is therefore at the
        // from end and endArgb at the to end, with the texture V running from v0 at the from end
        // to v1 at the to end.
        texturedGradientQuad(vc, pose, from.m_82546_(left), from.m_82549_(left),
                to.m_82549_(left), to.m_82546_(left), u0, v0, u1, v1, startArgb, endArgb, false);
        texturedGradientQuad(vc, pose, from.m_82546_(up), from.m_82549_(up),
                to.m_82549_(up), to.m_82546_(up), u0, v0, u1, v1, startArgb, endArgb, false);
    }

    /**
     * Billboard-quad die naar de camera kijkt.
     *
     * @param cameraOrientation wereld-rotatie van de camera.
     * @param rollRadians       extra rotatie rond de kijk-as.
     */
    public static void texturedBillboard(VertexConsumer vc, PoseStack.Pose pose,
                                         Quaternionfc cameraOrientation, Vec3 center,
                                         float halfSize, float rollRadians, int argb) {
        // This overload uses a square billboard, the full 0..1 texture and a single side.
        texturedBillboard(vc, pose, cameraOrientation, center,
                halfSize, halfSize, rollRadians, 0f, 0f, 1f, 1f, argb, false);
    }

    public static void texturedBillboard(VertexConsumer vc, PoseStack.Pose pose,
                                         Quaternionfc cameraOrientation, Vec3 center,
                                         float halfWidth, float halfHeight, float rollRadians,
                                         float u0, float v0, float u1, float v1,
                                         int argb, boolean doubleSided) {
        // A zero-sized or fully zero-coloured billboard is dropped before any quaternion work is
        // done.
        if (halfWidth <= 1.0e-6f || halfHeight <= 1.0e-6f || argb == 0) return;
        // The caller's orientation is copied into a new mutable quaternion, so the roll added next
        // does not change the Quaternionfc passed in.
        Quaternionf rot = new Quaternionf(cameraOrientation);
        // rotateZ right-multiplies the quaternion, so the roll turns the sprite about its own
        // local Z axis, the view axis, before the camera rotation is applied.
        if (rollRadians != 0f) rot.rotateZ(rollRadians);
        // The four corners start in a local XY plane at z = 0, ±halfWidth by ±halfHeight, and are
        // rotated into world space. Their offsets are then added to center.
        Vector3f tl = new Vector3f(halfWidth, halfHeight, 0f).rotate(rot);
        Vector3f bl = new Vector3f(halfWidth, -halfHeight, 0f).rotate(rot);
        Vector3f br = new Vector3f(-halfWidth, -halfHeight, 0f).rotate(rot);
        Vector3f tr = new Vector3f(-halfWidth, halfHeight, 0f).rotate(rot);
        Vec3 pTl = center.m_82520_(tl.x(), tl.y(), tl.z());
        Vec3 pBl = center.m_82520_(bl.x(), bl.y(), bl.z());
        Vec3 pBr = center.m_82520_(br.x(), br.y(), br.z());
        Vec3 pTr = center.m_82520_(tr.x(), tr.y(), tr.z());
        // The corner (+w,+h) gets (u0,v0), (+w,−h) gets (u0,v1), (−w,−h) gets (u1,v1), and (−w,+h)
        // gets (u1,v0).
        texturedVertex(vc, pose, pTl.f_82479_, pTl.f_82480_, pTl.f_82481_, u0, v0, argb);
        texturedVertex(vc, pose, pBl.f_82479_, pBl.f_82480_, pBl.f_82481_, u0, v1, argb);
        texturedVertex(vc, pose, pBr.f_82479_, pBr.f_82480_, pBr.f_82481_, u1, v1, argb);
        texturedVertex(vc, pose, pTr.f_82479_, pTr.f_82480_, pTr.f_82481_, u1, v0, argb);
        // The back face repeats the corners with the same UVs in reverse order, so the sprite can
        // still be seen when the camera ends up behind its front side.
        if (doubleSided) {
            texturedVertex(vc, pose, pTr.f_82479_, pTr.f_82480_, pTr.f_82481_, u1, v0, argb);
            texturedVertex(vc, pose, pBr.f_82479_, pBr.f_82480_, pBr.f_82481_, u1, v1, argb);
            texturedVertex(vc, pose, pBl.f_82479_, pBl.f_82480_, pBl.f_82481_, u0, v1, argb);
            texturedVertex(vc, pose, pTl.f_82479_, pTl.f_82480_, pTl.f_82481_, u0, v0, argb);
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    // § SOLID QUADS
    // ══════════════════════════════════════════════════════════════════════════

    /** Eén vertex met alleen positie en kleur. */
    public static void solidVertex(VertexConsumer vc, Matrix4f world,
                                   double x, double y, double z, int argb) {
        // Same byte split as texturedVertex. These vertices carry no UV, overlay, light or normal,
        // so the consumer's format must take only position and colour.
        int a = (argb >>> 24) & 0xFF;
        int r = (argb >>> 16) & 0xFF;
        int g = (argb >>> 8) & 0xFF;
        int b = argb & 0xFF;
        // The matrix transforms the position directly, and the double coordinates are narrowed to
        // float.
        vc.m_252986_(world, (float) x, (float) y, (float) z)
                .m_6122_(r, g, b, a)
                .m_5752_();
    }

    /**
     * Volgeverfde quad op vier hoeken in volgorde a→b→c→d. ALPHA 0 = skip.
     */
    public static void solidQuad(VertexConsumer vc, Matrix4f world,
                                 Vec3 a, Vec3 b, Vec3 c, Vec3 d, int argb) {
        // Solid helpers skip on the alpha byte alone. 0x00FF0000, for example, emits nothing, even
        // though its RGB is not zero.
        if ((argb >>> 24) == 0) return;
        solidVertex(vc, world, a.f_82479_, a.f_82480_, a.f_82481_, argb);
        solidVertex(vc, world, b.f_82479_, b.f_82480_, b.f_82481_, argb);
        solidVertex(vc, world, c.f_82479_, c.f_82480_, c.f_82481_, argb);
        solidVertex(vc, world, d.f_82479_, d.f_82480_, d.f_82481_, argb);
    }

    /**
     * Solid quad met per-rij kleur: a en b krijgen {@code topArgb}, c en d {@code bottomArgb}.
     * Skip als beide alpha's 0 zijn.
     */
    public static void solidGradientQuad(VertexConsumer vc, Matrix4f world,
                                         Vec3 a, Vec3 b, Vec3 c, Vec3 d,
                                         int topArgb, int bottomArgb) {
        // The quad is kept when either row has visible alpha, because the gradient can fade from
        // an invisible row to a visible one.
        if ((topArgb >>> 24) == 0 && (bottomArgb >>> 24) == 0) return;
        solidVertex(vc, world, a.f_82479_, a.f_82480_, a.f_82481_, topArgb);
        solidVertex(vc, world, b.f_82479_, b.f_82480_, b.f_82481_, topArgb);
        solidVertex(vc, world, c.f_82479_, c.f_82480_, c.f_82481_, bottomArgb);
        solidVertex(vc, world, d.f_82479_, d.f_82480_, d.f_82481_, bottomArgb);
    }

    /**
     * Gevulde vlakke ring (annulus in het XZ-vlak rond {@code center}).
     * {@code innerRadius == 0} geeft een volle schijf; met binnen-kleur ≠ buiten-kleur
     * ontstaat een radiale gradient.
     */
    public static void solidFlatRing(VertexConsumer vc, Matrix4f world,
                                     Vec3 center, double innerRadius, double outerRadius,
                                     int segments, double startAngleRad,
                                     int innerArgb, int outerArgb) {
        // As in texturedRing, a negative inner radius is clamped to 0, which gives a full disc.
        double inner = Math.max(0.0, innerRadius);
        if (segments < 3 || outerRadius <= inner + 1.0e-6) return;
        if ((innerArgb >>> 24) == 0 && (outerArgb >>> 24) == 0) return;
        double step = (Math.PI * 2.0) / segments;
        for (int i = 0; i < segments; i++) {
            // startAngleRad rotates the whole ring. This matters when the ring is drawn with few
            // segments, where the corners are visible.
            double a0 = startAngleRad + i * step;
            double a1 = startAngleRad + (i + 1) * step;
            // The direction on the unit circle in the XZ plane is built from the X and Z axis
            // constants. Angle 0 points along +X and π/2 along +Z.
            Vec3 d0 = AXIS_X.m_82490_(Math.cos(a0)).m_82549_(AXIS_Z.m_82490_(Math.sin(a0)));
            Vec3 d1 = AXIS_X.m_82490_(Math.cos(a1)).m_82549_(AXIS_Z.m_82490_(Math.sin(a1)));
            Vec3 o0 = center.m_82549_(d0.m_82490_(outerRadius));
            Vec3 o1 = center.m_82549_(d1.m_82490_(outerRadius));
            Vec3 i1 = center.m_82549_(d1.m_82490_(inner));
            Vec3 i0 = center.m_82549_(d0.m_82490_(inner));
            // The outer edge is passed as the "top" row with outerArgb and the inner edge as the
            // "bottom" row with innerArgb. This gives the radial gradient.
            solidGradientQuad(vc, world, o0, o1, i1, i0, outerArgb, innerArgb);
        }
    }

    /**
     * Gestreepte vlakke ring: {@code dashes} boogstukken langs de omtrek, elk ingekort tot
     * {@code dashDutyRatio} van de segmenthoek zodat er een gap overblijft.
     */
    public static void solidDashedRing(VertexConsumer vc, Matrix4f world,
                                       Vec3 center, double innerRadius, double outerRadius,
                                       int dashes, float dashDutyRatio,
                                       double startAngleRad, int argb) {
        // The inner radius is clamped to 0 here as well, so dashes can become wedge-shaped pie
        // pieces.
        double inner = Math.max(0.0, innerRadius);
        // The duty ratio is clamped to 0.01..1 so that every dash keeps some width. At 1 the
        // dashes touch and no gap is left.
        float duty = Mth.m_14036_(dashDutyRatio, 0.01f, 1f);
        if (dashes < 1 || outerRadius <= inner + 1.0e-6 || (argb >>> 24) == 0) return;
        // Each dash owns an equal share of the circle. For example, 8 dashes with duty 0.5 give a
        // 45° step, where each dash spans 22.5° followed by a 22.5° gap.
        double step = (Math.PI * 2.0) / dashes;
        for (int i = 0; i < dashes; i++) {
            double a0 = startAngleRad + i * step;
            // Only the end angle is shortened, so every dash starts exactly at its slot angle and
            // the gap follows it.
            double a1 = a0 + step * duty;
            Vec3 d0 = AXIS_X.m_82490_(Math.cos(a0)).m_82549_(AXIS_Z.m_82490_(Math.sin(a0)));
            Vec3 d1 = AXIS_X.m_82490_(Math.cos(a1)).m_82549_(AXIS_Z.m_82490_(Math.sin(a1)));
            Vec3 i00 = center.m_82549_(d0.m_82490_(inner));
            Vec3 o00 = center.m_82549_(d0.m_82490_(outerRadius));
            Vec3 o11 = center.m_82549_(d1.m_82490_(outerRadius));
            Vec3 i11 = center.m_82549_(d1.m_82490_(inner));
            // Each dash is a single flat quad, so its inner and outer edges are straight chords
            // between the two angles and not curved arcs. The corner order is inner start, outer
            // start, outer end, inner end.
            solidQuad(vc, world, i00, o00, o11, i11, argb);
        }
    }

    /**
     * Gevulde horizontale schijf rond {@code center}.
     * {@code centerArgb}/{@code edgeArgb} blenden radiaal.
     */
    public static void solidDisc(VertexConsumer vc, Matrix4f world,
                                 Vec3 center, double radius, int segments,
                                 int centerArgb, int edgeArgb) {
        // The disc is skipped when there are fewer than 3 segments, when the radius is (nearly)
        // zero, or when both alphas are 0.
        if (segments < 3 || radius <= 1.0e-6
                || ((centerArgb >>> 24) == 0 && (edgeArgb >>> 24) == 0)) return;
        double step = (Math.PI * 2.0) / segments;
        for (int i = 0; i < segments; i++) {
            double a0 = i * step;
            double a1 = (i + 1) * step;
            Vec3 e0 = center.m_82520_(Math.cos(a0) * radius, 0, Math.sin(a0) * radius);
            Vec3 e1 = center.m_82520_(Math.cos(a1) * radius, 0, Math.sin(a1) * radius);
            // Each wedge is a quad whose first and last corners are both the centre. This
            // collapses it to the triangle centre–edge–edge, while still feeding the quad-based
            // consumer four vertices per wedge.
            solidVertex(vc, world, center.f_82479_, center.f_82480_, center.f_82481_, centerArgb);
            solidVertex(vc, world, e0.f_82479_, e0.f_82480_, e0.f_82481_, edgeArgb);
            solidVertex(vc, world, e1.f_82479_, e1.f_82480_, e1.f_82481_, edgeArgb);
            solidVertex(vc, world, center.f_82479_, center.f_82480_, center.f_82481_, centerArgb);
        }
    }

    /**
     * Cilinder-wand tussen twee stralen op dezelfde middelas. {@code height ≥ 0} = omhoog
     * vanaf {@code center.y}; negatieve hoogte = omlaag. {@code bottomArgb} op de
     * grond-cirkel, {@code topArgb} op de top.
     */
    public static void solidCylinderWall(VertexConsumer vc, Matrix4f world,
                                         Vec3 center, double bottomRadius, double topRadius,
                                         double height, int segments,
                                         int bottomArgb, int topArgb) {
        // Same guards as the textured wall: at least 3 segments, a non-zero height, and at least
        // one radius above zero.
        if (segments < 3 || Math.abs(height) <= 1.0e-6
                || (bottomRadius <= 1.0e-6 && topRadius <= 1.0e-6)) return;
        if ((bottomArgb >>> 24) == 0 && (topArgb >>> 24) == 0) return;
        double step = (Math.PI * 2.0) / segments;
        for (int i = 0; i < segments; i++) {
            double a0 = i * step;
            double a1 = (i + 1) * step;
            double c0 = Math.cos(a0), s0 = Math.sin(a0);
            double c1 = Math.cos(a1), s1 = Math.sin(a1);
            // Top corners are at center.y + height with topRadius, and bottom corners are at
            // center.y with bottomRadius. With topRadius 0 the wall closes to a cone tip.
            Vec3 t0 = center.m_82520_(c0 * topRadius, height, s0 * topRadius);
            Vec3 t1 = center.m_82520_(c1 * topRadius, height, s1 * topRadius);
            Vec3 b1 = center.m_82520_(c1 * bottomRadius, 0, s1 * bottomRadius);
            Vec3 b0 = center.m_82520_(c0 * bottomRadius, 0, s0 * bottomRadius);
            // The top edge gets topArgb and the bottom edge gets bottomArgb, so a vertical
            // gradient runs up each panel.
            solidGradientQuad(vc, world, t0, t1, b1, b0, topArgb, bottomArgb);
        }
    }

    /**
     * Getextrudeerde straal-tube tussen twee punten (elke richting), straal van
     * {@code startRadius} naar {@code endRadius}.
     */
    public static void solidBeamTube(VertexConsumer vc, Matrix4f world,
                                     Vec3 from, Vec3 to,
                                     double startRadius, double endRadius,
                                     int segments, int startArgb, int endArgb) {
        // The tube can point in any direction, not only along Y, because the ring frame is built
        // from the tube's own axis below.
        Vec3 along = to.m_82546_(from);
        if (segments < 3 || along.m_82556_() < 1.0e-8
                || (startRadius <= 1.0e-6 && endRadius <= 1.0e-6)) return;
        if ((startArgb >>> 24) == 0 && (endArgb >>> 24) == 0) return;
        // The frame is built the same way as in texturedBeamTube: a unit axis, then right from
        // perpendicularUnit, then up = right × axis.
        Vec3 axis = along.m_82541_();
        Vec3 right = perpendicularUnit(axis);
        Vec3 up = right.m_82537_(axis).m_82541_();
        double step = (Math.PI * 2.0) / segments;
        for (int i = 0; i < segments; i++) {
            double a0 = i * step;
            double a1 = (i + 1) * step;
            Vec3 dir0 = right.m_82490_(Math.cos(a0)).m_82549_(up.m_82490_(Math.sin(a0)));
            Vec3 dir1 = right.m_82490_(Math.cos(a1)).m_82549_(up.m_82490_(Math.sin(a1)));
            Vec3 s0 = from.m_82549_(dir0.m_82490_(startRadius));
            Vec3 s1 = from.m_82549_(dir1.m_82490_(startRadius));
            Vec3 e1 = to.m_82549_(dir1.m_82490_(endRadius));
            Vec3 e0 = to.m_82549_(dir0.m_82490_(endRadius));
            // The start ring carries startArgb and the end ring carries endArgb, so the colour
            // blends along the tube's length.
            solidGradientQuad(vc, world, s0, s1, e1, e0, startArgb, endArgb);
        }
    }

    /**
     * Twee loodrecht gekruiste solid lint-bladen langs {@code from→to}.
     */
    public static void solidCrossRibbon(VertexConsumer vc, Matrix4f world,
                                        Vec3 from, Vec3 to, double halfWidth,
                                        int startArgb, int endArgb) {
        // The ribbon is skipped when its half width is (nearly) zero, when the segment has no
        // length, or when both alphas are 0.
        Vec3 along = to.m_82546_(from);
        if (halfWidth <= 1.0e-6 || along.m_82556_() < 1.0e-8
                || ((startArgb >>> 24) == 0 && (endArgb >>> 24) == 0)) return;
        Vec3 axis = along.m_82541_();
        // The blades are built the same way as in texturedCrossRibbon: left is perpendicular to
        // the segment, and up is perpendicular to both, each scaled to halfWidth.
        Vec3 left = perpendicularUnit(axis).m_82490_(halfWidth);
        Vec3 up = axis.m_82537_(left).m_82541_().m_82490_(halfWidth);
        // Each blade has startArgb along its from edge and endArgb along its to edge.
        solidGradientQuad(vc, world, from.m_82546_(left), from.m_82549_(left),
                to.m_82549_(left), to.m_82546_(left), startArgb, endArgb);
        solidGradientQuad(vc, world, from.m_82546_(up), from.m_82549_(up),
                to.m_82549_(up), to.m_82546_(up), startArgb, endArgb);
    }

    /**
     * Gevulde ring in het vlak loodrecht op {@code axis}.
     * {@code axis} hoeft geen eenheidsvector te zijn.
     */
    public static void solidAxisRing(VertexConsumer vc, Matrix4f world,
                                     Vec3 center, Vec3 axis, double innerRadius, double outerRadius,
                                     int segments, double startAngleRad,
                                     int innerArgb, int outerArgb) {
        // The inner radius is clamped to 0, and the ring is skipped when there are fewer than 3
        // segments, when the ring has no width, when the axis has no length, or when both alphas
        // are 0.
        double inner = Math.max(0.0, innerRadius);
        if (segments < 3 || outerRadius <= inner + 1.0e-6
                || axis.m_82556_() < 1.0e-8
                || ((innerArgb >>> 24) == 0 && (outerArgb >>> 24) == 0)) return;
        // The axis is normalised, which is why the caller may pass a vector of any length. Only
        // its direction sets the ring's plane.
        Vec3 normal = axis.m_82541_();
        Vec3 right = perpendicularUnit(normal);
        // right and up span the plane perpendicular to the normal. Angle 0 therefore points along
        // right, which for a vertical axis is (±1, 0, 0) from the X reference.
        Vec3 up = right.m_82537_(normal).m_82541_();
        double step = (Math.PI * 2.0) / segments;
        for (int i = 0; i < segments; i++) {
            double a0 = startAngleRad + i * step;
            double a1 = startAngleRad + (i + 1) * step;
            Vec3 d0 = right.m_82490_(Math.cos(a0)).m_82549_(up.m_82490_(Math.sin(a0)));
            Vec3 d1 = right.m_82490_(Math.cos(a1)).m_82549_(up.m_82490_(Math.sin(a1)));
            Vec3 o0 = center.m_82549_(d0.m_82490_(outerRadius));
            Vec3 o1 = center.m_82549_(d1.m_82490_(outerRadius));
            Vec3 i1 = center.m_82549_(d1.m_82490_(inner));
            Vec3 i0 = center.m_82549_(d0.m_82490_(inner));
            solidGradientQuad(vc, world, o0, o1, i1, i0, outerArgb, innerArgb);
        }
    }

    /**
     * Gevuld boloppervlak als {@code rings} horizontale quad-strips van breedtegraad
     * {@code -90°..+90°} en {@code segments} lengte-slices.
     */
    public static void solidSphereShell(VertexConsumer vc, Matrix4f world,
                                        Vec3 center, double radius, int rings, int segments,
                                        int argb) {
        // A sphere needs at least 2 latitude rings and 3 longitude slices, so anything less, a
        // zero radius or zero alpha draws nothing.
        if (rings < 2 || segments < 3 || radius <= 1.0e-6 || (argb >>> 24) == 0) return;
        // Latitude runs over π from the south pole to the north pole. For example, 4 rings give
        // 45° bands at −90°, −45°, 0°, 45° and 90°.
        double latStep = Math.PI / rings;
        double lonStep = (Math.PI * 2.0) / segments;
        for (int lat = 0; lat < rings; lat++) {
            double phi0 = -Math.PI / 2.0 + lat * latStep;
            double phi1 = -Math.PI / 2.0 + (lat + 1) * latStep;
            // Each latitude ring is a circle at height sin(φ)·r with radius cos(φ)·r. At φ = −90°
            // both the height is −r and the radius is 0, so the first and last bands have a
            // collapsed edge and render as triangles.
            double y0 = Math.sin(phi0) * radius;
            double y1 = Math.sin(phi1) * radius;
            double r0 = Math.cos(phi0) * radius;
            double r1 = Math.cos(phi1) * radius;
            for (int lon = 0; lon < segments; lon++) {
                double t0 = lon * lonStep;
                double t1 = (lon + 1) * lonStep;
                double c0 = Math.cos(t0), s0 = Math.sin(t0);
                double c1 = Math.cos(t1), s1 = Math.sin(t1);
                Vec3 p00 = center.m_82520_(c0 * r0, y0, s0 * r0);
                Vec3 p01 = center.m_82520_(c1 * r0, y0, s1 * r0);
                Vec3 p11 = center.m_82520_(c1 * r1, y1, s1 * r1);
                Vec3 p10 = center.m_82520_(c0 * r1, y1, s0 * r1);
                // The corner order is p00, p10, p11, p01, which walks up and then across. The
                // winding therefore runs opposite to the other helpers' top-row-first order.
                solidQuad(vc, world, p00, p10, p11, p01, argb);
            }
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    // § ANIMATIE / CURVES
    // ══════════════════════════════════════════════════════════════════════════

    /** easeOutCubic: versnelt vlot weg, landt zacht. */
    public static float easeOutCubic(float t) {
        // The input is clamped to 0..1 and then 1 − (1−t)³ is returned. For example, t = 0.5 gives
        // 1 − 0.125 = 0.875, so most of the motion happens early.
        t = Mth.m_14036_(t, 0f, 1f);
        float u = 1f - t;
        return 1f - u * u * u;
    }

    /** easeInCubic: versneller naar het einde. */
    public static float easeInCubic(float t) {
        // The input is clamped and t³ is returned. For example, t = 0.5 gives 0.125, so the motion
        // starts slowly and speeds up toward 1.
        t = Mth.m_14036_(t, 0f, 1f);
        return t * t * t;
    }

    /** Hermite smoothstep, klem [0,1]. */
    public static float smoothstep(float t) {
        // The standard 3t² − 2t³ curve on the clamped input has zero slope at both ends. For
        // example, t = 0.25 gives 0.0625 · 2.5 = 0.15625.
        t = Mth.m_14036_(t, 0f, 1f);
        return t * t * (3f - 2f * t);
    }

    /**
     * Twee loodrechte eenheidsvectoren op {@code axis} (orthonormale basis voor ring/beam).
     * Index 0 = primaire "rechts"-richting, 1 = haaks daarop. Bij een null- of nul-as
     * wordt de X/Z-basis teruggegeven.
     */
    public static Vec3[] perpendicularBasis(Vec3 axis) {
        // A null or (nearly) zero axis falls back to the world X and Z axes. Callers such as
        // lightningPoints and solidCone therefore always get a usable pair.
        if (axis == null || axis.m_82556_() < 1.0e-8) return new Vec3[]{AXIS_X, AXIS_Z};
        Vec3 n = axis.m_82541_();
        // u is perpendicular to the normalised axis, with its reference vector chosen so that the
        // cross product never degenerates.
        Vec3 u = perpendicularUnit(n);
        // v = u × n is perpendicular to both u and n and is normalised again, so {u, v, n} form an
        // orthonormal frame.
        Vec3 v = u.m_82537_(n).m_82541_();
        return new Vec3[]{u, v};
    }

    // ══════════════════════════════════════════════════════════════════════════
    // § LIGHTNING BOLT — gejitterde polyline
    // ══════════════════════════════════════════════════════════════════════════

    /**
     * Polyline voor een bliksem-boog van {@code from} naar {@code to}: {@code segments}
     * deel-intervallen met per tussenliggend hoekpunt een deterministische loodrechte
     * jitter (max-amplitude in blokken) — dezelfde seed geeft dezelfde zigzag.
     * De eindpunten liggen exact op {@code from} en {@code to}.
     */
    public static Vec3[] lightningPoints(Vec3 from, Vec3 to, int segments, double jitter, long seed) {
        // Any segment count below 1 is treated as 1. The array always holds n + 1 points, with the
        // first and last fixed on from and to.
        int n = Math.max(1, segments);
        Vec3[] pts = new Vec3[n + 1];
        pts[0] = from;
        pts[n] = to;
        // With one segment there are no interior points, so the straight line is returned and no
        // random draws are made.
        if (n == 1) return pts;
        Vec3 along = to.m_82546_(from);
        // When from and to coincide there is no direction to jitter against, so every interior
        // point is set to from and the result is a zero-length path.
        if (along.m_82556_() < 1.0e-8) {
            for (int i = 1; i < n; i++) pts[i] = from;
            return pts;
        }
        // The jitter plane is perpendicular to the bolt direction, so jitter moves points sideways
        // and never along the line.
        Vec3[] basis = perpendicularBasis(along);
        // A fresh Random seeded with the caller's seed produces the same sequence each time, which
        // is what makes a given seed redraw the identical zigzag every frame.
        Random rng = new Random(seed);
        for (int i = 1; i < n; i++) {
            // t is the interior point's fraction along the line. For example, 4 segments place
            // points at t = 0.25, 0.5 and 0.75.
            double t = i / (double) n;
            // Sinus-envelop: geen jitter aan de uiteinden, maximaal in het midden.
            double env = Math.sin(Math.PI * t);
            // Each offset is uniform in [−1, 1) times jitter and the envelope, with two draws per
            // point for the two basis directions. For example, jitter 0.5 at t = 0.25 has envelope
            // ≈ 0.707, which limits each offset to about ±0.354.
            double u = (rng.nextDouble() * 2.0 - 1.0) * jitter * env;
            double v = (rng.nextDouble() * 2.0 - 1.0) * jitter * env;
            // The point on the straight line, from + along·t, is moved by u along the first basis
            // vector and by v along the second.
            pts[i] = from.m_82549_(along.m_82490_(t))
                    .m_82549_(basis[0].m_82490_(u))
                    .m_82549_(basis[1].m_82490_(v));
        }
        return pts;
    }

    /**
     * Texturized bliksem-boog: gejitterde polyline met per segment een
     * texturized cross-ribbon.
     */
    public static void texturedLightningBolt(VertexConsumer vc, PoseStack.Pose pose,
                                             Vec3 from, Vec3 to, int segments, double jitter,
                                             double halfWidth, long seed,
                                             float u0, float v0, float u1, float v1,
                                             int startArgb, int endArgb) {
        // A (nearly) zero width or fully zero colours are rejected before the polyline is built.
        if (halfWidth <= 1.0e-6) return;
        if (startArgb == 0 && endArgb == 0) return;
        // The same seed always yields the same points, so the textured bolt matches a solid bolt
        // built with equal arguments.
        Vec3[] pts = lightningPoints(from, to, segments, jitter, seed);
        // Each consecutive pair of points gets its own cross ribbon with the full UV window and
        // both colours. The start-to-end colour gradient therefore restarts on every segment
        // instead of running over the whole bolt.
        for (int i = 0; i < pts.length - 1; i++) {
            texturedCrossRibbon(vc, pose, pts[i], pts[i + 1], halfWidth,
                    u0, v0, u1, v1, startArgb, endArgb);
        }
    }

    /**
     * Solid bliksem-boog: gejitterde hoofdlijn met een brede glow- en een smalle kern-lint
     * per segment, plus maximaal {@code branches} zijtakken vanaf willekeurige tussenpunten.
     */
    public static void solidLightningBolt(VertexConsumer vc, Matrix4f world,
                                          Vec3 from, Vec3 to, int segments, double jitter,
                                          double halfWidth, long seed,
                                          int coreArgb, int glowArgb, int branches) {
        // The bolt is skipped when its width is (nearly) zero or when both the core and glow
        // alphas are 0.
        if (halfWidth <= 1.0e-6 || ((coreArgb >>> 24) == 0 && (glowArgb >>> 24) == 0)) return;
        Vec3[] pts = lightningPoints(from, to, segments, jitter, seed);
        // The main path is drawn before any branch, so its vertices come first in the buffer.
        drawSolidBoltPath(vc, world, pts, halfWidth, coreArgb, glowArgb);

        // The branch count is clamped to the number of interior points, which is pts.length − 2.
        // One segment therefore allows no branches, and 6 segments allow at most 5.
        int branchCount = Math.max(0, Math.min(branches, Math.max(0, pts.length - 2)));
        if (branchCount <= 0) return;
        // The branches use their own Random, derived from the same seed, so their placement is
        // reproducible and does not depend on how many values the main path consumed.
        Random rng = new Random(seed ^ 0x5deece66dL);
        double totalLen = from.m_82554_(to);
        Vec3 mainDir = to.m_82546_(from);
        Vec3[] basis = perpendicularBasis(mainDir);
        for (int b = 0; b < branchCount; b++) {
            // The start index ranges from 1 to pts.length − 2, so branches only leave from
            // interior points and never from the bolt's endpoints. The bound is at least 1 because
            // branchCount > 0 was checked above.
            int startIndex = 1 + rng.nextInt(pts.length - 2);
            Vec3 origin = pts[startIndex];
            // A random angle picks the branch's sideways direction within the plane perpendicular
            // to the main bolt.
            double angle = rng.nextDouble() * Math.PI * 2.0;
            Vec3 sideDir = basis[0].m_82490_(Math.cos(angle)).m_82549_(basis[1].m_82490_(Math.sin(angle)));
            // The branch reaches forward 22–44% of the bolt's straight length along the main
            // direction and 14–32% sideways. For example, a 10-block bolt gives branches ending
            // 2.2–4.4 blocks ahead and 1.4–3.2 blocks out.
            Vec3 branchEnd = origin
                    .m_82549_(mainDir.m_82541_().m_82490_(totalLen * (0.22 + rng.nextDouble() * 0.22)))
                    .m_82549_(sideDir.m_82490_(totalLen * (0.14 + rng.nextDouble() * 0.18)));
            // Branches use half the segment count, but at least 2, and 65% of the jitter. Each
            // branch also gets a distinct seed, seed + 131·(b+1), so they do not share the same
            // zigzag.
            Vec3[] branchPts = lightningPoints(origin, branchEnd, Math.max(2, segments / 2),
                    jitter * 0.65, seed + 131L * (b + 1));
            // Branches are drawn at 62% of the main bolt's width, using the same glow and core
            // colours.
            drawSolidBoltPath(vc, world, branchPts, halfWidth * 0.62, coreArgb, glowArgb);
        }
    }

    private static void drawSolidBoltPath(VertexConsumer vc, Matrix4f world, Vec3[] pts,
                                          double halfWidth, int coreArgb, int glowArgb) {
        // The loop covers each consecutive point pair. A path of k points gives k − 1 segments,
        // and each segment can produce up to two cross ribbons.
        for (int i = 0; i < pts.length - 1; i++) {
            // The glow ribbon is 1.9 times as wide as the core and is emitted first, so the narrow
            // core ribbon follows it in the buffer for the same segment. Either layer is left out
            // when its alpha is 0.
            if ((glowArgb >>> 24) != 0) {
                solidCrossRibbon(vc, world, pts[i], pts[i + 1], halfWidth * 1.9, glowArgb, glowArgb);
            }
            if ((coreArgb >>> 24) != 0) {
                solidCrossRibbon(vc, world, pts[i], pts[i + 1], halfWidth, coreArgb, coreArgb);
            }
        }
    }

    // ══════════════════════════════════════════════════════════════════════════
    // § RIBBON / POLYLINE
    // ══════════════════════════════════════════════════════════════════════════

    /**
     * Solid lint langs een polyline: loodrecht op de lijnrichting en naar de camera
     * gekanteld. {@code halfWidths[i]} is de halve breedte en {@code argbs[i]} de kleur
     * op sample {@code i}.
     */
    public static void solidRibbon(VertexConsumer vc, Matrix4f world,
                                   Vec3[] pts, float[] halfWidths, int[] argbs, Vec3 cameraPos) {
        // The ribbon needs at least two samples. Any null array draws nothing.
        if (pts == null || halfWidths == null || argbs == null || pts.length < 2) return;
        // Only the first n entries common to all three arrays are used, so arrays of different
        // lengths are cut to the shortest one without throwing.
        int n = Math.min(pts.length, Math.min(halfWidths.length, argbs.length));
        if (n < 2) return;
        // The previous sample's edge points and colour are carried across iterations. Each quad
        // joins sample i−1 to sample i, and the first sample only seeds these values.
        Vec3 prevL = null, prevR = null;
        int prevArgb = 0;
        for (int i = 0; i < n; i++) {
            Vec3 p = pts[i];
            // The tangent is smoothed at interior points by a central difference, so the ribbon's
            // width direction turns gradually at corners.
            Vec3 tan = ribbonTangent(pts, i, n);
            Vec3 toCam = cameraPos.m_82546_(p);
            // The cross product of the tangent and the direction to the camera is perpendicular to
            // both, so the ribbon's width lies across the line and the ribbon faces the viewer.
            Vec3 side = tan.m_82537_(toCam);
            // When the camera lies along the tangent, the cross product vanishes. A fixed
            // perpendicular is then used so that the sample still has a width.
            if (side.m_82556_() < 1.0e-8) side = perpendicularUnit(tan);
            else side = side.m_82541_();
            Vec3 off = side.m_82490_(Math.max(0f, halfWidths[i]));
            Vec3 l = p.m_82549_(off);
            Vec3 r = p.m_82546_(off);
            int a = argbs[i];
            // Skipping i = 0 gives n − 1 quads for n samples. For example, 5 samples give 4 quads,
            // and each quad blends from the previous sample's colour to the current one's.
            if (i > 0) {
                // top = vorige sample (TL/TR), bottom = huidige (BL/BR) → langs-gradient
                solidGradientQuad(vc, world, prevL, prevR, r, l, prevArgb, a);
            }
            // l and r are stored for the next iteration, so neighbouring quads share exact edge
            // points and no gaps appear between them.
            prevL = l;
            prevR = r;
            prevArgb = a;
        }
    }

    /**
     * Vlakke variant: het lint ligt in het XZ-vlak in plaats van naar de camera te kantelen.
     */
    public static void solidFlatRibbon(VertexConsumer vc, Matrix4f world,
                                       Vec3[] pts, float[] halfWidths, int[] argbs) {
        // The input rules are the same as solidRibbon's: all three arrays must be non-null, and
        // only their common prefix of at least two samples is used.
        if (pts == null || halfWidths == null || argbs == null || pts.length < 2) return;
        int n = Math.min(pts.length, Math.min(halfWidths.length, argbs.length));
        if (n < 2) return;
        Vec3 prevL = null, prevR = null;
        int prevArgb = 0;
        for (int i = 0; i < n; i++) {
            Vec3 p = pts[i];
            Vec3 tan = ribbonTangent(pts, i, n);
            // zijrichting in het XZ-vlak, loodrecht op de horizontale tangens
            Vec3 sideXz = new Vec3(-tan.f_82481_, 0, tan.f_82479_);
            // The side is (−tz, 0, tx), which turns the tangent's horizontal part by 90° about Y.
            // For example, tangent (1, 0, 0) gives side (0, 0, 1). A vertical tangent has no
            // horizontal part and falls back to the X axis.
            sideXz = sideXz.m_82556_() < 1.0e-8 ? AXIS_X : sideXz.m_82541_();
            Vec3 off = sideXz.m_82490_(Math.max(0f, halfWidths[i]));
            Vec3 l = p.m_82549_(off);
            Vec3 r = p.m_82546_(off);
            int a = argbs[i];
            // The quad layout matches solidRibbon. Only the side direction differs, so the band
            // stays flat in XZ, while each point keeps its own height.
            if (i > 0) solidGradientQuad(vc, world, prevL, prevR, r, l, prevArgb, a);
            prevL = l;
            prevR = r;
            prevArgb = a;
        }
    }

    /**
     * Textured variant van {@link #solidRibbon}: camera-facing lint langs {@code pts}
     * met texture-u oplopend van {@code uStart} naar {@code uEnd} en
     * v 0..1 dwars over het lint.
     */
    public static void texturedRibbon(VertexConsumer vc, PoseStack.Pose pose,
                                      Vec3[] pts, float[] halfWidths, int[] argbs, Vec3 cameraPos,
                                      float uStart, float uEnd) {
        // The inputs are checked in the same way as in solidRibbon.
        if (pts == null || halfWidths == null || argbs == null || pts.length < 2) return;
        int n = Math.min(pts.length, Math.min(halfWidths.length, argbs.length));
        if (n < 2) return;
        Vec3 prevL = null, prevR = null;
        int prevArgb = 0;
        float prevU = uStart;
        for (int i = 0; i < n; i++) {
            // u is spread evenly by sample index, not by the distance between points. For example,
            // with 5 samples and u from 0 to 2, u runs 0, 0.5, 1, 1.5, 2 even when the points are
            // unevenly spaced.
            float t = i / (float) (n - 1);
            float u = Mth.m_14179_(t, uStart, uEnd);
            Vec3 p = pts[i];
            Vec3 tan = ribbonTangent(pts, i, n);
            Vec3 toCam = cameraPos.m_82546_(p);
            Vec3 side = tan.m_82537_(toCam);
            if (side.m_82556_() < 1.0e-8) side = perpendicularUnit(tan);
            else side = side.m_82541_();
            Vec3 off = side.m_82490_(Math.max(0f, halfWidths[i]));
            Vec3 l = p.m_82549_(off);
            Vec3 r = p.m_82546_(off);
            int a = argbs[i];
            // A segment is dropped only when both of its sample colours are exactly 0. A segment
            // fading from zero to visible is still drawn.
            if (i > 0 && (prevArgb != 0 || a != 0)) {
                // The quad walks prevL, l, r, prevR. v = 0 runs along the l edge and v = 1 along
                // the r edge, and the previous sample's u and colour sit on its own corners.
                texturedVertex(vc, pose, prevL.f_82479_, prevL.f_82480_, prevL.f_82481_, prevU, 0f, prevArgb);
                texturedVertex(vc, pose, l.f_82479_, l.f_82480_, l.f_82481_, u, 0f, a);
                texturedVertex(vc, pose, r.f_82479_, r.f_82480_, r.f_82481_, u, 1f, a);
                texturedVertex(vc, pose, prevR.f_82479_, prevR.f_82480_, prevR.f_82481_, prevU, 1f, prevArgb);
            }
            prevL = l;
            prevR = r;
            prevArgb = a;
            // The current u is stored so that the next quad starts its u where this one ended,
            // which keeps the texture continuous along the ribbon.
            prevU = u;
        }
    }

    /** Textured variant van {@link #solidFlatRibbon}. */
    public static void texturedFlatRibbon(VertexConsumer vc, PoseStack.Pose pose,
                                          Vec3[] pts, float[] halfWidths, int[] argbs,
                                          float uStart, float uEnd) {
        // The inputs are validated in the same way as in the other ribbon helpers.
        if (pts == null || halfWidths == null || argbs == null || pts.length < 2) return;
        int n = Math.min(pts.length, Math.min(halfWidths.length, argbs.length));
        if (n < 2) return;
        Vec3 prevL = null, prevR = null;
        int prevArgb = 0;
        float prevU = uStart;
        for (int i = 0; i < n; i++) {
            // u is spread by sample index in the same way as in texturedRibbon.
            float t = i / (float) (n - 1);
            float u = Mth.m_14179_(t, uStart, uEnd);
            Vec3 p = pts[i];
            Vec3 tan = ribbonTangent(pts, i, n);
            // The side direction comes from the horizontal tangent, as in solidFlatRibbon, with
            // the X axis used when the tangent is vertical.
            Vec3 sideXz = new Vec3(-tan.f_82481_, 0, tan.f_82479_);
            sideXz = sideXz.m_82556_() < 1.0e-8 ? AXIS_X : sideXz.m_82541_();
            Vec3 off = sideXz.m_82490_(Math.max(0f, halfWidths[i]));
            Vec3 l = p.m_82549_(off);
            Vec3 r = p.m_82546_(off);
            int a = argbs[i];
            // Vertex order, UV layout and the skip rule match texturedRibbon, so the flat and
            // camera-facing variants map the texture the same way.
            if (i > 0 && (prevArgb != 0 || a != 0)) {
                texturedVertex(vc, pose, prevL.f_82479_, prevL.f_82480_, prevL.f_82481_, prevU, 0f, prevArgb);
                texturedVertex(vc, pose, l.f_82479_, l.f_82480_, l.f_82481_, u, 0f, a);
                texturedVertex(vc, pose, r.f_82479_, r.f_82480_, r.f_82481_, u, 1f, a);
                texturedVertex(vc, pose, prevR.f_82479_, prevR.f_82480_, prevR.f_82481_, prevU, 1f, prevArgb);
            }
            prevL = l;
            prevR = r;
            prevArgb = a;
            prevU = u;
        }
    }

    /**
     * Solid verticale strook vanaf de grond-punten {@code bases} tot
     * {@code bases[i].y + heights[i]}. Iedere segment loopt met een gradient
     * van {@code bottomArgbs[i]} (voet) naar {@code topArgbs[i]} (top).
     */
    public static void solidWallStrip(VertexConsumer vc, Matrix4f world,
                                      Vec3[] bases, float[] heights,
                                      int[] bottomArgbs, int[] topArgbs) {
        // All four arrays must be non-null. Only their shortest common length is used.
        if (bases == null || heights == null || bottomArgbs == null || topArgbs == null) return;
        // n samples give n − 1 wall panels between consecutive base points.
        int n = Math.min(bases.length, Math.min(heights.length,
                Math.min(bottomArgbs.length, topArgbs.length)));
        // Fewer than two samples leave nothing to connect.
        if (n < 2) return;
        for (int i = 0; i < n - 1; i++) {
            Vec3 b0 = bases[i];
            Vec3 b1 = bases[i + 1];
            Vec3 t0 = b0.m_82520_(0, heights[i], 0);
            Vec3 t1 = b1.m_82520_(0, heights[i + 1], 0);
            // A panel is skipped only when all four corner alphas are 0. If any corner is visible,
            // the panel is drawn.
            if ((topArgbs[i] >>> 24) == 0 && (topArgbs[i + 1] >>> 24) == 0
                    && (bottomArgbs[i] >>> 24) == 0 && (bottomArgbs[i + 1] >>> 24) == 0) continue;
            // top-randen = topArgbs, bottom-randen = bottomArgbs
            solidVertex(vc, world, t0.f_82479_, t0.f_82480_, t0.f_82481_, topArgbs[i]);
            // Each panel goes top-left, top-right, bottom-right, bottom-left. Every corner takes
            // its own sample's height and colour, so heights and colours blend along the strip and
            // not just between top and bottom.
            solidVertex(vc, world, t1.f_82479_, t1.f_82480_, t1.f_82481_, topArgbs[i + 1]);
            solidVertex(vc, world, b1.f_82479_, b1.f_82480_, b1.f_82481_, bottomArgbs[i + 1]);
            solidVertex(vc, world, b0.f_82479_, b0.f_82480_, b0.f_82481_, bottomArgbs[i]);
        }
    }

    /** Textured variant van {@link #solidWallStrip}; u loopt van 0 tot {@code uRepeat} langs de strook. */
    public static void texturedWallStrip(VertexConsumer vc, PoseStack.Pose pose,
                                         Vec3[] bases, float[] heights,
                                         int[] bottomArgbs, int[] topArgbs,
                                         float uRepeat, float vTop, float vBottom) {
        // These input checks match solidWallStrip. Unlike the solid version, no panel is skipped
        // because of its colour, so fully transparent panels still emit vertices.
        if (bases == null || heights == null || bottomArgbs == null || topArgbs == null) return;
        int n = Math.min(bases.length, Math.min(heights.length,
                Math.min(bottomArgbs.length, topArgbs.length)));
        if (n < 2) return;
        for (int i = 0; i < n - 1; i++) {
            // u is spread by sample index over the whole strip. For example, 3 samples with
            // uRepeat 4 give u = 0, 2, 4. The product uRepeat·i is a float, so the division is not
            // integer division.
            float u0 = uRepeat * i / (n - 1);
            float u1 = uRepeat * (i + 1) / (n - 1);
            Vec3 b0 = bases[i];
            Vec3 b1 = bases[i + 1];
            Vec3 t0 = b0.m_82520_(0, heights[i], 0);
            Vec3 t1 = b1.m_82520_(0, heights[i + 1], 0);
            // The top edge uses vTop and the bottom edge uses vBottom. Each corner keeps its own
            // sample's colour, in the same order as the solid strip.
            texturedVertex(vc, pose, t0.f_82479_, t0.f_82480_, t0.f_82481_, u0, vTop, topArgbs[i]);
            texturedVertex(vc, pose, t1.f_82479_, t1.f_82480_, t1.f_82481_, u1, vTop, topArgbs[i + 1]);
            texturedVertex(vc, pose, b1.f_82479_, b1.f_82480_, b1.f_82481_, u1, vBottom, bottomArgbs[i + 1]);
            texturedVertex(vc, pose, b0.f_82479_, b0.f_82480_, b0.f_82481_, u0, vBottom, bottomArgbs[i]);
        }
    }

    /**
     * Gevulde horizontale boog-band tussen de hoeken {@code startAngleRad} en
     * {@code startAngleRad + sweepRadians}.
     *
     * @param segments      aantal quad-strips langs de boog (≥ 1).
     * @param fadeEnds      true = alpha volgt een sinus en gaat naar 0 aan de boog-uiteinden.
     */
    public static void solidArcBand(VertexConsumer vc, Matrix4f world,
                                    Vec3 center, double innerRadius, double outerRadius,
                                    double startAngleRad, double sweepRadians,
                                    int segments, int innerArgb, int outerArgb,
                                    boolean fadeEnds) {
        // A negative inner radius is clamped to 0, and a single segment is allowed because an arc
        // has no closing requirement. A sweep below 1e-6 radians is skipped.
        double inner = Math.max(0.0, innerRadius);
        if (segments < 1 || outerRadius <= inner + 1.0e-6
                || Math.abs(sweepRadians) < 1.0e-6) return;
        if ((innerArgb >>> 24) == 0 && (outerArgb >>> 24) == 0) return;
        // The sweep may be negative, which walks the arc in the opposite direction from
        // startAngleRad.
        for (int i = 0; i < segments; i++) {
            float t0 = i / (float) segments;
            float t1 = (i + 1) / (float) segments;
            double a0 = startAngleRad + sweepRadians * t0;
            double a1 = startAngleRad + sweepRadians * t1;
            // With fading on, the alpha factor is sin(π·t), which is 0 at both ends and 1 at the
            // middle. For example, 4 segments give factors 0, ≈0.707, 1, ≈0.707 and ≈0. The tiny
            // negative sin(π) in float is clamped to 0 by scaleAlpha.
            float end0 = fadeEnds ? (float) Math.sin(Math.PI * t0) : 1f;
            float end1 = fadeEnds ? (float) Math.sin(Math.PI * t1) : 1f;
            // Only the alpha is scaled. RGB stays unchanged, so the ends fade out without changing
            // hue.
            int out0 = scaleAlpha(outerArgb, end0);
            int out1 = scaleAlpha(outerArgb, end1);
            int in0 = scaleAlpha(innerArgb, end0);
            int in1 = scaleAlpha(innerArgb, end1);
            // The arc lies flat at center.y in the XZ plane. Angle 0 points along +X.
            Vec3 o0 = center.m_82520_(Math.cos(a0) * outerRadius, 0, Math.sin(a0) * outerRadius);
            Vec3 o1 = center.m_82520_(Math.cos(a1) * outerRadius, 0, Math.sin(a1) * outerRadius);
            Vec3 i1 = center.m_82520_(Math.cos(a1) * inner, 0, Math.sin(a1) * inner);
            Vec3 i0 = center.m_82520_(Math.cos(a0) * inner, 0, Math.sin(a0) * inner);
            // Per hoek de rand-kleur met de eind-fade geschaalde alpha
            solidVertex(vc, world, o0.f_82479_, o0.f_82480_, o0.f_82481_, out0);
            solidVertex(vc, world, o1.f_82479_, o1.f_82480_, o1.f_82481_, out1);
            solidVertex(vc, world, i1.f_82479_, i1.f_82480_, i1.f_82481_, in1);
            solidVertex(vc, world, i0.f_82479_, i0.f_82480_, i0.f_82481_, in0);
        }
    }

    /**
     * Textured variant van {@link #solidArcBand}.
     * {@code u0/u1} loopt langs de boog, {@code v0} ligt op de buitenrand en {@code v1} op de binnenrand.
     */
    public static void texturedArcBand(VertexConsumer vc, PoseStack.Pose pose,
                                       Vec3 center, double innerRadius, double outerRadius,
                                       double startAngleRad, double sweepRadians,
                                       int segments,
                                       float u0, float v0, float u1, float v1,
                                       int innerArgb, int outerArgb, boolean fadeEnds) {
        // The guards match solidArcBand, except that the colour skip tests whole ints equal to 0
        // instead of the alpha byte.
        double inner = Math.max(0.0, innerRadius);
        if (segments < 1 || outerRadius <= inner + 1.0e-6
                || Math.abs(sweepRadians) < 1.0e-6) return;
        // Both colours must be exactly 0 for the band to be skipped.
        if (innerArgb == 0 && outerArgb == 0) return;
        for (int i = 0; i < segments; i++) {
            float t0 = i / (float) segments;
            float t1 = (i + 1) / (float) segments;
            double a0 = startAngleRad + sweepRadians * t0;
            double a1 = startAngleRad + sweepRadians * t1;
            // u is interpolated along the arc, so u0 sits at the start angle and u1 at the end
            // angle, whatever the segment count.
            float uA = Mth.m_14179_(t0, u0, u1);
            float uB = Mth.m_14179_(t1, u0, u1);
            // The fade factors are the same sine envelope as in solidArcBand, applied only to the
            // alpha of each corner.
            float end0 = fadeEnds ? (float) Math.sin(Math.PI * t0) : 1f;
            float end1 = fadeEnds ? (float) Math.sin(Math.PI * t1) : 1f;
            int out0 = scaleAlpha(outerArgb, end0);
            int out1 = scaleAlpha(outerArgb, end1);
            int in0 = scaleAlpha(innerArgb, end0);
            int in1 = scaleAlpha(innerArgb, end1);
            Vec3 o0 = center.m_82520_(Math.cos(a0) * outerRadius, 0, Math.sin(a0) * outerRadius);
            Vec3 o1 = center.m_82520_(Math.cos(a1) * outerRadius, 0, Math.sin(a1) * outerRadius);
            Vec3 i1 = center.m_82520_(Math.cos(a1) * inner, 0, Math.sin(a1) * inner);
            Vec3 i0 = center.m_82520_(Math.cos(a0) * inner, 0, Math.sin(a0) * inner);
            // TL = outer@a0, TR = outer@a1, BR = inner@a1, BL = inner@a0
            texturedVertex(vc, pose, o0.f_82479_, o0.f_82480_, o0.f_82481_, uA, v0, out0);
            texturedVertex(vc, pose, o1.f_82479_, o1.f_82480_, o1.f_82481_, uB, v0, out1);
            texturedVertex(vc, pose, i1.f_82479_, i1.f_82480_, i1.f_82481_, uB, v1, in1);
            texturedVertex(vc, pose, i0.f_82479_, i0.f_82480_, i0.f_82481_, uA, v1, in0);
        }
    }

    /**
     * Gevulde horizontale cirkelsector (taartstuk) van {@code centerYawRadians - halfAngleRadians}
     * tot {@code centerYawRadians + halfAngleRadians}. {@code halfAngleRadians} ≤ 0 = skip.
     */
    public static void solidSector(VertexConsumer vc, Matrix4f world,
                                   Vec3 center, double radius, double centerYawRadians,
                                   double halfAngleRadians, int segments,
                                   int centerArgb, int edgeArgb) {
        // The sector needs at least one segment, a radius above zero, a positive half angle and
        // some visible alpha. A half angle of 0 or less draws nothing.
        if (segments < 1 || radius <= 1.0e-6 || halfAngleRadians <= 1.0e-6
                || ((centerArgb >>> 24) == 0 && (edgeArgb >>> 24) == 0)) return;
        // The sector is centred on centerYawRadians. For example, yaw 0 with half angle π/4 spans
        // −45° to +45° around +X.
        double start = centerYawRadians - halfAngleRadians;
        double sweep = halfAngleRadians * 2.0;
        for (int i = 0; i < segments; i++) {
            // The angles are spread evenly across the full width of 2·halfAngle. For example, 4
            // segments over π/2 give 22.5° wedges.
            double a0 = start + sweep * i / segments;
            double a1 = start + sweep * (i + 1) / segments;
            Vec3 e0 = center.m_82520_(Math.cos(a0) * radius, 0, Math.sin(a0) * radius);
            Vec3 e1 = center.m_82520_(Math.cos(a1) * radius, 0, Math.sin(a1) * radius);
            // Each wedge is a quad whose first and last corners are both the centre, which
            // collapses it to a triangle, in the same way as solidDisc.
            solidVertex(vc, world, center.f_82479_, center.f_82480_, center.f_82481_, centerArgb);
            solidVertex(vc, world, e0.f_82479_, e0.f_82480_, e0.f_82481_, edgeArgb);
            solidVertex(vc, world, e1.f_82479_, e1.f_82480_, e1.f_82481_, edgeArgb);
            solidVertex(vc, world, center.f_82479_, center.f_82480_, center.f_82481_, centerArgb);
        }
    }

    /**
     * Lijn-telegraph van {@code from} naar {@code to}: gevulde rechthoek + randen + schuivende
     * richting-pijltjes. {@code arrowPhase} (modulo 1) verschuift de pijltjes (animatie).
     * {@code fillArgb} = vul, {@code borderArgb} = randen/pijltjes.
     */
    public static void solidLineTelegraph(VertexConsumer vc, Matrix4f world,
                                          Vec3 from, Vec3 to, double halfWidth,
                                          float arrowPhase, int fillArgb, int borderArgb) {
        // Only the horizontal offset is used for the direction and length. A sloped line is
        // therefore measured by its XZ distance.
        double dx = to.f_82479_ - from.f_82479_;
        double dz = to.f_82481_ - from.f_82481_;
        // Lines shorter than 1e-4 in XZ, or with no width, are skipped because a direction cannot
        // be formed.
        double len = Math.sqrt(dx * dx + dz * dz);
        if (len < 1.0e-4 || halfWidth <= 1.0e-6) return;
        double fx = dx / len;
        double fz = dz / len;
        // side is the horizontal perpendicular (−fz, fx) scaled to halfWidth, so from ± side and
        // to ± side are the rectangle's four corners.
        Vec3 side = new Vec3(-fz * halfWidth, 0, fx * halfWidth);
        // Each border strip is 12% of the half width. For example, a half width of 1 gives
        // 0.12-wide strips that lie on top of the fill along each long edge.
        Vec3 border = side.m_82490_(0.12);
        // Vul
        solidQuad(vc, world, from.m_82549_(side), to.m_82549_(side), to.m_82546_(side), from.m_82546_(side), fillArgb);
        // Randen (dunne strook aan weerszijden)
        solidQuad(vc, world, from.m_82549_(side), to.m_82549_(side), to.m_82549_(side).m_82546_(border), from.m_82549_(side).m_82546_(border), borderArgb);
        solidQuad(vc, world, from.m_82546_(side), to.m_82546_(side), to.m_82546_(side).m_82549_(border), from.m_82546_(side).m_82549_(border), borderArgb);
        // Schuivende richting-pijltjes (net boven de vul-laag)
        double spacing = 2.2;
        // The double modulo maps any phase, including a negative one, into [0, 1) before it is
        // scaled to one spacing. For example, −0.25 becomes 0.75, which gives a shift of 1.65.
        double shift = ((arrowPhase % 1f) + 1f) % 1f * spacing;
        double dy = to.f_82480_ - from.f_82480_;
        Vec3 fwd = new Vec3(fx, 0, fz);
        // Arrows are placed every 2.2 blocks from the shifted start while the position is still
        // before the line's end. For example, a length of 5 with shift 0.5 puts arrows at 0.5, 2.7
        // and 4.9, and increasing the phase slides them forward.
        for (double d = shift; d < len; d += spacing) {
            double t = d / len;
            // The arrow base follows the line's height and is raised 0.01 above it, so the
            // chevrons sit just above the fill and do not z-fight with it.
            Vec3 base = new Vec3(from.f_82479_ + dx * t, from.f_82480_ + dy * t + 0.01, from.f_82481_ + dz * t);
            // The tip reaches forward 0.85 times the half width, capped at 0.85 blocks, so wide
            // lines do not get very long arrows.
            Vec3 tip = base.m_82549_(fwd.m_82490_(Math.min(0.85, halfWidth * 0.85)));
            // back sets the chevron's thickness: each arm is moved 0.18 blocks back against the
            // direction of travel.
            Vec3 back = fwd.m_82490_(-0.18);
            Vec3 wing = side.m_82490_(0.7);
            // Arrow alpha follows sin(π·t) times 0.8, so arrows fade in near from, are at most 80%
            // of the border alpha in the middle and fade out near to.
            int arrowArgb = scaleAlpha(borderArgb, (float) Math.sin(Math.PI * t) * 0.8f);
            // Chevron als twee quads
            solidQuad(vc, world, base.m_82549_(wing), tip, tip.m_82549_(back), base.m_82549_(wing).m_82549_(back), arrowArgb);
            // The second arm mirrors the first on the opposite side. The two arms meet at the
            // shared tip and form the chevron.
            solidQuad(vc, world, base.m_82546_(wing), tip, tip.m_82549_(back), base.m_82546_(wing).m_82549_(back), arrowArgb);
        }
    }

    /**
     * Billboard die rond de verticale as naar de camera draait maar rechtop blijft.
     * {@code base} is het grond-midden; de sprite loopt omhoog tot {@code height}.
     */
    public static void texturedUprightBillboard(VertexConsumer vc, PoseStack.Pose pose,
                                                Vec3 cameraPos, Vec3 base,
                                                double halfWidth, double height,
                                                float u0, float v0, float u1, float v1,
                                                int argb, boolean doubleSided) {
        // The billboard is skipped when it has no width, when its height is (nearly) zero, or when
        // its colour is exactly 0. A negative height lets the sprite hang downward from base.
        if (halfWidth <= 1.0e-6 || Math.abs(height) <= 1.0e-6 || argb == 0) return;
        // Horizontale zijrichting, loodrecht op de richting naar de camera in het grondvlak.
        double dx = cameraPos.f_82479_ - base.f_82479_;
        double dz = cameraPos.f_82481_ - base.f_82481_;
        // The variable holds the horizontal side direction (−dz, 0, dx), perpendicular to the flat
        // direction from base to camera. When the camera is directly above base, that direction is
        // undefined, and the X axis is used instead.
        Vec3 toCam = (dx * dx + dz * dz) < 1.0e-6 ? AXIS_X : new Vec3(-dz, 0, dx).m_82541_();
        Vec3 right = toCam.m_82490_(halfWidth);
        // The top corners are base ± right raised by height, and the bottom corners are base ±
        // right. The sprite therefore rotates only about the vertical axis and stays upright.
        Vec3 tl = base.m_82546_(right).m_82520_(0, height, 0);
        Vec3 tr = base.m_82549_(right).m_82520_(0, height, 0);
        Vec3 br = base.m_82549_(right);
        Vec3 bl = base.m_82546_(right);
        // The corners are passed as tl, tr, br, bl, so u0 maps to the tl/bl edge and v0 to the
        // top.
        texturedQuad(vc, pose, tl, tr, br, bl, u0, v0, u1, v1, argb, doubleSided);
    }

    // ══════════════════════════════════════════════════════════════════════════
    // § TERRAIN-CONFORMING DECALS
    // ══════════════════════════════════════════════════════════════════════════

    /**
     * Solid vierkant dat zich aan het terrein aanpast: een resolution×resolution raster van
     * quads waarvan iedere hoek-Y uit {@code groundYSampler.applyAsDouble(wx, wz)} komt
     * (wereld-XZ → maaiveld-Y). {@code center} bepaalt alleen het midden in X/Z;
     * {@code lift} tilt de hele mesh op (tegen z-fighting).
     */
    public static void solidTerrainDecal(VertexConsumer vc, Matrix4f world,
                                         Vec3 center, double halfSize, int resolution, double lift,
                                         DoubleBinaryOperator groundYSampler, int argb) {
        // Nothing is drawn without at least one cell, a size above zero, visible alpha and a
        // sampler.
        if (resolution < 1 || halfSize <= 1.0e-6 || (argb >>> 24) == 0 || groundYSampler == null) return;
        // Hoek-Y's één keer sampelen (deelt randen = naadloze mesh).
        double[][] ys = sampleTerrainGrid(center, halfSize, resolution, lift, groundYSampler);
        // The square is split into equal cells. For example, halfSize 2 with resolution 4 gives
        // 1-block cells and 16 quads.
        double cell = (halfSize * 2.0) / resolution;
        double minX = center.f_82479_ - halfSize;
        double minZ = center.f_82481_ - halfSize;
        // The rows run along Z (gz) and the columns along X (gx), which matches the ys[gz][gx]
        // layout from sampleTerrainGrid.
        for (int gz = 0; gz < resolution; gz++) {
            double z0 = minZ + gz * cell;
            double z1 = z0 + cell;
            for (int gx = 0; gx < resolution; gx++) {
                double x0 = minX + gx * cell;
                double x1 = x0 + cell;
                // Every corner reads its height from the shared grid, so neighbouring cells use
                // the same corner heights and the mesh has no cracks.
                Vec3 v00 = new Vec3(x0, ys[gz][gx], z0);
                Vec3 v10 = new Vec3(x1, ys[gz][gx + 1], z0);
                Vec3 v11 = new Vec3(x1, ys[gz + 1][gx + 1], z1);
                Vec3 v01 = new Vec3(x0, ys[gz + 1][gx], z1);
                // The quad goes (x0,z0), (x1,z0), (x1,z1), (x0,z1), so it is one-sided, with the
                // same winding as texturedGroundQuad.
                solidQuad(vc, world, v00, v10, v11, v01, argb);
            }
        }
    }

    /**
     * Textured variant van {@link #solidTerrainDecal}: zelfde terrein-conforme raster,
     * met per cel een deel van het UV-venster {@code u0..u1 × v0..v1} zodat de texture
     * het hele vierkant vult.
     */
    public static void texturedTerrainDecal(VertexConsumer vc, PoseStack.Pose pose,
                                            Vec3 center, double halfSize, int resolution, double lift,
                                            DoubleBinaryOperator groundYSampler,
                                            float u0, float v0, float u1, float v1, int argb) {
        // The guards match solidTerrainDecal, except that the colour check tests for a whole-zero
        // int.
        if (resolution < 1 || halfSize <= 1.0e-6 || argb == 0 || groundYSampler == null) return;
        double[][] ys = sampleTerrainGrid(center, halfSize, resolution, lift, groundYSampler);
        double cell = (halfSize * 2.0) / resolution;
        double minX = center.f_82479_ - halfSize;
        double minZ = center.f_82481_ - halfSize;
        for (int gz = 0; gz < resolution; gz++) {
            double z0 = minZ + gz * cell;
            double z1 = z0 + cell;
            // Each row takes its slice of the V window. For example, row 1 of 4 with v0 = 0 and v1
            // = 1 covers v 0.25..0.5.
            float tv0 = Mth.m_14179_(gz / (float) resolution, v0, v1);
            float tv1 = Mth.m_14179_((gz + 1) / (float) resolution, v0, v1);
            for (int gx = 0; gx < resolution; gx++) {
                double x0 = minX + gx * cell;
                double x1 = x0 + cell;
                // Each column takes its slice of the U window in the same way, so the cells
                // together map the window once across the whole square.
                float tu0 = Mth.m_14179_(gx / (float) resolution, u0, u1);
                float tu1 = Mth.m_14179_((gx + 1) / (float) resolution, u0, u1);
                // a=(x0,z0)=(u0,v0), b=(x1,z0)=(u1,v0), c=(x1,z1)=(u1,v1), d=(x0,z1)=(u0,v1).
                Vec3 a = new Vec3(x0, ys[gz][gx], z0);
                Vec3 b = new Vec3(x1, ys[gz][gx + 1], z0);
                Vec3 c = new Vec3(x1, ys[gz + 1][gx + 1], z1);
                Vec3 d = new Vec3(x0, ys[gz + 1][gx], z1);
                // The cell is emitted one-sided, because the sub-window UVs are passed straight to
                // texturedQuad without a back face.
                texturedQuad(vc, pose, a, b, c, d, tu0, tv0, tu1, tv1, argb, false);
            }
        }
    }

    /**
     * Solid spiraal-kolom: {@code bands} linten die langs een helix opstijgen,
     * {@code bottomRadius}→{@code topRadius} over {@code height}, {@code turns} omwentelingen.
     * Alpha volgt per vertex een sinus (opbloeien/vervagen). {@code bandHeight} =
     * verticale dikte van het lint (blokken).
     */
    public static void solidSpiral(VertexConsumer vc, Matrix4f world,
                                   Vec3 center, double bottomRadius, double topRadius, double height,
                                   int bands, double turns, double phase, double bandHeight,
                                   int stepsPerBand, int argb) {
        // The spiral needs at least one band, at least two steps per band, a non-zero height and
        // visible alpha. Fewer steps would leave the alpha envelope without an interior peak.
        if (bands < 1 || stepsPerBand < 2 || Math.abs(height) <= 1.0e-6 || (argb >>> 24) == 0) return;
        // The bands are spread evenly around the circle. For example, 3 bands start 120° apart,
        // offset by phase.
        double angStep = Math.PI * 2.0 / bands;
        for (int b = 0; b < bands; b++) {
            double baseAng = phase + b * angStep;
            for (int i = 0; i < stepsPerBand; i++) {
                float t0 = i / (float) stepsPerBand;
                float t1 = (i + 1) / (float) stepsPerBand;
                // Each band winds turns·2π radians over its whole length. For example, turns 1.5
                // makes each band go one and a half times around while it climbs.
                double a0 = baseAng + turns * Math.PI * 2.0 * t0;
                double a1 = baseAng + turns * Math.PI * 2.0 * t1;
                // The radius is interpolated from bottomRadius to topRadius in step with the
                // height, so the helix widens or narrows as it rises.
                double r0 = Mth.m_14139_(t0, bottomRadius, topRadius);
                double r1 = Mth.m_14139_(t1, bottomRadius, topRadius);
                double y0 = height * t0;
                double y1 = height * t1;
                // The alpha is scaled by sin(π·t), so each band fades in at the bottom, is at full
                // strength halfway up and fades out at the top.
                int c0 = scaleAlpha(argb, (float) Math.sin(Math.PI * t0));
                int c1 = scaleAlpha(argb, (float) Math.sin(Math.PI * t1));
                // p0 and p1 are consecutive helix points. The band is the vertical strip between
                // these points and the same points raised by bandHeight.
                Vec3 p0 = center.m_82520_(Math.cos(a0) * r0, y0, Math.sin(a0) * r0);
                Vec3 p1 = center.m_82520_(Math.cos(a1) * r1, y1, Math.sin(a1) * r1);
                // verticaal lint van de spiraal-punten tot bandHeight erboven.
                solidVertex(vc, world, p0.f_82479_, p0.f_82480_ + bandHeight, p0.f_82481_, c0);
                solidVertex(vc, world, p1.f_82479_, p1.f_82480_ + bandHeight, p1.f_82481_, c1);
                solidVertex(vc, world, p1.f_82479_, p1.f_82480_, p1.f_82481_, c1);
                solidVertex(vc, world, p0.f_82479_, p0.f_82480_, p0.f_82481_, c0);
            }
        }
    }

    /**
     * Solid kegel van de cirkel rond {@code base} (straal {@code radius}) naar het punt
     * {@code tip}; kleur van {@code baseArgb} aan de basis naar {@code tipArgb} aan de punt.
     */
    public static void solidCone(VertexConsumer vc, Matrix4f world,
                                 Vec3 base, Vec3 tip, double radius, int segments,
                                 int baseArgb, int tipArgb) {
        // The cone axis runs from the base centre to the tip. A zero-length axis, fewer than 3
        // segments, a zero radius or no visible alpha draws nothing.
        Vec3 along = tip.m_82546_(base);
        if (segments < 3 || radius <= 1.0e-6 || along.m_82556_() < 1.0e-8
                || ((baseArgb >>> 24) == 0 && (tipArgb >>> 24) == 0)) return;
        // The base circle is built in the plane perpendicular to the axis, so the cone can point
        // in any direction.
        Vec3[] basis = perpendicularBasis(along);
        double step = Math.PI * 2.0 / segments;
        for (int i = 0; i < segments; i++) {
            double a0 = i * step;
            double a1 = (i + 1) * step;
            // The rim points are base + (basis0·cos + basis1·sin)·radius, which places them on the
            // circle of the given radius around base.
            Vec3 p0 = base.m_82549_(basis[0].m_82490_(Math.cos(a0) * radius))
                    .m_82549_(basis[1].m_82490_(Math.sin(a0) * radius));
            Vec3 p1 = base.m_82549_(basis[0].m_82490_(Math.cos(a1) * radius))
                    .m_82549_(basis[1].m_82490_(Math.sin(a1) * radius));
            // zijwand-quad met twee keer de punt = driehoek.
            solidVertex(vc, world, tip.f_82479_, tip.f_82480_, tip.f_82481_, tipArgb);
            // Repeating the tip makes each quad a triangle, tip–p1–p0. No base cap is emitted, so
            // the cone is open at the bottom.
            solidVertex(vc, world, tip.f_82479_, tip.f_82480_, tip.f_82481_, tipArgb);
            solidVertex(vc, world, p1.f_82479_, p1.f_82480_, p1.f_82481_, baseArgb);
            solidVertex(vc, world, p0.f_82479_, p0.f_82480_, p0.f_82481_, baseArgb);
        }
    }

    /** Textured variant van {@link #solidCone}. */
    public static void texturedCone(VertexConsumer vc, PoseStack.Pose pose,
                                    Vec3 base, Vec3 tip, double radius, int segments,
                                    float uRepeat, float vTip, float vBase,
                                    int baseArgb, int tipArgb) {
        // The guards match solidCone, but the colour check tests whole ints equal to 0.
        Vec3 along = tip.m_82546_(base);
        if (segments < 3 || radius <= 1.0e-6 || along.m_82556_() < 1.0e-8
                || (baseArgb == 0 && tipArgb == 0)) return;
        Vec3[] basis = perpendicularBasis(along);
        double step = Math.PI * 2.0 / segments;
        // The horizontal texture repeat is divided evenly among the side faces, in the same way as
        // on the cylinder walls.
        float uStep = uRepeat / segments;
        for (int i = 0; i < segments; i++) {
            double a0 = i * step;
            double a1 = (i + 1) * step;
            float u0 = i * uStep;
            float u1 = (i + 1) * uStep;
            Vec3 p0 = base.m_82549_(basis[0].m_82490_(Math.cos(a0) * radius))
                    .m_82549_(basis[1].m_82490_(Math.sin(a0) * radius));
            Vec3 p1 = base.m_82549_(basis[0].m_82490_(Math.cos(a1) * radius))
                    .m_82549_(basis[1].m_82490_(Math.sin(a1) * radius));
            // Both tip vertices use the midpoint of the segment's u range at vTip, so each
            // triangle's texture narrows toward the apex.
            texturedVertex(vc, pose, tip.f_82479_, tip.f_82480_, tip.f_82481_, (u0 + u1) * 0.5f, vTip, tipArgb);
            texturedVertex(vc, pose, tip.f_82479_, tip.f_82480_, tip.f_82481_, (u0 + u1) * 0.5f, vTip, tipArgb);
            texturedVertex(vc, pose, p1.f_82479_, p1.f_82480_, p1.f_82481_, u1, vBase, baseArgb);
            texturedVertex(vc, pose, p0.f_82479_, p0.f_82480_, p0.f_82481_, u0, vBase, baseArgb);
        }
    }

    /**
     * Solid halve-bol-koepel boven {@code center} ({@code rings} × {@code segments},
     * apex {@code +Y}). Kleur per ring van {@code bottomArgb} (voet) naar {@code topArgb} (apex).
     */
    public static void solidDome(VertexConsumer vc, Matrix4f world,
                                 Vec3 center, double radius, int rings, int segments,
                                 int bottomArgb, int topArgb) {
        // The dome needs at least 2 rings, at least 3 segments, a radius above zero and some
        // visible alpha.
        if (rings < 2 || segments < 3 || radius <= 1.0e-6
                || ((bottomArgb >>> 24) == 0 && (topArgb >>> 24) == 0)) return;
        // For example, 3 rings give 30° bands: the ring at 30° lies at height 0.5r with radius
        // ≈0.866r, and the last ring reaches the apex, where the radius is 0.
        double latStep = (Math.PI / 2.0) / rings; // 0 (voet) .. π/2 (apex)
        double lonStep = Math.PI * 2.0 / segments;
        for (int lat = 0; lat < rings; lat++) {
            float k0 = lat / (float) rings;
            float k1 = (lat + 1) / (float) rings;
            // The colour is blended once per ring boundary, so all quads in a band share the same
            // two colours.
            int c0 = lerpArgb(bottomArgb, topArgb, k0);
            int c1 = lerpArgb(bottomArgb, topArgb, k1);
            double phi0 = lat * latStep;
            double phi1 = (lat + 1) * latStep;
            // The height is sin(φ)·r and the ring radius is cos(φ)·r, which keeps every vertex
            // exactly r away from center.
            double y0 = Math.sin(phi0) * radius;
            double y1 = Math.sin(phi1) * radius;
            double r0 = Math.cos(phi0) * radius;
            double r1 = Math.cos(phi1) * radius;
            for (int lon = 0; lon < segments; lon++) {
                double t0 = lon * lonStep;
                double t1 = (lon + 1) * lonStep;
                Vec3 p00 = center.m_82520_(Math.cos(t0) * r0, y0, Math.sin(t0) * r0);
                Vec3 p01 = center.m_82520_(Math.cos(t1) * r0, y0, Math.sin(t1) * r0);
                Vec3 p11 = center.m_82520_(Math.cos(t1) * r1, y1, Math.sin(t1) * r1);
                Vec3 p10 = center.m_82520_(Math.cos(t0) * r1, y1, Math.sin(t0) * r1);
                // The upper ring (p10, p11) is passed as the top row with c1 and the lower ring
                // (p01, p00) as the bottom row with c0.
                solidGradientQuad(vc, world, p10, p11, p01, p00, c1, c0);
            }
        }
    }

    /** Textured variant van {@link #solidDome}; {@code vScroll} verschuift de v-coördinaat. */
    public static void texturedDome(VertexConsumer vc, PoseStack.Pose pose,
                                    Vec3 center, double radius, int rings, int segments,
                                    float uRepeat, float vScroll, int bottomArgb, int topArgb) {
        // The guards match solidDome, but the colour skip tests for whole-zero ints.
        if (rings < 2 || segments < 3 || radius <= 1.0e-6
                || (bottomArgb == 0 && topArgb == 0)) return;
        double latStep = (Math.PI / 2.0) / rings;
        double lonStep = Math.PI * 2.0 / segments;
        float uStep = uRepeat / segments;
        for (int lat = 0; lat < rings; lat++) {
            float k0 = lat / (float) rings;
            float k1 = (lat + 1) / (float) rings;
            int c0 = lerpArgb(bottomArgb, topArgb, k0);
            int c1 = lerpArgb(bottomArgb, topArgb, k1);
            // v runs from 1 at the foot to 0 at the apex, shifted by vScroll. Changing vScroll
            // over time scrolls the texture up or down the dome.
            float v0 = (1f - k0) + vScroll; // v=1 onderaan → 0 apex
            float v1 = (1f - k1) + vScroll;
            double phi0 = lat * latStep;
            double phi1 = (lat + 1) * latStep;
            double y0 = Math.sin(phi0) * radius;
            double y1 = Math.sin(phi1) * radius;
            double r0 = Math.cos(phi0) * radius;
            double r1 = Math.cos(phi1) * radius;
            for (int lon = 0; lon < segments; lon++) {
                double t0 = lon * lonStep;
                double t1 = (lon + 1) * lonStep;
                // u is split by longitude in the same way as on the cylinder walls, so uRepeat
                // sets how many times the texture wraps around.
                float u0 = lon * uStep;
                float u1 = (lon + 1) * uStep;
                Vec3 p00 = center.m_82520_(Math.cos(t0) * r0, y0, Math.sin(t0) * r0);
                Vec3 p01 = center.m_82520_(Math.cos(t1) * r0, y0, Math.sin(t1) * r0);
                Vec3 p11 = center.m_82520_(Math.cos(t1) * r1, y1, Math.sin(t1) * r1);
                Vec3 p10 = center.m_82520_(Math.cos(t0) * r1, y1, Math.sin(t0) * r1);
                // hogere ring (p10/p11) krijgt v1/c1, lagere ring (p01/p00) v0/c0.
                texturedGradientQuad(vc, pose, p10, p11, p01, p00, u0, v1, u1, v0, c1, c0, false);
            }
        }
    }

    // ── Interne helpers ───────────────────────────────────────────────────────

    private static final Vec3 AXIS_X = new Vec3(1, 0, 0);
    /**
     * This is the fallback tangent and the perpendicular-reference axis for most directions.
     */
    private static final Vec3 AXIS_Y = new Vec3(0, 1, 0);
    /**
     * Together with X, this axis spans the horizontal plane used by the flat rings and by the
     * fallback basis.
     */
    private static final Vec3 AXIS_Z = new Vec3(0, 0, 1);

    /** Tangens op punt {@code i} — forward-difference aan de kop, center-difference in 't midden', achter-difference aan de staart. */
    private static Vec3 ribbonTangent(Vec3[] pts, int i, int n) {
        // The tangent comes from differences between neighbouring points and is not normalised
        // until the zero check has been done.
        Vec3 t;
        // The first sample looks forward and the last looks back. Interior points use i+1 − i−1,
        // so pts (0,0,0), (1,0,0), (2,1,0) give a tangent at index 1 along (2, 1, 0).
        if (i == 0) t = pts[1].m_82546_(pts[0]);
        else if (i == n - 1) t = pts[n - 1].m_82546_(pts[n - 2]);
        else t = pts[i + 1].m_82546_(pts[i - 1]);
        // Duplicate neighbouring points give a zero difference. Up is returned in that case so
        // that callers always receive a unit vector.
        return t.m_82556_() < 1.0e-8 ? AXIS_Y : t.m_82541_();
    }

    /** (resolution+1)² hoek-Y-raster van het terrein rond {@code center} (XZ uit sampler ± halfSize). */
    private static double[][] sampleTerrainGrid(Vec3 center, double halfSize, int resolution,
                                                double lift, DoubleBinaryOperator sampler) {
        // The grid holds (resolution+1)² corner heights. For example, resolution 8 calls the
        // sampler 81 times, not the 4·64 calls that sampling per cell would need.
        double[][] ys = new double[resolution + 1][resolution + 1];
        // The cell size and origin must match the values the decal functions recompute, so that
        // ys[gz][gx] lines up with their corner X/Z positions.
        double cell = (halfSize * 2.0) / resolution;
        double minX = center.f_82479_ - halfSize;
        double minZ = center.f_82481_ - halfSize;
        for (int gz = 0; gz <= resolution; gz++) {
            double wz = minZ + gz * cell;
            for (int gx = 0; gx <= resolution; gx++) {
                double wx = minX + gx * cell;
                // The lift is added to every sample, which raises the whole mesh evenly above the
                // ground.
                ys[gz][gx] = sampler.applyAsDouble(wx, wz) + lift;
            }
        }
        return ys;
    }

    /** Schaal alleen de alpha van {@code argb} met {@code factor} [0..1] (RGB behouden). */
    private static int scaleAlpha(int argb, float factor) {
        // The existing alpha byte is read out so that it can be scaled, while RGB is kept
        // unchanged.
        int a = (argb >>> 24) & 0xFF;
        // The factor is clamped to 0..1, so the alpha can only decrease. For example, 0x80FFFFFF
        // with factor 0.5 gives alpha 64, which is 0x40FFFFFF.
        a = Mth.m_14045_(Math.round(a * Mth.m_14036_(factor, 0f, 1f)), 0, 255);
        return (a << 24) | (argb & 0x00FFFFFF);
    }

    /** Lineair mengen ARGB-kleur A→B met {@code t} [0..1] (zie {@link #solidDome}). */
    private static int lerpArgb(int argbA, int argbB, float t) {
        // Clamping t keeps the blend between the two endpoint colours, which solidDome and
        // texturedDome rely on for their k0 and k1 ring factors.
        t = Mth.m_14036_(t, 0f, 1f);
        // All four channels, alpha included, are interpolated separately. For example, 0xFF000000
        // to 0x00FFFFFF at t = 0.5 gives 128 in every channel, which is 0x80808080.
        int a = Math.round(Mth.m_14179_(t, (argbA >>> 24) & 0xFF, (argbB >>> 24) & 0xFF));
        int r = Math.round(Mth.m_14179_(t, (argbA >>> 16) & 0xFF, (argbB >>> 16) & 0xFF));
        int g = Math.round(Mth.m_14179_(t, (argbA >>> 8) & 0xFF, (argbB >>> 8) & 0xFF));
        int b = Math.round(Mth.m_14179_(t, argbA & 0xFF, argbB & 0xFF));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    /** Een genormaliseerde vector loodrecht op {@code unitAxis} (kruisproduct met Y-up, terugval op X-as). */
    private static Vec3 perpendicularUnit(Vec3 unitAxis) {
        // Y is used as the reference unless the axis is within about 18° of vertical (|y| > 0.95).
        // In that case X is used, because crossing with a nearly parallel vector would give a
        // tiny, unstable result.
        Vec3 ref = Math.abs(unitAxis.f_82480_) > 0.95 ? AXIS_X : AXIS_Y;
        // The cross product is perpendicular to the axis and is normalised to length 1. For
        // example, axis (0, 0, 1) crossed with Y gives (−1, 0, 0).
        return unitAxis.m_82537_(ref).m_82541_();
    }
}
