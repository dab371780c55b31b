package com.obdator.authy.feature
