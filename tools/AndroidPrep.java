/*
 * Prepares AAR libraries and app resources for one aapt v1 run, then runs it. In main mode each
 * AAR is unpacked, its values are rewritten and its undeclared ids are written, in that order, and
 * the package named in its manifest is kept for --extra-packages. The app's own ids file is then
 * built under target, assets are mirrored, and aapt gets every res dir with -S. The helpers are
 * static and share no state, and every failure surfaces as an exception, including a non-zero aapt
 * exit.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build helper run by Maven before javac (no Android SDK here):
 * "main": unpacks the AARs listed in target/aars.txt (classes into target/classes, manifest and res
 * under target/aar/), rewrites their aapt2-era values for aapt v1, declares forward ids, mirrors
 * src/main/assets and runs aapt, which writes R.java for the app and every library package and the
 * resource APK that Robolectric loads. "test": unpacks the classes of target/test-aars.txt into
 * target/test-classes.
 */
public class AndroidPrep {
    /**
     * Captures the name after @+id/, e.g. "@+id/title_bar" gives title_bar; dots are allowed, and
     * any other character ends the name, so "@+id/a-b" gives only a.
     */
    static final Pattern PLUS_ID = Pattern.compile("@\\+id/([A-Za-z0-9_.]+)");
    /**
     * Matches an id item whichever of type and name comes first; the name is in group 1 or group 2
     * and the other group is null, and [^>]* keeps both attributes inside the same tag.
     */
    static final Pattern DECLARED_ID = Pattern.compile("<item[^>]*type=\"id\"[^>]*name=\"([^\"]+)\"|<item[^>]*name=\"([^\"]+)\"[^>]*type=\"id\"");

    public static void main(String[] args) throws Exception {
        // All four arguments are read before the mode is checked, so test mode also needs a fourth
        // argument even though it never uses it.
        String mode = args[0];
        Path base = Paths.get(args[1]), target = Paths.get(args[2]);
        String frameworkRes = args[3];
        if (mode.equals("test")) {
            // Test AARs only add classes: their manifest and res are unpacked under aar-test but
            // never rewritten or given to aapt.
            for (Path aar : aarList(target.resolve("test-aars.txt"))) {
                unpack(aar, target.resolve("aar-test").resolve(name(aar)), target.resolve("test-classes"));
            }
            return;
        }
        List<Path> resDirs = new ArrayList<>();
        // A LinkedHashSet keeps the AAR order and drops a package that two AARs name, so
        // --extra-packages lists each package once.
        Set<String> packages = new LinkedHashSet<>();
        for (Path aar : aarList(target.resolve("aars.txt"))) {
            Path out = target.resolve("aar").resolve(name(aar));
            unpack(aar, out, target.resolve("classes"));
            Path res = out.resolve("res");
            if (Files.isDirectory(res)) {
                // Must run before writeIds: it turns <id name="x"/> into <item type="id"
                // name="x"/>, which DECLARED_ID recognises, so those ids are not declared a second
                // time.
                rewriteValues(res);
                writeIds(res, res.resolve("values/aapt1-ids.xml"));
                resDirs.add(res);
            }
            Path manifest = out.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                // Takes the first package="..." anywhere in the manifest text; a manifest without
                // one adds no package.
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(read(manifest));
                if (m.find()) packages.add(m.group(1));
            }
        }
        Path appRes = base.resolve("src/main/res");
        Path ids = target.resolve("generated-res/ids");
        writeIds(appRes, ids.resolve("values/aapt1-ids.xml"));
        Path assets = target.resolve("assets");
        // Created even when the sources have no assets, because -A is always passed to aapt.
        Files.createDirectories(assets);
        Path srcAssets = base.resolve("src/main/assets");
        if (Files.isDirectory(srcAssets)) copyTree(srcAssets, assets);
        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);

        // The aapt binary comes from the system property aapt, or else is "aapt" looked up on the
        // PATH; -m together with -J makes aapt write the R.java files into rDir.
        List<String> cmd = new ArrayList<>(Arrays.asList(System.getProperty("aapt", "aapt"), "package", "-f", "-m",
                "--auto-add-overlay", "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString()));
        if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
        // Always passed, because writeIds writes its file even when the app has no res dir.
        cmd.add("-S"); cmd.add(ids.toString());
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        cmd.addAll(Arrays.asList("-A", assets.toString(), "-I", frameworkRes, "-J", rDir.toString()));
        // valritro.blocker is never passed as an extra package, e.g. [a.b, valritro.blocker]
        // becomes --extra-packages a.b, and with nothing left the flag is left out.
        packages.remove("valritro.blocker");
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        // With -f, resources.ap_ is overwritten on every run.
        cmd.add("-F"); cmd.add(target.resolve("resources.ap_").toString());
        // inheritIO sends aapt's output to the build's own console, and a non-zero exit code
        // becomes an IllegalStateException.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        int rc = p.waitFor();
        if (rc != 0) throw new IllegalStateException("aapt failed: " + rc);
    }

    /**
     * The file holds one line of paths joined by the platform path separator (':' on Unix); a
     * missing file gives an empty list, and empty entries such as one after a trailing separator
     * are skipped.
     */
    static List<Path> aarList(Path file) throws IOException {
        List<Path> list = new ArrayList<>();
        if (!Files.exists(file)) return list;
        for (String s : read(file).trim().split(File.pathSeparator)) {
            if (!s.isEmpty()) list.add(Paths.get(s));
        }
        return list;
    }

    /**
     * Drops the last four characters, e.g. core-1.0.aar gives core-1.0; a file name shorter than
     * four characters throws.
     */
    static String name(Path aar) {
        String n = aar.getFileName().toString();
        return n.substring(0, n.length() - 4);
    }

    /** Manifest and res/ go to out; classes.jar and libs/*.jar are written into classes. */
    static void unpack(Path aar, Path out, Path classes) throws IOException {
        Files.createDirectories(classes);
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("AndroidManifest.xml") || n.startsWith("res/")) {
                    Path f = out.resolve(n);
                    Files.createDirectories(f.getParent());
                    // Files.copy reads the zip stream only up to the end of the current entry, so
                    // the loop can go on to the next entry.
                    Files.copy(zip, f, StandardCopyOption.REPLACE_EXISTING);
                } else if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    // The nested jar is read straight from the current AAR entry, and NonClosing
                    // stops a close of the inner stream from closing the AAR stream; classes from
                    // later jars overwrite files of the same name.
                    unjar(new ZipInputStream(new NonClosing(zip)), classes);
                }
            }
        }
    }

    static void unjar(ZipInputStream jar, Path classes) throws IOException {
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            String n = e.getName();
            // Leaves out the jar manifest and signature files directly under META-INF; other
            // META-INF entries are copied and can overwrite one from an earlier jar.
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA)")) continue;
            Path f = classes.resolve(n);
            Files.createDirectories(f.getParent());
            Files.copy(jar, f, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** aapt v1 knows no &lt;id&gt; tag, and rejects a format on an android: attr in a styleable. */
    static void rewriteValues(Path res) throws IOException {
        try (DirectoryStream<Path> dirs = Files.newDirectoryStream(res, "values*")) {
            for (Path dir : dirs) {
                try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "*.xml")) {
                    for (Path f : files) {
                        String s = read(f);
                        // E.g. <attr name="android:textColor" format="color"/> becomes <attr
                        // name="android:textColor"/>; the third pattern handles format written
                        // before name, and attrs whose name does not start with android: keep
                        // their format.
                        String t = s.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
                                .replaceAll("(<attr\\s+name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1")
                                .replaceAll("<attr\\s+format=\"[^\"]*\"\\s+(name=\"android:[^\"]+\")", "<attr $1");
                        // Only a changed file is written back, so an unchanged file keeps its
                        // timestamp.
                        if (!t.equals(s)) Files.write(f, t.getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
        }
    }

    /** Declares every @+id/ of a res tree that its values do not declare already. */
    static void writeIds(Path res, Path out) throws IOException {
        // The TreeSet sorts the ids, so the same input always gives the same file.
        Set<String> found = new TreeSet<>(), declared = new HashSet<>();
        if (Files.isDirectory(res)) {
            try (java.util.stream.Stream<Path> walk = Files.walk(res)) {
                for (Path f : (Iterable<Path>) walk.filter(x -> x.toString().endsWith(".xml"))::iterator) {
                    // The output can lie inside res (the library case); reading it again would
                    // count its own ids as declared and empty the file on a rerun.
                    if (f.equals(out)) continue;
                    String s = read(f);
                    Matcher m = PLUS_ID.matcher(s);
                    while (m.find()) found.add(m.group(1));
                    // Only files in a values* dir, e.g. values-v21, count as declaring ids; an id
                    // item inside a layout does not.
                    if (f.getParent().getFileName().toString().startsWith("values")) {
                        Matcher d = DECLARED_ID.matcher(s);
                        while (d.find()) declared.add(d.group(1) != null ? d.group(1) : d.group(2));
                    }
                }
            }
        }
        // E.g. layouts using @+id/a and @+id/b while values declares b leaves only a to write.
        found.removeAll(declared);
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        // Names go in unescaped; PLUS_ID allows only letters, digits, _ and ., so no escaping is
        // needed.
        for (String id : found) sb.append("    <item type=\"id\" name=\"").append(id).append("\"/>\n");
        sb.append("</resources>\n");
        Files.createDirectories(out.getParent());
        Files.write(out, sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (java.util.stream.Stream<Path> walk = Files.walk(from)) {
            for (Path f : (Iterable<Path>) walk::iterator) {
                // Files.walk gives a directory before its contents, so each parent exists before
                // its files are copied.
                Path t = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) Files.createDirectories(t);
                else Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static String read(Path f) throws IOException {
        return new String(Files.readAllBytes(f), StandardCharsets.UTF_8);
    }

    /**
     * Keeps the AAR stream open for its remaining entries when a reader of one nested jar is
     * closed.
     */
    static class NonClosing extends FilterInputStream {
        NonClosing(InputStream in) { super(in); }
        @Override public void close() { }
    }
}
