/*
 * Marker type for the properties object that a model holds.
 */
package com.obdator.voodoo.ui

interface IProperty {}
