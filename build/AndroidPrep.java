// Build step run by Maven (exec-maven-plugin, generate-sources) with the JDK's single-file launcher:
//   java build/AndroidPrep.java <project dir> <target dir>
// 1. unpacks the AARs that maven-dependency-plugin copied to target/aar-files/{main,test}: their classes go to
//    target/classes (main) or target/test-classes (test-only AARs), their res/ to target/aar/<name>/res;
// 2. rewrites the AARs' res/ so that Debian's aapt (v1, API 29) accepts it;
// 3. runs aapt, after a tiny framework overlay declaring android:lStar: R.java for the app (inner classes made
//    non-final) plus an R per library package whose inner classes extend the app's, and target/regulator-res.apk
//    with the merged resources and the assets for Robolectric.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidPrep {
    /**
     * Passed as the first -I include to aapt so that references to android: resources resolve
     * against the system framework package.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";
    /**
     * Sets where aapt's app R.java is read from after generation; it is also removed from the
     * library package set so that no library stub overwrites the app's R.
     */
    static final String APP_PACKAGE = "com.norritec.regulator";

    public static void main(String[] args) throws Exception {
        // args[0] is the project directory, args[1] the Maven target directory; both are required.
        Path project = Paths.get(args[0]), target = Paths.get(args[1]);
        Path aarRoot = target.resolve("aar");
        List<Path> resDirs = new ArrayList<>();
        // A sorted set: two AARs with the same manifest package give a single R stub, and the
        // stubs are written in a stable order.
        Set<String> packages = new TreeSet<>();
        for (String scope : new String[]{"main", "test"}) {
            Path in = target.resolve("aar-files").resolve(scope);
            if (!Files.isDirectory(in)) continue;
            Path classesOut = target.resolve(scope.equals("main") ? "classes" : "test-classes");
            for (Path aar : list(in)) {
                // The unpack directory is the file name without ".aar", e.g. foo.aar goes to
                // target/aar/foo.
                String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
                Path dir = aarRoot.resolve(name);
                // An existing unpack directory counts as done, so unpacking, class extraction and
                // fixRes run once per AAR across builds; deleting target/aar/<name> makes the next
                // build redo it.
                if (!Files.isDirectory(dir)) {
                    // With a null suffix every file entry except those under META-INF is
                    // extracted.
                    unzip(Files.newInputStream(aar), dir, null);
                    Path classesJar = dir.resolve("classes.jar");
                    if (Files.exists(classesJar)) unzip(Files.newInputStream(classesJar), classesOut, ".class");
                    Path libs = dir.resolve("libs");
                    if (Files.isDirectory(libs))
                        for (Path jar : list(libs)) unzip(Files.newInputStream(jar), classesOut, ".class");
                    // fixRes rewrites the files on disk, so the res directory added below is
                    // already in the rewritten form.
                    if (Files.isDirectory(dir.resolve("res"))) fixRes(dir.resolve("res"));
                }
                // Test-only AARs contribute classes only: their resources and R packages are left
                // out of aapt and of R generation.
                if (!scope.equals("main")) continue;
                if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res"));
                Path rtxt = dir.resolve("R.txt");
                // An AAR gets its own R stub only when its R.txt is non-empty; the package name is
                // then read from its manifest with a plain regex.
                if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                            .matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
                    if (m.find()) packages.add(m.group(1));
                }
            }
        }
        // <macro> definitions and @macro/ uses are resolved in place before the id scan and before
        // aapt reads these directories.
        replaceMacros(resDirs);
        Path ids = target.resolve("aar-ids/res/values");
        Files.createDirectories(ids);
        Set<String> idNames = new TreeSet<>();
        // Every @+id/name used anywhere in the AAR XML is collected, e.g. "@+id/foo" in a layout
        // yields <item type="id" name="foo"/> in aar_ids.xml, deduplicated and sorted by the
        // TreeSet.
        for (Path res : resDirs)
            for (Path f : xmlFiles(res)) {
                Matcher m = Pattern.compile("@\\+id/([A-Za-z0-9_]+)").matcher(Files.readString(f));
                while (m.find()) idNames.add(m.group(1));
            }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (String id : idNames) sb.append("  <item type=\"id\" name=\"").append(id).append("\"/>\n");
        Files.writeString(ids.resolve("aar_ids.xml"), sb.append("</resources>\n").toString());

        // Built once and cached, see frameworkExtra.
        Path extra = frameworkExtra(target);
        Path gen = target.resolve("generated-sources/r");
        Files.createDirectories(gen);
        // ids.getParent() is target/aar-ids/res, the folder holding the generated id file. -f
        // overwrites existing output, -m creates the package folders under -J, and
        // --auto-add-overlay lets later -S folders add resources the earlier ones lack; on a name
        // clash aapt keeps the left-most folder, so the app's own res wins.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", project.resolve("src/main/AndroidManifest.xml").toString(),
                "-S", project.resolve("src/main/res").toString(), "-S", ids.getParent().toString()));
        // resDirs follow the sorted AAR file names, which therefore decide which library wins a
        // clash between libraries.
        for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
        if (Files.isDirectory(project.resolve("src/main/assets"))) {
            cmd.add("-A"); cmd.add(project.resolve("src/main/assets").toString());
        }
        cmd.addAll(List.of("-I", FRAMEWORK, "-I", extra.toString(), "-J", gen.toString(),
                "-F", target.resolve("regulator-res.apk").toString()));
        // run throws when aapt exits non-zero, so no R rewriting happens after a failed package
        // step.
        run(cmd);

        Path appR = gen.resolve(APP_PACKAGE.replace('.', '/')).resolve("R.java");
        // Library stubs below extend these inner classes, and Java cannot extend a final class, so
        // aapt's "final" is stripped from every inner class declaration.
        String r = Files.readString(appR).replace("public static final class ", "public static class ");
        Files.writeString(appR, r);
        // Matched after the rewrite, so this yields every inner class name of the app R, such as
        // id or string.
        Matcher inner = Pattern.compile("public static class (\\w+) \\{").matcher(r);
        List<String> classes = new ArrayList<>();
        while (inner.find()) classes.add(inner.group(1));
        packages.remove(APP_PACKAGE);
        for (String p : packages) {
            // Each library R inner class extends the app's, so a library's p.R.id.foo resolves by
            // inheritance to the app's R.id.foo constant and all packages share one set of ids.
            StringBuilder lib = new StringBuilder("package " + p + ";\n\npublic final class R {\n");
            for (String c : classes)
                lib.append("    public static final class ").append(c).append(" extends ")
                        .append(APP_PACKAGE).append(".R.").append(c).append(" {}\n");
            Path out = gen.resolve(p.replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, lib.append("}\n").toString());
        }
    }

    /** A tiny framework overlay declaring android:lStar (API 31), which androidx.core uses and API 29 lacks. */
    static Path frameworkExtra(Path target) throws Exception {
        Path dir = target.resolve("framework-extra");
        Path apk = target.resolve("framework-extra.apk");
        // Once the apk exists it is reused as is; changing the overlay text below needs the file
        // deleted.
        if (Files.exists(apk)) return apk;
        Files.createDirectories(dir.resolve("res/values"));
        Files.writeString(dir.resolve("AndroidManifest.xml"),
                "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"android\"/>\n");
        Files.writeString(dir.resolve("res/values/public.xml"), "<resources>\n"
                + "  <attr name=\"lStar\" format=\"float\"/>\n"
                + "  <public type=\"attr\" name=\"lStar\" id=\"0x01010647\"/>\n</resources>\n");
        // -x makes aapt create extending (non-application) resource ids rather than app ids, as a
        // framework overlay needs.
        run(List.of("aapt", "package", "-f", "-x", "-M", dir.resolve("AndroidManifest.xml").toString(),
                "-S", dir.resolve("res").toString(), "-F", apk.toString()));
        return apk;
    }

    static void fixRes(Path res) throws IOException {
        for (Path d : list(res)) {
            // Matches a version qualifier followed by '-' or the end, e.g. values-v31 (31 > 29) is
            // deleted, while values-night-v23 and drawable-v21 are kept.
            Matcher m = Pattern.compile("-v(\\d+)(-|$)").matcher(d.getFileName().toString());
            if (m.find() && Integer.parseInt(m.group(1)) > 29) { deleteTree(d); continue; }
            for (Path f : xmlFiles(d)) {
                String s = Files.readString(f), t = s;
                // Both the self-closing and the empty-element <id> forms become the generic <item
                // type="id"> form.
                t = t.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
                t = t.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*>\\s*</id>", "<item type=\"id\" name=\"$1\"/>");
                // Inside <attr> tags naming an android: attribute, the format is removed, e.g.
                // <attr name="android:lStar" format="float"/> becomes <attr
                // name="android:lStar"/>, a reference to the framework's attribute.
                t = replaceAll(t, Pattern.compile("<attr\\b[^>]*name=\"android:[^\"]*\"[^>]*>"),
                        tag -> tag.replaceAll("\\s+format=\"[^\"]*\"", ""));
                // A dimen whose text ends in %, e.g. <dimen name="x">50%</dimen>, becomes an item
                // of type dimen with format fraction.
                t = t.replaceAll("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>",
                        "<item type=\"dimen\" name=\"$1\" format=\"fraction\">$2</item>");
                // Files are written only when a rewrite changed them.
                if (!t.equals(s)) Files.writeString(f, t);
            }
        }
    }

    static void replaceMacros(List<Path> resDirs) throws IOException {
        Map<String, String> macros = new HashMap<>();
        Pattern def = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>([^<]*)</macro>\\s*");
        List<Path> files = new ArrayList<>();
        for (Path res : resDirs) files.addAll(xmlFiles(res));
        // The first pass reads definitions from every file before any use is expanded, so a macro
        // may be used in a file other than the one defining it; a name defined twice keeps the
        // value from the later file.
        for (Path f : files) {
            String s = Files.readString(f);
            Matcher m = def.matcher(s);
            boolean found = false;
            while (m.find()) { macros.put(m.group(1), m.group(2).trim()); found = true; }
            // Definitions are removed together with the whitespace that follows them.
            if (found) Files.writeString(f, def.matcher(s).replaceAll(""));
        }
        if (macros.isEmpty()) return;
        Pattern use = Pattern.compile("@macro/([A-Za-z0-9_]+)");
        for (Path f : files) {
            String s = Files.readString(f), t = s;
            // Repeats until no @macro/ is left, so nested macros expand over several passes, e.g.
            // a = "@macro/b" and b = "x" turn "@macro/a" into "@macro/b" and then into "x".
            while (use.matcher(t).find())
                t = replaceAll(t, use, u -> macros.get(u.substring("@macro/".length())));
            if (!t.equals(s)) Files.writeString(f, t);
        }
    }

    /**
     * Applies f to each whole match; quoteReplacement makes '$' and '\' in the result literal.
     */
    static String replaceAll(String s, Pattern p, java.util.function.UnaryOperator<String> f) {
        Matcher m = p.matcher(s);
        StringBuilder out = new StringBuilder();
        while (m.find()) m.appendReplacement(out, Matcher.quoteReplacement(f.apply(m.group())));
        return m.appendTail(out).toString();
    }

    static List<Path> xmlFiles(Path dir) throws IOException {
        // Recursive walk; the result is unsorted.
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
        }
    }

    static List<Path> list(Path dir) throws IOException {
        // Sorted so AAR processing and the -S order are the same on every build.
        try (Stream<Path> s = Files.list(dir)) { return s.sorted().collect(Collectors.toList()); }
    }

    static void deleteTree(Path d) throws IOException {
        try (Stream<Path> s = Files.walk(d)) {
            // Reverse order puts each child path before its parent, so folders are already empty
            // when deleted.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }

    static void unzip(InputStream in, Path out, String suffix) throws IOException {
        // Closing the ZipInputStream also closes the caller's stream.
        try (ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                if (e.isDirectory() || (suffix != null && !e.getName().endsWith(suffix))) continue;
                if (e.getName().startsWith("META-INF/")) continue;
                Path p = out.resolve(e.getName()).normalize();
                Files.createDirectories(p.getParent());
                // A class already extracted by an earlier jar is overwritten by a later one with
                // the same name.
                Files.copy(zip, p, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void run(List<String> cmd) throws Exception {
        // stderr is merged into stdout, and all output is read before waitFor, so the process
        // cannot stall on a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        int rc = p.waitFor();
        for (String line : out.split("\n"))
            if (!line.isBlank() && !line.contains("ResourceType")) System.out.println(line);
        if (rc != 0) throw new IllegalStateException("aapt failed (" + rc + "): " + String.join(" ", cmd));
    }
}
