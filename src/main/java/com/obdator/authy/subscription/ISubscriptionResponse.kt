/*
 * Subscription details returned to callers; only keycodeStatus and expires are guaranteed
 * non-null.
 */
package com.obdator.authy.subscription

public interface ISubscriptionResponse {
    public val category: String?
    public val categoryName: String?
    public val deviceStatus: String?
    public val keycodeStatus: String
    public val keycode: String?
    public val expires: Long
    public val features: List<String>?
}
