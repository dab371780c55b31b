/*
 * One scored feature: its name key, a description and a weight.
 */
package com.obdator.wsam.core.scoringConfiguration.model

data class Feature(val name: String, val description: String, val weight: Float)
