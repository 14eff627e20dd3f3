/*
 * Runs one file operation on the stored File, chosen by mode. Mode 3 calls
 * MediaUtils.checkFreeSpace and returns Unit, and mode 4 returns the usable byte count. Modes 0, 1
 * and 2 open the file read-only as a RandomAccessMediaDataSource. Any other mode builds an a0.y0_2
 * over the file and returns the List from its y call. Checked exceptions pass through unchanged
 * even though Function0 declares none.
 */
package app.media2;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FileAccessAction implements Function0 {
    public final int mode;
    public final File file;

    public FileAccessAction(File file, int mode) {
        this.mode = mode;
        this.file = file;
    }

    @Override
    public final Object invoke() {
        try {
            int currentMode = mode;
            if (currentMode != 3) {
                if (currentMode != 4) {
                    File target = file;
                    if (currentMode != 0) {
                        Object data;
                        if (currentMode != 1) {
                            if (currentMode != 2) {
                                a0.y0_2 fileStore = new a0.y0_2(target);
                                synchronized (fileStore) {
                                    data = (List) fileStore.y(new MacKeyFactory(4, fileStore));
                                }
                            } else {
                                // The RandomAccessFile is not closed here; it stays open inside
                                // the returned data source. A missing file makes this constructor
                                // throw FileNotFoundException, which reaches the caller as is.
                                RandomAccessFile randomAccessFile = new RandomAccessFile(target, "r");
                                data = new RandomAccessMediaDataSource(randomAccessFile, target);
                            }
                        } else {
                            RandomAccessFile randomAccessFile2 = new RandomAccessFile(target, "r");
                            data = new RandomAccessMediaDataSource(randomAccessFile2, target);
                        }
                        return data;
                    } else {
                        RandomAccessFile randomAccessFile3 = new RandomAccessFile(target, "r");
                        Object data = new RandomAccessMediaDataSource(randomAccessFile3, target);
                        return data;
                    }
                } else {
                    // getUsableSpace returns 0 instead of throwing when the path does not name a
                    // partition, for example a missing file.
                    return Long.valueOf(file.getUsableSpace());
                }
            } else {
                MediaUtils.checkFreeSpace(file);
                return Unit.INSTANCE;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original throwable leaves untouched. This
        // method never returns; the RuntimeException return type only lets callers write throw
        // rethrow(...).
        throw (T) thrown;
    }
}
