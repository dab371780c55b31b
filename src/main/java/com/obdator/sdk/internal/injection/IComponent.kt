package com.obdator.sdk.internal.injection

/**
 *
 * Marker interface for classes that receive injected resources
 **/
interface IComponent
