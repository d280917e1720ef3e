/*
 * Packs files and directory trees into one zip archive. zip opens the output stream and passes
 * each given path to addEntry. addEntry copies a file's bytes into a single entry or recurses
 * through a directory's children, building entry names from the folder prefix it is handed.
 */
package com.netease.nimlib.zip;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zip工具类
 */
public final class ZipUtils {

    public static void zip(List<String> pathList, String zipFilename) throws Exception {
        ZipOutputStream outputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(zipFilename)));
        try {
            for (String path : pathList) {
                addEntry(path, null, outputStream);
            }
            // finish writes the archive's central directory; close in finally releases the output
            // file even when adding an entry throws.
            outputStream.finish();
        } finally {
            outputStream.close();
        }
    }

    /**
     * folder: the entry path of the folder that holds filename, "" for the top of a folder given
     * to zip, null for a path given to zip itself.
     */
    private static void addEntry(String filename, String folder, ZipOutputStream zos) throws Exception {
        if (zos == null) {
            return;
        }
        File f = new File(filename);
        String name = (folder == null ? "" : folder) + f.getName();
        if (f.isFile()) {
            ZipEntry anEntry = new ZipEntry(name);
            FileInputStream in = new FileInputStream(f);
            BufferedInputStream bis = new BufferedInputStream(in);
            try {
                zos.putNextEntry(anEntry);
                byte[] buffer = new byte[4096];
                int bytes_read;
                while ((bytes_read = bis.read(buffer)) != -1) {
                    zos.write(buffer, 0, bytes_read);
                }
                zos.closeEntry();
            } finally {
                bis.close();
            }
        } else {
            String filePath[] = f.list();
            // list returns null when the path is not a directory or cannot be listed, such as a
            // path that does not exist.
            if (filePath == null) {
                throw new FileNotFoundException(filename);
            }
            if (filePath.length > 0) {
                for (int i = 0; i < filePath.length; i++) {
                    // A directory given to zip contributes no name of its own: zipping "logs" that
                    // holds "a.txt" and "sub/b.txt" yields the entries "a.txt" and "sub/b.txt".
                    addEntry(filename + File.separator + filePath[i], folder == null ? "" : name + "/", zos);
                }
            } else {
                ZipEntry entry = new ZipEntry(name + "/");
                zos.putNextEntry(entry);
                zos.closeEntry();
            }
        }
    }

}
