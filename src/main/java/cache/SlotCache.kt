package cache

import logging.ReportRequest

/** A report slot as DispatchTask kind 1 fills it: its state and the request handed to the sink. */
class SlotCache(@JvmField val state: Any?) {
    @JvmField var request: ReportRequest? = null
}
