package com.alibaba.android.arouter.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Stand-in for ARouter 1.4.0's ClassUtils, its dex-file scanner: under Robolectric the app has no dex
 * files, so this one finds the route tables (the classes of a package) on the app's class path instead.
 * The router's own LogisticsCenter calls it, as it calls the real one.
 */
public class ClassUtils {

    /** The names of the classes in packageName and its sub-packages. */
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws IOException {
        Set<String> classNames = new HashSet<>();
        String path = packageName.replace('.', '/');
        // The context is ignored: where ARouter opens the app's installed dex files through it,
        // this asks the class loader for the package's folder and jar roots, so only roots that
        // loader lists are scanned.
        Enumeration<URL> roots = ClassUtils.class.getClassLoader().getResources(path);
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            if ("file".equals(root.getProtocol())) {
                collect(new File(root.getPath()), packageName, classNames);
            } else if ("jar".equals(root.getProtocol())) {
                JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                    String name = entries.nextElement().getName();
                    if (name.startsWith(path + "/") && name.endsWith(".class")) {
                        classNames.add(name.substring(0, name.length() - 6).replace('/', '.'));
                    }
                }
            }
        }
        return classNames;
    }

    private static void collect(File dir, String packageName, Set<String> classNames) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, packageName + "." + file.getName(), classNames);
            } else if (file.getName().endsWith(".class")) {
                classNames.add(packageName + "." + file.getName().substring(0, file.getName().length() - 6));
            }
        }
    }
}
