package com.obdator.fullthrottle.bcti

/**
 * The verdict on a URL: GOOD to allow, BAD to block, REDIRECT to send the browser to the
 * reputation's url instead.
 */
enum class DETERMINATION {
    GOOD,
    BAD,
    REDIRECT
}
