/*
 * A named group of features, found by its type key.
 */
package com.obdator.wsam.core.scoringConfiguration.model

data class FeatureType(val type: String, val elements: List<Feature>)
