/*
 * Represents an amount of time, or a point in time counted from the epoch, as a count in one of
 * five units. Each unit knows its size in milliseconds. Conversions, comparisons and arithmetic
 * all go through milliseconds, and conversions to a coarser unit round with one shared, mutable
 * rounding mode. The companion reads the current UTC milliseconds from an injected clock and
 * subtracts it from a target to give the time remaining in any unit.
 */
package com.obdator.authy.subscription

import com.obdator.internal.platform.ICurrentTime
import com.obdator.voodoo.structure.Injection
import kotlin.math.floor

/**
 * This class is used to represent a particular amount of time, which could be used to
 * represent a point in time (since beginning of the epoch) or an amount of time, such as like
 * five minutes in the future.
 */
public sealed class EpochTime : Comparable<EpochTime> {

    public open val value: Long = 0L

    /**
     * Milliseconds in one unit of this subclass; toMillis multiplies value by it, so Minutes(5)
     * becomes Milliseconds(300000).
     */
    public abstract val millisFactor: Long

    public class Milliseconds internal constructor(override val value: Long) :
            EpochTime() {
        override val millisFactor: Long = MILLIS_FACTOR
    }

    public class Seconds internal constructor(override val value: Long) :
            EpochTime() {
        override val millisFactor: Long = SECONDS_FACTOR
    }

    public class Minutes internal constructor(override val value: Long) :
            EpochTime() {
        override val millisFactor: Long = MINUTES_FACTOR
    }

    public class Hours internal constructor(override val value: Long) :
            EpochTime() {
        override val millisFactor: Long = HOURS_FACTOR
    }

    public class Days internal constructor(override val value: Long) :
            EpochTime() {
        override val millisFactor: Long = DAYS_FACTOR
    }

    public interface IRounding {
        public fun round(value: Double): Double
    }

    public fun toMillis(): Milliseconds = when (this) {
        is Milliseconds -> this
        else -> Milliseconds(value = value * millisFactor)
    }

    /**
     * Divides the millisecond count as a Double before rounding. With UP, Milliseconds(1500) gives
     * Seconds(2); with DOWN it gives Seconds(1).
     */
    public fun toSeconds(): Seconds = when (this) {
        is Seconds -> this
        else -> rounding.round(toMillis().value.toDouble() / SECONDS_FACTOR).toLong()
            .let(::Seconds)
    }

    public fun toMinutes(): Minutes = when (this) {
        is Minutes -> this
        else -> rounding.round(toMillis().value.toDouble() / MINUTES_FACTOR).toLong()
            .let(::Minutes)
    }

    public fun toHours(): Hours = when (this) {
        is Hours -> this
        else -> rounding.round(toMillis().value.toDouble() / HOURS_FACTOR).toLong()
            .let(::Hours)
    }

    public fun toDays() = when (this) {
        is Days -> this
        else -> rounding.round(toMillis().value.toDouble() / DAYS_FACTOR).toLong()
            .let(::Days)
    }

    /**
     * Compares in milliseconds, so Seconds(60) and Minutes(1) compare as equal even though equals
     * is not overridden.
     */
    public override fun compareTo(other: EpochTime): Int =
            toMillis().value.compareTo(other.toMillis().value)

    /**
     * Both operands become milliseconds first, so the sum is always Milliseconds, whatever units
     * were added.
     */
    public operator fun plus(other: EpochTime): Milliseconds =
            (toMillis().value + other.toMillis().value).let(::Milliseconds)

    /**
     * The result is negative when other is the larger time.
     */
    public operator fun minus(other: EpochTime): Milliseconds =
            (toMillis().value - other.toMillis().value).let(::Milliseconds)

    public enum class Rounding : IRounding {
        UP {
            override fun round(value: Double): Double =
                    Math.ceil(value)
        },
        DOWN {
            override fun round(value: Double): Double =
                    floor(value)
        }
    }

    public companion object{
        public const val MILLIS_FACTOR: Long = 1L
        public const val SECONDS_FACTOR: Long = 1_000 * MILLIS_FACTOR
        public const val MINUTES_FACTOR: Long = 60 * SECONDS_FACTOR
        public const val HOURS_FACTOR: Long = 60 * MINUTES_FACTOR
        public const val DAYS_FACTOR: Long = 24 * HOURS_FACTOR

        /**
         * Shared by every conversion, so changing it changes how all later toSeconds through
         * toDays calls round.
         */
        public var rounding: Rounding = Rounding.UP

        // Get the current epoch time in milliseconds
        public fun currentEpochTime(): Milliseconds = currentTime.currentUtcMillis().let(::Milliseconds)

        // Get the difference between the current time and provided time in different units
        public fun millisUntilDate(epochTime: EpochTime): Milliseconds =
                epochTime - currentEpochTime()

        /**
         * Positive while the date is ahead and negative once it has passed. With UP, 1.2 s left
         * gives 2, while -1.8 s gives -1.
         */
        public fun secondsUntilDate(epochTime: EpochTime): Seconds =
                (epochTime - currentEpochTime()).toSeconds()

        public fun minutesUntilDate(epochTime: EpochTime): Minutes =
                (epochTime - currentEpochTime()).toMinutes()

        public fun hoursUntilDate(epochTime: EpochTime): Hours =
                (epochTime - currentEpochTime()).toHours()

        public fun daysUntilDate(epochTime: EpochTime): Days =
                (epochTime - currentEpochTime()).toDays()

        /**
         * Delegated to the injection registry; currentEpochTime and every UntilDate call read the
         * clock through it.
         */
        private val currentTime: ICurrentTime by Injection.Registry.inject(ICurrentTime::class)
    }
}
