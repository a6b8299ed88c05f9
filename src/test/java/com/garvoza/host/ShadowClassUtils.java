/*
 * Lets ARouter find its generated classes in Robolectric tests by listing the class files that sit
 * directly in one package on the test class loader's classpath. getFileNameByPackageName asks the
 * class loader for every resource at the package's directory path, then reads each one: a jar's
 * entries are all walked, a directory is listed. Each name passes through add, which keeps only
 * top-level `.class` files and turns them into fully qualified names. These go into a set, so a
 * class found under two roots is returned once.
 */
package com.garvoza.host;

import android.content.Context;

import com.alibaba.android.arouter.utils.ClassUtils;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * ARouter finds its generated route classes by scanning the APK's dex files; here there is no APK:
 * the classes of that package are listed from the classpath (directories and jars).
 */
@Implements(ClassUtils.class)
public class ShadowClassUtils {

    @Implementation
    public static Set<String> getFileNameByPackageName(Context context, String packageName) throws IOException, URISyntaxException {
        // For example, "com.a.b" becomes "com/a/b/". The trailing slash makes the path match the
        // directory and also serves as the prefix that jar entries must start with.
        String dir = packageName.replace('.', '/') + "/";
        Set<String> names = new HashSet<>();
        Enumeration<URL> urls = ShadowClassUtils.class.getClassLoader().getResources(dir);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if (url.getProtocol().equals("jar")) {
                // A jar lists every entry it holds, not just the package, so the `dir` prefix
                // passed to add filters them down.
                Enumeration<JarEntry> entries = ((JarURLConnection) url.openConnection()).getJarFile().entries();
                while (entries.hasMoreElements()) {
                    add(names, packageName, dir, entries.nextElement().getName());
                }
            } else {
                // File.list returns null when the path is not a readable directory; that case
                // counts as empty.
                String[] files = new File(url.toURI()).list();
                for (String file : files == null ? new String[0] : files) {
                    // A directory listing gives bare file names, so no prefix is needed.
                    add(names, packageName, "", file);
                }
            }
        }
        return names;
    }

    private static void add(Set<String> names, String packageName, String dir, String path) {
        // With dir "com/a/b/", the entry "com/a/b/Foo.class" gives "com.a.b.Foo" (6 is the length
        // of ".class"). "com/a/b/c/Bar.class" is skipped because it has a slash after the prefix.
        if (path.startsWith(dir) && path.endsWith(".class") && path.indexOf('/', dir.length()) < 0) {
            names.add(packageName + "." + path.substring(dir.length(), path.length() - 6));
        }
    }
}
