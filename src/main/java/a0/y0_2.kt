package a0

import java.io.File

/**
 * A file read whole under its monitor (FileAccessAction mode 5, the plain legacy Studio queue
 * file): [y] runs the read it is handed and gives its result.
 */
class y0_2(@JvmField val file: File) {
    fun y(read: () -> Any?): Any? = read()
}
