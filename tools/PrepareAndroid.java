/*
 * Reads two path lists that sit in the target directory and walks every AAR once. Class files from
 * its jars are extracted, and resources from main AARs are copied out. Package names are taken
 * from the manifests of AARs that supplied resources. Only after the loop has finished does it
 * build a single aapt command, with one -S per collected directory. A nonzero aapt exit aborts the
 * build.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step run by Maven in generate-sources (Maven puts no AAR on a class path):
 * unpacks each AAR's classes into target/classes (test-only AARs into target/test-classes),
 * collects each AAR's res/, then runs Debian's aapt to make R.java and the resource apk.
 * Arguments: target dir, src/main dir, framework-res.apk.
 */
public class PrepareAndroid {

    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]);
        Path srcMain = Paths.get(args[1]);
        // An AAR listed in aars-all but not in aars-main counts as test-only: its classes go to
        // test-classes and its res/ is skipped.
        List<String> mainAars = readList(target.resolve("aars-main.txt"));
        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        for (String aar : readList(target.resolve("aars-all.txt"))) {
            boolean main = mainAars.contains(aar);
            Path classes = target.resolve(main ? "classes" : "test-classes");
            // The directory is keyed on the file name alone, so two AARs with the same file name
            // share one res directory.
            Path res = target.resolve("aar").resolve(Paths.get(aar).getFileName().toString()).resolve("res");
            boolean hasRes = false;
            String manifest = "";
            try (ZipFile zip = new ZipFile(aar)) {
                for (ZipEntry entry : Collections.list(zip.entries())) {
                    String name = entry.getName();
                    if (entry.isDirectory()) continue;
                    if (name.equals("classes.jar") || (name.startsWith("libs/") && name.endsWith(".jar"))) {
                        unpackClasses(zip.getInputStream(entry), classes);
                    } else if (name.startsWith("res/") && main) {
                        Path out = res.getParent().resolve(name);
                        Files.createDirectories(out.getParent());
                        Files.copy(zip.getInputStream(entry), out, StandardCopyOption.REPLACE_EXISTING);
                        hasRes = true;
                    } else if (name.equals("AndroidManifest.xml")) {
                        // The manifest is read only for its package attribute; if none matches, no
                        // package is added.
                        manifest = new String(zip.getInputStream(entry).readAllBytes(), "UTF-8");
                    }
                }
            }
            // Packages are recorded only for AARs that gave resources, so extra R classes are made
            // just for those.
            if (hasRes) {
                resDirs.add(res.toString());
                Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                if (m.find()) packages.add(m.group(1));
            }
        }

        Path rDir = target.resolve("generated-sources").resolve("r");
        Files.createDirectories(rDir);
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "--no-version-vectors", "-M", srcMain.resolve("AndroidManifest.xml").toString(), "-I", args[2],
                "-J", rDir.toString(), "-F", target.resolve("resources.ap_").toString(),
                "-S", srcMain.resolve("res").toString()));
        for (String dir : resDirs) {
            cmd.add("-S");
            cmd.add(dir);
        }
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        // Throwing here makes the Maven step fail instead of continuing without R.java.
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");
    }

    private static List<String> readList(Path file) throws IOException {
        List<String> list = new ArrayList<>();
        // Trim drops a trailing newline and empty pieces are skipped; "a.aar:b.aar\n" on Unix
        // gives [a.aar, b.aar], and an empty file gives [].
        for (String path : Files.readString(file).trim().split(File.pathSeparator)) {
            if (!path.isEmpty()) list.add(path);
        }
        return list;
    }

    private static void unpackClasses(InputStream jar, Path classes) throws IOException {
        ZipInputStream in = new ZipInputStream(jar);
        for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
            // Only .class entries are kept, so other files inside the jar are dropped.
            if (entry.isDirectory() || !entry.getName().endsWith(".class")) continue;
            Path out = classes.resolve(entry.getName());
            Files.createDirectories(out.getParent());
            // Copy stops at the end of the current entry; REPLACE_EXISTING means a later AAR's
            // class overwrites an earlier one with the same name.
            Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
