/*
 * Same fields as ISubscriptionResponse plus epochDate; only keycodeStatus, expires and epochDate
 * are non-nullable.
 */
package com.obdator.authy.subscription

public interface ISubscriptionInfo {
    public val category: String?
    public val categoryName: String?
    public val deviceStatus: String?
    public val keycodeStatus: String
    public val keycode: String?
    public val expires: Long
    public val epochDate: Long
    public val features: List<String>?
}
