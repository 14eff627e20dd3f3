package io.garronor.ray.launcher

import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQueryBuilder
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import androidx.media3.common.C
import androidx.media3.common.DataReader
import androidx.media3.common.Format
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.datasource.DataSpec
import androidx.media3.datasource.FileDataSource
import androidx.media3.extractor.DefaultExtractorInput
import androidx.media3.extractor.DefaultExtractorsFactory
import androidx.media3.extractor.Extractor
import androidx.media3.extractor.ExtractorInput
import androidx.media3.extractor.ExtractorOutput
import androidx.media3.extractor.PositionHolder
import androidx.media3.extractor.SeekMap
import androidx.media3.extractor.TrackOutput
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowContentResolver
import java.io.File
import java.io.FileNotFoundException

/**
 * Android's part for the device's media store in a run: a provider under the `media` authority
 * holding the video rows that Android's media scanner writes, and the scanner that writes them
 * for the files a run names (`--video FILE`): the file's real size, and the container type,
 * duration and picture size read from the file by media3's extractors.
 */
object MediaStoreScanner {
    /** Puts the media store in place for this process's content resolver. */
    fun install(): MediaStoreProvider {
        // Attached to the application as the system attaches a provider (attachInfo runs onCreate),
        // so that the player can open a video's descriptor through it.
        val provider = MediaStoreProvider().apply {
            attachInfo(RuntimeEnvironment.getApplication(), ProviderInfo().apply { authority = MediaStore.AUTHORITY; exported = true })
        }
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, provider)
        return provider
    }

    /** Scans [file] into the media store, as the scanner does for a new video; returns its row. */
    fun scan(context: Context, file: File): Uri {
        require(file.isFile) { "no such video file: $file" }
        val probe = VideoProbe.read(file)
        val now = System.currentTimeMillis() / 1000
        val values = ContentValues().apply {
            put(MediaStore.MediaColumns.DATA, file.absolutePath)
            put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
            put(MediaStore.MediaColumns.TITLE, file.name.substringBeforeLast('.', file.name))
            put(MediaStore.MediaColumns.MIME_TYPE, probe.mimeType)
            put(MediaStore.MediaColumns.SIZE, file.length())
            if (probe.durationMs > 0) put(MediaStore.MediaColumns.DURATION, probe.durationMs)
            if (probe.width > 0) put(MediaStore.MediaColumns.WIDTH, probe.width)
            if (probe.height > 0) put(MediaStore.MediaColumns.HEIGHT, probe.height)
            put(MediaStore.MediaColumns.DATE_ADDED, now)
            put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000)
            put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, file.absoluteFile.parentFile?.name)
        }
        return context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
            ?: error("the media store refused $file")
    }
}

/**
 * The media store's video table, in an SQLite database of the run's own, and its Downloads: a row an
 * app inserts there is a file under the external storage's relative path it names, written through
 * the row's descriptor.
 */
class MediaStoreProvider : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL(
            "CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, title TEXT, " +
                "mime_type TEXT, _size INTEGER, duration INTEGER, width INTEGER, height INTEGER, date_added INTEGER, " +
                "date_modified INTEGER, bucket_display_name TEXT)",
        )
        db.execSQL("CREATE TABLE downloads (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, mime_type TEXT, relative_path TEXT)")
        return true
    }

    private fun isVideo(uri: Uri) = uri.pathSegments.getOrNull(1) == "video"

    private fun isDownload(uri: Uri) = uri.pathSegments.getOrNull(1) == "downloads"

    private fun table(uri: Uri) = if (isDownload(uri)) "downloads" else "video"

    private fun rowId(uri: Uri): Long? = uri.lastPathSegment?.toLongOrNull()

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? =
        query(uri, projection, selection, selectionArgs, sortOrder, null, null)

    /** The paged form the media store takes: sort columns and direction, limit and offset. */
    override fun query(uri: Uri, projection: Array<String>?, queryArgs: Bundle?, cancellationSignal: CancellationSignal?): Cursor? {
        val args = queryArgs ?: Bundle()
        val sort = args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER)
            ?: args.getStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS)?.joinToString(", ") { column ->
                column + if (args.getInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_ASCENDING) ==
                    ContentResolver.QUERY_SORT_DIRECTION_DESCENDING) " DESC" else " ASC"
            }
        val limit = args.getInt(ContentResolver.QUERY_ARG_LIMIT, -1).takeIf { it >= 0 }
        val offset = args.getInt(ContentResolver.QUERY_ARG_OFFSET, 0)
        return query(uri, projection, args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION),
            args.getStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS), sort, limit, offset)
    }

    private fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?, limit: Int?, offset: Int?): Cursor? {
        if (!isVideo(uri) && !isDownload(uri)) return null
        val builder = SQLiteQueryBuilder().apply { tables = table(uri) }
        rowId(uri)?.let { builder.appendWhere("_id = $it") }
        val page = limit?.let { if ((offset ?: 0) > 0) "$offset, $it" else "$it" }
        return builder.query(db, projection, selection, selectionArgs, null, null, sortOrder, page)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        if (isDownload(uri) && values != null) {
            val relative = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) ?: Environment.DIRECTORY_DOWNLOADS
            val file = File(File(Environment.getExternalStorageDirectory(), relative), values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
            val row = ContentValues().apply {
                put(MediaStore.MediaColumns.DATA, file.absolutePath)
                put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
                put(MediaStore.MediaColumns.MIME_TYPE, values.getAsString(MediaStore.MediaColumns.MIME_TYPE))
                put(MediaStore.MediaColumns.RELATIVE_PATH, relative)
            }
            val id = db.insert("downloads", null, row)
            return if (id < 0) null else ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, id)
        }
        if (!isVideo(uri) || values == null) return null
        val id = db.insert("video", null, values)
        return if (id < 0) null else ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int = 0

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = 0

    override fun getType(uri: Uri): String? {
        val id = rowId(uri) ?: return if (isVideo(uri)) "vnd.android.cursor.dir/video" else null
        return column(id, "mime_type", table(uri))
    }

    /** A video plays from its row: the descriptor is the scanned file's own. */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val path = rowId(uri)?.let { column(it, "_data", table(uri)) } ?: throw FileNotFoundException(uri.toString())
        if (isDownload(uri) && mode.contains('w')) {
            File(path).parentFile?.mkdirs()
            return ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.parseMode(mode))
        }
        return ParcelFileDescriptor.open(File(path), ParcelFileDescriptor.MODE_READ_ONLY)
    }

    private fun column(id: Long, name: String, table: String = "video"): String? =
        db.query(table, arrayOf(name), "_id = ?", arrayOf(id.toString()), null, null, null).use { c ->
            if (c.moveToFirst()) c.getString(0) else null
        }
}

/** What the scanner reads from a video file: its container type, duration and picture size. */
class VideoProbe(val mimeType: String, val durationMs: Long, val width: Int, val height: Int) {
    companion object {
        private const val MAX_READS = 200_000

        fun read(file: File): VideoProbe {
            val uri = Uri.fromFile(file)
            for (extractor in DefaultExtractorsFactory().createExtractors(uri, emptyMap())) {
                try {
                    if (!open(uri, 0).use { input -> extractor.sniff(input.extractorInput) }) continue
                    return extract(uri, extractor)
                } catch (e: java.io.IOException) {
                    continue
                } finally {
                    extractor.release()
                }
            }
            return VideoProbe(extensionMime(file.name), 0, 0, 0)
        }

        private fun extract(uri: Uri, extractor: Extractor): VideoProbe {
            val output = ProbeOutput()
            extractor.init(output)
            val position = PositionHolder()
            var input = open(uri, 0)
            try {
                var reads = 0
                while (reads++ < MAX_READS && !output.done()) {
                    when (extractor.read(input.extractorInput, position)) {
                        Extractor.RESULT_END_OF_INPUT -> break
                        Extractor.RESULT_SEEK -> {
                            input.close()
                            input = open(uri, position.position)
                        }
                    }
                }
            } finally {
                input.close()
            }
            val video = output.formats.firstOrNull { it.width > 0 }
            val durationUs = output.seekMap?.durationUs?.takeIf { it != C.TIME_UNSET } ?: output.trackDurationUs
            return VideoProbe(
                containerMime(extractor.underlyingImplementation.javaClass.simpleName, uri),
                if (durationUs > 0) durationUs / 1000 else 0,
                video?.width ?: 0,
                video?.height ?: 0,
            )
        }

        private class OpenInput(val source: FileDataSource, val extractorInput: ExtractorInput) : AutoCloseable {
            override fun close() = source.close()
        }

        private fun open(uri: Uri, position: Long): OpenInput {
            val source = FileDataSource()
            val length = source.open(DataSpec.Builder().setUri(uri).setPosition(position).build())
            return OpenInput(source, DefaultExtractorInput(source, position, if (length == C.LENGTH_UNSET.toLong()) C.LENGTH_UNSET.toLong() else position + length))
        }

        private fun containerMime(extractor: String, uri: Uri): String = when (extractor) {
            "Mp4Extractor", "FragmentedMp4Extractor" -> if (uri.path.orEmpty().endsWith(".mov", true)) "video/quicktime" else "video/mp4"
            "MatroskaExtractor" -> if (uri.path.orEmpty().endsWith(".webm", true)) "video/webm" else "video/x-matroska"
            "TsExtractor" -> "video/mp2t"
            "PsExtractor" -> "video/mp2p"
            "AviExtractor" -> "video/x-msvideo"
            "FlvExtractor" -> "video/x-flv"
            "OggExtractor" -> "video/ogg"
            else -> extensionMime(uri.path.orEmpty())
        }

        private fun extensionMime(name: String): String =
            java.net.URLConnection.guessContentTypeFromName(name) ?: "application/octet-stream"
    }

    /** Takes the tracks' formats and the seek map, and throws the samples away. */
    private class ProbeOutput : ExtractorOutput {
        val formats = ArrayList<Format>()
        var seekMap: SeekMap? = null
        var trackDurationUs = 0L
        private var tracksEnded = false
        private val scratch = ByteArray(64 * 1024)

        fun done() = tracksEnded && seekMap?.durationUs?.let { it != C.TIME_UNSET } == true &&
            (formats.isNotEmpty() || trackDurationUs > 0)

        override fun track(id: Int, type: Int): TrackOutput = object : TrackOutput {
            override fun format(format: Format) {
                formats.add(format)
            }

            override fun durationUs(durationUs: Long) {
                trackDurationUs = maxOf(trackDurationUs, durationUs)
            }

            override fun sampleData(input: DataReader, length: Int, allowEndOfInput: Boolean, sampleDataPart: Int): Int {
                val read = input.read(scratch, 0, minOf(length, scratch.size))
                if (read == C.RESULT_END_OF_INPUT && !allowEndOfInput) throw java.io.EOFException()
                return read
            }

            override fun sampleData(data: ParsableByteArray, length: Int, sampleDataPart: Int) = data.skipBytes(length)

            override fun sampleMetadata(timeUs: Long, flags: Int, size: Int, offset: Int, cryptoData: TrackOutput.CryptoData?) {}
        }

        override fun endTracks() {
            tracksEnded = true
        }

        override fun seekMap(seekMap: SeekMap) {
            this.seekMap = seekMap
        }
    }
}
