package kotlin.ranges;

public abstract class RangesKt extends RangesKt___RangesKt {
    public static float coerceAtLeast(float f, float f2) {
        return RangesKt___RangesKt.coerceAtLeast(f, f2);
    }

    public static int coerceAtLeast(int i, int i2) {
        return RangesKt___RangesKt.coerceAtLeast(i, i2);
    }

    public static long coerceAtLeast(long j, long j2) {
        return RangesKt___RangesKt.coerceAtLeast(j, j2);
    }

    public static double coerceAtMost(double d, double d2) {
        return RangesKt___RangesKt.coerceAtMost(d, d2);
    }

    public static float coerceAtMost(float f, float f2) {
        return RangesKt___RangesKt.coerceAtMost(f, f2);
    }

    public static int coerceAtMost(int i, int i2) {
        return RangesKt___RangesKt.coerceAtMost(i, i2);
    }

    public static long coerceAtMost(long j, long j2) {
        return RangesKt___RangesKt.coerceAtMost(j, j2);
    }

    public static double coerceIn(double d, double d2, double d3) {
        return RangesKt___RangesKt.coerceIn(d, d2, d3);
    }

    public static float coerceIn(float f, float f2, float f3) {
        return RangesKt___RangesKt.coerceIn(f, f2, f3);
    }

    public static int coerceIn(int i, int i2, int i3) {
        return RangesKt___RangesKt.coerceIn(i, i2, i3);
    }

    public static long coerceIn(long j, long j2, long j3) {
        return RangesKt___RangesKt.coerceIn(j, j2, j3);
    }

    public static Comparable coerceIn(Comparable comparable, ClosedFloatingPointRange closedFloatingPointRange) {
        return RangesKt___RangesKt.coerceIn(comparable, closedFloatingPointRange);
    }

    public static IntProgression downTo(int i, int i2) {
        return RangesKt___RangesKt.downTo(i, i2);
    }

    public static ClosedFloatingPointRange rangeTo(float f, float f2) {
        return RangesKt__RangesKt.rangeTo(f, f2);
    }

    public static IntProgression step(IntProgression intProgression, int i) {
        return RangesKt___RangesKt.step(intProgression, i);
    }

    public static IntRange until(int i, int i2) {
        return RangesKt___RangesKt.until(i, i2);
    }
}
