// Stand-in for Tinkers' Construct's FloatToolStat (hpslib build; not the real class).
package slimeknights.tconstruct.library.tools.stat;

/** A float stat clamped to [min, max]. */
public class FloatToolStat implements INumericToolStat<Float> {

    private final ToolStatId name;
    private final float defaultValue;
    private final float min;
    private final float max;

    public FloatToolStat(ToolStatId name, float defaultValue, float min, float max) {
        this.name = name;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }

    private static final class State {
        float base;
        float add;
        float percent;
        float multiply = 1;
    }

    @Override
    public ToolStatId getName() {
        return name;
    }

    @Override
    public Float getDefaultValue() {
        return defaultValue;
    }

    @Override
    public Object makeBuilder() {
        State state = new State();
        state.base = defaultValue;
        return state;
    }

    private State state(ModifierStatsBuilder builder) {
        return (State) builder.getBuilder(this);
    }

    @Override
    public void add(ModifierStatsBuilder builder, double value) {
        state(builder).add += (float) value;
    }

    @Override
    public void percent(ModifierStatsBuilder builder, double value) {
        state(builder).percent += (float) value;
    }

    @Override
    public void multiply(ModifierStatsBuilder builder, double value) {
        state(builder).multiply *= (float) value;
    }

    @Override
    public void update(ModifierStatsBuilder builder, double value) {
        state(builder).base = (float) value;
    }

    @Override
    public Float build(Object builder) {
        State state = (State) builder;
        float value = (state.base + state.add) * (1 + state.percent) * state.multiply;
        return Math.max(min, Math.min(max, value));
    }

    @Override
    public String toString() {
        return name.toString();
    }
}
