// Stand-in for Forge's mixin loader (hpslib build; not the real one): weaves hpslib.mixins.json into the class files.
package stubs.mixin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Handle;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldInsnNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.FrameNode;
import org.objectweb.asm.tree.InsnList;
import org.objectweb.asm.tree.InsnNode;
import org.objectweb.asm.tree.IntInsnNode;
import org.objectweb.asm.tree.InvokeDynamicInsnNode;
import org.objectweb.asm.tree.JumpInsnNode;
import org.objectweb.asm.tree.LabelNode;
import org.objectweb.asm.tree.LdcInsnNode;
import org.objectweb.asm.tree.LocalVariableNode;
import org.objectweb.asm.tree.MethodInsnNode;
import org.objectweb.asm.tree.MethodNode;
import org.objectweb.asm.tree.MultiANewArrayInsnNode;
import org.objectweb.asm.tree.TypeInsnNode;
import org.objectweb.asm.tree.VarInsnNode;

/**
 * Build-time weaver run at process-classes: args[0] is the classes folder holding hpslib.mixins.json.
 * Each listed mixin is applied to its target class file in place, as the mixin loader would at class
 * load. Supported: the mixin's interfaces, @Shadow fields (which the target must hold) and methods,
 * @Unique fields and the mixin's methods copied in, @Inject at HEAD and TAIL (cancellable at HEAD),
 * @Accessor, @Invoker, @ModifyConstant(intValue). A woven class carries a Woven marker naming its
 * mixins, so a second run leaves it alone.
 */
public final class Weaver implements Opcodes {
    private static final String ANN = "Lorg/spongepowered/asm/mixin/";
    private static final String CI = "org/spongepowered/asm/mixin/injection/callback/CallbackInfo";
    private static final String CIR = CI + "Returnable";
    private static final String[] BOXES = {null, "java/lang/Boolean", "java/lang/Character", "java/lang/Byte",
        "java/lang/Short", "java/lang/Integer", "java/lang/Float", "java/lang/Long", "java/lang/Double"};
    private static final String MARK = "Lstubs/mixin/Woven;";

    private final Path dir;
    private final Map<String, ClassNode> targets = new LinkedHashMap<>();
    private final Map<String, List<String>> changed = new LinkedHashMap<>();
    private String m;
    private String t;
    private final Map<String, String> renames = new HashMap<>();

    private Weaver(Path dir) {
        this.dir = dir;
    }

    public static void main(String[] args) throws IOException {
        Path dir = Path.of(args[0]);
        JsonObject config = JsonParser.parseString(Files.readString(dir.resolve("hpslib.mixins.json"))).getAsJsonObject();
        String pkg = config.get("package").getAsString();
        Weaver weaver = new Weaver(dir);
        int applied = 0, done = 0, skipped = 0;
        for (String list : new String[] {"mixins", "client", "server"}) {
            if (!config.has(list)) {
                continue;
            }
            for (JsonElement entry : config.getAsJsonArray(list)) {
                String name = pkg + "." + entry.getAsString();
                ClassNode mixin = weaver.read(name.replace('.', '/'));
                if (mixin == null) {
                    System.out.println("[WARNING] Weaver: mixin " + name + " is not built, skipped");
                    skipped++;
                    continue;
                }
                AnnotationNode ann = find(mixin.invisibleAnnotations, mixin.visibleAnnotations, "Mixin");
                for (Object value : list(get(ann, "value"))) {
                    int r = weaver.apply(mixin, name, ((Type) value).getInternalName());
                    applied += r > 0 ? 1 : 0; done += r == 0 ? 1 : 0; skipped += r < 0 ? 1 : 0;
                }
                for (Object value : list(get(ann, "targets"))) {
                    int r = weaver.apply(mixin, name, ((String) value).replace('.', '/'));
                    applied += r > 0 ? 1 : 0; done += r == 0 ? 1 : 0; skipped += r < 0 ? 1 : 0;
                }
            }
        }
        for (Map.Entry<String, List<String>> woven : weaver.changed.entrySet()) {
            ClassNode target = weaver.targets.get(woven.getKey());
            ClassWriter writer = new ClassWriter(ClassWriter.COMPUTE_MAXS);
            target.accept(writer);
            byte[] bytes = writer.toByteArray();
            String text = new String(bytes, StandardCharsets.ISO_8859_1);
            for (String mixin : woven.getValue()) {
                if (text.contains(mixin)) {
                    throw new IllegalStateException("Weaver: " + target.name + " still refers to mixin " + mixin);
                }
            }
            Files.write(weaver.dir.resolve(target.name + ".class"), bytes);
        }
        System.out.println("Weaver: " + applied + " mixins woven into " + weaver.changed.size()
                + " classes, " + done + " already woven, " + skipped + " skipped");
    }

    /** Applies one mixin to one target: 1 woven, 0 already woven, -1 target missing. */
    private int apply(ClassNode mixinFile, String mixinName, String targetName) throws IOException {
        ClassNode target = targets.containsKey(targetName) ? targets.get(targetName) : read(targetName);
        targets.put(targetName, target);
        if (target == null) {
            System.out.println("[WARNING] Weaver: target " + targetName + " of " + mixinName + " is not built, skipped");
            return -1;
        }
        AnnotationNode mark = find(target.invisibleAnnotations, null, MARK);
        if (mark == null) {
            mark = new AnnotationNode(MARK);
            mark.values = new ArrayList<>(List.of("value", new ArrayList<String>()));
            target.invisibleAnnotations = target.invisibleAnnotations == null ? new ArrayList<>() : target.invisibleAnnotations;
            target.invisibleAnnotations.add(mark);
        }
        @SuppressWarnings("unchecked")
        List<String> woven = (List<String>) mark.values.get(1);
        if (woven.contains(mixinName)) {
            return 0;
        }
        woven.add(mixinName);
        ClassNode mixin = read(mixinFile.name); // a fresh copy per target, as it is rewritten below
        m = mixin.name;
        t = target.name;
        boolean itf = (mixin.access & ACC_INTERFACE) != 0;
        List<String> mixins = changed.computeIfAbsent(t, k -> new ArrayList<>());
        if (!itf) {
            mixins.add(m); // a class mixin must leave no reference to itself in the woven target
        }
        for (String i : itf ? List.of(m) : mixin.interfaces) {
            if (!target.interfaces.contains(i)) {
                target.interfaces.add(i);
            }
        }
        for (FieldNode f : mixin.fields) {
            if (find(f.invisibleAnnotations, f.visibleAnnotations, "Shadow") == null) {
                f.desc = d(f.desc);
                f.signature = d(f.signature);
                target.fields.add(f);
            } else if (target.fields.stream().noneMatch(tf -> tf.name.equals(f.name) && tf.desc.equals(d(f.desc)))) {
                throw new IllegalStateException("Weaver: shadow field " + f.name + " " + f.desc + " of " + mixinName + " is not in " + t);
            }
        }
        renames.clear();
        for (MethodNode mn : mixin.methods) {
            if ((mn.access & ACC_SYNTHETIC) != 0 && method(target, mn.name, d(mn.desc)) != null) {
                renames.put(mn.name + mn.desc, mn.name + "$" + m.substring(m.lastIndexOf('/') + 1));
            }
        }
        List<MethodNode> added = new ArrayList<>();
        // The mixin's constructors and static initializer are never copied, so field initializers
        // written in the mixin do not run in the target, unlike Mixin, which merges them into the
        // target's constructors and static initializer.
        for (MethodNode mn : mixin.methods) {
            AnnotationNode accessor = find(mn.invisibleAnnotations, mn.visibleAnnotations, "gen/Accessor");
            AnnotationNode invoker = find(mn.invisibleAnnotations, mn.visibleAnnotations, "gen/Invoker");
            if (accessor != null || invoker != null) {
                added.add(generate(target, mn, accessor != null ? accessor : invoker, accessor != null));
            } else if (!itf && (mn.access & ACC_ABSTRACT) == 0 && !mn.name.startsWith("<")
                    && find(mn.invisibleAnnotations, mn.visibleAnnotations, "Shadow") == null) {
                fix(mn);
                added.add(mn);
            }
        }
        for (MethodNode handler : added) {
            AnnotationNode inject = find(handler.invisibleAnnotations, handler.visibleAnnotations, "injection/Inject");
            AnnotationNode modify = find(handler.invisibleAnnotations, handler.visibleAnnotations, "injection/ModifyConstant");
            AnnotationNode ann = inject != null ? inject : modify;
            if (ann == null) {
                continue;
            }
            for (Object spec : list(get(ann, "method"))) {
                List<MethodNode> hits = new ArrayList<>();
                for (MethodNode tm : target.methods) {
                    String s = (String) spec;
                    if (s.contains("(") ? s.equals(tm.name + tm.desc) : s.equals(tm.name)) {
                        hits.add(tm);
                    }
                }
                if (hits.isEmpty()) {
                    throw new IllegalStateException("Weaver: " + mixinName + " finds no method " + spec + " in " + t);
                }
                for (MethodNode tm : hits) {
                    // Only the first @At of an @Inject and the first @Constant of a
                    // @ModifyConstant are read here, where Mixin applies the handler at every one
                    // listed.
                    if (inject != null) {
                        inject(tm, handler, (String) get((AnnotationNode) list(get(ann, "at")).get(0), "value"),
                                Boolean.TRUE.equals(get(ann, "cancellable")));
                    } else {
                        int n = (Integer) get((AnnotationNode) list(get(ann, "constant")).get(0), "intValue");
                        modifyConstant(tm, handler, n);
                    }
                }
            }
        }
        for (MethodNode mn : added) {
            MethodNode old = method(target, mn.name, mn.desc);
            if (old != null) {
                target.methods.remove(old); // a mixin method of the same name and descriptor replaces the target's
            }
            target.methods.add(mn);
        }
        return 1;
    }

    /**
     * HEAD: first instruction (in a constructor, after its super or this call); TAIL: before the final return.
     * As in Mixin, a void target's handler takes a CallbackInfo and a non-void one's a CallbackInfoReturnable
     * (HEAD only here); once a cancellable handler cancels it, the target returns the callback's value.
     */
    private void inject(MethodNode tm, MethodNode handler, String at, boolean cancellable) {
        Type[] args = Type.getArgumentTypes(tm.desc);
        Type ret = Type.getReturnType(tm.desc);
        String cb = ret.getSort() == Type.VOID ? CI : CIR;
        int n = Type.getArgumentTypes(handler.desc).length - 1;
        StringBuilder want = new StringBuilder("(");
        for (int i = 0; i < n && i < args.length; i++) {
            want.append(args[i].getDescriptor());
        }
        if (n > args.length || !handler.desc.equals(want + "L" + cb + ";)V")) {
            throw new IllegalStateException("Weaver: handler " + handler.name + handler.desc + " does not fit " + t + "." + tm.name + tm.desc
                    + " (its callback must be " + cb + ")");
        }
        if (cb.equals(CIR) && !"HEAD".equals(at)) {
            throw new IllegalStateException("Weaver: only HEAD injections into non-void methods are supported (" + handler.name + ")");
        }
        InsnList call = new InsnList();
        int callback = tm.maxLocals++;
        call.add(new TypeInsnNode(NEW, cb));
        call.add(new InsnNode(DUP));
        call.add(new LdcInsnNode(tm.name));
        if (cb.equals(CIR)) {
            call.add(new InsnNode(cancellable ? ICONST_1 : ICONST_0));
        }
        call.add(new MethodInsnNode(INVOKESPECIAL, cb, "<init>", cb.equals(CIR) ? "(Ljava/lang/String;Z)V" : "(Ljava/lang/String;)V", false));
        call.add(new VarInsnNode(ASTORE, callback));
        if ((handler.access & ACC_STATIC) == 0) {
            call.add(new VarInsnNode(ALOAD, 0));
        }
        int slot = (tm.access & ACC_STATIC) != 0 ? 0 : 1;
        for (int i = 0; i < n; i++) {
            call.add(new VarInsnNode(args[i].getOpcode(ILOAD), slot));
            slot += args[i].getSize();
        }
        call.add(new VarInsnNode(ALOAD, callback));
        call.add(invoke(handler));
        // A void target gets no cancel check even when cancellable is set, so a handler's cancel()
        // leaves the method running on, unlike Mixin, where cancelling a cancellable CallbackInfo
        // returns from the method at once.
        if (cancellable && cb.equals(CIR)) {
            LabelNode proceed = new LabelNode();
            call.add(new VarInsnNode(ALOAD, callback));
            call.add(new MethodInsnNode(INVOKEVIRTUAL, CIR, "isCancelled", "()Z", false));
            call.add(new JumpInsnNode(IFEQ, proceed));
            call.add(new VarInsnNode(ALOAD, callback));
            call.add(new MethodInsnNode(INVOKEVIRTUAL, CIR, "getReturnValue", "()Ljava/lang/Object;", false));
            String type = ret.getSort() <= Type.DOUBLE ? BOXES[ret.getSort()] : ret.getInternalName();
            call.add(new TypeInsnNode(CHECKCAST, type));
            if (ret.getSort() <= Type.DOUBLE) {
                call.add(new MethodInsnNode(INVOKEVIRTUAL, type, ret.getClassName() + "Value", "()" + ret.getDescriptor(), false));
            }
            call.add(new InsnNode(ret.getOpcode(IRETURN)));
            // At HEAD the locals are the method's arguments, as at its start; the NOP keeps a frame the
            // method may have at its first instruction off this one's offset.
            call.add(proceed);
            call.add(new FrameNode(F_SAME, 0, null, 0, null));
            call.add(new InsnNode(NOP));
        }
        if ("HEAD".equals(at)) {
            AbstractInsnNode after = tm.name.equals("<init>") ? superCall(tm) : null;
            if (after != null) {
                tm.instructions.insert(after, call);
            } else {
                tm.instructions.insert(call);
            }
        } else if ("TAIL".equals(at)) {
            AbstractInsnNode last = null;
            for (AbstractInsnNode insn : tm.instructions) {
                last = insn.getOpcode() >= IRETURN && insn.getOpcode() <= RETURN ? insn : last;
            }
            tm.instructions.insertBefore(last, call);
        } else {
            throw new IllegalStateException("Weaver: @At(\"" + at + "\") is not supported (" + handler.name + ")");
        }
    }

    /** The constructor's own super(...) or this(...) call: the first <init> call not matched by a NEW. */
    private static AbstractInsnNode superCall(MethodNode ctor) {
        int pending = 0;
        for (AbstractInsnNode insn : ctor.instructions) {
            if (insn.getOpcode() == NEW) {
                pending++;
            } else if (insn.getOpcode() == INVOKESPECIAL && ((MethodInsnNode) insn).name.equals("<init>") && pending-- == 0) {
                return insn;
            }
        }
        return null;
    }

    /** Every int constant equal to n in the method goes through the handler, an int -> int method. */
    private void modifyConstant(MethodNode tm, MethodNode handler, int n) {
        if (!handler.desc.equals("(I)I")) {
            throw new IllegalStateException("Weaver: @ModifyConstant handler " + handler.name + handler.desc + " must be (I)I");
        }
        for (AbstractInsnNode insn : tm.instructions.toArray()) {
            int op = insn.getOpcode();
            Integer value = op >= ICONST_M1 && op <= ICONST_5 ? Integer.valueOf(op - ICONST_0)
                    : op == BIPUSH || op == SIPUSH ? Integer.valueOf(((IntInsnNode) insn).operand)
                    : insn instanceof LdcInsnNode ldc && ldc.cst instanceof Integer i ? i : null;
            if (value != null && value == n) {
                if ((handler.access & ACC_STATIC) == 0) {
                    tm.instructions.insertBefore(insn, new VarInsnNode(ALOAD, 0));
                }
                tm.instructions.insert(insn, invoke(handler));
            }
        }
    }

    /** An @Accessor (get or set a field) or @Invoker (call a method) of the target, named by value or by the method name. */
    private MethodNode generate(ClassNode target, MethodNode mn, AnnotationNode ann, boolean accessor) {
        String name = (String) get(ann, "value");
        if (name == null || name.isEmpty()) {
            Matcher matcher = Pattern.compile(accessor ? "(?:get|set|is)([A-Z].*)" : "(?:call|invoke)([A-Z].*)").matcher(mn.name);
            if (!matcher.matches()) {
                throw new IllegalStateException("Weaver: cannot tell the target member of " + m + "." + mn.name);
            }
            name = Character.toLowerCase(matcher.group(1).charAt(0)) + matcher.group(1).substring(1);
        }
        Type[] args = Type.getArgumentTypes(mn.desc);
        Type ret = Type.getReturnType(mn.desc);
        MethodNode gen = new MethodNode(mn.access & ~ACC_ABSTRACT, mn.name, mn.desc, mn.signature, null);
        InsnList code = gen.instructions;
        int slot = (mn.access & ACC_STATIC) != 0 ? 0 : 1;
        if (accessor) {
            FieldNode field = null;
            for (FieldNode f : target.fields) {
                field = f.name.equals(name) ? f : field;
            }
            if (field == null) {
                throw new IllegalStateException("Weaver: no field " + name + " in " + t + " for " + m + "." + mn.name);
            }
            boolean st = (field.access & ACC_STATIC) != 0;
            if (!st) {
                code.add(new VarInsnNode(ALOAD, 0));
            }
            if (args.length == 0) {
                code.add(new FieldInsnNode(st ? GETSTATIC : GETFIELD, t, name, field.desc));
            } else {
                code.add(new VarInsnNode(args[0].getOpcode(ILOAD), slot));
                code.add(new FieldInsnNode(st ? PUTSTATIC : PUTFIELD, t, name, field.desc));
            }
        } else {
            MethodNode called = method(target, name, mn.desc);
            boolean st = called != null && (called.access & ACC_STATIC) != 0;
            if (!st) {
                code.add(new VarInsnNode(ALOAD, 0));
            }
            for (Type arg : args) {
                code.add(new VarInsnNode(arg.getOpcode(ILOAD), slot));
                slot += arg.getSize();
            }
            code.add(called == null ? new MethodInsnNode(INVOKEVIRTUAL, t, name, mn.desc, false) : invoke(called));
        }
        code.add(new InsnNode(ret.getOpcode(IRETURN)));
        return gen;
    }

    /** Rewrites a copied method so that it refers to the target where it referred to the mixin. */
    private void fix(MethodNode mn) {
        mn.name = renames.getOrDefault(mn.name + mn.desc, mn.name);
        mn.desc = d(mn.desc);
        mn.signature = d(mn.signature);
        for (LocalVariableNode local : mn.localVariables == null ? List.<LocalVariableNode>of() : mn.localVariables) {
            local.desc = d(local.desc);
            local.signature = d(local.signature);
        }
        for (AbstractInsnNode insn : mn.instructions) {
            if (insn instanceof FieldInsnNode f) {
                f.owner = o(f.owner);
                f.desc = d(f.desc);
            } else if (insn instanceof MethodInsnNode mi) {
                mi.name = mi.owner.equals(m) ? renames.getOrDefault(mi.name + mi.desc, mi.name) : mi.name;
                mi.owner = o(mi.owner);
                mi.desc = d(mi.desc);
            } else if (insn instanceof TypeInsnNode ti) {
                ti.desc = o(ti.desc);
            } else if (insn instanceof MultiANewArrayInsnNode ma) {
                ma.desc = d(ma.desc);
            } else if (insn instanceof LdcInsnNode ldc) {
                ldc.cst = constant(ldc.cst);
            } else if (insn instanceof InvokeDynamicInsnNode indy) {
                indy.desc = d(indy.desc);
                for (int i = 0; i < indy.bsmArgs.length; i++) {
                    indy.bsmArgs[i] = constant(indy.bsmArgs[i]);
                }
            } else if (insn instanceof FrameNode frame) {
                frame.local = frameTypes(frame.local);
                frame.stack = frameTypes(frame.stack);
            }
        }
    }

    private Object constant(Object c) {
        if (c instanceof Type type) {
            return Type.getType(d(type.getDescriptor()));
        }
        if (c instanceof Handle h) {
            String name = h.getOwner().equals(m) ? renames.getOrDefault(h.getName() + h.getDesc(), h.getName()) : h.getName();
            return new Handle(h.getTag(), o(h.getOwner()), name, d(h.getDesc()), h.isInterface());
        }
        return c;
    }

    private List<Object> frameTypes(List<Object> types) {
        if (types != null) {
            types.replaceAll(type -> type instanceof String s ? o(s) : type);
        }
        return types;
    }

    /** An internal name or array descriptor, mixin replaced by target. */
    private String o(String name) {
        return name.equals(m) ? t : d(name);
    }

    /** A descriptor or signature, mixin replaced by target. */
    private String d(String desc) {
        return desc == null ? null : desc.replace("L" + m + ";", "L" + t + ";").replace("L" + m + "<", "L" + t + "<");
    }

    private MethodInsnNode invoke(MethodNode mn) {
        int op = (mn.access & ACC_STATIC) != 0 ? INVOKESTATIC : (mn.access & ACC_PRIVATE) != 0 ? INVOKESPECIAL : INVOKEVIRTUAL;
        return new MethodInsnNode(op, t, mn.name, mn.desc, false);
    }

    private static MethodNode method(ClassNode owner, String name, String desc) {
        for (MethodNode mn : owner.methods) {
            if (mn.name.equals(name) && mn.desc.equals(desc)) {
                return mn;
            }
        }
        return null;
    }

    private ClassNode read(String internalName) throws IOException {
        Path file = dir.resolve(internalName + ".class");
        if (!Files.isRegularFile(file)) {
            return null;
        }
        ClassNode node = new ClassNode();
        new ClassReader(Files.readAllBytes(file)).accept(node, 0);
        return node;
    }

    /** The annotation with the given descriptor, or the Mixin annotation at the given path (e.g. "gen/Accessor"). */
    private static AnnotationNode find(List<AnnotationNode> a, List<AnnotationNode> b, String name) {
        String desc = name.startsWith("L") ? name : ANN + name + ";";
        for (List<AnnotationNode> anns : List.of(a == null ? List.<AnnotationNode>of() : a, b == null ? List.<AnnotationNode>of() : b)) {
            for (AnnotationNode ann : anns) {
                if (ann.desc.equals(desc)) {
                    return ann;
                }
            }
        }
        return null;
    }

    private static Object get(AnnotationNode ann, String key) {
        for (int i = 0; ann != null && ann.values != null && i < ann.values.size(); i += 2) {
            if (ann.values.get(i).equals(key)) {
                return ann.values.get(i + 1);
            }
        }
        return null;
    }

    private static List<?> list(Object value) {
        return value == null ? List.of() : value instanceof List<?> l ? l : List.of(value);
    }
}
