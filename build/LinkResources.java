/*
 * Prepares Android libraries for a Maven build in one pass of main: it reads the two AAR lists,
 * unpacks each AAR, patches the libraries' XML while gathering @id names, runs aapt once over all
 * res directories, then gives each runtime library an R class. The aapt R.txt is loaded into a map
 * keyed by type and name, and writeLibraryR reads that map. The static target field must be set by
 * main before unpack is called.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step run by Maven before compiling: Maven puts no AAR on a class path, so this unpacks
 * each AAR that dependency:build-classpath listed, copies its classes into target/classes (or
 * target/test-classes for test-only AARs), links the app's and the libraries' res/ with Debian's
 * aapt into target/resources.ap_ for Robolectric, and writes R sources for the app and for each
 * library from the merged symbols.
 * Arguments: the project directory, the framework-res.apk to link against.
 */
public class LinkResources {
    /**
     * Set once at the start of main; unpack resolves every output directory against it.
     */
    static Path target;

    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        target = base.resolve("target");
        Set<String> runtime = readList(target.resolve("aar-runtime.txt"));
        Set<String> test = readList(target.resolve("aar-test.txt"));
        // An AAR on both lists is dropped from the test list, so it is unpacked once, into
        // target/classes.
        test.removeAll(runtime);
        List<Path> resDirs = new ArrayList<>();
        List<Path> unpacked = new ArrayList<>();
        // Only runtime AARs go into unpacked, so only they supply res directories and library R
        // classes.
        for (String aar : runtime) unpacked.add(unpack(Path.of(aar), target.resolve("classes")));
        for (String aar : test) unpack(Path.of(aar), target.resolve("test-classes"));
        // Sorted and free of repeats, so ids.xml comes out the same for the same input.
        Set<String> ids = new TreeSet<>();
        for (Path dir : unpacked) {
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) {
                resDirs.add(res);
                // Patching runs before aapt so that the link reads the rewritten files.
                fixResources(res, ids);
            }
        }
        // Each collected @id is declared as an id item in its own res directory, which aapt gets
        // as one more -S.
        Path idRes = target.resolve("aars/_ids/res/values");
        Files.createDirectories(idRes);
        StringBuilder idXml = new StringBuilder("<resources>\n");
        for (String id : ids) idXml.append("<item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(idRes.resolve("ids.xml"), idXml.append("</resources>\n"));

        Path gen = target.resolve("generated-sources/r");
        Path symbols = target.resolve("r-txt");
        Files.createDirectories(gen);
        Files.createDirectories(symbols);
        // The app's res is passed first; --auto-add-overlay lets the later library directories add
        // resources it lacks, and -m writes the app's R.java into package folders under -J.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", args[1], "-S", base.resolve("src/main/res").toString()));
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        cmd.addAll(List.of("-S", idRes.getParent().toString(), "-J", gen.toString(),
                "-F", target.resolve("resources.ap_").toString(), "--output-text-symbols", symbols.toString()));
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit stops the build before any library R class is written.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Map<String, String> merged = new HashMap<>();
        // A line such as 'int id toolbar 0x7f0a0001' is stored under 'id toolbar'; the split limit
        // of 4 keeps a styleable's '{ 0x..., 0x... }' list whole as the value, and shorter lines
        // are skipped.
        for (String line : Files.readAllLines(symbols.resolve("R.txt"))) {
            String[] parts = line.split(" ", 4);
            if (parts.length == 4) merged.put(parts[1] + " " + parts[2], line);
        }
        for (Path dir : unpacked) writeLibraryR(dir, merged, gen);
    }

    static Set<String> readList(Path file) throws IOException {
        Set<String> paths = new LinkedHashSet<>();
        // The file holds one class path string; trim drops the trailing newline, blank pieces such
        // as the single empty piece of an empty file are skipped, and LinkedHashSet keeps
        // first-seen order without repeats.
        for (String path : Files.readString(file).trim().split(java.io.File.pathSeparator)) {
            if (!path.isBlank()) paths.add(path);
        }
        return paths;
    }

    static Path unpack(Path aar, Path classes) throws IOException {
        // For example foo-1.2.aar unpacks to target/aars/foo-1.2.
        Path dir = target.resolve("aars").resolve(aar.getFileName().toString().replace(".aar", ""));
        // .done is written only after a full pass, so an interrupted unpack is redone, and so is
        // one whose class output directory is gone.
        if (Files.exists(dir.resolve(".done")) && Files.isDirectory(classes)) return dir;
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                if (entry.isDirectory()) continue;
                String name = entry.getName();
                if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                    // The nested jar is read straight from the current AAR entry, with no
                    // temporary file.
                    unzipClasses(zip, classes);
                } else {
                    Path out = dir.resolve(name);
                    Files.createDirectories(out.getParent());
                    Files.copy(zip, out, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        // Created here too for an AAR whose entries were all jars, so .done can still be written.
        Files.createDirectories(dir);
        Files.writeString(dir.resolve(".done"), "");
        return dir;
    }

    static void unzipClasses(InputStream jar, Path classes) throws IOException {
        // Left unclosed because closing it would close the AAR stream the caller is still reading.
        ZipInputStream zip = new ZipInputStream(jar);
        for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
            // META-INF/ is skipped so the jars' manifests and signature files do not land among
            // the classes.
            if (entry.isDirectory() || entry.getName().startsWith("META-INF/")) continue;
            Path out = classes.resolve(entry.getName());
            Files.createDirectories(out.getParent());
            Files.copy(zip, out, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** Rewrites what aapt v1 rejects in the libraries' res/ and collects every referenced id. */
    static void fixResources(Path res, Set<String> ids) throws IOException {
        Pattern idRef = Pattern.compile("@id/([A-Za-z0-9_.]+)");
        Pattern androidAttrFormat = Pattern.compile("<attr format=\"[^\"]*\" (name=\"android:)");
        try (Stream<Path> files = Files.walk(res)) {
            // The cast turns the stream into an Iterable so the loop body can throw IOException,
            // which a lambda could not.
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".xml"))::iterator) {
                String xml = Files.readString(file, StandardCharsets.UTF_8);
                // For example <id name="toolbar"/> becomes <item type="id" name="toolbar"/>.
                String fixed = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                // For example <attr format="color" name="android:textColor"> loses its format and
                // keeps only the reference to the framework attribute.
                fixed = androidAttrFormat.matcher(fixed).replaceAll("<attr $1");
                // Only changed files are written back.
                if (!fixed.equals(xml)) Files.writeString(file, fixed, StandardCharsets.UTF_8);
                // Names are taken from the patched text; @id/toolbar adds toolbar.
                for (Matcher m = idRef.matcher(fixed); m.find(); ) ids.add(m.group(1));
            }
        }
    }

    /** The library's R class, with its own symbols at the values they got in the merged link. */
    static void writeLibraryR(Path dir, Map<String, String> merged, Path gen) throws IOException {
        Path rTxt = dir.resolve("R.txt");
        // A library without an R.txt, or with an empty one, gets no R class.
        if (!Files.exists(rTxt) || Files.size(rTxt) == 0) return;
        // The package comes from the library's manifest, e.g. package="a.b.c"; without one,
        // nothing is written.
        Matcher pkg = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
        if (!pkg.find()) return;
        Map<String, StringBuilder> types = new java.util.TreeMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            String[] parts = line.split(" ", 4);
            if (parts.length < 4) continue;
            // Only the type and name come from the library's R.txt; the value is the merged one,
            // and a symbol missing from the merged link is left out.
            String symbol = merged.get(parts[1] + " " + parts[2]);
            if (symbol == null) continue;
            String[] value = symbol.split(" ", 4);
            String javaType = value[0].equals("int[]") ? "int[]" : "int";
            // A list value gets 'new int[] ' in front, so 'int[] styleable Foo { 0x7f010001 }'
            // becomes 'public static final int[] Foo = new int[] { 0x7f010001 };'; the TreeMap
            // keeps the inner classes sorted by type.
            types.computeIfAbsent(value[1], t -> new StringBuilder())
                    .append("    public static final ").append(javaType).append(' ').append(value[2])
                    .append(" = ").append(value[3].startsWith("{") ? "new int[] " + value[3] : value[3]).append(";\n");
        }
        StringBuilder java = new StringBuilder("package " + pkg.group(1) + ";\n\npublic final class R {\n");
        types.forEach((type, fields) -> java.append("  public static final class ").append(type)
                .append(" {\n").append(fields).append("  }\n"));
        // Package a.b.c is written to a/b/c/R.java under the same generated-sources directory as
        // the app's R.
        Path out = gen.resolve(pkg.group(1).replace('.', '/')).resolve("R.java");
        Files.createDirectories(out.getParent());
        Files.writeString(out, java.append("}\n"));
    }
}
