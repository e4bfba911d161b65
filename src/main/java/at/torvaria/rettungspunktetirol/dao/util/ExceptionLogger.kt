/*
 * Logs a caught throwable both to the local KotlinLogging logger and to GSLogger's shared
 * singleton.
 */
package at.torvaria.rettungspunktetirol.dao.util

import at.torvaria.library.core.logger.GSLogger
import mu.KotlinLogging

object ExceptionLogger {
    val logger = KotlinLogging.logger { }

    fun logException(t: Throwable) {
        logger.error("Caught an exception!", t)
        GSLogger.singleton().error(t)
    }
}
