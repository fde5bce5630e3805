// Stand-in for the simple-storage library's Storage: directories and files, as real files, under
// one root directory.
package com.sromku.simple.storage;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Each name resolves as root/directory/file. createFile writes text as UTF-8 and turns an
 * IOException into false instead of throwing.
 */
public class Storage {
    private final File mRoot;

    Storage(File root) {
        mRoot = root;
    }

    public boolean isDirectoryExists(String name) {
        return new File(mRoot, name).isDirectory();
    }

    public boolean createDirectory(String name) {
        return new File(mRoot, name).mkdirs();
    }

    public boolean createFile(String directoryName, String fileName, String content) {
        try (OutputStream out = new FileOutputStream(getFile(directoryName, fileName))) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean createFile(String directoryName, String fileName, Bitmap bitmap) {
        try (OutputStream out = new FileOutputStream(getFile(directoryName, fileName))) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    public File getFile(String directoryName, String fileName) {
        return new File(new File(mRoot, directoryName), fileName);
    }
}
