// Build step: writes one lean R.java per AAR package, holding only the symbols of that AAR's own
// R.txt, with the final ids taken from aapt's R.txt for the whole resource set (as the Android
// build does for libraries). Packages that the project's own sources hold an R for are skipped.
// Usage: java LibraryR.java <aapt R.txt> <dir of unpacked AARs> <output source dir> [skip-package ...]
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LibraryR {
    public static void main(String[] args) throws IOException {
        Map<String, String> ids = new HashMap<>();
        for (String line : Files.readAllLines(Path.of(args[0]))) {
            String[] p = line.split(" ", 4);
            if (p.length == 4) ids.put(p[1] + " " + p[2], line);
        }
        Set<String> skip = new HashSet<>(Arrays.asList(args).subList(3, args.length));
        Pattern pkg = Pattern.compile("package=\"([^\"]+)\"");
        Map<String, Set<String>> symbolsByPackage = new TreeMap<>();
        try (var dirs = Files.list(Path.of(args[1]))) {
            for (Path dir : (Iterable<Path>) dirs::iterator) {
                Path rTxt = dir.resolve("R.txt");
                Path manifest = dir.resolve("AndroidManifest.xml");
                if (!Files.exists(rTxt) || !Files.exists(manifest)) continue;
                Matcher m = pkg.matcher(Files.readString(manifest));
                if (!m.find() || skip.contains(m.group(1))) continue;
                Set<String> symbols = symbolsByPackage.computeIfAbsent(m.group(1), k -> new TreeSet<>());
                for (String line : Files.readAllLines(rTxt)) {
                    String[] p = line.split(" ", 4);
                    if (p.length == 4) symbols.add(p[1] + " " + p[2]);
                }
            }
        }
        for (var entry : symbolsByPackage.entrySet()) {
            Map<String, StringBuilder> classes = new TreeMap<>();
            for (String symbol : entry.getValue()) {
                String line = ids.get(symbol);
                if (line == null) continue; // not in this resource set (an older version's leftover)
                String[] p = line.split(" ", 4);
                boolean array = p[0].equals("int[]");
                String value = array ? "{ " + p[3].replaceAll("[{}]", "").trim() + " }" : p[3];
                classes.computeIfAbsent(p[1], k -> new StringBuilder())
                        .append("    public static ").append(array ? "final int[] " : "final int ")
                        .append(p[2]).append(" = ").append(value).append(";\n");
            }
            StringBuilder out = new StringBuilder("package " + entry.getKey() + ";\n\npublic final class R {\n");
            classes.forEach((type, body) -> out.append("  public static final class ").append(type)
                    .append(" {\n").append(body).append("  }\n"));
            out.append("}\n");
            Path file = Path.of(args[2], entry.getKey().replace('.', '/'), "R.java");
            Files.createDirectories(file.getParent());
            Files.writeString(file, out.toString());
        }
    }
}
