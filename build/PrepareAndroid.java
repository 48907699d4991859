/*
 * Prepares Android libraries for a Maven build: it unpacks AAR archives, compiles the app's and
 * libraries' resources with aapt, writes an R class for each library package, and writes
 * Robolectric's test config. main runs these steps in a fixed order. First, each AAR under
 * aars/main and aars/test is unpacked once, jetified first if needed, into aars/unpacked/<name>,
 * and its classes are copied into classes or test-classes. The unpacked main-scope directories
 * then feed aapt. aapt's R.txt must exist before readSymbols builds the id table that
 * writeLibraryR copies from.
 */
import com.android.tools.build.jetifier.core.config.Config;
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven (exec-maven-plugin, generate-sources) with the JDK's source launcher.
 * Maven can neither unpack an AAR nor put one on a class path, so this step:
 * 1. jetifies the pre-androidx AARs (android.support.* names rewritten to androidx.*),
 * 2. unpacks every AAR and puts its classes.jar and libs/*.jar contents into target/classes
 *    (test-only AARs into target/test-classes),
 * 3. links src/main/res and the AARs' res with Debian's aapt into R.java and a resource APK,
 * 4. writes one R class per library package with the ids of the app's R.txt,
 * 5. writes Robolectric's com/android/tools/test_config.properties.
 * Usage: java -cp jetifier.jar PrepareAndroid.java <project dir> <framework-res.apk>
 */
public class PrepareAndroid {

    /** AARs built on the old support library; their android.support names are rewritten. */
    private static final String[] PRE_ANDROIDX = {"picasso-", "android-shape-imageview-", "android-crop-", "expandablerecyclerview-"};

    /**
     * args[0] is the project directory and args[1] is the framework resource APK passed to aapt as
     * -I.
     */
    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]).toAbsolutePath();
        String frameworkRes = args[1];
        Path target = base.resolve("target");
        Path aars = target.resolve("aars");
        Path unpacked = aars.resolve("unpacked");
        Files.createDirectories(unpacked);

        List<Path> mainLibs = new ArrayList<>();
        for (String scope : new String[]{"main", "test"}) {
            Path dir = aars.resolve(scope);
            if (!Files.isDirectory(dir)) {
                continue;
            }
            List<Path> files = new ArrayList<>();
            try (var s = Files.list(dir)) {
                s.filter(p -> p.toString().endsWith(".aar")).forEach(files::add);
            }
            // Sorting fixes the unpack order and the order of the library -S arguments. Classes
            // are copied with REPLACE_EXISTING, so a class found in two AARs comes from the one
            // whose name sorts last.
            Collections.sort(files);
            Path classesOut = target.resolve(scope.equals("main") ? "classes" : "test-classes");
            Files.createDirectories(classesOut);
            for (Path aar : files) {
                // For example, "picasso-2.5.2.aar" gives "picasso-2.5.2". That name is both the
                // unpack directory and the text checked against PRE_ANDROIDX.
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                Path out = unpacked.resolve(name);
                Path stamp = out.resolve(".unpacked");
                // The stamp is written only after every copy has succeeded, so an unpack that
                // stopped partway is redone on the next run.
                if (!Files.exists(stamp)) {
                    Path source = aar;
                    for (String prefix : PRE_ANDROIDX) {
                        if (name.startsWith(prefix)) {
                            // The jetified copy keeps the AAR's file name under aars/jetified and
                            // is unpacked in place of the original.
                            source = jetify(aar, aars.resolve("jetified").resolve(aar.getFileName()));
                        }
                    }
                    // Removes what an earlier, unstamped attempt left behind, so no stale entries
                    // mix in.
                    deleteTree(out);
                    unzip(source, out, null);
                    Path classes = out.resolve("classes.jar");
                    if (Files.exists(classes)) {
                        // META-INF entries are skipped, so one jar's META-INF files do not
                        // overwrite another's in the shared output directory.
                        unzip(classes, classesOut, "META-INF/");
                    }
                    Path libs = out.resolve("libs");
                    if (Files.isDirectory(libs)) {
                        try (var s = Files.list(libs)) {
                            for (Path jar : (Iterable<Path>) s::iterator) {
                                if (jar.toString().endsWith(".jar")) {
                                    unzip(jar, classesOut, "META-INF/");
                                }
                            }
                        }
                    }
                    Files.writeString(stamp, "ok");
                }
                // Stamped libraries are still added on every run, because aapt and the R
                // generation below run every time.
                if (scope.equals("main")) {
                    mainLibs.add(out);
                }
            }
        }

        // aapt: the app's resources first, then each library's.
        Path gen = target.resolve("generated-sources").resolve("r");
        Path aaptOut = target.resolve("aapt");
        // Cleared on every run, so R classes of libraries that were removed do not stay behind.
        deleteTree(gen);
        Files.createDirectories(gen);
        Files.createDirectories(aaptOut);
        Path manifest = base.resolve("src/main/AndroidManifest.xml");
        Path apk = aaptOut.resolve("resources.ap_");
        // -m writes R.java under package directories in -J. With several -S directories aapt gives
        // precedence to the first one, the app's, and --auto-add-overlay lets later directories
        // add resources the earlier ones lack.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", manifest.toString(), "-I", frameworkRes,
                "-S", base.resolve("src/main/res").toString()));
        for (Path lib : mainLibs) {
            Path res = lib.resolve("res");
            // hasFiles leaves out res directories that contain only empty subdirectories.
            if (Files.isDirectory(res) && hasFiles(res)) {
                cmd.add("-S");
                cmd.add(res.toString());
            }
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        // --output-text-symbols writes R.txt into aaptOut, and readSymbols reads that file below.
        cmd.addAll(List.of("-J", gen.toString(), "--output-text-symbols", aaptOut.toString(), "-F", apk.toString()));
        // inheritIO sends aapt's output to the build console. A nonzero exit stops the build and
        // reports the full command.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));
        }

        // One R class per library package, with the app's ids.
        Map<String, String> appIds = readSymbols(aaptOut.resolve("R.txt"));
        Pattern packagePattern = Pattern.compile("package=\"([^\"]+)\"");
        // The set is seeded with the app's package, so aapt's R for the app is never overwritten.
        // add returns false for a second library with the same package, so only the first one gets
        // an R class.
        Set<String> written = new java.util.HashSet<>(List.of("com.pelvetro"));
        for (Path lib : mainLibs) {
            Path rTxt = lib.resolve("R.txt");
            Path libManifest = lib.resolve("AndroidManifest.xml");
            // Libraries with no R.txt, no manifest, or an empty R.txt get no R class.
            if (!Files.exists(rTxt) || !Files.exists(libManifest) || Files.size(rTxt) == 0) {
                continue;
            }
            // The package is taken from the first package="..." attribute in the library manifest.
            Matcher m = packagePattern.matcher(Files.readString(libManifest));
            if (!m.find() || !written.add(m.group(1))) {
                continue;
            }
            writeLibraryR(gen, m.group(1), rTxt, appIds);
        }

        // Robolectric finds the manifest and the resource APK through this file.
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // Both paths are absolute because base was made absolute at the start.
        Files.writeString(config, "android_merged_manifest=" + manifest + "\n"
                + "android_resource_apk=" + apk + "\n"
                + "android_custom_package=com.pelvetro\n");
    }

    /**
     * Runs Jetifier with its default configuration, mapping the single AAR to out, and returns out
     * so the caller unpacks the rewritten file.
     */
    private static Path jetify(Path aar, Path out) throws IOException {
        Files.createDirectories(out.getParent());
        Config config = ConfigParser.INSTANCE.loadDefaultConfig();
        Processor processor = Processor.Companion.createProcessor3(config, false, false, true, false, false, null);
        processor.transform2(Set.of(new FileMapping(aar.toFile(), out.toFile())), true, false);
        return out;
    }

    /** Reads aapt's R.txt: "int type name value" or "int[] styleable name { ... }" per line. */
    private static Map<String, String> readSymbols(Path rTxt) throws IOException {
        Map<String, String> ids = new LinkedHashMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            // The limit of 4 keeps a styleable array's "{ ... }" together as one value. For
            // example, "int id title 0x7f0a0001" gives the key "int id title" and the value
            // "0x7f0a0001". Lines that split into fewer than four parts are ignored.
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) {
                ids.put(parts[0] + " " + parts[1] + " " + parts[2], parts[3]);
            }
        }
        return ids;
    }

    /**
     * The library's R.txt lists the names it references, and each value comes from the app's
     * table, since linking assigns new ids. A name the app's table lacks is dropped. Each type
     * becomes a nested class, in order of first appearance. For example, "int drawable icon
     * 0x7f020001" becomes "public static int icon = <app value>;" inside class drawable.
     */
    private static void writeLibraryR(Path gen, String pkg, Path rTxt, Map<String, String> appIds) throws IOException {
        Map<String, StringBuilder> classes = new LinkedHashMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            String[] parts = line.split(" ", 4);
            if (parts.length < 4) {
                continue;
            }
            String value = appIds.get(parts[0] + " " + parts[1] + " " + parts[2]);
            if (value == null) {
                continue;
            }
            classes.computeIfAbsent(parts[1], k -> new StringBuilder())
                    .append("        public static ").append(parts[0]).append(' ').append(parts[2])
                    .append(" = ").append(value).append(";\n");
        }
        StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
        for (Map.Entry<String, StringBuilder> e : classes.entrySet()) {
            src.append("    public static final class ").append(e.getKey()).append(" {\n")
                    .append(e.getValue()).append("    }\n");
        }
        src.append("}\n");
        // For example, package a.b.c is written to gen/a/b/c/R.java.
        Path file = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, src.toString(), StandardCharsets.UTF_8);
    }

    /**
     * Returns true as soon as a regular file is found at any depth.
     */
    private static boolean hasFiles(Path dir) throws IOException {
        try (var s = Files.walk(dir)) {
            return s.anyMatch(Files::isRegularFile);
        }
    }

    /**
     * A null skipPrefix copies every file entry. Directory entries are skipped because each file
     * creates its own parent directories.
     */
    private static void unzip(Path zip, Path out, String skipPrefix) throws IOException {
        try (InputStream in = Files.newInputStream(zip); ZipInputStream z = new ZipInputStream(in)) {
            ZipEntry e;
            while ((e = z.getNextEntry()) != null) {
                if (e.isDirectory() || (skipPrefix != null && e.getName().startsWith(skipPrefix))) {
                    continue;
                }
                // An entry whose normalized path falls outside out, such as "../x", is not
                // written.
                Path dest = out.resolve(e.getName()).normalize();
                if (!dest.startsWith(out.normalize())) {
                    continue;
                }
                Files.createDirectories(dest.getParent());
                // Files.copy reads only the current entry from the zip stream, and the next
                // getNextEntry moves on to the following one.
                Files.copy(z, dest, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /**
     * Does nothing when dir does not exist.
     */
    private static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (var s = Files.walk(dir)) {
            // Reverse order puts children before their parents, so each directory is already empty
            // when it is deleted. File.delete's result is not checked.
            s.sorted(Collections.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }
}
