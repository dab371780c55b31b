package com.lorrovia.core

import org.koin.core.component.KoinComponent

/**
 * Base Service
 */
open class BaseService : KoinComponent {
}
