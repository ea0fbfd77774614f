// Stand-in for Tinkers' Construct's INumericToolStat (hpslib build; not the real class).
package slimeknights.tconstruct.library.tools.stat;

/**
 * A number stat built as (base + additions) * (1 + percents) * multipliers, clamped; update sets
 * the base.
 */
public interface INumericToolStat<T extends Number> extends IToolStat<T> {

    void add(ModifierStatsBuilder builder, double value);

    void percent(ModifierStatsBuilder builder, double value);

    void multiply(ModifierStatsBuilder builder, double value);

    void update(ModifierStatsBuilder builder, double value);
}
