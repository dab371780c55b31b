package com.obdator.voodoo.structure
