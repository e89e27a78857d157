/*
 * Build step that does the Android Gradle plugin's part for this Maven build (run by antrun before compiling):
 * unpacks the AAR dependencies (jetifying those still built on the Support Library), puts their classes on the
 * class paths, makes their resources readable for Debian's aapt 10, links the app's and the libraries' resources
 * with aapt into R.java files and target/resources.ap_, and writes Robolectric's test_config.properties.
 *
 * Usage: java -cp <jetifier-processor class path> build/AndroidPrep.java <project dir> <framework-res.apk>
 */

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Static helpers driven by main, which unpacks and patches each AAR once, collects resource dirs
 * and library packages, then feeds them to one aapt run whose outputs the test config names.
 */
public class AndroidPrep {
    /**
     * Used for the test config, and any library whose manifest names this same package is left out
     * of --extra-packages.
     */
    static final String APP_PACKAGE = "com.zenratia.mobileassistent";
    /**
     * Set once at the start of main; base is absolute, so every path resolved from these and
     * written to the config is absolute too.
     */
    static Path base, target;

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = base.resolve("target");
        String frameworkRes = args[1];
        // An AAR listed in aar/main has its classes copied to classes; one found only in aar/all
        // goes to test-classes.
        Set<String> mainAars = names(target.resolve("aar/main"));
        Set<String> allAars = names(target.resolve("aar/all"));

        List<Path> resDirs = new ArrayList<>();
        // A TreeSet keeps the packages sorted and unique, so the same libraries always give the
        // same --extra-packages argument.
        Set<String> packages = new TreeSet<>();
        for (String aar : allAars) {
            // The unpacked dir drops the .aar suffix, e.g. foo-1.0.aar becomes aars/foo-1.0.
            Path dir = target.resolve("aars").resolve(aar.replaceAll("\\.aar$", ""));
            Path src = target.resolve("aar/all").resolve(aar);
            // The .done marker is made only after unzipping and rewriting finish, so an
            // interrupted run leaves no marker and the dir is wiped and rebuilt next time; a
            // marked AAR is not unpacked again.
            if (!Files.exists(dir.resolve(".done"))) {
                deleteTree(dir);
                // The jetified copy sits beside the unpacked dirs as <name>.aar.jetified and is
                // unzipped in place of the original.
                Path in = needsJetifier(src) ? jetify(src, dir.getParent().resolve(aar + ".jetified")) : src;
                unzip(in, dir, null);
                rewriteRes(dir.resolve("res"));
                Files.createFile(dir.resolve(".done"));
            }
            Path classesOut = target.resolve(mainAars.contains(aar) ? "classes" : "test-classes");
            List<Path> jars = new ArrayList<>();
            if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
            if (Files.isDirectory(dir.resolve("libs"))) {
                try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
                    s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
                }
            }
            // Classes are copied on every run; META-INF entries are dropped, and a later jar
            // overwrites a same-named class from an earlier one.
            for (Path jar : jars) unzip(jar, classesOut, n -> !n.startsWith("META-INF/"));
            // A res dir holding only empty subdirectories counts as no resources and is not passed
            // to aapt.
            boolean hasRes = Files.isDirectory(dir.resolve("res")) && !isEmpty(dir.resolve("res"));
            if (hasRes) resDirs.add(dir.resolve("res"));
            // An AAR with a non-empty R.txt but no res still has its package registered, so aapt
            // writes an R class for it.
            if (hasRes || (Files.exists(dir.resolve("R.txt")) && Files.size(dir.resolve("R.txt")) > 0)) {
                String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
                // manifestPackage gives null when the manifest is absent or has no package
                // attribute, and then nothing is added.
                if (pkg != null && !pkg.equals(APP_PACKAGE)) packages.add(pkg);
            }
        }

        Path appRes = base.resolve("src/main/res");
        Path assets = base.resolve("src/main/assets");
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path idsRes = target.resolve("aars/_ids/res");
        // Runs on every build, before the staleness check below.
        writeIds(appRes, resDirs, idsRes.resolve("values/aar_ids.xml"));

        Path rDir = target.resolve("generated-sources/r");
        Path apk = target.resolve("resources.ap_");
        // Only the app's res, assets and manifest are compared with the apk's time; newest gives 0
        // for a missing path.
        long newest = Math.max(newest(appRes), Math.max(newest(assets), newest(manifest)));
        // Relinks when the apk is missing, older than the newest input, or the R dir is gone.
        if (!Files.exists(apk) || Files.getLastModifiedTime(apk).toMillis() < newest || !Files.isDirectory(rDir)) {
            // Cleared first so R.java files of packages no longer linked do not remain.
            deleteTree(rDir);
            Files.createDirectories(rDir);
            // -m writes R.java into package dirs under -J, -f overwrites existing output,
            // --auto-add-overlay lets later -S dirs add new resources, and -I supplies the
            // framework's android: resources.
            List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                    "-M", manifest.toString(), "-I", frameworkRes));
            if (Files.isDirectory(appRes)) cmd.addAll(List.of("-S", appRes.toString()));
            for (Path r : resDirs) cmd.addAll(List.of("-S", r.toString()));
            // The generated ids dir is always added last.
            cmd.addAll(List.of("-S", idsRes.toString()));
            if (Files.isDirectory(assets)) cmd.addAll(List.of("-A", assets.toString()));
            if (!packages.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
            cmd.addAll(List.of("-J", rDir.toString(), "-F", apk.toString()));
            // aapt's output and errors go to this process's console; stdin is a pipe closed right
            // away, so aapt sees end of input instead of reading the terminal.
            Process p = new ProcessBuilder(cmd).inheritIO().redirectInput(ProcessBuilder.Redirect.PIPE).start();
            p.getOutputStream().close();
            // A non-zero exit ends the build step with an exception.
            if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
        }

        // Rewritten every run; Robolectric reads com/android/tools/test_config.properties from the
        // test class path.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=" + APP_PACKAGE + "\n");
    }

    /**
     * File names ending in .aar, sorted; an absent dir gives an empty set, so without aar/main
     * every AAR goes to test-classes.
     */
    static Set<String> names(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return new TreeSet<>();
        try (Stream<Path> s = Files.list(dir)) {
            return s.map(p -> p.getFileName().toString()).filter(n -> n.endsWith(".aar"))
                    .collect(Collectors.toCollection(TreeSet::new));
        }
    }

    /** AARs from outside AndroidX whose classes still name the Support Library. */
    static boolean needsJetifier(Path aar) throws IOException {
        String n = aar.getFileName().toString();
        // AndroidX and Material artifacts are matched by file name and skipped without opening;
        // the regex anchors only the start, so core-1.9.0.aar and coreutils-2.aar both match.
        if (n.startsWith("material-") || n.matches("^(core|appcompat|fragment|recyclerview|viewpager|lifecycle|savedstate|activity|annotation|collection|multidex|constraintlayout|cardview|coordinatorlayout|transition|vectordrawable|viewpager2|exifinterface|customview|drawerlayout|loader|interpolator|versionedparcelable|cursoradapter|documentfile|localbroadcastmanager|print|legacy|swiperefreshlayout|slidingpanelayout|asynclayoutinflater|dynamicanimation|arch|emoji|tracing|concurrent|test|monitor|espresso).*")) {
            return false;
        }
        // Otherwise the nested classes.jar is read into memory and each .class entry is scanned;
        // the first that mentions android/support/ gives true, and an AAR without classes.jar
        // gives false.
        try (ZipFile z = new ZipFile(aar.toFile())) {
            ZipEntry e = z.getEntry("classes.jar");
            if (e == null) return false;
            byte[] jar = z.getInputStream(e).readAllBytes();
            try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(jar))) {
                for (ZipEntry c; (c = in.getNextEntry()) != null; ) {
                    if (!c.getName().endsWith(".class")) continue;
                    // ISO-8859-1 maps each byte to exactly one char, so the ASCII names inside a
                    // class file can be searched as text without decoding errors.
                    String text = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
                    if (text.contains("android/support/")) return true;
                }
            }
        }
        return false;
    }

    /** Runs Google's jetifier (on the plugin class path) over one AAR. */
    static Path jetify(Path in, Path out) throws Exception {
        // Any earlier output is removed before the processor writes out.
        Files.deleteIfExists(out);
        Files.createDirectories(out.getParent());
        // The jetifier is reached only by reflection, so this script compiles without it; its
        // classes must be on the class path given to java.
        Class<?> parser = Class.forName("com.android.tools.build.jetifier.core.config.ConfigParser");
        Object config = parser.getMethod("loadDefaultConfig").invoke(parser.getField("INSTANCE").get(null));
        Class<?> proc = Class.forName("com.android.tools.build.jetifier.processor.Processor");
        Object companion = proc.getField("Companion").get(null);
        Object processor = null;
        // The companion's createProcessor3 overload with seven parameters is picked by name and
        // count; if several matched, the last one found would be used.
        for (java.lang.reflect.Method m : companion.getClass().getMethods()) {
            if (m.getName().equals("createProcessor3") && m.getParameterCount() == 7) {
                processor = m.invoke(companion, config, false, false, true, false, true, null);
            }
        }
        Class<?> mapping = Class.forName("com.android.tools.build.jetifier.processor.FileMapping");
        // One mapping from the input AAR file to the output file.
        Object fm = mapping.getConstructor(File.class, File.class).newInstance(in.toFile(), out.toFile());
        proc.getMethod("transform2", Set.class, boolean.class, boolean.class)
                .invoke(processor, Set.of(fm), true, false);
        return out;
    }

    interface NameFilter { boolean keep(String name); }

    /**
     * Entries the filter rejects (null keeps all) and entries whose normalized path leaves dest,
     * such as ../x, are skipped; existing files are overwritten.
     */
    static void unzip(Path zip, Path dest, NameFilter filter) throws IOException {
        try (ZipInputStream in = new ZipInputStream(new BufferedInputStream(Files.newInputStream(zip)))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                if (filter != null && !filter.keep(e.getName())) continue;
                Path out = dest.resolve(e.getName()).normalize();
                if (!out.startsWith(dest)) continue;
                if (e.isDirectory()) { Files.createDirectories(out); continue; }
                Files.createDirectories(out.getParent());
                // Copies only the current entry's data, since the ZipInputStream stops at the
                // entry's end.
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** aapt 10 reads neither `<id name=..>` in values nor a format on a redeclared android: attribute. */
    static void rewriteRes(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        // e.g. <id name="foo"/> becomes <item type="id" name="foo"/>.
        Pattern idTag = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*/>");
        // Drops a format before or after an android: name, e.g. <attr name="android:textSize"
        // format="dimension" becomes <attr name="android:textSize".
        Pattern androidAttr = Pattern.compile("<attr\\s+(?:format=\"[^\"]*\"\\s+)?(name=\"android:[^\"]+\")(?:\\s+format=\"[^\"]*\")?");
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            // Only .xml files directly inside a values* dir, such as values or values-v21.
            files = s.filter(p -> p.getParent().getFileName().toString().startsWith("values")
                    && p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        for (Path f : files) {
            String text = Files.readString(f);
            String fixed = idTag.matcher(text).replaceAll("<item type=\"id\" name=\"$1\"/>");
            fixed = androidAttr.matcher(fixed).replaceAll("<attr $1");
            // Files where neither pattern matched are not written, keeping their timestamps.
            if (!fixed.equals(text)) Files.writeString(f, fixed);
        }
    }

    /** Declares every id any layout names, so forward `@id/x` references link under aapt 10. */
    static void writeIds(Path appRes, List<Path> resDirs, Path out) throws IOException {
        Set<String> ids = new TreeSet<>();
        // Matches both @id/x and @+id/x and keeps just x.
        Pattern ref = Pattern.compile("@\\+?id/([A-Za-z0-9_]+)");
        List<Path> all = new ArrayList<>(resDirs);
        all.add(appRes);
        for (Path res : all) {
            if (!Files.isDirectory(res)) continue;
            try (Stream<Path> s = Files.walk(res)) {
                // Every xml outside values* dirs, such as layouts and menus; the ids file itself
                // sits in values and is never scanned.
                for (Path f : s.filter(p -> p.toString().endsWith(".xml")
                        && !p.getParent().getFileName().toString().startsWith("values")).collect(Collectors.toList())) {
                    Matcher m = ref.matcher(Files.readString(f));
                    while (m.find()) ids.add(m.group(1));
                }
            }
        }
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : ids) xml.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
        xml.append("</resources>\n");
        Files.createDirectories(out.getParent());
        // Left alone when identical, so its timestamp does not change between runs with the same
        // ids.
        if (!Files.exists(out) || !Files.readString(out).equals(xml.toString())) Files.writeString(out, xml.toString());
    }

    static String manifestPackage(Path manifest) throws IOException {
        if (!Files.exists(manifest)) return null;
        // The first package= in the file wins, e.g. package="a.b" gives a.b.
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    static boolean isEmpty(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            // True when no regular file exists anywhere below dir, including a tree of empty
            // subdirectories.
            return s.noneMatch(Files::isRegularFile);
        }
    }

    /**
     * Latest modification time in milliseconds of p or anything under it.
     */
    static long newest(Path p) throws IOException {
        if (!Files.exists(p)) return 0;
        try (Stream<Path> s = Files.walk(p)) {
            return s.mapToLong(f -> f.toFile().lastModified()).max().orElse(0);
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order puts children before their parents, so each directory is already
            // empty when deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
