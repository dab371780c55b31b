package com.obdator.sdk.internal.feature

import com.obdator.sdk.event.Event

/**
 * This is the internal counterpart of onSuccess [Feature.COMPLETE]
 * It holds a reference to the variable [feature] so that we may use it internally.
 *
 * @property feature current feature being used.
 * @property nextFeature Next feature that will be used. If it is the last feature, then it will be null.
 * @constructor Invoke FeatureSuccess
 * @param workflowComplete Indicates that the entire workflow has finished successfully, not just this feature
 */
class FeatureSuccess(val feature: Feature<*, *>, val nextFeature: Feature<*, *>?, val workflowComplete: Boolean = false) : Event.Success()
