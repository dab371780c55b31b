package com.obdator.wsam.core.platform.state.flows
