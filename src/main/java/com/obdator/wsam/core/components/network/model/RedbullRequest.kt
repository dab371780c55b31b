/*
 * Describes the calling device and app build, filling each field by default from injected services
 * or device info.
 */
package com.obdator.wsam.core.components.network.model

import com.obdator.authy.oauth.IServiceConfig
import com.obdator.voodoo.structure.Injection
import com.obdator.wsam.core.platform.IAppVersionInfo
import com.obdator.wsam.core.platform.IVirtualDeviceCheck
import com.obdator.wsam.core.platform.WrDeviceInfo

/**
 * Defaults are evaluated on each construction, so injected services are looked up whenever an
 * argument is omitted; clientType stays fixed.
 */
data class RedbullRequest(
    val deviceId: String = (Injection.get<IServiceConfig>()).deviceId,
    val hostName: String = WrDeviceInfo.deviceName(),
    val clientVersion: String = (Injection.get<IAppVersionInfo>()).getName().toString(),
    val clientType: String = "Android",
    val isVirtualMachine: Boolean = Injection.get<IVirtualDeviceCheck>().isDeviceVirtual()
)
