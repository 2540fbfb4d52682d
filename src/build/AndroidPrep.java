/*
 * Runs as two separate invocations that share the static base and target folders set in main. The
 * first run unpacks libraries, gathers Realm model sources for kapt, patches resource copies
 * through ResCompat, runs aapt and then writes the generated Kotlin and Java files. The second
 * run, flagged "after-kapt", removes processor output that duplicates sources and links the
 * sources into target/app-src. The framework attribute names come from a single aapt dump that is
 * cached for the whole process. ResCompat consults them to decide which android: attributes
 * survive. Several steps clear folders that other steps write into, so the order of calls in main
 * matters.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build step run by Maven before compiling (no Android SDK, no Gradle here):
 * 1. unpacks the AARs' classes onto target/classes (test AARs onto target/test-classes) and their res,
 * 2. rewrites resources that Debian's aapt (aapt1, API 29 framework) can't read,
 * 3. runs aapt: the app's R, the resource apk that Robolectric loads, and each library's R class,
 * 4. mirrors the sources that the build compiles (src/main/java and stubs/, less src/build/excluded.txt)
 *    into target/app-src,
 * 5. generates the kotlinx.android.synthetic view properties for the layouts that the sources import,
 * 6. writes BuildConfig.
 * Usage: java AndroidPrep.java <project dir> <target dir> <debug flag>
 */
public class AndroidPrep {
    /**
     * Absolute project and output folders, set once in main; every step resolves its paths against
     * them.
     */
    static Path base, target;
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    static final String APP_PACKAGE = "com.mellatro.ivf";
    /**
     * Captures an API-level qualifier in a resource folder name, e.g. "values-v31" gives 31 and
     * "layout-v30-land" gives 30; ResCompat deletes folders whose number is 30 or more.
     */
    static final Pattern QUALIFIER_V = Pattern.compile("-v(\\d+)(-|$)");

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = Paths.get(args[1]).toAbsolutePath();
        // Second invocation, after kapt has run on target/kapt-src: only the twin cleanup and the
        // source links happen, and args[2] is not read as the debug flag.
        if (args.length > 2 && args[2].equals("after-kapt")) {
            dropGeneratedTwins();
            mirrorSources(true);
            return;
        }
        // app-src stays empty through this run, since mirrorSources(false) below clears it again
        // without linking; the links appear only in the after-kapt run.
        deleteTree(target.resolve("app-src"));
        unpackAars();
        prepareKapt();
        List<Path> sources = mirrorSources(false);
        // unpackAars may already have filled the cache, in which case no second aapt dump runs.
        Set<String> frameworkAttrs = frameworkAttrs();
        Path appRes = target.resolve("app-res/res");
        // Clearing all of app-res also removes numbered copies from an earlier run whose source
        // folder has since gone.
        deleteTree(appRes.getParent());
        List<Path> resDirs = new ArrayList<>();
        resDirs.add(base.resolve("src/main/res"));
        for (Path stubRes : stubResDirs()) resDirs.add(stubRes);
        int n = 0;
        List<Path> appResDirs = new ArrayList<>();
        for (Path res : resDirs) {
            if (!Files.isDirectory(res)) continue;
            // n counts only folders that exist, and n++ yields the old value: the first goes to
            // app-res/res, the second to app-res/res2, the third to res3.
            Path copy = n++ == 0 ? appRes : target.resolve("app-res/res" + n);
            copyTree(res, copy);
            // Only copies are patched, never the project's own folders; null because no library
            // R.txt applies to app resources.
            ResCompat.rewrite(copy, frameworkAttrs, null);
            appResDirs.add(copy);
        }
        // Must run before writeBuildConfig, because it deletes and recreates
        // generated-sources/aapt, where BuildConfig is written.
        aapt(appResDirs);
        generateSynthetic(sources);
        // True only for a third argument that Boolean.parseBoolean accepts, i.e. "true" in any
        // letter case; anything else, or no argument, gives false.
        writeBuildConfig(args.length > 2 && Boolean.parseBoolean(args[2]));
    }

    // ---- 1. AARs ----

    static void unpackAars() throws Exception {
        Path mainAars = target.resolve("aar-files/main"), testAars = target.resolve("aar-files/test");
        // Main AARs come first, then test ones, each sorted by name; jars are unpacked with
        // overwrite, so a later AAR's class file replaces an earlier one at the same path.
        List<Path> all = new ArrayList<>(list(mainAars, ".aar"));
        all.addAll(list(testAars, ".aar"));
        // One line per AAR, e.g. "core.aar 51234"; only names and byte sizes take part in the
        // comparison.
        StringBuilder stamp = new StringBuilder();
        for (Path p : all) stamp.append(p.getFileName()).append(' ').append(Files.size(p)).append('\n');
        Path stampFile = target.resolve("aar/.stamp");
        // A stamp equal to the saved one skips unpacking and library resource patching entirely;
        // the patched folders under aar/ are reused.
        if (Files.exists(stampFile) && Files.readString(stampFile).contentEquals(stamp)) return;
        // Jars are unpacked straight into classes and test-classes, so both are wiped along with
        // aar/ to drop classes of AARs no longer present.
        deleteTree(target.resolve("aar"));
        deleteTree(target.resolve("classes"));
        deleteTree(target.resolve("test-classes"));
        for (Path aar : all) {
            boolean test = aar.startsWith(testAars);
            Path classes = target.resolve(test ? "test-classes" : "classes");
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path out = target.resolve("aar").resolve(name);
            Files.createDirectories(out);
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String en = e.getName();
                    if (e.isDirectory()) continue;
                    // classes.jar and any jar under libs/ are unzipped from the AAR's own stream
                    // into the compile or test class folder.
                    if (en.equals("classes.jar") || (en.startsWith("libs/") && en.endsWith(".jar"))) {
                        try (InputStream in = zip.getInputStream(e)) { unzip(in, classes); }
                    } else if (en.startsWith("res/") || en.equals("R.txt") || en.equals("AndroidManifest.xml")) {
                        // Only res/, R.txt and the manifest are kept, under aar/NAME; other AAR
                        // entries are ignored.
                        Path dest = out.resolve(en);
                        Files.createDirectories(dest.getParent());
                        try (InputStream in = zip.getInputStream(e)) { Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING); }
                    }
                }
            }
            if (test) Files.writeString(out.resolve(".test"), "");
        }
        // Each library's res is patched with its own R.txt, so the ids listed there get declared.
        Set<String> frameworkAttrs = frameworkAttrs();
        for (Path lib : libraries()) {
            if (Files.isDirectory(lib.resolve("res"))) ResCompat.rewrite(lib.resolve("res"), frameworkAttrs, lib.resolve("R.txt"));
        }
        // The stamp lives in aar/, which was deleted above, and is written last, so a run that
        // fails midway leaves no stamp and the next run unpacks again.
        Files.writeString(stampFile, stamp);
    }

    /**
     * Writes every file entry of the zip stream under dir, replacing existing files; the caller
     * owns and closes the stream.
     */
    static void unzip(InputStream in, Path dir) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
            // Jar manifests are skipped, so none of them lands in the class folder.
            if (e.isDirectory() || e.getName().startsWith("META-INF/MANIFEST")) continue;
            Path dest = dir.resolve(e.getName()).normalize();
            Files.createDirectories(dest.getParent());
            // Files.copy reads the ZipInputStream only up to the end of the current entry.
            Files.copy(zin, dest, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Sorted folders under target/aar; the .stamp file drops out because it is not a directory.
     */
    static List<Path> libraries() throws IOException {
        return list(target.resolve("aar"), "").stream().filter(Files::isDirectory).collect(Collectors.toList());
    }

    /** res folders of stand-ins that carry their own resources (stubs/NAME/res with stubs/NAME/AndroidManifest.xml). */
    static List<Path> stubResDirs() throws IOException {
        List<Path> out = new ArrayList<>();
        // Both are required because aapt() takes the R class package from that manifest.
        for (Path stub : list(base.resolve("stubs"), "")) {
            if (Files.isDirectory(stub.resolve("res")) && Files.exists(stub.resolve("AndroidManifest.xml"))) out.add(stub.resolve("res"));
        }
        return out;
    }

    // ---- Realm's annotation processor (kapt) ----

    /**
     * kapt runs Realm's processor over the model classes alone (target/kapt-src); the processor sees
     * Realm's own library (target/kapt-libs) for that run only.
     */
    static void prepareKapt() throws IOException {
        Path libs = target.resolve("kapt-libs");
        // Each AAR in kapt-libs gets a sibling .jar holding its classes.jar, extracted only when
        // that jar doesn't exist yet.
        for (Path aar : list(libs, ".aar")) {
            Path jar = libs.resolve(aar.getFileName().toString().replaceAll("\\.aar$", ".jar"));
            if (Files.exists(jar)) continue;
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                try (InputStream in = zip.getInputStream(zip.getEntry("classes.jar"))) { Files.copy(in, jar); }
            }
        }
        Path src = target.resolve("kapt-src");
        deleteTree(src);
        Path java = base.resolve("src/main/java");
        // A Kotlin file counts as a model when its text has a colon, optional spaces and
        // RealmObject(), as in "class Dose : RealmObject() {".
        Pattern model = Pattern.compile(":\\s*RealmObject\\(\\)");
        try (Stream<Path> s = Files.walk(java)) {
            for (Path f : s.filter(f -> f.toString().endsWith(".kt")).collect(Collectors.toList())) {
                if (!model.matcher(Files.readString(f)).find()) continue;
                // kapt-src is rebuilt every run as symbolic links at the same relative paths as
                // under src/main/java.
                Path link = src.resolve(java.relativize(f));
                Files.createDirectories(link.getParent());
                Files.createSymbolicLink(link, f);
            }
        }
    }

    /** The processor's output whose class the tree already holds is not compiled twice. */
    static void dropGeneratedTwins() throws IOException {
        Path gen = target.resolve("generated-sources/kapt/compile");
        if (!Files.isDirectory(gen)) return;
        List<Path> files;
        try (Stream<Path> s = Files.walk(gen)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
        for (Path f : files) {
            // A generated file is deleted when src/main/java has a file at the same relative path,
            // e.g. io/realm/X.java in both trees.
            if (Files.exists(base.resolve("src/main/java").resolve(gen.relativize(f)))) Files.delete(f);
        }
    }

    // ---- 3. aapt and the R classes ----

    static void aapt(List<Path> appResDirs) throws Exception {
        Path gen = target.resolve("generated-sources/aapt");
        // Both output folders start empty, so no R.java or R.txt from an earlier run survives.
        deleteTree(gen);
        Files.createDirectories(gen);
        Files.createDirectories(target.resolve("robolectric"));
        Path symbols = target.resolve("aapt-symbols");
        deleteTree(symbols);
        Files.createDirectories(symbols);
        // -m puts R.java into its package folders, --auto-add-overlay lets later -S folders add
        // resources earlier ones lack, and -I links against the framework apk.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK));
        // aapt gives precedence to the first -S folder that has a resource, so app res beats
        // copied stub res, which beats library res.
        for (Path res : appResDirs) { cmd.add("-S"); cmd.add(res.toString()); }
        List<Path> libs = libraries();
        for (Path lib : libs) {
            if (Files.isDirectory(lib.resolve("res"))) { cmd.add("-S"); cmd.add(lib.resolve("res").toString()); }
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
        // -J writes the app's R.java, --output-text-symbols writes the same symbols as R.txt, and
        // -F writes the resource package that Robolectric loads.
        cmd.addAll(List.of("-J", gen.toString(), "--output-text-symbols", symbols.toString(),
                "-F", target.resolve("robolectric/resources.ap_").toString()));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // The merged output is read to the end before waitFor, so aapt can't stall on a full pipe;
        // it is printed only on failure.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) {
            System.err.println(out);
            throw new IllegalStateException("aapt failed");
        }
        // Lines look like "int id title 0x7f0b0001" or "int[] styleable Foo { 0x1, 0x2 }"; a limit
        // of four fields keeps the brace list whole, giving key "styleable Foo" and the list as
        // value.
        Map<String, String> ids = new HashMap<>();
        for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
            String[] f = line.split(" ", 4);
            if (f.length == 4) ids.put(f[1] + " " + f[2], f[3]);
        }
        // TreeMap writes packages in order; libraries sharing a package pool their lines into one
        // R class.
        Map<String, List<String>> byPackage = new TreeMap<>();
        for (Path lib : libs) {
            Path rtxt = lib.resolve("R.txt");
            // Libraries without symbols or a manifest package, or in the app's own package, get no
            // R here; the app's R comes from -J.
            if (!Files.exists(rtxt) || Files.size(rtxt) == 0) continue;
            String pkg = manifestPackage(lib.resolve("AndroidManifest.xml"));
            if (pkg == null || pkg.equals(APP_PACKAGE)) continue;
            byPackage.computeIfAbsent(pkg, k -> new ArrayList<>()).addAll(Files.readAllLines(rtxt));
        }
        for (Path stubRes : stubResDirs()) {
            String pkg = manifestPackage(stubRes.getParent().resolve("AndroidManifest.xml"));
            List<String> lines = byPackage.computeIfAbsent(pkg, k -> new ArrayList<>());
            // A stub has no R.txt, so it takes the lines of the app's final R.txt whose resources
            // its own res declares.
            for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
                String[] f = line.split(" ", 4);
                if (f.length == 4 && declaredIn(stubRes, f[1], f[2])) lines.add(line);
            }
        }
        for (Map.Entry<String, List<String>> e : byPackage.entrySet()) writeLibraryR(gen, e.getKey(), e.getValue(), ids);
    }

    /**
     * Folder names are cut at the first dash and file names at the first dot, so
     * drawable-hdpi/icon.9.png counts as drawable icon. In a values folder, any file containing
     * name="NAME" matches, whatever the resource type.
     */
    static boolean declaredIn(Path res, String type, String name) throws IOException {
        try (Stream<Path> files = Files.walk(res)) {
            return files.filter(Files::isRegularFile).anyMatch(f -> {
                String dir = f.getParent().getFileName().toString().split("-")[0];
                String file = f.getFileName().toString().replaceAll("\\..*$", "");
                if (dir.equals(type) && file.equals(name)) return true;
                if (!dir.equals("values")) return false;
                // An unreadable file counts as not declaring the name.
                try { return Files.readString(f).contains("name=\"" + name + "\""); } catch (IOException x) { return false; }
            });
        }
    }

    static void writeLibraryR(Path gen, String pkg, List<String> lines, Map<String, String> ids) throws IOException {
        Map<String, Map<String, String>> types = new TreeMap<>();
        for (String line : lines) {
            String[] f = line.split(" ", 4);
            if (f.length < 4) continue;
            // Values come from the merged ids map, not from the library's own lines, so the class
            // matches the resource package; symbols without a merged value are left out.
            String value = ids.get(f[1] + " " + f[2]);
            if (value == null) continue;
            // "int[] styleable Foo { 0x1, 0x2 }" becomes "int[] Foo = new int[] { 0x1, 0x2 }", and
            // an id line becomes "int title = " followed by its merged value.
            String decl = (f[0].equals("int[]") ? "int[] " : "int ") + f[2] + " = " + (f[0].equals("int[]") ? "new int[] " + value : value);
            // Nested TreeMaps sort inner classes and fields by name; a name that repeats keeps its
            // last declaration.
            types.computeIfAbsent(f[1], k -> new TreeMap<>()).put(f[2], decl);
        }
        StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, Map<String, String>> t : types.entrySet()) {
            sb.append("  public static final class ").append(t.getKey()).append(" {\n");
            for (String decl : t.getValue().values()) sb.append("    public static ").append(decl).append(";\n");
            sb.append("  }\n");
        }
        sb.append("}\n");
        // Written beside the app's R.java, so generated-sources/aapt holds every R class.
        Path file = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, sb);
    }

    static String manifestPackage(Path manifest) throws IOException {
        // Returns the first package="..." in the manifest text, or null when the file or the
        // attribute is missing.
        if (!Files.exists(manifest)) return null;
        Matcher m = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(manifest));
        return m.find() ? m.group(1) : null;
    }

    /**
     * Filled by the first frameworkAttrs call and reused for the rest of the process.
     */
    static Set<String> frameworkAttrsCache;

    /** Public attributes of the framework that aapt links against (API 29). */
    static Set<String> frameworkAttrs() throws Exception {
        if (frameworkAttrsCache != null) return frameworkAttrsCache;
        Process p = new ProcessBuilder("aapt", "dump", "resources", FRAMEWORK).redirectErrorStream(true).start();
        Set<String> attrs = new HashSet<>();
        // Only android:attr spec lines with exactly that flags value count; the group captures the
        // bare attribute name.
        Matcher m = Pattern.compile("spec resource 0x[0-9a-f]+ android:attr/(\\w+): flags=0x40000000").matcher("");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = r.readLine()) != null; ) if (m.reset(line).find()) attrs.add(m.group(1));
        }
        p.waitFor();
        return frameworkAttrsCache = attrs;
    }

    // ---- 4. sources ----

    /**
     * The sources that the build compiles; with link, target/app-src gets a link to each (after kapt,
     * so that Realm's processor sees the model classes alone).
     */
    static List<Path> mirrorSources(boolean link) throws IOException {
        Path mirror = target.resolve("app-src");
        // The mirror is cleared on every call, so with link false it stays empty.
        deleteTree(mirror);
        List<String> excluded = new ArrayList<>();
        Path list = base.resolve("src/build/excluded.txt");
        if (Files.exists(list)) {
            for (String line : Files.readAllLines(list)) {
                // A # starts a comment that runs to the end of the line; blank lines are ignored.
                line = line.replaceAll("#.*", "").trim();
                if (!line.isEmpty()) excluded.add(line);
            }
        }
        List<Path> roots = new ArrayList<>();
        roots.add(base.resolve("src/main/java"));
        // Every folder under stubs/ except server is a source root beside src/main/java; plain
        // files there are skipped.
        for (Path stub : list(base.resolve("stubs"), "")) {
            if (Files.isDirectory(stub) && !stub.getFileName().toString().equals("server")) roots.add(stub);
        }
        List<Path> out = new ArrayList<>();
        for (Path root : roots) {
            List<Path> files;
            try (Stream<Path> s = Files.walk(root)) {
                files = s.filter(f -> f.toString().endsWith(".kt") || f.toString().endsWith(".java")).collect(Collectors.toList());
            }
            for (Path f : files) {
                String rel = base.relativize(f).toString();
                // Entries are relative to the project folder: an exact file, or, with a trailing
                // slash, a whole folder, e.g. "stubs/foo/".
                if (excluded.stream().anyMatch(x -> rel.equals(x) || (x.endsWith("/") && rel.startsWith(x)))) continue;
                out.add(f);
                if (!link) continue;
                // Paths are relative to their root, so stubs/foo/com/a/B.kt and
                // src/main/java/com/a/B.kt collide and throw, rather than one link hiding the
                // other.
                Path dest = mirror.resolve(root.relativize(f));
                if (Files.exists(dest)) throw new IllegalStateException("two sources for " + dest);
                Files.createDirectories(dest.getParent());
                Files.createSymbolicLink(dest, f);
            }
        }
        return out;
    }

    // ---- 5. kotlinx.android.synthetic ----

    static final Pattern SYNTHETIC = Pattern.compile("^import kotlinx\\.android\\.synthetic\\.main\\.(\\w+)(\\.view)?\\.\\*", Pattern.MULTILINE);

    static void generateSynthetic(List<Path> sources) throws IOException {
        Path gen = target.resolve("generated-sources/synthetic");
        deleteTree(gen);
        // "import kotlinx.android.synthetic.main.activity_home.*" yields activity_home, and
        // "...main.item_row.view.*" yields item_row.view; the TreeSet drops repeats across files.
        Set<String> imports = new TreeSet<>();
        for (Path f : sources) {
            if (!f.toString().endsWith(".kt")) continue;
            Matcher m = SYNTHETIC.matcher(Files.readString(f));
            while (m.find()) imports.add(m.group(1) + (m.group(2) == null ? "" : ".view"));
        }
        // With no such imports nothing is written; the folder was already cleared.
        if (imports.isEmpty()) return;
        Path helper = gen.resolve("kotlinx/android/synthetic/SyntheticViews.java");
        Files.createDirectories(helper.getParent());
        // The Fragment overload returns null while the fragment has no view; the others call
        // findViewById directly.
        Files.writeString(helper, "package kotlinx.android.synthetic;\n\n"
                + "/** Lookups behind the generated synthetic properties; null where the view isn't there, as the plugin's were. */\n"
                + "public final class SyntheticViews {\n"
                + "    @SuppressWarnings(\"unchecked\")\n"
                + "    public static <T extends android.view.View> T find(androidx.fragment.app.Fragment fragment, int id) {\n"
                + "        android.view.View root = fragment.getView();\n"
                + "        return root == null ? null : (T) root.findViewById(id);\n"
                + "    }\n"
                + "    @SuppressWarnings(\"unchecked\")\n"
                + "    public static <T extends android.view.View> T find(android.view.View root, int id) { return (T) root.findViewById(id); }\n"
                + "    @SuppressWarnings(\"unchecked\")\n"
                + "    public static <T extends android.view.View> T find(android.app.Activity activity, int id) { return (T) activity.findViewById(id); }\n"
                + "    @SuppressWarnings(\"unchecked\")\n"
                + "    public static <T extends android.view.View> T find(android.app.Dialog dialog, int id) { return (T) dialog.findViewById(id); }\n"
                + "}\n");
        for (String imp : imports) {
            // Both forms of one layout read the same XML but get separate packages and files.
            boolean view = imp.endsWith(".view");
            String layout = imp.replace(".view", "");
            // A fresh seen set per import lets every layout expand its includes anew.
            Map<String, String> views = layoutViews(layout, new HashSet<>());
            StringBuilder sb = new StringBuilder("package kotlinx.android.synthetic.main." + imp + "\n\n"
                    + "import com.mellatro.ivf.R\nimport kotlinx.android.synthetic.SyntheticViews\n\n");
            // The .view form puts properties on any View; the plain form puts them on Activity,
            // Fragment and Dialog.
            String[] receivers = view ? new String[]{"android.view.View"}
                    : new String[]{"android.app.Activity", "androidx.fragment.app.Fragment", "android.app.Dialog"};
            for (Map.Entry<String, String> v : views.entrySet()) {
                for (String receiver : receivers) {
                    // Emits e.g. val android.app.Activity.title get() =
                    // SyntheticViews.find<android.widget.TextView>(this, R.id.title), a getter
                    // that looks the view up on each access.
                    sb.append("val ").append(receiver).append(".").append(v.getKey()).append(" get() = SyntheticViews.find<")
                            .append(v.getValue()).append(">(this, R.id.").append(v.getKey()).append(")\n");
                }
            }
            // item_row.view goes to kotlinx/android/synthetic/main/item_row/view/item_row.kt.
            Path file = gen.resolve("kotlinx/android/synthetic/main/" + imp.replace('.', '/') + "/" + layout + ".kt");
            Files.createDirectories(file.getParent());
            Files.writeString(file, sb);
        }
    }

    /**
     * Matches opening or self-closing tags, dotted names included, with only double-quoted
     * name="value" attributes; closing tags and <?xml never match, and a tag with any other
     * attribute form is skipped.
     */
    static final Pattern TAG = Pattern.compile("<([\\w.]+)((?:\\s+[\\w:]+\\s*=\\s*\"[^\"]*\")*)\\s*/?>");
    static final Pattern ATTR = Pattern.compile("([\\w:]+)\\s*=\\s*\"([^\"]*)\"");

    /** id -> view class of every view with an id in the layout (and the layouts it includes). */
    static Map<String, String> layoutViews(String layout, Set<String> seen) throws IOException {
        // TreeMap lists properties alphabetically; a later view with the same id overwrites an
        // earlier one.
        Map<String, String> views = new TreeMap<>();
        Path file = base.resolve("src/main/res/layout/" + layout + ".xml");
        // seen stops include cycles and repeats; a layout not under src/main/res/layout
        // contributes nothing.
        if (!seen.add(layout) || !Files.exists(file)) return views;
        // Comments are stripped first, so commented-out views get no property.
        String xml = Files.readString(file).replaceAll("(?s)<!--.*?-->", "");
        Matcher m = TAG.matcher(xml);
        while (m.find()) {
            String tag = m.group(1);
            Map<String, String> attrs = new HashMap<>();
            Matcher a = ATTR.matcher(m.group(2));
            while (a.find()) attrs.put(a.group(1), a.group(2));
            String id = attrs.get("android:id");
            if (tag.equals("include") && attrs.containsKey("layout")) {
                String included = attrs.get("layout").replace("@layout/", "");
                Map<String, String> inner = layoutViews(included, seen);
                views.putAll(inner);
                // An id on the include tag names the included layout's root, typed by rootClass.
                if (id != null) views.put(id.replaceAll("@\\+?id/", ""), rootClass(included));
                continue;
            }
            // Fragment and merge tags get no property even when they carry an id.
            if (id == null || tag.equals("fragment") || tag.equals("merge")) continue;
            views.put(id.replaceAll("@\\+?id/", ""), viewClass(tag, attrs));
        }
        return views;
    }

    static String rootClass(String layout) throws IOException {
        Path file = base.resolve("src/main/res/layout/" + layout + ".xml");
        if (!Files.exists(file)) return "android.view.View";
        // The first tag after comments and the XML declaration are removed is the root; a merge
        // root or a missing file falls back to android.view.View.
        Matcher m = TAG.matcher(Files.readString(file).replaceAll("(?s)<!--.*?-->", "").replaceAll("<\\?xml[^>]*>", ""));
        return m.find() && !m.group(1).equals("merge") ? viewClass(m.group(1), Map.of()) : "android.view.View";
    }

    static String viewClass(String tag, Map<String, String> attrs) {
        // Examples: <view class="a.B"> gives a.B, a dotted tag is kept as written, and
        // LinearLayout gives android.widget.LinearLayout.
        if (tag.equals("view") && attrs.containsKey("class")) return attrs.get("class");
        if (tag.contains(".")) return tag;
        switch (tag) {
            case "View": case "ViewStub": case "SurfaceView": case "TextureView": return "android.view." + tag;
            case "WebView": return "android.webkit.WebView";
            default: return "android.widget." + tag;
        }
    }

    // ---- 6. BuildConfig ----

    static void writeBuildConfig(boolean debug) throws IOException {
        Path file = target.resolve("generated-sources/aapt/" + APP_PACKAGE.replace('.', '/') + "/BuildConfig.java");
        Files.createDirectories(file.getParent());
        // DEBUG_MODE is a literal true or false, so Java sees it as a compile-time constant.
        Files.writeString(file, "package " + APP_PACKAGE + ";\n\npublic final class BuildConfig {\n"
                + "    public static final boolean DEBUG_MODE = " + debug + ";\n}\n");
    }

    // ---- files ----

    static List<Path> list(Path dir, String suffix) throws IOException {
        // A missing folder gives an empty list and an empty suffix keeps every entry; sorting
        // makes AAR order, -S order and res numbering repeat across runs.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(suffix)).sorted().collect(Collectors.toList());
        }
    }

    static void deleteTree(Path dir) throws IOException {
        // NOFOLLOW_LINKS lets a dangling link count as present; Files.walk doesn't follow links,
        // so links in app-src and kapt-src are removed, not their targets.
        if (!Files.exists(dir, LinkOption.NOFOLLOW_LINKS)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts each path before its parent, e.g. a/b/c ahead of a/b, so folders
            // are empty when deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : s.collect(Collectors.toList())) {
                // The walk starts with from itself, whose empty relative path resolves to to, so
                // to exists before anything is copied into it.
                Path dest = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(dest);
                else Files.copy(p, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    // ---- 2. resources that aapt1 can't read ----

    static class ResCompat {
        /**
         * Captures a macro's name and body, which may span lines; the body later replaces
         * references to the macro.
         */
        static final Pattern MACRO = Pattern.compile("(?s)<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>");
        static final Pattern ID_TAG = Pattern.compile("<id\\s+name=");
        /**
         * Drops format on either side of an android: name, e.g. <attr format="dimension"
         * name="android:textSize" becomes <attr name="android:textSize".
         */
        static final Pattern ANDROID_ATTR_FORMAT = Pattern.compile("<attr\\s+(?:format=\"[^\"]*\"\\s+)?(name=\"android:\\w+\")(?:\\s+format=\"[^\"]*\")?");
        /**
         * <dimen name="w">50%</dimen> becomes an item of type dimen holding the same text.
         */
        static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>");
        static final Pattern STYLEABLE = Pattern.compile("(?s)<declare-styleable.*?</declare-styleable>");
        static final Pattern STYLEABLE_ANDROID_ATTR = Pattern.compile("<attr\\s+name=\"android:(\\w+)\"\\s*/>");
        /**
         * Spans the whole item with its value, so dropping it leaves no stray closing tag.
         */
        static final Pattern ITEM_ANDROID = Pattern.compile("(?s)<item\\s+name=\"android:(\\w+)\"[^>]*>.*?</item>");
        /**
         * Includes the leading whitespace, so a removed attribute leaves the tag well formed.
         */
        static final Pattern XML_ANDROID_ATTR = Pattern.compile("\\s+android:(\\w+)\\s*=\\s*\"[^\"]*\"");

        static void rewrite(Path res, Set<String> framework, Path rtxt) throws IOException {
            List<Path> dirs = list(res, "");
            for (Path dir : dirs) {
                Matcher v = QUALIFIER_V.matcher(dir.getFileName().toString());
                // values-v31 is deleted outright; drawable-v21 stays.
                if (v.find() && Integer.parseInt(v.group(1)) >= 30) deleteTree(dir);
            }
            List<Path> files;
            try (Stream<Path> s = Files.walk(res)) {
                files = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList());
            }
            Map<String, String> macros = new HashMap<>();
            // Macros come from every file first, so a reference resolves whichever file defines
            // it; a repeated name keeps the last body.
            for (Path f : files) {
                Matcher m = MACRO.matcher(Files.readString(f));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
            Set<String> newAttrs = new TreeSet<>();
            Set<String> declaredIds = new HashSet<>();
            for (Path f : files) {
                String xml = Files.readString(f), orig = xml;
                // values-night, values-v21 and similar folders count as values too.
                boolean values = f.getParent().getFileName().toString().startsWith("values");
                if (values) {
                    xml = MACRO.matcher(xml).replaceAll("");
                    xml = ID_TAG.matcher(xml).replaceAll("<item type=\"id\" name=");
                    xml = ANDROID_ATTR_FORMAT.matcher(xml).replaceAll("<attr $1");
                    xml = FRACTION_DIMEN.matcher(xml).replaceAll("<item name=\"$1\" type=\"dimen\">$2</item>");
                    StringBuffer sb = new StringBuffer();
                    Matcher st = STYLEABLE.matcher(xml);
                    while (st.find()) {
                        Matcher a = STYLEABLE_ANDROID_ATTR.matcher(st.group());
                        StringBuffer inner = new StringBuffer();
                        while (a.find()) {
                            String name = a.group(1);
                            // A framework attribute stays as written; any other is renamed
                            // android_NAME and queued for a declaration in compat_generated.xml.
                            if (framework.contains(name)) a.appendReplacement(inner, Matcher.quoteReplacement(a.group()));
                            else { newAttrs.add("android_" + name); a.appendReplacement(inner, "<attr name=\"android_" + name + "\"/>"); }
                        }
                        a.appendTail(inner);
                        st.appendReplacement(sb, Matcher.quoteReplacement(inner.toString()));
                    }
                    st.appendTail(sb);
                    xml = sb.toString();
                    // Style items on android: attributes the framework lacks are removed along
                    // with their value.
                    xml = replaceUnknown(ITEM_ANDROID, xml, framework, "");
                    // Ids are gathered after <id name= was rewritten, matching either attribute
                    // order, e.g. <item type="id" name="done"/> gives done.
                    Matcher idm = Pattern.compile("type=\"id\"\\s+name=\"(\\w+)\"|name=\"(\\w+)\"\\s+type=\"id\"").matcher(xml);
                    while (idm.find()) declaredIds.add(idm.group(1) != null ? idm.group(1) : idm.group(2));
                } else {
                    // In layouts, drawables and other XML, unknown android: attributes are
                    // dropped.
                    xml = replaceUnknown(XML_ANDROID_ATTR, xml, framework, "");
                }
                // Only a reference that fills a whole attribute value, ending at the closing
                // quote, is replaced by the macro body.
                for (Map.Entry<String, String> mac : macros.entrySet()) xml = xml.replace("@macro/" + mac.getKey() + "\"", mac.getValue() + "\"");
                if (!xml.equals(orig)) Files.writeString(f, xml);
            }
            StringBuilder extra = new StringBuilder();
            // The broad format list lets any of those value kinds be assigned to a renamed
            // attribute.
            for (String a : newAttrs) extra.append("  <attr name=\"").append(a).append("\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>\n");
            if (rtxt != null && Files.exists(rtxt)) {
                for (String line : Files.readAllLines(rtxt)) {
                    // Split without a limit, styleable lines have more than four fields and are
                    // passed over; only "int id NAME VALUE" lines add an id, and only when no
                    // values file already declares it.
                    String[] f = line.split(" ");
                    if (f.length == 4 && f[1].equals("id") && !declaredIds.contains(f[2])) extra.append("  <item type=\"id\" name=\"").append(f[2]).append("\"/>\n");
                }
            }
            if (extra.length() > 0) {
                // A library may have no values folder, so it is created before writing.
                Files.createDirectories(res.resolve("values"));
                Files.writeString(res.resolve("values/compat_generated.xml"), "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n" + extra + "</resources>\n");
            }
        }

        /** drops the matches whose android: attribute the API 29 framework doesn't have */
        static String replaceUnknown(Pattern p, String xml, Set<String> framework, String with) {
            Matcher m = p.matcher(xml);
            StringBuffer sb = new StringBuffer();
            while (m.find()) m.appendReplacement(sb, Matcher.quoteReplacement(framework.contains(m.group(1)) ? m.group() : with));
            m.appendTail(sb);
            return sb.toString();
        }
    }
}
