package app.text

import app.media2.ParagraphHolder

/** A laid-out text as a replay's text layout reads it: its paragraphs and its size (width high, height low). */
interface TextLayout {
    val paragraphs: ParagraphSet
    val packedSize: Long
    fun lineLeft(i: Int): Float
    fun lineRight(i: Int): Float
}

/** The paragraphs of a text: line count, width, line bounds and each paragraph's lines. */
interface ParagraphSet {
    val lineCount: Int
    val width: Float
    val infos: List<ParagraphInfo>
    fun requireLine(i: Int)
    fun lineTop(i: Int): Float
    fun lineBottom(i: Int): Float
}

/** One paragraph and the lines it holds, [startLine] inclusive to [endLine] exclusive. */
interface ParagraphInfo {
    val paragraph: ParagraphHolder
    val startLine: Int
    val endLine: Int
}

object ParagraphSearch {
    /** The index of the paragraph holding [line]: a binary search over the paragraphs' line ranges. */
    @JvmStatic
    fun indexForLine(line: Int, infos: List<*>): Int = infos.binarySearch {
        val info = it as ParagraphInfo
        when {
            info.startLine > line -> 1
            info.endLine <= line -> -1
            else -> 0
        }
    }
}
