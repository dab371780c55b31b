/*
 * Declares a three-step feature chain for a workflow registry, permission then scanning then
 * notification, with each step advancing on COMPLETE. It also builds a new feature instance for
 * whichever class the workflow asks for.
 */
package com.obdator.wsam.core.platform.state

import com.obdator.voodoo.platform.ILogger
import com.obdator.voodoo.standard.Fail
import com.obdator.voodoo.structure.Injection
import com.obdator.voodoo.structure.registry.Registered
import com.obdator.voodoo.structure.registry.WorkflowRegistry
import com.obdator.voodoo.structure.workflow.Feature
import com.obdator.wsam.core.platform.state.flows.NotificationFeature
import com.obdator.wsam.core.platform.state.flows.PermissionFeature
import com.obdator.wsam.core.platform.state.flows.ScanningFeature
import kotlin.reflect.KClass

class WrStateFeatureFactory: WorkflowRegistry() {
    init {
        addToRegistry(Registered(PermissionFeature::class, memoryModel, false))
        addToRegistry(Registered(ScanningFeature::class, memoryModel, false))
        // Completing the permission feature leads to scanning; with the later transition this
        // gives the order Permission, Scanning, Notification.
        storeTransition(Triple(PermissionFeature::class, Feature.TRANSITION.COMPLETE, ScanningFeature::class))
        addToRegistry(Registered(ScanningFeature::class, memoryModel, false))
        addToRegistry(Registered(NotificationFeature::class, memoryModel, false))
        storeTransition(Triple(ScanningFeature::class, Feature.TRANSITION.COMPLETE, NotificationFeature::class))
    }

    /**
     * Matches the requested class by equality and returns a newly constructed feature on every
     * call, so no instance is reused between requests.
     */
    override fun generate(cast: KClass<*>): Feature<*, *, Fail> {
        if(cast == NotificationFeature::class) {
            return NotificationFeature()
        }
        if(cast == PermissionFeature::class) {
            return PermissionFeature()
        }
        if(cast == ScanningFeature::class) {
            return ScanningFeature()
        }
        // Any class not matched above is logged as a warning and falls back to a new
        // PermissionFeature instead of failing.
        Injection.Registry[ILogger::class].warn { "State requested cast: $cast does not exist, returning Permissions" }
        return PermissionFeature()
    }
}
