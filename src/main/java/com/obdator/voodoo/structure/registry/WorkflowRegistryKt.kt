package com.obdator.voodoo.structure.registry
