/*
 * Opens a file as an archive and exposes only the facade interface.
 */
package com.obdator.sideshow.reqs.axis.processors.zip

import java.io.File

fun processorZipFileFactory(file: File): IZipFileFacade {
    return ProcessorZipFile(file)
}
