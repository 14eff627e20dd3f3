package app.media2

import java.util.concurrent.atomic.AtomicInteger

/**
 * Numbers the content-read threads of RayThreadFactory kind 1 (ray-content-read-1, -2, ...).
 * RayContentStream, not built yet, keeps the same counter as instanceCount.
 */
internal val contentReadThreads = AtomicInteger()
