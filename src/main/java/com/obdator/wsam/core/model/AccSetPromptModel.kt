/*
 * Another prompt model that inherits BasePermissionsModel's skip and agree state handling.
 */
package com.obdator.wsam.core.model

class AccSetPromptModel() :
    BasePermissionsModel(),
    IAccSetPromptModel<PromptState, PromptAction, PromptProperty>
