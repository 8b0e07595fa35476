package com.skt.o2o.agentlibV3.util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The files of the agent's log folder.
 */
public class FileUtil2 {

    public static boolean makeDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** The paths of the files in a folder, empty when there is none. */
    public static List<String> getFileList(String path) {
        List<String> files = new ArrayList<String>();
        File[] list = new File(path).listFiles();
        for (int i = 0; list != null && i < list.length; i++) {
            if (list[i].isFile()) {
                files.add(list[i].getPath());
            }
        }
        return files;
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }
}
