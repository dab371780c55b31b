/*
 * Top-level parsed configuration: version, name, maximum score and feature groups.
 */
package com.obdator.wsam.core.scoringConfiguration.model

data class SafetyScoreConfiguration(val version: Int, val name: String, val maxScore: Int, val features: List<FeatureType>)
