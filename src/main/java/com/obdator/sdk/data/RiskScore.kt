/*
 * Pairs a numeric score with a RISK band; the bands cover 0 to 100 without overlap, and each maps
 * to a colour classification.
 */
package com.obdator.sdk.data

/**
 * Webroot SDK consolidated data model
 */

class RiskScore(
        val score: Double,
        val risk : RISK) {

    enum class RISK (val range: IntRange, val classification: CLASSIFICATION) {
        LOW(0..20, CLASSIFICATION.GREEN),
        MEDIUM(21..60, CLASSIFICATION.YELLOW),
        HIGH(61..100, CLASSIFICATION.RED)
    }

    enum class CLASSIFICATION (val id: Int, val color: String) {
        GREEN(0, "GREEN"),
        YELLOW(1, "YELLOW"),
        RED(2, "RED")
    }

}
