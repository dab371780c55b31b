package com.obdator.sdk.internal.feature

import com.obdator.sdk.internal.event.BaseEvent

/**
 * Progress, success and fail callbacks all carry the feature that produced them.
 */
internal typealias FeatureFlowEvent = BaseEvent<FeatureProgress, FeatureSuccess, FeatureFail>

/**
 * Base class used for working through our [FeatureFlowEvent].
 * Use this internally to do work in towards the [FeatureSuccess].
 */
internal open class FeatureWorkflowEvent(isSoftEvent: Boolean = true) : FeatureFlowEvent(isSoftEvent) {
    // No-op defaults so subclasses override only the callbacks they need.
    override fun onProgress(result: FeatureProgress) {
    }

    override fun onFail(result: FeatureFail) {
    }

    override fun onSuccess(result: FeatureSuccess) {
    }
}
