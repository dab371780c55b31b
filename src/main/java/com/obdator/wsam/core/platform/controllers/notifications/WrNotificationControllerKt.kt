package com.obdator.wsam.core.platform.controllers.notifications
