/*
 * Lists the direct entries of a folder and picks the one with the oldest last-modified time; a
 * listing failure is wrapped in FolderReadFailed with the IOException as its cause.
 */
package com.selnenia.reactive.impl.utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

    public static class FolderReadFailed extends Exception {

        private static final long serialVersionUID = 1L;

        public FolderReadFailed(Exception e) {
            super(e);
        }

    }

    /**
     * Returns immediate children only, without recursing, in whatever order the directory stream
     * yields; an empty folder gives an empty list, and try-with-resources closes the stream.
     */
    public static List<Path> getAllPaths(Path folder) throws FolderReadFailed {
        List<Path> paths = new ArrayList<Path>();
        try (DirectoryStream<Path> directoryStream = Files.newDirectoryStream(folder)) {
            for (Path path : directoryStream) {
                paths.add(path);
            }
        } catch (IOException e) {
            throw new FolderReadFailed(e);
        }
        return paths;
    }

    /**
     * Strict less-than keeps the earlier path on ties, e.g. times 300, 100, 100 choose the second
     * path; an empty list returns null, and File.lastModified gives 0 for a missing file, so such
     * a path wins.
     */
    public static Path getFirstModifiedPath(List<Path> paths) {
        long chosenModifiedTime = Long.MAX_VALUE;
        Path chosenPath = null;
        for (Path path : paths) {
            File file = path.toFile();
            long modifiedTime = file.lastModified();
            if (modifiedTime < chosenModifiedTime) {
                chosenPath = path;
                chosenModifiedTime = modifiedTime;
            }
        }
        return chosenPath;
    }

}
