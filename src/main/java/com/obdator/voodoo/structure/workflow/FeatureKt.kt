package com.obdator.voodoo.structure.workflow
