/*
 * Deletes a whole tree during a file walk: each file is deleted when visited, and each directory
 * after its contents.
 */
package app.media2

import java.io.IOException
import java.nio.file.FileVisitResult
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.SimpleFileVisitor
import java.nio.file.attribute.BasicFileAttributes

internal class DeleteFileVisitor : SimpleFileVisitor<Path>() {
    override fun postVisitDirectory(dir: Path, exc: IOException?): FileVisitResult {
        // Rethrows a listing error, which stops the walk before the directory is deleted.
        if (exc != null) throw exc
        Files.deleteIfExists(dir)
        return FileVisitResult.CONTINUE
    }

    override fun visitFile(file: Path, attrs: BasicFileAttributes): FileVisitResult {
        Files.deleteIfExists(file)
        return FileVisitResult.CONTINUE
    }
}
