/*
 * Gives the app a persistent random identifier. The first call in a process reads a file in the
 * app's private files directory, creating it with a fresh random UUID if it is absent, and caches
 * the text in a static field so later calls skip the disk. The getter is synchronized on the
 * class, so concurrent first calls cannot both create the file.
 */
package com.evdavex.acquisition;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

/**
 * 生成程序安装ID
 */
public class InstallationId {
    /**
     * Null until the first successful read; once set, the file is not consulted again in this
     * process.
     */
    private static String cachedInstallationId = null;
    private static final String INSTALLATION_FILE_NAME = "INSTALLATION";

    public synchronized static String getInstallationId(Context context) {
        if (cachedInstallationId == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION_FILE_NAME);
            try {
                if (!installation.exists())
                    writeNewInstallationId(installation);
                cachedInstallationId = readFile(installation);
            } catch (Exception e) {
                // Any I/O failure surfaces unchecked, and the cache stays null, so the next call
                // tries again.
                throw new RuntimeException(e);
            }
        }
        return cachedInstallationId;
    }

    /**
     * Read InstallationId file
     */
    private static String readFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        // Decodes with the platform default charset, matching the plain getBytes() used when
        // writing, so the ASCII UUID text round-trips.
        return new String(bytes);
    }

    /**
     * Write new InstallationId to file
     */
    private static void writeNewInstallationId(File installation) throws IOException {
        String id = UUID.randomUUID().toString();
        // A failed write removes the file, so no partial ID is read later.
        try (FileOutputStream out = new FileOutputStream(installation)) {
            out.write(id.getBytes());
        } catch (IOException e) {
            installation.delete();
            throw e;
        }
    }
}
