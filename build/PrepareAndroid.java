import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.tools.*;

/**
 * Android part of the Maven build (there is no Android Gradle Plugin and no Android SDK here).
 * Run by exec-maven-plugin in generate-sources, after maven-dependency-plugin has copied the AARs:
 *   java build/PrepareAndroid.java key=value ...
 *
 *  1. classes.jar and libs/*.jar of each AAR are unpacked into target/classes (main AARs) or
 *     target/test-classes (test AARs), so that kotlinc, javac and surefire see them.
 *  2. res/, AndroidManifest.xml and R.txt of the main AARs are unpacked, and their res/ is rewritten
 *     where Debian's aapt (v1) can't read what aapt2 wrote (see fixResources).
 *  3. aapt package: app res + every AAR's res -> resources apk (for Robolectric) + R.java of the app;
 *     each library package with an R.txt gets an R.java with its own symbols and the app's ids.
 *  4. the R.java files are compiled straight into target/classes (kotlinc and javac only see classes).
 * Each step is skipped when its inputs did not change (stamp files under work=).
 */
public class PrepareAndroid {
  static final String VERSION = "10"; // bump to force a rerun after editing this file

  public static void main(String[] argv) throws Exception {
    Map<String, String> o = new HashMap<>();
    for (String a : argv) o.put(a.substring(0, a.indexOf('=')), a.substring(a.indexOf('=') + 1));
    Path mainAars = Path.of(o.get("mainAars")), testAars = Path.of(o.get("testAars"));
    Path classes = Path.of(o.get("classes")), testClasses = Path.of(o.get("testClasses"));
    Path work = Path.of(o.get("work")), manifest = Path.of(o.get("manifest")), res = Path.of(o.get("res"));
    Path assets = Path.of(o.getOrDefault("assets", "src/main/assets"));
    Path frameworkRes = Path.of(o.get("frameworkRes"));
    String aapt = o.getOrDefault("aapt", "aapt");
    Path sources = Path.of(o.getOrDefault("sources", "src/main/java"));
    String rPackage = o.getOrDefault("rPackage", "");
    Set<String> sharedAttrs = new HashSet<>(Arrays.asList(o.getOrDefault("sharedAttrs", "").split(",")));
    try {
      run(aapt, "version");
    } catch (IOException e) {
      throw new IllegalStateException("'" + aapt + "' not found: apt-get install -y aapt android-framework-res", e);
    }
    if (!Files.exists(Path.of(o.get("frameworkRes"))))
      throw new IllegalStateException(o.get("frameworkRes") + " not found: apt-get install -y android-framework-res");
    String release = o.getOrDefault("release", "17");
    Files.createDirectories(work);

    List<Path> main = listAars(mainAars), test = listAars(testAars);
    String aarKey = "v" + VERSION + "\n" + describe(main) + describe(test);

    // 1 + 2: unpack AARs
    Path stampAars = work.resolve("aars.stamp");
    Path libs = work.resolve("aar");
    if (!aarKey.equals(read(stampAars))) {
      long t = System.nanoTime();
      if (Files.exists(stampAars)) { // the AAR set changed: drop what the old AARs put in the output folders
        System.out.println("[android] AAR set changed: emptying " + classes + " and " + testClasses);
        deleteTree(classes); deleteTree(testClasses); deleteTree(work.resolve("aapt.stamp"));
      }
      deleteTree(libs);
      for (Path aar : main) unpackAar(aar, classes, libs.resolve(name(aar)));
      for (Path aar : test) unpackAar(aar, testClasses, null);
      int fw = frameworkApi(aapt, frameworkRes);
      Set<String> fwAttrs = frameworkAttrs(aapt, frameworkRes), stubs = new HashSet<>();
      for (Path aar : main) fixResources(libs.resolve(name(aar)).resolve("res"), fw, fwAttrs, stubs);
      Files.writeString(stampAars, aarKey);
      System.out.printf("[android] unpacked %d main + %d test AARs in %d ms%n", main.size(), test.size(), (System.nanoTime() - t) / 1_000_000);
    } else {
      System.out.println("[android] AARs up to date");
    }

    // 3 + 4: aapt + R classes
    String resKey = aarKey + rPackage + sharedAttrs + o.getOrDefault("extraPackages", "") + "\n" + describeTree(res) + describeTree(assets) + describeTree(manifest);
    Path stampRes = work.resolve("aapt.stamp");
    if (resKey.equals(read(stampRes)) && Files.exists(work.resolve("resources.ap_"))) {
      System.out.println("[android] resources up to date");
      return;
    }
    long t = System.nanoTime();
    List<Path> libRes = new ArrayList<>();
    Map<String, List<Path>> libRtxt = new TreeMap<>(); // package -> R.txt files
    for (Path aar : main) {
      Path dir = libs.resolve(name(aar));
      // an AAR named in sharedAttrs= defines attrs that a newer AAR redefines in another format (the pre-AndroidX
      // constraint-layout 1.1.3 beside androidx constraintlayout 2.x): its res is left to the newer one, its R gets
      // the app's ids of the same names (their styleables and indexes come from one table, so lookups agree)
      if (Files.isDirectory(dir.resolve("res")) && !sharedAttrs.contains(name(aar))) libRes.add(dir.resolve("res"));
      Path rtxt = dir.resolve("R.txt");
      String pkg = manifestPackage(dir.resolve("AndroidManifest.xml"));
      if (pkg != null && Files.exists(rtxt) && Files.size(rtxt) > 0) libRtxt.computeIfAbsent(pkg, k -> new ArrayList<>()).add(rtxt);
    }
    // aapt v1 wants every @id/x declared before use (aapt2 does not): declare all ids up front
    Path idsRes = work.resolve("ids/res");
    Set<String> ids = new TreeSet<>();
    collectIds(res, ids);
    for (Path r : libRes) collectIds(r, ids);
    Files.createDirectories(idsRes.resolve("values"));
    Files.writeString(idsRes.resolve("values/ids.xml"), "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n"
        + ids.stream().map(i -> "  <item type=\"id\" name=\"" + i + "\"/>\n").collect(Collectors.joining()) + "</resources>\n");

    Path rSrc = work.resolve("r");
    deleteTree(rSrc);
    Files.createDirectories(rSrc);
    List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
        "-M", manifest.toString(), "-I", frameworkRes.toString(),
        "-F", work.resolve("resources.ap_").toString(), "-J", rSrc.toString(),
        "--output-text-symbols", work.toString()));
    // app-side packages that also need the app's full R (feature/module namespaces): aapt writes the whole table for each
    String extra = o.getOrDefault("extraPackages", "").trim();
    if (!extra.isEmpty()) { cmd.add("--extra-packages"); cmd.add(extra); }
    // the app's R in the package its code imports (the manifest's package is the application id)
    if (!rPackage.isEmpty()) { cmd.add("--custom-package"); cmd.add(rPackage); }
    if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    // the first -S wins: app first, then libraries, then the generated ids
    // aapt v1 knows no res/navigation: a copy of the app's res links the graphs as xml resources (see stageNavigation)
    Set<String> graphs = new TreeSet<>();
    Path appRes = stageNavigation(res, work.resolve("app-res"), graphs);
    if (Files.isDirectory(appRes)) { cmd.add("-S"); cmd.add(appRes.toString()); }
    for (Path r : libRes) { cmd.add("-S"); cmd.add(r.toString()); }
    cmd.add("-S"); cmd.add(idsRes.toString());
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));

    if (!graphs.isEmpty()) restoreNavigationType(graphs, rSrc, work.resolve("R.txt"));

    // R classes of the libraries: the symbols of each library's R.txt, with the ids aapt gave the app
    // (what the Android Gradle Plugin does; aapt's --extra-packages would write the whole table per package)
    Map<String, String> appSymbols = new HashMap<>();
    for (String line : Files.readAllLines(work.resolve("R.txt"))) {
      String[] f = line.split(" ", 4);
      if (f.length == 4) appSymbols.put(f[1] + " " + f[2], line);
    }
    String appPackage = rPackage.isEmpty() ? manifestPackage(manifest) : rPackage;
    int missing = 0;
    for (Map.Entry<String, List<Path>> e : libRtxt.entrySet()) {
      if (e.getKey().equals(appPackage)) continue;
      // a committed R (androidx.viewpager's, ...) keeps its ids: no second copy; public.xml pins what it names
      if (Files.exists(sources.resolve(e.getKey().replace('.', '/')).resolve("R.java"))) continue;
      missing += writeLibraryR(e.getKey(), e.getValue(), appSymbols, rSrc);
    }
    if (missing > 0) System.out.println("[android] warning: " + missing + " library R symbols not in the app's table (no resource of that name reached aapt, e.g. it only exists in a dropped -v30+ folder; set to 0)");

    List<File> rFiles;
    try (Stream<Path> s = Files.walk(rSrc)) { rFiles = s.filter(f -> f.toString().endsWith(".java")).map(Path::toFile).collect(Collectors.toList()); }
    JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
    try (StandardJavaFileManager fm = javac.getStandardFileManager(null, null, StandardCharsets.UTF_8)) {
      Files.createDirectories(classes);
      boolean ok = javac.getTask(null, fm, null, List.of("-nowarn", "-implicit:none", "--release", release, "-d", classes.toString()),
          null, fm.getJavaFileObjectsFromFiles(rFiles)).call();
      if (!ok) throw new IllegalStateException("javac of R.java failed");
    }
    Files.writeString(stampRes, resKey);
    System.out.printf("[android] aapt + %d R classes (%d library packages) in %d ms%n", rFiles.size(), libRtxt.size(), (System.nanoTime() - t) / 1_000_000);
  }

  static int writeLibraryR(String pkg, List<Path> rtxts, Map<String, String> appSymbols, Path rSrc) throws IOException {
    Map<String, TreeMap<String, String>> byType = new TreeMap<>(); // type -> name -> java field
    int missing = 0;
    for (Path rtxt : rtxts) {
      for (String line : Files.readAllLines(rtxt)) {
        String[] f = line.split(" ", 4);
        if (f.length != 4) continue;
        String app = appSymbols.get(f[1] + " " + f[2]);
        // not in the app's table: e.g. the resource only exists in a dropped -v30+ folder (material's dynamic
        // colors) or is a stale entry; 0 / {} make a use fail loudly instead of picking some other resource
        if (app == null) { missing++; app = f[0] + " " + f[1] + " " + f[2] + (f[0].equals("int[]") ? " { }" : " 0"); }
        String[] v = app.split(" ", 4);
        String field = "public static final " + v[0] + " " + v[2] + " = " + v[3] + ";";
        byType.computeIfAbsent(f[1], k -> new TreeMap<>()).put(f[2], field);
      }
    }
    StringBuilder b = new StringBuilder("/* generated from R.txt by build/PrepareAndroid.java */\npackage " + pkg + ";\n\npublic final class R {\n");
    for (Map.Entry<String, TreeMap<String, String>> t : byType.entrySet()) {
      b.append("  public static final class ").append(t.getKey()).append(" {\n");
      for (String field : t.getValue().values()) b.append("    ").append(field).append('\n');
      b.append("  }\n");
    }
    b.append("}\n");
    Path out = rSrc.resolve(pkg.replace('.', '/')).resolve("R.java");
    Files.createDirectories(out.getParent());
    Files.writeString(out, b.toString());
    return missing;
  }

  // ---------------------------------------------------------------- res/navigation (aapt2 only)

  static final Pattern NAV_REF = Pattern.compile("@navigation/");

  /**
   * Without res/navigation, returns res as it is. Otherwise copies res to stage with navigation/ renamed xml/
   * and every @navigation/ reference written @xml/, and names the graphs in graphs: aapt v1 links them as xml
   * resources (a navigation graph is an XML file read by id, NavInflater checks no type).
   */
  static Path stageNavigation(Path res, Path stage, Set<String> graphs) throws IOException {
    Path nav = res.resolve("navigation");
    if (!Files.isDirectory(nav)) return res;
    deleteTree(stage);
    List<Path> files;
    try (Stream<Path> s = Files.walk(res)) { files = s.filter(Files::isRegularFile).collect(Collectors.toList()); }
    for (Path f : files) {
      Path rel = res.relativize(f);
      if (rel.getNameCount() == 2 && rel.getName(0).toString().equals("navigation")) {
        String n = rel.getFileName().toString();
        graphs.add(n.substring(0, n.lastIndexOf('.')));
        if (Files.exists(res.resolve("xml").resolve(n))) throw new IllegalStateException("navigation/" + n + " and xml/" + n + " both exist");
        rel = Path.of("xml").resolve(n);
      }
      Path out = stage.resolve(rel);
      Files.createDirectories(out.getParent());
      if (f.toString().endsWith(".xml")) Files.writeString(out, NAV_REF.matcher(Files.readString(f)).replaceAll("@xml/"));
      else Files.copy(f, out, StandardCopyOption.REPLACE_EXISTING);
    }
    return stage;
  }

  /** Moves the graphs from the xml type back to R.navigation in the R.java files aapt wrote and in R.txt. */
  static void restoreNavigationType(Set<String> graphs, Path rSrc, Path rTxt) throws IOException {
    List<Path> rJava;
    try (Stream<Path> s = Files.walk(rSrc)) { rJava = s.filter(f -> f.getFileName().toString().equals("R.java")).collect(Collectors.toList()); }
    for (Path r : rJava) {
      String s = Files.readString(r);
      StringBuilder nav = new StringBuilder("    public static final class navigation {\n");
      int xml = s.indexOf("public static final class xml {");
      for (String g : graphs) {
        Matcher m = Pattern.compile("\\n\\s*public static final int " + Pattern.quote(g) + "=(0x[0-9a-f]+);").matcher(s);
        if (xml < 0 || !m.find(xml)) continue;
        nav.append("        public static final int ").append(g).append('=').append(m.group(1)).append(";\n");
        s = s.substring(0, m.start()) + s.substring(m.end());
      }
      int end = s.lastIndexOf('}');
      Files.writeString(r, s.substring(0, end) + nav + "    }\n" + s.substring(end));
    }
    String txt = Files.readString(rTxt);
    for (String g : graphs) txt = txt.replace("int xml " + g + " ", "int navigation " + g + " ");
    Files.writeString(rTxt, txt);
  }

  // ---------------------------------------------------------------- AAR unpacking

  static void unpackAar(Path aar, Path classesDir, Path resDir) throws IOException {
    try (ZipFile z = new ZipFile(aar.toFile())) {
      for (ZipEntry e : Collections.list(z.entries())) {
        String n = e.getName();
        if (e.isDirectory()) continue;
        if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
          try (InputStream in = z.getInputStream(e)) { unpackJar(in, classesDir); }
        } else if (resDir != null && (n.startsWith("res/") || n.equals("AndroidManifest.xml") || n.equals("R.txt"))) {
          Path out = resDir.resolve(n);
          Files.createDirectories(out.getParent());
          try (InputStream in = z.getInputStream(e)) { Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING); }
        }
      }
    }
  }

  static void unpackJar(InputStream jar, Path dir) throws IOException {
    ZipInputStream zin = new ZipInputStream(jar);
    for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
      String n = e.getName();
      if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]*\\.(SF|RSA|DSA|EC)") || n.endsWith("module-info.class")) continue;
      Path out = dir.resolve(n).normalize();
      if (!out.startsWith(dir)) continue;
      Files.createDirectories(out.getParent());
      Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
    }
  }

  // ---------------------------------------------------------------- aapt2 -> aapt1 fixes

  static final Pattern VERSION_QUALIFIER = Pattern.compile("-v(\\d+)(?:-|$)");
  static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>", Pattern.DOTALL);
  static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
  static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(?:/>|>\\s*</id>)");
  static final Pattern PERCENT_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>");
  static final Pattern STYLEABLE = Pattern.compile("<declare-styleable\\b.*?</declare-styleable>", Pattern.DOTALL);
  static final Pattern ANDROID_ATTR = Pattern.compile("<attr\\s+[^>]*?name=\"android:(\\w+)\"[^>]*?/>");
  static final Pattern ATTR_REF = Pattern.compile("\\s*<attr\\s+name=\"([^\"]+)\"\\s*/>");

  /**
   * AARs are built with aapt2; Debian's aapt is v1 and links against an API 29 framework-res.apk.
   *  - folders for API levels above the framework's (values-v31, color-v31, ...) are dropped;
   *  - &lt;macro&gt; (aapt2 only) is expanded in place and removed;
   *  - &lt;id name=x/&gt; becomes &lt;item type="id" name=x/&gt;;
   *  - &lt;dimen&gt;30%&lt;/dimen&gt; becomes a fraction item;
   *  - in declare-styleable: android: attrs lose a (re)declared format, android: attrs missing from the
   *    framework (android:lStar) become local stand-ins (see fixStyleable), duplicate attrs are dropped;
   *  - (collectIds, for app and libraries) every @id/x used anywhere is declared up front.
   */
  static void fixResources(Path res, int frameworkApi, Set<String> fwAttrs, Set<String> stubs) throws IOException {
    if (!Files.isDirectory(res)) return;
    try (Stream<Path> dirs = Files.list(res)) {
      for (Path d : dirs.collect(Collectors.toList())) {
        Matcher m = VERSION_QUALIFIER.matcher(d.getFileName().toString());
        if (m.find() && Integer.parseInt(m.group(1)) > frameworkApi) deleteTree(d);
      }
    }
    List<Path> xmls;
    try (Stream<Path> s = Files.walk(res)) { xmls = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList()); }
    Map<String, String> macros = new HashMap<>();
    for (Path x : xmls) {
      Matcher m = MACRO.matcher(Files.readString(x));
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
    }
    for (Path x : xmls) {
      String s = Files.readString(x), before = s;
      if (!macros.isEmpty()) {
        s = MACRO.matcher(s).replaceAll("");
        s = MACRO_REF.matcher(s).replaceAll(mr -> Matcher.quoteReplacement(resolveMacro(mr.group(1), macros)));
      }
      s = ID_TAG.matcher(s).replaceAll("<item type=\"id\" name=\"$1\"/>");
      s = PERCENT_DIMEN.matcher(s).replaceAll("<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
      s = STYLEABLE.matcher(s).replaceAll(m -> Matcher.quoteReplacement(fixStyleable(m.group(), fwAttrs, stubs)));
      if (!s.equals(before)) Files.writeString(x, s);
    }
  }

  static String resolveMacro(String name, Map<String, String> macros) {
    String v = macros.get(name);
    for (int i = 0; v != null && v.startsWith("@macro/") && i < 10; i++) v = macros.get(v.substring(7));
    if (v == null) throw new IllegalStateException("unknown macro " + name);
    return v;
  }

  /**
   * An android: attr that the API 29 framework lacks (android:lStar in androidx.core's
   * ColorStateListItem) can't be linked, but library code needs its R.styleable field
   * (ColorStateListItem_android_lStar): a local attr named android_lStar gives the same field name;
   * its value is simply never set.
   */
  static String fixStyleable(String block, Set<String> fwAttrs, Set<String> stubs) {
    block = ANDROID_ATTR.matcher(block).replaceAll(m -> fwAttrs.contains(m.group(1)) ? "<attr name=\"android:" + m.group(1) + "\"/>"
        : stubs.add(m.group(1)) ? "<attr name=\"android_" + m.group(1) + "\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>"
        : "<attr name=\"android_" + m.group(1) + "\"/>");
    Set<String> seen = new HashSet<>();
    return ATTR_REF.matcher(block).replaceAll(m -> seen.add(m.group(1)) ? Matcher.quoteReplacement(m.group()) : "");
  }

  static final Pattern ID_USE = Pattern.compile("@\\+?id/([A-Za-z0-9_.]+)");

  static void collectIds(Path res, Set<String> ids) throws IOException {
    if (!Files.isDirectory(res)) return;
    try (Stream<Path> s = Files.walk(res)) {
      for (Path x : s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList())) {
        Matcher m = ID_USE.matcher(Files.readString(x));
        while (m.find()) ids.add(m.group(1));
      }
    }
  }

  // ---------------------------------------------------------------- framework-res.apk

  static int frameworkApi(String aapt, Path frameworkRes) throws Exception {
    Matcher m = Pattern.compile("sdkVersion:'(\\d+)'").matcher(run(aapt, "dump", "badging", frameworkRes.toString()));
    return m.find() ? Integer.parseInt(m.group(1)) : 29;
  }

  static Set<String> frameworkAttrs(String aapt, Path frameworkRes) throws Exception {
    Set<String> attrs = new HashSet<>();
    Matcher m = Pattern.compile("android:attr/(\\w+): flags=0x40000000").matcher(run(aapt, "dump", "resources", frameworkRes.toString()));
    while (m.find()) attrs.add(m.group(1));
    return attrs;
  }

  static String run(String... cmd) throws Exception {
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    p.waitFor();
    return out;
  }

  // ---------------------------------------------------------------- helpers

  static List<Path> listAars(Path dir) throws IOException {
    if (!Files.isDirectory(dir)) return List.of();
    try (Stream<Path> s = Files.list(dir)) { return s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
  }

  static String name(Path aar) { String n = aar.getFileName().toString(); return n.substring(0, n.length() - 4); }

  static String describe(List<Path> files) throws IOException {
    StringBuilder b = new StringBuilder();
    for (Path f : files) b.append(f.getFileName()).append(' ').append(Files.size(f)).append('\n');
    return b.toString();
  }

  static String describeTree(Path root) throws IOException {
    if (!Files.exists(root)) return "";
    StringBuilder b = new StringBuilder();
    try (Stream<Path> s = Files.walk(root)) {
      for (Path f : s.filter(Files::isRegularFile).sorted().collect(Collectors.toList()))
        b.append(f).append(' ').append(Files.size(f)).append(' ').append(Files.getLastModifiedTime(f).toMillis()).append('\n');
    }
    return b.toString();
  }

  static String manifestPackage(Path manifest) throws IOException {
    if (!Files.exists(manifest)) return null;
    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(manifest));
    return m.find() ? m.group(1) : null;
  }

  static String read(Path p) throws IOException { return Files.exists(p) ? Files.readString(p) : null; }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) { for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f); }
  }
}
